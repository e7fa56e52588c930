/*
 * Index constants that pick entries from the two file-name arrays. MUSIC_* values index
 * GAME_MUSIC_FILES and SOUND_* values index GAME_SOUND_FILES, so reordering either array means
 * renumbering its constants.
 */
package sk.minotra.jewelxmas;

public class Sounds {

    public static int played = 0;
    
    public static int MUSIC_MENU = 0;
    public static int MUSIC_GAME = 1;
    public static int MUSIC_OVER = 2;
    public static int MUSIC_WIN = 3;
    
    public static int SOUND_BONUS = 0;
    public static int SOUND_CROSS = 1;
    public static int SOUND_DESTROY = 2;
    public static int SOUND_EXPLODE = 3;
    public static int SOUND_SPECTRUM = 4;
    
    /**
     * These names end in mp3, so SoundManager.LoadPlayList would create a Player for each one. The
     * wav names below would be left null there.
     */
    public static final String[] GAME_MUSIC_FILES = {
            "/menu.mp3",
            "/game.mp3",
            "/over.mp3",
            "/win.mp3" 
    
    };
    
    public static final String[] GAME_SOUND_FILES = {
            "bonus.wav",
            "cross.wav",
            "destroy.wav",
            "explode.wav",
            "spectrum.wav"
    };
}
