// Stands in for the MIDP-on-Android porting layer: a music player over android.media.MediaPlayer.
package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.IOException;

public class Player {

    // The states this layer answers from getState(), as MIDP numbers them.
    private static final int PREFETCHED = 300;
    private static final int STARTED = 400;

    private final MediaPlayer mediaPlayer;
    private boolean prepared;
    private volatile boolean started;

    Player(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                started = false;
            }
        });
    }

    public int getState() {
        // Only two states are reported: PREFETCHED even before prefetch(), where MIDP would answer
        // UNREALIZED or REALIZED.
        return started ? STARTED : PREFETCHED;
    }

    /** Media time is in microseconds. */
    public synchronized void setMediaTime(long now) throws MediaException {
        prefetch();
        try {
            mediaPlayer.seekTo((int) (now / 1000));
        } catch (RuntimeException e) {
            throw new MediaException(e.toString());
        }
    }

    /** -1 plays in a loop; any other count plays once. */
    public synchronized void setLoopCount(int count) {
        // MIDP plays count times for a count above 1 and rejects 0; here neither happens.
        mediaPlayer.setLooping(count == -1);
    }

    public synchronized void prefetch() throws MediaException {
        if (!prepared) {
            try {
                mediaPlayer.prepare();
                prepared = true;
            } catch (IOException | RuntimeException e) {
                throw new MediaException(e.toString());
            }
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        try {
            mediaPlayer.start();
            started = true;
        } catch (RuntimeException e) {
            throw new MediaException(e.toString());
        }
    }

    /** Pauses where it is; start() goes on from there. */
    public synchronized void stop() throws MediaException {
        if (started) {
            try {
                mediaPlayer.pause();
                started = false;
            } catch (RuntimeException e) {
                throw new MediaException(e.toString());
            }
        }
    }
}
