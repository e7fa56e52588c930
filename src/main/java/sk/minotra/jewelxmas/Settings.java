/*
 * Holds the music, sound and vibration flags in static fields and stores them as three booleans
 * through the RMSHandler methods. load must read in the same order that save and setDefault write:
 * music, sounds, vibration.
 */
package sk.minotra.jewelxmas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.jewelxmas.rms.RMSHandler;

public class Settings implements RMSHandler {

	public static boolean musicOn;
	public static boolean soundsOn;
	public static boolean vibrationOn;

	/**
	 * The fields are static, so creating a new instance after load resets every flag back to true.
	 */
	public Settings() {
		musicOn = true;
		soundsOn = true;
		vibrationOn = true;
	}

	public void load(DataInputStream dis, String recordStore) throws IOException {				
			musicOn = dis.readBoolean();
			soundsOn = dis.readBoolean();
			vibrationOn = dis.readBoolean();
	}

	public void save(DataOutputStream dos, String recordStore) throws IOException {
			dos.writeBoolean(musicOn);
			dos.writeBoolean(soundsOn);
			dos.writeBoolean(vibrationOn);
	}

	/**
	 * Writes the all-on layout to the stream without changing the fields in memory.
	 */
	public void setDefault(DataOutputStream dos, String recordStore) throws IOException {			
			dos.writeBoolean(true);
			dos.writeBoolean(true);
			dos.writeBoolean(true);					
	}	
}
