/*
 * Main menu screen: paints a dark-green backdrop, a centred dialog with title and two ornaments,
 * four stacked buttons (play, instructions, score, about) and two bottom soft keys. One soft key
 * toggles menu music and the other opens the quit confirmation. beforeShow loads the images and
 * sprites and only then lays out the rectangles that paint and the pointer handlers read. Touches
 * are turned into key codes sent to MainCanvas, so keyReleased does the real work. selectedCompId
 * is the last input target and selectorCompId is the button drawn highlighted.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.Game;
import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.Resolution;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

public class ScreenMenu implements IScreen {

	public static final int COMP_ID_PLAY = 0;
	public static final int COMP_ID_INSTRUCTIONS = 1;
	public static final int COMP_ID_SCORE = 2;
	public static final int COMP_ID_ABOUT = 3;
	private static final int COMP_ID_SETTINGS = 4;
	private static final int COMP_ID_QUIT = 5;
	/**
	 * Sizes rectItems; ids 0 to 3 index the dialog buttons and 4 to 5 the soft-key areas, so one
	 * index serves both the array and the switch cases.
	 */
	private static final int TOTAL_COMP_IDS = 6;

	private Rectangle rectDialog;
	/**
	 * Filled by calculatePositions, so paint and the pointer handlers need beforeShow to have run
	 * first.
	 */
	private Rectangle[] rectItems = new Rectangle[TOTAL_COMP_IDS];

	private MainCanvas mainCanvas;
	/**
	 * Selected menu item
	 */
	private int selectedCompId;
	/**
	 * Visualy selected item - proecting to selected component
	 */
	private int selectorCompId;

	/**
	 * selectedItem becomes both input target and highlight, which is how ScreenRealyQuit restores
	 * the button that was highlighted when quit was chosen.
	 */
	public ScreenMenu(MainCanvas mainCanvas, int selectedItem) {
		this.mainCanvas = mainCanvas;
		selectedCompId = selectedItem;
		selectorCompId = selectedItem;
	}
	public void beforeShow() {
		Resources.loadImages(new int[] {Resources.IMG_MNU_DIALOG,Resources.IMG_MNU_TITL});
		Resources.loadSprites(new int[]{Resources.SPR_MNU_ITEMS,Resources.SPR_MNU_FK,Resources.SPR_MNU_ORNAMENT_UP});
		// Must run after the loads above, because it reads sizes from the menu item and soft-key
		// sprites and from the dialog image.
		calculatePositions();
	}
	public void afterHide() {
		Resources.freeImages(new int[] {Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL});
		Resources.freeSprites(new int[] { Resources.SPR_MNU_ITEMS, Resources.SPR_MNU_FK, Resources.SPR_MNU_ORNAMENT_UP });
	}
	public void beforeInteruption() {
	}
	/**
	 * Music resumes only when sound is on, so an interruption never overrides the user's toggle.
	 */
	public void afterInteruption() {
		if (MainCanvas.soundManager.IsSoundOn()) {
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
		}
	}
	/**
	 * Centres the dialog, then stacks the buttons horizontally centred with a gap of
	 * itemHeight/16, starting two item heights plus three quarters of the gap (rounded down by
	 * >>2) above the middle. For itemHeight 64 on a 320-high screen: gap 4, start 160 - 128 - 3 =
	 * 29, then 97, 165, 233. The soft-key areas take the bottom corners, sized to the soft-key
	 * sprite.
	 */
	private void calculatePositions() {
		int itemWidth = Resources.resSprs[Resources.SPR_MNU_ITEMS].getWidth();
		int itemHeight = Resources.resSprs[Resources.SPR_MNU_ITEMS].getHeight();
		int fkWidth = Resources.resSprs[Resources.SPR_MNU_FK].getWidth();
		int fkHeight = Resources.resSprs[Resources.SPR_MNU_FK].getHeight();
		int rectDialogPosX = (MainCanvas.WIDTH - Resolution.DialogMainWidth) >> 1;
		int marginTop = (MainCanvas.HEIGHT - Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()) >> 1;
		this.rectDialog = new Rectangle(rectDialogPosX, marginTop, Resolution.DialogMainWidth, 
			Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight());
		int btnSpaceY = itemHeight >> 4;
		int posX = (MainCanvas.WIDTH >> 1) - (itemWidth >> 1);
		int posY = (MainCanvas.HEIGHT >> 1) - (itemHeight << 1) - ((btnSpaceY >> 2) * 3);
		
		rectItems[COMP_ID_PLAY] = new Rectangle(posX, posY, itemWidth, itemHeight);
		posY += itemHeight + btnSpaceY;
		rectItems[COMP_ID_INSTRUCTIONS] = new Rectangle(posX, posY, itemWidth, itemHeight);
		posY += itemHeight + btnSpaceY;
		rectItems[COMP_ID_SCORE] = new Rectangle(posX, posY, itemWidth, itemHeight);
		posY += itemHeight + btnSpaceY;
		rectItems[COMP_ID_ABOUT] = new Rectangle(posX, posY, itemWidth, itemHeight);
		
		rectItems[COMP_ID_SETTINGS] = new Rectangle(0, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
		rectItems[COMP_ID_QUIT] = new Rectangle(MainCanvas.WIDTH - fkWidth, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
	}
	public void update(long lastRunLength) {
		
	}
	public void paint(Graphics g) {
		g.setColor(0x021702);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		paintDialog(g);
		paintFK(g);
	}
	private void paintDialog(Graphics g) {
		Rendering2D.paintImageFromSkin1H(g, Resources.resImgs[Resources.IMG_MNU_DIALOG], this.rectDialog);
		Image imgTitle = Resources.resImgs[Resources.IMG_MNU_TITL];
		g.drawImage(imgTitle, this.rectDialog.getCenterX(), this.rectDialog.y + Resolution.TitleDspY, 
			96);
		Sprite sprOrnament = Resources.resSprs[Resources.SPR_MNU_ORNAMENT_UP];
		// The ornament sprite serves both corners and is left mirrored by the previous paint, so
		// the transform is reset before the left copy.
		sprOrnament.setTransform(Sprite.TRANS_NONE);
		sprOrnament.setPosition(this.rectDialog.x - Resolution.OrnamentDspX, this.rectDialog.getBottom() - Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		// Placed so the mirrored copy overhangs the right edge by OrnamentDspX, just as the left
		// copy overhangs the left edge.
		sprOrnament.setTransform(Sprite.TRANS_MIRROR);
		sprOrnament.setPosition(this.rectDialog.getRight() - (sprOrnament.getWidth() - Resolution.OrnamentDspX), 
			this.rectDialog.getBottom() - Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		paintDialogItems(g);
	}
	private void paintDialogItems(Graphics g) {
		// The highlighted frame follows selectorCompId, not selectedCompId, so touching a soft key
		// does not move the highlight.
		Sprite sprBtns1 = Resources.resSprs[Resources.SPR_MNU_ITEMS];
		// Btn play - frame 0,1
		sprBtns1.setFrame((selectorCompId == COMP_ID_PLAY ? 1 : 0) + 0);
		sprBtns1.setPosition(this.rectItems[COMP_ID_PLAY].x, this.rectItems[COMP_ID_PLAY].y);
		sprBtns1.paint(g);
		// Btn Inst - frame 2,3
		sprBtns1.setFrame((selectorCompId == COMP_ID_INSTRUCTIONS ? 1 : 0) + 2);
		sprBtns1.setPosition(this.rectItems[COMP_ID_INSTRUCTIONS].x, this.rectItems[COMP_ID_INSTRUCTIONS].y);
		sprBtns1.paint(g);
		// Btn Score - frame 4,5
		sprBtns1.setFrame((selectorCompId == COMP_ID_SCORE ? 1 : 0) + 4);
		sprBtns1.setPosition(this.rectItems[COMP_ID_SCORE].x, this.rectItems[COMP_ID_SCORE].y);
		sprBtns1.paint(g);
		// Btn About - frame 6,7
		sprBtns1.setFrame((selectorCompId == COMP_ID_ABOUT ? 1 : 0) + 6);
		sprBtns1.setPosition(this.rectItems[COMP_ID_ABOUT].x, this.rectItems[COMP_ID_ABOUT].y);
		sprBtns1.paint(g);
		
		
	}	
	private void paintFK(Graphics g) {
		Sprite sprFK = Resources.resSprs[Resources.SPR_MNU_FK];
		
		// The frame is re-chosen from the sound state on every paint, so a toggle only needs a
		// repaint to show.
		sprFK.setFrame(MainCanvas.soundManager.IsSoundOn()?8:7);
		sprFK.setPosition(this.rectItems[COMP_ID_SETTINGS].x, this.rectItems[COMP_ID_SETTINGS].y);
		sprFK.paint(g);
		sprFK.setFrame(1);
		sprFK.setPosition(this.rectItems[COMP_ID_QUIT].x, this.rectItems[COMP_ID_QUIT].y);
		sprFK.paint(g);
	}
	public void keyPressed(int keyCode) {
	}
	/**
	 * Acts on release only, since keyPressed is empty. The left soft key toggles sound, stopping
	 * or restarting the looped menu music. The right soft key opens the quit dialog with the
	 * highlighted button, so returning restores it.
	 */
	public void keyReleased(int keyCode) {
		if (Keys.isFKLeftCode(keyCode)) {
			if (MainCanvas.soundManager.IsSoundOn()) {
				MainCanvas.soundManager.SetSoundOn(false);
				MainCanvas.soundManager.Stop();
			} else {
				MainCanvas.soundManager.SetSoundOn(true);
				MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			}
		} else if (Keys.isFKRightCode(keyCode)) {
			this.mainCanvas.changeLastActiveScreen(new ScreenRealyQuit(this.mainCanvas, this.selectorCompId));
		} // <-- QUIT
		else {
			// After a touch on settings or quit, selectedCompId can be 4 or 5. The default case
			// then hands the key to the highlighted button.
			switch (selectedCompId) {
			// In each case action 1 moves to the previous button and action 2 to the next,
			// wrapping between PLAY and ABOUT; action 5 opens the current button's screen.
			case COMP_ID_PLAY:
				if (Keys.isActionGeneratedByKey(1, keyCode)) {
					selectedCompId = COMP_ID_ABOUT;
				} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
					selectedCompId = COMP_ID_INSTRUCTIONS;
				} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
					this.mainCanvas.changeLastActiveScreen(new ScreenGameMode(this.mainCanvas, Game.MODE_ENDLESS));
				}
				break;
			case COMP_ID_INSTRUCTIONS:
				if (Keys.isActionGeneratedByKey(1, keyCode)) {
					selectedCompId = COMP_ID_PLAY;
				} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
					selectedCompId = COMP_ID_SCORE;
				} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
					this.mainCanvas.changeLastActiveScreen(new ScreenInstructions(this.mainCanvas));
				}
				break;
			case COMP_ID_SCORE:
				if (Keys.isActionGeneratedByKey(1,  keyCode)) {
					selectedCompId = COMP_ID_INSTRUCTIONS;
				} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
					selectedCompId = COMP_ID_ABOUT;
				} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
					this.mainCanvas.changeLastActiveScreen(new ScreenScore(this.mainCanvas, Game.MODE_ACTION));
				}
				break;
			case COMP_ID_ABOUT:
				if (Keys.isActionGeneratedByKey(1, keyCode)) {
					selectedCompId = COMP_ID_SCORE;
				} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
					selectedCompId = COMP_ID_PLAY;
				} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
					this.mainCanvas.changeLastActiveScreen(new ScreenAbout(this.mainCanvas));
				} 
				break;
			default:
				// Returning skips the selector update and repaint below, because the recursive
				// call already does both.
				selectedCompId = selectorCompId;
				keyReleased(keyCode);
				return;
			}
			selectorCompId = selectedCompId;
		}
		this.mainCanvas.repaint();
	}
	/**
	 * Turns a touch into a key press on MainCanvas: -6 for the settings area, -7 for the quit
	 * area, 12 for a button. A touched button also becomes the highlight, so the later release
	 * acts on it. Only the first matching rectangle counts, and a touch outside all of them
	 * changes nothing.
	 */
	public void pointerPressed(int x, int y) {
		for (int i = 0; i < rectItems.length; i++) {
			if (rectItems[i].contains(x, y)) {
				selectedCompId = i;
				switch (selectedCompId) {
				case COMP_ID_SETTINGS:
					this.mainCanvas.keyPressed(-6);
					break;
				case COMP_ID_QUIT:
					this.mainCanvas.keyPressed(-7);
					break;
				default:
					selectorCompId = i;
					this.mainCanvas.keyPressed(12);
					this.mainCanvas.repaint();
					break;
				}
				break;
			}			
		}
	}
	public void pointerDragged(int x, int y) {
		// Dragging off the touched area reports the release straight to Keys rather than
		// MainCanvas, and unlike the quit dialog it does not press again under the new position.
		if (!this.rectItems[selectedCompId].contains(x, y)) {
			switch (selectedCompId) {
			case COMP_ID_SETTINGS:
				Keys.keyReleased(-6);
				break;
			case COMP_ID_QUIT:
				Keys.keyReleased(-7);
				break;
			default:
				Keys.keyReleased(12);
				break;
			}
		} 
	}
	/**
	 * Releases whichever code pointerPressed sent, chosen again from selectedCompId, and only
	 * while Keys reports that code held.
	 */
	public void pointerReleased(int x, int y) {
		switch (selectedCompId) {
		case COMP_ID_SETTINGS:
			if (Keys.isKeyPressed(-6)) {
				this.mainCanvas.keyReleased(-6);
			}
			break;
		case COMP_ID_QUIT:
			if (Keys.isKeyPressed(-7)) {
				this.mainCanvas.keyReleased(-7);
			}
			break;
		default:
			if (Keys.isKeyPressed(12)) {
				this.mainCanvas.keyReleased(12);
			}
			break;
		}
	}

}
