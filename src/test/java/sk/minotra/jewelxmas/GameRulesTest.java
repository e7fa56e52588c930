/*
 * Plays single moves on hand-built boards and checks the score, bonuses, status, progress and
 * saved state that Game produces. The helpers from GameTestBase lay out a board for a mode, swap a
 * cell in a direction (1 up, 2 down, 3 left, 4 right, as the test comments trace) and run the game
 * while it stays in a status. The last test sends Game through RMSConnect as its RMSHandler.
 */
package sk.minotra.jewelxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sk.minotra.jewelxmas.rms.RMSConnect;

/** The board rules the five modes rest on, driven through Game with the canvas loop stopped. */
public class GameRulesTest extends GameTestBase {

	/**
	 * Names for the mode and status numbers that the tests pass to Game and compare against
	 * status().
	 */
	private static final int ENDLESS = 0, ACTION = 1, ESCAPE = 2, FALL = 3, BLOCKS = 4;
	private static final int FALLING = 1, READY = 2, SWAPBACK = 4, DESTROY = 5, LEVELDONE = 6, GAMEOVER = 7,
			ESCAPESWAP = 8;

	private static int[] colors(int color, int... cells) {
		// Starts from PATTERN, which holds no move at all, as the reshuffle and game-over checks
		// show. Then it gives the listed cells one colour, so a test shapes exactly the match it
		// wants.
		int[] colors = PATTERN.clone();
		for (int cell : cells) {
			colors[cell] = color;
		}
		return colors;
	}

	private void assertDestroyed(int... cells) {
		for (int cell : cells) {
			// A resource of 1 marks a jewel being destroyed; an untouched jewel keeps 0.
			assertEquals("cell " + cell, 1, jewels[cell].getResource());
		}
	}

	/** Runs the turn on until the game waits for a move again or the level ends. */
	private void finishTurn() {
		// Capped at 200 steps, so a turn that never settles fails on the next assertion instead of
		// hanging.
		for (int i = 0; i < 200 && status() != READY && status() != LEVELDONE && status() != GAMEOVER; i++) {
			runWhile(status());
		}
	}

	@Test
	public void runsOfThreeFourAndFiveAndCrossesDestroyAndLeaveBonuses() {
		// 50 down into 58 makes 56..58 a run of three: three jewels at 5 points each.
		board(ENDLESS, colors(4, 56, 57, 50));
		swap(50, 2);
		assertEquals(DESTROY, status());
		assertDestroyed(56, 57, 58);
		// 59 keeps its PATTERN colour, so only the three cells of the run are cleared.
		assertEquals(0, jewels[59].getResource());
		assertEquals(15, game.getScore());

		// The jewel moved to 58 keeps a bonus: 1 for four in a row, 2 for five in a row and 5
		// where a row and a column cross.
		board(ENDLESS, colors(4, 56, 57, 59, 50));
		swap(50, 2);
		assertDestroyed(56, 57, 59);
		assertEquals(1, jewels[58].getBonus());

		board(ENDLESS, colors(4, 56, 57, 59, 60, 50));
		swap(50, 2);
		assertEquals(2, jewels[58].getBonus());

		// 59 left into 58 crosses the row 56..58 with the column 42, 50, 58.
		board(ENDLESS, colors(4, 56, 57, 42, 50, 59));
		swap(59, 3);
		assertDestroyed(56, 57, 42, 50);
		assertEquals(5, jewels[58].getBonus());
	}

	@Test
	public void swapWithoutMatchGoesBack() {
		board(ENDLESS, PATTERN);
		int left = jewels[0].getColor();
		swap(0, 4);
		assertEquals(SWAPBACK, status());
		assertEquals(left, jewels[0].getColor());
		assertEquals(0, game.getScore());
	}

