/*
 * Shared static key state. The canvas reports presses and releases, and game logic asks whether an
 * action is held by testing each held key's game action through canvas. The methods that change or
 * walk the list are synchronized.
 */
package sk.minotra.jewelxmas.util;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Keeps the keys held down and tells which action a key gives: 1 up, 2 down, 3 left, 4 right,
 * 5 select. Key codes -6 and -7 are the left and right soft keys.
 */
public class Keys {

	/**
	 * Maps the key codes to game actions; set by MainCanvas.
	 */
	public static GameCanvas canvas;

	private static Vector pressedKeys = new Vector();

	/**
	 * The canvas game action each action stands for: UP 1, DOWN 6, LEFT 2, RIGHT 5, FIRE 8.
	 */
	private static final int[] GAME_ACTIONS = {0, 1, 6, 2, 5, 8};

	public static synchronized void keyPressed(int keyCode) {
		// A held key pressed again is stored once, so one release frees it.
		if (!isKeyPressed(keyCode)) {
			pressedKeys.addElement(Integer.valueOf(keyCode));
		}
	}

	public static synchronized void keyReleased(int keyCode) {
		pressedKeys.removeElement(Integer.valueOf(keyCode));
	}

	/**
	 * Not synchronized itself; the synchronized keyPressed already holds the lock when it calls
	 * this.
	 */
	public static boolean isKeyPressed(int keyCode) {
		return pressedKeys.contains(Integer.valueOf(keyCode));
	}

	public static boolean isActionGeneratedByKey(int action, int keyCode) {
		// Actions outside 1..5 always give false, and canvas must be set before this is called.
		return action > 0 && action < GAME_ACTIONS.length && canvas.getGameAction(keyCode) == GAME_ACTIONS[action];
	}

	public static synchronized boolean isActionPressed(int action) {
		for (int i = 0; i < pressedKeys.size(); i++) {
			if (isActionGeneratedByKey(action, ((Integer) pressedKeys.elementAt(i)).intValue())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFKLeftCode(int keyCode) {
		return keyCode == -6;
	}

	public static boolean isFKRightCode(int keyCode) {
		return keyCode == -7;
	}

	public static synchronized void resetAllPressedKeysAndActions() {
		pressedKeys.removeAllElements();
	}
}
