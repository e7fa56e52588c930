/*
 * Holds one board jewel's offset from its cell, its motion, its animation and its bonus state, and
 * advances, draws and serializes them. Offsets, velocities and accelerations are fixed point with
 * 8 fractional bits, so 256 units are one pixel. A caller sets an offset with setDeltaX/Y and a
 * velocity toward zero. It then calls update each tick, or updateFall for free motion, and paint
 * with the cell's pixel position. Each update moves the offset, steps the main animation and
 * cycles the bonus overlay; setBonus also picks the main animation for the spectrum and fall
 * bonuses.
 */
package sk.minotra.jewelxmas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.util.RandomNum;

public class Jewel {
	/**
	 * Values of resource: each selects a sprite and a frame sequence in paint, and the sequence
	 * length sets how many updates one animation cycle lasts.
	 */
	public static final int RES_ROTATE = 0;//+frame
	public static final int RES_FADE = 1;//+color,+frame;
	public static final int RES_SPECTRUM = 2;//+frame;
	public static final int RES_FALL = 3;//+frame;
	public static final int RES_FADEFALL = 4;//+frame;

	/**
	 * Values of bonusType: bomb, cross and escape draw an extra cycling sprite, spectrum and fall
	 * replace the jewel sprite, and the rest add nothing drawn here.
	 */
	public static final int BONUS_NONE = 0;
	public static final int BONUS_BOMB = 1;
	public static final int BONUS_SPECTRUM = 2;
	public static final int BONUS_ROW = 3;
	public static final int BONUS_COL = 4;
	public static final int BONUS_CROSS = 5;
	public static final int BONUS_FALL = 6;
	public static final int BONUS_ESCAPE = 7;
	
	public static final int UPDATEDURATION = 50;
	
	private final static int[] RESROTATEFRAMESEQUENCE = {
		0
		};
	
	/**
	 * Entries are sprite frames per update tick; listing each frame twice holds it for two
	 * updates, so this fade shows five frames over ten updates.
	 */
	private final static int[] RESFADEFRAMESEQUENCE = {
		0,0,1,1,2,2,3,3,4,4
		};
	
	private final static int[] RESSPECTRUMFRAMESEQUENCE = {
		0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8,9,9
		};
	
	private final static int[] RESFALLFRAMESEQUENCE = {
		0,0,1,1,2,2,3,3,4,4
		};
	
	private final static int[] RESFALLFFRAMESEQUENCE = {
		0,0,1,1,2,2,3,3,4,4,5,5,6,6,7,7,8,8
		};
	
	private final static int[] RESCROSSFRAMESEQUENCE = {
		0,0,1,1,2,2,3,3
		};
	
	private final static int[] RESEXPLODEFRAMESEQUENCE = {
		0,0,1,1,2,2,3,3
		};
	
	/**
	 * The escape overlay cycles frames 1, 2, 3, 2 for three updates each; frame 0 is drawn
	 * separately above the jewel in paint.
	 */
	private final static int[] RESESCAPEFFRAMESEQUENCE = {
		1,1,1,2,2,2,3,3,3,2,2,2
		};

	public static int MOVE_VELOCITY;
	public static int BLOCKSIZE;
	public static int DSP_BNSBOMB;
	public static int DSP_BNSCROSS;

	private int resource;//+resourceFrame
	private int color;
	/**
	 * Offset from the cell in 1/256 pixel; setDeltaX(-2) stores -512 and getDeltaX returns -2.
	 */
	private int deltaX;
	private int deltaY;
	/**
	 * Once per update the velocity is added to the offset and the acceleration to the velocity,
	 * all in 1/256 pixel.
	 */
	private int velX;
	private int velY;
	private int accX;
	private int accY;
	
	/**
	 * Cycles left: a positive count drops by one per finished cycle, zero stops the animation, and
	 * a negative value loops forever.
	 */
	private int repeats;
	private int resourceFrame;
	
	private int bonusType;
	private int bonusFrame;	
	
	public Jewel() {
		reset();
	}
	
