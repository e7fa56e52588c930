/*
 * Paints three-slice and nine-slice skins. The public painters save the clip and cut it to the
 * rectangle with getClipBounds. paintRow splits each row into a left part, a repeated middle and a
 * right part, and draws each one through drawPart under its own clip. drawPart changes the clip,
 * so every public painter restores the saved clip at its end.
 */
package sk.minotra.jewelxmas.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.jewelxmas.util.Rectangle;

/**
 * Skins stretched across a rectangle: the left and right thirds of the image are drawn once at the
 * edges and the middle third is repeated between them (1HV does the same with the rows).
 */
public class Rendering2D {

	/**
	 * Draws the part of img at (srcX, srcY) sized w x h at (x, y), clipped to the bounds {left, top,
	 * right, bottom}. The caller restores the clip.
	 */
	static void drawPart(Graphics g, Image img, int srcX, int srcY, int x, int y, int w, int h, int[] bounds) {
		int left = Math.max(x, bounds[0]);
		int top = Math.max(y, bounds[1]);
		int right = Math.min(x + w, bounds[2]);
		int bottom = Math.min(y + h, bounds[3]);
		// A part that lies wholly outside the bounds is skipped, and the clip is left as it was.
		if (right > left && bottom > top) {
			g.setClip(left, top, right - left, bottom - top);
			// The whole image is drawn shifted so that (srcX, srcY) lands on (x, y), and the clip
			// set above lets only the w x h part show.
			g.drawImage(img, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * The current clip as {left, top, right, bottom}, cut to rect when it is not null.
	 */
	public static int[] getClipBounds(Graphics g, Rectangle rect) {
		int[] bounds = { g.getClipX(), g.getClipY(), g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight() };
		if (rect != null) {
			bounds[0] = Math.max(bounds[0], rect.x);
			bounds[1] = Math.max(bounds[1], rect.y);
			bounds[2] = Math.min(bounds[2], rect.getRight());
			bounds[3] = Math.min(bounds[3], rect.getBottom());
		}
		return bounds;
	}

	/**
	 * One row of the skin, the image's own height, at the rectangle's top.
	 */
	public static void paintImageFromSkin1H(Graphics g, Image img, Rectangle rect) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		paintRow(g, img, rect, 0, rect.y, img.getHeight(), getClipBounds(g, rect));
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Nine parts: the top and bottom rows once, the middle row repeated down the rectangle.
	 */
	public static void paintImageFromSkin1HV(Graphics g, Image img, Rectangle rect) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		int[] bounds = getClipBounds(g, rect);
		// An image 30 high gives parts of 10 with a middle of 10, and 31 high gives 10 with a
		// middle of 11: the remainder goes to the middle.
		int partH = img.getHeight() / 3;
		int middleH = img.getHeight() - (partH << 1);
		int middleBottom = rect.getBottom() - partH;
		paintRow(g, img, rect, 0, rect.y, partH, bounds);
		// The middle stops at middleBottom, and its last copy is cut short to fit. The middleH > 0
		// test keeps an image of height 0 from looping forever.
		for (int y = rect.y + partH; y < middleBottom && middleH > 0; y += middleH) {
			paintRow(g, img, rect, partH, y, Math.min(middleH, middleBottom - y), bounds);
		}
		paintRow(g, img, rect, partH + middleH, middleBottom, partH, bounds);
		g.setClip(cx, cy, cw, ch);
	}

	private static void paintRow(Graphics g, Image img, Rectangle rect, int srcY, int y, int h, int[] bounds) {
		int partW = img.getWidth() / 3;
		int middleW = img.getWidth() - (partW << 1);
		// The right part always starts one part width before the rectangle's right edge, whatever
		// the middle left over.
		int middleRight = rect.getRight() - partW;
		drawPart(g, img, 0, srcY, rect.x, y, partW, h, bounds);
		for (int x = rect.x + partW; x < middleRight && middleW > 0; x += middleW) {
			drawPart(g, img, partW, srcY, x, y, Math.min(middleW, middleRight - x), h, bounds);
		}
		drawPart(g, img, partW + middleW, srcY, middleRight, y, partW, h, bounds);
	}
}
