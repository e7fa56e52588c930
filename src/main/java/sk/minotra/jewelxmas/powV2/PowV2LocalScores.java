/*
 * Keeps a score table per mode and the last typed name, and serialises them for RMSConnect as its
 * RMSHandler. insertScoreItem is the one path into a table, load uses it too, and it keeps each
 * table sorted, capped and ranked. save writes the tables in the order load reads them back.
 */
package sk.minotra.jewelxmas.powV2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import sk.minotra.jewelxmas.rms.RMSHandler;

/**
 * The local score tables, one per game mode, each holding its best ten entries best first, and
 * the name last typed.
 */
public class PowV2LocalScores implements RMSHandler {

	private static final int MAX_SCORES = 10;

	public String userName = "";

	/**
	 * Game mode (Integer) to its Vector of PowV2ScoreItem.
	 */
	private Hashtable scores = new Hashtable();

	/**
	 * Returns null when the mode has no entries.
	 */
	public Vector getScoresForGame(int powGameId) {
		return (Vector) scores.get(Integer.valueOf(powGameId));
	}

	/**
	 * With placeByScore the item goes after every entry with a score at least as high, else at
	 * the end. Ranks are renumbered and only the best ten are kept.
	 */
	public void insertScoreItem(PowV2ScoreItem item, boolean placeByScore) {
		Vector list = getScoresForGame(item.powGameId);
		if (list == null) {
			list = new Vector();
			scores.put(Integer.valueOf(item.powGameId), list);
		}
		// Without placeByScore the item is appended; load relies on this because saved entries are
		// already in rank order.
		int pos = list.size();
		if (placeByScore) {
			pos = 0;
			// Because of >= a tied score goes below the older entries: inserting 500 into [800,
			// 500, 300] gives position 2, after the earlier 500.
			while (pos < list.size() && ((PowV2ScoreItem) list.elementAt(pos)).scoreValue >= item.scoreValue) {
				pos++;
			}
		}
		list.insertElementAt(item, pos);
		if (list.size() > MAX_SCORES) {
			// An item that lands eleventh is cut off at once, so a score below a full table never
			// stays in it.
			list.setSize(MAX_SCORES);
		}
		// Ranks are rewritten from the positions, so the scorePos that load read is replaced.
		for (int i = 0; i < list.size(); i++) {
			((PowV2ScoreItem) list.elementAt(i)).scorePos = i + 1;
		}
	}

	/**
	 * Reads what save writes: the name, the number of tables, then for each its mode, its size
	 * and its entries.
	 */
	public void load(DataInputStream dis, String recordStore) throws IOException {
		// Clearing first keeps a reload from adding to the tables already in memory.
		scores.clear();
		userName = dis.readUTF();
		int tables = dis.readInt();
		for (int t = 0; t < tables; t++) {
			int powGameId = dis.readInt();
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				PowV2ScoreItem item = new PowV2ScoreItem();
				item.powGameId = powGameId;
				item.scorePos = dis.readInt();
				item.scoreValue = dis.readInt();
				item.userName = dis.readUTF();
				insertScoreItem(item, false);
			}
		}
	}

	public void save(DataOutputStream dos, String recordStore) throws IOException {
		dos.writeUTF(userName);
		dos.writeInt(scores.size());
		for (Enumeration e = scores.keys(); e.hasMoreElements();) {
			Integer powGameId = (Integer) e.nextElement();
			Vector list = (Vector) scores.get(powGameId);
			dos.writeInt(powGameId.intValue());
			dos.writeInt(list.size());
			for (int i = 0; i < list.size(); i++) {
				PowV2ScoreItem item = (PowV2ScoreItem) list.elementAt(i);
				dos.writeInt(item.scorePos);
				dos.writeInt(item.scoreValue);
				dos.writeUTF(item.userName);
			}
		}
	}

	/**
	 * A new store holds no name and no entries; the score screen fills in its default table.
	 */
	public void setDefault(DataOutputStream dos, String recordStore) throws IOException {
		dos.writeUTF("");
		dos.writeInt(0);
	}
}
