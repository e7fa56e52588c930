/*
 * Holds a block strength for each board cell in static state that every caller shares. reset
 * clears all cells, createBlockShape lays a level's square, destroy weakens one cell and count
 * tells how many cells still hold a block. createBlockShape writes only its square, so reset must
 * run first to clear the cells outside it.
 */
package sk.minotra.jewelxmas;

/**
 * The blocks of Blocks mode: one strength per board cell, 0 when the cell has no block. A block
 * loses one strength for each jewel destroyed on it.
 */
public class Block {

	private static int[] values = new int[Game.JEWELSCOUNT];

	public static void reset() {
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			values[i] = 0;
		}
	}

	/**
	 * A centred square: level 1-2 gives side 4 and strength 1, level 3-4 side 6 and strength 2,
	 * level 5 and up side 8 and strength 3.
	 */
	public static void createBlockShape(int level) {
		int size = Math.min(Game.JEWELSINROW, 2 + 2 * ((level + 1) / 2));
		int strength = Math.min(3, (level + 1) / 2);
		// start centres the square, leaving equal margins on both sides.
		int start = (Game.JEWELSINROW - size) / 2;
		for (int row = start; row < start + size; row++) {
			for (int col = start; col < start + size; col++) {
				values[row * Game.JEWELSINROW + col] = strength;
			}
		}
	}

	public static void destroy(int pos) {
		// Strength never drops below 0, so destroying a jewel on an empty cell leaves the cell
		// empty.
		if (values[pos] > 0) {
			values[pos]--;
		}
	}

	/**
	 * Number of cells that still hold a block.
	 */
	public static int count() {
		int count = 0;
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			if (values[i] > 0) {
				count++;
			}
		}
		return count;
	}

	public static int getValue(int pos) {
		return values[pos];
	}

	public static void setValue(int pos, int value) {
		values[pos] = value;
	}
}
