/*
 * A mutable integer rectangle with public fields, used for clip bounds, hit tests and centring.
 */
package sk.minotra.jewelxmas.util;

public class Rectangle {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The right and bottom edges lie outside.
	 */
	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public int getCenterX() {
		// The shift halves and rounds down, so x 10 with width 5 gives a centre of 12.
		return x + (width >> 1);
	}

	public int getCenterY() {
		return y + (height >> 1);
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}
}
