/*
 * Runs the in-game screen: it loads the board's graphics and fonts, lays out the board, top and
 * bottom panels, soft keys and pause dialog, and drives a small status machine (playing, pause
 * menu, result dialog, resume question, level info) around the shared game object in RMSObjects.
 * beforeShow must run before anything else, because it computes every rectangle and the static
 * X1/X2 icon positions that paint and the pointer handlers read; afterHide frees the same
 * resources. update advances the game only while playing and switches to the result dialog on
 * level end or game over, and keyReleased routes each key by the current status. Touch input is
 * turned into soft-key and fire key codes through mainCanvas, so both input paths end in the same
 * keyReleased logic. The saved game for each mode is written when the pause menu opens and deleted
 * on game over or when the player declines to resume it.
 */
package sk.minotra.jewelxmas.screen;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.Common;
import sk.minotra.jewelxmas.Game;
import sk.minotra.jewelxmas.Jewel;
import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.RMSObjects;
import sk.minotra.jewelxmas.Resolution;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.graphics.GFont;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.powV2.PowV2ScoreItem;
import sk.minotra.jewelxmas.text.PreparedText;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

/**
 * Screen implementation whose state is the current status plus the rectangles computed once per
 * show; the game model itself lives in RMSObjects.game.
 */
public class ScreenGame implements IScreen {
	
	//----------------------------------------------------------
	//  Constants
	//----------------------------------------------------------
	private static final int STATUS_GAME = 0;
	/**
	 * Every status except STATUS_GAME paints the dotted overlay and dialog over the board, and the
	 * game is only updated and painted while status is STATUS_GAME.
	 */
	private static final int STATUS_INGAMEMENU = 1;
	private static final int STATUS_RESULTDIALOG = 2;
	private static final int STATUS_QUESTION = 3;
	private static final int STATUS_INFODIALOG = 4;
	
	/**
	 * COMP_ID values index rectItems: HINT and MENU are the left and right soft keys in the bottom
	 * corners, and ids 2 to 5 are the pause-menu buttons laid out left to right.
	 */
	private static final int COMP_ID_HINT = 0;
	private static final int COMP_ID_MENU = 1;
	private static final int COMP_ID_RESUME = 2;
	private static final int COMP_ID_RESTART = 3;
	private static final int COMP_ID_SOUNDS = 4;
	private static final int COMP_ID_MAINMENU = 5;
	
	//----------------------------------------------------------
	//  Static class variables
	//----------------------------------------------------------
	private static int DSP_X;	
	/**
	 * X1 and X2 are the x positions of the score and level icons on the bottom panel; beforeShow
	 * sets them by game mode and paintPanelBottom reads them.
	 */
	private static int X1, X2;
	/**
	 * Sizes rectItems, so it must stay one more than the largest COMP_ID.
	 */
	private static final int TOTAL_COMP_IDS = 6;
	/**
	 * preparedText1 holds TEXT_NEWGEM and preparedText2 holds TEXT_LESSTIME, both wrapped to the
	 * dialog width in beforeShow and drawn by paintInfoText.
	 */
	private static PreparedText preparedText1;
	private static PreparedText preparedText2;
	
	//----------------------------------------------------------
	//  Class variables 
	//----------------------------------------------------------
	private int status;
	private int gameMode;
	/**
	 * -1 means idle; on game over with a new top score it is set to 0, and update then steps it
	 * through 0..9 while the result dialog is shown.
	 */
	private int icount;
	private Rectangle rectGameArea;
	private Rectangle[] rectItems = new Rectangle[TOTAL_COMP_IDS];
	private Rectangle rectDialog;
	private Rectangle rectText;
	private Rectangle rectProgressBar;
	/**
	 * The highlighted pause-menu button, and also the component last touched, which pointerDragged
	 * and pointerReleased use to pick the key code to release.
	 */
	private int selectedCompId;
	private MainCanvas mainCanvas;
	
	/**
	 * Status starts at STATUS_GAME, but beforeShow switches it to STATUS_QUESTION when a saved
	 * game loads.
	 */
	public ScreenGame(MainCanvas mainCanvas, int gameMode) {
		this.mainCanvas = mainCanvas;
		this.gameMode= gameMode;
		this.status= STATUS_GAME;
	}
	
