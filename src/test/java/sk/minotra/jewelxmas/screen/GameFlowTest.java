/*
 * Plays each mode and the game screen's dialogs through the running canvas loop with keys. It
 * covers scoring, mode progress, hints, the in-game menu, level results, game over and the saved
 * game. Boards are laid with the loop stopped, and startGame then runs it again so keys and
 * updates behave as in play. Two statuses are read: the game's own, where 2 means it waits for a
 * move, and the dialog status of the top screen.
 */
package sk.minotra.jewelxmas.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

import sk.minotra.jewelxmas.Block;
import sk.minotra.jewelxmas.Game;
import sk.minotra.jewelxmas.GameTestBase;
import sk.minotra.jewelxmas.Jewel;
import sk.minotra.jewelxmas.JewelXmasMidlet;
import sk.minotra.jewelxmas.RMSObjects;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.fx.SoundManager;
import sk.minotra.jewelxmas.util.Rectangle;

/** The jobs of the mode screen and the game screen, played with keys through the running loop. */
public class GameFlowTest extends GameTestBase {

	/**
	 * Mode numbers in the order the mode screen lists them.
	 */
	private static final int ENDLESS = 0, ACTION = 1, ESCAPE = 2, FALL = 3, BLOCKS = 4;
	/** ScreenGame's dialog statuses. */
	private static final int PLAY = 0, MENU = 1, RESULT = 2, QUESTION = 3, INFO = 4;

	private static int dialog() {
		return get(topScreen(), "status");
	}

	/** Starts the mode and waits until its board has landed and waits for a move. */
	private void play(int mode) {
		startMode(mode);
		game = RMSObjects.game;
		waitUntil("the board lands", () -> status() == 2);
	}

	/** Sets a field of the game with the canvas loop stopped, so no update races the write. */
	private void setStopped(String name, Object value) throws Exception {
		stopLoop();
		set(game, name, value);
		JewelXmasMidlet.mainCanvas.startGame();
	}

