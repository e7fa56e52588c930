/*
 * Plays music through MIDP Player objects and short effects through an Android SoundPool. For
 * music, LoadPlayList builds a Player array. Play restarts one entry by index, and Stop or
 * pauseAll halt the ones that are running. For effects, sample ids are cached by file name in a
 * static map: LoadSfxList preloads them, and playSfx looks a name up or loads it on demand before
 * playing. The on/off flags are static, so every instance shares them even though instance methods
 * set them.
 */
package sk.minotra.jewelxmas.fx;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SoundManager {
    public static boolean bMusicOn = true;
    public static boolean bSoundsOn = true;
    /**
     * Maps an asset file name to the SoundPool sample id returned by load.
     */
    static HashMap<String, Integer> mapSfxPlayers = new HashMap<String, Integer>();
    
    /**
     * Allows up to 10 streams at once on the music audio stream. The last argument is the quality
     * value passed to SoundPool.
     */
    static SoundPool pSoundPool = new SoundPool(10, 
            AudioManager.STREAM_MUSIC, 
            0);
    private Player[] apPlayers = null;
    private boolean[] abPaused = null;

    /**
     * Entries whose name does not end in "mid" or "mp3", or whose creation fails, stay null and
     * are skipped by Play, Stop and pauseAll. The previous players are dropped here without being
     * stopped.
     */
    public void LoadPlayList(String[] asSoundFiles) {
        apPlayers = null;

        System.gc();
        apPlayers = new Player[asSoundFiles.length];
        abPaused = new boolean[asSoundFiles.length];
        for (int i = 0; i < asSoundFiles.length; i++) {
            abPaused[i] = false;
            if (asSoundFiles[i].endsWith("mid") || asSoundFiles[i].endsWith("mp3")) {

                try {
                    apPlayers[i] = Manager.createPlayer(asSoundFiles[i]);
                } catch (IOException ex) {
                    apPlayers[i] = null;

                    ex.printStackTrace();
                } catch (MediaException ex) {
                    apPlayers[i] = null;
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike pauseAll, this leaves abPaused unchanged.
     */
    public void Stop() {
        if (apPlayers != null) {
            for (int i = 0; i < apPlayers.length; i++) {
                if (apPlayers[i] != null) {
                    // 400: player is started
                    if (apPlayers[i].getState() == 400) {
                        try {
                            apPlayers[i].stop();
                        } catch (MediaException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void pauseAll() {
        if (apPlayers != null) {
            for (int i = 0; i < apPlayers.length; i++) {
                if (apPlayers[i] != null) {
                    // 400: player is started
                    if (apPlayers[i].getState() == 400) {
                        // Records which players were running when paused. Play clears the flag
                        // again.
                        abPaused[i] = true;
                        try {
                            apPlayers[i].stop();
                        } catch (MediaException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public boolean IsSoundOn() {
        return bSoundsOn;
    }

    public boolean IsMusicOn() {
        return bMusicOn;
    }

    public void SetSoundOn(boolean bSoundsOn_) {
        bSoundsOn = bSoundsOn_;
    }

    public void SetMusicOn(boolean bMusicOn_) {
        bMusicOn = bMusicOn_;
    }

    /**
     * The bounds access to apPlayers[iSoundID] is outside the try, so an index past the list
     * throws. Inside the try, the player rewinds to the start, sets its loop count (-1 loops
     * forever in MIDP), prefetches and starts. Only bMusicOn gates this, not bSoundsOn.
     */
    public void Play(int iSoundID, int iLoops) {
        if (bMusicOn) {
            if (apPlayers != null  && apPlayers[iSoundID] != null ) {
                try {
                    apPlayers[iSoundID].setMediaTime(0);
                    apPlayers[iSoundID].setLoopCount(iLoops);
                    apPlayers[iSoundID].prefetch();
                    apPlayers[iSoundID].start();
                    abPaused[iSoundID] = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes each descriptor once SoundPool has taken it. A file that fails is printed and left
     * out of the map, so playSfx later tries to load it again on demand.
     */
    public static void LoadSfxList(String[] asSoundFiles) {
        mapSfxPlayers.clear();
        for (int i = 0; i < asSoundFiles.length; i++) {
            try {
                AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd(asSoundFiles[i]);
                Integer pID = pSoundPool.load(pAFD, 1);
                pAFD.close();
                mapSfxPlayers.put(asSoundFiles[i], pID);
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    public static void playSfx(String strFileName) {
        playSfx(strFileName, 1.0f);
    }
    
    /**
     * SoundPool loads asynchronously, so a sample loaded on demand here may not be ready for the
     * play call just after it. A failed load leaves pID null, and nothing plays.
     */
    public static void playSfx(String strFileName, float fRate) {
        if (bSoundsOn)
        {
            Integer pID = null;
            
            if (mapSfxPlayers.containsKey(strFileName))
            {
                pID = mapSfxPlayers.get(strFileName);
            }
            else
            {
                try {
                    AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd(strFileName);
                    pID = pSoundPool.load(pAFD, 1);
                    pAFD.close();
                    mapSfxPlayers.put(strFileName, pID);
                }
                catch (Exception e) { e.printStackTrace(); }
            }
            
            if (pID != null) {
                // Plays at full left and right volume, priority 1, with fRate as the playback
                // rate.
                pSoundPool.play(pID, 1.0f, 1.0f, 1, 0/*0: no repeat, -1: infinite repeat*/, fRate);
            }
        }
    }    
}
