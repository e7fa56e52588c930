/*
 * Quit confirmation screen: paints the same backdrop and dialog as the menu, with a lower
 * ornament, a confirmation text and two bottom soft keys. The left soft key ends the application
 * through JewelXmasMidlet.quitApp. The right one returns to a new ScreenMenu, handing back the
 * menu button index received at construction. Touches in the bottom corners become soft-key codes
 * sent to MainCanvas, and keyReleased does the rest. beforeShow must run before painting, since it
 * loads the resources and builds the rectangles.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.JewelXmasMidlet;
import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.Resolution;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.graphics.GFont;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

public class ScreenRealyQuit implements IScreen {

	private static final int COMP_ID_YES = 0;
	private static final int COMP_ID_NO = 1;
	/**
	 * Sizes rectItems; YES is the bottom-left area and NO the bottom-right one.
	 */
	private static final int TOTAL_COMP_IDS = 2;

	private Rectangle rectDialog;
	private Rectangle[] rectItems = new Rectangle[TOTAL_COMP_IDS];

	private MainCanvas mainCanvas;
	/**
	 * Selected menu item
	 */
	private int selectedCompId;

	/**
	 * Relevant id from parent screen - if No to view parent screen...
	 */
	private int selectedComMenuId;

	public ScreenRealyQuit(MainCanvas mainCanvas, int selectedComMenuId) {
		this.mainCanvas = mainCanvas;
		this.selectedComMenuId = selectedComMenuId;
	}
	public void beforeShow() {
		Resources.loadImages(new int[] {Resources.IMG_MNU_DIALOG,Resources.IMG_MNU_TITL});
		Resources.loadSprites(new int[]{Resources.SPR_MNU_FK,Resources.SPR_MNU_ORNAMENT_DOWN});
		// Must follow the loads, because it reads the soft-key sprite and the dialog image.
		calculatePositions();
		// The bitmap font is only needed when the system font is off, and paintDialog makes the
		// same choice.
		if (!Resources.sysFont) {
			Resources.loadGFont(Resources.GFONT_MAIN);
		}
	}
	public void afterHide() {
		Resources.freeImages(new int[] {Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL});
		Resources.freeSprites(new int[] { Resources.SPR_MNU_FK, Resources.SPR_MNU_ORNAMENT_DOWN });
		Resources.freeGFont(Resources.GFONT_MAIN);
	}
	public void beforeInteruption() {
	}
	public void afterInteruption() {
		if (MainCanvas.soundManager.IsSoundOn()) {
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
		}
	}
	/**
	 * Uses the same dialog centring as the menu; only the two soft-key areas are laid out, in the
	 * bottom corners, sized to the soft-key sprite.
	 */
	private void calculatePositions() {
		int fkWidth = Resources.resSprs[Resources.SPR_MNU_FK].getWidth();
		int fkHeight = Resources.resSprs[Resources.SPR_MNU_FK].getHeight();
		int rectDialogPosX = (MainCanvas.WIDTH - Resolution.DialogMainWidth) >> 1;
		int marginTop = (MainCanvas.HEIGHT - Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()) >> 1;
		this.rectDialog = new Rectangle(rectDialogPosX, marginTop, Resolution.DialogMainWidth, 
			Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight());
		
		rectItems[COMP_ID_YES] = new Rectangle(0, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
		rectItems[COMP_ID_NO] = new Rectangle(MainCanvas.WIDTH - fkWidth, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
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
		Sprite sprOrnament = Resources.resSprs[Resources.SPR_MNU_ORNAMENT_DOWN];
		sprOrnament.setTransform(Sprite.TRANS_NONE);
		sprOrnament.setPosition(this.rectDialog.x - Resolution.OrnamentDspX, this.rectDialog.getBottom() - Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		sprOrnament.setTransform(Sprite.TRANS_MIRROR);
		sprOrnament.setPosition(this.rectDialog.getRight() - (sprOrnament.getWidth() - Resolution.OrnamentDspX), 
			this.rectDialog.getBottom() - Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		// Confirmation text
		if (Resources.sysFont) {
			g.setFont(Font.getDefaultFont());
			g.setColor(Resources.SYS_FONT_COLOR);
			g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_REALY_QUIT),
					MainCanvas.WIDTH >> 1, (MainCanvas.HEIGHT >> 1) - 
						(Font.getDefaultFont().getHeight() >> 1), 80);
			g.setColor(0x000000);
		} else {
			// Otherwise the loaded bitmap font draws the same text at the screen centre.
			GFont font = Resources.resGFonts[Resources.GFONT_MAIN];
			String text = Resources.resTexts.getHashedString(Resources.TEXT_REALY_QUIT);
			font.drawString(g, text.toCharArray(), MainCanvas.WIDTH >> 1, 
					(MainCanvas.HEIGHT >> 1), 96);
		}
	}
	private void paintFK(Graphics g) {
		Sprite sprFK = Resources.resSprs[Resources.SPR_MNU_FK];
		// First the left BottomSoft key
		sprFK.setFrame(3);
		sprFK.setPosition(this.rectItems[COMP_ID_YES].x, this.rectItems[COMP_ID_YES].y);
		sprFK.paint(g);
		// Next the Right one
		sprFK.setFrame(4);
		sprFK.setPosition(this.rectItems[COMP_ID_NO].x, this.rectItems[COMP_ID_NO].y);
		sprFK.paint(g);
	}
	public void keyPressed(int keyCode) {
	}
	/**
	 * Only the two soft keys act, both on release; any other key just repaints.
	 */
	public void keyReleased(int keyCode) {
		if (Keys.isFKLeftCode(keyCode)) {
			JewelXmasMidlet.quitApp();
		} else if (Keys.isFKRightCode(keyCode)) {
			this.mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, this.selectedComMenuId));
		}
		this.mainCanvas.repaint();
	}
	/**
	 * A touch in the YES or NO area presses -6 or -7 on MainCanvas and records which area was hit;
	 * a touch elsewhere changes nothing.
	 */
	public void pointerPressed(int x, int y) {
		for (int i = 0; i < rectItems.length; i++) {
			if (rectItems[i].contains(x, y)) {
				selectedCompId = i;
				switch (selectedCompId) {
				case COMP_ID_YES:
					this.mainCanvas.keyPressed(-6);
					break;
				case COMP_ID_NO:
					this.mainCanvas.keyPressed(-7);
					break;
				default:
					this.mainCanvas.keyPressed(12);
					break;
				}
				break;
			}			
		}
	}
	public void pointerDragged(int x, int y) {
		// Moving off the recorded area releases its code in Keys and then runs pointerPressed
		// again, so sliding onto the other area presses that one instead. selectedCompId is 0
		// before any touch, so a drag with no earlier press tests the YES area.
		if (!this.rectItems[selectedCompId].contains(x, y)) {
			switch (selectedCompId) {
			case COMP_ID_YES:
				Keys.keyReleased(-6);
				break;
			case COMP_ID_NO:
				Keys.keyReleased(-7);
				break;
			default:
				Keys.keyReleased(12);
				break;
			}
			// press again at the new pointer position
			pointerPressed(x, y);
		}
	}
	/**
	 * Sends the release for the recorded area to MainCanvas only while Keys still reports its code
	 * held.
	 */
	public void pointerReleased(int x, int y) {
		switch (selectedCompId) {
		case COMP_ID_YES:
			if (Keys.isKeyPressed(-6)) {
				this.mainCanvas.keyReleased(-6);
			}
			break;
		case COMP_ID_NO:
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
