/*
 * Runs an eight by eight match-three board kept as one flat array of 64 Jewel objects, one per
 * cell. restartGame builds a level with no ready-made runs and stacks it above the area to drop
 * in. update then drives a state machine once per frame, while the input methods only move the
 * cursor or start a swap in some states. A swap is checked by destroyPosition; spent cells fade,
 * updateStatusDestroy pulls their columns down, and updateStatusFall rescans the whole board
 * through destroyJewels, so chained matches repeat and raise multiplicator. The five modes differ
 * in what progressMain counts and what ends a level, and save, load and setDefault share one field
 * order.
 */
package sk.minotra.jewelxmas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.fx.SoundManager;
import sk.minotra.jewelxmas.rms.RMSHandler;
import sk.minotra.jewelxmas.util.Particles;
import sk.minotra.jewelxmas.util.RandomNum;
import sk.minotra.jewelxmas.util.Rectangle;

/**
 * Implements RMSHandler, so record store code calls load, save and setDefault with a stream and a
 * key.
 */
public class Game implements RMSHandler {

	/**
	 * Cell i sits in row i / JEWELSINROW and column i % JEWELSINROW, so cell 27 is row 3, column 3
	 * and cells 56..63 form the bottom row.
	 */
	public static final int JEWELSCOUNT = 64;

	public static final int JEWELSINROW = 8;

	/**
	 * Mode ids kept in gameMode and written by save; initLevelVariables picks each mode's targets,
	 * updateTime decides which modes count down, and updateStatusFall checks each mode's level
	 * end.
	 */
	public static final int MODE_ENDLESS = 0;
	public static final int MODE_ACTION = 1;
	public static final int MODE_ESCAPE = 2;
	public static final int MODE_FALL = 3;
	public static final int MODE_BLOCKS = 4;

	/**
	 * States of the frame-driven machine run by update; apart from restartGame and load, status
	 * changes only through setStatus, which also reacts to entering READY, LEVELDONE and GAMEOVER.
	 */
	private static final int STATUS_INITLEVEL = 0;
	private static final int STATUS_FALL = 1;
	private static final int STATUS_READY = 2;
	private static final int STATUS_SWAP = 3;
	private static final int STATUS_SWAPBACK = 4;
	private static final int STATUS_DESTROY = 5;
	private static final int STATUS_LEVELDONE = 6;
	private static final int STATUS_GAMEOVER = 7;
	private static final int STATUS_ESCAPESWAP = 8;

	private int status;

	private int gameMode;

	/**
	 * Picks the colour count and the targets, and addScoreAndTime multiplies every award by it.
	 */
	private int gameLevel;

	/**
	 * Square of eight by eight cells centred on the screen and built in restartGame; a cell's
	 * pixel position is its column or row times Jewel.BLOCKSIZE, added to this rectangle's corner.
	 */
	public Rectangle rectGameArea;

	/**
	 * Number of colours drawn for new jewels, from 4 to 7 by level; every random colour choice
	 * uses it as its bound.
	 */
	private int totalColors;

	/**
	 * Play time in milliseconds, advanced only by updateTime; getTimeInSec divides it by 1000.
	 */
	private long timeElapsed;

	/**
	 * Meaning depends on mode: endless collects score toward progressMainFinal, action holds a
	 * millisecond time bank that starts at half of progressMainFinal, grows with matches and
	 * drains each frame, and escape, fall and blocks count down from progressMainFinal.
	 * getProgresRate turns it into a bar value where 256 means equal to progressMainFinal.
	 */
	private long progressMain;
	private long progressMainFinal;

	/**
	 * Counts escape gems destroyed in escape mode or fall gems dropped in fall mode; the level
	 * ends once it reaches progressSecondaryFinal. maxSpecialGems sets the spawn chance for those
	 * gems.
	 */
	private int progressSecondary;
	private int progressSecondaryFinal;
	private int maxSpecialGems;

	/**
	 * Milliseconds not yet spent on jewel steps; updateJewels steps all jewels once each time this
	 * passes Jewel.UPDATEDURATION.
	 */
	public int synchro;

	/**
	 * Cursor cell index and its blink counter; while dragging, selectorFrame runs 0..3 and paint
	 * shows frame selectorFrame / 2.
	 */
	private int selectorPos;
	private int selectorFrame;
	private static final int SCOREPERJEWEL = 5;

	/**
	 * Milliseconds added to the action time bank per destroyed jewel; it is static, so all Game
	 * objects share it and each initLevelVariables call sets it anew.
	 */
	private static int TIMEPERJEWEL;

	/**
	 * The other cell of the last swap. While isDragged is true, the next direction move swaps the
	 * cursor jewel with its neighbour instead of only moving the cursor.
	 */
	private int swappedPos;
	private boolean isDragged;

	/**
	 * jewels is rearranged by swaps and column shifts; fallBonus holds, per column, a fall gem
	 * flying off below the bottom row, or null.
	 */
	private Jewel jewels[] = new Jewel[JEWELSCOUNT];
	private Jewel fallBonus[] = new Jewel[JEWELSINROW];

	private int score;
	/**
	 * Cascade counter: set to 1 on entering READY, raised each time a destroy phase turns into a
	 * fall, and used as a factor in addScoreAndTime and in the cascade sound rate.
	 */
	private int multiplicator;

	/**
	 * hint is the cell getMovesCount picked as a possible move, or -1 when it found none; penalty
	 * shows that showHint has already charged its cost since READY was last entered.
	 */
	public int hint;
	private boolean penalty;

	/**
	 * Set by updateStatusFinishLevel once the end animation is over; while true, update does
	 * nothing and isGameOver or isLevelDone can report true.
	 */
	private boolean isFinishedScreen;

	/**
	 * Set on each READY entry and cleared by swapEscapeGems, so the escape climb that
	 * updateStatusFall starts after a move happens at most once per move.
	 */
	private boolean allowEscapeSwap;

	/**
	 * Starts a level: clears the static effect helpers, sets the fields, gives every cell a new
	 * jewel whose colour forms no run, and sets vertical offsets so the whole board begins above
	 * the area and drops in.
	 */
	public void restartGame(int reqMode, int reqLevel, int reqScore) {
		// Storm, Block, Flame and Particles are used through static calls, so leftovers from the
		// previous game are cleared here.
		Storm.reset(0);

		gameMode = reqMode;
		gameLevel = reqLevel;
		score = reqScore;
		penalty = false;
		selectorFrame = 0;

		// With, say, a 28-pixel block on a 240 by 320 screen, the board is 224 pixels square with
		// its corner at (8, 48).
		rectGameArea = new Rectangle(
				(MainCanvas.WIDTH - (Jewel.BLOCKSIZE << 3)) >> 1,
				(MainCanvas.HEIGHT - (Jewel.BLOCKSIZE << 3)) >> 1,
				(Jewel.BLOCKSIZE << 3), (Jewel.BLOCKSIZE << 3));

		synchro = 0;
		// Cell 27 is row 3, column 3, near the board centre.
		selectorPos = 27;
		isDragged = false;

		timeElapsed = 0;
		status = STATUS_INITLEVEL;
		isFinishedScreen = false;
		multiplicator = 1;

		hint = -1;

		Block.reset();
		Flame.reset();

		Particles.resetParticles();

		// Must run before the fill loop because it sets totalColors, which bounds the colour
		// draws.
		initLevelVariables();

		// The bottom row starts one full board height above its cells.
		int y = -Jewel.BLOCKSIZE * JEWELSINROW;
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if (i < JEWELSINROW) {
				fallBonus[i] = null;
			}
			jewels[i] = new Jewel();
			// Cells are filled in index order, so validatePosition looks only at cells above and
			// to the left, which already exist; redrawing until it passes leaves no run of three
			// on the new board.
			do {
				jewels[i].setColor(RandomNum.getRandomUInt(totalColors));
			} while (!validatePosition(i));
			jewels[i].setAccY(256);
			// Bottom row: each gets the board-height offset plus a random extra height of up to
			// two blocks.
			if (i >= 56) {
				jewels[i].setDeltaY(y - RandomNum.getRandomUInt(Jewel.BLOCKSIZE * 2));
			}
		}

		// Comes after the loop because escape and fall modes put a bonus on a jewel that must
		// already exist.
		initModeVariables();

