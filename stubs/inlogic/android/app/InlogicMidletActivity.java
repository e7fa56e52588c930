// Stands in for the MIDP-on-Android porting layer: the activity that hosts a MIDlet and shows
// its canvas in one game view.
package inlogic.android.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class InlogicMidletActivity extends Activity {

    // MIDP soft keys: left (MENU) and right (BACK).
    private static final int SOFT_KEY_LEFT = -6;
    private static final int SOFT_KEY_RIGHT = -7;

    /** Upright canvas sizes the MIDlet supports, as {width, height}. */
    private static final ArrayList<int[]> resolutions = new ArrayList<int[]>();
    private static InlogicMidletActivity current;

    private MIDlet midlet;
    private GameView gameView;

    public static void addSupportedResolution(int w, int h) {
        for (int[] size : resolutions) {
            if (size[0] == w && size[1] == h) {
                return;
            }
        }
        resolutions.add(new int[] {w, h});
    }

    /** The activity that created last, which hosts the MIDlet being constructed. */
    public static InlogicMidletActivity getCurrent() {
        return current;
    }

    protected abstract MIDlet createMIDlet();

    public abstract String getAppProperty(String key);

    public View getGameView() {
        return gameView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        midlet = createMIDlet();
        gameView = new GameView(this);
        setContentView(gameView);
        gameView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            midlet.start();
        } catch (MIDletStateChangeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPause() {
        midlet.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gameView.canvas != null) {
            gameView.canvas.hide(gameView);
        }
        super.onDestroy();
    }

    /** Display.setCurrent: canvas draws into the game view and gets its events. */
    public void showCanvas(GameCanvas canvas) {
        gameView.canvas = canvas;
        gameView.fitCanvas();
    }

    /**
     * The largest supported size that fits the screen, else the smallest; turned when the view
     * (or, before layout, the screen) is wider than tall.
     */
    private int[] canvasSize(int viewWidth, int viewHeight) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = metrics.widthPixels;
            viewHeight = metrics.heightPixels;
        }
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int[] best = null;
        int[] smallest = null;
        for (int[] size : resolutions) {
            int area = size[0] * size[1];
            if (smallest == null || area < smallest[0] * smallest[1]) {
                smallest = size;
            }
            if (size[0] <= shortSide && size[1] <= longSide && (best == null || area > best[0] * best[1])) {
                best = size;
            }
        }
        if (best == null) {
            best = smallest != null ? smallest : new int[] {viewWidth, viewHeight};
        }
        return viewWidth > viewHeight ? new int[] {best[1], best[0]} : new int[] {best[0], best[1]};
    }

    private static int midpKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return SOFT_KEY_LEFT;
            case KeyEvent.KEYCODE_BACK:
                return SOFT_KEY_RIGHT;
            default:
                return keyCode;
        }
    }

    /**
     * Shows the canvas image scaled, aspect kept, centred, and hands touches and keys on to the
     * canvas. D-pad centre and ENTER are left to View, which turns them into a click.
     */
    private class GameView extends View {

        GameCanvas canvas;
        private int canvasWidth;
        private int canvasHeight;

        GameView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setClickable(true);
        }

        void fitCanvas() {
            int[] size = canvasSize(getWidth(), getHeight());
            canvasWidth = size[0];
            canvasHeight = size[1];
            canvas.show(this, canvasWidth, canvasHeight);
            canvas.repaint();
        }

        private RectF target() {
            float scale = Math.min((float) getWidth() / canvasWidth, (float) getHeight() / canvasHeight);
            float left = (getWidth() - canvasWidth * scale) / 2;
            float top = (getHeight() - canvasHeight * scale) / 2;
            return new RectF(left, top, left + canvasWidth * scale, top + canvasHeight * scale);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (canvas != null) {
                fitCanvas();
            }
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(Color.BLACK);
            if (canvas != null) {
                canvas.drawTo(c, target());
            }
        }

        /** As in MIDP, the canvas is not painted while an event, or the click it makes, is delivered. */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            synchronized (canvas != null ? canvas : this) {
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            synchronized (canvas != null ? canvas : this) {
                return super.dispatchTouchEvent(event);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (canvas == null) {
                return super.onTouchEvent(event);
            }
            RectF target = target();
            float scale = target.width() / canvasWidth;
            int x = (int) ((event.getX() - target.left) / scale);
            int y = (int) ((event.getY() - target.top) / scale);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    canvas.pointerPressed(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    canvas.pointerDragged(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    canvas.pointerReleased(x, y);
                    break;
            }
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (canvas == null || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return super.onKeyDown(keyCode, event);
            }
            if (event.getRepeatCount() == 0) {
                canvas.keyPressed(midpKeyCode(keyCode));
            }
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            if (canvas == null || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return super.onKeyUp(keyCode, event);
            }
            canvas.keyReleased(midpKeyCode(keyCode));
            return true;
        }
    }
}
