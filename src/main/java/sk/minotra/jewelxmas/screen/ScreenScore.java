/*
 * Shows the local high-score table for one game mode inside a framed dialog, with animated left
 * and right arrows that switch between modes. beforeShow loads images, sprites and the font,
 * computes the layout rectangles, then reads or creates the stored score record and copies up to
 * ten names and scores for the current mode into parallel string arrays that paint draws. update
 * moves the arrows and repaints on each frame. keyReleased cycles modes or returns to the menu,
 * and the pointer methods turn touches on the three hit rectangles into key events, so touch and
 * keys share one path. afterHide frees the loaded resources.
 */
package sk.minotra.jewelxmas.screen;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.Game;
import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.RMSObjects;
import sk.minotra.jewelxmas.Resolution;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.graphics.GFont;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.powV2.PowV2ScoreItem;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

public class ScreenScore implements IScreen {

    private static final int COMP_ID_BACK = 0;
    private static final int COMP_ID_SCROLL_LEFT = 1;
    private static final int COMP_ID_SCROLL_RIGHT = 2;
    
    private static final int TOTAL_COMP_IDS = 3;
    
    /**
     * Index into rectItems of the component last touched in pointerPressed. pointerDragged and
     * pointerReleased use it to pick which key to release, so it must stay within 0 to
     * TOTAL_COMP_IDS - 1.
     */
    private int selectedCompId;
    
    private Rectangle rectDialog;
    private Rectangle rectText;
    private Rectangle[] rectItems = new Rectangle[TOTAL_COMP_IDS];
    
    /**
     * Parallel to scores: slot i holds the entry ranked i+1. A null name marks the end of the
     * list, and paint stops at the first null.
     */
    private String[] names = new String[10];
    private String[] scores = new String[10];
    
    /**
     * Arrow swing offset in fixed point with eight fractional bits; paint shifts it right by 8 to
     * get pixels.
     */
    private int arrowsDspX;
    private int arrowsDspMax;
    private int arrowsIncrement;

    MainCanvas mainCanvas;
    
    /**
     * Game mode whose table is shown; keyReleased wraps it within Game.MODE_ACTION to
     * Game.MODE_BLOCKS.
     */
    private int gameMode;
    
    public ScreenScore(MainCanvas mainCanvas, int gameType){
        this.mainCanvas = mainCanvas;
        gameMode = gameType;
    }
    
