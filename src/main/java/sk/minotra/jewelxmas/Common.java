/*
 * Small static helpers for console tracing and score text.
 */
package sk.minotra.jewelxmas;

public class Common {

	public static void trace(String text) {
		System.out.println(text);
	}

	/**
	 * The digits in groups of three separated by a space, e.g. 1234567 gives "1 234 567".
	 */
	public static String scoreToPrint(int score) {
		String digits = Integer.toString(score);
		StringBuffer text = new StringBuffer();
		// For a negative score the sign is skipped so no space follows it: -123456 gives "-123
		// 456".
		int start = (score < 0) ? 1 : 0;
		for (int i = 0; i < digits.length(); i++) {
			if (i > start && (digits.length() - i) % 3 == 0) {
				text.append(' ');
			}
			text.append(digits.charAt(i));
		}
		return text.toString();
	}
}
