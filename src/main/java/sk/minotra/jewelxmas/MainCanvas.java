/*
 * Hosts the game as a full-screen canvas holding a stack of screens. A background thread loops
 * and, whenever at least TICK_MILLIS have passed, updates every stacked screen with the elapsed
 * milliseconds. Paint clears the canvas and paints all screens from bottom to top, while key and
 * pointer events go only to the top one. Nothing updates until the first paint in the designed
 * orientation sizes the resources and pushes the language screen. Removing or replacing a screen
 * raises paintPaused and waits for paintIn to clear, so a screen is not hidden mid-paint.
 */
package sk.minotra.jewelxmas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.jewelxmas.fx.SoundManager;
import sk.minotra.jewelxmas.screen.IScreen;
import sk.minotra.jewelxmas.screen.ScreenLanguage;
import sk.minotra.jewelxmas.util.Keys;

public class MainCanvas extends GameCanvas implements Runnable{

    public static final int TICK_MILLIS = 40;    
    /**
     * True while the display orientation differs from the designed one; all input is ignored then.
     */
    private boolean handsetTiled;
    /**
     * The loop in run exits once this names another thread, so assigning a new thread ends the old
     * loop.
     */
    private static Thread mainThread;   
    private Vector activeScreens = new Vector();
    private boolean interuptionIn;
    public long lLastRun;
    private volatile boolean paintIn;
    private volatile boolean paintPaused;
    /**
     * Set by the first upright paint; until then run only requests repaints.
     */
    private boolean bScreenSizeAdjusted;
    
    public static SoundManager soundManager;
	public static int lastPointerPressedX = 0;
	public static int lastPointerPressedY = 0;

    public MainCanvas() {
        super(false);
        initCanvas();
        Keys.canvas = this;
        handsetTiled = false;
        soundManager = new SoundManager();
        soundManager.LoadPlayList(Sounds.GAME_MUSIC_FILES);
        SoundManager.LoadSfxList(Sounds.GAME_SOUND_FILES);
    }

    public boolean isInterrupted() {
        return interuptionIn;
    }

    /**
     * Replaces mainThread, so the thread started in initCanvas leaves its loop at its next check
     * and only the new one keeps ticking.
     */
    public void startGame() {
        mainThread = new Thread(this);
        mainThread.start();
    }

    private void initCanvas() {
	    super.setFullScreenMode(true);	
        mainThread = new Thread(this);
        mainThread.start();
        interuptionIn = false;
        paintIn = false;
        paintPaused = false;
        bScreenSizeAdjusted = false;
        lLastRun = 0;
    }

    /**
     * Painting is paused and any paint in progress finished before afterHide. lLastRun is reset so
     * the next update's elapsed time leaves out the switch. A null screen or an empty stack
     * changes nothing.
     */
    public void changeLastActiveScreen(IScreen newScreen) {
        if (newScreen == null || activeScreens.size() == 0) {
            return;
        }
        Keys.resetAllPressedKeysAndActions();
        paintPaused = true;
        while (paintIn) {
            System.out.println("wait");
        }
        ((IScreen) activeScreens.lastElement()).afterHide();
        activeScreens.removeElement(activeScreens.lastElement());
        System.gc();
        newScreen.beforeShow();
        activeScreens.addElement(newScreen);
        lLastRun = System.currentTimeMillis();
        paintPaused = false;
    }

    /**
     * Pushes without pausing paint; the screens below keep being updated and painted beneath it.
     */
    public void addActiveScreen(IScreen currentScreen) {
        if (currentScreen == null) {
            return;
        }
        Keys.resetAllPressedKeysAndActions();
        currentScreen.beforeShow();
        activeScreens.addElement(currentScreen);
    }

    /**
     * The screen below becomes the input target again once the top one is popped.
     */
    public void removeLastActiveScreen() {
        if (activeScreens.size() == 0) {
            return;
        }
        Keys.resetAllPressedKeysAndActions();
        paintPaused = true;
        while (paintIn) {
            System.out.println("wait");
        }
        ((IScreen) activeScreens.lastElement()).afterHide();
        activeScreens.removeElement(activeScreens.lastElement());
        System.gc();
        paintPaused = false;
    }

    public void hideNotify() {
        // The guard runs the pause hooks once per interruption. Before the first upright paint no
        // screen is active, and only the music stops.
        if (interuptionIn == false) {
            interuptionIn = true;
            soundManager.Stop();
            if (activeScreens.size() > 0) {
                ((IScreen) activeScreens.lastElement()).beforeInteruption();
            }
        }
    }

    /**
     * Undoes hideNotify only once and requests a repaint.
     */
    public void showNotify() {
        if (interuptionIn == true) {
            interuptionIn = false;
            if (activeScreens.size() > 0) {
                ((IScreen) activeScreens.lastElement()).afterInteruption();
            }
            repaint();
        }
    }

    /**
     * The loop yields on each pass. Example: with lLastRun 1000 and the clock at 1043, each screen
     * gets update(43) and lLastRun becomes 1043; at 1039 nothing happens.
     */
    public void run() {
        lLastRun = System.currentTimeMillis();
        while (Thread.currentThread() == mainThread) {
            Thread.yield();
            long lMillis = System.currentTimeMillis();
            if (lMillis - lLastRun >= TICK_MILLIS) {
                if (!bScreenSizeAdjusted) {
                    repaint();
                    lLastRun = lMillis;
                } else {
                    // The size is read once, so a screen pushed during an update is first updated
                    // on the next tick.
                    int iSize = activeScreens.size();
                    for (int i = 0; i < iSize; i++) {
                        ((IScreen) activeScreens.elementAt(i)).update(lMillis - lLastRun);
                    }
                    // A screen change during the updates may set lLastRun later than lMillis; this
                    // keeps it from moving back.
                    if (lMillis > lLastRun) {
                        lLastRun = lMillis;
                    }
                }
            }
        }
    }

