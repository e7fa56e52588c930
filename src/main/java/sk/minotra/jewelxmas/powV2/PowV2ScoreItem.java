/*
 * One score table entry, which PowV2LocalScores fills when it inserts or loads scores.
 */
package sk.minotra.jewelxmas.powV2;

/**
 * One entry of a score table.
 */
public class PowV2ScoreItem {

	/**
	 * Game mode the score was made in.
	 */
	public int powGameId;
	/**
	 * Rank in its table, from 1.
	 */
	public int scorePos;
	public int scoreValue;
	public String userName;
}
