/*
 * Loads one language's texts into a Hashtable keyed by the numeric id before '=', and
 * getHashedString looks them up.
 */
package sk.minotra.jewelxmas.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Texts of one language, read from a UTF-8 asset of lines "id=text". The two characters "\n" in a
 * text stand for a line break.
 */
public class ResourceBundle {
	private Hashtable texts = new Hashtable();

	/**
	 * path names the asset as the MIDlet names it, e.g. "/lang/de/m.csr". A file that cannot be read
	 * leaves the bundle empty.
	 */
	public ResourceBundle(MIDlet midlet, String path) {
		try {
			// Android asset paths take no leading slash, so one is stripped.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					midlet.getActivity().getAssets().open(path.startsWith("/") ? path.substring(1) : path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int separator = line.indexOf('=');
				// Lines without '=' or with '=' first are skipped, and a later '=' stays part of
				// the text. An id that is not a number throws NumberFormatException out of the
				// constructor.
				if (separator > 0) {
					// A repeated id keeps the later text.
					texts.put(Integer.valueOf(line.substring(0, separator).trim()),
							line.substring(separator + 1).replace("\\n", "\n"));
				}
			}
			reader.close();
		} catch (IOException e) {
			System.out.println("Text exeption.");
			System.out.println(e.toString());
		}
	}

	/**
	 * The text with this id, or null when there is none.
	 */
	public String getHashedString(int id) {
		return (String) texts.get(Integer.valueOf(id));
	}
}
