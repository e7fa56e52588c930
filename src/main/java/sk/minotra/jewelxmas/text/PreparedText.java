/*
 * Lays out and draws a block of text. prepareText splits the string into lines by measuring with
 * the same font that drawText uses, getTextHeight gives the height for scrolling, and drawText
 * paints the lines under a clip cut to a rectangle. The lines are kept in state, so prepareText
 * must run before drawing and again after the text or the width changes.
 */
package sk.minotra.jewelxmas.text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.jewelxmas.graphics.GFont;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.util.Rectangle;

/**
 * Text broken into lines that fit a width, drawn in the system font or in a bitmap font, clipped to
 * a rectangle and shifted up by a scroll offset.
 */
public class PreparedText {
	private Font font;
	private GFont gFont;
	private int fontColor;
	private int lineHeightCorrection;
	private Vector lines = new Vector();

	public PreparedText(Font font) {
		this.font = font;
	}

	public PreparedText(GFont gFont) {
		this.gFont = gFont;
	}

	/**
	 * Colour of the system font; a bitmap font keeps its own colours.
	 */
	public void setFontColor(int color) {
		fontColor = color;
	}

	/**
	 * Added to each line's height, both when drawing and when measuring.
	 */
	public void setLineHeightCorrection(int correction) {
		lineHeightCorrection = correction;
	}

	private int getLineHeight() {
		return (gFont != null ? gFont.getHeight() : font.getHeight()) + lineHeightCorrection;
	}

	private int stringWidth(String s) {
		return gFont != null ? gFont.stringWidth(s) : font.stringWidth(s);
	}

	/**
	 * Breaks text at each '\n', and at spaces so each line fits width. A word wider than width
	 * stays whole on its own line.
	 */
	public void prepareText(String text, int width) {
		lines.removeAllElements();
		int start = 0;
		// Using <= gives a text ending in '\n' a last empty line, and gives an empty text one
		// empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = "";
			int wordStart = start;
			while (wordStart < end) {
				int wordEnd = text.indexOf(' ', wordStart);
				// A space beyond the line break belongs to a later line, so the word ends at the
				// break.
				if (wordEnd < 0 || wordEnd > end) {
					wordEnd = end;
				}
				String word = text.substring(wordStart, wordEnd);
				String joined = line.length() == 0 ? word : line + " " + word;
				// The check needs a non-empty line, so the first word of a line is taken even when
				// it alone is too wide.
				if (line.length() > 0 && stringWidth(joined) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = joined;
				}
				// Two spaces in a row give an empty word, which joins the line as an extra space:
				// "a  b" stays "a  b".
				wordStart = wordEnd + 1;
			}
			lines.addElement(line);
			start = end + 1;
		}
	}

	public int getTextHeight() {
		return lines.size() * getLineHeight();
	}

	/**
	 * Draws the lines from rect's top, offsetY pixels scrolled, clipped to rect. The anchor is 20
	 * (lines start at rect's left) or 80 (lines centred on rect).
	 */
	public void drawText(Graphics g, Rectangle rect, int offsetY, int anchor) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		int[] bounds = Rendering2D.getClipBounds(g, rect);
		int bottom = bounds[3];
		// When rect lies wholly outside the current clip, nothing is drawn and the clip is left
		// alone.
		if (bounds[2] > bounds[0] && bottom > bounds[1]) {
			g.setClip(bounds[0], bounds[1], bounds[2] - bounds[0], bottom - bounds[1]);
			int x = rect.x;
			if ((anchor & 64) != 0) {
				x += rect.width >> 1;
			} else if ((anchor & 8) != 0) {
				x = rect.getRight();
			}
			if (gFont == null) {
				g.setColor(fontColor);
				g.setFont(font);
			}
			int lineHeight = getLineHeight();
			int y = rect.y - offsetY;
			// The loop stops at the first line starting at or below the clip's bottom; lines above
			// the top are still drawn and clipped away.
			for (int i = 0; i < lines.size() && y < bottom; i++, y += lineHeight) {
				String line = (String) lines.elementAt(i);
				if (gFont != null) {
					gFont.drawString(g, line.toCharArray(), x, y, anchor);
				} else {
					g.drawString(line, x, y, anchor);
				}
			}
			g.setClip(cx, cy, cw, ch);
		}
	}
}
