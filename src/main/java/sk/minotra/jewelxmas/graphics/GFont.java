/*
 * Draws text in a bitmap font. The constructor sums the glyph widths into offsets, indexOf maps a
 * char to its glyph, and charWidth and stringWidth measure text. drawString moves the origin by
 * the anchor and then draws one strip part per glyph through Rendering2D.drawPart. Measuring and
 * drawing both advance by charWidth, so a measured width always matches the drawn one.
 */
package sk.minotra.jewelxmas.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font: the glyphs lie side by side in one image strip, in the order of chars, each as wide
 * as its entry in widths. Lower case is drawn as upper case; a char without a glyph (space
 * included) advances spaceWidth.
 */
public class GFont {
	private Image strip;
	private char[] chars;
	private short[] widths;
	/**
	 * x of each glyph in the strip: the sum of the widths before it.
	 */
	private int[] offsets;
	private short spacing;
	private short spaceWidth;

	public GFont(Image strip, char[] chars, short[] widths, short spacing, short spaceWidth) {
		this.strip = strip;
		this.chars = chars;
		this.widths = widths;
		this.spacing = spacing;
		this.spaceWidth = spaceWidth;
		offsets = new int[chars.length];
		// offsets[0] stays 0; widths {5, 7, 4} give offsets {0, 5, 12}.
		for (int i = 1; i < chars.length; i++) {
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}

	public int getHeight() {
		return strip.getHeight();
	}

	/**
	 * Index of the glyph drawn for c, or -1 when there is none.
	 */
	private int indexOf(char c) {
		c = Character.toUpperCase(c);
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * How far the pen moves for c, the spacing included.
	 */
	private int charWidth(char c) {
		int i = indexOf(c);
		// The spacing is added after every char, including the last, so a string's width ends with
		// one spacing.
		return (i < 0 ? spaceWidth : widths[i]) + spacing;
	}

	private int stringWidth(char[] text) {
		int width = 0;
		for (int i = 0; i < text.length; i++) {
			width += charWidth(text[i]);
		}
		return width;
	}

	/**
	 * Width of text as drawString lays it out, for wrapping.
	 */
	public int stringWidth(String text) {
		return stringWidth(text.toCharArray());
	}

	/**
	 * Anchors as in MIDP: 4 left, 8 right, 64 horizontal centre; 16 top, 2 bottom, 32 vertical
	 * centre. Each glyph is drawn with the clip set to its cell within the clip found, which is
	 * restored at the end.
	 */
	public void drawString(Graphics g, char[] text, int x, int y, int anchor) {
		if ((anchor & 64) != 0) {
			// The shift halves the width and rounds down, so a width of 15 moves x left by 7.
			x -= stringWidth(text) >> 1;
		} else if ((anchor & 8) != 0) {
			x -= stringWidth(text);
		}
		if ((anchor & 32) != 0) {
			y -= getHeight() >> 1;
		} else if ((anchor & 2) != 0) {
			y -= getHeight();
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// Read once, before any glyph changes the clip, so each glyph is cut to the caller's clip
		// and not to the previous glyph's cell.
		int[] bounds = Rendering2D.getClipBounds(g, null);
		for (int i = 0; i < text.length; i++) {
			int glyph = indexOf(text[i]);
			if (glyph >= 0) {
				Rendering2D.drawPart(g, strip, offsets[glyph], 0, x, y, widths[glyph], getHeight(), bounds);
			}
			x += charWidth(text[i]);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