	/**
	 * Order matters here: resources are loaded before calculatePositions reads their sizes, and
	 * positions are computed before the texts are wrapped to rectDialog.width.
	 */
	public void beforeShow() {
		Resources.loadImages(new int[]{Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL, Resources.IMG_GAM_TIME_BAR,
				Resources.IMG_GAM_DOTTED});	
		Resources.loadSprites(new int[]{Resources.SPR_GAM_BNSCROSS, Resources.SPR_GAM_FLAME, Resources.SPR_MNU_FK, Resources.SPR_GAM_DIAROTATE,
				Resources.SPR_GAM_DIAFAD, Resources.SPR_GAM_BNSSPECTRUM, Resources.SPR_GAM_BNSFALLF, Resources.SPR_GAM_BNSFALL,
				Resources.SPR_GAM_BNSESC, Resources.SPR_GAM_PROGRES, Resources.SPR_GAM_ICO, Resources.SPR_GAM_SELECTOR,
				Resources.SPR_GAM_BLOCK, Resources.SPR_GAM_PARTICLES, Resources.SPR_GAM_BNSBOMB, Resources.SPR_GAM_MNUITEMS});
		
		// Wide layouts use a panel sprite whose frame 0 sits above the board and frame 1 below it;
		// other layouts draw one panel image at both the top and the bottom.
		if(Resolution.isWide){
			Resources.loadSprite(Resources.SPR_GAM_PANELS);
		} else {
			Resources.loadImage(Resources.IMG_GAM_PANEL);
		}
		
		calculatePositions();
		
		// With the system font only the game GFont is loaded and dialog texts use the device
		// default font in SYS_FONT_COLOR; otherwise the main GFont is also loaded and the dialogs
		// use it.
		if(Resources.sysFont) {
			Resources.loadGFont(Resources.GFONT_GAME);
			preparedText1 = new PreparedText(Font.getDefaultFont());
			preparedText1.setFontColor(Resources.SYS_FONT_COLOR);
			preparedText2 = new PreparedText(Font.getDefaultFont());
			preparedText2.setFontColor(Resources.SYS_FONT_COLOR);
		} else {
			Resources.loadGFonts(new int[]{Resources.GFONT_MAIN, Resources.GFONT_GAME});
			preparedText1 = new PreparedText(Resources.resGFonts[Resources.GFONT_MAIN]);
			preparedText2 = new PreparedText(Resources.resGFonts[Resources.GFONT_MAIN]);
		}
		
		// Wrapping once here means paintInfoText only draws the prepared lines; the -2 correction
		// tightens the line spacing.
		preparedText1.prepareText(Resources.resTexts.getHashedString(Resources.TEXT_NEWGEM), rectDialog.width);
		preparedText1.setLineHeightCorrection(-2);
		preparedText2.prepareText(Resources.resTexts.getHashedString(Resources.TEXT_LESSTIME), rectDialog.width);
		preparedText2.setLineHeightCorrection(-2);
		
		//create new game
		RMSObjects.game.restartGame(gameMode, 1, 0);

		//load saved state
		int rmsConnectId= getRMSConnectIdByGameType(RMSObjects.game.getMode());
		// A fresh game at level 1 with score 0 was set up just before, so the game has a defined
		// state whether or not the load below succeeds; the record store is chosen per mode.
		RMSObjects.createRMSConnect(rmsConnectId);
		// A failed load deletes the record and restarts cleanly at level 1 with score 0; a
		// successful load keeps the loaded state and asks, through STATUS_QUESTION, whether to
		// continue it.
		if(!RMSObjects.rmsConnects[rmsConnectId].load()) {
			RMSObjects.rmsConnects[rmsConnectId].delete();
			RMSObjects.game.restartGame(gameMode, 1, 0);
		} else {
			status= STATUS_QUESTION;
		}		
		
		// Any playing music is stopped, and game music is started looping (-1) only when sound is
		// enabled.
		MainCanvas.soundManager.Stop();
		if (MainCanvas.soundManager.IsSoundOn()) {
			MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
		}		

		// DSP_X is the pixel gap kept between the bottom-panel icons and their neighbours.
		DSP_X = 5;
        if (MainCanvas.WIDTH == 128) { 
        	DSP_X = 5;
        }
        Sprite icons= Resources.resSprs[Resources.SPR_GAM_ICO];
		// Escape and Fall also show a progress counter after the hint key. Score therefore moves to
		// just left of the board centre and level to just left of the menu key. Other modes put
		// score right after the hint key and level at two thirds of the width, e.g. 160 on a
		// 240-wide screen.
		if(RMSObjects.game.getMode() == Game.MODE_FALL || RMSObjects.game.getMode() == Game.MODE_ESCAPE) {
			// Example: on a 240-wide screen the board centre is 120, so a 16-wide icon with DSP_X
			// 5 gives X1 = 120 - 16 - 5 = 99.
			X1= rectGameArea.getCenterX()- icons.getWidth()- DSP_X;
			X2= rectItems[COMP_ID_MENU].x- icons.getWidth()- DSP_X;
		} else {
			// The hint key starts at x 0, so its width is its right edge and the score icon begins
			// right beside it.
			X1= rectItems[COMP_ID_HINT].width;
			X2= (MainCanvas.WIDTH << 1)/3;
		}
	}
	
	/**
	 * Action, Escape, Fall and Blocks map to RMS_GAME_MODE2..5. Any other mode, Endless included,
	 * uses RMS_GAME_MODE1. Each mode therefore keeps its own saved game.
	 */
	private int getRMSConnectIdByGameType(int gameType) {
		// Defaults to RMS_GAME_MODE1 and is overwritten only for the four listed modes.
		int connectId= RMSObjects.RMS_GAME_MODE1;
		switch(gameType) {
		case Game.MODE_ACTION:
			connectId= RMSObjects.RMS_GAME_MODE2;
			break;
		case Game.MODE_ESCAPE:
			connectId= RMSObjects.RMS_GAME_MODE3;
			break;
		case Game.MODE_FALL:
			connectId= RMSObjects.RMS_GAME_MODE4;
			break;
		case Game.MODE_BLOCKS:
			connectId= RMSObjects.RMS_GAME_MODE5;
			break;
		}
		return connectId;
	}
	
	/**
	 * Frees everything beforeShow may have loaded, including both panel variants whichever one was
	 * used, and releases this mode's record store connection.
	 */
	public void afterHide() {
		Resources.freeImages(new int[]{Resources.IMG_GAM_PANEL, Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL,
				Resources.IMG_GAM_TIME_BAR, Resources.IMG_GAM_DOTTED});	
		Resources.freeSprites(new int[]{Resources.SPR_GAM_BNSCROSS, Resources.SPR_GAM_FLAME, Resources.SPR_MNU_FK, Resources.SPR_GAM_DIAROTATE,
				Resources.SPR_GAM_DIAFAD, Resources.SPR_GAM_BNSSPECTRUM, Resources.SPR_GAM_BNSFALLF, Resources.SPR_GAM_BNSFALL,
				Resources.SPR_GAM_BNSESC, Resources.SPR_GAM_PROGRES, Resources.SPR_GAM_ICO, Resources.SPR_GAM_SELECTOR,
				Resources.SPR_GAM_BLOCK, Resources.SPR_GAM_PARTICLES, Resources.SPR_GAM_BNSBOMB, Resources.SPR_GAM_MNUITEMS,
				Resources.SPR_GAM_PANELS});	
		Resources.freeGFont(Resources.GFONT_GAME);
		
		// The id is derived the same way as in beforeShow, from the mode of the shared game.
		RMSObjects.freeRMSConnect(getRMSConnectIdByGameType(RMSObjects.game.getMode()));
	}

	/**
	 * Saving and opening the pause menu also stops update from advancing the game, because status
	 * is no longer STATUS_GAME.
	 */
	public void beforeInteruption() {
		if(status == STATUS_GAME) {
			//save game and show in-game menu
			setGameMenuStatus();
		}
	}
	
