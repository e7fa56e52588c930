/*
 * Lets the player spell a name for a new high score and saves it to the local score table.
 * beforeShow loads the assets, lays out the dialog and preloads the last saved name from the
 * record store. Holding a scroll action steps selectedChar through A–Z; update repeats the step on
 * a frame counter. Key releases, either real or faked by the pointer handlers through mainCanvas,
 * append the letter, delete one, or submit. Submitting writes the entry to the record store and
 * hands control to ScreenScore for the same game type.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.RMSObjects;
import sk.minotra.jewelxmas.Resolution;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.powV2.PowV2ScoreItem;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

/**
 * Touch input is turned into key codes sent to mainCanvas, so taps and keys reach the same
 * keyPressed/keyReleased logic.
 */
public class ScreenScoreAdd implements IScreen{

	private MainCanvas mainCanvas;
	
	//components id
	private static final int COMP_ID_SUBMIT = 0;
    private static final int COMP_ID_SCROLL_LEFT = 1;
    private static final int COMP_ID_SCROLL_RIGHT = 2;
    private static final int COMP_ID_CHAR_OK = 3;
    private static final int COMP_ID_CLEAR = 4;    
    private static final int COMP_ID_TEXTEDIT = 5;

    private static final int TOTAL_COMP_IDS = 6;
	
	private static final int space = 10;
	private static final int textEditHeight = 20;
	private static final int textEditMarginLeft = 20;
    //input
    private static final int MAX_INPUT_LENGHT = 8;
    /**
     * Number of update calls between repeated scroll steps while a scroll action is held.
     */
    private static final int MOVE_CHARS_PAUSE_LENGTH = 5;
    private static final char[] INPUT_CHARS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	
	private int gameType;
	private int scoreValue;
	
	/**
	 * Index of the component last touched by pointerPressed; pointerDragged and pointerReleased
	 * act only on this one.
	 */
	private int selectedCompId;
    /**
     * Index into INPUT_CHARS, clamped to 0..25 by onUpdateActions.
     */
    private int selectedChar;

	private Rectangle rectDialog; //dialog
	private Rectangle[] rectItems = new Rectangle[TOTAL_COMP_IDS]; 
	
	/**
	 * Text being edited; starts as the last name saved in the local scores and is capped at
	 * MAX_INPUT_LENGHT by onKeyActions.
	 */
	private String userName;   
    
    /**
     * Frame counter for scroll auto-repeat; keyPressed sets it negative to lengthen the first
     * wait.
     */
    private int moveCharsPause = 0;   

	public ScreenScoreAdd(MainCanvas mainCanvas, int gameType, int scoreValue ) {
		this.mainCanvas = mainCanvas;
		this.scoreValue = scoreValue;
		this.gameType = gameType;
	}

	@Override
	public void beforeShow() {
		// The soft-key and scroll-arrow sprites and the dialog image must be loaded before
		// calculatePositions reads their sizes.
		Resources.loadImages(new int[] {Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL});
		Resources.loadSprites(new int[] {Resources.SPR_MNU_FK, Resources.SPR_MNU_SCROLLARROWS, Resources.SPR_MNU_ORNAMENT_DOWN});

		Resources.loadGFont(Resources.GFONT_MAIN);
		if(!Resources.sysFont){
			Resources.loadGFont(Resources.GFONT_MAIN);
		}
		
		calculatePositions();
		selectedChar = 0;

		RMSObjects.createRMSConnect(RMSObjects.RMS_LOCAL_SCORE);
		RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].load();
		
