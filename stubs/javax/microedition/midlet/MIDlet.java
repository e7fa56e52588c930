// Stands in for the MIDP-on-Android porting layer: the MIDlet, hosted by an
// InlogicMidletActivity.
package javax.microedition.midlet;

import android.content.Intent;
import android.net.Uri;

import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {

    /** The running MIDlet: the one constructed last. */
    public static MIDlet DEFAULT_MIDLET;

    private final InlogicMidletActivity activity;

    /** The activity that is creating this MIDlet becomes its host. */
    protected MIDlet() {
        activity = InlogicMidletActivity.getCurrent();
        DEFAULT_MIDLET = this;
    }

    public InlogicMidletActivity getActivity() {
        return activity;
    }

    public final String getAppProperty(String key) {
        return activity.getAppProperty(key);
    }

    public final void notifyDestroyed() {
        activity.finish();
    }

    /** Opens the url in the app the system picks for it. */
    public final void platformRequest(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The hosting activity (another package) starts and pauses the MIDlet through these. */
    public final void start() throws MIDletStateChangeException {
        startApp();
    }

    public final void pause() {
        pauseApp();
    }

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);
}
