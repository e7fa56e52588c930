/*
 * The entry MIDlet registers the screen sizes it supports, shows the one MainCanvas and passes
 * pause and resume on to it. quitApp ends the app. The static singleton and mainCanvas let other
 * code reach the running MIDlet and its canvas.
 */
package sk.minotra.jewelxmas;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class JewelXmasMidlet extends MIDlet {
    
    /**
     * Set by the constructor so that quitApp can reach the running instance.
     */
    public static JewelXmasMidlet singleton = null;
    /**
     * Null until the first startApp, which is why GameScreen checks it before forwarding clicks.
     */
    public static MainCanvas mainCanvas = null; 

    public JewelXmasMidlet() {
        singleton = this;
        // Each call registers one width x height pair with the host activity.
        InlogicMidletActivity.addSupportedResolution(240, 320);
        InlogicMidletActivity.addSupportedResolution(360, 640);
        InlogicMidletActivity.addSupportedResolution(480, 800);
        InlogicMidletActivity.addSupportedResolution(540, 960);
    }

    /**
     * This runs on first start and on each resume. The canvas is built only once; later calls just
     * notify it. startGame runs on every call.
     */
    protected void startApp() throws MIDletStateChangeException {        
        if (mainCanvas == null) {
            mainCanvas = new MainCanvas();
        } else {
            mainCanvas.showNotify();
        }
        Display.getDisplay(this).setCurrent(mainCanvas);

        mainCanvas.startGame();
    }
    
    /**
     * This assumes startApp has already created mainCanvas.
     */
    protected void pauseApp() {
        mainCanvas.hideNotify();
    }
    
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Any failure of platformRequest is ignored.
     */
    public void requestLink(String l){
        try{
            platformRequest(l);
        }catch(Exception e){}
    }

    /**
     * Music is stopped before notifyDestroyed ends the MIDlet.
     */
    public static void quitApp() {
        MainCanvas.soundManager.Stop();
        JewelXmasMidlet.singleton.destroyApp(true);
        JewelXmasMidlet.singleton.notifyDestroyed();
    }
}