	/**
	 * Zeroes every field, giving a still, non-animating color-0 rotate jewel with no bonus; the
	 * constructor relies on this.
	 */
	public void reset() {
		resource = 0;
		color = 0;
		deltaX = 0;
		deltaY = 0;
		velX = 0;
		velY = 0;
		accX = 0;
		accY = 0;
		
		repeats = 0;
		resourceFrame = 0;
		
		bonusType = 0;
		bonusFrame = 0;
	}
	
	public void update() {
		updatePosition();
		updateAnimation();
		updateBonus();
	}

	/**
	 * Unlike update, the offset is not stopped at zero, so the caller decides when the fall ends.
	 */
	public void updateFall() {
		updatePositionFall();
		updateAnimation();
		updateBonus();
	}
	
	/**
	 * The offset moves by the old velocity before acceleration is applied, so a jewel starting at
	 * rest first moves on the second update.
	 */
	private void updatePositionFall() {
		deltaX += velX;
		velX += accX;
		
		deltaY += velY;
		velY += accY;	
		
		// cap horizontal fall speed (fixed point, 8 fractional bits)
		if (velX<-1280){
			velX=-1280;
		}
	}
	
	/**
	 * An axis moves only while its offset is nonzero, and the step that reaches or crosses zero
	 * snaps it to zero and clears velocity and acceleration. Example: deltaX 512 with velX -768
	 * gives -256, which crosses zero, so the jewel lands exactly in its cell. An axis already at
	 * zero ignores any velocity set on it.
	 */
	private void updatePosition() {
		if (deltaX > 0) {
			deltaX += velX;
			velX += accX;
			
			if (deltaX <= 0) {
				deltaX = 0;
				velX = 0;
				accX = 0;
			}
		} else if (deltaX < 0) {
			deltaX += velX;
			velX += accX;	
			
			if (deltaX >= 0) {
				deltaX = 0;
				velX = 0;
				accX = 0;
			}
		}		
		
		if (deltaY > 0) {
			deltaY += velY;
			velY += accY;	
			
			if (deltaY <= 0) {
				deltaY = 0;
				velY = 0;
				accY = 0;
			}
		} else if (deltaY < 0) {
			deltaY += velY;
			velY += accY;	
			
			if (deltaY >= 0) {
				deltaY = 0;
				velY = 0;
				accY = 0;
			}
		}
	}
	
	/**
	 * Advances resourceFrame up to the last index of the current sequence, then wraps to 0 and
	 * counts one cycle. Example: RES_FADE with repeats 1 shows indexes 0 to 9, then repeats
	 * becomes 0 and the frame rests at 0. RES_ROTATE has one entry, so framesCount is 0 and every
	 * update ends a cycle.
	 */
	private void updateAnimation() {
		if (repeats != 0) {
			int framesCount = 0;
			if (resource == RES_ROTATE) {
				framesCount = RESROTATEFRAMESEQUENCE.length - 1;
			} else if (resource == RES_FADE) {
				framesCount = RESFADEFRAMESEQUENCE.length - 1;
			} else if (resource == RES_SPECTRUM) {
				framesCount = RESSPECTRUMFRAMESEQUENCE.length - 1;				
			} else if (resource == RES_FALL) {
				framesCount = RESFALLFRAMESEQUENCE.length - 1;				
			}else if (resource == RES_FADEFALL) {
				framesCount = RESFALLFFRAMESEQUENCE.length - 1;				
			}
			
			if (resourceFrame < framesCount) {
				resourceFrame++;
			} else {
				if (repeats > 0) {
					repeats--;
				}
				resourceFrame = 0;
			}
		}			
	}
	
	/**
	 * bonusFrame restarts from 0 after the last index of its type's sequence and stays untouched
	 * for types without an overlay.
	 */
	private void updateBonus() {
		if (bonusType == BONUS_CROSS) {
			if (bonusFrame < RESCROSSFRAMESEQUENCE.length - 1) {
				bonusFrame++;
			} else {
				bonusFrame = 0;
			}		
		} else if (bonusType == BONUS_BOMB) {
			if (bonusFrame < RESEXPLODEFRAMESEQUENCE.length - 1) {
				bonusFrame++;
			} else {
				bonusFrame = 0;
			}
		}else if (bonusType == BONUS_ESCAPE) {
			if (bonusFrame < RESESCAPEFFRAMESEQUENCE.length - 1) {
				bonusFrame++;
			} else {
				bonusFrame = 0;
			}
		}
	}
	