		// Runs upward from cell 55 so the cell below already has its offset; each cell starts
		// higher than the one beneath it, so the board drops in as a stack.
		for (int i = 55; i >= 0; i--) {
			jewels[i]
					.setDeltaY(jewels[i + JEWELSINROW].getDeltaY() - RandomNum.getRandomUInt(Jewel.BLOCKSIZE * 2));
		}

	}

	/**
	 * Colours: up to level 2 use 4, levels 3-4 use 5, levels 5-6 use 6, higher levels 7. The
	 * endless score target grows with the square of level plus 2, so level 1 needs 500 * 3 * 3 =
	 * 4500.
	 */
	private void initLevelVariables() {
		if (gameLevel > 6) {
			totalColors = 7;
		} else if (gameLevel > 4) {
			totalColors = 6;
		} else if (gameLevel > 2) {
			totalColors = 5;
		} else
			totalColors = 4;

		switch (gameMode) {
		case MODE_ENDLESS: {
			TIMEPERJEWEL = 0;
			progressMainFinal = 500 * (gameLevel + 2) * (gameLevel + 2);
			break;
		}
		// Higher levels get a smaller bank: level 1 gets 120000 ms and 300 ms per jewel, level 4
		// gets 100000 and 225, level 7 gets 90000 and 400, and level 8 gets 85000 and 350.
		case MODE_ACTION: {

			if (gameLevel > 6) {
				progressMainFinal = 90000 - (gameLevel - 7) * 5000;
				TIMEPERJEWEL = 400 - (gameLevel - 7) * 50;
			} else if (gameLevel > 4) {
				progressMainFinal = 100000 - (gameLevel - 5) * 10000;
				TIMEPERJEWEL = 400 - (gameLevel - 5) * 100;
			} else if (gameLevel > 2) {
				progressMainFinal = 110000 - (gameLevel - 3) * 10000;
				TIMEPERJEWEL = 300 - (gameLevel - 3) * 75;
			} else {
				progressMainFinal = 120000 - (gameLevel - 1) * 10000;
				TIMEPERJEWEL = 300 - (gameLevel - 1) * 150;
			}

			break;
		}
		// The countdown before each climb drops by 1000 ms every two levels (level 1: 10000, level
		// 2: 9000). Escape gems to destroy: 7 at level 1, 10 at levels 2-3, 13 at levels 4-5, 16
		// at levels 6-7.
		case MODE_ESCAPE: {
			maxSpecialGems = gameLevel + 4;
			TIMEPERJEWEL = 0;
			progressMainFinal = 10000 - (gameLevel / 2) * 1000;

			if (gameLevel > 6) {
				progressSecondaryFinal = gameLevel * 3 - 5;
			} else if (gameLevel > 4) {
				progressSecondaryFinal = gameLevel * 3 - 2;
			} else if (gameLevel > 2) {
				progressSecondaryFinal = gameLevel * 3 + 1;
			} else {
				progressSecondaryFinal = gameLevel * 3 + 4;
			}
			break;
		}
		// Level 1 allows 240000 ms to drop 2 gems, levels 2-3 allow 220000 ms for 3, levels 4-5
		// allow 200000 ms for 4, level 6 allows 190000 ms for 4, and level 8 allows 185000 ms for
		// 5.
		case MODE_FALL: {
			maxSpecialGems = 4;
			TIMEPERJEWEL = 0;
			if (gameLevel > 6) {
				progressMainFinal = 190000 - (gameLevel - 7) * 5000;
				progressSecondaryFinal = gameLevel - 3;
			} else if (gameLevel > 4) {
				progressMainFinal = 200000 - (gameLevel - 5) * 10000;
				progressSecondaryFinal = 4;
			} else if (gameLevel > 2) {
				progressMainFinal = 220000 - (gameLevel - 3) * 20000;
				progressSecondaryFinal = gameLevel;
			} else {
				progressMainFinal = 240000 - (gameLevel - 1) * 20000;
				progressSecondaryFinal = gameLevel + 1;
			}
			break;
		}
		// Countdown only: level 1 gets 240000 ms, levels 2-3 get 220000, levels 4-5 get 200000,
		// and levels 6-7 get 180000. The level number is also passed to Block.createBlockShape.
		case MODE_BLOCKS: {
			TIMEPERJEWEL = 0;
			if (gameLevel > 6) {
				progressMainFinal = 180000 - (gameLevel - 7) * 10000;
			} else if (gameLevel > 4) {
				progressMainFinal = 200000 - (gameLevel - 5) * 20000;
			} else if (gameLevel > 2) {
				progressMainFinal = 220000 - (gameLevel - 3) * 20000;
			} else {
				progressMainFinal = 240000 - (gameLevel - 1) * 20000;
			}
			Block.createBlockShape(gameLevel);
			break;
		}
		}

	}

	/**
	 * Sets the starting progressMain and places the first special gem. Action starts the bank half
	 * full, escape puts an escape gem in a random bottom-row cell, and fall puts a fall gem in a
	 * random top-row cell.
	 */
	private void initModeVariables() {
		switch (gameMode) {
		case MODE_ENDLESS: {
			progressMain = 0;
			break;
		}
		case MODE_ACTION: {
			progressMain = progressMainFinal / 2;
			break;
		}
		case MODE_ESCAPE: {
			progressMain = progressMainFinal;
			jewels[RandomNum.getRandomUInt(JEWELSINROW) + 56].setBonus(Jewel.BONUS_ESCAPE);
			progressSecondary = 0;
			break;
		}
		case MODE_FALL: {
			jewels[RandomNum.getRandomUInt(JEWELSINROW)].setBonus(Jewel.BONUS_FALL);
			progressSecondary = 0;
		}
		// The fall case has no break and runs on into this one, so fall mode also starts its
		// countdown at progressMainFinal.
		case MODE_BLOCKS: {
			progressMain = progressMainFinal;
			break;
		}
		}

	}

	/**
	 * Returns false only if the jewel at pos ends a run of three with the two cells above it or
	 * the two to its left; a cell whose isColorDepended is false never joins a run. For pos 18
	 * (row 2, column 2) it compares with cells 10 and 2, and with 17 and 16.
	 */
	private boolean validatePosition(int pos) {
		return !(((pos / JEWELSINROW > 1)
				&& jewels[pos].isColorDepended()
				&& (jewels[pos].getColor() == jewels[pos - JEWELSINROW].getColor())
				&& jewels[pos - JEWELSINROW].isColorDepended()
				&& (jewels[pos].getColor() == jewels[pos - 16].getColor())
				&& jewels[pos - 16].isColorDepended())
				|| ((pos % JEWELSINROW > 1)
				&& jewels[pos].isColorDepended()
				&& (jewels[pos].getColor() == jewels[pos - 1].getColor())
				&& jewels[pos - 1].isColorDepended()
				&& (jewels[pos].getColor() == jewels[pos - 2].getColor())
				&& jewels[pos - 2].isColorDepended()));
	}

	/**
	 * Works in READY, DESTROY and FALL. Without drag it moves the cursor up a row; with drag it
	 * swaps the cursor jewel with the one above, moves the cursor along and enters SWAP. The other
	 * three move methods work the same way in their own directions.
	 */
	public void moveUp() {
		if ((status == STATUS_READY) || (status == STATUS_DESTROY)
				|| (status == STATUS_FALL)) {
			if (selectorPos >= JEWELSINROW) {
				if (isDragged) {
					// Cursor at 20 with drag: swappedPos becomes 12, the jewels trade places, then
					// selectorPos becomes 12 and swappedPos 20, so the cursor stays on the moved
					// jewel and swappedPos marks the cell it came from.
					swappedPos = selectorPos - JEWELSINROW;
					swap(selectorPos, swappedPos);
					selectorPos -= JEWELSINROW;
					swappedPos += JEWELSINROW;
					setStatus(STATUS_SWAP);
				} else {
					selectorPos -= JEWELSINROW;
				}
			}
		}
	}

	public void moveDown() {
		if ((status == STATUS_READY) || (status == STATUS_DESTROY)
				|| (status == STATUS_FALL)) {
			// Cells 56..63 cannot move down.
			if (selectorPos < (JEWELSCOUNT - JEWELSINROW)) {
				if (isDragged) {
					swappedPos = selectorPos + JEWELSINROW;
					swap(selectorPos, swappedPos);
					selectorPos += JEWELSINROW;
					swappedPos -= JEWELSINROW;
					setStatus(STATUS_SWAP);
				} else {
					selectorPos += JEWELSINROW;
				}
			}
		}
	}

	public void moveLeft() {
		if ((status == STATUS_READY) || (status == STATUS_DESTROY)
				|| (status == STATUS_FALL)) {
			// The modulo test stops column 0 from moving left, which would reach the end of the
			// row above.
			if ((selectorPos % JEWELSINROW) > 0) {
				if (isDragged) {
					swappedPos = selectorPos - 1;
					swap(selectorPos, swappedPos);
					selectorPos--;
					swappedPos++;
					setStatus(STATUS_SWAP);
				} else {
					selectorPos--;
				}
			}
		}
	}

	public void moveRight() {
		if ((status == STATUS_READY) || (status == STATUS_DESTROY)
				|| (status == STATUS_FALL)) {
			// Column 7 cannot move right into the next row.
			if ((selectorPos % JEWELSINROW) < (JEWELSINROW - 1)) {
				if (isDragged) {
					swappedPos = selectorPos + 1;
					swap(selectorPos, swappedPos);
					selectorPos++;
					swappedPos--;
					setStatus(STATUS_SWAP);
				} else {
					selectorPos++;
				}
			}
		}
	}

	/**
	 * Exchanges two neighbouring jewels in the array and gives each an offset and velocity, so
	 * paint slides them from their old cells into the new ones.
	 */
	private void swap(int pos1, int pos2) {
		int dx = 0, dy = 0, vx = 0, vy = 0;
		// When pos2 is the cell above, the jewel leaving pos1 gets dy = +BLOCKSIZE and an upward
		// velocity, so after the exchange it is drawn at its old cell and slides up. The plus or
		// minus 1 cases do no row-edge check; the callers check the column.
		if (pos2 == pos1 - JEWELSINROW) {
			dy = Jewel.BLOCKSIZE;
			vy = -Jewel.MOVE_VELOCITY;
		} else if (pos2 == pos1 + JEWELSINROW) {
			dy = -Jewel.BLOCKSIZE;
			vy = Jewel.MOVE_VELOCITY;
		} else if (pos2 == pos1 - 1) {
			dx = Jewel.BLOCKSIZE;
			vx = -Jewel.MOVE_VELOCITY;
		} else if (pos2 == pos1 + 1) {
			dx = -Jewel.BLOCKSIZE;
			vx = Jewel.MOVE_VELOCITY;
		} else {
			// Any other pair, such as cells that are not neighbours, leaves the board unchanged.
			return;
		}

		jewels[pos1].setDeltaX(dx);
		jewels[pos1].setDeltaY(dy);
		jewels[pos1].setVelX(vx);
		jewels[pos1].setVelY(vy);

		// The partner gets the mirrored offset and velocity.
		jewels[pos2].setDeltaX(-dx);
		jewels[pos2].setDeltaY(-dy);
		jewels[pos2].setVelX(-vx);
		jewels[pos2].setVelY(-vy);

		// The exchange comes after the offsets are set, so each offset now belongs to its jewel's
		// new cell.
		Jewel temp = jewels[pos1];
		jewels[pos1] = jewels[pos2];
		jewels[pos2] = temp;

		if (jewels[pos1].getResource() == Jewel.RES_ROTATE) {
			jewels[pos1].startAnimation(1);
		}
		if (jewels[pos2].getResource() == Jewel.RES_ROTATE) {
			jewels[pos2].startAnimation(1);
		}

	}

	/**
	 * Drag mode toggles only in READY; dropping resets the blink so the cursor shows its first
	 * frame.
	 */
	public void DragOrDrop() {
		if (status == STATUS_READY) {
			isDragged = !isDragged;
			if (!isDragged) {
				selectorFrame = 0;
			}
		}
	}

	public void pointerPressed(int px, int py) {
		if ((status == STATUS_READY) || (status == STATUS_DESTROY)
				|| (status == STATUS_FALL)) {
			// Divides the offset from the board corner by one cell's size: with a 28-pixel cell
			// and the board at x 8, px 70 gives column (70 - 8) / 28 = 2. The y value is taken one
			// pixel higher before dividing.
			int x = (px - rectGameArea.x) / (rectGameArea.width / JEWELSINROW);
			int y = (py - 1 - rectGameArea.y)
					/ (rectGameArea.height / JEWELSINROW);
			int pointedPos = y * JEWELSINROW + x;
			// While dragging, a tap on one of the four neighbours runs the matching move method,
			// which swaps; any other tap only moves the cursor.
			if (isDragged) {
				if (selectorPos == pointedPos - 1) {
					moveRight();
				} else if (selectorPos == pointedPos + 1) {
					moveLeft();
				} else if (selectorPos == pointedPos - JEWELSINROW) {
					moveDown();
				} else if (selectorPos == pointedPos + JEWELSINROW) {
					moveUp();
				} else {
					selectorPos = pointedPos;
				}
			} else {
				selectorPos = pointedPos;
			}
			// In READY each tap turns drag on, so a first tap picks a jewel and a tap on a
			// neighbour swaps it. A swap has already changed status to SWAP, so drag is not set
			// again then.
			if (status == STATUS_READY) {
				isDragged = true;
			}
		}
	}

	public int getMode() {
		return gameMode;
	}

	public int getLevel() {
		return gameLevel;
	}

	public int getScore() {
		return score;
	}

	public int getTimeInSec() {
		return (int) (timeElapsed / 1000);
	}

	/**
	 * Gives progressMain in 256ths of its target: action level 1 starts at 60000 of 120000, which
	 * gives 128. updateStatusFall treats 256 or more as level done in endless and action.
	 */
	public int getProgresRate() {
		return (int) ((progressMain << 8) / progressMainFinal);
	}

	/**
	 * Shown as, for example, 3/7.
	 */
	public String getProgresText() {
		return Integer.toString(progressSecondary) + "/"
				+ Integer.toString(progressSecondaryFinal);
	}

	/**
	 * Becomes true only after the end animation has finished, not as soon as status turns
	 * GAMEOVER.
	 */
	public boolean isGameOver() {
		return isFinishedScreen && (status == STATUS_GAMEOVER);
	}

	public boolean isLevelDone() {
		return isFinishedScreen && (status == STATUS_LEVELDONE);
	}

	/**
	 * Per-frame step with delta in milliseconds: moves jewels, runs the handler for the current
	 * state, advances the clock in most states, then steps the effects.
	 */
	public void update(long delta) {
		if (!isFinishedScreen) {
			// Cleared each frame; the sound calls below play only while Sounds.played, or the bit
			// they test, is still zero.
			Sounds.played = 0;
			updateJewels(delta);
			// While dragging, selectorFrame cycles 0, 1, 2, 3; otherwise it stays at 0.
			if (isDragged)
				selectorFrame = ((selectorFrame + 1) % 4);
			else
				selectorFrame = 0;
			// Time runs in every state except INITLEVEL, LEVELDONE and GAMEOVER.
			switch (status) {
			case STATUS_INITLEVEL: {
				updateStatusInitLevel();
				break;
			}
			case STATUS_FALL: {
				updateStatusFall();
				updateTime(delta);
				break;
			}
			case STATUS_READY: {
				updateTime(delta);
				break;
			}
			case STATUS_SWAP: {
				updateStatusSwap();
				updateTime(delta);
				break;
			}
			case STATUS_SWAPBACK: {
				updateStatusSwapBack();
				updateTime(delta);
				break;
			}
			case STATUS_DESTROY: {
				updateStatusDestroy();
				updateTime(delta);
				break;
			}
			case STATUS_LEVELDONE:
			case STATUS_GAMEOVER: {
				updateStatusFinishLevel();
				break;
			}
			case STATUS_ESCAPESWAP: {
				updateStatusEscapeSwap();
				updateTime(delta);
				break;
			}
			}
			// Effects step only while the finished screen is not shown.
			Particles.update();
			Flame.update();
		}

	}

	/**
	 * Adds delta to play time and, in counting modes, takes it off progressMain; when that goes
	 * below zero it starts an escape climb or ends the game.
	 */
	private void updateTime(long delta) {
		// A delta of a second or more is dropped whole, so a long stall costs neither play time
		// nor countdown.
		if (delta < 1000) {
			timeElapsed += delta;
			// Endless never counts down. Escape counts only in READY, SWAP and SWAPBACK, so its
			// cascades and climbs cost no time.
			if (((gameMode == MODE_ACTION) || (gameMode == MODE_FALL)
					|| (gameMode == MODE_BLOCKS) || (gameMode == MODE_ESCAPE))
					&& ((gameMode != MODE_ESCAPE) || (status == STATUS_READY)
							|| (status == STATUS_SWAP) || (status == STATUS_SWAPBACK))) {
				progressMain -= delta;
				if (progressMain < 0) {
					if (gameMode == MODE_ESCAPE) {
						swapEscapeGems();
					} else {
						setStatus(STATUS_GAMEOVER);
					}
				}
			}
		}
	}

	/**
	 * Fixed-step update: synchro collects delta, and when it is above Jewel.UPDATEDURATION every
	 * jewel steps once and one duration is taken off. Only one step happens per call, so a large
	 * delta leaves a remainder that triggers steps on later calls.
	 */
	private void updateJewels(long delta) {
		synchro += delta;
		if (synchro > Jewel.UPDATEDURATION) {
			for (int i = 0; i < JEWELSCOUNT; i++) {
				jewels[i].update();
				if (i < JEWELSINROW) {
					// A fall gem in flight is stepped with updateFall and trails one particle from
					// its column's bottom-row cell, shifted by the gem's own offset.
					if (fallBonus[i] != null) {
						fallBonus[i].updateFall();
						Sprite sprParticles = Resources.resSprs[Resources.SPR_GAM_PARTICLES];

						Particles.createParticle(rectGameArea.x + (i % JEWELSINROW)
								* Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1)
								+ fallBonus[i].getDeltaX(), rectGameArea.y
								+ (Jewel.BLOCKSIZE * 7) + (Jewel.BLOCKSIZE >> 1)
								+ fallBonus[i].getDeltaY(), RandomNum
								.getRandomInt(8, 3), -RandomNum
								.getRandomUInt(16) - 12,
								RandomNum.getRandomInt(3),
								RandomNum.getRandomUInt(4) + 2, sprParticles,
								RandomNum.getRandomUInt(3) + 18,
								RandomNum.getRandomUInt(10) + 15, 1);
						// Once the gem is more than one and a half cells below the bottom row, it
						// bursts into five more particles and its slot is emptied.
						if (fallBonus[i].getDeltaY() > ((Jewel.BLOCKSIZE * 3) / 2)) {

							Particles.createParticle(rectGameArea.x + (i % JEWELSINROW)
									* Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaX(), rectGameArea.y
									+ (Jewel.BLOCKSIZE * 7)
									+ (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaY(), RandomNum
									.getRandomInt(8, 3), -RandomNum
									.getRandomUInt(16) - 12,
									RandomNum.getRandomInt(3),
									RandomNum.getRandomUInt(4) + 2, sprParticles,
									RandomNum.getRandomUInt(3) + 18,
									RandomNum.getRandomUInt(10) + 15, 1);
							Particles.createParticle(rectGameArea.x + (i % JEWELSINROW)
									* Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaX(), rectGameArea.y
									+ (Jewel.BLOCKSIZE * 7)
									+ (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaY(), RandomNum
									.getRandomInt(8, 3), -RandomNum
									.getRandomUInt(16) - 12,
									RandomNum.getRandomInt(3),
									RandomNum.getRandomUInt(4) + 2, sprParticles,
									RandomNum.getRandomUInt(3) + 18,
									RandomNum.getRandomUInt(10) + 15, 1);
							Particles.createParticle(rectGameArea.x + (i % JEWELSINROW)
									* Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaX(), rectGameArea.y
									+ (Jewel.BLOCKSIZE * 7)
									+ (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaY(), RandomNum
									.getRandomInt(8, 3), -RandomNum
									.getRandomUInt(16) - 12,
									RandomNum.getRandomInt(3),
									RandomNum.getRandomUInt(4) + 2, sprParticles,
									RandomNum.getRandomUInt(3) + 18,
									RandomNum.getRandomUInt(10) + 15, 1);
							Particles.createParticle(rectGameArea.x + (i % JEWELSINROW)
									* Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaX(), rectGameArea.y
									+ (Jewel.BLOCKSIZE * 7)
									+ (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaY(), RandomNum
									.getRandomInt(8, 3), -RandomNum
									.getRandomUInt(16) - 12,
									RandomNum.getRandomInt(3),
									RandomNum.getRandomUInt(4) + 2, sprParticles,
									RandomNum.getRandomUInt(3) + 18,
									RandomNum.getRandomUInt(10) + 15, 1);
							Particles.createParticle(rectGameArea.x + (i % JEWELSINROW)
									* Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaX(), rectGameArea.y
									+ (Jewel.BLOCKSIZE * 7)
									+ (Jewel.BLOCKSIZE >> 1)
									+ fallBonus[i].getDeltaY(), RandomNum
									.getRandomInt(8, 3), -RandomNum
									.getRandomUInt(16) - 12,
									RandomNum.getRandomInt(3),
									RandomNum.getRandomUInt(4) + 2, sprParticles,
									RandomNum.getRandomUInt(3) + 18,
									RandomNum.getRandomUInt(10) + 15, 1);

							fallBonus[i] = null;
						}
					}
				}
			}
			synchro -= Jewel.UPDATEDURATION;
		}

	}

	/**
	 * The top row started highest, so INITLEVEL waits until none of its jewels is moving before
	 * entering READY.
	 */
	private void updateStatusInitLevel() {
		for (int i = 0; i < JEWELSINROW; i++) {
			if (jewels[i].isMoving()) {
				return;
			}
		}
		setStatus(STATUS_READY);
	}

	/**
	 * setStatus sent every jewel falling when LEVELDONE or GAMEOVER was entered; this waits until
	 * each top-row jewel's offset is at least one full board height before showing the finished
	 * screen.
	 */
	private void updateStatusFinishLevel() {
		for (int i = 0; i < JEWELSINROW; i++) {
			if (jewels[i].getDeltaY() < Jewel.BLOCKSIZE * JEWELSINROW) {
				return;
			}
		}
		isFinishedScreen = true;
	}

	/**
	 * When the moved jewel stops, drops drag and checks both swapped cells. destroyPosition sets
	 * DESTROY on any match; if status is still SWAP there was none, so the same swap runs again to
	 * slide the pair back, the two positions trade values and SWAPBACK waits for the return.
	 */
	private void updateStatusSwap() {
		if (!jewels[selectorPos].isMoving()) {
			isDragged = false;
			destroyPosition(selectorPos);
			destroyPosition(swappedPos);
			if (status == STATUS_SWAP) {
				swap(selectorPos, swappedPos);

				int back = selectorPos;
				selectorPos = swappedPos;
				swappedPos = back;
				setStatus(STATUS_SWAPBACK);
			} else {
				// Status is DESTROY here; the destroy sound plays only while Sounds.played is
				// zero.
				if (Sounds.played == 0) {
					SoundManager
							.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_DESTROY],
									0.8f);
				}
			}
		}
	}

	/**
	 * Waits for the escape climb started by swapEscapeGems to finish, then checks the moved cells
	 * for matches.
	 */
	private void updateStatusEscapeSwap() {
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if (jewels[i].getBonus() == Jewel.BONUS_ESCAPE) {
				// An escape gem more than 30 pixels above its cell is one that swapEscapeGems shot
				// out of the top row, so the game ends.
				if (jewels[i].getDeltaY() < -30) {
					setStatus(STATUS_GAMEOVER);
					return;
				}
				// Any escape gem still sliding means the climb is not over.
				if (jewels[i].getDeltaY() != 0) {
					return;
				}
			}
		}

		// set status back to ready after swap is finished
		for (int i = 0; i < JEWELSCOUNT; i++) {
			// Each settled escape gem and the cell below it, which now holds the jewel it traded
			// places with, are checked for new matches.
			if (jewels[i].getBonus() == Jewel.BONUS_ESCAPE) {
				destroyPosition(i);
				if (i < 56) {
					destroyPosition(i + JEWELSINROW);
				}
			}
		}
		// A match has already moved status to DESTROY; only without one does play go back to
		// READY.
		if (status == STATUS_ESCAPESWAP) {
			setStatus(STATUS_READY);
		}

	}

	/**
	 * Resolves matches through one cell after a player swap and awards bonuses. Runs of 3 or more
	 * destroy, a cross gives BONUS_CROSS, a run of 5 gives BONUS_SPECTRUM, and a run of 4 gives
	 * BONUS_BOMB.
	 */
	private void destroyPosition(int pos) {
		// destroy horizontally
		int leftpos = getLeftBoundColorBlock(pos);
		// leftpos is the left end of the run through pos, so hsize covers the whole run: with
		// cells 16..20 the same colour and pos 18, leftpos is 16 and hsize 5.
		int hsize = getHSizeOfColorBlock(leftpos);
		if (hsize > 2) {
			destroyBlockHorizontally(leftpos, hsize);
			setStatus(STATUS_DESTROY);
		}

		// destroy vertically
		int toppos = getTopBoundColorPosition(pos);
		// Same for the vertical run through pos, counted down from its top end.
		int vsize = getVSizeOfColorBlock(toppos);
		if (vsize > 2) {
			destroyBlockVertically(toppos, vsize);
			setStatus(STATUS_DESTROY);
		}

		// destroy jewel
		if (jewels[pos].getBonus() == Jewel.BONUS_SPECTRUM) {
			destroyJewelOnPosition(pos);
			setStatus(STATUS_DESTROY);
		}

		// set bonus jewels
		if ((hsize > 2) && (vsize > 2)) {
			if ((Sounds.played & 1) == 0) {
				SoundManager
						.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_BONUS]);
			}
			jewels[pos].setBonus(Jewel.BONUS_CROSS);
			addScoreAndTime(3);

			if (hsize > 4) {
				// A horizontal run of 5 or more puts the spectrum on the cell left of the
				// crossing.
				jewels[pos - 1].setBonus(Jewel.BONUS_SPECTRUM);
				addScoreAndTime(4);
			} else if (hsize > 3) {
				// Places the extra bonus on a neighbour on the horizontal run side, not on the
				// crossing cell, which already holds BONUS_CROSS.
				if (leftpos < pos - 1) {
					jewels[pos - 1].setBonus(Jewel.BONUS_BOMB);
				} else {
					jewels[pos + 1].setBonus(Jewel.BONUS_BOMB);
				}
				addScoreAndTime(2);
			}

			if (vsize > 4) {
				// The vertical extra bonus goes to the top end of the vertical run: a run of 4
				// starting at cell 10 puts the bomb on cell 10.
				jewels[toppos].setBonus(Jewel.BONUS_SPECTRUM);
				addScoreAndTime(4);
			} else if (vsize > 3) {
				jewels[toppos].setBonus(Jewel.BONUS_BOMB);
				addScoreAndTime(2);
			}
		} else if (hsize > 4) {
			// A single run of 5 or more, horizontal or vertical, turns the swapped cell into a
			// spectrum; a single run of 4 makes it a bomb. A run of 3 gets no bonus, only the
			// per-cell scores.
			if ((Sounds.played & 1) == 0) {
				SoundManager
						.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_BONUS]);
			}
			jewels[pos].setBonus(Jewel.BONUS_SPECTRUM);
			addScoreAndTime(4);
		} else if (vsize > 4) {
			if ((Sounds.played & 1) == 0) {
				SoundManager
						.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_BONUS]);
			}
			jewels[pos].setBonus(Jewel.BONUS_SPECTRUM);
			addScoreAndTime(4);

		} else if (hsize > 3) {
			if ((Sounds.played & 1) == 0) {
				SoundManager
						.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_BONUS]);
			}
			jewels[pos].setBonus(Jewel.BONUS_BOMB);
			addScoreAndTime(2);

		} else if (vsize > 3) {
			if ((Sounds.played & 1) == 0) {
				SoundManager
						.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_BONUS]);
			}
			jewels[pos].setBonus(Jewel.BONUS_BOMB);
			addScoreAndTime(2);
		}
	}

	/**
	 * Walks left from pos while the neighbour is colour-dependent and the same colour, stopping at
	 * column 0; a jewel that is not colour-dependent returns pos itself. With cells 16..18 red and
	 * pos 18 it returns 16.
	 */
	private int getLeftBoundColorBlock(int pos) {
		if (jewels[pos].isColorDepended()) {
			while (((pos % JEWELSINROW) > 0)
					&& (jewels[pos - 1].isColorDepended() && (jewels[pos]
							.getColor() == jewels[pos - 1].getColor()))) {
				pos--;
			}
		}
		return pos;
	}

	/**
	 * Same walk upward, stopping at row 0.
	 */
	private int getTopBoundColorPosition(int pos) {
		if (jewels[pos].isColorDepended()) {
			while (((pos / JEWELSINROW) > 0)
					&& (jewels[pos - JEWELSINROW].isColorDepended() && (jewels[pos]
							.getColor() == jewels[pos - JEWELSINROW].getColor()))) {
				pos -= JEWELSINROW;
			}
		}
		return pos;
	}

	/**
	 * Counts pos plus the same-coloured, colour-dependent cells to its right, stopping at column
	 * 7. Callers pass the left end so the count covers the whole run, and a jewel that is not
	 * colour-dependent counts as a run of 1.
	 */
	private int getHSizeOfColorBlock(int pos) {
		int size = 1;
		if (jewels[pos].isColorDepended()) {
			for (int i = pos; ((i % JEWELSINROW) < (JEWELSINROW - 1))
					&& jewels[i + 1].isColorDepended()
					&& (jewels[i].getColor() == jewels[i + 1].getColor()); i++) {
				size++;
			}
		}
		return size;
	}

	/**
	 * Same count downward, stopping at row 7.
	 */
	private int getVSizeOfColorBlock(int pos) {
		int size = 1;
		if (jewels[pos].isColorDepended()) {
			for (int i = pos; ((i / JEWELSINROW) < (JEWELSINROW - 1))
					&& jewels[i + JEWELSINROW].isColorDepended()
					&& (jewels[i].getColor() == jewels[i + JEWELSINROW]
							.getColor()); i += JEWELSINROW) {
				size++;
			}
		}
		return size;
	}

	/**
	 * The run never crosses a row end, because getHSizeOfColorBlock stops at column 7.
	 */
	private void destroyBlockHorizontally(int pos, int size) {
		for (int i = pos; i < (pos + size); i++) {
			destroyJewelOnPosition(i);
		}
	}

	/**
	 * Steps one row per cell: toppos 10 with size 3 destroys cells 10, 18 and 26.
	 */
	private void destroyBlockVertically(int pos, int size) {
		for (int i = pos; i < pos + (size * JEWELSINROW); i += JEWELSINROW) {
			destroyJewelOnPosition(i);
		}
	}

	/**
	 * Marks a cell destroyed, scores it, and fires its bonus. The RES_FADE check stops a cell
	 * from being scored twice. It also stops endless recursion when bonuses destroy each other.
	 */
	private void destroyJewelOnPosition(int pos) {
		// Block.destroy and one score award happen once for each cell.
		if (jewels[pos].getResource() != Jewel.RES_FADE) {
			Block.destroy(pos);
			addScoreAndTime(1);
			jewels[pos].setResource(Jewel.RES_FADE);
			jewels[pos].startAnimation(1);
			// Five particles burst from the cell centre; the sprite frame is the jewel colour
			// times 3 plus a random value from getRandomUInt(3), so each colour uses its own group
			// of three frames.
			Sprite sprParticles = Resources.resSprs[Resources.SPR_GAM_PARTICLES];
			Particles.createParticle(rectGameArea.x + (pos % JEWELSINROW)
					* Jewel.BLOCKSIZE + Jewel.BLOCKSIZE / 2, rectGameArea.y
					+ (pos / JEWELSINROW) * Jewel.BLOCKSIZE + Jewel.BLOCKSIZE / 2,
					RandomNum.getRandomInt(8, 3),
					-RandomNum.getRandomUInt(16) - 12,
					RandomNum.getRandomInt(3), RandomNum.getRandomUInt(4) + 2,
					sprParticles,
					jewels[pos].getColor() * 3
							+ RandomNum.getRandomUInt(3),
					RandomNum.getRandomUInt(10) + 15, 0);
			Particles
					.createParticle(rectGameArea.x + (pos % JEWELSINROW)
							* Jewel.BLOCKSIZE + Jewel.BLOCKSIZE / 2,
							rectGameArea.y + (pos / JEWELSINROW) * Jewel.BLOCKSIZE
									+ Jewel.BLOCKSIZE / 2,
							RandomNum.getRandomInt(8, 3),
							-RandomNum.getRandomUInt(16) - 12,
							RandomNum.getRandomInt(3),
							RandomNum.getRandomUInt(4) + 2,
							sprParticles,
							jewels[pos].getColor() * 3
									+ RandomNum.getRandomUInt(3), RandomNum
									.getRandomUInt(10)
									+ 15, 0);
			Particles
					.createParticle(rectGameArea.x + (pos % JEWELSINROW)
							* Jewel.BLOCKSIZE + Jewel.BLOCKSIZE / 2,
							rectGameArea.y + (pos / JEWELSINROW) * Jewel.BLOCKSIZE
									+ Jewel.BLOCKSIZE / 2,
							RandomNum.getRandomInt(8, 3),
							-RandomNum.getRandomUInt(16) - 12,
							RandomNum.getRandomInt(3),
							RandomNum.getRandomUInt(4) + 2,
							sprParticles,
							jewels[pos].getColor() * 3
									+ RandomNum.getRandomUInt(3), RandomNum
									.getRandomUInt(10)
									+ 15, 0);
			Particles
					.createParticle(rectGameArea.x + (pos % JEWELSINROW)
							* Jewel.BLOCKSIZE + Jewel.BLOCKSIZE / 2,
							rectGameArea.y + (pos / JEWELSINROW) * Jewel.BLOCKSIZE
									+ Jewel.BLOCKSIZE / 2,
							RandomNum.getRandomInt(8, 3),
							-RandomNum.getRandomUInt(16) - 12,
							RandomNum.getRandomInt(3),
							RandomNum.getRandomUInt(4) + 2,
							sprParticles,
							jewels[pos].getColor() * 3
									+ RandomNum.getRandomUInt(3), RandomNum
									.getRandomUInt(10)
									+ 15, 0);
			Particles
					.createParticle(rectGameArea.x + (pos % JEWELSINROW)
							* Jewel.BLOCKSIZE + Jewel.BLOCKSIZE / 2,
							rectGameArea.y + (pos / JEWELSINROW) * Jewel.BLOCKSIZE
									+ Jewel.BLOCKSIZE / 2,
							RandomNum.getRandomInt(8, 3),
							-RandomNum.getRandomUInt(16) - 12,
							RandomNum.getRandomInt(3),
							RandomNum.getRandomUInt(4) + 2,
							sprParticles,
							jewels[pos].getColor() * 3
									+ RandomNum.getRandomUInt(3), RandomNum
									.getRandomUInt(10)
									+ 15, 0);

			// BONUS_BOMB destroys the eight surrounding cells, each with its edge checked, then
			// pushes the outer ring away.
			if (jewels[pos].getBonus() == Jewel.BONUS_BOMB) {
				if ((Sounds.played & 8) == 0) {
					SoundManager
							.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_EXPLODE]);
				}

				// Column and row tests keep each neighbour on the board, so for pos 0 only cells
				// 1, 9 and 8 are hit. Each neighbour goes through destroyJewelOnPosition, so
				// bonuses on those cells fire in turn.
				if ((pos % JEWELSINROW) > 0) {
					destroyJewelOnPosition(pos - 1);
					Flame.setFlame(pos - 1);
					// handle top left
					if ((pos / JEWELSINROW) > 0) {
						destroyJewelOnPosition(pos - JEWELSINROW - 1);
						Flame.setFlame(pos - JEWELSINROW - 1);
					}
					// handle bottom left
					if ((pos / JEWELSINROW) < 7) {
						destroyJewelOnPosition(pos + JEWELSINROW - 1);
						Flame.setFlame(pos + JEWELSINROW - 1);
					}
				}

				if ((pos % JEWELSINROW) < 7) {
					destroyJewelOnPosition(pos + 1);
					Flame.setFlame(pos + 1);
					// handle top right
					if ((pos / JEWELSINROW) > 0) {
						destroyJewelOnPosition(pos - JEWELSINROW + 1);
						Flame.setFlame(pos - JEWELSINROW + 1);
					}
					// handle bottom right
					if ((pos / JEWELSINROW) < 7) {
						destroyJewelOnPosition(pos + JEWELSINROW + 1);
						Flame.setFlame(pos + JEWELSINROW + 1);
					}
				}

				// handle top
				if ((pos / JEWELSINROW) > 0) {
					destroyJewelOnPosition(pos - JEWELSINROW);
					Flame.setFlame(pos - JEWELSINROW);
				}

				// handle bottom
				if ((pos / JEWELSINROW) < 7) {
					destroyJewelOnPosition(pos + JEWELSINROW);
					Flame.setFlame(pos + JEWELSINROW);
				}
				// Returns here, so a bomb jewel never runs the cross or spectrum branches.
				setExplosionMove(pos);
				return;
			}

			// BONUS_CROSS clears its whole column and row.
			if (jewels[pos].getBonus() == Jewel.BONUS_CROSS) {
				if ((Sounds.played & 2) == 0) {
					SoundManager
							.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_CROSS]);
				}
				// Walks the column from its top cell in steps of 8, then the row from its first
				// cell; the cell at pos is already fading, so the RES_FADE check skips it.
				for (int i = pos % JEWELSINROW; i < JEWELSCOUNT; i += JEWELSINROW) {
					destroyJewelOnPosition(i);
					Flame.setFlame(i);
				}
				for (int i = (pos / JEWELSINROW) * JEWELSINROW; i < (pos
						/ JEWELSINROW + 1)
						* JEWELSINROW; i++) {
					destroyJewelOnPosition(i);
					Flame.setFlame(i);
				}
				return;
			}

			// BONUS_SPECTRUM clears every jewel of one colour.
			if (jewels[pos].getBonus() == Jewel.BONUS_SPECTRUM) {
				if ((Sounds.played & 16) == 0) {
					SoundManager
							.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_SPECTRUM]);
				}
				// Two BONUS_SPECTRUM jewels swapped together clear the whole board.
				if ((pos == selectorPos) || (pos == swappedPos)) {
					if ((jewels[selectorPos].getBonus() == Jewel.BONUS_SPECTRUM)
							&& (jewels[swappedPos].getBonus() == Jewel.BONUS_SPECTRUM)) {
						for (int i = 0; i < JEWELSCOUNT; i++) {
							destroyJewelOnPosition(i);
						}
						return;
					}
				}

				// Colour to clear: the swap partner's colour when pos is one of the swapped cells,
				// else the colour of an escape gem directly above, else a random colour.
				int color;
				if (pos == selectorPos
						&& jewels[swappedPos].isColorDepended()) {
					color = jewels[swappedPos].getColor();
				} else if (pos == swappedPos
						&& jewels[selectorPos].isColorDepended()) {
					color = jewels[selectorPos].getColor();
				} else if (pos >= JEWELSINROW
						&& jewels[pos - JEWELSINROW].getBonus() == Jewel.BONUS_ESCAPE) {
					color = jewels[pos - JEWELSINROW].getColor();
				} else {
					color = RandomNum.getRandomUInt(totalColors);
				}

				// Only the first spectrum in a chain sets the storm's start point; later ones add
				// points to the same storm.
				if (Storm.getCount() == 0) {
					Storm.reset(pos);
				}

				// Each destroyed cell becomes the start of the next search, so Storm.addPoint gets
				// the cells hop by hop from nearest to nearest. getNearestOf looks at most seven
				// cells away, so the sweep after it catches any that are left.
				int startpos = pos;
				do {
					startpos = getNearestOf(startpos, color);
					if (startpos == -1) {
						break;
					} else {
						destroyJewelOnPosition(startpos);
						Storm.addPoint(startpos);
					}
				} while (startpos != -1);
				for (int i = 0; i < JEWELSCOUNT; i++) {
					if ((jewels[i].getColor() == color)
							&& jewels[i].isColorDepended()
							&& (jewels[i].getResource() != Jewel.RES_FADE)) {
						destroyJewelOnPosition(i);
						Storm.addPoint(i);
					}
				}
				return;
			}

			// A destroyed escape gem counts toward the level goal.
			if (jewels[pos].getBonus() == Jewel.BONUS_ESCAPE) {
				progressSecondary++;
			}
		}
	}

	/**
	 * Pushes the two rings of cells around a bomb outward, giving each an offset, a velocity away
	 * from pos and an acceleration that pulls it back.
	 */
	private void setExplosionMove(int pos) {
		int velleft, velright;
		// Speeds scale with the area width against 240: a 240-pixel area gives velocity 1024 and
		// acceleration 256, and other widths scale in proportion.
		velleft = velright = rectGameArea.width * 4 * 256 / 240;
		int accleft, accright;
		accleft = accright = rectGameArea.width * 256 / 240;
		// Ring 1 is the eight cells around pos and ring 2 the sixteen around that. posleft is the
		// ring's top-left corner index and posright its bottom-right one, and ring 2 gets half the
		// speed.
		for (int i = 1; i < 3; i++) {
			int posleft = pos - (i * JEWELSINROW) - i;
			int posright = pos + (i * JEWELSINROW) + i;
			// Each j visits one cell on each ring edge: top (posleft + j), left (posleft + j * 8),
			// bottom (posright - j) and right (posright - j * 8). shift adds a sideways share by
			// the cell's distance from the edge's middle. Corners lie on two edges, and the later
			// edge's values win.
			for (int j = 0; j <= i * 2; j++) {
				// The row test drops indexes that wrapped into another row: around cell 15 the top
				// edge would reach cell 8, which is on row 1, so it is skipped.
				if ((posleft + j >= 0) && (posleft + j < JEWELSCOUNT)
						&& ((posleft + j) / JEWELSINROW == (pos / JEWELSINROW)
								- i)) {
					jewels[posleft + j].setDeltaY(-1);
					jewels[posleft + j].setVelY(-velleft / i);
					jewels[posleft + j].setAccY(accleft / i);
					int shift = j - i;
					jewels[posleft + j].setDeltaX(shift);
					jewels[posleft + j].setVelX(shift * velleft / i);
					jewels[posleft + j].setAccX(-shift * accleft / i);
				}
				// Java division truncates toward zero, so a negative posleft would count as row 0;
				// subtracting 1 keeps the test right. Around cell 3, posleft is -6 and the left
				// edge at j = 1 is cell 2 on row 0, which passes.
				if ((posleft + j * JEWELSINROW >= 0)
						&& (posleft + j * JEWELSINROW < JEWELSCOUNT)
						&& (((posleft / JEWELSINROW) + j - ((posleft < 0) ? 1
								: 0)) == ((pos / JEWELSINROW) - i + j))) {
					jewels[posleft + j * JEWELSINROW].setDeltaX(-1);
					jewels[posleft + j * JEWELSINROW].setVelX(-velleft / i);
					jewels[posleft + j * JEWELSINROW].setAccX(accleft / i);
					int shift = j - i;
					jewels[posleft + j * JEWELSINROW].setDeltaY(shift);
					jewels[posleft + j * JEWELSINROW].setVelY(shift * velleft
							/ i);
					jewels[posleft + j * JEWELSINROW].setAccY(-shift * accleft
							/ i);
				}
				// Bottom edge, mirroring the top edge with the opposite signs.
				if ((posright - j >= 0) && (posright - j < JEWELSCOUNT)
						&& ((posright - j) / JEWELSINROW == (pos / JEWELSINROW)
								+ i)) {
					jewels[posright - j].setDeltaY(1);
					jewels[posright - j].setVelY(velright / i);
					jewels[posright - j].setAccY(-accright / i);
					int shift = i - j;
					jewels[posright - j].setDeltaX(shift);
					jewels[posright - j].setVelX(shift * velright / i);
					jewels[posright - j].setAccX(-shift * accright / i);
				}
				if ((posright - j * JEWELSINROW >= 0)
						&& (posright - j * JEWELSINROW < JEWELSCOUNT)
						&& (((posright >= JEWELSCOUNT) ? 1 : 0)
								+ (posright / JEWELSINROW - j)) == ((pos / JEWELSINROW)
								+ i - j)) {
					jewels[posright - j * JEWELSINROW].setDeltaX(1);
					jewels[posright - j * JEWELSINROW].setVelX(velright / i);
					jewels[posright - j * JEWELSINROW].setAccX(-accright / i);
					int shift = i - j;
					jewels[posright - j * JEWELSINROW].setDeltaY(shift);
					jewels[posright - j * JEWELSINROW].setVelY(shift * velright
							/ i);
					jewels[posright - j * JEWELSINROW].setAccY(-shift
							* accright / i);
				}
			}
		}
	}

	/**
	 * Searches outward for distance i from 1 to 7. For each i it scans the columns from i left to
	 * i right in the row i above, in pos's own row, then in the row i below. It returns the first
	 * colour-dependent jewel of that colour that is not fading, or -1.
	 */
	private int getNearestOf(int pos, int color) {
		for (int i = 1; i < JEWELSINROW; i++) {
			for (int k = pos - i - (i * JEWELSINROW); k <= pos + i
					- (i * JEWELSINROW); k++) {
				if ((k >= 0) && (k < JEWELSCOUNT)) {
					if ((jewels[k].getColor() == color)
							&& jewels[k].isColorDepended()
							&& (jewels[k].getResource() != Jewel.RES_FADE)) {
						return k;
					}
				}
			}
			for (int k = pos - i; k <= pos + i; k++) {
				if ((k >= 0) && (k < JEWELSCOUNT)) {
					if ((jewels[k].getColor() == color)
							&& jewels[k].isColorDepended()
							&& (jewels[k].getResource() != Jewel.RES_FADE)) {
						return k;
					}
				}
			}
			for (int k = pos - i + (i * JEWELSINROW); k <= pos + i
					+ (i * JEWELSINROW); k++) {
				if ((k >= 0) && (k < JEWELSCOUNT)) {
					if ((jewels[k].getColor() == color)
							&& jewels[k].isColorDepended()
							&& (jewels[k].getResource() != Jewel.RES_FADE)) {
						return k;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Play resumes when the jewel at the cursor, now back in place, has stopped.
	 */
	private void updateStatusSwapBack() {
		if (!jewels[selectorPos].isMoving()) {
			setStatus(STATUS_READY);
		}
	}

	/**
	 * Once the top row has stopped falling, rescans the board; any new match moves status to
	 * DESTROY and the cascade goes on.
	 */
	private void updateStatusFall() {
		for (int i = 0; i < JEWELSINROW; i++) {
			if (jewels[i].isMoving()) {
				return;
			}
		}

		destroyJewels();

		// Still FALL means the board has settled: check the mode's level end, else go back to
		// READY; in escape mode the escape gems first climb once per move.
		if (status == STATUS_FALL) {
			if ((gameMode == MODE_ACTION) || (gameMode == MODE_ENDLESS)) {
				if (getProgresRate() >= 256) {
					setStatus(STATUS_LEVELDONE);
				} else {
					setStatus(STATUS_READY);
				}
			} else if (gameMode == MODE_ESCAPE) {
				if (progressSecondary >= progressSecondaryFinal) {
					setStatus(STATUS_LEVELDONE);
				} else {
					if (allowEscapeSwap) {
						swapEscapeGems();
					} else {
						setStatus(STATUS_READY);
					}
				}
			} else if (gameMode == MODE_FALL) {
				if (progressSecondary >= progressSecondaryFinal) {
					setStatus(STATUS_LEVELDONE);
				} else {
					setStatus(STATUS_READY);
				}
			} else if (gameMode == MODE_BLOCKS) {
				if (Block.count() > 0) {
					setStatus(STATUS_READY);
				} else {
					setStatus(STATUS_LEVELDONE);
				}
			}
		} else {
			// The cascade sound rises with the chain: multiplicator 3 gives rate 1.1, and from 12
			// on the rate stays at 2.
			float frate = (float) (0.8 + 0.1 * multiplicator);
			if (frate > 2) {
				frate = 2;
			}
			if (Sounds.played == 0) {
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_DESTROY], frate);
			}
		}
	}

	/**
	 * Restarts the escape countdown, moves each escape gem up one row, and may add a new escape
	 * gem at the bottom.
	 */
	private void swapEscapeGems() {
		allowEscapeSwap = false;

		// restart the countdown
		progressMain = progressMainFinal;

		// swap in first row
		for (int i = 0; i < JEWELSINROW; i++) {
			// An escape gem already in the top row is shot upward fast (MOVE_VELOCITY shifted left
			// by 8); updateStatusEscapeSwap sees it leave and ends the game.
			if (jewels[i].getBonus() == Jewel.BONUS_ESCAPE) {
				jewels[i].setDeltaY(-1);
				jewels[i].setVelY(-(Jewel.MOVE_VELOCITY << 8));
				setStatus(STATUS_ESCAPESWAP);
			}
		}
		// swap rest
		for (int i = JEWELSINROW; i < JEWELSCOUNT; i++) {
			// Any other escape gem trades places with the jewel above unless that one is also an
			// escape gem. The loop runs downward through the board, so a gem moved up to i - 8 is
			// not met again and climbs only one row.
			if ((jewels[i].getBonus() == Jewel.BONUS_ESCAPE)
					&& (jewels[i - JEWELSINROW].getBonus() != Jewel.BONUS_ESCAPE)) {

				Jewel temp = jewels[i];
				temp.setDeltaY(Jewel.BLOCKSIZE);
				temp.setVelY(-Jewel.MOVE_VELOCITY);
				jewels[i] = jewels[i - JEWELSINROW];
				jewels[i].setDeltaY(-Jewel.BLOCKSIZE);
				jewels[i].setVelY(Jewel.MOVE_VELOCITY);
				jewels[i - JEWELSINROW] = temp;

				setStatus(STATUS_ESCAPESWAP);
			}
		}

		int escapeCountOnScreen = 0;
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if (jewels[i].getBonus() == Jewel.BONUS_ESCAPE) {
				escapeCountOnScreen++;
			}
		}

		// set special gems
		int p = RandomNum.getRandomUInt(100);
		// The spawn chance is the share of free slots: maxSpecialGems 5 with 2 gems on screen
		// gives 60 %. The new gem goes to a random bottom-row cell, moving right and wrapping
		// within the row to find one without a bonus; after eight tries it uses the cell it
		// stopped at.
		if (p < ((maxSpecialGems - escapeCountOnScreen) * 100)
				/ (maxSpecialGems)) {
			int i = RandomNum.getRandomUInt(JEWELSINROW) + 56;
			int tries = 0;
			while ((tries < JEWELSINROW) && (jewels[i].getBonus() != Jewel.BONUS_NONE)) {
				i++;
				if (i >= JEWELSCOUNT) {
					i -= JEWELSINROW;
				}
				tries++;
			}
			jewels[i].setBonus(Jewel.BONUS_ESCAPE);
		}
	}

	/**
	 * Sends a Fall-mode gem off the bottom row into its column's fallBonus slot. The new jewel
	 * left behind is marked RES_FADEFALL, so updateStatusDestroy refills the column.
	 */
	private void setFadeFall(int position) {
		jewels[position].setResource(Jewel.RES_FADEFALL);
		jewels[position].startAnimation(-1);
		// Horizontal speed aims the gem toward the x position at the soft-key sprite's width.
		int velx = Resources.resSprs[Resources.SPR_MNU_FK].getWidth()
				- rectGameArea.x - ((position % JEWELSINROW) * Jewel.BLOCKSIZE);
		jewels[position].setVelX(velx << 3);
		// Launches the gem upward and pulls it back down: with a 240-pixel area, velocity -3840
		// and acceleration 256.
		jewels[position].setVelY(-rectGameArea.width * 15 * 256 / 240);
		jewels[position].setAccY(rectGameArea.width * 256 / 240);
		// From here on the flying gem lives only in fallBonus; updateJewels moves it and paint
		// draws it over the column's bottom cell.
		fallBonus[position % JEWELSINROW] = jewels[position];
		jewels[position] = new Jewel();
		jewels[position].setResource(Jewel.RES_FADEFALL);

		setStatus(STATUS_DESTROY);
		// Each dropped fall gem counts toward the level goal here.
		progressSecondary++;
	}

	/**
	 * Scans every cell after a fall. Bottom-row fall gems leave the board, and each run is
	 * destroyed and its bonus placed, so every new match sets DESTROY.
	 */
	private void destroyJewels() {
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if ((i >= 56) && (jewels[i].getBonus() == Jewel.BONUS_FALL)) {
				setFadeFall(i);
			} else {
				// destroy horizontally
				int leftpos = getLeftBoundColorBlock(i);
				int hsize = getHSizeOfColorBlock(leftpos);

				// destroy vertically
				int toppos = getTopBoundColorPosition(i);
				int vsize = getVSizeOfColorBlock(toppos);

				// A cell on both a horizontal and a vertical run gets the cross, and both runs are
				// destroyed at once.
				if ((hsize > 2) && (vsize > 2)) {
					destroyBlockHorizontally(leftpos, hsize);
					destroyBlockVertically(toppos, vsize);
					jewels[i].setBonus(Jewel.BONUS_CROSS);
					addScoreAndTime(3);
					setStatus(STATUS_DESTROY);
				} else if ((hsize > 2) && (i == leftpos + hsize - 1)) {
					// A horizontal run is handled once, at its right end, which gets any bonus:
					// cells 40..43 of one colour are handled at 43, which becomes a bomb. If the
					// run is already fading from a cross met earlier in the scan, only the bonus
					// is set.
					if (jewels[i].getResource() != Jewel.RES_FADE) {
						destroyBlockHorizontally(leftpos, hsize);
					}
					if (hsize > 4) {
						jewels[i].setBonus(Jewel.BONUS_SPECTRUM);
						addScoreAndTime(4);
					} else if (hsize > 3) {
						jewels[i].setBonus(Jewel.BONUS_BOMB);
						addScoreAndTime(2);
					}
					setStatus(STATUS_DESTROY);
				} else if ((vsize > 2) && (i == toppos + ((vsize - 1) * JEWELSINROW))) {
					// A vertical run is handled at its bottom cell, but its bonus goes to the top
					// cell, toppos.
					if (jewels[i].getResource() != Jewel.RES_FADE) {
						destroyBlockVertically(toppos, vsize);
					}
					if (vsize > 4) {
						jewels[toppos].setBonus(Jewel.BONUS_SPECTRUM);
						addScoreAndTime(4);
					} else if (vsize > 3) {
						jewels[toppos].setBonus(Jewel.BONUS_BOMB);
						addScoreAndTime(2);
					}
					setStatus(STATUS_DESTROY);
				}
			}
		}
	}

	private void updateStatusDestroy() {
		int fallColumn = -1;
		int fallCountOnScreen = 0;
		// Waits while any fading jewel still has animation repeats left.
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if (jewels[i].getResource() == Jewel.RES_FADE
					&& jewels[i].getAnimationRepeats() != 0) {
				return;
			}
		}
		// Scans in increasing index order, upper rows first. With cells 10 and 18 of one column
		// both spent, handling 10 first leaves 18 spent for a later step. The reverse order would
		// shift the spent jewel from 10 into 18 after 18 was passed.
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if (jewels[i].getBonus() == Jewel.BONUS_FALL) {
				fallCountOnScreen++;
			}
			if ((jewels[i].getResource() == Jewel.RES_FADEFALL)
					|| ((jewels[i].getResource() == Jewel.RES_FADE) && (jewels[i]
							.getAnimationRepeats() == 0))) {
				leachJewelOnTop(i);
				// The first spent cell switches to FALL, clears the storm and raises the
				// multiplier; in fall mode its column is kept for a possible new fall gem.
				if (status != STATUS_FALL) {
					if (gameMode == MODE_FALL) {
						fallColumn = i % JEWELSINROW;
					}
					Storm.reset(0);
					setStatus(STATUS_FALL);
					multiplicator++;
				}
			}
		}

		// A new fall gem lands in that column's top cell with a chance equal to the share of free
		// slots: maxSpecialGems 4 with one on screen gives 75 %.
		if (fallColumn >= 0) {
			int p = RandomNum.getRandomUInt(100);
			if (p < ((maxSpecialGems - fallCountOnScreen) * 100)
					/ (maxSpecialGems)) {
				jewels[fallColumn].setBonus(Jewel.BONUS_FALL);
			}
		}
	}

	/**
	 * Removes the spent jewel at pos by moving every jewel above it one row down, then reuses the
	 * spent object as a fresh random jewel at the top of the column.
	 */
	private void leachJewelOnTop(int pos) {
		Jewel temp = jewels[pos];
		for (int i = pos; i >= JEWELSINROW; i -= JEWELSINROW) {
			jewels[i] = jewels[i - JEWELSINROW];
			int y = jewels[i].getDeltaY();
			// Each moved jewel keeps its drawn position: its offset is lowered by one block to
			// match its new cell, and it then falls into place.
			jewels[i].setDeltaY(y - Jewel.BLOCKSIZE);
			jewels[i].setVelY(Jewel.MOVE_VELOCITY);
			jewels[i].setAccY(128);
		}
		jewels[pos % JEWELSINROW] = temp;
		temp.reset();
		temp.setColor(RandomNum.getRandomUInt(totalColors));
		// The new top jewel starts at least one block above the area and never below the jewel now
		// under it: if that one is at -60, the new one also starts at -60.
		int y = jewels[(pos % JEWELSINROW) + JEWELSINROW].getDeltaY();
		if (y > -Jewel.BLOCKSIZE) {
			y = -Jewel.BLOCKSIZE;
		}
		temp.setDeltaY(y);
		temp.setVelY(Jewel.MOVE_VELOCITY);
		temp.setAccY(128);
	}

	/**
	 * The award works out to multi * gameLevel * (multiplicator + 4): one jewel at level 2 with
	 * multiplicator 1 gives 10, and a cross (multi 3) at level 1 with multiplicator 3 gives 21.
	 * Action adds TIMEPERJEWEL * multi * multiplicator milliseconds to its bank.
	 */
	private void addScoreAndTime(int multi) {
		int scoretoadd = (((multi * 2 * SCOREPERJEWEL * multiplicator * gameLevel) + (multi
				* 8 * SCOREPERJEWEL * gameLevel)) / 10);
		score += scoretoadd;
		if (gameMode == MODE_ENDLESS) {
			progressMain += scoretoadd;
		} else if (gameMode == MODE_ACTION) {
			progressMain += TIMEPERJEWEL * multi * multiplicator;
		}
	}

	/**
	 * hint -1 means the last move count found no move, and that is checked first; otherwise a
	 * used-up progressMain means time ran out; 0 means neither.
	 */
	public int getGameOverMessage() {
		if (hint == -1) {
			return Resources.TEXT_NOMOREMOVES;
		} else if (progressMain <= 0) {
			return Resources.TEXT_TIMEISUP;
		} else {
			return 0;
		}
	}

	private void setStatus(int next_status) {
		if (next_status != status) {
			status = next_status;
			// On level end or game over, plays the win or loss music when sound is on and sends
			// every jewel falling out of the area; with a 240-pixel area, velocity 1280 and
			// acceleration 256.
			if (status == STATUS_LEVELDONE || status == STATUS_GAMEOVER) {
				if (MainCanvas.soundManager.IsSoundOn()) {

					if (status == STATUS_LEVELDONE) {
						MainCanvas.soundManager.Play(Sounds.MUSIC_WIN, 1);
					}
					if (status == STATUS_GAMEOVER) {
						MainCanvas.soundManager.Play(Sounds.MUSIC_OVER, 1);
					}
				}
				for (int i = 0; i < JEWELSCOUNT; i++) {
					// An escape gem above its cell is shifted a screen width to the right, outside
					// the clipped area.
					if (jewels[i].getBonus() == Jewel.BONUS_ESCAPE
							&& jewels[i].getDeltaY() < 0) {
						jewels[i].setDeltaX(MainCanvas.WIDTH);
						jewels[i].setVelX(0);
						jewels[i].setAccX(0);
					}
					jewels[i].setDeltaY(1);
					jewels[i].setVelY(rectGameArea.width * 5 * 256 / 240);
					jewels[i].setAccY(rectGameArea.width * 256 / 240);
				}
			} else if (status == STATUS_READY) {
				// Entering READY re-arms the escape climb, resets the multiplier and counts moves,
				// which also sets hint. If there are none, endless goes to FALL and shuffles, so
				// the shuffled board is rescanned; other modes end the game.
				allowEscapeSwap = true;
				multiplicator = 1;

				if (getMovesCount() == 0) {
					if (gameMode == MODE_ENDLESS) {
						setStatus(STATUS_FALL);
						swapJewels();
					} else {
						setStatus(STATUS_GAMEOVER);
					}
				}
			}
		}
	}

	/**
	 * Gives each jewel that is not moving a random direction and swaps it with that neighbour when
	 * the neighbour is on the board and not moving; directions off an edge are skipped.
	 */
	private void swapJewels() {
		int x = 0;
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if (!jewels[i].isMoving()) {
				x = RandomNum.getRandomUInt(4);
				if (x == 0) {
					if (((i % JEWELSINROW) < (JEWELSINROW - 1))
							&& !jewels[i + 1].isMoving()) {
						swap(i, i + 1);
					}
				} else if (x == 1) {
					if (((i / JEWELSINROW) < (JEWELSINROW - 1))
							&& !jewels[i + JEWELSINROW].isMoving()) {
						swap(i, i + JEWELSINROW);
					}
				} else if (x == 2) {
					if (((i % JEWELSINROW) > 0) && !jewels[i - 1].isMoving()) {
						swap(i, i - 1);
					}
				} else if (x == 3) {
					if (((i / JEWELSINROW) > 0)
							&& !jewels[i - JEWELSINROW].isMoving()) {
						swap(i, i - JEWELSINROW);
					}
				}
			}
		}
	}

	/**
	 * Counts cells that can complete a run of three by one step, plus every BONUS_SPECTRUM jewel.
	 * iHorizontal holds the row and iVertical the column.
	 */
	private int getMovesCount() {
		int count = 0;
		penalty = false;
		hint = -1;

		// One draw, pos, chooses the hint: candidate number count replaces it when pos < 100 /
		// count. With pos 40 the first and second candidates are taken in turn and later ones are
		// not, so the second becomes the hint.
		int pos = RandomNum.getRandomUInt(100);
		for (int i = 0; i < JEWELSCOUNT; i++) {
			// A spectrum jewel always counts, since swapping it sets it off.
			if (jewels[i].getBonus() == Jewel.BONUS_SPECTRUM) {
				count++;
				if (pos < (100 / count)) {
					hint = i;
				}
				continue;
			}
			// Fall gems are never counted as the jewel to move.
			if (jewels[i].getBonus() == Jewel.BONUS_FALL) {
				continue;
			}
			int iHorizontal = i / JEWELSINROW;
			int iVertical = i % JEWELSINROW;

			// just 2, check 1x1
			if (iVertical > 0 && iVertical < (JEWELSINROW - 1)) {
				// The row above has the colour on both sides of i, so moving i up completes a row
				// of three; the next test does the same with the row below.
				if (iHorizontal > 0
						&& isDestructible(i, i - 1 - JEWELSINROW)
						&& isDestructible(i, i + 1 - JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
				if (iHorizontal < (JEWELSINROW - 1)
						&& isDestructible(i, i - 1 + JEWELSINROW)
						&& isDestructible(i, i + 1 + JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
			}

			// just 2, check 2x1
			if (iVertical > 1) {
				// Two same-coloured cells to the upper left, so moving i up ends a row of three at
				// their right; the next test uses the lower left.
				if (iHorizontal > 0
						&& isDestructible(i, i - 1 - JEWELSINROW)
						&& isDestructible(i, i - 2 - JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
				if (iHorizontal < (JEWELSINROW - 1)
						&& isDestructible(i, i - 1 + JEWELSINROW)
						&& isDestructible(i, i - 2 + JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
			}

			// Cells two and three to the left: moving i one left completes the row.
			if ((iVertical > 2) && isDestructible(i, i - 2)
					&& isDestructible(i, i - 3)) {
				count++;
				if (pos < (100 / count)) {
					hint = i;
				}
				continue;
			}

			// 2x1
			if (iVertical < (JEWELSINROW - 2)) {
				// Mirror of the tests above, looking to the right.
				if (iHorizontal > 0
						&& isDestructible(i, i + 1 - JEWELSINROW)
						&& isDestructible(i, i + 2 - JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
				if (iHorizontal < (JEWELSINROW - 1)
						&& isDestructible(i, i + 1 + JEWELSINROW)
						&& isDestructible(i, i + 2 + JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
			}
			if ((iVertical < (JEWELSINROW - 3)) && isDestructible(i, i + 2)
					&& isDestructible(i, i + 3)) {
				count++;
				if (pos < (100 / count)) {
					hint = i;
				}
				continue;
			}

			// 1x1
			if (iHorizontal > 0 && iHorizontal < (JEWELSINROW - 1)) {
				// The column to the left has the colour above and below i's row, so moving i left
				// completes a column of three; the next test uses the right.
				if (iVertical > 0
						&& isDestructible(i, i - 1 - JEWELSINROW)
						&& isDestructible(i, i - 1 + JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
				if (iVertical < (JEWELSINROW - 1)
						&& isDestructible(i, i + 1 - JEWELSINROW)
						&& isDestructible(i, i + 1 + JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
			}

			// 2x1
			if (iHorizontal > 1) {
				// Two cells stacked above in the column to the left, so moving i left completes a
				// column; the next test uses the right.
				if (iVertical > 0
						&& isDestructible(i, i - 1 - JEWELSINROW)
						&& isDestructible(i, i - 1 - 2 * JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
				if (iVertical < (JEWELSINROW - 1)
						&& isDestructible(i, i + 1 - JEWELSINROW)
						&& isDestructible(i, i + 1 - 2 * JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
			}

			// Cells two and three rows up: moving i one up completes the column.
			if ((iHorizontal > 2) && isDestructible(i, i - 2 * JEWELSINROW)
					&& isDestructible(i, i - 3 * JEWELSINROW)) {
				count++;
				if (pos < (100 / count)) {
					hint = i;
				}
				continue;
			}

			// 2x1
			if (iHorizontal < (JEWELSINROW - 2)) {
				// Mirror of the tests above, looking downward.
				if (iVertical > 0
						&& isDestructible(i, i - 1 + JEWELSINROW)
						&& isDestructible(i, i - 1 + 2 * JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
				if (iVertical < (JEWELSINROW - 1)
						&& isDestructible(i, i + 1 + JEWELSINROW)
						&& isDestructible(i, i + 1 + 2 * JEWELSINROW)) {
					count++;
					if (pos < (100 / count)) {
						hint = i;
					}
					continue;
				}
			}
			if ((iHorizontal < (JEWELSINROW - 3))
					&& isDestructible(i, i + 2 * JEWELSINROW)
					&& isDestructible(i, i + 3 * JEWELSINROW)) {
				count++;
				if (pos < (100 / count)) {
					hint = i;
				}
				continue;
			}
		}
		return count;
	}

	/**
	 * BONUS_SPECTRUM and BONUS_FALL jewels never count as the partner in a run.
	 */
	private boolean isDestructible(int p1, int p2) {
		return (jewels[p2].getBonus() != Jewel.BONUS_SPECTRUM)
				&& (jewels[p2].getBonus() != Jewel.BONUS_FALL)
				&& (jewels[p1].getColor() == jewels[p2].getColor());
	}

	/**
	 * Works only in READY. The first call since READY was entered charges a cost: action keeps 96
	 * % of its bank (60000 becomes 57600), blocks and fall lose 2000 ms, escape keeps 60 % (10000
	 * becomes 6000), and endless is free. It then moves the cursor to hint and animates it if it
	 * is not already animating.
	 */
	public void showHint() {
		if (status == STATUS_READY) {
			if (!penalty) {
				penalty = true;
				if (gameMode == MODE_ACTION) {
					progressMain = (96 * progressMain) / 100;
				} else if (gameMode == MODE_BLOCKS) {
					progressMain -= 2000;
				} else if (gameMode == MODE_FALL) {
					progressMain -= 2000;
				} else if (gameMode == MODE_ESCAPE) {
					progressMain = (6 * progressMain) / 10;
				}
			}
			selectorPos = hint;
			if (jewels[selectorPos].getAnimationRepeats() == 0) {
				jewels[selectorPos].startAnimation(1);
			}
		}
	}

	/**
	 * Draws in layers: block overlays, jewels, cursor, flames, then particles and the storm.
	 * Everything but the last particle layer is clipped to the board.
	 */
	public void paint(Graphics g) {
		g.setClip(rectGameArea.x, rectGameArea.y, rectGameArea.width,
				rectGameArea.height);
		Sprite sprBlock = Resources.resSprs[Resources.SPR_GAM_BLOCK];
		Sprite sprFlame = Resources.resSprs[Resources.SPR_GAM_FLAME];
		for (int i = 0; i < JEWELSCOUNT; i++) {
			if (Block.getValue(i) > 0) {
				int x = rectGameArea.x + (i % JEWELSINROW) * Jewel.BLOCKSIZE;
				int y = rectGameArea.y + (i / JEWELSINROW) * Jewel.BLOCKSIZE;
				sprBlock.setRefPixelPosition(x, y);
				// Frame 3 - value, so a higher block value uses a lower frame.
				sprBlock.setFrame(3 - Block.getValue(i));
				sprBlock.paint(g);
			}
		}

		for (int i = 0; i < JEWELSCOUNT; i++) {
			int x = rectGameArea.x + (i % JEWELSINROW) * Jewel.BLOCKSIZE;
			int y = rectGameArea.y + (i / JEWELSINROW) * Jewel.BLOCKSIZE;
			boolean shake = false;
			// Escape gems in the top three rows shake.
			if ((gameMode == MODE_ESCAPE)
					&& (jewels[i].getBonus() == Jewel.BONUS_ESCAPE)
					&& ((i / JEWELSINROW) < 3)) {
				shake = true;
			}
			// In GAMEOVER only jewels with a positive offset, the ones falling away, are drawn.
			if ((status != STATUS_GAMEOVER) || (jewels[i].getDeltaY() > 0)) {
				jewels[i].paint(g, x, y, shake);
				// A flying fall gem is drawn relative to its column's bottom cell with the clip
				// lifted so it can leave the board, and then the clip is put back.
				if ((i >= 56) && (fallBonus[i % JEWELSINROW] != null)) {
					g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
					fallBonus[i % JEWELSINROW].paint(g, x, y, false);
					g.setClip(rectGameArea.x, rectGameArea.y,
							rectGameArea.width, rectGameArea.height);
				}
			}
		}

		Sprite sprSelector = Resources.resSprs[Resources.SPR_GAM_SELECTOR];
		sprSelector.setFrame(selectorFrame / 2);
		// Outside FALL the cursor follows its jewel's slide offset; during a fall it stays on the
		// grid cell.
		if (status != STATUS_FALL) {
			sprSelector.setRefPixelPosition(rectGameArea.x + (selectorPos % JEWELSINROW)
					* Jewel.BLOCKSIZE + jewels[selectorPos].getDeltaX(),
					rectGameArea.y + (selectorPos / JEWELSINROW) * Jewel.BLOCKSIZE
							+ jewels[selectorPos].getDeltaY());
		} else {
			sprSelector.setRefPixelPosition(rectGameArea.x + (selectorPos % JEWELSINROW)
					* Jewel.BLOCKSIZE, rectGameArea.y
					+ (selectorPos / JEWELSINROW) * Jewel.BLOCKSIZE);
		}
		sprSelector.paint(g);

		// Centres the larger flame sprite on the cell: a 40-pixel flame on a 28-pixel cell shifts
		// by 6.
		int delta = (sprFlame.getWidth() - Jewel.BLOCKSIZE) / 2;
		for (int i = 0; i < JEWELSCOUNT; i++) {
			int f = Flame.getFrame(i);
			// Only frames 0..7 are drawn.
			if (f >= 0 && f < 8) {
				int x = rectGameArea.x + (i % JEWELSINROW) * Jewel.BLOCKSIZE;
				int y = rectGameArea.y + (i / JEWELSINROW) * Jewel.BLOCKSIZE;
				sprFlame.setRefPixelPosition(
						jewels[i].getDeltaX() + x - delta,
						jewels[i].getDeltaY() + y - delta);
				sprFlame.setFrame(f);
				sprFlame.paint(g);
			}
		}

		// Particle layer 0 and the storm are clipped to the board; layer 1 is drawn over the whole
		// screen.
		Particles.paint(g, 0);
		Storm.paint(g, rectGameArea);
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		Particles.paint(g, 1);
	}

	/**
	 * Reads fields in the exact order save writes them, with each jewel's data followed by its
	 * block value; key is not used. jewels must already hold objects, as after restartGame,
	 * because each entry loads into the existing object.
	 */
	@Override
	public void load(DataInputStream dis, String key) throws IOException {
		// game settings
		status = dis.readInt();
		gameMode = dis.readInt();
		gameLevel = dis.readInt();
		timeElapsed = dis.readLong();

		// game info
		score = dis.readInt();
		multiplicator = dis.readInt();
		hint = dis.readInt();
		progressMain = dis.readLong();
		progressMainFinal = dis.readLong();

		// game mode info
		progressSecondaryFinal = dis.readInt();
		progressSecondary = dis.readInt();

		// important
		selectorPos = dis.readInt();
		swappedPos = dis.readInt();
		isDragged = dis.readBoolean();

		totalColors = dis.readInt();
		allowEscapeSwap = dis.readBoolean();
		maxSpecialGems = dis.readInt();
		for (int i = 0; i < JEWELSCOUNT; i++) {
			jewels[i].load(dis);
			Block.setValue(i, dis.readInt());
		}
	}

	/**
	 * Any field added here must be read at the same place in load and written by setDefault too,
	 * or every later value shifts.
	 */
	@Override
	public void save(DataOutputStream dos, String key) throws IOException {
		dos.writeInt(status);
		dos.writeInt(gameMode);
		dos.writeInt(gameLevel);
		dos.writeLong(timeElapsed);

		dos.writeInt(score);
		dos.writeInt(multiplicator);
		dos.writeInt(hint);
		dos.writeLong(progressMain);
		dos.writeLong(progressMainFinal);

		dos.writeInt(progressSecondaryFinal);
		dos.writeInt(progressSecondary);

		dos.writeInt(selectorPos);
		dos.writeInt(swappedPos);
		dos.writeBoolean(isDragged);

		dos.writeInt(totalColors);
		dos.writeBoolean(allowEscapeSwap);
		dos.writeInt(maxSpecialGems);
		for (int i = 0; i < JEWELSCOUNT; i++) {
			jewels[i].save(dos);
			dos.writeInt(Block.getValue(i));
		}
	}

	/**
	 * Writes a starting record in save's layout: INITLEVEL, the current mode, level 1, zero time
	 * and score, multiplier 1 and hint -1, then cursor 27, no drag, and each jewel's current data
	 * followed by block value 0.
	 */
	@Override
	public void setDefault(DataOutputStream dos, String key) throws IOException {
		// game settings
		dos.writeInt(STATUS_INITLEVEL);
		dos.writeInt(gameMode);
		dos.writeInt(1);
		dos.writeLong(0);

		// game info
		dos.writeInt(0);
		dos.writeInt(1);
		dos.writeInt(-1);
		dos.writeLong(0);
		dos.writeLong(1000);

		// game mode info
		dos.writeInt(1000);
		dos.writeInt(SCOREPERJEWEL);

		// important
		dos.writeInt(27);
		dos.writeInt(0);
		dos.writeBoolean(false);
		dos.writeInt(5);
		dos.writeBoolean(true);
		dos.writeInt(4);
		for (int i = 0; i < JEWELSCOUNT; i++) {
			jewels[i].save(dos);
			dos.writeInt(0);
		}
	}
}