	/**
	 * Only the music is restarted; status stays as set before the interruption, so the player
	 * comes back to the pause menu.
	 */
	public void afterInteruption() {
		if (MainCanvas.soundManager.IsSoundOn()) {
			MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
		}
	}

	private void calculatePositions() {
		// Block size comes from the block sprite's frame width, and the board is 8 by 8 blocks,
		// hence the shifts by 3.
		Jewel.BLOCKSIZE= Resources.resSprs[Resources.SPR_GAM_BLOCK].getWidth();
		
		// The board is centred on the screen; for example, 30-pixel blocks on a 240x320 screen
		// give a 240x240 board at x 0, y (320 - 240) / 2 = 40.
		rectGameArea= new Rectangle((MainCanvas.WIDTH- (Jewel.BLOCKSIZE<<3))>>1, (MainCanvas.HEIGHT- (Jewel.BLOCKSIZE<<3))>>1, (Jewel.BLOCKSIZE<<3), (Jewel.BLOCKSIZE<<3));
		// The velocity is scaled by 256 and equals a 48th of the board width; a 240-wide board
		// gives 240 * 256 / 48 = 1280, which is 5 pixels.
		Jewel.MOVE_VELOCITY= ((rectGameArea.width << 8)/48);
		// These offsets centre the larger bonus sprites over a block by taking half their extra
		// width; a 40-wide bomb over 30-pixel blocks gives 5.
		Jewel.DSP_BNSBOMB= (Resources.resSprs[Resources.SPR_GAM_BNSBOMB].getWidth()- Jewel.BLOCKSIZE)>>1;
		Jewel.DSP_BNSCROSS= (Resources.resSprs[Resources.SPR_GAM_BNSCROSS].getWidth()- Jewel.BLOCKSIZE)>>1;
		
		int fkWidth= Resources.resSprs[Resources.SPR_MNU_FK].getWidth(); 
		int fkHeight= Resources.resSprs[Resources.SPR_MNU_FK].getHeight();
		// Both soft keys use the FK sprite's frame size and sit flush with the bottom edge, the
		// hint key on the left and the menu key on the right.
		rectItems[COMP_ID_HINT]= new Rectangle(0, MainCanvas.HEIGHT- fkHeight, fkWidth, fkHeight);         
		rectItems[COMP_ID_MENU]= new Rectangle(MainCanvas.WIDTH- fkWidth, MainCanvas.HEIGHT- fkHeight, fkWidth, fkHeight);
		
		// The dialog is half the dialog image's height on screens at least 320 tall and two thirds
		// of it on shorter ones; a 180-high image gives 90 or 120.
		int dialogHeight= Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()>>1;
		if(MainCanvas.HEIGHT < 320  ) {
			dialogHeight= (Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()<<1)/3;
		}
		
		//prepare game menu  rectangles
		rectDialog= new Rectangle((MainCanvas.WIDTH- Resolution.DialogMainWidth)>>1, (MainCanvas.HEIGHT- dialogHeight)>>1, Resolution.DialogMainWidth, dialogHeight);
		// rectText is the lower half of the dialog, where paintInfoText starts the wrapped text.
		rectText= new Rectangle(rectDialog.x, rectDialog.y+ rectDialog.height/2, rectDialog.width, rectDialog.height/2);
		Sprite sprItems= Resources.resSprs[Resources.SPR_GAM_MNUITEMS];
		// Four buttons share the dialog width with five equal gaps; for example, a 200-wide dialog
		// with 40-wide items gives (200 - 160) / 5 = 8, placing the buttons at offsets 8, 56, 104
		// and 152.
		int space= (rectDialog.width- (sprItems.getWidth()<<2))/5;
		// The buttons are centred vertically on the dialog.
		int y= rectDialog.getCenterY()- (sprItems.getHeight()>>1);
		int x= rectDialog.x+ space;
		rectItems[COMP_ID_RESUME]= new Rectangle(x, y, sprItems.getWidth(), sprItems.getHeight());
		x+= sprItems.getWidth()+ space;
		rectItems[COMP_ID_RESTART]= new Rectangle(x, y, sprItems.getWidth(), sprItems.getHeight());
		x+= sprItems.getWidth()+ space;
		rectItems[COMP_ID_SOUNDS]= new Rectangle(x, y, sprItems.getWidth(), sprItems.getHeight());
		x+= sprItems.getWidth()+ space; 
		rectItems[COMP_ID_MAINMENU]= new Rectangle(x, y, sprItems.getWidth(), sprItems.getHeight());
	
		Sprite sprProgress= Resources.resSprs[Resources.SPR_GAM_PROGRES];
		int dy;
		
		if(Resolution.isWide) {
			Sprite panel= Resources.resSprs[Resources.SPR_GAM_PANELS];
			dy= panel.getHeight()/3;
			
		} else {
			dy=  Resources.resImgs[Resources.IMG_GAM_PANEL].getHeight()>>1;
		}
		
		// The bar is centred over the board and vertically centred dy above its top edge. dy is a
		// third of the wide panel height or half of the panel image.
		rectProgressBar= new Rectangle(rectGameArea.getCenterX()- (sprProgress.getWidth()>>1), rectGameArea.y- dy- (sprProgress.getHeight()>>1), 
				sprProgress.getWidth(), sprProgress.getHeight());
	}
	
	/**
	 * The level-done check comes first, so if a level completes and the game ends on the same tick
	 * the result dialog treats it as a finished level.
	 */
	public void update(long lastRunLength) {
		if(status== STATUS_GAME) {
			RMSObjects.game.update(lastRunLength);
			
			if(RMSObjects.game.isLevelDone()) {
				status= STATUS_RESULTDIALOG;
			} else if(RMSObjects.game.isGameOver()) {
				status= STATUS_RESULTDIALOG;
				//is it top score ?
				icount = -1;
				// getTopScore returns 0 when the mode has no scores, so any positive score starts
				// the counter; a score equal to the top score does not.
				if(getTopScore()< RMSObjects.game.getScore()) icount= 0;
				
				//delete saved a game
				int rmsConnectId= getRMSConnectIdByGameType(RMSObjects.game.getMode());
				// The saved game is removed so a finished game cannot be offered again when the
				// screen is next shown.
				if(RMSObjects.rmsConnects[rmsConnectId].isExist()) RMSObjects.rmsConnects[rmsConnectId].delete();
			}
			mainCanvas.repaint();
		}
		// This runs after the game block, so on the tick game over is detected the counter already
		// steps from 0 to 1; from 9 it wraps to 10 % 10 = 0.
		if (status== STATUS_RESULTDIALOG && icount>=0) { 
			icount++;
			icount %= 10;
			mainCanvas.repaint();
		}
	}
	
