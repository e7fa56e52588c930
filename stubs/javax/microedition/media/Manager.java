// Stands in for the MIDP-on-Android porting layer: creates music players on the app's assets.
package javax.microedition.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class Manager {

    private Manager() {
    }

    /** A path "/menu.mp3" names the asset "menu.mp3". */
    public static Player createPlayer(String path) throws IOException, MediaException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try (AssetFileDescriptor fd = MIDlet.DEFAULT_MIDLET.getActivity().getAssets()
                .openFd(path.startsWith("/") ? path.substring(1) : path)) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            return new Player(mediaPlayer);
        } catch (IOException e) {
            mediaPlayer.release();
            throw e;
        } catch (RuntimeException e) {
            mediaPlayer.release();
            throw new MediaException(path + ": " + e);
        }
    }
}