	/**
	 * Draws in layers at x,y plus the pixel offset: first the bomb, escape or cross underlay, with
	 * bomb and cross shifted up and left by their DSP_ margins, then the jewel, then, for escape,
	 * frame 0 of the escape sprite on top.
	 */
	public void paint(Graphics g, int x, int y, boolean shake) {
		if (bonusType == BONUS_BOMB) {
			Sprite sprBns = Resources.resSprs[Resources.SPR_GAM_BNSBOMB];
			sprBns.setFrame(RESEXPLODEFRAMESEQUENCE[bonusFrame]);
			sprBns.setPosition((deltaX >> 8) + x-DSP_BNSBOMB, 
								(deltaY >> 8) + y-DSP_BNSBOMB);
			sprBns.paint(g);			
		} else if (bonusType == BONUS_ESCAPE) {
				Sprite sprBns = Resources.resSprs[Resources.SPR_GAM_BNSESC];
				sprBns.setFrame(RESESCAPEFFRAMESEQUENCE[bonusFrame]);
				sprBns.setPosition((deltaX >> 8) + x, 
									(deltaY >> 8) + y);
				sprBns.paint(g);			
		} else if (bonusType == BONUS_CROSS) {
			Sprite sprBns = Resources.resSprs[Resources.SPR_GAM_BNSCROSS];
			sprBns.setFrame(RESCROSSFRAMESEQUENCE[bonusFrame]);
			sprBns.setPosition((deltaX >> 8) + x-DSP_BNSCROSS, 
								(deltaY >> 8) + y-DSP_BNSCROSS);
			sprBns.paint(g);			
		}
		
		Sprite sprRes = Resources.resSprs[Resources.SPR_GAM_DIAROTATE];
		int animFrame = 0;
		int dx=0;
		int dy=0;
		if (resource == RES_ROTATE) {
			// The rotate sequence is shorter than the others, so a frame index left over from a
			// longer animation is reset before indexing.
			if (resourceFrame >= RESROTATEFRAMESEQUENCE.length) {
				resourceFrame = 0;
			}
			animFrame = color + RESROTATEFRAMESEQUENCE[resourceFrame];
			// Shake jitters only rotating jewels, with a new random offset on each paint.
			if (shake){
				dx=RandomNum.getRandomInt(2);
				dy=RandomNum.getRandomInt(2);
			}
		} else if (resource == RES_FADE) {
			sprRes = Resources.resSprs[Resources.SPR_GAM_DIAFAD];
			// Fade frames come in groups of five per color. Example: color 2 at resourceFrame 4
			// reads sequence entry 2 and draws frame 12.
			animFrame = color*5 + RESFADEFRAMESEQUENCE[resourceFrame];
		} else if (resource == RES_SPECTRUM) {
			sprRes = Resources.resSprs[Resources.SPR_GAM_BNSSPECTRUM];
			animFrame = RESSPECTRUMFRAMESEQUENCE[resourceFrame];
		} else if (resource == RES_FALL) {
			sprRes = Resources.resSprs[Resources.SPR_GAM_BNSFALL];
			animFrame = RESFALLFRAMESEQUENCE[resourceFrame];
		} else if (resource == RES_FADEFALL) {
			sprRes = Resources.resSprs[Resources.SPR_GAM_BNSFALLF];
			animFrame = RESFALLFFRAMESEQUENCE[resourceFrame];
		} 		
		sprRes.setFrame(animFrame);
		sprRes.setPosition((deltaX>>8) + x+dx,
				(deltaY>>8) + y+dy);
		sprRes.paint(g);	
		if (bonusType == BONUS_ESCAPE) {
			Sprite sprBns = Resources.resSprs[Resources.SPR_GAM_BNSESC];
			sprBns.setFrame(0);
			sprBns.setPosition((deltaX>>8) + x,
					(deltaY>>8) + y);
			sprBns.paint(g);			
		}
		
	}
	
