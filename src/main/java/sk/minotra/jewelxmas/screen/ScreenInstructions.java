/*
 * Shows a scrollable instructions dialog. beforeShow loads its graphics and font, lays out the
 * rectangles and wraps the instructions and controls texts into pText to the text area's width.
 * Each update scrolls by half a font height while action 1 or 2 is held, and repaints only when it
 * did. Touches become key codes in Keys, kept while the finger stays inside the touched rectangle
 * and handled on release. The right soft key returns to the menu with the instructions item
 * selected, and afterHide frees the resources.
 */
package sk.minotra.jewelxmas.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.MainCanvas;
import sk.minotra.jewelxmas.Resolution;
import sk.minotra.jewelxmas.Resources;
import sk.minotra.jewelxmas.Sounds;
import sk.minotra.jewelxmas.graphics.Rendering2D;
import sk.minotra.jewelxmas.text.PreparedText;
import sk.minotra.jewelxmas.util.Keys;
import sk.minotra.jewelxmas.util.Rectangle;

public class ScreenInstructions implements IScreen
{

	/**
	 * Ids double as indexes into rectItems; pointerPressed uses the array index itself as the id,
	 * so each constant must match the slot calculatePositions fills.
	 */
	private static final int	COMP_ID_ARR_DOWN	= 2;
	private static final int	COMP_ID_ARR_UP	= 1;
	private static final int	COMP_ID_BACK	= 0;

	private static final int	TOTAL_COMP_IDS	= 3;

	// UI items
	private int					selectedCompId;

	private Rectangle			rectItems[]		= new Rectangle[TOTAL_COMP_IDS];

	private boolean				needRepaint;

	private MainCanvas			mainCanvas;

	/**
	 * Static, so every instance shares it; beforeShow replaces it each time the screen is shown.
	 */
	private static PreparedText	pText;

	private Rectangle			rectDialog;
	private Rectangle			rectText;

	/**
	 * Pixels of wrapped text scrolled past the top of rectText, kept between 0 and the text height
	 * minus the area height.
	 */
	private int					textOffsetY;

	public ScreenInstructions( MainCanvas mainCanvas )
	{
		this.mainCanvas = mainCanvas;
	}

	public void beforeShow()
	{

		Resources.loadImages( new int[]
		{ Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL } );

		Resources.loadSprites( new int[]
		{ Resources.SPR_MNU_FK, Resources.SPR_MNU_ARROWUPDOWN, Resources.SPR_MNU_ORNAMENT_DOWN } );

		// Must run after the loads above, because it reads the sizes of the soft keys and the dialog
		// and title images. It must also run before prepareText, which wraps to rectText.width.
		calculatePositions();

		textOffsetY = 0;

		// The bitmap font is loaded before PreparedText is built, because PreparedText is given
		// the loaded entry in resGFonts.
		if ( Resources.sysFont )
		{
			pText = new PreparedText( Font.getDefaultFont() );
			pText.setFontColor( Resources.SYS_FONT_COLOR );
		}
		else
		{
			Resources.loadGFont( Resources.GFONT_MAIN );
			pText = new PreparedText( Resources.resGFonts[Resources.GFONT_MAIN] );
		}

		// Both texts are joined with a blank line between them, so they wrap and scroll as one
		// block.
		String text = Resources.resTexts.getHashedString( Resources.TEXT_MAIN_INSTRUCTIONS );
		text += "\n\n" + Resources.resTexts.getHashedString( Resources.TEXT_MAIN_CONTROLS );

		pText.prepareText( text, rectText.width );
		pText.setLineHeightCorrection( -2 );

	}

	public void afterHide()
	{
		Resources.freeImages( new int[]
		{ Resources.IMG_GAM_BG, Resources.IMG_MNU_DIALOG, Resources.IMG_MNU_TITL } );
		Resources.freeSprites( new int[]
		{ Resources.SPR_MNU_FK, Resources.SPR_MNU_ARROWUPDOWN, Resources.SPR_MNU_ORNAMENT_DOWN } );

		// free memory for gFont
		Resources.freeGFont( Resources.GFONT_MAIN );

	}

	public void beforeInteruption()
	{

	}

	public void afterInteruption()
	{
		// Re-Play the menu music
		if ( mainCanvas.soundManager.IsSoundOn() )
		{
			mainCanvas.soundManager.Play( Sounds.MUSIC_MENU, -1 );
		}

	}

