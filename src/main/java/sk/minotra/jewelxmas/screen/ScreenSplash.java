/*
 * Shows a sequence of intro screens before the main menu: a company logo, then a splash image,
 * each for up to 3000 ms. update counts the time down, and nextMode frees the current image, loads
 * the next and forces an immediate repaint. After the splash it starts menu music and switches to
 * ScreenMenu. A confirming key or a tap skips to the next mode early, and a music yes/no question
 * mode maps the soft keys or screen halves to a sound setting.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Settings;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.util.Keys;

public class ScreenSplash implements IScreen {

	private MainCanvas mainCanvas;

	private static final int MODE_ENABLE_MUSIC_QUESTION = 0;
	private static final int MODE_COMPANY_LOGO = 1;
	private static final int MODE_SPLASH = 2;
	private static final int MODE_TIME = 3000;//ms
	
	private int mode;
	/**
	 * Remaining milliseconds of the current mode.
	 */
	private long modeDelay;
			
	public ScreenSplash(MainCanvas mainCanvas) {
		this.mainCanvas = mainCanvas;
	}
	
	@Override
	public void beforeShow() {		
		Resources.loadImage(Resources.IMG_INLOGIC_LOGO);   
        
		// Showing starts directly at the logo, with the logo image already loaded for paint.
		modeDelay = MODE_TIME;        
		mode = MODE_COMPANY_LOGO;
		MainCanvas.soundManager.SetSoundOn(true);
		Resources.loadText();		
	}
	
	@Override
	public void afterHide() {		
	}
	
	@Override
	public void beforeInteruption() {		
	}


	@Override
	public void afterInteruption() {		
	}

	@Override
	public void update(long lastRunLength) {		
		switch(mode){	
			case MODE_COMPANY_LOGO:case MODE_SPLASH:								
				// modeDelay falls by the real frame length, and the switch happens on the first
				// update after it reaches zero or below. At 50 ms per frame, 3000 ms lasts 60
				// updates and the 61st calls nextMode.
				if (modeDelay > 0) {
					modeDelay -= lastRunLength;
				}else{
					nextMode();
				}
				break;
		} 
	}
	
	private void nextMode(){		
		switch(mode){
			case MODE_ENABLE_MUSIC_QUESTION:
				Resources.loadImage(Resources.IMG_INLOGIC_LOGO);
				modeDelay = MODE_TIME;
				mode = MODE_COMPANY_LOGO;
				mainCanvas.repaint();
				// serviceRepaints makes the new mode's image appear before the next update runs.
				mainCanvas.serviceRepaints();//force immediate painting
				break;
			case MODE_COMPANY_LOGO:				
				Resources.freeImage(Resources.IMG_INLOGIC_LOGO);
				Resources.loadImage(Resources.IMG_SPLASH);			
				modeDelay = MODE_TIME;
				mode = MODE_SPLASH;
				mainCanvas.repaint();
				mainCanvas.serviceRepaints();//force immediate painting
				break;
			case MODE_SPLASH:
				// The splash image is freed before leaving. Music starts only if the canvas is not
				// interrupted and sound is on.
				Resources.freeImage(Resources.IMG_SPLASH);
				
				if(!mainCanvas.isInterrupted() && MainCanvas.soundManager.IsSoundOn()){
					MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
				}
				mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.COMP_ID_PLAY));
				mainCanvas.repaint();
				mainCanvas.serviceRepaints();//force immediate painting
				break;
		}
	}
	
	@Override
	public void keyPressed(int keyCode) {
	}
	

	@Override
	public void keyReleased(int keyCode) {
		switch(mode){
			case MODE_ENABLE_MUSIC_QUESTION:
				if(Keys.isFKLeftCode(keyCode)){
					Settings.musicOn = true;
					MainCanvas.soundManager.SetSoundOn(true);
					nextMode();
				}else 
				if(Keys.isFKRightCode(keyCode)){
					Settings.musicOn = false;
					MainCanvas.soundManager.SetSoundOn(false);
					nextMode();
				}				
				break;
			case MODE_COMPANY_LOGO: case MODE_SPLASH: 				
				// In the timed modes, action 5 skips the rest of the current mode.
				if(Keys.isActionGeneratedByKey(5, keyCode)){
					nextMode();
				}
				break;
		} 
	}

	@Override
	public void paint(Graphics g) {
		switch(mode){
			case MODE_COMPANY_LOGO:
				g.drawImage(Resources.resImgs[Resources.IMG_INLOGIC_LOGO], MainCanvas.WIDTH/2, MainCanvas.HEIGHT/2, 96);
				break;
			case MODE_SPLASH:
				g.drawImage(Resources.resImgs[Resources.IMG_SPLASH], 0, 0, 20);
				break;
			case MODE_ENABLE_MUSIC_QUESTION:
				g.setColor(0xFFFFFF);
				g.setFont(Font.getDefaultFont());
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_MAIN_ENABLE_MUSIC), MainCanvas.WIDTH/2, MainCanvas.HEIGHT/2, 80);
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_MAIN_YES), 0, MainCanvas.HEIGHT, 6);
				g.drawString(Resources.resTexts.getHashedString(Resources.TEXT_MAIN_NO), MainCanvas.WIDTH, MainCanvas.HEIGHT, 10);				
				break;
		} 
	}

	@Override
	public void pointerPressed(int x, int y) {
		switch(mode){
			case MODE_ENABLE_MUSIC_QUESTION:
				// Taps on the left half stand for the left soft key, and taps on the right half
				// for the right soft key.
				if(x < MainCanvas.WIDTH/2){
					mainCanvas.keyPressed(-6);
				}else{
					mainCanvas.keyPressed(-7);
				}
				break;
			case MODE_COMPANY_LOGO:case MODE_SPLASH:
				mainCanvas.keyPressed(12);
				break;
		} 
	}

	@Override
	public void pointerDragged(int x, int y) {
	}

	@Override
	public void pointerReleased(int x, int y) {
		switch(mode){
			case MODE_ENABLE_MUSIC_QUESTION:
				if(x < MainCanvas.WIDTH/2){
					mainCanvas.keyReleased(-6);
				}else{
					mainCanvas.keyReleased(-7);
				}
				break;
			case MODE_COMPANY_LOGO:case MODE_SPLASH: 				
				// The release is forwarded only if the faked key 12 is still pressed.
				if(Keys.isKeyPressed(12)){					
					mainCanvas.keyReleased(12);
				}
				break;
		} 
	}

}
