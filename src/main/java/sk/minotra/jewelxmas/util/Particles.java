/*
 * A fixed pool of 128 particles kept as parallel arrays, where a slot is free while its life is 0
 * or below. createParticle fills the first free slot, update moves every live particle and counts
 * down its life, and paint draws one layer at a time so that callers can paint each layer at a
 * different point.
 */
package sk.minotra.jewelxmas.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Pool of flying sprite frames. Positions, speeds and accelerations are kept in quarter pixels;
 * speeds and accelerations apply once per update, and a particle lives the given number of
 * updates.
 */
public class Particles {

	private static final int MAX_PARTICLES = 128;

	private static int[] x = new int[MAX_PARTICLES];
	private static int[] y = new int[MAX_PARTICLES];
	private static int[] vx = new int[MAX_PARTICLES];
	private static int[] vy = new int[MAX_PARTICLES];
	private static int[] ax = new int[MAX_PARTICLES];
	private static int[] ay = new int[MAX_PARTICLES];
	private static int[] frame = new int[MAX_PARTICLES];
	private static int[] life = new int[MAX_PARTICLES];
	private static int[] layer = new int[MAX_PARTICLES];
	private static Sprite[] sprite = new Sprite[MAX_PARTICLES];

	/**
	 * x and y are in pixels. When the pool is full the particle is dropped.
	 */
	public static void createParticle(int posX, int posY, int speedX, int speedY, int accX, int accY,
			Sprite spr, int sprFrame, int lifeTime, int layerId) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (life[i] <= 0) {
				// Shifting by 2 turns pixels into quarter pixels, so 10 px is stored as 40.
				x[i] = posX << 2;
				y[i] = posY << 2;
				vx[i] = speedX;
				vy[i] = speedY;
				ax[i] = accX;
				ay[i] = accY;
				sprite[i] = spr;
				frame[i] = sprFrame;
				life[i] = lifeTime;
				layer[i] = layerId;
				return;
			}
		}
	}

	public static void update() {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (life[i] > 0) {
				// The position moves by the old speed before the acceleration is added: speed 4
				// with acceleration 2 moves 1 px, then 1.5 px.
				x[i] += vx[i];
				y[i] += vy[i];
				vx[i] += ax[i];
				vy[i] += ay[i];
				life[i]--;
			}
		}
	}

	/**
	 * Draws the live particles of one layer, each frame centred on its particle.
	 */
	public static void paint(Graphics g, int layerId) {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			if (life[i] > 0 && layer[i] == layerId) {
				Sprite spr = sprite[i];
				// Particles may share one Sprite, so its frame and position are set again before
				// each paint.
				spr.setFrame(frame[i]);
				spr.setPosition((x[i] >> 2) - (spr.getWidth() >> 1), (y[i] >> 2) - (spr.getHeight() >> 1));
				spr.paint(g);
			}
		}
	}

	public static void resetParticles() {
		for (int i = 0; i < MAX_PARTICLES; i++) {
			life[i] = 0;
			sprite[i] = null;
		}
	}
}