	@Test
	public void bombCrossAndSpectrumDestroyTheirShapes() {
		// A bomb at 27 in the run 25..27 takes its eight neighbours with it.
		board(ENDLESS, colors(4, 25, 27, 34));
		jewels[27].setBonus(Jewel.BONUS_BOMB);
		swap(34, 1);
		// On a row of eight, 27 is row 3, column 3, so its neighbours are 18..20, 26, 28 and
		// 34..36; 37 is two columns away and stays.
		assertDestroyed(18, 19, 20, 26, 28, 34, 35, 36);
		assertEquals(0, jewels[37].getResource());
		assertTrue(Flame.getFrame(19) >= 0);

		// A cross at 27 clears its row and its column.
		board(ENDLESS, colors(4, 25, 27, 34));
		jewels[27].setBonus(Jewel.BONUS_CROSS);
		swap(34, 1);
		for (int i = 0; i < 8; i++) {
			// 24 + i walks row 3 and 3 + 8 * i walks column 3, the two lines through 27.
			assertDestroyed(24 + i, 3 + 8 * i);
		}
		assertEquals(0, jewels[36].getResource());

		// A spectrum swapped with a jewel clears every jewel of that jewel's colour.
		board(ENDLESS, PATTERN);
		jewels[27].setBonus(Jewel.BONUS_SPECTRUM);
		int color = jewels[28].getColor();
		swap(27, 4);
		// Apart from 28, every cell is either cleared for having the colour or left untouched, so
		// the spectrum hits nothing else.
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			if (i != 28 && jewels[i].getColor() == color) {
				assertDestroyed(i);
			} else if (i != 28) {
				assertEquals("cell " + i, 0, jewels[i].getResource());
			}
		}
	}

	@Test
	public void comboMultiplicatorAndLevelScaleTheScore() {
		board(ENDLESS, colors(4, 56, 57, 50));
		set(game, "gameLevel", 2);
		set(game, "multiplicator", 3);
		swap(50, 2);
		// (2 * 5 * 3 * 2 + 8 * 5 * 2) / 10 = 14 a jewel.
		assertEquals(42, game.getScore());
		runWhile(DESTROY);
		// Clearing the match raises the multiplicator by one, and finishing the turn resets it to
		// 1.
		assertEquals(4, (int) get(game, "multiplicator"));
		finishTurn();
		assertEquals(1, (int) get(game, "multiplicator"));
	}

	@Test
	public void oneMoveLeftIsHintedNoMoveReshufflesEndlessAndEndsOtherModes() {
		// 59 left makes 56..58: the only move, so play goes on and the hint points at it.
		board(ENDLESS, colors(4, 56, 57, 59));
		swap(0, 4);
		runWhile(SWAPBACK);
		assertEquals(READY, status());
		assertEquals(59, game.hint);

		board(ENDLESS, PATTERN);
		swap(0, 4);
		runWhile(SWAPBACK);
		// With no move left, Endless refills the board, which shows as FALLING; Action ends the
		// game with message 22.
		assertEquals(FALLING, status());

		board(ACTION, PATTERN);
		swap(0, 4);
		runWhile(SWAPBACK);
		assertEquals(GAMEOVER, status());
		assertEquals(22, game.getGameOverMessage());
	}

	@Test
	public void actionTimeRunsOutAndEndlessTargetEndsTheLevel() {
		board(ACTION, PATTERN);
		set(game, "hint", 0);
		set(game, "progressMain", 100L);
		// With progressMain at 100 one update of 60 leaves the game READY and a second ends it,
		// with message 21 for the time running out.
		game.update(60);
		assertEquals(READY, status());
		game.update(60);
		assertEquals(GAMEOVER, status());
		assertEquals(21, game.getGameOverMessage());

		board(ENDLESS, colors(4, 56, 57, 50));
		set(game, "progressMain", 4490L);
		swap(50, 2);
		finishTurn();
		assertEquals(LEVELDONE, status());
	}

	@Test
	public void escapeGemsStepUpAndEscapeAtTheTop() {
		// The countdown stands still while a match is cleared.
		board(ESCAPE, PATTERN);
		set(game, "status", DESTROY);
		game.update(60);
		assertEquals(10000L, (long) get(game, "progressMain"));

		board(ESCAPE, PATTERN);
		jewels[60].setBonus(Jewel.BONUS_ESCAPE);
		set(game, "progressMain", 10L);
		game.update(60);
		assertEquals(ESCAPESWAP, status());
		// When the countdown runs out, the escape gem at 60 moves up one row to 52 and the
		// countdown starts again from 10000.
		assertEquals(7, jewels[52].getBonus());
		assertEquals(10000L, (long) get(game, "progressMain"));

		board(ESCAPE, PATTERN);
		// 4 lies in the top row, so the gem there cannot move up and the game ends.
		jewels[4].setBonus(Jewel.BONUS_ESCAPE);
		set(game, "progressMain", 10L);
		game.update(60);
		runWhile(ESCAPESWAP);
		assertEquals(GAMEOVER, status());
	}

	@Test
	public void escapeGemTakenOutCountsTowardTheGoal() {
		board(ESCAPE, colors(4, 56, 57, 50));
		jewels[57].setBonus(Jewel.BONUS_ESCAPE);
		swap(50, 2);
		// Taking the gem out with a match counts 1 of the 7 this level needs.
		assertEquals("1/7", game.getProgresText());
	}

	@Test
	public void fallGemsLeaveAtTheBottomAndEndTheLevel() {
		board(FALL, PATTERN);
		jewels[56].setBonus(Jewel.BONUS_FALL);
		jewels[57].setBonus(Jewel.BONUS_FALL);
		set(game, "status", FALLING);
		runWhile(FALLING);
		// Both gems start in the bottom row, so one fall takes out both of the 2 needed.
		assertEquals("2/2", game.getProgresText());
		finishTurn();
		assertEquals(LEVELDONE, status());
	}

	@Test
	public void blocksWeakenAndTheLevelEndsWhenNoneIsLeft() {
		board(BLOCKS, colors(4, 56, 57, 50));
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			// All blocks are cleared first, so the level's own square plays no part.
			Block.setValue(i, 0);
		}
		Block.setValue(56, 2);
		Block.setValue(57, 1);
		swap(50, 2);
		// One jewel destroyed on each cell takes one strength: 2 becomes 1 and 1 becomes 0,
		// leaving one block.
		assertEquals(1, Block.getValue(56));
		assertEquals(0, Block.getValue(57));
		assertEquals(1, Block.count());
		// Removing the last block by hand leaves count 0, which ends the level once the turn
		// settles.
		Block.setValue(56, 0);
		finishTurn();
		assertEquals(LEVELDONE, status());
	}

	private String state() {
		// Mode, level, score, progress and every cell's colour, bonus and block go into one
		// string, so a single equality compares the whole game.
		StringBuilder state = new StringBuilder(game.getMode() + " " + game.getLevel() + " " + game.getScore() + " "
				+ get(game, "progressMain"));
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			state.append(" ").append(jewels[i].getColor()).append(jewels[i].getBonus()).append(Block.getValue(i));
		}
		return state.toString();
	}

	@Test
	public void savedGameLoadsBackItsBoardBlocksAndProgress() {
		board(BLOCKS, colors(4, 56, 57, 50));
		jewels[20].setBonus(Jewel.BONUS_BOMB);
		Block.setValue(0, 3);
		set(game, "score", 70);
		set(game, "progressMain", 1234L);
		RMSConnect store = new RMSConnect("rules.game", game);
		store.save();
		String saved = state();
		// Starting another game before the load shows that load overwrites every field it
		// compares.
		game.restartGame(ENDLESS, 2, 0);
		assertTrue(store.load());
		assertEquals(saved, state());

		// A new store's default record reads back as a fresh level-1 game with no hint.
		RMSConnect fresh = new RMSConnect("rules.default", game);
		fresh.create();
		assertTrue(fresh.load());
		assertEquals(1, game.getLevel());
		assertEquals(-1, game.hint);
		assertEquals(27, (int) get(game, "selectorPos"));
	}
}
