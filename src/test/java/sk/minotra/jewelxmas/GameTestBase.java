/*
 * Provides the shared harness for the game's Robolectric tests. It puts the game's static state
 * back, launches GameScreen, walks the menus with real key and touch events, and reads or writes
 * private fields by reflection. A test drives the game in one of two ways. It can use the live
 * canvas thread, waiting on screen names or conditions with idle. Or, after stopLoop, it calls
 * Game.update itself through board, runWhile and swap. Any direct write to the game's fields needs
 * the loop stopped first, so that no update races the write.
 */
package sk.minotra.jewelxmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import sk.minotra.jewelxmas.fx.SoundManager;
import sk.minotra.jewelxmas.powV2.PowV2LocalScores;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.xmasjewelexplosion.GameScreen;
import sk.minotra.xmasjewelexplosion.MidpRunner;

/**
 * Starts GameScreen under Robolectric as Android would and drives its game view with key and touch
 * events. The game's static state is put back before each test and its thread stopped after it.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {

	protected ActivityController<GameScreen> controller;
	/**
	 * The game view of the launched activity; every key and touch event is dispatched to it.
	 */
	protected View view;

	/** Cell colours with no run of three: rows of 0 1 2 3, each row shifted by two. */
	protected static final int[] PATTERN = new int[Game.JEWELSCOUNT];
	static {
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			// Gives (column + 2 × row) mod 4 on an 8-wide board, e.g. index 9 (row 1, column 1)
			// gives (1 + 2) % 4 = 3. Colour 4 never occurs, so cells a test sets to 4 are the only
			// ones of that colour.
			PATTERN[i] = (i % 8 + 2 * (i / 8)) % 4;
		}
	}

	protected Game game;
	protected Jewel[] jewels;

	/**
	 * Starts a game (the first time through the menus, then the loop is stopped so the test drives
	 * Game itself), lets the board land and lays the given colours on it, waiting for a move.
	 */
	protected void board(int mode, int[] colors) {
		// A test that has already reached the game screen sets game and jewels itself, so this
		// menu walk is skipped.
		if (game == null) {
			startMode(mode);
			try {
				stopLoop();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			game = RMSObjects.game;
			jewels = get(game, "jewels");
		}
		game.restartGame(mode, 1, 0);
		// Updates until the restarted board leaves status 0. Forcing status 2 afterwards leaves
		// the game waiting for a move on the colours laid here.
		runWhile(0);
		for (int i = 0; i < Game.JEWELSCOUNT; i++) {
			jewels[i].reset();
			jewels[i].setColor(colors[i]);
		}
		set(game, "status", 2);
		set(game, "multiplicator", 1);
	}

	protected int status() {
		return get(game, "status");
	}

	/** Updates the game in 60 ms steps while it stays in the given status (at most 2000). */
	protected void runWhile(int status) {
		// The cap is 2000 × 60 ms, 120 s of game time, so a status that never changes ends the
		// loop instead of hanging the test.
		for (int i = 0; i < 2000 && status() == status; i++) {
			game.update(60);
		}
	}

	/** Grabs the jewel at pos and swaps it with its neighbour in direction 1 up, 2 down, 3 left, 4 right. */
	protected void swap(int pos, int direction) {
		set(game, "selectorPos", pos);
		game.DragOrDrop();
		if (direction == 1) {
			game.moveUp();
		} else if (direction == 2) {
			game.moveDown();
		} else if (direction == 3) {
			game.moveLeft();
		} else {
			game.moveRight();
		}
		// Returns once the game leaves status 3, so the caller sees the board after the swap has
		// been handled.
		runWhile(3);
	}

	@Before
	public void cleanState() throws Exception {
		// Each static is put back as a fresh launch would find it, so nothing set by an earlier
		// test carries over.
		stopLoop();
		JewelXmasMidlet.mainCanvas = null;
		JewelXmasMidlet.singleton = null;
		Arrays.fill(RMSObjects.rmsConnects, null);
		RMSObjects.game = new Game();
		RMSObjects.localScores = new PowV2LocalScores();
		Arrays.fill(Resources.resImgs, null);
		Arrays.fill(Resources.resSprs, null);
		Arrays.fill(Resources.resGFonts, null);
		Resources.resTexts = null;
		Keys.resetAllPressedKeysAndActions();
		SoundManager.bSoundsOn = true;
		SoundManager.bMusicOn = true;
		// Gives every media source a 1000 ms duration and no preparation delay, so the shadow
		// MediaPlayer can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopGame() throws Exception {
		stopLoop();
	}

	/** The canvas loop runs while it is MainCanvas.mainThread; clearing it ends the loop. */
	protected static void stopLoop() throws Exception {
		Field thread = MainCanvas.class.getDeclaredField("mainThread");
		thread.setAccessible(true);
		// The old thread is read before the field is cleared so it can still be joined. The 2 s
		// cap keeps a loop that does not end from hanging the test, and with no thread the join is
		// skipped.
		Thread running = (Thread) thread.get(null);
		thread.set(null, null);
		if (running != null) {
			running.join(2000);
		}
	}

	/** Creates, starts and resumes GameScreen, and waits for the first screen after the logo. */
	protected void launch() {
		controller = Robolectric.buildActivity(GameScreen.class).setup();
		view = controller.get().getGameView();
		waitFor("ScreenSplash");
	}

	/** Launches and skips the logo and splash with select. */
	protected void launchToMenu() {
		launch();
		select();
		select();
		waitFor("ScreenMenu");
	}

	/** From the menu: Play, then right on the mode screen `mode` times, then select. */
	protected void startMode(int mode) {
		launchToMenu();
		select();
		waitFor("ScreenGameMode");
		for (int i = 0; i < mode; i++) {
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		select();
		waitFor("ScreenGame");
	}

	protected void key(int keyCode) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(50);
	}

	/** A D-pad centre press, which the view turns into a click. */
	protected void select() {
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	protected void leftSoftKey() {
		key(KeyEvent.KEYCODE_MENU);
	}

	protected void rightSoftKey() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** A tap at canvas coordinates. */
	protected void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(50);
	}

	/** A touch pressed at (x, y), dragged to (toX, toY) and lifted there. */
	protected void drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
		idle(50);
	}

	/** A touch event at canvas coordinates, turned into view coordinates as the view shows the canvas. */
	private void touch(int action, int x, int y) {
		float scale = Math.min(view.getWidth() / (float) MainCanvas.WIDTH,
				view.getHeight() / (float) MainCanvas.HEIGHT);
		// Letterboxes the canvas in the view. For a 1000×1600 view and a 480×800 canvas, the scale
		// is min(2.08, 2) = 2 and the x offset is (1000 − 960) / 2 = 20, so canvas x = 10 becomes
		// 20 + 10.5 × 2 = 41. The half pixel aims the touch at the pixel's centre.
		float vx = (view.getWidth() - MainCanvas.WIDTH * scale) / 2 + (x + 0.5f) * scale;
		float vy = (view.getHeight() - MainCanvas.HEIGHT * scale) / 2 + (y + 0.5f) * scale;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, vx, vy, 0));
	}

	/** Lets the canvas thread run while the main looper handles what it posts. */
	protected static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The do-while runs at least one round even for 0 ms. The 10 ms sleep between looper idles
		// gives the canvas thread time to run.
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	protected static Object topScreen() {
		Vector screens = get(JewelXmasMidlet.mainCanvas, "activeScreens");
		return screens.isEmpty() ? null : screens.lastElement();
	}

	protected static String topScreenName() {
		Object top = topScreen();
		return top == null ? "none" : top.getClass().getSimpleName();
	}

	protected static void waitFor(String screen) {
		long end = System.currentTimeMillis() + 15000;
		while (!screen.equals(topScreenName())) {
			if (System.currentTimeMillis() > end) {
				// Reached only while the names differ, so this always fails and reports the
				// expected and the current top screen.
				assertEquals(screen, topScreenName());
			}
			idle(20);
		}
	}

	/** Waits until the condition holds, or fails after 15 s. */
	protected static void waitUntil(String what, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idle(20);
		}
	}

	/** Reads a private field, of the object or, for a Class, a static one. */
	@SuppressWarnings("unchecked")
	protected static <T> T get(Object owner, String name) {
		try {
			Field field = field(owner, name);
			// A Class owner selects a static field, read with a null receiver. The unchecked cast
			// means a wrong T only shows up as a ClassCastException in the caller.
			return (T) field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// Walks up the superclasses so that inherited fields are found. Past Object, the
				// last NoSuchFieldException is rethrown, and get or set turns it into an
				// AssertionError.
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}
}