	/**
	 * Centres the dialog, puts the back soft key in the bottom-right screen corner and insets the
	 * text area. For example, with a 240-pixel screen and a 200-pixel dialog, rectDialog.x is 20;
	 * with a 40-pixel title image the text starts 20 pixels below the dialog top and ends 10
	 * pixels above its bottom.
	 */
	private void calculatePositions()
	{
		int fkWidth = Resources.resSprs[Resources.SPR_MNU_FK].getWidth();
		int fkHeight = Resources.resSprs[Resources.SPR_MNU_FK].getHeight();

		int rectDialogPosX = ( MainCanvas.WIDTH - Resolution.DialogMainWidth ) >> 1;
		int rectDialogPosY = ( MainCanvas.HEIGHT - Resources.resImgs[Resources.IMG_MNU_DIALOG].getHeight() ) >> 1;

		rectDialog = new Rectangle( rectDialogPosX, rectDialogPosY, Resolution.DialogMainWidth, Resources.resImgs[Resources.IMG_MNU_DIALOG]
				.getHeight() );

		rectItems[COMP_ID_BACK] = new Rectangle( MainCanvas.WIDTH - fkWidth, MainCanvas.HEIGHT - fkHeight, fkWidth, fkHeight );

		int textMarginTop = Resources.resImgs[Resources.IMG_MNU_TITL].getHeight() >> 1;
		rectText = new Rectangle( rectDialog.x + Resolution.textMargin, rectDialog.y + textMarginTop, rectDialog.width
				- ( Resolution.textMargin << 1 ), rectDialog.height - textMarginTop - ( textMarginTop >> 1 ) );

		// The two arrow areas fill the dialog above and below the text, each leaving a textMargin
		// gap, so a tap above or below the text scrolls it.
		rectItems[COMP_ID_ARR_UP] = new Rectangle( rectDialog.x, rectDialog.y, rectDialog.width, rectText.y - rectDialog.y
				- Resolution.textMargin );
		rectItems[COMP_ID_ARR_DOWN] = new Rectangle( rectDialog.x, rectText.getBottom() + Resolution.textMargin, rectDialog.width, rectDialog
				.getBottom()
				- rectText.getBottom() - Resolution.textMargin );
	}

	public void update( long lastRunLength )
	{
		needRepaint = false;

		textMove();

		if ( needRepaint )
		{
			mainCanvas.repaint();
		}

	}

	/**
	 * Each frame the held action moves the text by half a line. For example, with a 16-pixel font
	 * the step is 8; if the text is 300 pixels high in a 200-pixel area the limit is 100, so from
	 * 96 a down step gives 104, clamped to 100.
	 */
	private void textMove()
	{
		// check to see if up arrow is pressed
		if ( Keys.isActionPressed( 1 ) )
		{
			if ( Resources.sysFont )
			{
				textOffsetY -= Font.getDefaultFont().getHeight() >> 1;
			}
			else
			{
				textOffsetY -= Resources.resGFonts[Resources.GFONT_MAIN].getHeight() >> 1;
			}
			if ( textOffsetY < 0 )
			{
				textOffsetY = 0;
			}
			needRepaint = true;
		}
		// check to see if down arrow is pressed
		else if ( Keys.isActionPressed( 2 ) )
		{
			// The largest offset at which the last line just reaches the bottom of the text area,
			// and 0 when the text fits.
			int maxOffsetY = Math.max( 0, pText.getTextHeight() - rectText.height );
			if ( Resources.sysFont )
			{
				textOffsetY += Font.getDefaultFont().getHeight() >> 1;
			}
			else
			{
				textOffsetY += Resources.resGFonts[Resources.GFONT_MAIN].getHeight() >> 1;
			}

			if ( textOffsetY > maxOffsetY )
			{
				textOffsetY = maxOffsetY;
			}
			needRepaint = true;
		}
	}

	public void paint( Graphics g )
	{
		// fill the background
		g.setColor( 0x021702 );
		g.fillRect( 0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT );

		paintDialog( g );
		paintFK( g );

	}

	private void paintDialog( Graphics g )
	{
		Rendering2D.paintImageFromSkin1H( g, Resources.resImgs[Resources.IMG_MNU_DIALOG], rectDialog );

		Image imgTitle = Resources.resImgs[Resources.IMG_MNU_TITL];
		g.drawImage( imgTitle, rectDialog.getCenterX(), rectDialog.y + Resolution.TitleDspY, 96 );

		Sprite sprOrnament = Resources.resSprs[Resources.SPR_MNU_ORNAMENT_DOWN];
		// The sprite serves both corners and the previous frame left it mirrored, so the transform
		// is reset before the left copy.
		sprOrnament.setTransform(Sprite.TRANS_NONE);
		sprOrnament.setPosition( rectDialog.x - Resolution.OrnamentDspX, rectDialog.getBottom() - Resolution.OrnamentDspY );
		sprOrnament.paint( g );

		// mirrored ornament on the right side
		sprOrnament.setTransform(Sprite.TRANS_MIRROR);
		// Places the mirrored copy so it juts past the right edge by the same amount the left copy
		// juts past the left edge.
		sprOrnament.setPosition( rectDialog.getRight() - ( sprOrnament.getWidth() - Resolution.OrnamentDspX ), rectDialog.getBottom()
				- Resolution.OrnamentDspY );
		sprOrnament.paint( g );

		paintDialogItems( g );

	}