		userName = RMSObjects.localScores.userName;
		System.out.println(userName);
	}
	
	@Override
	public void afterHide() {
		Resources.freeImages(new int[] {Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL});
		Resources.freeSprites(new int[] {Resources.SPR_MNU_FK, Resources.SPR_MNU_SCROLLARROWS, Resources.SPR_MNU_ORNAMENT_DOWN});
		Resources.freeGFont(Resources.GFONT_MAIN);		
	}

	@Override
	public void beforeInteruption() {		
	}


	@Override
	public void afterInteruption() {		
		// Restarts the menu music in a loop, but only if sound is switched on.
		if(MainCanvas.soundManager.IsSoundOn()){
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
		}
	}
	
	/**
	 * Lays out every rectangle in rectItems plus the dialog, so all six entries are non-null
	 * afterwards; pointerPressed depends on that.
	 */
	private void calculatePositions(){
		int fkWidth = Resources.resSprs[Resources.SPR_MNU_FK].getWidth();
		int fkHeight = Resources.resSprs[Resources.SPR_MNU_FK].getHeight();
		 
		//dialog
		int rectDialogPosX = (MainCanvas.WIDTH - Resolution.DialogMainWidth)>>1;
		// The dialog is centred on screen; its height comes from the dialog image, so that image
		// must be loaded first.
		int marginTop = (MainCanvas.HEIGHT - Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()) >> 1;
		rectDialog = new Rectangle(rectDialogPosX, marginTop, 
				Resolution.DialogMainWidth, Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight());
		//FKs
		rectItems[COMP_ID_SUBMIT] = new Rectangle(0, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
		rectItems[COMP_ID_CLEAR] = new Rectangle(MainCanvas.WIDTH - fkWidth, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
		
		// The text box ends `space` above the dialog centre, and the arrow row starts `space`
		// below it. With space 10 and height 20, the box spans centre-30 to centre-10, leaving a
		// 20px gap.
		rectItems[COMP_ID_TEXTEDIT] = new Rectangle(rectDialog.x + textEditMarginLeft, rectDialog.getCenterY() - textEditHeight - space, rectDialog.width - 2*textEditMarginLeft, textEditHeight);
		
		int scrollBtnWidth = Resources.resSprs[Resources.SPR_MNU_SCROLLARROWS].getWidth();
		int scrollBtnHeight = Resources.resSprs[Resources.SPR_MNU_SCROLLARROWS].getHeight();
		int dialogCenterY = rectDialog.getCenterY() + space;
		
		rectItems[COMP_ID_SCROLL_LEFT] = new Rectangle(rectDialog.x + 20, dialogCenterY, 
				scrollBtnWidth, scrollBtnHeight );
		rectItems[COMP_ID_SCROLL_RIGHT] = new Rectangle(rectDialog.getRight() - 20 - scrollBtnWidth, dialogCenterY, 
				scrollBtnWidth, scrollBtnHeight);
		
		// The selected-letter box is one arrow-sprite wide, centred horizontally between the two
		// arrows.
		rectItems[COMP_ID_CHAR_OK] = new Rectangle(rectDialog.getCenterX() - scrollBtnWidth/2, dialogCenterY, scrollBtnWidth, scrollBtnHeight);
		
	}
	
	@Override
	public void update(long lastRunLength) {
		// Runs a scroll step every fifth call once the counter is positive. After a normal reset
		// to 0 the next step comes at 5. After keyPressed sets -10, the counter passes -5 and 0
		// without firing, because the >0 test fails, so the first repeat waits 15 updates.
		if(++moveCharsPause % MOVE_CHARS_PAUSE_LENGTH == 0 && moveCharsPause > 0){ 
			onUpdateActions();
			moveCharsPause = 0;
			mainCanvas.repaint();
		}
	}
	
	private void onUpdateActions() {
		// Moves the selection down or up by one for actions 3 and 4, clamped to the alphabet ends
		// rather than wrapping.
		if (Keys.isActionPressed(3)) {
            selectedChar--;
            if (selectedChar < 0) {
                selectedChar = 0;
            }
        }
		if (Keys.isActionPressed(4)) {
            selectedChar++;
            if (selectedChar > INPUT_CHARS.length - 1) {
                selectedChar = INPUT_CHARS.length - 1;
            }
        }
		
	}	
	
	private void onKeyActions(int keyCode){
		// The left soft key submits. It saves the score and replaces this screen, so nothing later
		// in this screen runs for that release.
		if(Keys.isFKLeftCode(keyCode) || Keys.isKeyPressed(-9999)){
			addScoreToTable();
			mainCanvas.changeLastActiveScreen(new ScreenScore(mainCanvas, gameType));
		}
		else if (Keys.isFKRightCode(keyCode) || Keys.isKeyPressed(18)) {
			// Deletes the last character; on an empty name nothing happens.
			int inputTextLength = userName.length();
			if (inputTextLength > 0) {
				userName = userName.substring(0, inputTextLength - 1);
			}
		}
		else if(Keys.isActionGeneratedByKey(5, keyCode) && userName.length() < MAX_INPUT_LENGHT){
			userName += INPUT_CHARS[selectedChar];
		}		
	}
	
	private void addScoreToTable(){			
		// scorePos is left at 0 here; the entry is placed by insertScoreItem.
		PowV2ScoreItem scoreItem = new PowV2ScoreItem();
    	scoreItem.powGameId = gameType;
    	scoreItem.scorePos = 0;
    	scoreItem.scoreValue = scoreValue;
    	scoreItem.userName = userName;
    	
		// Stores the name as the default for the next time this screen opens.
		RMSObjects.localScores.userName = userName;
		RMSObjects.localScores.insertScoreItem(scoreItem, true);
		
		// The record store is created on first use before save writes to it.
		if (!RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].isExist()) {
			RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].create();
		}
		RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].save();
	}
	
	@Override
	public void keyPressed(int keyCode) {
		// Applies one scroll step immediately on the press, then delays auto-repeat as update
		// explains.
		moveCharsPause = -10;//immediate action on press reading
		onUpdateActions();		
	}

	@Override
	public void keyReleased(int keyCode) {
		// Text changes happen on release, not press, so a tap adds or removes exactly one letter.
		onKeyActions(keyCode);
		mainCanvas.repaint();		
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0x021702);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		paintDialog(g);
		paintFK(g);
	}
	
	private void paintDialog(Graphics g){
		Rendering2D.paintImageFromSkin1H(g, Resources.resImgs[Resources.IMG_MNU_DIALOG], rectDialog);
		Image imgTitle = Resources.resImgs[Resources.IMG_MNU_TITL];
		g.drawImage(imgTitle, rectDialog.getCenterX(), rectDialog.y + Resolution.TitleDspY, 96);
		
		Sprite sprOrnament = Resources.resSprs[Resources.SPR_MNU_ORNAMENT_DOWN];
		sprOrnament.setTransform(Sprite.TRANS_NONE);
		sprOrnament.setPosition(rectDialog.x - Resolution.OrnamentDspX, rectDialog.getBottom() - Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		sprOrnament.setTransform(Sprite.TRANS_MIRROR);
		sprOrnament.setPosition(rectDialog.getRight() - (sprOrnament.getWidth() - Resolution.OrnamentDspX), rectDialog.getBottom() - Resolution.OrnamentDspY);
		sprOrnament.paint(g);
		
		paintDialogItems(g);
	}
	
	private void paintDialogItems(Graphics g){
		g.setColor(0xFFE700);
		g.drawRect(rectItems[COMP_ID_TEXTEDIT].x, rectItems[COMP_ID_TEXTEDIT].y, 
				rectItems[COMP_ID_TEXTEDIT].width, rectItems[COMP_ID_TEXTEDIT].height);
		g.drawRect(rectItems[COMP_ID_CHAR_OK].x, rectItems[COMP_ID_CHAR_OK].y, 
				rectItems[COMP_ID_CHAR_OK].width, rectItems[COMP_ID_CHAR_OK].height);
		
		Sprite sprArrows = Resources.resSprs[Resources.SPR_MNU_SCROLLARROWS];
		
		sprArrows.setFrame(0);
		sprArrows.setPosition(rectItems[COMP_ID_SCROLL_LEFT].getRight() - sprArrows.getWidth(), rectItems[COMP_ID_SCROLL_LEFT].y);
		sprArrows.paint(g);
		sprArrows.setFrame(1);
		sprArrows.setPosition(rectItems[COMP_ID_SCROLL_RIGHT].x, rectItems[COMP_ID_SCROLL_RIGHT].y);
		sprArrows.paint(g);		
		
		if (Resources.sysFont) {
			g.setFont(Font.getDefaultFont());
			g.setColor(Resources.SYS_FONT_COLOR);
			
			int fontHeight = g.getFont().getHeight();
			
			// Draws the selected letter centred in its box, with up to two neighbours on each side
			// spaced one box width apart. Neighbours that would fall outside A–Z are skipped, so
			// with 'A' selected only A, B and C appear.
			g.drawString(userName, rectItems[COMP_ID_TEXTEDIT].x + 3, rectItems[COMP_ID_TEXTEDIT].getCenterY() - fontHeight/2, 20);
			g.drawString("" + INPUT_CHARS[selectedChar], rectItems[COMP_ID_CHAR_OK].getCenterX(), rectItems[COMP_ID_CHAR_OK].getCenterY() - fontHeight/2, 80);
            
			if (selectedChar - 1 >= 0) {
            	g.drawString("" + INPUT_CHARS[selectedChar - 1], rectItems[COMP_ID_CHAR_OK].getCenterX() - rectItems[COMP_ID_CHAR_OK].width, rectItems[COMP_ID_CHAR_OK].getCenterY() - fontHeight/2, 80);
            	if (selectedChar - 2 >= 0) {
            		g.drawString("" + INPUT_CHARS[selectedChar - 2], rectItems[COMP_ID_CHAR_OK].getCenterX() - rectItems[COMP_ID_CHAR_OK].width*2, rectItems[COMP_ID_CHAR_OK].getCenterY() - fontHeight/2, 80);
                }
            }
            if (selectedChar + 1 < INPUT_CHARS.length) {
            	g.drawString("" + INPUT_CHARS[selectedChar + 1], rectItems[COMP_ID_CHAR_OK].getCenterX() + rectItems[COMP_ID_CHAR_OK].width, rectItems[COMP_ID_CHAR_OK].getCenterY() - fontHeight/2, 80);
                if (selectedChar + 2 < INPUT_CHARS.length) {
                	g.drawString("" + INPUT_CHARS[selectedChar + 2], rectItems[COMP_ID_CHAR_OK].getCenterX() + rectItems[COMP_ID_CHAR_OK].width*2, rectItems[COMP_ID_CHAR_OK].getCenterY() - fontHeight/2, 80);
                }
            }
		} else {
			// The bitmap-font branch spaces neighbouring letters 2px wider than the box.
			int width = rectItems[COMP_ID_CHAR_OK].width + 2;
			
			Resources.resGFonts[Resources.GFONT_MAIN].drawString(g, userName.toCharArray(), rectItems[COMP_ID_TEXTEDIT].x + 3, rectItems[COMP_ID_TEXTEDIT].getCenterY(), 36);
			
			Resources.resGFonts[Resources.GFONT_MAIN].drawString(g, ("" + INPUT_CHARS[selectedChar]).toCharArray(), rectItems[COMP_ID_CHAR_OK].getCenterX(), rectItems[COMP_ID_CHAR_OK].getCenterY(), 96);
            
            if (selectedChar - 1 >= 0) {
            	Resources.resGFonts[Resources.GFONT_MAIN].drawString(g, ("" + INPUT_CHARS[selectedChar - 1]).toCharArray(), rectItems[COMP_ID_CHAR_OK].getCenterX() - width, rectItems[COMP_ID_CHAR_OK].getCenterY(), 96);
            	if (selectedChar - 2 >= 0) {
            		Resources.resGFonts[Resources.GFONT_MAIN].drawString(g, ("" + INPUT_CHARS[selectedChar - 2]).toCharArray(), rectItems[COMP_ID_CHAR_OK].getCenterX() - width*2, rectItems[COMP_ID_CHAR_OK].getCenterY(), 96);
                }
            }
            if (selectedChar + 1 < INPUT_CHARS.length) {
            	Resources.resGFonts[Resources.GFONT_MAIN].drawString(g, ("" + INPUT_CHARS[selectedChar + 1]).toCharArray(), rectItems[COMP_ID_CHAR_OK].getCenterX() + width, rectItems[COMP_ID_CHAR_OK].getCenterY(), 96);
                if (selectedChar + 2 < INPUT_CHARS.length) {
                	Resources.resGFonts[Resources.GFONT_MAIN].drawString(g, ("" + INPUT_CHARS[selectedChar + 2]).toCharArray(), width*2 + rectItems[COMP_ID_CHAR_OK].getCenterX(), rectItems[COMP_ID_CHAR_OK].getCenterY(), 96);
                }
            }
		}
	}

	private void paintFK(Graphics g){
		//left button
		Sprite sprFK = Resources.resSprs[Resources.SPR_MNU_FK];
		sprFK.setFrame(3);
		sprFK.setPosition(rectItems[COMP_ID_SUBMIT].x, rectItems[COMP_ID_SUBMIT].y);
		sprFK.paint(g);
		
		//right button
		sprFK.setFrame(10);
		sprFK.setPosition(rectItems[COMP_ID_CLEAR].x, rectItems[COMP_ID_CLEAR].y);
		sprFK.paint(g);
	}
	
	@Override
	public void pointerPressed(int x, int y) {
		// Every rectangle is tested without breaking. If rectangles overlap, the last match sets
		// selectedCompId and each match fakes a press.
		for (int i = 0; i < rectItems.length; i++) {
			if(rectItems[i].contains(x, y)){
				selectedCompId = i;
				switch (selectedCompId) {
				case COMP_ID_CLEAR://right fk
					mainCanvas.keyPressed(-7);
					break;
				case COMP_ID_SCROLL_LEFT://scroll left
					mainCanvas.keyPressed(11);
					break;
				case COMP_ID_SCROLL_RIGHT://scroll right
					mainCanvas.keyPressed(13);
					break;
				case COMP_ID_SUBMIT://left fk
					mainCanvas.keyPressed(-6);
					break;
				// The text box and the letter box both fake key 12.
				default:					
					mainCanvas.keyPressed(12);
				}
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		// Leaving the touched component clears its key directly in Keys, without calling
		// mainCanvas.keyReleased. The later pointerReleased then finds the key not pressed and
		// sends nothing, so dragging off cancels the action. The scroll arrows are not cleared
		// this way.
		if(!rectItems[selectedCompId].contains(x, y)){//only the selected dialog item can handle the click/focus			
			//pointer dragged off the selected component: reset its key
			switch (selectedCompId) {
			case COMP_ID_CLEAR://right fk
				Keys.keyReleased(-7);
				break;
			case COMP_ID_SCROLL_LEFT://scroll left
				break;
			case COMP_ID_SCROLL_RIGHT://scroll right
				break;
			case COMP_ID_SUBMIT://left fk
				Keys.keyReleased(-6);
				break;
			default:	
				Keys.keyReleased(12);
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Forwards the release only if the faked key is still marked pressed, so a drag that
		// already cancelled it produces no action.
		switch (selectedCompId) {
		case COMP_ID_CLEAR://right fk
			if(Keys.isKeyPressed(-7)){				
				mainCanvas.keyReleased(-7);
			}
			break;
		case COMP_ID_SCROLL_LEFT://scroll left
			if(Keys.isKeyPressed(11)){				
				mainCanvas.keyReleased(11);
			}
			break;
		case COMP_ID_SCROLL_RIGHT://scroll right
			if(Keys.isKeyPressed(13)){				
				mainCanvas.keyReleased(13);
			}
			break;
		case COMP_ID_SUBMIT://left fk
			if(Keys.isKeyPressed(-6)){				
				mainCanvas.keyReleased(-6);
			}
			break;
		default:	
			if(Keys.isKeyPressed(12)){				
				mainCanvas.keyReleased(12);
			}
		}
	}

}