	/**
	 * Background, board image and both panels are painted in every status, then the status adds
	 * either the game itself or a dialog, and always the soft keys.
	 */
	public void paint(Graphics g) {
		//draw background
		g.setColor(0x021702);
		g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		//game area
		Rendering2D.paintImageFromSkin1HV(g, Resources.resImgs[Resources.IMG_GAM_BG], rectGameArea);
		paintPanelTop(g);
		paintPanelBottom(g);
		
		switch(status) {
		case STATUS_INFODIALOG:
			paintMenuDialog(g);
			paintInfoText(g);
			//FK
			paintFK(g);
			break;
		case STATUS_INGAMEMENU: 
			paintMenuDialog(g);
			paintMenuDialogItems(g);
			//FK
			paintFK(g);
			break;
		case STATUS_RESULTDIALOG:
			paintMenuDialog(g);
			paintResultText(g);
			//FK
			paintFK(g);
			break;
		case STATUS_GAME:
			RMSObjects.game.paint(g);
			//FK
			paintFK(g);
			break;
		case STATUS_QUESTION:
			paintMenuDialog(g);
			paintQuestionText(g);
			//FK
			paintFK(g);
			break;
		}
	}
	
	/**
	 * On non-wide screens the panel image is drawn at the top-left corner of the screen rather
	 * than relative to the board.
	 */
	private void paintPanelTop(Graphics g) {
		if(Resolution.isWide) {
			Sprite panel= Resources.resSprs[Resources.SPR_GAM_PANELS];
			panel.setPosition(0, rectGameArea.y- panel.getHeight());
			panel.setFrame(0);
			panel.paint(g);
		} else {
			g.drawImage(Resources.resImgs[Resources.IMG_GAM_PANEL], 0, 0, 20);
		}
			
		//progress bar		
		Sprite progres= Resources.resSprs[Resources.SPR_GAM_PROGRES];
		progres.setPosition(rectProgressBar.x, rectProgressBar.y);
		progres.setFrame(0);
		progres.paint(g);

		// The clip exposes frame 1 only across the filled part, width * rate / 256, so a 100-wide
		// bar at rate 128 shows 50 pixels of it over frame 0.
		g.setClip(rectProgressBar.x, 0, (progres.getWidth()*RMSObjects.game.getProgresRate())>>8, rectGameArea.y);
		progres.setFrame(1);
		progres.paint(g);
		// The clip is reset to the full screen so later drawing, including paintMenuDialog's
		// overlay that reads the clip, covers the whole screen.
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

		
		Image imgTimeBar= Resources.resImgs[Resources.IMG_GAM_TIME_BAR];
		g.drawImage(imgTimeBar, rectProgressBar.getCenterX(), rectProgressBar.getCenterY(), 96);
	}
	
	/**
	 * The text row yPos sits dy below the board's bottom edge: a third of the wide panel's height,
	 * or half of the panel image; for example, a board ending at 280 with a 40-high wide panel
	 * gives 280 + 13 = 293.
	 */
	private void paintPanelBottom(Graphics g) {
		int dy;
		if(Resolution.isWide) {
			Sprite panel= Resources.resSprs[Resources.SPR_GAM_PANELS];
			panel.setPosition(0, rectGameArea.getBottom());
			panel.setFrame(1);
			panel.paint(g);
			
			dy= panel.getHeight()/3;
		} else {
			g.drawImage(Resources.resImgs[Resources.IMG_GAM_PANEL], 0, MainCanvas.HEIGHT, 6);
			dy= Resources.resImgs[Resources.IMG_GAM_PANEL].getHeight()/2;
		}
		
		Sprite icons= Resources.resSprs[Resources.SPR_GAM_ICO];
		GFont gameFont= Resources.resGFonts[Resources.GFONT_GAME];
		int yPos= rectGameArea.getBottom()+ dy;
		if(RMSObjects.game.getMode() == Game.MODE_FALL || RMSObjects.game.getMode() == Game.MODE_ESCAPE) {
			icons.setFrame(0);
			// Progress icon and text appear only in Escape and Fall, matching the X1/X2 layout
			// chosen in beforeShow.
			icons.setPosition(rectItems[COMP_ID_HINT].width- DSP_X, yPos- (icons.getHeight()>>1));
			icons.paint(g);
			char[] progressText= RMSObjects.game.getProgresText().toCharArray();
			int textX= (rectItems[COMP_ID_HINT].width- DSP_X)+ icons.getWidth();
			gameFont.drawString(g, progressText, textX, yPos, 36);
		}
		// Icon frames 1 and 2 mark score and level, each vertically centred on yPos with its
		// number drawn right after the icon.
		icons.setFrame(1); icons.setPosition(X1, yPos- (icons.getHeight()>>1)); icons.paint(g);
		icons.setFrame(2); icons.setPosition(X2, yPos- (icons.getHeight()>>1)); icons.paint(g);
		char[] scoreText= Integer.toString(RMSObjects.game.getScore()).toCharArray();
		int scoreX= X1 + icons.getWidth();
		gameFont.drawString(g, scoreText, scoreX, yPos, 36);
		char[] levelText= Integer.toString(RMSObjects.game.getLevel()).toCharArray();
		int levelX= X2 + icons.getWidth();
		gameFont.drawString(g, levelText, levelX, yPos, 36);
	}
	
