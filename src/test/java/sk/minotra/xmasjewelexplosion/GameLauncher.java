/*
 * Plays the game under Robolectric and records it: run() resumes a GameScreen, waits, then for
 * each step sends input with send(), lets the game run for the pause (property "pause", default
 * 1500 ms) and calls save(). topScreen() reads the private activeScreens vector of the static
 * JewelXmasMidlet.mainCanvas by reflection, so that canvas must exist by the first save.
 */
package sk.minotra.xmasjewelexplosion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import sk.minotra.jewelxmas.JewelXmasMidlet;
import sk.minotra.jewelxmas.MainCanvas;

/**
 * Starts the game as Android would (created, started, resumed) and plays the steps given in the
 * system property "steps" (space or comma separated): up, down, left, right, select (a D-pad
 * centre click), menu, back, a digit, or tap:X:Y in canvas coordinates. After each step the canvas
 * is saved as target/launcher/step-N.png and the top screen is printed. The property "qualifiers"
 * passes Robolectric qualifiers (e.g. "de", "w480dp-h800dp").
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

  @Test
  public void run() throws Exception {
    String qualifiers = System.getProperty("qualifiers", "");
    if (!qualifiers.isEmpty()) {
      // Set before the activity is built, so its resources are resolved with these qualifiers.
      RuntimeEnvironment.setQualifiers(qualifiers);
    }
    // Gives every media source info, 1000 ms long with no prepare delay, so the MediaPlayer calls
    // made by the Player stub have media to work on.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    // setup() takes the activity through create, start and resume, and resuming starts the MIDlet.
    GameScreen activity = Robolectric.buildActivity(GameScreen.class).setup().get();
    View view = activity.getGameView();
    long pause = Long.parseLong(System.getProperty("pause", "1500"));
    run(7000);
    save(view, 0, "start");
    // Runs of separators collapse, but a leading comma leaves an empty first step, which is
    // skipped while numbering still follows the position: ",up" saves up as step-2.
    String[] steps = System.getProperty("steps", "").trim().split("[ ,]+");
    for (int i = 0; i < steps.length; i++) {
      if (steps[i].isEmpty()) {
        continue;
      }
      send(view, steps[i]);
      run(pause);
      save(view, i + 1, steps[i]);
    }
  }

  /** Lets the game's thread run while the main looper handles what it posts. */
  static void run(long millis) throws InterruptedException {
    // Waits in wall-clock time for the game's own thread, idling the main looper every 20 ms so
    // posted work such as showCanvas and invalidations runs; the last idle takes what was posted
    // during the final sleep.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }

  static void send(View view, String step) {
    if (step.startsWith("tap:")) {
      String[] xy = step.split(":");
      // Fits the canvas in the view with its aspect kept and centred: with WIDTH 240 and HEIGHT
      // 320 in a 480 by 800 view, scale is min(2, 2.5) = 2 and the top margin 80 px, so tap:10:20
      // lands at (20, 120).
      float scale = Math.min(view.getWidth() / (float) MainCanvas.WIDTH,
          view.getHeight() / (float) MainCanvas.HEIGHT);
      float x = (view.getWidth() - MainCanvas.WIDTH * scale) / 2 + Integer.parseInt(xy[1]) * scale;
      float y = (view.getHeight() - MainCanvas.HEIGHT * scale) / 2 + Integer.parseInt(xy[2]) * scale;
      long now = SystemClock.uptimeMillis();
      view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
      view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
      return;
    }
    int code;
    switch (step) {
      case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
      case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
      case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
      case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
      case "select": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
      case "menu": code = KeyEvent.KEYCODE_MENU; break;
      case "back": code = KeyEvent.KEYCODE_BACK; break;
      // A digit d gives KEYCODE_0 + d, the key for d; a word not listed above throws
      // NumberFormatException, which ends the run.
      default: code = KeyEvent.KEYCODE_0 + Integer.parseInt(step);
    }
    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    ShadowLooper.idleMainLooper();
  }

  static void save(View view, int index, String step) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File file = new File("target/launcher/step-" + index + ".png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("step " + index + " (" + step + "): " + topScreen() + ", saved " + file);
  }

  static String topScreen() throws Exception {
    Field field = MainCanvas.class.getDeclaredField("activeScreens");
    field.setAccessible(true);
    Vector screens = (Vector) field.get(JewelXmasMidlet.mainCanvas);
    return screens.isEmpty() ? "none" : screens.lastElement().getClass().getSimpleName();
  }
}