	private void paintDialogItems( Graphics g )
	{

		// Arrows appear only when the wrapped text is taller than its area, that is, when there is
		// something to scroll.
		if ( pText.getTextHeight() > rectText.height )
		{
			// Display arrow controlls to enable user to scroll the text

			Sprite sprArrwUpDown = Resources.resSprs[Resources.SPR_MNU_ARROWUPDOWN];
			sprArrwUpDown.setFrame( 0 );
			// Frame 0 is bottom-aligned in the upper area and frame 1 top-aligned in the lower
			// one, both centred, so both sit next to the text.
			sprArrwUpDown.setPosition( rectItems[COMP_ID_ARR_UP].getCenterX() - ( sprArrwUpDown.getWidth() >> 1 ), rectItems[COMP_ID_ARR_UP].getBottom()
					- sprArrwUpDown.getHeight() );
			sprArrwUpDown.paint( g );

			sprArrwUpDown.setFrame( 1 );
			sprArrwUpDown.setPosition( rectItems[COMP_ID_ARR_DOWN].getCenterX() - ( sprArrwUpDown.getWidth() >> 1 ), rectItems[COMP_ID_ARR_DOWN].y );
			sprArrwUpDown.paint( g );
		}
		// Display instructions in dialog
		pText.drawText( g, rectText, textOffsetY, 20 );
	}

	private void paintFK( Graphics g )
	{
		Sprite sprFK = Resources.resSprs[Resources.SPR_MNU_FK];
		sprFK.setFrame( 5 );
		sprFK.setPosition( rectItems[COMP_ID_BACK].x, rectItems[COMP_ID_BACK].y );
		sprFK.paint( g );
	}

	public void keyPressed( int keyCode )
	{
	}

	public void keyReleased( int keyCode )
	{
		// The menu is rebuilt with the instructions item preselected.
		if ( Keys.isFKRightCode( keyCode ) )
		{
			mainCanvas.changeLastActiveScreen( new ScreenMenu( mainCanvas, ScreenMenu.COMP_ID_INSTRUCTIONS ) );
			mainCanvas.repaint();
			return;
		}
	}

	public void pointerPressed( int x, int y )
	{
		// Every rectangle is tested, so if two overlap the later index wins.
		for ( int i = 0; i < rectItems.length; i++ )
		{
			if ( rectItems[i].contains( x, y ) )
			{
				selectedCompId = i;

				// map the touched item to a key code
				switch ( selectedCompId )
				{
					case COMP_ID_BACK:
						Keys.keyPressed( -7 );
						break;
					case COMP_ID_ARR_UP:
						Keys.keyPressed( 9 );
						break;
					case COMP_ID_ARR_DOWN:
						Keys.keyPressed( 15 );
						break;
					default:
						Keys.keyPressed( 12 );
				}

			}

		}
	}

	public void pointerDragged( int x, int y )
	{

		// Dragging out of the touched rectangle releases its key code, which cancels the touch:
		// pointerReleased then finds it not pressed and does nothing.
		if ( !rectItems[selectedCompId].contains( x, y ) )
		{
			switch ( selectedCompId )
			{
				case COMP_ID_BACK:
					Keys.keyReleased( -7 );
					break;
				case COMP_ID_ARR_UP:
					Keys.keyReleased( 9 );
					break;
				case COMP_ID_ARR_DOWN:
					Keys.keyReleased( 15 );
					break;
				default:
					Keys.keyReleased( 12 );
			}
		}
	}

	public void pointerReleased( int x, int y )
	{
		// Fires only if the key is still pressed; this screen's keyReleased runs before the key is
		// cleared in Keys.
		switch ( selectedCompId )
		{
			case COMP_ID_BACK:
				if ( Keys.isKeyPressed( -7 ) )
				{
					keyReleased( -7 );
					Keys.keyReleased( -7 );
				}
				break;
			case COMP_ID_ARR_UP:
				if ( Keys.isKeyPressed( 9 ) )
				{
					keyReleased( 9 );
					Keys.keyReleased( 9 );
				}
				break;
			case COMP_ID_ARR_DOWN:
				if ( Keys.isKeyPressed( 15 ) )
				{
					keyReleased( 15 );
					Keys.keyReleased( 15 );
				}
				break;
			default:
				if ( Keys.isKeyPressed( 12 ) )
				{
					keyReleased( 12 );
					Keys.keyReleased( 12 );

				}
		}

	}

}