    public static int WIDTH=0;
    public static int HEIGHT=0;
    public static int WIDTH_FROM_DC =0;
	public static int HEIGHT_FROM_DC =0;
	static{
		// Designed canvas size: 240x320 parses to 240 and 320, and a parse failure leaves all four
		// at 0.
		String fullCanvasSize="240x320";
		try{
			WIDTH=WIDTH_FROM_DC=Integer.valueOf(fullCanvasSize.substring(0,fullCanvasSize.indexOf("x")));
			HEIGHT=HEIGHT_FROM_DC=Integer.valueOf(fullCanvasSize.substring(fullCanvasSize.indexOf("x")+1));
		}catch(Exception ex){
		}
	}	
    public void paint(Graphics g){
        // Screen changes wait while this flag is set. It is set before paintPaused is read, so a
        // change either sees this paint or is seen by it.
        paintIn = true;
        if (!paintPaused) {
            HEIGHT=g.getClipHeight();
            WIDTH=g.getClipWidth();
            // orientation differs from the designed canvas size
            if (((WIDTH_FROM_DC < HEIGHT_FROM_DC && WIDTH > HEIGHT) || (WIDTH_FROM_DC > HEIGHT_FROM_DC && WIDTH < HEIGHT))) {
                handsetTiled = true;
                paintResRotation(g);
                // Swaps back to the designed order: designed 240x320 with a 320x240 clip leaves
                // WIDTH 240 and HEIGHT 320.
                int height=HEIGHT;
                HEIGHT=WIDTH;
                WIDTH=height;
            } else {
                handsetTiled = false;
                // Runs once, on the first upright paint: graphics and layout are set up for this
                // size and the first screen is pushed, which also lets run start updating.
                if (!bScreenSizeAdjusted) {
                    Resources.initGraphicsDirs(WIDTH, HEIGHT);
                    Resolution.Calculate(WIDTH, HEIGHT);
                    bScreenSizeAdjusted = true;
                    addActiveScreen(new ScreenLanguage(this));
                }
                if (activeScreens.size() > 0) {
                    // Clears to black and leaves white as the current color before the screens
                    // paint.
                    g.setColor(0x0);
                    g.setClip(0, 0, WIDTH, HEIGHT);
                    g.fillRect(0, 0, WIDTH, HEIGHT);
                    g.setColor(0xFFFFFF);
                    int iSize = activeScreens.size();
                    for (int i = 0; i < iSize; i++) {
                        ((IScreen) activeScreens.elementAt(i)).paint(g);
                    }
                }
            }
        }
        paintIn = false;
    }

    /**
     * The first tilted paint only loads the image and shows black; later paints draw it centered.
     */
    private void paintResRotation(Graphics g) {
        g.setClip(0,0,WIDTH,HEIGHT);
        g.setColor(0x0);
        g.fillRect(0,0,WIDTH,HEIGHT);
        if (Resources.resImgs[Resources.IMG_RES_ROTATION]==null){
            Resources.loadImage(Resources.IMG_RES_ROTATION);
        }else{
            g.drawImage(Resources.resImgs[Resources.IMG_RES_ROTATION], WIDTH/2, HEIGHT/2, 96);
        }
    }

    private int modifyKeyCode(int keyCode) {
        return keyCode;
    }
    
    public void keyPressed(int keyCode) {
        if (!handsetTiled) {
            int iKeyCode = modifyKeyCode(keyCode);
            Keys.keyPressed(iKeyCode);
            if (activeScreens.size() > 0) {
                ((IScreen) activeScreens.lastElement()).keyPressed(iKeyCode);
            }
        }
    }

    /**
     * On release the top screen hears the key before the global key state changes, while
     * keyPressed updates the global state first.
     */
    private void onKeyReleased(int keyCode) {
        if (activeScreens.size() > 0) {
            ((IScreen) activeScreens.lastElement()).keyReleased(keyCode);
        }
        Keys.keyReleased(keyCode);
    }

    public void keyReleased(int keyCode) {
        if (!handsetTiled) {
            int iKeyCode = modifyKeyCode(keyCode);
            onKeyReleased(iKeyCode);
        }
    }

    public void pointerPressed(int x, int y) {
        if (!handsetTiled) {
        	// The last press position is kept in public statics before the event reaches the top
        	// screen.
        	lastPointerPressedX = x;
        	lastPointerPressedY = y;
            if (activeScreens.size() > 0) {
                ((IScreen) activeScreens.lastElement()).pointerPressed(x, y);
            }
        }
    }

    public void pointerDragged(int x, int y) {
        if (!handsetTiled) {
            if (activeScreens.size() > 0) {
                ((IScreen) activeScreens.lastElement()).pointerDragged(x, y);
            }
        }
    }

    public void pointerReleased(int x, int y) {
        if (!handsetTiled) {
            if (activeScreens.size() > 0) {
                ((IScreen) activeScreens.lastElement()).pointerReleased(x, y);
            }
        }
    }
}
