/*
 * Lets the player pick a game mode before play: the dialog shows the current mode's sprite frame,
 * its name and a scrollable description, along with bouncing side arrows and scroll arrows.
 * beforeShow loads resources, lays out every tap zone from sprite and font sizes, and wraps the
 * first description; afterHide frees them. Key releases drive every action: stepping the mode with
 * wrap-around, starting ScreenGame, toggling sound, or going back to ScreenMenu. Pointer taps are
 * turned into key codes on mainCanvas, and update scrolls the text while action 1 or 2 is held and
 * animates the side arrows on every tick.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.Game;
import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.Resolution;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.graphics.GFont;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.text.PreparedText;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

public class ScreenGameMode implements IScreen {
	/**
	 * Indices into rectItems. pointerPressed scans them in this order, so a lower index wins where
	 * zones overlap.
	 */
	private final static int COMP_ID_SOUNDS = 0;
	private final static int COMP_ID_BACK = 1;
	private final static int COMP_ID_MODE = 2;
	private final static int COMP_ID_ARR_LEFT = 3;
	private final static int COMP_ID_ARR_RIGHT = 4;
	private final static int COMP_ID_ARR_UP = 5;
	private final static int COMP_ID_ARR_DOWN = 6;
	private final static int COMP_ID_ARR_LEFT_SMALL = 7;
	private final static int COMP_ID_ARR_RIGHT_SMALL = 8;
	private final static int TOTAL_COMP_IDS = 9;

	// theme
	private Rectangle rectDialog;

	// DRAWING DIALOG
	private static int modeNameVPosition;

	// POINTER INTERACTIONS
	private Rectangle[] rectItems = new Rectangle[TOTAL_COMP_IDS];

	// scrollable text
	private Rectangle rectText;
	/**
	 * Pixels the description is scrolled down. update keeps it between 0 and the text height minus
	 * the area height, and prepareText resets it.
	 */
	private int textOffsetY;
	private PreparedText preparedText;

	/**
	 * Bounce offset of the small side arrows, in fixed point with 8 fractional bits; paint shifts
	 * it right by 8 to get pixels.
	 */
	private int arrowsDspX;
	/**
	 * Bounce limit and per-update step, both set in calculatePositions; update flips the step's
	 * sign at either limit.
	 */
	private int arrowsDspMax;
	private int arrowsIncrement;

	// pointer detection
	private int selectedCompId;
	int mode;
	long modeDelay;
	private String modeText;

	/**
	 * Current mode. It is also the frame shown from the modes sprite and the offset into the mode
	 * name and description texts.
	 */
	private int gameMode;
	MainCanvas mainCanvas;

	/**
	 * gameMode is the mode shown first. Layout waits for beforeShow, so no pointer event may
	 * arrive before it has run.
	 */
	public ScreenGameMode(MainCanvas mainCanvas, int gameMode) {
		this.mainCanvas = mainCanvas;
		this.gameMode = gameMode;
	}

	public void beforeShow() {
		// load resources
		Resources.loadImages(new int[] { Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL, Resources.IMG_MNU_EDGE });
		Resources.loadSprites(new int[] { Resources.SPR_MNU_FK, Resources.SPR_MNU_ARROWUPDOWN, Resources.SPR_MNU_MODES, Resources.SPR_MNU_ORNAMENT_DOWN, Resources.SPR_MNU_SCROLLARROWS });
		// The bitmap font has to be loaded before calculatePositions, which reads its height for
		// the arrow layout. prepareText comes last because it wraps to rectText.width.
		if(Resources.sysFont) {
			preparedText = new PreparedText(Font.getDefaultFont());
			preparedText.setFontColor(Resources.SYS_FONT_COLOR);
		}else{
			Resources.loadGFont(Resources.GFONT_MAIN);
			preparedText = new PreparedText(Resources.resGFonts[Resources.GFONT_MAIN]);
		}
		calculatePositions();
		preparedText.setLineHeightCorrection(-2);
		// load scrollable text
		prepareText();
	}

	public void afterHide() {
		// free resources
		Resources.freeImages(new int[] { Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL, Resources.IMG_MNU_EDGE });
		Resources.freeSprites(new int[] { Resources.SPR_MNU_FK, Resources.SPR_MNU_ARROWUPDOWN, Resources.SPR_MNU_MODES, Resources.SPR_MNU_ORNAMENT_DOWN, Resources.SPR_MNU_SCROLLARROWS });
		Resources.freeGFont(Resources.GFONT_MAIN);
	}

	public void beforeInteruption() {

	}

	public void afterInteruption() {
		if (MainCanvas.soundManager.IsSoundOn()) {
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
		}
	}

	private void calculatePositions() {
		// DIALOG
		int rectDialogPosX = (MainCanvas.WIDTH - Resolution.DialogMainWidth) >> 1;
		int marginTop = (MainCanvas.HEIGHT - Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()) >> 1;
		rectDialog = new Rectangle(rectDialogPosX, marginTop, Resolution.DialogMainWidth,
				Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight());
		// game mode
		Sprite sprModes = Resources.resSprs[Resources.SPR_MNU_MODES];
		// The mode row starts a quarter of the title height plus ModeDspY below the dialog top,
		// spans the full dialog width and is as tall as the modes sprite.
		int textMarginTop = Resources.resImgs[Resources.IMG_MNU_TITL].getHeight() >> 2;
		rectItems[COMP_ID_MODE] = new Rectangle(rectDialog.x, rectDialog.y + textMarginTop + Resolution.ModeDspY,
				rectDialog.width, sprModes.getHeight());
		// MODE NAME
		int fontH;
		if(Resources.sysFont) fontH=Font.getDefaultFont().getHeight();
		else fontH=Resources.resGFonts[Resources.GFONT_MAIN].getHeight();
		
		// The mode name is drawn ModeNameDspY below the mode row. The left and right tap zones
		// built next fill the screen margins beside the dialog at the mode row's height, each
		// rectDialogPosX wide.
		modeNameVPosition = rectItems[COMP_ID_MODE].getBottom() + Resolution.ModeNameDspY;
		// Both vertical arrow zones are twice the arrow sprite's height. The up zone starts one
		// font line below the mode name, and the down zone starts one sprite height above the
		// dialog bottom, so it reaches below the dialog.
		Sprite sprArrow = Resources.resSprs[Resources.SPR_MNU_ARROWUPDOWN];

		// MODES
		// MODE LEFT
		
		rectItems[COMP_ID_ARR_LEFT] = new Rectangle(0, rectItems[COMP_ID_MODE].y, rectDialogPosX, rectItems[COMP_ID_MODE].height);
		// MODE RIGHT
		rectItems[COMP_ID_ARR_RIGHT] = new Rectangle(rectDialog.getRight(), rectItems[COMP_ID_MODE].y, rectDialogPosX,
				rectItems[COMP_ID_MODE].height);

		// ARROWS
		// UP ARROW
		rectItems[COMP_ID_ARR_UP] = new Rectangle(rectDialog.getCenterX() - (sprArrow.getWidth() >> 1), modeNameVPosition + fontH,
				sprArrow.getWidth(), sprArrow.getHeight() << 1);
		// DOWN ARROWS
		rectItems[COMP_ID_ARR_DOWN] = new Rectangle(rectDialog.getCenterX() - (sprArrow.getWidth() >> 1), rectDialog.getBottom()
				- sprArrow.getHeight(), sprArrow.getWidth(), sprArrow.getHeight() << 1);
		// LEFT SMALL ARROW 
		Sprite sprArrowSmall = Resources.resSprs[Resources.SPR_MNU_SCROLLARROWS];
		// The small arrow zones fill the vertical gap between the side tap zones and the up arrow
		// zone, and reach from the screen edge through the margin plus two small-arrow widths into
		// the dialog.
		int arrowSmallHeight=rectItems[COMP_ID_ARR_UP].y-rectItems[COMP_ID_ARR_LEFT].getBottom();
		rectItems[COMP_ID_ARR_LEFT_SMALL] = new Rectangle(0, rectItems[COMP_ID_ARR_LEFT].getBottom(), (sprArrowSmall.getWidth() << 1)+rectDialogPosX, arrowSmallHeight);
		// RIGHT SMALL ARROW
		rectItems[COMP_ID_ARR_RIGHT_SMALL] = new Rectangle(rectDialog.getRight() - (sprArrowSmall.getWidth() << 1), rectItems[COMP_ID_ARR_RIGHT].getBottom(), (sprArrowSmall.getWidth() << 1)
				+rectDialogPosX, arrowSmallHeight);
		
		// FU BUTTONS
		int fkWidth = Resources.resSprs[Resources.SPR_MNU_FK].getWidth();
		int fkHeight = Resources.resSprs[Resources.SPR_MNU_FK].getHeight();
		rectItems[COMP_ID_SOUNDS] = new Rectangle(0, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
		rectItems[COMP_ID_BACK] = new Rectangle(MainCanvas.WIDTH - fkWidth, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
	
		// TEXT
		int rectTextTop = rectItems[COMP_ID_ARR_UP].getCenterY();
		rectText = new Rectangle(rectDialog.x + (rectDialog.width >> 4), rectTextTop, rectDialog.width
				- (rectDialog.width >> 3), rectDialog.getBottom() - rectTextTop - sprArrow.getHeight());
		
		// ARROWS
		arrowsDspX = 0;
		// With a 16-pixel small arrow, arrowsDspMax = 16 << 6 = 1024 and the step is 256. update
		// walks 0, 256 … 1024, flips, falls to -1024 and flips again, so a full swing takes 16
		// updates and paint moves each arrow by at most 1024 >> 8 = 4 pixels.
		arrowsDspMax = sprArrowSmall.getWidth() << 6;
		arrowsIncrement =  arrowsDspMax >> 2;
	}

	private void prepareText() {
		textOffsetY = 0;
		// Scrolling restarts for the new mode. Each mode reads its name from TEXT_MODE1_NAME on and
		// its description from TEXT_MODE1_COMM on.
		modeText=Resources.resTexts.getHashedString(gameMode+Resources.TEXT_MODE1_NAME);
		preparedText.prepareText(Resources.resTexts.getHashedString(gameMode+Resources.TEXT_MODE1_COMM),rectText.width);
	}

	/**
	 * Holding action 1 or 2 scrolls half a line per update. Scrolling up stops at 0 and scrolling
	 * down stops at the text height minus the area height, or at 0 when the text fits.
	 */
	public void update(long lastRunLength) {
		if (Keys.isActionPressed(1)) {
			if(Resources.sysFont) textOffsetY -= (Font.getDefaultFont().getHeight() >> 1);
			else textOffsetY -= (Resources.resGFonts[Resources.GFONT_MAIN].getHeight() >> 1);
			if (textOffsetY < 0)
				textOffsetY = 0;
			mainCanvas.repaint();
		} else if (Keys.isActionPressed(2)) {
			// With 100 px of text in a 60 px area, offsets go up to 40, and a 12 px font moves the
			// text 6 px per update.
			int maxOffsetY = Math.max(0, preparedText.getTextHeight() - rectText.height);
			if(Resources.sysFont) textOffsetY += (Font.getDefaultFont().getHeight() >> 1);
			else textOffsetY += (Resources.resGFonts[Resources.GFONT_MAIN].getHeight() >> 1);
			if (textOffsetY > maxOffsetY)
				textOffsetY = maxOffsetY;
			mainCanvas.repaint();
		}
		//arrows
		arrowsDspX += arrowsIncrement;
		// The step is exactly a quarter of the limit and the offset starts at 0, so it lands
		// exactly on ±arrowsDspMax before flipping.
		if (arrowsDspX >= arrowsDspMax || arrowsDspX <= -arrowsDspMax) {
			arrowsIncrement = -arrowsIncrement;
		}
		mainCanvas.repaint();
	}

	public void paint(Graphics g) {
		// background
		g.setColor(0x021702);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);// draw backgound
		// paint the dialog
		paintDialog(g);
		// paint sound and back buttons
		paintFK(g);
	}

	private void paintDialog(Graphics g) {
		Rendering2D.paintImageFromSkin1H(g, Resources.resImgs[Resources.IMG_MNU_DIALOG], rectDialog);
		// paint the title
		Image imgTitle = Resources.resImgs[Resources.IMG_MNU_TITL];
		g.drawImage(imgTitle, rectDialog.getCenterX(), rectDialog.y + Resolution.TitleDspY, 96);
		// ornament
		Sprite sprOrnament = Resources.resSprs[Resources.SPR_MNU_ORNAMENT_DOWN];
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

	private void paintDialogItems(Graphics g) {
		// mode
		Sprite sprModes = Resources.resSprs[Resources.SPR_MNU_MODES];
		// The frame index equals gameMode, so the sprite's frames must follow the order of the
		// mode constants.
		sprModes.setFrame(gameMode);
		sprModes.setPosition(rectItems[COMP_ID_MODE].getCenterX() - (sprModes.getWidth() >> 1), rectItems[COMP_ID_MODE].y);
		sprModes.paint(g);
		// edge
		Image imgEdge = Resources.resImgs[Resources.IMG_MNU_EDGE];
		g.drawImage(imgEdge, rectItems[COMP_ID_MODE].getCenterX(), rectItems[COMP_ID_MODE].getBottom() + (rectDialog.width >> 6),
				80);
		
		// paint arrows
		Sprite sprArrowsSmall = Resources.resSprs[Resources.SPR_MNU_SCROLLARROWS];
		// left
		sprArrowsSmall.setFrame(0);
		// The left arrow adds the bounce offset and the right one subtracts it, so the two move as
		// mirror images; >> 8 drops the fixed-point fraction.
		sprArrowsSmall.setPosition(rectItems[COMP_ID_ARR_LEFT_SMALL].getRight() - sprArrowsSmall.getWidth()+(arrowsDspX >> 8),rectItems[COMP_ID_ARR_LEFT_SMALL].getBottom() - sprArrowsSmall.getHeight());
		sprArrowsSmall.paint(g);
		// right
		sprArrowsSmall.setFrame(1);
		sprArrowsSmall.setPosition(rectItems[COMP_ID_ARR_RIGHT_SMALL].x-(arrowsDspX >> 8), rectItems[COMP_ID_ARR_RIGHT_SMALL].getBottom() - sprArrowsSmall.getHeight());
		sprArrowsSmall.paint(g);
		// mode name
		if(Resources.sysFont) {
			g.setColor(Resources.SYS_FONT_COLOR);
			g.setFont(Font.getDefaultFont());
			g.drawString(modeText, rectText.getCenterX(), modeNameVPosition, 80);
		} else {
			GFont font=Resources.resGFonts[Resources.GFONT_MAIN];
			font.drawString(g, modeText.toCharArray(), rectText.getCenterX(), modeNameVPosition, 80);
		}
		// text
		preparedText.drawText(g, rectText, textOffsetY, 20);
		// Scroll arrows are drawn only when the description is taller than its area, the one case
		// where update can move it; their tap zones stay active either way.
		if (preparedText.getTextHeight() > rectText.height) {
			Sprite sprArrows = Resources.resSprs[Resources.SPR_MNU_ARROWUPDOWN];
			// up
			sprArrows.setFrame(0);
			sprArrows.setPosition(rectItems[COMP_ID_ARR_UP].x, rectItems[COMP_ID_ARR_UP].y);
			sprArrows.paint(g);
			// down
			sprArrows.setFrame(1);
			sprArrows.setPosition(rectItems[COMP_ID_ARR_DOWN].x, rectItems[COMP_ID_ARR_DOWN].y);
			sprArrows.paint(g);
		}
	}

	private void paintFK(Graphics g) {
		Sprite sprFK = Resources.resSprs[Resources.SPR_MNU_FK];
		// sound
		sprFK.setFrame((MainCanvas.soundManager.IsSoundOn()) ? 8 : 7);
		sprFK.setPosition(rectItems[COMP_ID_SOUNDS].x, rectItems[COMP_ID_SOUNDS].y);
		sprFK.paint(g);
		// back
		sprFK.setFrame(5);
		sprFK.setPosition(rectItems[COMP_ID_BACK].x, rectItems[COMP_ID_BACK].y);
		sprFK.paint(g);
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
		// The left function key toggles sound: turning it off stops playback, and turning it on
		// restarts the menu music.
		if (Keys.isFKLeftCode(keyCode)) {
			if (MainCanvas.soundManager.IsSoundOn()) {
				MainCanvas.soundManager.SetSoundOn(false);
				MainCanvas.soundManager.Stop();
			} else {
				MainCanvas.soundManager.SetSoundOn(true);
				MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			}
		} else if (Keys.isFKRightCode(keyCode)) {
			mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.COMP_ID_PLAY));
		} else if (Keys.isActionGeneratedByKey(3, keyCode)) {
			gameMode--;
			if (gameMode < Game.MODE_ENDLESS) {
				gameMode = Game.MODE_BLOCKS;
			}
			prepareText();
		} else if (Keys.isActionGeneratedByKey(4, keyCode)) {
			gameMode++;
			if (gameMode > Game.MODE_BLOCKS) {
				gameMode = Game.MODE_ENDLESS;
			}
			prepareText();
		} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
			mainCanvas.changeLastActiveScreen(new ScreenGame(mainCanvas,gameMode));
			if (MainCanvas.soundManager.IsSoundOn())
				MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
		}
		mainCanvas.repaint();
	}

	/**
	 * Zones are checked in index order, and the first hit is replayed as a synthetic key press on
	 * mainCanvas. Big and small side arrows share a code, so either one steps the mode. A press
	 * outside every zone leaves selectedCompId as it was after the last hit.
	 */
	public void pointerPressed(int x, int y) {
		// check items
		for (int i = 0; i < rectItems.length; i++)
			if (rectItems[i].contains(x, y)) {
				selectedCompId = i;
				switch (selectedCompId) {
				case COMP_ID_SOUNDS:
					mainCanvas.keyPressed(-6);
					break;
				case COMP_ID_BACK:
					mainCanvas.keyPressed(-7);
					break;
				case COMP_ID_MODE:
					mainCanvas.keyPressed(12);
					break;
				case COMP_ID_ARR_LEFT:
				case COMP_ID_ARR_LEFT_SMALL:
					mainCanvas.keyPressed(11);
					break;
				case COMP_ID_ARR_RIGHT:
				case COMP_ID_ARR_RIGHT_SMALL:
					mainCanvas.keyPressed(13);
					break;
				case COMP_ID_ARR_UP:
					mainCanvas.keyPressed(9);
					break;
				case COMP_ID_ARR_DOWN:
					mainCanvas.keyPressed(15);
					break;
				default:
					mainCanvas.keyPressed(12);
					break;
				}
				return;
			}
	}

	/**
	 * Moving off the pressed zone releases its key directly in Keys rather than through
	 * mainCanvas, so keyReleased here is not called from the drag.
	 */
	public void pointerDragged(int x, int y) {
		// check items
		if (!rectItems[selectedCompId].contains(x, y)) {
			switch (selectedCompId) {
			case COMP_ID_SOUNDS:
				Keys.keyReleased(-6);
				break;
			case COMP_ID_BACK:
				Keys.keyReleased(-7);
				break;
			case COMP_ID_MODE:
				Keys.keyReleased(12);
				break;
			case COMP_ID_ARR_LEFT:
			case COMP_ID_ARR_LEFT_SMALL:
				Keys.keyReleased(11);
				break;
			case COMP_ID_ARR_RIGHT:
			case COMP_ID_ARR_RIGHT_SMALL:
				Keys.keyReleased(13);
				break;
			case COMP_ID_ARR_UP:
				Keys.keyReleased(9);
				break;
			case COMP_ID_ARR_DOWN:
				Keys.keyReleased(15);
				break;
			default:
				Keys.keyReleased(12);
				break;
			}
		}
	}

	/**
	 * The coordinates are ignored. The release goes to mainCanvas only while Keys still reports
	 * the zone's key as pressed; that is how a tap reaches keyReleased, where this screen acts.
	 */
	public void pointerReleased(int x, int y) {
		switch (selectedCompId) {
		case COMP_ID_SOUNDS:
			if (Keys.isKeyPressed(-6))
				mainCanvas.keyReleased(-6);
			break;
		case COMP_ID_BACK:
			if (Keys.isKeyPressed(-7))
				mainCanvas.keyReleased(-7);
			break;
		case COMP_ID_MODE:
			if (Keys.isKeyPressed(12))
				mainCanvas.keyReleased(12);
			break;
		case COMP_ID_ARR_LEFT:
		case COMP_ID_ARR_LEFT_SMALL:
			if (Keys.isKeyPressed(11))
				mainCanvas.keyReleased(11);
			break;
		case COMP_ID_ARR_RIGHT:
		case COMP_ID_ARR_RIGHT_SMALL:
			if (Keys.isKeyPressed(13))
				mainCanvas.keyReleased(13);
			break;
		case COMP_ID_ARR_UP:
			if (Keys.isKeyPressed(9))
				mainCanvas.keyReleased(9);
			break;
		case COMP_ID_ARR_DOWN:
			if (Keys.isKeyPressed(15))
				mainCanvas.keyReleased(15);
			break;
		default:
			if (Keys.isKeyPressed(12))
				mainCanvas.keyReleased(12);
			break;
		}
	}
}