	/**
	 * Soft key frames follow the status: in the result dialog both keys appear on game over but
	 * only the left one on a finished level, and the info dialog shows only the left key.
	 */
	private void paintFK(Graphics g) {
		Sprite sprFK= Resources.resSprs[Resources.SPR_MNU_FK];
		if(status== STATUS_GAME) {
			sprFK.setFrame(6);
			sprFK.setPosition(rectItems[COMP_ID_HINT].x, rectItems[COMP_ID_HINT].y);
			sprFK.paint(g);
			
			sprFK.setFrame(2);
			sprFK.setPosition(rectItems[COMP_ID_MENU].x, rectItems[COMP_ID_MENU].y);
			sprFK.paint(g);
		} else if(status== STATUS_RESULTDIALOG) {
			if(RMSObjects.game.isGameOver()){
				sprFK.setFrame(9);
				sprFK.setPosition(rectItems[COMP_ID_HINT].x, rectItems[COMP_ID_HINT].y);
				sprFK.paint(g);
				
				sprFK.setFrame(0);
				sprFK.setPosition(rectItems[COMP_ID_MENU].x, rectItems[COMP_ID_MENU].y);
				sprFK.paint(g);
			}else if(RMSObjects.game.isLevelDone()) {
				sprFK.setFrame(3);
				sprFK.setPosition(rectItems[COMP_ID_HINT].x, rectItems[COMP_ID_HINT].y);
				sprFK.paint(g);
			}
		} else if(status== STATUS_QUESTION) {
			sprFK.setFrame(3);
			sprFK.setPosition(rectItems[COMP_ID_HINT].x, rectItems[COMP_ID_HINT].y);
			sprFK.paint(g);
			
			sprFK.setFrame(4);
			sprFK.setPosition(rectItems[COMP_ID_MENU].x, rectItems[COMP_ID_MENU].y);
			sprFK.paint(g);
		} else if(status== STATUS_INFODIALOG) {
			sprFK.setFrame(3);
			sprFK.setPosition(rectItems[COMP_ID_HINT].x, rectItems[COMP_ID_HINT].y);
			sprFK.paint(g);
		}
	}
	
