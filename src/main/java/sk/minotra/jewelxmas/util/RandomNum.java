/*
 * Static helpers over one shared Random for the game's integer ranges.
 */
package sk.minotra.jewelxmas.util;

import java.util.Random;

public class RandomNum {

	private static Random random = new Random();

	/**
	 * A number in 0..n-1.
	 */
	public static int getRandomUInt(int n) {
		return random.nextInt(n);
	}

	/**
	 * A number in -n..n.
	 */
	public static int getRandomInt(int n) {
		// n = 3 draws nextInt(7), which is 0..6, and subtracting 3 gives -3..3.
		return random.nextInt((n << 1) + 1) - n;
	}

	/**
	 * A number whose size is in min..max, with a random sign.
	 */
	public static int getRandomInt(int max, int min) {
		// max 5 and min 2 draw 2..5 and flip the sign half the time, giving -5..-2 or 2..5.
		int value = min + random.nextInt(max - min + 1);
		return random.nextBoolean() ? value : -value;
	}
}
