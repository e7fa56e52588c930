/*
 * Keeps one flame frame per cell in static state. setFlame starts a flame, update advances every
 * flame and getFrame tells the painter what to draw.
 */
package sk.minotra.jewelxmas;

/**
 * The flames of bomb and cross explosions: one frame (0..7) per board cell, -1 when the cell
 * burns no flame. Each update shows the next frame.
 */
public class Flame {

	private static final int FRAMES = 8;

	private static int[] frames = new int[Game.JEWELSCOUNT];

	static {
		reset();
	}

	public static void reset() {
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			frames[i] = -1;
		}
	}

	public static void setFlame(int pos) {
		frames[pos] = 0;
	}

	public static void update() {
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			// A flame shows frame 0 and then 1..7 on seven updates, and the eighth update turns it
			// back to -1.
			if (frames[i] >= 0 && ++frames[i] >= FRAMES) {
				frames[i] = -1;
			}
		}
	}

	public static int getFrame(int pos) {
		return frames[pos];
	}
}