	/**
	 * The dotted image first covers the current clip area, then the dialog is drawn with the clip
	 * limited to its rows, and the title and a bottom border line go on top.
	 */
	private void paintMenuDialog(Graphics g) {
		Rectangle clip= new Rectangle(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		Rendering2D.paintImageFromSkin1HV(g, Resources.resImgs[Resources.IMG_GAM_DOTTED], clip);
		//paint dialog background
		Image imgDialog= Resources.resImgs[Resources.IMG_MNU_DIALOG];
		g.setClip(0, rectDialog.y, MainCanvas.WIDTH, rectDialog.height);
		// The dialog image is drawn once per pixel column across the dialog width, all centred on
		// the dialog's middle row.
		for(int x=rectDialog.x; x< rectDialog.getRight(); x++) g.drawImage(imgDialog, x, rectDialog.getCenterY(), 36);
		//paint title
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
		Image imgTitle= Resources.resImgs[Resources.IMG_MNU_TITL];
		g.drawImage(imgTitle, rectDialog.getCenterX(), rectDialog.y+ Resolution.TitleDspY, 96);
		//paint border
		g.setColor(0xFF62892C);
		// setColor uses only the low 24 bits, so the leading 0xFF byte has no effect on the line
		// colour.
		g.drawLine(rectDialog.x, rectDialog.getBottom(), rectDialog.getRight()-1, rectDialog.getBottom());
	}

	/**
	 * A finished level shows the level and score; game over shows the game-over text, the extra
	 * message from getGameOverMessage when it is not 0, and the score.
	 */
	private void paintResultText(Graphics g) {
		if(RMSObjects.game.isLevelDone()){
			//paint dialog text
			if(Resources.sysFont) {
				g.setColor(Resources.SYS_FONT_COLOR);
				g.setFont(Font.getDefaultFont());
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_LEVEL)+ " "+ Integer.toString(RMSObjects.game.getLevel()), rectDialog.getCenterX(), rectDialog.getCenterY(), 66);
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_SCORE)+ " "+ Common.scoreToPrint(RMSObjects.game.getScore()), rectDialog.getCenterX(), rectDialog.getCenterY()+ Font.getDefaultFont().getHeight()/2, 80);
			} else {
				GFont mainFont= Resources.resGFonts[Resources.GFONT_MAIN];
				mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_LEVEL)+ " "+ Integer.toString(RMSObjects.game.getLevel())).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY(), 66);
				mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_SCORE)+ " "+ Common.scoreToPrint(RMSObjects.game.getScore())).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()+  mainFont.getHeight()/2, 80);
			}
		} else  if(RMSObjects.game.isGameOver()){
			int message= RMSObjects.game.getGameOverMessage();
			if(Resources.sysFont) {
				g.setColor(Resources.SYS_FONT_COLOR);
				g.setFont(Font.getDefaultFont());
				if(message== 0) {
					g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_GAMEOVER), rectDialog.getCenterX(), rectDialog.getCenterY()- Font.getDefaultFont().getHeight()/2, 66);
				} else {
					g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_GAMEOVER), rectDialog.getCenterX(), rectDialog.getCenterY()- Font.getDefaultFont().getHeight()/2, 66);
					g.drawString(Resources.resTexts.getHashedString(message), rectDialog.getCenterX(), rectDialog.getCenterY()+ Font.getDefaultFont().getHeight()/2, 66);

				}
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_SCORE)+ " "+ Common.scoreToPrint(RMSObjects.game.getScore()), rectDialog.getCenterX(), rectDialog.getCenterY()+ Font.getDefaultFont().getHeight()/2, 80);
			} else {
				GFont mainFont= Resources.resGFonts[Resources.GFONT_MAIN];
				if(message== 0) {
					mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_GAMEOVER)).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()- mainFont.getHeight()/2, 66);
				} else {
					mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_GAMEOVER)).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()- mainFont.getHeight()/2, 66);
					String messageText= Resources.resTexts.getHashedString(message);
					String line1, line2;
					line1= line2= "";
					// The GFont path splits the message at its first newline and draws the two
					// parts one font height apart; with no newline the second part is empty, while
					// the system-font path draws the message as a single string.
					int newLinePos= messageText.indexOf('\n');
					if(newLinePos>= 0) {
						line1= messageText.substring(0, newLinePos);
						line2= messageText.substring(newLinePos + 1);
					} else {
						line1= messageText;
					}
					mainFont.drawString(g, line1.toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()+  mainFont.getHeight()/2, 66);
					mainFont.drawString(g, line2.toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()+  mainFont.getHeight()*3/2, 66);
				}
				mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_SCORE)+ " "+ Common.scoreToPrint(RMSObjects.game.getScore())).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()+  mainFont.getHeight()*3/2, 80);
			}
		}
	}
	
	/**
	 * The first entry of this mode's local score list is taken as the top score; a null or empty
	 * list gives 0.
	 */
	private int getTopScore() {
		int topScore= 0;
		Vector scores= RMSObjects.localScores.getScoresForGame(RMSObjects.game.getMode());
		int scoresCount= 0;
		if(scores != null) scoresCount= scores.size();
		if(scoresCount > 0) {
			PowV2ScoreItem scoreItem= (PowV2ScoreItem)scores.elementAt(0);
			topScore= scoreItem.scoreValue;
		}
		return topScore;
	}
	/**
	 * The answers to this question are the soft keys painted by paintFK with frames 3 and 4 and
	 * handled in keyReleased.
	 */
	private void paintQuestionText(Graphics g) {
		if(Resources.sysFont) {
			g.setColor(Resources.SYS_FONT_COLOR);
			g.setFont(Font.getDefaultFont());
			g.drawString((Resources.resTexts.getHashedString(Resources.TEXT_CONTINUE)), rectDialog.getCenterX(), rectDialog.getCenterY(), 80);
		} else {
			GFont mainFont= Resources.resGFonts[Resources.GFONT_MAIN];
			mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_CONTINUE)).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY(), 80);
		}
	}

	/**
	 * Endless shows TEXT_NEWGEM at levels 3, 5 and 7. Other modes use TEXT_LESSTIME at levels 2, 4
	 * and 6 and above 7, and TEXT_NEWGEM at 3, 5 and 7.
	 */
	private void paintInfoText(Graphics g) {
		
		// 0 means this level has no info text, which is the case for level 1 in every mode and for
		// every level other than 3, 5 and 7 in Endless.
		int message = 0;
		if(RMSObjects.game.getMode()== Game.MODE_ENDLESS){
			if( RMSObjects.game.getLevel() == 3) message = Resources.TEXT_NEWGEM;
			else if(RMSObjects.game.getLevel() == 5) message = Resources.TEXT_NEWGEM;
			else if(RMSObjects.game.getLevel() == 7) message = Resources.TEXT_NEWGEM;
		}else {
			if(RMSObjects.game.getLevel() == 2) message = Resources.TEXT_LESSTIME;
			else if(RMSObjects.game.getLevel() == 3) message = Resources.TEXT_NEWGEM;
			else if(RMSObjects.game.getLevel() == 4) message = Resources.TEXT_LESSTIME;
			else if(RMSObjects.game.getLevel() == 5) message = Resources.TEXT_NEWGEM;
			else if(RMSObjects.game.getLevel() == 6) message = Resources.TEXT_LESSTIME; 
			else if(RMSObjects.game.getLevel() == 7) message = Resources.TEXT_NEWGEM;
			else if(RMSObjects.game.getLevel() > 7) message = Resources.TEXT_LESSTIME;
		}
		// With no text to show, painting itself switches back to STATUS_GAME, so this frame shows
		// only the empty dialog and the next update repaints the board.
		if(message==0){
			status= STATUS_GAME;
		}else if(Resources.sysFont) {
			g.setColor(Resources.SYS_FONT_COLOR);
			g.setFont(Font.getDefaultFont());
			if(message == Resources.TEXT_NEWGEM){
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_LEVEL)+ " "+ Integer.toString(RMSObjects.game.getLevel()), rectDialog.getCenterX(), rectDialog.getCenterY()- Font.getDefaultFont().getHeight()/2, 66);
				preparedText1.drawText(g, rectText, 0, 80);
				Sprite sprRes= Resources.resSprs[Resources.SPR_GAM_DIAROTATE];
				// The picture is drawn only if it fits below the text inside the dialog. TEXT_NEWGEM
				// occurs only at levels 3, 5 and 7, giving frames 4, 5 and 6.
				if(rectText.y+ preparedText1.getTextHeight()+ sprRes.getHeight() < rectDialog.getBottom()) {
					sprRes.setFrame(((RMSObjects.game.getLevel()-1)/2) + 3);
					sprRes.setPosition(rectDialog.getCenterX()- (sprRes.getWidth()>>1),  rectText.y+ preparedText1.getTextHeight()); 
					sprRes.paint(g);
				}
			}else{
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_LEVEL)+ " "+ Integer.toString(RMSObjects.game.getLevel()), rectDialog.getCenterX(), rectDialog.getCenterY()- Font.getDefaultFont().getHeight()/2, 66);
				preparedText2.drawText(g, rectText, 0, 80);
			}
		} else {
			GFont mainFont= Resources.resGFonts[Resources.GFONT_MAIN];
			if(message == Resources.TEXT_NEWGEM){
				mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_LEVEL)+ " "+ Integer.toString(RMSObjects.game.getLevel())).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()-  mainFont.getHeight()/2, 66);
				preparedText1.drawText(g, rectText, 0, 80);
				Sprite sprRes= Resources.resSprs[Resources.SPR_GAM_DIAROTATE];
				if(rectText.y+ preparedText1.getTextHeight()+ sprRes.getHeight() < rectDialog.getBottom()) {
					sprRes.setFrame(((RMSObjects.game.getLevel()-1)/2) + 3);
					sprRes.setPosition(rectDialog.getCenterX()- (sprRes.getWidth()>>1),  rectText.y+ preparedText1.getTextHeight()); 
					sprRes.paint(g);
				}
			}else{
				mainFont.drawString(g, (Resources.resTexts.getHashedString(Resources.TEXT_LEVEL)+ " "+ Integer.toString(RMSObjects.game.getLevel())).toCharArray(), rectDialog.getCenterX(), rectDialog.getCenterY()- mainFont.getHeight()/2, 66);
				preparedText2.drawText(g, rectText, 0, 80);
			}
		}
	}
	
	/**
	 * SPR_GAM_MNUITEMS frames: resume 0/1, restart 2/3, main menu 4/5, sound off 6/7, sound on 8/9. The
	 * higher frame of each pair marks the selection.
	 */
	private void paintMenuDialogItems(Graphics g) {
		// Example: with sound on and the sounds button selected the frame is 2 + 1 + 6 = 9.
		Sprite sprItems= Resources.resSprs[Resources.SPR_GAM_MNUITEMS];
		
		sprItems.setPosition(rectItems[COMP_ID_RESUME].x, rectItems[COMP_ID_RESUME].y);
		int frameId= (selectedCompId== COMP_ID_RESUME)? 1: 0;
		sprItems.setFrame(frameId+ 0);
		sprItems.paint(g);
		
		sprItems.setPosition(rectItems[COMP_ID_RESTART].x, rectItems[COMP_ID_RESTART].y);
		frameId= (selectedCompId== COMP_ID_RESTART)? 1: 0;
		sprItems.setFrame(frameId+ 2);
		sprItems.paint(g);
		
		sprItems.setPosition(rectItems[COMP_ID_SOUNDS].x, rectItems[COMP_ID_SOUNDS].y);
		frameId= MainCanvas.soundManager.IsSoundOn()? 2 : 0;
		frameId += (selectedCompId== COMP_ID_SOUNDS)? 1: 0;
		sprItems.setFrame(frameId+ 6);
		sprItems.paint(g);
		
		sprItems.setPosition(rectItems[COMP_ID_MAINMENU].x, rectItems[COMP_ID_MAINMENU].y);
		frameId= (selectedCompId== COMP_ID_MAINMENU)? 1: 0;
		sprItems.setFrame(frameId+ 4);
		sprItems.paint(g);
	}
	
	//----------------------------------------------------------
	//  IScreen implementation
	//----------------------------------------------------------	
	public void keyPressed(int keyCode) {
	}
	
	/**
	 * Keys act on release, and the screen is repainted after every key whatever the status.
	 */
	public void keyReleased(int keyCode) {
		switch(status) {
		case STATUS_INFODIALOG:
			if(Keys.isFKLeftCode(keyCode)) {
				//continue next level
				status= STATUS_GAME;
			}
			break;
		case STATUS_GAME:
			if(Keys.isFKRightCode(keyCode)) {
				setGameMenuStatus();
			} else if(Keys.isFKLeftCode(keyCode)) {
				RMSObjects.game.showHint();
			} else if(Keys.isActionGeneratedByKey(3, keyCode)) {
				RMSObjects.game.moveLeft();
			} else if(Keys.isActionGeneratedByKey(4, keyCode)) {
				RMSObjects.game.moveRight();
			} else if(Keys.isActionGeneratedByKey(1, keyCode)) {
				RMSObjects.game.moveUp();
			} else if(Keys.isActionGeneratedByKey(2, keyCode)) {
				RMSObjects.game.moveDown();
			} else if(Keys.isActionGeneratedByKey(5, keyCode)) {
				RMSObjects.game.DragOrDrop();
			}
			break;
		case STATUS_INGAMEMENU:
			keyReleasedMenuGame(keyCode);
			break;
		case STATUS_RESULTDIALOG:
			keyReleasedResult(keyCode);
			break;
		case STATUS_QUESTION:
			// The right soft key declines the saved game, deletes it and restarts at level 1 with
			// score 0; the left key keeps the state loaded in beforeShow.
			if(Keys.isFKRightCode(keyCode)) {
				//delete saved game
				int rmsConnectId= getRMSConnectIdByGameType(RMSObjects.game.getMode());
				RMSObjects.rmsConnects[rmsConnectId].delete();
				
				RMSObjects.game.restartGame(RMSObjects.game.getMode(), 1, 0);
				status= STATUS_GAME;
			} else if(Keys.isFKLeftCode(keyCode)) {
				//continue saved game
				status= STATUS_GAME;
			}
			break;
		}
		
		mainCanvas.repaint();
	}
	
	/**
	 * The record is created if missing before saving, then the menu opens with Resume highlighted.
	 */
	private void setGameMenuStatus() {
		//save status
		int rmsConnectId= getRMSConnectIdByGameType(RMSObjects.game.getMode());
		if(!RMSObjects.rmsConnects[rmsConnectId].isExist()) {
			RMSObjects.rmsConnects[rmsConnectId].create();
		}
		RMSObjects.rmsConnects[rmsConnectId].save();
		status= STATUS_INGAMEMENU;
		selectedCompId= COMP_ID_RESUME;
	}
	
	/**
	 * Left and right move through resume, restart, sounds and main menu, wrapping at both ends,
	 * and action id 5 activates the highlighted button.
	 */
	private void keyReleasedMenuGame(int keyCode) {
		switch(selectedCompId) {
		case COMP_ID_RESUME:
			if(Keys.isActionGeneratedByKey(3, keyCode)) {
				selectedCompId= COMP_ID_MAINMENU;
			} else if(Keys.isActionGeneratedByKey(4, keyCode)) {
				selectedCompId= COMP_ID_RESTART;
			} else if(Keys.isActionGeneratedByKey(5, keyCode)) {
				status= STATUS_GAME;
			}
			break;
		case COMP_ID_RESTART:
			if(Keys.isActionGeneratedByKey(3, keyCode)) {
				selectedCompId= COMP_ID_RESUME;
			} else if(Keys.isActionGeneratedByKey(4, keyCode)) {
				selectedCompId= COMP_ID_SOUNDS;
			}  else if(Keys.isActionGeneratedByKey(5, keyCode)) {
				RMSObjects.game.restartGame(RMSObjects.game.getMode(), 1, 0);
				status= STATUS_GAME;
			}
			break;
		case COMP_ID_SOUNDS:
			if(Keys.isActionGeneratedByKey(3, keyCode)) {
				selectedCompId= COMP_ID_RESTART;
			} else if(Keys.isActionGeneratedByKey(4, keyCode)) {
				selectedCompId= COMP_ID_MAINMENU;
			}  else if(Keys.isActionGeneratedByKey(5, keyCode)) {
				// Toggling sound keeps the menu open; the repaint at the end of keyReleased
				// updates the sounds icon between frames 6 and 8.
				if(MainCanvas.soundManager.IsSoundOn()) {
					MainCanvas.soundManager.SetSoundOn(false);
					MainCanvas.soundManager.Stop();
				} else {
					MainCanvas.soundManager.SetSoundOn(true);
					MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
				}
			}
			break;
		case COMP_ID_MAINMENU:
			if(Keys.isActionGeneratedByKey(3, keyCode)) {
				selectedCompId= COMP_ID_SOUNDS;
			} else if(Keys.isActionGeneratedByKey(4, keyCode)) {
				selectedCompId= COMP_ID_RESUME;
			}  else if(Keys.isActionGeneratedByKey(5, keyCode)) {
				// The game was saved when this menu opened and leaving does not delete the record,
				// so the next show of this screen offers to resume it.
				mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.COMP_ID_PLAY));
				if (MainCanvas.soundManager.IsSoundOn()) {
					MainCanvas.soundManager.Stop();
					MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
				}
			}
			break;
		}
	}
	
	/**
	 * On game over the right key goes to score entry with the mode and score and the left key
	 * restarts; on a finished level the left key starts the next level keeping the score and shows
	 * the info dialog.
	 */
	private void keyReleasedResult(int keyCode) {
		if(RMSObjects.game.isGameOver()) {

			if(Keys.isFKRightCode(keyCode)) {
				mainCanvas.changeLastActiveScreen(new ScreenScoreAdd(mainCanvas, RMSObjects.game.getMode(), RMSObjects.game.getScore())); 
				MainCanvas.soundManager.Stop();
				if (MainCanvas.soundManager.IsSoundOn()) {
					MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
				}				
			} else if(Keys.isFKLeftCode(keyCode)) {
				//restart game
				RMSObjects.game.restartGame(RMSObjects.game.getMode(), 1, 0);
				status= STATUS_GAME;		
				MainCanvas.soundManager.Stop();
				if (MainCanvas.soundManager.IsSoundOn()) {
					MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
				}					
			}
		} else if(RMSObjects.game.isLevelDone()) {
			if(Keys.isFKLeftCode(keyCode)) {
				//continue next level
				RMSObjects.game.restartGame(RMSObjects.game.getMode(), RMSObjects.game.getLevel()+1, RMSObjects.game.getScore());
				status= STATUS_INFODIALOG;		
				MainCanvas.soundManager.Stop();
				if (MainCanvas.soundManager.IsSoundOn()) {
					MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);
				}					
			}
		}
	}
	
	//----------------------------------------------------------
	//  Touch screen handling
	//----------------------------------------------------------
	public void pointerPressed(int x, int y) {
		// Presses inside the board while playing go straight to the game; anything else is matched
		// against the components valid in the current status.
		if(status== STATUS_GAME && rectGameArea.contains(x, y)) {
			RMSObjects.game.pointerPressed(x, y);
		} else {
			//----------------------------------------------------------
			//	Check clicked component
			//----------------------------------------------------------
			for(int i=0; i< rectItems.length; i++) {
				// A matched component is selected and turned into a key press: -6 for the hint
				// key, -7 for the menu key and 12 for a pause-menu button, so keyReleased later
				// activates the selected button as if fire had been pressed.
				if(existComponentInState(i, status) && rectItems[i].contains(x, y)) {
					selectedCompId = i;
					switch(selectedCompId) {
					case COMP_ID_HINT:
						mainCanvas.keyPressed(-6);
						break;
					case COMP_ID_MENU:
						mainCanvas.keyPressed(-7);
						break;
					default:
						mainCanvas.keyPressed(12);
						mainCanvas.repaint();
						break;
					}
				}
			}
		}
	}

	/**
	 * Lists which components respond to touch in each status; the pause menu accepts its four
	 * buttons plus the menu key, and an unknown status accepts none.
	 */
	private boolean existComponentInState(int compId, int status) {
		boolean isCorrect= false;
		if(status== STATUS_GAME) {
			isCorrect= (compId== COMP_ID_MENU || compId== COMP_ID_HINT);
		} else 	if(status== STATUS_INGAMEMENU) {
			isCorrect= (compId== COMP_ID_MENU || compId== COMP_ID_RESUME ||
					compId== COMP_ID_RESTART || compId== COMP_ID_SOUNDS || compId== COMP_ID_MAINMENU);
		} else 	if(status== STATUS_RESULTDIALOG) {
			isCorrect= (compId== COMP_ID_MENU || compId== COMP_ID_HINT);
		} else 	if(status== STATUS_QUESTION) {
			isCorrect= (compId== COMP_ID_MENU || compId== COMP_ID_HINT);
		} else 	if(status== STATUS_INFODIALOG) {
			isCorrect= (compId== COMP_ID_HINT);
		}
		return isCorrect;
	}
	
	/**
	 * Dragging within the board while playing is passed to the game like a new press; sliding off
	 * the touched component releases its key through Keys directly, bypassing mainCanvas and so
	 * bypassing keyReleased here.
	 */
	public void pointerDragged(int x, int y) {
		if(status== STATUS_GAME && rectGameArea.contains(x, y)) {
			RMSObjects.game.pointerPressed(x, y);
		} else
		if(!rectItems[selectedCompId].contains(x, y)) {
			switch(selectedCompId) {
			case COMP_ID_HINT:
				Keys.keyReleased(-6);
				break;
			case COMP_ID_MENU:
				Keys.keyReleased(-7);
				break;
			default:
				Keys.keyReleased(12);
				break;
			}
		}
	}
	
	/**
	 * The key for the last touched component reaches mainCanvas, and through it keyReleased, only
	 * if Keys still reports that key as pressed.
	 */
	public void pointerReleased(int x, int y) {
		switch(selectedCompId) {
		case COMP_ID_HINT:
			if(Keys.isKeyPressed(-6)) { 
				mainCanvas.keyReleased(-6);
			}
			break;
		case COMP_ID_MENU:
			if(Keys.isKeyPressed(-7)) {
				mainCanvas.keyReleased(-7);
			}
			break;
			default:
				if(Keys.isKeyPressed(12)) {
					mainCanvas.keyReleased(12);
				}
				break;
		}
	}
}
