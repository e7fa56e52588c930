/*
 * Picks the language: beforeShow takes a code from the "locale" application property, points
 * resources at it and loads the texts, and the first update replaces this screen with the splash
 * screen. Also holds a two-column grid of eight flags, where direction actions move the selection
 * and action 5 sets that language's directories and moves to the intro screen. Touches press key
 * code 12 on a flag and, if the finger stays inside it, handle the release.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

public class ScreenLanguage implements IScreen
{

	// UI items: flag images, in the same order as langCodes
	private static int[]		imgsForCompId	=
												{ Resources.IMG_LANG_EN, Resources.IMG_LANG_DE, Resources.IMG_LANG_FR, Resources.IMG_LANG_TR,
												  Resources.IMG_LANG_ES, Resources.IMG_LANG_PT, Resources.IMG_LANG_RU, Resources.IMG_LANG_SK };
	/**
	 * Same order as imgsForCompId, so one selected index picks both a flag and its code.
	 */
	private static String[]		langCodes		=
												{ "en", "de", "fr", "tr", "es", "pt", "ru", "sk" };
	private int					selectedCompId;

	private Rectangle			rectItems[]		= new Rectangle[imgsForCompId.length];

	private MainCanvas			mainCanvas;

	public ScreenLanguage( MainCanvas mainCanvas )
	{
		this.mainCanvas = mainCanvas;
	}

	public void beforeShow()
	{
		Resources.initLangDirs( getLangCode() );

		Resources.loadText();

	}

	public void afterHide()
	{
		Resources.freeImages( new int[]
		{ Resources.IMG_LANG_EN, Resources.IMG_LANG_DE, Resources.IMG_LANG_FR, Resources.IMG_LANG_TR,
				Resources.IMG_LANG_ES, Resources.IMG_LANG_PT, Resources.IMG_LANG_RU, Resources.IMG_LANG_SK } );
	}

	public void beforeInteruption()
	{

	}

	public void afterInteruption()
	{

	}

	/**
	 * Returns "en" when the property is absent or starts with none of the listed codes; otherwise
	 * the whole property value is returned, so "de-AT" stays "de-AT" rather than "de".
	 */
	private String getLangCode()
	{
		String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty( "locale" );

		if ( strDefaultLanguage == null )
		{
			return "en";
		}

		boolean bSupported = false;
		bSupported |= strDefaultLanguage.startsWith( "de" );
		bSupported |= strDefaultLanguage.startsWith( "en" );
		bSupported |= strDefaultLanguage.startsWith( "es" );
		bSupported |= strDefaultLanguage.startsWith( "fr" );
		bSupported |= strDefaultLanguage.startsWith( "tr" );
		bSupported |= strDefaultLanguage.startsWith( "pt" );
		bSupported |= strDefaultLanguage.startsWith( "ru" );
		bSupported |= strDefaultLanguage.startsWith( "sk" );

		if ( !bSupported )
		{
			strDefaultLanguage = "en";
		}

		return strDefaultLanguage;
	}

	/**
	 * Lays the flags out two per row in four rows with equal gaps, sized from the first flag. For
	 * example, on a 240-pixel wide screen with 80-pixel flags spaceX is (240 - 160) / 3 = 26, so
	 * the columns start at x 26 and 132; index 5 lands in column 1, row 2.
	 */
	private void calculatePositions()
	{
		int btnWidth = Resources.resImgs[imgsForCompId[0]].getWidth();
		int btnHeight = Resources.resImgs[imgsForCompId[0]].getHeight();

		// determine spaces between buttons
		int spaceX = ( MainCanvas.WIDTH - ( ( btnWidth * 2 ) ) ) / 3;
		int spaceY = ( MainCanvas.HEIGHT - ( ( btnHeight * 4 ) ) ) / 5;

		for ( int i = 0; i < imgsForCompId.length; i++ )
		{
			rectItems[i] = new Rectangle( ( i % 2 ) * ( btnWidth + spaceX ) + spaceX, ( i / 2 ) * ( btnHeight + spaceY ) + spaceY, btnWidth, btnHeight );
		}
	}

	public void update( long lastRunLength )
	{
		// Every update hands over to the splash screen, so this screen lasts only until its first
		// update.
		mainCanvas.changeLastActiveScreen( new ScreenSplash( mainCanvas ) );
		mainCanvas.repaint();
	}

	public void paint( Graphics g )
	{
	}

	private void paintFlags( Graphics g )
	{

		g.setClip( 0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT );

		g.setColor( 0x000000 );
		g.fillRect( 0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT );

		for ( int i = 0; i < imgsForCompId.length; i++ )
		{
			g.drawImage( Resources.resImgs[imgsForCompId[i]], rectItems[i].x, rectItems[i].y, 20 );
		}

	}

	public void keyPressed( int keyCode )
	{
	}

	public void keyReleased( int keyCode )
	{
	}

	/**
	 * Index i sits at column i % 2 and row i / 2, so left and right move by one only within a row,
	 * and up and down move by two within rows 0 to 3.
	 */
	private void keyReleasedHandler( int keyCode )
	{
		// navigate left
		if ( Keys.isActionGeneratedByKey( 3, keyCode ) )
		{
			if ( selectedCompId % 2 == 1 )
			{
				selectedCompId-- ;
			}
		}
		// navigate right
		else if ( Keys.isActionGeneratedByKey( 4, keyCode ) )
		{
			if ( selectedCompId % 2 == 0 )
			{
				selectedCompId++ ;
			}
		}
		// navigate up
		else if ( Keys.isActionGeneratedByKey( 1, keyCode ) )
		{
			if ( selectedCompId / 2 > 0 )
			{
				selectedCompId -= 2;
			}
		}
		// navigate down
		else if ( Keys.isActionGeneratedByKey( 2, keyCode ) )
		{
			if ( selectedCompId / 2 < 3 )
			{
				selectedCompId += 2;
			}
		}
		else if ( Keys.isActionGeneratedByKey( 5, keyCode ) )
		{

			// Sets the chosen language before the intro screen, which loads its texts, is shown.
			Resources.initLangDirs( langCodes[selectedCompId] );

			mainCanvas.changeLastActiveScreen( new ScreenIntro( mainCanvas ) );

		}

		mainCanvas.repaint();
	}

	public void pointerPressed( int x, int y )
	{
		for ( int i = 0; i < rectItems.length; i++ )
		{
			if ( rectItems[i].contains( x, y ) )
			{
				selectedCompId = i;
				Keys.keyPressed( 12 );
			}
		}
		mainCanvas.repaint();
	}

	public void pointerDragged( int x, int y )
	{
		// Leaving the touched flag releases its key code, so the later release does not select it.
		if ( !rectItems[selectedCompId].contains( x, y ) )
		{
			Keys.keyReleased( 12 );
		}
	}

	public void pointerReleased( int x, int y )
	{

		if ( Keys.isKeyPressed( 12 ) )
		{
			keyReleasedHandler( 12 );
			Keys.keyReleased( 12 );
		}

	}
}
