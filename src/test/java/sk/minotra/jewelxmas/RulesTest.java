/*
 * Checks rules the screens rely on, without going through the screens: which key codes give which
 * actions, the soft-key codes, PreparedText wrapping and height, and the square of blocks each
 * level lays.
 */
package sk.minotra.jewelxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import sk.minotra.jewelxmas.graphics.GFont;
import sk.minotra.jewelxmas.text.PreparedText;
import sk.minotra.jewelxmas.util.Keys;

/** Rules the screens rest on: key actions, text wrapping and the block shapes. */
public class RulesTest extends GameTestBase {

	@Test
	public void keysGiveTheirActionsAndHeldKeysKeepThem() {
		launchToMenu();
		// Row n lists the codes for action n, so row 0 is empty. Each action must come only from
		// its own row.
		int[][] codes = {{}, {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_2},
				{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_8}, {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_4},
				{KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_6}, {KeyEvent.KEYCODE_5}};
		for (int action = 1; action <= 5; action++) {
			for (int other = 1; other <= 5; other++) {
				for (int code : codes[other]) {
					assertEquals(action + " from " + code, action == other, Keys.isActionGeneratedByKey(action, code));
				}
			}
			assertFalse(Keys.isActionGeneratedByKey(action, -6));
		}
		assertTrue(Keys.isFKLeftCode(-6));
		assertFalse(Keys.isFKLeftCode(-7));
		assertTrue(Keys.isFKRightCode(-7));
		assertFalse(Keys.isFKRightCode(-6));

		// No idle follows, so the pressed action is set while the event is being dispatched.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
		assertTrue(Keys.isActionPressed(2));
		assertFalse(Keys.isActionPressed(1));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_8));
		assertFalse(Keys.isActionPressed(2));
	}

	@Test
	public void textBreaksAtNewLinesAndAtSpacesToFit() {
		launch();
		Resources.loadGFont(0);
		GFont font = Resources.resGFonts[0];
		PreparedText text = new PreparedText(font);
		// The width fits "AB CD", so "EF" wraps. "\n\n" leaves an empty line, and "ABCDEFGH" has
		// no space to break at, so it stays whole on its own line.
		text.prepareText("AB CD EF\n\nABCDEFGH GH", font.stringWidth("AB CD"));
		Vector lines = get(text, "lines");
		assertEquals(Arrays.asList("AB CD", "EF", "", "ABCDEFGH", "GH"), lines);
		text.setLineHeightCorrection(-2);
		assertEquals(5 * (font.getHeight() - 2), text.getTextHeight());
	}

	@Test
	public void blockShapesGrowAndHardenWithTheLevel() {
		int[][] levels = {{1, 4, 1}, {2, 4, 1}, {3, 6, 2}, {5, 8, 3}, {9, 8, 3}};
		for (int[] level : levels) {
			Block.reset();
			Block.createBlockShape(level[0]);
			int side = level[1];
			// Each row is {level, side, value}. The square is centred on the 8-wide board, and
			// start × 9 is its top-left cell. For example, level 3 has side 6 and start 1, so
			// corners 9 and 54 hold 2 and cell 0 holds 0.
			int start = (8 - side) / 2;
			assertEquals("level " + level[0], side * side, Block.count());
			assertEquals(level[2], Block.getValue(start * 9));
			assertEquals(level[2], Block.getValue((start + side - 1) * 9));
			if (start > 0) {
				assertEquals(0, Block.getValue((start - 1) * 9));
			}
		}
	}
}
