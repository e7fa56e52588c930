/*
 * Shows a static about dialog: a filled backdrop, the menu dialog skin with its title and mirrored
 * ornaments, a centred logo, the application name and version from the MIDlet properties, and a
 * single close button. beforeShow loads images and sprites, lays out the rectangles from their
 * sizes and then wraps the text; afterHide frees the resources. Pointer taps are replayed as key
 * presses on mainCanvas. keyReleased is the only place that leaves the screen: it opens a
 * ScreenMenu that receives ScreenMenu.COMP_ID_ABOUT.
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
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.text.PreparedText;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

public class ScreenAbout implements IScreen {
	private final static int COMP_ID_BACK = 0;
	private final static int COMP_ID_INLOGIC = 1;
	private final static int TOTAL_COMP_IDS = 2;
	/**
	 * Vertical gap in pixels: the logo is raised by this much from the dialog's centre, and the
	 * text starts this far below the logo.
	 */
	private final static int textMarginTop = 20;
	// theme
	private Rectangle rectDialog;

	// POINTER INTERACTIONS
	private Rectangle[] rectItems = new Rectangle[TOTAL_COMP_IDS];
	// text
	private static PreparedText preparedText;
	/**
	 * Area the version text is drawn into; its width is also the wrap width passed to prepareText.
	 */
	private Rectangle rectText;

	// pointer detection
	private int selectedCompId;

	private MainCanvas mainCanvas;

	public ScreenAbout(MainCanvas mainCanvas) {
		this.mainCanvas = mainCanvas;
	}

	public void beforeShow() {
		// load resources
		Resources.loadImages(new int[] { Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL, Resources.IMG_INLOGIC_LOGO });
		Resources.loadSprites(new int[] { Resources.SPR_MNU_FK, Resources.SPR_MNU_ORNAMENT_DOWN });
		// This must follow the loads above, since it measures the dialog, the logo and the soft
		// keys. It must also precede prepareText, which wraps to rectText.width.
		calculatePositions();
		// preparedText is static, so this replaces the instance shared by every ScreenAbout, with
		// either the system font or the bitmap font.
		if (Resources.sysFont) {
			preparedText = new PreparedText(Font.getDefaultFont());
			preparedText.setFontColor(Resources.SYS_FONT_COLOR);
		} else {
			Resources.loadGFont(Resources.GFONT_MAIN);
			preparedText = new PreparedText(Resources.resGFonts[Resources.GFONT_MAIN]);
		}
		// Text is the upper-cased MIDlet-Name, then a comma and a space, then MIDlet-Version.
		preparedText.prepareText(JewelXmasMidlet.singleton.getAppProperty("MIDlet-Name").toUpperCase()
				+ ", " + JewelXmasMidlet.singleton.getAppProperty("MIDlet-Version"), rectText.width);
	}

	public void afterHide() {
		Resources.freeImages(new int[] { Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL, Resources.IMG_INLOGIC_LOGO });
		Resources.freeSprites(new int[] { Resources.SPR_MNU_FK, Resources.SPR_MNU_ORNAMENT_DOWN });
		Resources.freeGFont(Resources.GFONT_MAIN);
	}

	public void beforeInteruption() {

	}

	public void afterInteruption() {
		// Menu music restarts after an interruption only when sound is on; beforeInteruption does
		// nothing.
		if (MainCanvas.soundManager.IsSoundOn())
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
	}

	/**
	 * Centres the dialog horizontally, e.g. a 240-wide canvas and a 200-wide dialog give x = (240
	 * - 200) >> 1 = 20. The close button sits flush in the bottom-right corner, and the logo is
	 * centred in the dialog and then raised by textMarginTop. The text area starts textMarginTop
	 * below the logo, spans the dialog width and is half the dialog height minus textMarginTop, so
	 * a 200-high dialog gives 80.
	 */
	private void calculatePositions() {
		int fkWidth = Resources.resSprs[Resources.SPR_MNU_FK].getWidth();
		int fkHeight = Resources.resSprs[Resources.SPR_MNU_FK].getHeight();
		// DIALOG
		int rectDialogPosX = (MainCanvas.WIDTH - Resolution.DialogMainWidth) >> 1;
		int marginTop = (MainCanvas.HEIGHT - Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()) >> 1;
		rectDialog = new Rectangle(rectDialogPosX, marginTop, Resolution.DialogMainWidth,
				Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight());
		// CLOSE BUTTON
		rectItems[COMP_ID_BACK] = new Rectangle(MainCanvas.WIDTH - fkWidth, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);

		Image imgLogo = Resources.resImgs[Resources.IMG_INLOGIC_LOGO];
		// INLOGIC LOGO
		rectItems[COMP_ID_INLOGIC] = new Rectangle(rectDialog.x + (rectDialog.width >> 1) - (imgLogo.getWidth() >> 1), rectDialog.y
				+ (rectDialog.height >> 1) - (imgLogo.getHeight() >> 1) - textMarginTop, imgLogo.getWidth(), imgLogo.getHeight());

		// TEXT
		rectText = new Rectangle(rectDialog.x, rectItems[COMP_ID_INLOGIC].getBottom() + textMarginTop, rectDialog.width,
				(rectDialog.height >> 1) - textMarginTop);
	}

	public void update(long lastRunLength) {

	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
		// Only the right function key acts, swapping in a new ScreenMenu; every release still
		// requests a repaint.
		if (Keys.isFKRightCode(keyCode)) {
			mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.COMP_ID_ABOUT));
		}
		mainCanvas.repaint();
	}

	public void paint(Graphics g) {
		// background
		g.setColor(0x021702);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);// draw backgound
		// paint the dialog
		paintDialog(g);
		// paint close button
		paintFK(g);
	}

	private void paintDialog(Graphics g) {
		Rendering2D.paintImageFromSkin1H(g, Resources.resImgs[Resources.IMG_MNU_DIALOG], rectDialog);
		// paint the title
		Image imgTitle = Resources.resImgs[Resources.IMG_MNU_TITL];
		g.drawImage(imgTitle, rectDialog.getCenterX(), rectDialog.y + Resolution.TitleDspY, 96);
		// ornament
		Sprite sprOrnament = Resources.resSprs[Resources.SPR_MNU_ORNAMENT_DOWN];
		// One sprite is drawn twice, plain at the bottom-left and mirrored at the bottom-right, so
		// its transform must be reset before the first draw.
		sprOrnament.setTransform(Sprite.TRANS_NONE);
		sprOrnament.setPosition(rectDialog.x - Resolution.OrnamentDspX, rectDialog.getBottom() - Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		sprOrnament.setTransform(Sprite.TRANS_MIRROR);
		sprOrnament.setPosition(rectDialog.getRight() - (sprOrnament.getWidth() - Resolution.OrnamentDspX), rectDialog.getBottom()
				- Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		// paint items in the dialog
		paintDialogItems(g);
	}

	/**
	 * The logo is drawn with anchor 20 (TOP | LEFT) at its laid-out corner, and the wrapped text
	 * at scroll offset 0.
	 */
	private void paintDialogItems(Graphics g) {
		// inlogic logo
		g.drawImage(Resources.resImgs[Resources.IMG_INLOGIC_LOGO], rectItems[COMP_ID_INLOGIC].x, rectItems[COMP_ID_INLOGIC].y,
				20);
		// text
		preparedText.drawText(g, rectText, 0, 80);
	}

	private void paintFK(Graphics g) {
		Sprite sprFK = Resources.resSprs[Resources.SPR_MNU_FK];
		// close
		sprFK.setFrame(5);
		sprFK.setPosition(rectItems[COMP_ID_BACK].x, rectItems[COMP_ID_BACK].y);
		sprFK.paint(g);
	}

	/**
	 * Items are checked in index order and the loop stops at the first hit, so the back button
	 * wins where it overlaps the logo. A press that misses every item leaves selectedCompId as it
	 * was after the last hit.
	 */
	public void pointerPressed(int x, int y) {
		// check items
		for (int i = 0; i < rectItems.length; i++)
			if (rectItems[i].contains(x, y)) {
				selectedCompId = i;
				switch (selectedCompId) {
				case COMP_ID_BACK:
					mainCanvas.keyPressed(-7);
					break;
				default:
					mainCanvas.keyPressed(12);
					mainCanvas.repaint();
					break;
				}
				return;
			}
	}

	/**
	 * selectedCompId is 0, the back button, until a press hits an item. Moving off the pressed
	 * item releases its key directly in Keys rather than through mainCanvas, so this screen's
	 * keyReleased is not called from here.
	 */
	public void pointerDragged(int x, int y) {
		// check items
		if (!rectItems[selectedCompId].contains(x, y)) {
			switch (selectedCompId) {
			case COMP_ID_BACK:
				Keys.keyReleased(-7);
				break;
			default:
				Keys.keyReleased(12);
				break;
			}
		}
	}

	/**
	 * The coordinates are ignored. The release goes to mainCanvas only while Keys still reports
	 * the item's key as pressed, and that is how a tap reaches keyReleased above.
	 */
	public void pointerReleased(int x, int y) {
		switch (selectedCompId) {
		case COMP_ID_BACK:
			if (Keys.isKeyPressed(-7))
				mainCanvas.keyReleased(-7);
			break;
		default:
			if (Keys.isKeyPressed(12))
				mainCanvas.keyReleased(12);
			break;
		}
	}
}
