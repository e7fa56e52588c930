/*
 * Keeps a chain of board cell positions in a static array, ended by -1, and draws a jagged
 * lightning line between consecutive positions. reset puts in the starting cell and addPoint
 * appends cells. paint walks adjacent pairs up to the first -1, and paintOne turns each pair into
 * a randomly broken polyline between the cell centres.
 */
package sk.minotra.jewelxmas;

import javax.microedition.lcdui.Graphics;

import sk.minotra.jewelxmas.util.RandomNum;
import sk.minotra.jewelxmas.util.Rectangle;

public class Storm {

	public static int[] points = new int[Game.JEWELSCOUNT];

	/**
	 * Returns the index of the last filled slot, which equals the number of segments. For {5, 7,
	 * -1, ...} it gives 1. A full array with no -1 gives 0.
	 */
	public static int getCount() {
		for (int i = 0; i < points.length; i++) {
			if (points[i] == -1) {
				return i - 1;
			}
		}
		return 0;
	}

	public static void reset(int startPos) {
		points[0] = startPos;
		for (int i = 1; i < points.length; i++) {
			points[i] = -1;
		}
	}

	/**
	 * If no -1 is left, i reaches points.length and the store throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void addPoint(int pos) {
		int i = 0;
		while (i < points.length && points[i] != -1) {
			i++;
		}
		points[i] = pos;
	}

	public static void paint(Graphics g, Rectangle rectGameArea) {
		// Starts at 1 so that each cell is paired with the one before it.
		for (int i = 1; i < points.length; i++) {
			if (points[i] == -1) {
				break;
			}
			paintOne(g, points[i - 1], points[i], rectGameArea);
		}
	}
	
	private static void paintOne(Graphics g, int pos1, int pos2, Rectangle rectGameArea) {
		int rate = Jewel.BLOCKSIZE >> 1;
		int frag = Jewel.BLOCKSIZE >> 2;

		// The column is pos % JEWELSINROW and the row is pos / JEWELSINROW. Adding half a block
		// moves the point to the centre of that cell.
		int x1 = rectGameArea.x + pos1 % Game.JEWELSINROW * Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1);
		int y1 = rectGameArea.y + pos1 / Game.JEWELSINROW * Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1);

		int color = 0xE6E3;

		int final_x2 = rectGameArea.x + pos2 % Game.JEWELSINROW * Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1);
		int final_y2 = rectGameArea.y + pos2 / Game.JEWELSINROW * Jewel.BLOCKSIZE + (Jewel.BLOCKSIZE >> 1);

		int x2 = final_x2;
		int y2 = final_y2;

		int len_x = x2 - x1;
		int len_y = y2 - y1;
		int max;

		if (Math.abs(len_x) > Math.abs(len_y)) {
			max = Math.abs(len_x);
		} else {
			max = Math.abs(len_y);
		}

		// Sets the number of steps to advance before placing the next jittered vertex, which makes
		// the bends irregular.
		int skip_count = RandomNum.getRandomUInt(rate);
		int delta_x;
		int delta_y;

		// 8.8 fixed-point step along the line
		if (max != 0) {
			// (len<<16)/(max<<8) equals len*256/max, a per-step move in 8.8 fixed point. For len_x
			// 40, len_y 20 and max 40 this gives 256 (1.0 px) and 128 (0.5 px).
			delta_x = (len_x << 8 << 8) / (max << 8);
			delta_y = (len_y << 8 << 8) / (max << 8);
		} else {
			delta_x = 0;
			delta_y = 0;
		}

		int tmp_x = x1 << 8;
		int tmp_y = y1 << 8;

		for (int k = 1; k <= max; k++) {
			tmp_x += delta_x;
			tmp_y += delta_y;
			if (skip_count > 0) {
				skip_count--;
			} else {
				skip_count = RandomNum.getRandomUInt(rate);
				x2 = (tmp_x >> 8) + RandomNum.getRandomInt(frag);
				y2 = (tmp_y >> 8) + RandomNum.getRandomInt(frag);

				g.setColor(color);
				g.drawLine(x1, y1, x2, y2);

				x1 = x2;
				y1 = y2;
			}
			// Jitter leaves the last vertex off target, so the last step always joins it to the
			// exact centre. When max is 0 the loop does not run and nothing is drawn.
			if (k == max) {
				// final point
				g.drawLine(x1, y1, final_x2, final_y2);
			}
		}
	}
}
