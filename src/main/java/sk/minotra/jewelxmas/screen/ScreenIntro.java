/*
 * Runs the start-up sequence: a question about enabling music, then a logo and a splash image for
 * MODE_TIME milliseconds each, then the main menu. The question waits for a soft key or a tap,
 * which records the choice in Settings and the sound manager. The timed modes advance when their
 * countdown runs out, or earlier on action 5 or a tap. nextMode makes every transition, loading
 * the next image, freeing the last and forcing an immediate repaint.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Settings;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.util.Keys;

public class ScreenIntro implements IScreen
{

	private static final int	MODE_ENABLE_MUSIC_QUESTION	= 0;
	private static final int	MODE_COMPANY_LOGO			= 1;
	private static final int	MODE_SPLASH					= 2;

	private static final int	MODE_TIME					= 2000;
	private int					mode;
	/**
	 * Milliseconds left in the current timed mode, set to MODE_TIME on entering it.
	 */
	private long				modeDelay;

	private MainCanvas			mainCanvas;

	public ScreenIntro( MainCanvas mainCanvas )
	{
		this.mainCanvas = mainCanvas;
	}

	public void beforeShow()
	{
		mode = MODE_ENABLE_MUSIC_QUESTION;
		Resources.loadText();

	}

	public void afterHide()
	{
	}

	public void beforeInteruption()
	{

	}

	public void afterInteruption()
	{
	}

	/**
	 * The countdown runs only in the timed modes. For example, with 50 ms frames the 2000 ms delay
	 * reaches 0 after 40 updates, and the 41st advances the mode because the test is strictly
	 * greater than zero.
	 */
	public void update( long lastRunLength )
	{

		switch ( mode )
		{
			case MODE_COMPANY_LOGO:
			case MODE_SPLASH:

				if ( modeDelay > 0 )
				{
					modeDelay -= lastRunLength;
				}
				else
				{
					nextMode();
				}
				break;
		}
	}

	private void nextMode()
	{

		switch ( mode )
		{
			case MODE_ENABLE_MUSIC_QUESTION:
				// Load logo image
				Resources.loadImage( Resources.IMG_INLOGIC_LOGO );
				modeDelay = MODE_TIME;
				mode = MODE_COMPANY_LOGO;

				// serviceRepaints blocks until the repaint is done, so the new image is on screen
				// before the next update.
				mainCanvas.repaint();
				mainCanvas.serviceRepaints();

				break;

			case MODE_COMPANY_LOGO:
				// The logo is freed before the splash is loaded, so only one of the two images is
				// held at a time.
				Resources.freeImage( Resources.IMG_INLOGIC_LOGO );
				Resources.loadImage( Resources.IMG_SPLASH );

				modeDelay = MODE_TIME;
				mode = MODE_SPLASH;

				mainCanvas.repaint();
				mainCanvas.serviceRepaints();
				break;

			case MODE_SPLASH:

				Resources.freeImage( Resources.IMG_SPLASH );

				if ( mainCanvas.soundManager.IsSoundOn() )
				{
					mainCanvas.soundManager.Play( Sounds.MUSIC_MENU, -1 );
				}

				// Display the main menu
				mainCanvas.changeLastActiveScreen( new ScreenMenu( mainCanvas, ScreenMenu.COMP_ID_PLAY ) );

				// display the menu screen
				mainCanvas.repaint();
				mainCanvas.serviceRepaints();

				break;
		}
	}

	public void paint( Graphics g )
	{

		switch ( mode )
		{
			case MODE_ENABLE_MUSIC_QUESTION:
				g.setColor( 0xffffff );
				g.setFont( Font.getDefaultFont() );
				g.drawString( Resources.resTexts.getHashedString( Resources.TEXT_MAIN_ENABLE_MUSIC ), MainCanvas.WIDTH / 2, MainCanvas.HEIGHT / 2,
						80 );
				g.drawString( Resources.resTexts.getHashedString( Resources.TEXT_MAIN_YES ), 0, MainCanvas.HEIGHT, 6 );
				g.drawString( Resources.resTexts.getHashedString( Resources.TEXT_MAIN_NO ), MainCanvas.WIDTH, MainCanvas.HEIGHT, 10 );

				break;

			case MODE_COMPANY_LOGO:
				g.drawImage( Resources.resImgs[Resources.IMG_INLOGIC_LOGO], MainCanvas.WIDTH / 2, MainCanvas.HEIGHT / 2, 96 );
				break;
			case MODE_SPLASH:
				g.drawImage( Resources.resImgs[Resources.IMG_SPLASH], 0, 0, 20 );
				break;
		}
	}

	public void keyPressed( int keyCode )
	{
	}

	public void keyReleased( int keyCode )
	{
		switch ( mode )
		{
			case MODE_ENABLE_MUSIC_QUESTION:
				if ( Keys.isFKLeftCode( keyCode ) )
				{
					// Saves the answer and applies it to the sound manager before moving on.
					Settings.musicOn = true;
					mainCanvas.soundManager.SetSoundOn( true );
					// continue to the company logo
					nextMode();
				}
				else if ( Keys.isFKRightCode( keyCode ) )
				{
					Settings.musicOn = false;
					mainCanvas.soundManager.SetSoundOn( false );
					// continue to the company logo
					nextMode();
				}

				break;
			case MODE_COMPANY_LOGO:
			case MODE_SPLASH:
				if ( Keys.isActionGeneratedByKey( 5, keyCode ) )
				{
					nextMode();
				}
				break;
		}

	}

	/**
	 * Taps go through the canvas as key codes, taking the same path as real keys; in the timed
	 * modes a tap anywhere counts.
	 */
	public void pointerPressed( int x, int y )
	{
		switch ( mode )
		{
			case MODE_ENABLE_MUSIC_QUESTION:
				// left half answers with the left soft key, right half with the right one
				if ( x < MainCanvas.WIDTH / 2 )
				{
					mainCanvas.keyPressed( -6 );
				}
				else
				{
					mainCanvas.keyPressed( -7 );
				}

				break;
			case MODE_COMPANY_LOGO:
			case MODE_SPLASH:

				mainCanvas.keyPressed( 12 );

				break;
		}
	}

	public void pointerDragged( int x, int y )
	{
	}

	public void pointerReleased( int x, int y )
	{
		switch ( mode )
		{
			case MODE_ENABLE_MUSIC_QUESTION:
				if ( x < MainCanvas.WIDTH / 2 )
				{
					mainCanvas.keyReleased( -6 );
				}
				else
				{
					mainCanvas.keyReleased( -7 );
				}
				break;
			case MODE_COMPANY_LOGO:
			case MODE_SPLASH:

				// Releases only a press that was registered.
				if ( Keys.isKeyPressed( 12 ) )
				{
					mainCanvas.keyReleased( 12 );
				}
				break;
		}

	}

}
