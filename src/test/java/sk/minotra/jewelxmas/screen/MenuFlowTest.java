/*
 * Walks the screens from launch through the main menu with keys: logo and splash, menu wrapping
 * and the sound toggle, the quit dialog, instructions, about, the Enter key and the link request.
 */
package sk.minotra.jewelxmas.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.Shadows;

import sk.minotra.jewelxmas.GameTestBase;
import sk.minotra.jewelxmas.JewelXmasMidlet;
import sk.minotra.jewelxmas.fx.SoundManager;

/** The jobs from launch to the main menu and the screens it opens. */
public class MenuFlowTest extends GameTestBase {

	@Test
	public void launchShowsLogoThenSplashThenMenu() {
		launch();
		// ScreenSplash shows the logo in mode 1 and the splash picture in mode 2, then moves on to
		// the menu with no key pressed.
		assertEquals(1, (int) get(topScreen(), "mode"));
		waitUntil("splash image", () -> "ScreenSplash".equals(topScreenName())
				&& (int) get(topScreen(), "mode") == 2);
		waitFor("ScreenMenu");
	}

	@Test
	public void menuWrapsOpensAndTogglesSound() {
		launchToMenu();
		// The menu wraps: up from Play reaches About, and down returns to Play.
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(ScreenMenu.COMP_ID_ABOUT, (int) get(topScreen(), "selectedCompId"));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(ScreenMenu.COMP_ID_PLAY, (int) get(topScreen(), "selectedCompId"));
		leftSoftKey();
		assertFalse(SoundManager.bSoundsOn);
		leftSoftKey();
		assertTrue(SoundManager.bSoundsOn);
		// Two downs from Play reach the score table.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		select();
		waitFor("ScreenScore");
	}

	@Test
	public void quitDialogNoReturnsYesFinishes() {
		launchToMenu();
		rightSoftKey();
		waitFor("ScreenRealyQuit");
		// On the quit dialog the right soft key answers no. The left one answers yes, which
		// finishes the activity.
		rightSoftKey();
		waitFor("ScreenMenu");
		rightSoftKey();
		waitFor("ScreenRealyQuit");
		assertFalse(controller.get().isFinishing());
		leftSoftKey();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void instructionsBackHighlightsInstructions() {
		launchToMenu();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		select();
		waitFor("ScreenInstructions");
		rightSoftKey();
		waitFor("ScreenMenu");
		// Coming back, the menu highlights the item it was left from.
		assertEquals(ScreenMenu.COMP_ID_INSTRUCTIONS, (int) get(topScreen(), "selectorCompId"));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		launchToMenu();
		key(KeyEvent.KEYCODE_DPAD_UP);
		select();
		waitFor("ScreenAbout");
		Vector lines = get(get(topScreen(), "preparedText"), "lines");
		assertEquals("JEWEL GAME, 1.0", String.join(" ", lines));
	}

	@Test
	public void dpadCentreClickActsAsSelect() {
		launchToMenu();
		// ENTER is a confirm key too: the view clicks, GameScreen gives select to the canvas.
		key(KeyEvent.KEYCODE_ENTER);
		waitFor("ScreenGameMode");
	}

	@Test
	public void requestLinkStartsViewIntent() {
		launch();
		JewelXmasMidlet.singleton.requestLink("http://localhost/more");
		// The link must leave as a view intent carrying it, read back from the shadow activity.
		Intent intent = Shadows.shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/more", intent.getDataString());
	}
}
