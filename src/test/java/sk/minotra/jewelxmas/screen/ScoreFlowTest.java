/*
 * Checks name entry after a game over and the score table through the screens. It also checks
 * PowV2LocalScores on its own: the ranking, ties, the ten-entry limit and the round trip through
 * RMSConnect.
 */
package sk.minotra.jewelxmas.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.Test;

import sk.minotra.jewelxmas.GameTestBase;
import sk.minotra.jewelxmas.JewelXmasMidlet;
import sk.minotra.jewelxmas.RMSObjects;
import sk.minotra.jewelxmas.powV2.PowV2LocalScores;
import sk.minotra.jewelxmas.powV2.PowV2ScoreItem;
import sk.minotra.jewelxmas.rms.RMSConnect;

/** Name entry after a game over and the score table. */
public class ScoreFlowTest extends GameTestBase {

	private static final String[] DEFAULT_SCORES = {"50000", "45000", "40000", "35000", "30000", "25000", "20000",
			"15000", "10000", "5000"};

	private void openScoreTable() {
		// From Play, two downs reach the Score item.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		select();
		waitFor("ScreenScore");
	}

	@Test
	public void nameEntryTypesDeletesSubmitsAndIsOfferedAgain() {
		launchToMenu();
		// The first visit to the table stores the default one.
		openScoreTable();
		rightSoftKey();
		waitFor("ScreenMenu");
		// Back on the menu the Score item is highlighted, so two ups return to Play. One right on
		// the mode screen then picks Action.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		select();
		waitFor("ScreenGameMode");
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		select();
		waitFor("ScreenGame");
		// Action mode: the time runs out.
		set(RMSObjects.game, "score", 27000);
		// progressMain is written on every poll, so time stays at 1 ms until the game is over and
		// the dialog status is 2, the result.
		waitUntil("game over", () -> {
			set(RMSObjects.game, "progressMain", 1L);
			return RMSObjects.game.isGameOver() && (int) get(topScreen(), "status") == 2;
		});
		rightSoftKey();
		waitFor("ScreenScoreAdd");
		assertEquals("", get(topScreen(), "userName"));
		// The cursor stays where it was. Right and select give B, two more rights give D, and one
		// left gives C. The right soft key then deletes the last letter.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		select();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		select();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		select();
		assertEquals("BDC", get(topScreen(), "userName"));
		rightSoftKey();
		assertEquals("BD", get(topScreen(), "userName"));
		leftSoftKey();
		waitFor("ScreenScore");
		assertEquals(1, (int) get(topScreen(), "gameMode"));
		String[] names = get(topScreen(), "names");
		String[] scores = get(topScreen(), "scores");
		// 27000 ranks between 30000 and 25000, so it goes to index 5. The old 5000 falls off the
		// end, leaving 10000 last.
		assertEquals("BD", names[5]);
		assertEquals("27000", scores[5]);
		assertEquals("25000", scores[6]);
		assertEquals("10000", scores[9]);

		// As after a relaunch: the name comes back from the store.
		RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE] = null;
		RMSObjects.localScores = new PowV2LocalScores();
		JewelXmasMidlet.mainCanvas.changeLastActiveScreen(new ScreenScoreAdd(JewelXmasMidlet.mainCanvas, 1, 100));
		assertEquals("BD", get(topScreen(), "userName"));
		assertEquals("BD", RMSObjects.localScores.userName);
	}

	@Test
	public void scoreTableShowsDefaultsCyclesModesAndGoesBack() {
		launchToMenu();
		openScoreTable();
		assertEquals(1, (int) get(topScreen(), "gameMode"));
		assertArrayEquals(DEFAULT_SCORES, get(topScreen(), "scores"));
		assertEquals("X-MAS", ((String[]) get(topScreen(), "names"))[9]);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		// Left from mode 1 wraps to mode 4, and two rights from 4 give mode 2.
		assertEquals(4, (int) get(topScreen(), "gameMode"));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, (int) get(topScreen(), "gameMode"));
		rightSoftKey();
		waitFor("ScreenMenu");
		assertEquals(ScreenMenu.COMP_ID_SCORE, (int) get(topScreen(), "selectorCompId"));
	}

	private static void insert(PowV2LocalScores table, String name, int score) {
		PowV2ScoreItem item = new PowV2ScoreItem();
		item.powGameId = 3;
		item.userName = name;
		item.scoreValue = score;
		table.insertScoreItem(item, true);
	}

	private static void assertTable(PowV2LocalScores table, String names, int[] scores) {
		Vector list = table.getScoresForGame(3);
		assertEquals(scores.length, list.size());
		StringBuilder listed = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			PowV2ScoreItem item = (PowV2ScoreItem) list.elementAt(i);
			assertEquals(i + 1, item.scorePos);
			assertEquals(scores[i], item.scoreValue);
			listed.append(item.userName);
		}
		assertEquals(names, listed.toString());
	}

	@Test
	public void tableKeepsTheBestTenInOrderAndRoundTripsThroughTheStore() {
		launch();
		PowV2LocalScores table = new PowV2LocalScores();
		int[] scores = {500, 900, 100, 1200, 700, 300, 1100, 200, 800, 400, 1000, 600};
		for (int i = 0; i < scores.length; i++) {
			insert(table, String.valueOf((char) ('a' + i)), scores[i]);
		}
		// An equal score goes below the one already there; only the best ten stay.
		insert(table, "m", 900);
		// Sorted: d 1200, g 1100, k 1000, b and m 900, i 800, e 700, l 600, a 500, j 400. c, f and
		// h drop out.
		int[] best = {1200, 1100, 1000, 900, 900, 800, 700, 600, 500, 400};
		assertTable(table, "dgkbmielaj", best);
		// A game with no scores gives null, not an empty list.
		assertNull(table.getScoresForGame(1));

		table.userName = "ANNA";
		RMSConnect store = new RMSConnect("rules.scores", table);
		// Before create the store is absent and load reports false. After create and save, a fresh
		// table loads the name and the same ten rows.
		assertFalse(store.isExist());
		assertFalse(store.load());
		store.create();
		store.save();
		PowV2LocalScores loaded = new PowV2LocalScores();
		assertTrue(new RMSConnect("rules.scores", loaded).load());
		assertEquals("ANNA", loaded.userName);
		assertTable(loaded, "dgkbmielaj", best);
	}
}
