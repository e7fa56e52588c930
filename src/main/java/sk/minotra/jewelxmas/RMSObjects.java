/*
 * Keeps one lazily created record store connection per slot: slot 0 stores the local scores, and
 * slots 1 to 5 each store the single shared Game object under their own store name.
 */
package sk.minotra.jewelxmas;

import sk.minotra.jewelxmas.powV2.PowV2LocalScores;
import sk.minotra.jewelxmas.rms.RMSConnect;

public class RMSObjects {
	
	public static final int RMS_LOCAL_SCORE = 0;
	public static final int RMS_GAME_MODE1 = 1;
	public static final int RMS_GAME_MODE2 = 2;
	public static final int RMS_GAME_MODE3 = 3;
	public static final int RMS_GAME_MODE4 = 4;
	public static final int RMS_GAME_MODE5 = 5;
	
	public static final int TOTAL_RMSS = 6;
	
	public static RMSConnect[] rmsConnects = new RMSConnect[TOTAL_RMSS];
	public static Game game = new Game();
	public static PowV2LocalScores localScores = new PowV2LocalScores();
	
	/**
	 * Builds the slot's connection only when none exists, so repeated calls reuse it; an index
	 * outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	public static void createRMSConnect (int rmsIdx) {
		if (rmsConnects[rmsIdx] == null) {
			switch (rmsIdx) {
				case RMS_LOCAL_SCORE:
					rmsConnects[rmsIdx] = new RMSConnect("local.scores", localScores);
					break;
				case RMS_GAME_MODE1:
					rmsConnects[rmsIdx] = new RMSConnect("game1.conf", game);
					break;
				case RMS_GAME_MODE2:
					rmsConnects[rmsIdx] = new RMSConnect("game2.conf", game);
					break;
				case RMS_GAME_MODE3:
					rmsConnects[rmsIdx] = new RMSConnect("game3.conf", game);
					break;
				case RMS_GAME_MODE4:
					rmsConnects[rmsIdx] = new RMSConnect("game4.conf", game);
					break;
				case RMS_GAME_MODE5:
					rmsConnects[rmsIdx] = new RMSConnect("game5.conf", game);
					break;
			}
		}
	}
	
	/**
	 * Drops only the reference; the next createRMSConnect for this slot builds a new connection.
	 */
	public static void freeRMSConnect (int rmsIdx) {
		rmsConnects[rmsIdx] = null;
	}
}