    /**
     * Loads what this screen paints, then makes sure a score record exists. If none is stored, or
     * loading it fails, a default table is created and saved before the current mode's rows are
     * copied.
     */
    public void beforeShow() {
        //load resources
        Resources.loadImages(new int[]{ Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL});
        Resources.loadSprites(new int[]{Resources.SPR_MNU_FK, Resources.SPR_MNU_SCROLLARROWS, Resources.SPR_MNU_ORNAMENT_DOWN});
        
        // Must run after the loads above, because it reads the dialog and title images and the
        // soft-key and scroll-arrow sprites.
        calculatePositions();
        
        //initialize data
        for(int i = 0 ; i < 10 ; i++){
            names[i] = null;
        }
        
        //prepare score list
        if(!Resources.sysFont){
            // The bitmap font is needed only when the system font is off; paintDialogItems checks
            // the same flag to choose how to draw.
            Resources.loadGFont(Resources.GFONT_MAIN);
        }
        RMSObjects.createRMSConnect(RMSObjects.RMS_LOCAL_SCORE);
        if(RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].isExist()){
            if(!RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].load()){
                createDefaultScoreList();    
            }
        } else{
            createDefaultScoreList();
        }
        prepareScoreList();
    }
    
    public void afterHide() {
        //free resources
        Resources.freeImages(new int[]{Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL});
        
        Resources.freeSprites(new int[]{Resources.SPR_MNU_FK, Resources.SPR_MNU_SCROLLARROWS, Resources.SPR_MNU_ORNAMENT_DOWN});
        
        Resources.freeGFont(Resources.GFONT_MAIN);
        
    }

    public void beforeInteruption() {
        
    }

    /**
     * Restarts the menu music after an interruption, but only while sound is on.
     */
    public void afterInteruption() {
        //resume sound
        if(MainCanvas.soundManager.IsSoundOn()){
            MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
        }
    }
    
    /**
     * Every rectangle used for painting and hit testing comes from the screen size and the sizes
     * of the loaded images and sprites.
     */
    private void calculatePositions(){
        //dialog
        final Sprite sprBtns2 = Resources.resSprs[Resources.SPR_MNU_FK];
        final int fkWidth = sprBtns2.getWidth();
        final int fkHeight = sprBtns2.getHeight();
        
        // The dialog is centred on screen. Its width comes from Resolution and its height from the
        // dialog image; for example, a 240-wide screen and a 200-wide dialog give x = 20.
        int rectDialogPosX = (MainCanvas.WIDTH - Resolution.DialogMainWidth) >> 1;
        int rectDialogPosY = (MainCanvas.HEIGHT - Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight()) >> 1;
        
        rectDialog = new Rectangle(rectDialogPosX, rectDialogPosY, Resolution.DialogMainWidth, Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight());
        
        //buttons
        rectItems[COMP_ID_BACK] = new Rectangle(MainCanvas.WIDTH - fkWidth, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight);
        
        // The top margin is half the title image height. The text area starts a further half arrow
        // height lower, and its height loses one and a half margins plus half an arrow height.
        int marginTop = Resources.resImgs[Resources.IMG_MNU_TITL].getHeight() >> 1;
        final Sprite sprArrows = Resources.resSprs[Resources.SPR_MNU_SCROLLARROWS];
        
        //text
        rectText = new Rectangle(rectDialog.x + Resolution.textMargin,
                rectDialog.y + marginTop + (sprArrows.getHeight() >> 1),
                rectDialog.width - (Resolution.textMargin << 1),                             
                rectDialog.height - marginTop - (marginTop >> 1) - (sprArrows.getHeight() >> 1));
        
        
        //arrows buttons
        rectItems[COMP_ID_SCROLL_LEFT] = new Rectangle(0,
                rectDialog.y + (sprArrows.getHeight() >> 1),
                Resolution.textMargin + rectDialogPosX + sprArrows.getWidth(),
                sprArrows.getHeight() * 4);
        
        // Both arrow hit areas start half an arrow height below the dialog top and are four arrow
        // heights tall. The left one reaches from the screen edge past its arrow; the right one
        // starts at its arrow's left edge inside the dialog.
        rectItems[COMP_ID_SCROLL_RIGHT] = new Rectangle(rectDialog.getRight() - Resolution.textMargin - sprArrows.getWidth(), 
                rectDialog.y + (sprArrows.getHeight() >> 1),
                Resolution.textMargin + rectDialogPosX + sprArrows.getWidth(),
                sprArrows.getHeight() * 4);
        
        
        //initialize data
        arrowsDspX = 0;
        // The swing limit is the arrow width times 64 in fixed point, which the >> 8 in paint
        // turns into a quarter of the arrow width in pixels. For a 16-pixel arrow the limit is
        // 1024 and the step 256, so the drawn offset runs 0, 1, 2, 3, 4, then back down to -4.
        arrowsDspMax = sprArrows.getWidth() << 6;
        arrowsIncrement = arrowsDspMax >> 2;
    }
    
    /**
     * Writes ten entries for each mode from Game.MODE_ACTION to Game.MODE_BLOCKS, all under one
     * name, with scores 5000, 10000 and so on up to 50000. The record is saved once, after all
     * entries are inserted.
     */
    private void createDefaultScoreList() {
        RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].create();
        //just add them
        for(int gameMode = Game.MODE_ACTION ; gameMode <= Game.MODE_BLOCKS ; gameMode++){
            for(int i = 0 ; i < 10 ; i++){
                PowV2ScoreItem scoreItem = new PowV2ScoreItem();
                scoreItem.powGameId = gameMode;
                scoreItem.scorePos = 0;//don't care
                scoreItem.scoreValue = (i+1) * 5000;
                scoreItem.userName = "X-MAS";
                RMSObjects.localScores.insertScoreItem(scoreItem, true);
            }
        }
        RMSObjects.rmsConnects[RMSObjects.RMS_LOCAL_SCORE].save();    
    }
    
    /**
     * Copies the current mode's entries into the display arrays in the order the vector holds
     * them. A null vector counts as empty, slots past the count get a null name so paint stops
     * there, and entries beyond the tenth are ignored.
     */
    private void prepareScoreList() {
        
        // This local shadows the scores field, which is why the field is written through
        // this.scores below.
        Vector scores = RMSObjects.localScores.getScoresForGame(gameMode);
        int scoresCount = (scores != null) ?  scores.size() : 0;
        
        for(int i = 0 ; i < 10 ; i++){
            if(i < scoresCount){
                PowV2ScoreItem scoreItem = (PowV2ScoreItem)scores.elementAt(i);
                names[i] = scoreItem.userName;
                this.scores[i] = Integer.toString(scoreItem.scoreValue);
            } else{
                names[i] = null;
            }
        }
    }

    /**
     * Advances one step per call whatever lastRunLength is, so the arrow speed follows the frame
     * rate. arrowsDspX runs between -arrowsDspMax and arrowsDspMax; since the step is a quarter of
     * the limit and starts from 0, it lands exactly on each limit before reversing.
     */
    public void update(long lastRunLength) {
        arrowsDspX += arrowsIncrement;
        if(arrowsDspX >= arrowsDspMax || arrowsDspX <= -arrowsDspMax){
            arrowsIncrement = -arrowsIncrement;
        }
        mainCanvas.repaint();
    }

    public void keyPressed(int keyCode) {

    }

    /**
     * The right soft key goes back to the menu with its score item selected. The two action checks
     * step to the previous or next mode and rebuild the rows before repainting.
     */
    public void keyReleased(int keyCode) {
        if (Keys.isFKRightCode(keyCode)) {
            mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.COMP_ID_SCORE));
            mainCanvas.repaint();
        }else if(Keys.isActionPressed(3)){
            gameMode--;
            // Wrapping keeps the mode in range; for example, going left from Game.MODE_ACTION
            // lands on Game.MODE_BLOCKS. This relies on the modes being consecutive integers, as
            // the loop in createDefaultScoreList also does.
            if(gameMode < Game.MODE_ACTION) gameMode = Game.MODE_BLOCKS;
            prepareScoreList();
            mainCanvas.repaint();
        }else if(Keys.isActionPressed(4)){
            gameMode++;
            if(gameMode > Game.MODE_BLOCKS) gameMode = Game.MODE_ACTION;
            prepareScoreList();
            mainCanvas.repaint();
        }
    }

    /**
     * The whole screen is filled with a solid colour first, so nothing from the previous frame
     * shows around the dialog.
     */
    public void paint(Graphics g) {
        g.setColor(0x021702);
        g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
        
        paintDialog(g);
        
        paintFK(g);
    }
    
    private void paintDialog(Graphics g){
        //frame
        Rendering2D.paintImageFromSkin1H(g, 
                Resources.resImgs[Resources.IMG_MNU_DIALOG], 
                rectDialog);
        //title
        final Image imgTitle = Resources.resImgs[Resources.IMG_MNU_TITL];
        g.drawImage(imgTitle,
                rectDialog.getCenterX(),
                rectDialog.y + Resolution.TitleDspY,
                96);
        
        //ornaments
        final Sprite sprOrnament = Resources.resSprs[Resources.SPR_MNU_ORNAMENT_DOWN];
        //ornament 1
        sprOrnament.setTransform(Sprite.TRANS_NONE);
        // The two ornaments hang off the bottom corners. The left one is shifted outward by
        // OrnamentDspX, and the mirrored right one is placed so the same amount sticks out past
        // the dialog's right edge.
        sprOrnament.setPosition(rectDialog.x - Resolution.OrnamentDspX, rectDialog.getBottom() - Resolution.OrnamentDspY );
        sprOrnament.paint(g);
        //ornament 2
        sprOrnament.setTransform(Sprite.TRANS_MIRROR);
        sprOrnament.setPosition(rectDialog.getRight() - (sprOrnament.getWidth() - Resolution.OrnamentDspX), rectDialog.getBottom() - Resolution.OrnamentDspY);
        sprOrnament.paint(g);
        
        paintDialogItems(g);
    }
    
    private void paintDialogItems(Graphics g) {
        final Sprite sprArrows = Resources.resSprs[Resources.SPR_MNU_SCROLLARROWS];
        
        //scroll arrows
        //arrow-left
        sprArrows.setFrame(0);
        // The left arrow sits flush with the right edge of its hit area and the right arrow with
        // the left edge of its own. They move by the same offset in opposite directions, so they
        // swing apart and back together.
        sprArrows.setPosition(rectItems[COMP_ID_SCROLL_LEFT].getRight() - sprArrows.getWidth() + (arrowsDspX >> 8), 
                rectItems[COMP_ID_SCROLL_LEFT].getCenterY() - (sprArrows.getHeight() >> 1));
        sprArrows.paint(g);
        //arrow-right
        sprArrows.setFrame(1);
        sprArrows.setPosition(rectItems[COMP_ID_SCROLL_RIGHT].x - (arrowsDspX >> 8), 
                rectItems[COMP_ID_SCROLL_RIGHT].getCenterY() - (sprArrows.getHeight() >> 1));
        sprArrows.paint(g);
        
        if(Resources.sysFont){
            //title
            g.setColor(Resources.SYS_FONT_COLOR);
            g.setFont(Font.getDefaultFont());
            g.drawString(Resources.resTexts.getHashedString(gameMode + Resources.TEXT_MODE1_NAME),
                    rectDialog.getCenterX(),
                    rectItems[COMP_ID_SCROLL_LEFT].getCenterY() - (Font.getDefaultFont().getHeight() >> 1),
                    80);
            
            //list
            int yPos = rectText.y;
            for(int i = 0 ; i < 10 ; i++){
                if(names[i] == null){
                    break;
                }
                // A row is drawn only if it ends above the dialog's bottom edge, and both branches
                // use this rule with their own font height. Ranks go at the text area's left,
                // names are indented by two text margins, and scores are right-aligned to the text
                // area's right edge.
                if( Font.getDefaultFont().getHeight() + yPos > rectDialog.getBottom()){
                    break;
                }
                //rank
                g.drawString(Integer.toString(i+1), 
                        rectText.x,
                        yPos,
                        Graphics.LEFT | Graphics.TOP);
                
                g.drawString(names[i], 
                        rectText.x + (Resolution.textMargin << 1),
                        yPos,
                        Graphics.LEFT | Graphics.TOP);
                
                g.drawString(scores[i], 
                        rectText.getRight(),
                        yPos,
                        Graphics.RIGHT | Graphics.TOP);
                yPos += Font.getDefaultFont().getHeight();
            }
        } else{
            // Same layout as the system-font branch, but drawn with the bitmap font, which takes
            // character arrays.
            final GFont font = Resources.resGFonts[Resources.GFONT_MAIN];
            
            //title
            font.drawString(g,
                    Resources.resTexts.getHashedString(gameMode + Resources.TEXT_MODE1_NAME).toCharArray(),
                    rectDialog.getCenterX(),
                    rectItems[COMP_ID_SCROLL_LEFT].getCenterY(),
                    96);
            
            //list
            int yPos = rectText.y;
            for(int i = 0 ; i < 10 ; i++){
                if(names[i] == null){
                    break;
                }
                if(font.getHeight() + yPos > rectDialog.getBottom()){
                    break;
                }
                //rank
                font.drawString(g,
                        Integer.toString(i+1).toCharArray(), 
                        rectText.x,
                        yPos,
                        Graphics.LEFT | Graphics.TOP);
                
                font.drawString(g, 
                        names[i].toCharArray(), 
                        rectText.x + (Resolution.textMargin << 1),
                        yPos,
                        Graphics.LEFT | Graphics.TOP);
                
                font.drawString(g, 
                        scores[i].toCharArray(),
                        rectText.getRight(),
                        yPos, 
                        Graphics.RIGHT | Graphics.TOP);
                yPos += font.getHeight();
            }
        }
    }
    
    private void paintFK(Graphics g) {
        //paint fk
        Sprite sprBtns2 = Resources.resSprs[Resources.SPR_MNU_FK];
        sprBtns2.setFrame(5);
        // Drawn at the corner computed in calculatePositions, so the image lines up with the touch
        // area of the back key.
        sprBtns2.setPosition(rectItems[COMP_ID_BACK].x, rectItems[COMP_ID_BACK].y);
        sprBtns2.paint(g);
    }
    
    /**
     * Each hit rectangle containing the point is handled in turn. The last match becomes
     * selectedCompId, and each match sends its key press through mainCanvas, so touches follow the
     * same path as hardware keys.
     */
    public void pointerPressed(int x, int y) {
        for (int i = 0; i < rectItems.length; i++) {
            if (rectItems[i].contains(x, y)) {
                selectedCompId = i;

                switch (selectedCompId) {
                case COMP_ID_BACK:
                    mainCanvas.keyPressed(-7);
                    break;
                case COMP_ID_SCROLL_LEFT:
                    mainCanvas.keyPressed(11);
                    break;
                case COMP_ID_SCROLL_RIGHT:
                    mainCanvas.keyPressed(13);
                    break;
                default:
                    mainCanvas.keyPressed(12);
                    break;
                }
            }
        }
    }

    /**
     * When the pointer leaves the selected rectangle, the matching key is released through Keys
     * alone, not through mainCanvas, so this screen's keyReleased does not run.
     */
    public void pointerDragged(int x, int y) {
        if (!rectItems[selectedCompId].contains(x, y)) {
            switch (selectedCompId) {
            case COMP_ID_BACK:
                Keys.keyReleased(-7);
                break;
                
            case COMP_ID_SCROLL_LEFT:
                Keys.keyReleased(11);
                break;
                
            case COMP_ID_SCROLL_RIGHT:
                Keys.keyReleased(13);
                break;
                
            default:
                Keys.keyReleased(12);
            }
        } 
    }

    /**
     * The release reaches mainCanvas only while Keys still reports the key pressed. After a drag
     * has released it off the target, lifting the pointer does not trigger the action.
     */
    public void pointerReleased(int x, int y) {
        switch (selectedCompId) {
        case COMP_ID_BACK:
            if(Keys.isKeyPressed(-7)){
                mainCanvas.keyReleased(-7);
            }
            break;
            
        case COMP_ID_SCROLL_LEFT:
            if(Keys.isKeyPressed(11)){
                mainCanvas.keyReleased(11);
            }
           
            break;
            
        case COMP_ID_SCROLL_RIGHT:
            if(Keys.isKeyPressed(13)){
                mainCanvas.keyReleased(13);
            }
            break;
            
        default:
            if(Keys.isKeyPressed(12)){
                mainCanvas.keyReleased(12);
            }
        }
        
    }

}
