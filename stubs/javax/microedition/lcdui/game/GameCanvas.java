// Stands in for the MIDP-on-Android porting layer: a full-screen canvas painted into its own
// image, which the activity's game view shows.
package javax.microedition.lcdui.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;

import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas {

    public static final int UP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int DOWN = 6;
    public static final int FIRE = 8;

    private static final Paint SCALED = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** The view showing this canvas; null while it is not shown. */
    private View view;
    private Bitmap image;
    private Canvas surface;

    /**
     * suppressKeyEvents is ignored, while in MIDP true keeps game-action keys from reaching
     * keyPressed.
     */
    protected GameCanvas(boolean suppressKeyEvents) {
    }

    /** The canvas always fills the game view. */
    public void setFullScreenMode(boolean mode) {
    }

    /**
     * Paints now on the calling thread, one paint at a time and not while the game view delivers
     * an event, if the canvas is shown.
     */
    public synchronized void repaint() {
        // In MIDP, repaint only requests a paint that comes later on the event thread.
        if (view != null) {
            paint(new Graphics(surface, image.getWidth(), image.getHeight()));
            view.postInvalidate();
        }
    }

    /** repaint() paints at once, so no paint is ever pending. */
    public void serviceRepaints() {
    }

    protected abstract void paint(Graphics g);

    /**
     * Neither this nor hideNotify is called by show() or hide() here, while MIDP calls them as the
     * canvas becomes visible or hidden.
     */
    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    /** D-pad directions and the digit keys 2, 4, 6, 8 move; digit 5 fires. */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_2:
                return UP;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_4:
                return LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_6:
                return RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_8:
                return DOWN;
            case KeyEvent.KEYCODE_5:
                return FIRE;
            default:
                return 0;
        }
    }

    /** The layer shows the canvas, width by height, in view (again after a size change). */
    public synchronized void show(View view, int width, int height) {
        this.view = view;
        if (image == null || image.getWidth() != width || image.getHeight() != height) {
            image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            surface = new Canvas(image);
        }
    }

    /** The layer hides the canvas when view goes away, unless another view shows it by now. */
    public synchronized void hide(View view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    /** Draws the last painted image scaled into target. */
    public synchronized void drawTo(Canvas canvas, RectF target) {
        if (image != null) {
            canvas.drawBitmap(image, null, target, SCALED);
        }
    }
}