	/** Starts the mode and, with the loop stopped, lays PATTERN with 20, 26 and 27 in colour 4. */
	private void layBoard(int mode) throws Exception {
		play(mode);
		// The loop stays stopped after laying, so nothing moves until swapWithKeys starts it.
		stopLoop();
		jewels = get(game, "jewels");
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			jewels[i].reset();
			jewels[i].setColor(i == 20 || i == 26 || i == 27 ? 4 : PATTERN[i]);
		}
	}

	/**
	 * Runs the loop again, moves the selector from 27 up and right to 20 with the arrows, grabs the
	 * jewel and swaps it down: 26, 27, 28 make a line.
	 */
	private void swapWithKeys() {
		JewelXmasMidlet.mainCanvas.startGame();
		// Cell 27 is row 3, column 3: up gives 19 and right gives 20. Swapped down, the jewel from
		// 20 lands on 28, next to 26 and 27.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(20, (int) get(game, "selectorPos"));
		select();
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		waitUntil("the line scores", () -> game.getScore() > 0);
	}

	/** In play: the in-game menu, left from Resume to Main menu, select. */
	private void leaveToMenu() {
		rightSoftKey();
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		select();
		waitFor("ScreenMenu");
	}

	/** From the main menu: Play, then select the first mode (Endless). */
	private void playFromMenu() {
		select();
		waitFor("ScreenGameMode");
		select();
		waitFor("ScreenGame");
	}

	@Test
	public void modeScreenWrapsAndStartsTheChosenMode() {
		launchToMenu();
		select();
		waitFor("ScreenGameMode");
		// A press on the right arrow dragged off it and lifted outside is cancelled.
		Rectangle right = ((Rectangle[]) get(topScreen(), "rectItems"))[4];
		// Pressed on the right arrow's centre and lifted at (0, 0), outside it.
		drag(right.getCenterX(), right.getCenterY(), 0, 0);
		assertEquals(ENDLESS, (int) get(topScreen(), "gameMode"));
		// Left from the first mode wraps to the last one, and right from the last returns to the
		// first.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(BLOCKS, (int) get(topScreen(), "gameMode"));
		assertEquals(Resources.resTexts.getHashedString(Resources.TEXT_MODE5_NAME), get(topScreen(), "modeText"));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(ENDLESS, (int) get(topScreen(), "gameMode"));
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Mode names are numbered from 1, so Escape, mode 2, shows TEXT_MODE3_NAME.
		assertEquals(Resources.resTexts.getHashedString(Resources.TEXT_MODE3_NAME), get(topScreen(), "modeText"));
		select();
		waitFor("ScreenGame");
		assertEquals(ESCAPE, RMSObjects.game.getMode());
		assertEquals(PLAY, dialog());
	}

	@Test
	public void endlessLineScoresTowardTheTarget() throws Exception {
		layBoard(ENDLESS);
		swapWithKeys();
		waitUntil("progress toward the target", () -> (long) get(game, "progressMain") > 0);
	}

	@Test
	public void actionLineScoresAndAddsTime() throws Exception {
		layBoard(ACTION);
		swapWithKeys();
		// Time spent plus time left stays at the 60 s the level starts with, but for time added.
		waitUntil("time is added", () -> (long) get(game, "timeElapsed") + (long) get(game, "progressMain") > 60000);
	}

	@Test
	public void escapeLineTakingTheGemOutCountsIt() throws Exception {
		layBoard(ESCAPE);
		// The escape gem sits on 27, one of the line's three cells.
		jewels[27].setBonus(Jewel.BONUS_ESCAPE);
		assertEquals("0/7", game.getProgresText());
		swapWithKeys();
		waitUntil("the gem taken out counts", () -> game.getProgresText().startsWith("1/"));
	}

	@Test
	public void fallLineScoresAndTheGemAtTheBottomLeaves() throws Exception {
		layBoard(FALL);
		jewels[58].setBonus(Jewel.BONUS_FALL);
		swapWithKeys();
		waitUntil("the fall gem leaves", () -> "1/2".equals(game.getProgresText()));
	}

	@Test
	public void blocksLineScoresAndBreaksTheBlocksUnderIt() throws Exception {
		layBoard(BLOCKS);
		// Level 1 lays a 4×4 square of value-1 blocks over rows and columns 2 to 5. Cells 26, 27
		// and 28 (row 3, columns 2 to 4) therefore add up to 3.
		assertEquals(3, Block.getValue(26) + Block.getValue(27) + Block.getValue(28));
		swapWithKeys();
		waitUntil("the blocks under the line break", () -> Block.getValue(26) + Block.getValue(27) + Block.getValue(28) == 0);
	}

	@Test
	public void hintMovesTheSelectorAndCostsTimeOncePerTurn() throws Exception {
		play(ACTION);
		stopLoop();
		long time = get(game, "progressMain");
		leftSoftKey();
		assertEquals(game.hint, (int) get(game, "selectorPos"));
		// With the loop stopped, only the key changes progressMain. The hint takes 4 %, so 50000
		// ms left would become 48000, and a second hint in the same turn costs nothing.
		assertEquals(96 * time / 100, (long) get(game, "progressMain"));
		leftSoftKey();
		assertEquals(96 * time / 100, (long) get(game, "progressMain"));
	}

	@Test
	public void inGameMenuResumesRestartsTogglesSoundAndLeaves() {
		play(ENDLESS);
		rightSoftKey();
		assertEquals(MENU, dialog());
		// Opening the in-game menu saves the game.
		assertTrue(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_MODE1].isExist());
		select();
		assertEquals(PLAY, dialog());

		set(game, "score", 300);
		set(game, "gameLevel", 3);
		rightSoftKey();
		// The menu items wrap in the order Resume, Restart, sound, Main menu. One right and select
		// restarts the game, which puts the level and score back to 1 and 0.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		select();
		assertEquals(PLAY, dialog());
		assertEquals(1, game.getLevel());
		assertEquals(0, game.getScore());

		rightSoftKey();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		select();
		// Selecting the sound item toggles sounds and leaves the menu open. One more right reaches
		// Main menu.
		assertFalse(SoundManager.bSoundsOn);
		select();
		assertTrue(SoundManager.bSoundsOn);
		assertEquals(MENU, dialog());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		select();
		waitFor("ScreenMenu");
	}

	@Test
	public void levelDoneLeadsToTheNextLevelAndItsInfo() throws Exception {
		layBoard(ACTION);
		set(game, "progressMain", 125000L);
		swapWithKeys();
		waitUntil("the result dialog", () -> dialog() == RESULT);
		assertTrue(game.isLevelDone());
		int score = game.getScore();
		leftSoftKey();
		assertEquals(INFO, dialog());
		assertEquals(2, game.getLevel());
		assertEquals(score, game.getScore());
		// Level 2 of Action has an info text, so painting keeps the dialog up.
		idle(200);
		assertEquals(INFO, dialog());
		leftSoftKey();
		assertEquals(PLAY, dialog());
	}

	@Test
	public void gameOverRetriesOrOpensNameEntry() throws Exception {
		play(ACTION);
		set(game, "score", 120);
		// 100 ms left runs out once setStopped starts the loop again, which ends in game over.
		setStopped("progressMain", 100L);
		waitUntil("the result dialog", () -> dialog() == RESULT);
		assertTrue(game.isGameOver());
		// On the game-over result, the left soft key retries from level 1 with score 0. The right
		// soft key opens name entry with the score.
		leftSoftKey();
		assertEquals(PLAY, dialog());
		assertEquals(1, game.getLevel());
		assertEquals(0, game.getScore());

		waitUntil("the board lands", () -> status() == 2);
		set(game, "score", 120);
		setStopped("progressMain", 100L);
		waitUntil("the result dialog", () -> dialog() == RESULT);
		rightSoftKey();
		waitFor("ScreenScoreAdd");
		assertEquals(120, (int) get(topScreen(), "scoreValue"));
	}

	@Test
	public void savedGameContinuesAlsoAfterRelaunchOrIsDiscarded() throws Exception {
		play(ENDLESS);
		set(game, "score", 150);
		set(game, "gameLevel", 3);
		leaveToMenu();
		playFromMenu();
		assertEquals(QUESTION, dialog());
		leftSoftKey();
		assertEquals(PLAY, dialog());
		assertEquals(150, game.getScore());
		assertEquals(3, game.getLevel());

		leaveToMenu();
		// Destroying the activity and clearing the statics leaves only the stored save. The
		// continued score and level must come from it, and cleanState's new Game has to be read
		// again.
		controller.pause().stop().destroy();
		cleanState();
		launchToMenu();
		game = RMSObjects.game;
		playFromMenu();
		assertEquals(QUESTION, dialog());
		leftSoftKey();
		assertEquals(150, game.getScore());
		assertEquals(3, game.getLevel());

		leaveToMenu();
		playFromMenu();
		// Declining the question discards the save and starts anew.
		rightSoftKey();
		assertEquals(PLAY, dialog());
		assertEquals(1, game.getLevel());
		assertEquals(0, game.getScore());
		assertFalse(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_MODE1].isExist());
	}

	@Test
	public void pausingInPlaySavesAndShowsTheMenu() {
		play(ENDLESS);
		// Pausing during play opens the in-game menu and saves the game; resuming keeps the menu
		// up.
		controller.pause();
		assertEquals(MENU, dialog());
		assertTrue(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_MODE1].isExist());
		controller.resume();
		idle(200);
		assertEquals(MENU, dialog());
	}
}
