/*
 * Checks what the game asks of its Android host: menu and game music through shadowed
 * MediaPlayers, a SoundPool sound on a match, keys ignored in landscape, locale-dependent texts
 * and fonts, and the canvas chosen for a large screen.
 */
package sk.minotra.jewelxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;

import sk.minotra.jewelxmas.fx.SoundManager;
import sk.minotra.jewelxmas.screen.ScreenMenu;

/** What the game asks of its Android host: music and sounds, orientation, locale and screen size. */
public class HostTest extends GameTestBase {

	private static State music(int id) {
		// Each apPlayers entry wraps a MediaPlayer, whose shadow reports its playback state.
		Object[] players = get(MainCanvas.soundManager, "apPlayers");
		MediaPlayer player = get(players[id], "mediaPlayer");
		return shadowOf(player).getState();
	}

	@Test
	public void menuMusicThenGameMusicAndASoundOnAMatch() throws Exception {
		launchToMenu();
		waitUntil("menu music", () -> music(Sounds.MUSIC_MENU) == State.STARTED);
		// On the menu the left soft key toggles sound, which pauses the menu music; a second press
		// starts it again.
		leftSoftKey();
		assertEquals(State.PAUSED, music(Sounds.MUSIC_MENU));
		leftSoftKey();
		assertEquals(State.STARTED, music(Sounds.MUSIC_MENU));
		select();
		waitFor("ScreenGameMode");
		select();
		waitFor("ScreenGame");
		assertEquals(State.PAUSED, music(Sounds.MUSIC_MENU));
		assertEquals(State.STARTED, music(Sounds.MUSIC_GAME));

		// The loop is stopped and game and jewels are set, so board skips the menu walk.
		stopLoop();
		game = RMSObjects.game;
		jewels = get(game, "jewels");
		int[] colors = PATTERN.clone();
		// Colour 4 is only at 56 and 57 on the bottom row and at 50 above 58. Swapping 50 down
		// completes 56, 57 and 58.
		colors[56] = colors[57] = colors[50] = 4;
		board(0, colors);
		ShadowSoundPool sounds = shadowOf((SoundPool) get(SoundManager.class, "pSoundPool"));
		// Sounds played during launch and the menus are dropped, so only the match can add one.
		sounds.clearPlayed();
		swap(50, 2);
		assertFalse(((List) get(sounds, "playedSounds")).isEmpty());
	}

	@Test
	public void wideViewShowsRotationPictureAndIgnoresKeys() {
		launchToMenu();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		waitUntil("rotated canvas", () -> (boolean) get(JewelXmasMidlet.mainCanvas, "handsetTiled"));
		waitUntil("rotation picture", () -> Resources.resImgs[Resources.IMG_RES_ROTATION] != null);
		Object menu = topScreen();
		// While the canvas is turned, down and select change nothing: the selection stays on Play
		// and the menu stays on top.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		select();
		assertEquals(ScreenMenu.COMP_ID_PLAY, (int) get(menu, "selectedCompId"));
		assertEquals(menu, topScreen());

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		waitUntil("upright canvas", () -> !(boolean) get(JewelXmasMidlet.mainCanvas, "handsetTiled"));
		// Upright again, keys work and the same menu moves down to Instructions.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(ScreenMenu.COMP_ID_INSTRUCTIONS, (int) get(menu, "selectedCompId"));
	}

	@Test
	@Config(qualifiers = "de")
	public void germanLocaleLoadsGermanTextsInTheBitmapFont() throws Exception {
		launch();
		String quit = null;
		for (String line : Files.readAllLines(Paths.get("src/main/assets/lang/de/m.csr"), StandardCharsets.UTF_8)) {
			// The last line starting with "2=" wins, and its text after the prefix is compared.
			if (line.startsWith("2=")) {
				quit = line.substring(2);
			}
		}
		assertNotNull(quit);
		assertEquals(quit, Resources.resTexts.getHashedString(Resources.TEXT_REALY_QUIT));
		assertFalse(Resources.sysFont);
	}

	@Test
	@Config(qualifiers = "ru")
	public void russianLocaleUsesTheSystemFont() {
		launch();
		assertTrue(Resources.sysFont);
	}

	@Test
	@Config(qualifiers = "w500dp-h900dp")
	public void largeScreenGetsThe480x800Canvas() {
		launchToMenu();
		assertEquals(480, MainCanvas.WIDTH);
		assertEquals(800, MainCanvas.HEIGHT);
		assertEquals("/480x800/", get(Resources.class, "graphicsBaseDir"));
	}
}