	public int getResource() {
		return resource;
	}	
	
	public int getColor() {
		return color;
	}	
	
	/**
	 * Returns whole pixels; the arithmetic shift rounds toward negative infinity, so -1 unit reads
	 * as -1 pixel.
	 */
	public int getDeltaX() {
		return deltaX >> 8;
	}
	
	public int getDeltaY() {
		return deltaY >> 8;
	}	
	
	public int getVelX() {
		return velX;
	}
	
	public int getVelY() {
		return velY;
	}	
	
	public int getAccY() {
		return accY;
	}
	
	public int getAccX() {
		return accX;
	}	
	
	public int getAnimationRepeats() {
		return repeats;
	}
	
	public int getAnimationFrame() {
		return resourceFrame;
	}	
	
	public void setResource(int resource) {
		this.resource = resource;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public void setVelX(int vel) {
		this.velX = vel;
	}
	
	public void setVelY(int vel) {
		this.velY = vel;
	}
	
	public void setAccY(int acc) {
		this.accY = acc;
	}
	
	public void setAccX(int acc) {
		this.accX = acc;
	}		
	
	/**
	 * Takes whole pixels and shifts them into fixed point, while the velocity and acceleration
	 * setters take raw units.
	 */
	public void setDeltaX(int dx) {
		this.deltaX = dx << 8;
	}
	
	public void setDeltaY(int dy) {
		this.deltaY = dy << 8;
	}
	
	public boolean isMoving() {
		return deltaX != 0 || deltaY != 0;
	}
	
	/**
	 * Restarts from the first frame; -1 loops until stopAnimation or another start.
	 */
	public void startAnimation(int repeat) {
		this.repeats = repeat;
		resourceFrame = 0;
	}

	public void stopAnimation() {
		this.repeats = 0;
		resourceFrame = 0;
	}	
	
	/**
	 * Every bonus first resets the resource to RES_ROTATE; spectrum and fall then switch to their
	 * own sprite and loop it forever, in place of the jewel's color sprite.
	 */
	public void setBonus(int bonus) {
		this.bonusType = bonus;
		bonusFrame = 0;
		resource = RES_ROTATE;
		if (bonusType == BONUS_SPECTRUM) {
			resource = RES_SPECTRUM;
			startAnimation(-1);
		} else if (bonusType == BONUS_FALL) {
			resource = RES_FALL;
			startAnimation(-1);
		}
	}

	public int getBonus() {
		return bonusType;
	}

	/**
	 * False for the spectrum and fall bonuses, whose sprites do not depend on color.
	 */
	public boolean isColorDepended() {
		return bonusType != BONUS_SPECTRUM && bonusType != BONUS_FALL;
	}	

	/**
	 * Reads the twelve fields in exactly the order save writes them; offsets are stored raw in
	 * fixed point, so nothing is rounded. A short stream fails with EOFException.
	 */
	public void load(DataInputStream dis) throws IOException {
	    resource = dis.readInt();
	    resourceFrame = dis.readInt();
	    repeats = dis.readInt();
	    color = dis.readInt();
	    deltaX = dis.readInt();
	    deltaY = dis.readInt();
	    velX = dis.readInt();
	    velY = dis.readInt();
	    accX = dis.readInt();
	    accY = dis.readInt();
	    bonusType = dis.readInt();
	    bonusFrame = dis.readInt();
	}

	public void save(DataOutputStream dos) throws IOException {
	    dos.writeInt(resource);
	    dos.writeInt(resourceFrame);
	    dos.writeInt(repeats);
	    dos.writeInt(color);
	    dos.writeInt(deltaX);
	    dos.writeInt(deltaY);
	    dos.writeInt(velX);
	    dos.writeInt(velY);
	    dos.writeInt(accX);
	    dos.writeInt(accY);
	    dos.writeInt(bonusType);
	    dos.writeInt(bonusFrame);
	}	
}
