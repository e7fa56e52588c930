// Stands in for the MIDP-on-Android porting layer: shows a canvas in the game view of the
// MIDlet's activity.
package javax.microedition.lcdui;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import inlogic.android.app.InlogicMidletActivity;

public class Display {

    private final MIDlet midlet;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
    }

    public static Display getDisplay(MIDlet midlet) {
        // A new Display each call; MIDP returns one Display unique to each MIDlet.
        return new Display(midlet);
    }

    /** The canvas draws into the activity's game view and gets its events from then on. */
    public void setCurrent(final GameCanvas canvas) {
        final InlogicMidletActivity activity = midlet.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.showCanvas(canvas);
            }
        });
    }
}
