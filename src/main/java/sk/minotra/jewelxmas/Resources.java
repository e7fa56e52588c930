/*
 * Resources loads and caches the game's images, sliced sprites, bitmap fonts and localized text
 * bundle in static arrays indexed by the integer constants declared here, so screens request
 * assets by number rather than by path. initGraphicsDirs must run before any graphics load so
 * paths point at a resolution folder; until then both folders are the root "/". Each load call
 * fills a slot only while it is null, so repeated loads are cheap, and each free call nulls the
 * slot so the next load reads the file again. initLangDirs sets the language folder and the
 * sysFont flag, and must precede loadText.
 */
package sk.minotra.jewelxmas;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.jewelxmas.graphics.GFont;
import sk.minotra.jewelxmas.text.ResourceBundle;

public class Resources
{
	public static final int SYS_FONT_COLOR = 0xE6BD00;
	//Images
	public static final int IMG_SPLASH = 0;
	public static final int IMG_INLOGIC_LOGO = 1;
	public static final int IMG_GAM_BG = 2;
	public static final int IMG_MNU_DIALOG = 3;
	public static final int IMG_MNU_TITL = 4;
	public static final int IMG_GAM_TIME_BAR = 5;
	public static final int IMG_GAM_PANEL = 6;
	public static final int IMG_GAM_DOTTED = 7;
	public static final int IMG_LANG_EN = 8;
	public static final int IMG_LANG_DE = 9;
	public static final int IMG_LANG_FR = 10;
	public static final int IMG_LANG_TR = 11;
	public static final int IMG_LANG_ES = 12;
	public static final int IMG_LANG_PT = 13;
	public static final int IMG_LANG_RU = 14;
	public static final int IMG_LANG_SK = 15;
	public static final int IMG_RES_ROTATION = 16;
	public static final int IMG_MNU_EDGE = 17;
	public static final int IMG_ICOMENU = 18;
	public static final int IMG_ICOBACK = 19;
	/**
	 * Sizes resImgs, so every IMG_ index must stay below it; a new image needs a new index, a
	 * larger total and a case in loadImage.
	 */
	public static final int TOTAL_IMGS = 20;

	//Sprites
	public static final int SPR_MNU_ITEMS = 0;
	public static final int SPR_MNU_FK = 1;
	public static final int SPR_MNU_ARROWUPDOWN = 2;
	public static final int SPR_MNU_MODES = 4;
	public static final int SPR_GAM_DIAROTATE = 6;
	public static final int SPR_GAM_DIAFAD = 7;
	public static final int SPR_GAM_BNSSPECTRUM = 8;
	public static final int SPR_GAM_BNSFALL = 9;
	public static final int SPR_GAM_BNSBOMB = 10;
	public static final int SPR_GAM_PROGRES = 11;
	public static final int SPR_GAM_ICO = 12;
	public static final int SPR_GAM_BNSESC = 13;
	public static final int SPR_GAM_SELECTOR = 14;
	public static final int SPR_GAM_BLOCK = 15;
	public static final int SPR_GAM_MNUITEMS = 16;
	public static final int SPR_GAM_PARTICLES = 17;
	public static final int SPR_GAM_BNSCROSS = 18;
	public static final int SPR_GAM_FLAME = 19;
	public static final int SPR_GAM_BNSFALLF = 20;
	public static final int SPR_MNU_SCROLLARROWS= 21;
	public static final int SPR_GAM_PANELS = 22;
	public static final int SPR_MNU_ORNAMENT_UP = 23;
	public static final int SPR_MNU_ORNAMENT_DOWN = 24;
	/**
	 * Sizes resSprs; every SPR_ index must be lower, and a new sprite also needs a case in
	 * loadSprite giving its file and frame grid.
	 */
	public static final int TOTAL_SPRS = 25;

	//Fonts
	public static final int GFONT_MAIN = 0;
	public static final int GFONT_GAME = 1;
	public static final int GFONT_NUMS = 2;
	public static final int TOTAL_GFONTS = 3;

	//Texts
	public static final int TEXT_MAIN_INSTRUCTIONS = 1;
	public static final int TEXT_REALY_QUIT = 2;
	public static final int TEXT_MAIN_CONTROLS = 3;
	public static final int TEXT_MAIN_ENABLE_MUSIC = 5;
	public static final int TEXT_MAIN_YES = 6;
	public static final int TEXT_MAIN_NO = 7;
	public static final int TEXT_MODE1_NAME = 8;
	public static final int TEXT_MODE2_NAME = 9;
	public static final int TEXT_MODE3_NAME = 10;
	public static final int TEXT_MODE4_NAME = 11;
	public static final int TEXT_MODE5_NAME = 12;
	public static final int TEXT_MODE1_COMM = 13;
	public static final int TEXT_MODE2_COMM = 14;
	public static final int TEXT_MODE3_COMM = 15;
	public static final int TEXT_MODE4_COMM = 16;
	public static final int TEXT_MODE5_COMM = 17;
	public static final int TEXT_LEVEL = 18;
	public static final int TEXT_COMPLETED = 19;
	public static final int TEXT_SCORE = 20;
	public static final int TEXT_TIMEISUP= 21;
	public static final int TEXT_NOMOREMOVES = 22;
	public static final int TEXT_GAMEOVER = 23;
	public static final int TEXT_CONTINUE = 24;
	public static final int TEXT_NEWGEM = 25;
	public static final int TEXT_LESSTIME = 26;
	public static final int TEXT_NEWRECORD = 27;

	/**
	 * Set by initLangDirs: true only for the "ru" and "tr" language codes, false for every other
	 * code.
	 */
	public static boolean sysFont;

	/**
	 * Folder for assets shared between screen sizes; for a 320-wide screen it points at a 240-wide
	 * set while the display folder does not.
	 */
	private static String graphicsBaseDir = "/";
	/**
	 * Folder for assets drawn to fit the exact screen size, such as the splash, backgrounds and
	 * menu frames.
	 */
	private static String graphicsDisplayDir = "/";

	/**
	 * Cache slots; a null entry means not loaded yet, freed, or a failed load.
	 */
	public static Image[] resImgs = new Image[TOTAL_IMGS];
	public static Sprite[] resSprs = new Sprite[TOTAL_SPRS];
	public static GFont[] resGFonts = new GFont[TOTAL_GFONTS];

	private static String langDir = "/";
	public static ResourceBundle resTexts = null;

	/**
	 * Maps the screen size to asset folders by exact width, then by height bands. Example: 320x480
	 * gives base "/240x480/" and display "/320x480/", while 480x700 falls past the "> 800" test
	 * into "> 640" and gets "/480x800/" for both. Widths 360 and 540 ignore height, and any other
	 * width leaves both folders as they were.
	 */
	public static void initGraphicsDirs(int width, int height)
	{
		if (width == 240)
		{
			if (height > 320)
			{
				graphicsBaseDir = "/240x400/";
				graphicsDisplayDir = "/240x400/";
			}
			else
			{
				graphicsBaseDir = "/240x320/";
				graphicsDisplayDir = "/240x320/";
			}
		}
		else if (width == 320)
		{
			// For width 320, any height above 240 chooses the tall set and anything else the
			// 240-high set.
			if (height > 240)
			{
				graphicsBaseDir = "/240x480/";
				graphicsDisplayDir = "/320x480/";
			}
			else
			{
				graphicsBaseDir = "/240x240/";
				graphicsDisplayDir = "/320x240/";
			}
		}
		else if (width == 360)
		{
			graphicsBaseDir = "/360x640/";
			graphicsDisplayDir = "/360x640/";
		}
		else if (width == 480)
		{
			if (height > 800)
			{
				graphicsBaseDir = "/480x854/";
				graphicsDisplayDir = "/480x854/";
			}
			else if (height > 640)
			{
				graphicsBaseDir = "/480x800/";
				graphicsDisplayDir = "/480x800/";
			}
			else if (height > 320)
			{
				graphicsBaseDir = "/480x640/";
				graphicsDisplayDir = "/480x640/";
			}
			else
			{
				graphicsBaseDir = "/480x320/";
				graphicsDisplayDir = "/480x320/";
			}
		}
		else if (width == 540)
		{
			graphicsBaseDir = "/540x960/";
			graphicsDisplayDir = "/540x960/";
		}
	}

	/**
	 * Returns null instead of throwing: any Throwable from decoding, including a missing file or
	 * running out of memory, is caught and printed, so every caller must check the result.
	 */
	public static Image createImage(String imgName)
	{
		Image image = null;
		try
		{
			Common.trace(imgName);
			image = Image.createImage(imgName);
		}
		catch (Throwable t)
		{
			System.out.println("Image exeption.");
			System.out.println(t.toString());
		}
		if (image == null)
		{
			System.out.println("null");
		}
		return image;		
	}

	/**
	 * Frame size is the image size divided by the slice counts with integer division, so a
	 * 401-pixel-wide strip with 8 slices gives 50-pixel frames and drops the leftover pixel. A
	 * null image or a zero slice count throws inside the try and the method returns null.
	 */
	public static Sprite createSprite(Image image, int slicesX, int slicesY)
	{
		Sprite sprite = null;
		try
		{
			int sprWidth = image.getWidth() / slicesX;
			int sprHeight = image.getHeight() / slicesY;
			sprite = new Sprite(image, sprWidth, sprHeight);
		}
		catch (Exception e)
		{
			System.out.println("Sprite exeption.");
		}
		return sprite;
	}

	/**
	 * Picks a file for the index from either the display or the base folder, decodes it into
	 * resImgs unless that slot is already filled, then restores the default bitmap config.
	 */
	public static void loadImage(int imgIdx)
	{
		String imgPath = null;

		switch (imgIdx)
		{
		case IMG_SPLASH:
			imgPath = graphicsDisplayDir + "s.png";
			break;

		case IMG_INLOGIC_LOGO:
			imgPath = graphicsBaseDir + "l.png";
			break;

		case IMG_GAM_BG:
			imgPath = graphicsDisplayDir + "GamBg.png";
			break;
		case IMG_MNU_DIALOG:
			// Dialog, title and panel images are decoded with the Android ARGB_8888 config instead
			// of the ARGB_4444 set at the end of this method.
			Image.setImageConfig(Bitmap.Config.ARGB_8888);
			imgPath = graphicsDisplayDir + "MnuDlg.png";
			break;
		case IMG_MNU_TITL:
			Image.setImageConfig(Bitmap.Config.ARGB_8888);
			imgPath = graphicsDisplayDir + "MnuTtl.png";
			break;

		case IMG_GAM_TIME_BAR:
			imgPath = graphicsBaseDir + "GamTimeBar.png";
			break;

		case IMG_GAM_PANEL:
			Image.setImageConfig(Bitmap.Config.ARGB_8888);
			imgPath = graphicsBaseDir + "GamPnls.png";
			break;			

		case IMG_GAM_DOTTED:
			imgPath = graphicsBaseDir + "GamDotted.png";
			break;			

		case IMG_LANG_EN:
			imgPath = graphicsBaseDir + "lang_en.png";
			break;			
		case IMG_LANG_DE:
			imgPath = graphicsBaseDir + "lang_de.png";
			break;			
		case IMG_LANG_FR:
			imgPath = graphicsBaseDir + "lang_fr.png";
			break;			
		case IMG_LANG_TR:
			imgPath = graphicsBaseDir + "lang_tr.png";
			break;			
		case IMG_LANG_ES:
			imgPath = graphicsBaseDir + "lang_es.png";
			break;			
		case IMG_LANG_PT:
			imgPath = graphicsBaseDir + "lang_pt.png";
			break;			
		case IMG_LANG_RU:
			imgPath = graphicsBaseDir + "lang_ru.png";
			break;			
		case IMG_LANG_SK:
			imgPath = graphicsBaseDir + "lang_sk.png";
			break;			
		case IMG_RES_ROTATION:
			imgPath = graphicsBaseDir + "rot.png";
			break;			
		case IMG_MNU_EDGE:
			imgPath = graphicsDisplayDir + "MnuEdge.png";
			break;	
		case IMG_ICOMENU:
			imgPath = graphicsDisplayDir + "bbIconMenu.png";
			break;	
		case IMG_ICOBACK:
			imgPath = graphicsDisplayDir + "bbIconBack.png";
			break;	
		}

		// An index with no case leaves imgPath null, and the short-circuit then skips the array
		// access, so an unknown index loads nothing and does not throw here. A filled slot is
		// kept; call freeImage first to force a reload.
		if (imgPath != null && resImgs[imgIdx] == null)
		{
			resImgs[imgIdx] = createImage(imgPath);
		}

		// Runs on every call, including skipped loads, so an ARGB_8888 choice made above never
		// carries over to the next image.
		Image.setImageConfig(Bitmap.Config.ARGB_4444);
	}

	/**
	 * Only drops the cache reference; the index must be within TOTAL_IMGS or the array access
	 * throws.
	 */
	public static void freeImage(int imgIdx)
	{
		resImgs[imgIdx] = null;
	}

	/**
	 * Loads in array order; each entry follows loadImage's rules, so already cached or unknown
	 * indices are skipped silently.
	 */
	public static void loadImages(int[] imgsIdx)
	{
		for (int i = 0; i < imgsIdx.length; i++)
		{
			loadImage(imgsIdx[i]);
		}
	}

	/**
	 * Same as calling freeImage for each index in turn.
	 */
	public static void freeImages(int[] imgsIdx)
	{
		for (int i = 0; i < imgsIdx.length; i++)
		{
			resImgs[imgsIdx[i]] = null;
		}
	}

	/**
	 * Chooses the strip file and its frame grid for the index, then slices it with createSprite.
	 * Frames per sprite are slicesX times slicesY, so GamDiaFad.png at 5 by 7 yields 35 frames and
	 * GamParticles.png at 21 by 1 yields 21.
	 */
	public static void loadSprite(int sprIdx)
	{
		String imgPath = null;
		int slicesX = 1;
		int slicesY = 1;

		switch (sprIdx)
		{
		case SPR_MNU_ITEMS:
			imgPath = graphicsBaseDir + "MnuMItms.png";
			slicesX = 8;
			slicesY = 1;
			break;
		case SPR_MNU_FK:
			imgPath = graphicsBaseDir + "MnuFK.png";
			slicesX = 11;
			slicesY = 1;
			break;
		case SPR_MNU_ARROWUPDOWN:
			imgPath = graphicsBaseDir + "MnuArrwUpDown.png";
			slicesX = 1;
			slicesY = 2;
			break;
		case SPR_MNU_MODES:
			imgPath = graphicsBaseDir + "MnuMods.png";
			slicesX = 5;
			slicesY = 1;
			break;
		case SPR_GAM_DIAROTATE:
			imgPath = graphicsBaseDir + "GamDiaAnm.png";
			slicesX = 1;
			slicesY = 7;
			break;
		case SPR_GAM_DIAFAD:
			imgPath = graphicsBaseDir + "GamDiaFad.png";
			slicesX = 5;
			slicesY = 7;
			break;
		case SPR_GAM_BNSSPECTRUM:
			imgPath = graphicsBaseDir + "GamBnsSpectrum.png";
			slicesX = 10;
			slicesY = 1;
			break;
		case SPR_GAM_BNSFALL:
			imgPath = graphicsBaseDir + "GamBnsFall.png";
			slicesX = 5;
			slicesY = 1;
			break;
		case SPR_GAM_BNSBOMB:
			imgPath = graphicsBaseDir + "GamBnsBomb.png";
			slicesX = 4;
			slicesY = 1;
			break;
		case SPR_GAM_PROGRES:
			imgPath = graphicsBaseDir + "GamPrgrs.png";
			slicesX = 1;
			slicesY = 2;
			break;
		case SPR_GAM_ICO:
			imgPath = graphicsBaseDir + "GamIco.png";
			slicesX = 3;
			slicesY = 1;
			break;
		case SPR_GAM_BNSESC:
			imgPath = graphicsBaseDir + "GamBnsEsc.png";
			slicesX = 4;
			slicesY = 1;
			break;
		case SPR_GAM_SELECTOR:
			imgPath = graphicsBaseDir + "GamSlctr.png";
			slicesX = 2;
			slicesY = 1;
			break;
		case SPR_GAM_BLOCK:
			imgPath = graphicsBaseDir + "GamBlock.png";
			slicesX = 3;
			slicesY = 1;
			break;
		case SPR_GAM_MNUITEMS:
			imgPath = graphicsBaseDir + "GamMnuItms.png";
			slicesX = 2;
			slicesY = 5;
			break;
		case SPR_GAM_PARTICLES:
			imgPath = graphicsBaseDir + "GamParticles.png";
			slicesX = 21;
			slicesY = 1;
			break;
		case SPR_GAM_BNSCROSS:
			imgPath = graphicsBaseDir + "GamBnsCross.png";
			slicesX = 4;
			slicesY = 1;
			break;
		case SPR_GAM_FLAME:
			imgPath = graphicsBaseDir + "GamFlame.png";
			slicesX = 8;
			slicesY = 1;
			break;
		case SPR_GAM_BNSFALLF:
			imgPath = graphicsBaseDir + "GamBnsFallF.png";
			slicesX = 9;
			slicesY = 1;
			break;
		case SPR_MNU_SCROLLARROWS:
			imgPath = graphicsBaseDir + "MnuScrollArrows.png";
			slicesX = 2;
			slicesY = 1;
			break;
		case SPR_GAM_PANELS:
			// Same file as IMG_GAM_PANEL but cut into two stacked frames and cached in its own
			// slot; here it is decoded with the default config rather than ARGB_8888.
			imgPath = graphicsBaseDir + "GamPnls.png";
			slicesX = 1;
			slicesY = 2;
			break;			
		case SPR_MNU_ORNAMENT_UP:
			// The two ornament sprites are single frames decoded at ARGB_8888; the reset at the
			// end of the method restores ARGB_4444.
			Image.setImageConfig(Bitmap.Config.ARGB_8888);
			imgPath = graphicsBaseDir + "MnuOrnamentUp.png";
			slicesX = 1;
			slicesY = 1;
			break;			
		case SPR_MNU_ORNAMENT_DOWN:
			Image.setImageConfig(Bitmap.Config.ARGB_8888);
			imgPath = graphicsBaseDir + "MnuOrnamentDown.png";
			slicesX = 1;
			slicesY = 1;
			break;	
		}

		// If the image fails, createImage returns null, createSprite then returns null too, the
		// slot stays empty and a later call retries the load.
		if (imgPath != null && resSprs[sprIdx] == null)
		{
			resSprs[sprIdx] = createSprite(createImage(imgPath), slicesX, slicesY);
		}

		// Reset runs even when nothing was loaded, matching loadImage.
		Image.setImageConfig(Bitmap.Config.ARGB_4444);
	}

	/**
	 * Only clears the slot; the index must be below TOTAL_SPRS.
	 */
	public static void freeSprite(int sprIdx)
	{
		resSprs[sprIdx] = null;
	}

	public static void loadSprites(int[] sprsIdx)
	{
		for (int i = 0; i < sprsIdx.length; i++)
		{
			loadSprite(sprsIdx[i]);
		}
	}

	public static void freeSprites(int[] sprsIdx)
	{
		for (int i = 0; i < sprsIdx.length; i++)
		{
			resSprs[sprsIdx[i]] = null;
		}
	}

	//Fonts
	private static GFont createGFontMenu(Image gFontImg)
	{
		// Glyph order must match the left-to-right order of glyphs in the font image and the order
		// of every width table below, entry for entry; inserting a character means inserting its
		// width in all six tables.
		char[] fontChars = {'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R',
				'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 'Ä', 'Å',
				'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Ě', 'Í', 'Ì', 'Ï',
				'Î', 'İ', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù',
				'Ü', 'Û', 'Ů', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'Č', 'Ğ', 'Ş', 'Ý',
				'ß', '$', '£', '¥', '#', '&', '*',
				'@', '\\', '€', '©', '®', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°',
				'<', '>', '+', '=', '÷', '~', '^', '\'', '.', ',', ':', ';', '/', '`', '"', '!', '?', '?', '?', '_', '-', 
				'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};

		short spaceBetweenChars = 0;
		short[] fontCharsWidth;
		// The width table is chosen by the font image's pixel height, so each resolution folder's
		// fontMain.png selects its own metrics: heights 9, 11, 14, 18 and 21 have tables, and any
		// other height uses the default, which repeats the 11-pixel widths.
		switch (gFontImg.getHeight())
		{
		case 9:
			fontCharsWidth = new short[]{7, 7, 5, 5, 6, 5, 5, 5, 6,
					6, 3, 3, 6, 5, 7, 6, 6, 6, 4, 7, 5, 4, 5, 7, 6,
					9, 5, 5, 5, 6, 7, 6, 6, 5, 7, 5, 5, 5, 5, 5, 5, 5, 4, 3, 3,
					3, 3, 3, 5, 6, 5, 6, 6, 6, 6, 6, 6,
					6, 6, 6, 7, 5, 5, 4, 4, 5, 5,
					5, 6, 4, 6, 4, 5, 4, 5, 4, 6, 3, 7, 3, 4, 6,
					6, 7, 3, 2, 3,
					3, 2, 3, 2, 7, 3, 4,
					4, 4, 5, 4, 4, 4, 2,
					2, 2, 2, 2, 4, 2,
					3, 2, 3, 3, 2, 4, 3, 4, 3, 4, 5, 3, 4,
					4, 4, 5, 4};
			break;
		case 11:
			fontCharsWidth = new short[]{7, 9, 6, 7, 7, 7, 7, 5, 6,
					8, 4, 4, 7, 6, 9, 8, 7, 8, 6, 9, 7, 6, 7, 8, 8,
					11, 8, 7, 6, 7, 8, 8, 8, 8, 8, 6, 6, 8, 5, 5, 6, 7, 5, 4, 4,
					3, 4, 4, 6, 7, 7, 7, 8, 8, 7, 7, 8,
					8, 7, 7, 7, 6, 7, 6, 4, 6, 6,
					7, 6, 6, 7, 7, 5, 5, 6, 6, 8, 3, 8, 4, 6,
					8, 7, 9, 3, 3, 4,
					3, 4, 3, 2, 9, 3, 5, 4,
					6, 5, 5, 5, 5, 3, 2, 2,
					2, 2, 5, 3, 4, 2, 4, 2, 4, 5, 4, 4, 5, 5, 6, 5, 6, 5, 5, 5, 6};
			break;
		case 14:
			fontCharsWidth = new short[]{9, 11, 7, 8, 9, 8, 7, 6, 9,
					9, 4, 5, 8, 8, 11, 9, 9, 9, 7, 11, 8, 6, 7, 9,
					10, 13, 8, 9, 8, 9, 10, 9, 9, 9, 9, 8, 7, 9, 6, 7, 7, 7, 7, 4, 4,
					4, 4, 4, 7, 9, 9, 9, 9,
					9, 9, 9, 9, 9, 9, 9, 9, 8,
					8, 7, 6, 7,
					7, 7, 9, 6, 8, 7,
					7, 7, 7, 6, 9, 4, 10,
					5, 7, 9, 9, 11, 3, 4, 4,
					4, 3, 3, 2, 10, 3, 6,
					6, 7, 6, 6, 6, 5, 3,
					2, 2, 2, 3, 4, 4, 4, 3,
					5, 2, 5, 7, 4, 5, 6, 6, 6, 7, 6, 6, 6, 7, 6};
			break;
		case 18:
			fontCharsWidth = new short[]{12, 15, 10, 10, 11, 11, 8, 8, 11,
					12, 5, 6, 11, 9, 14, 12, 12, 12, 9, 15, 10, 8, 10, 11,
					13, 17, 11, 11, 9, 12, 12, 12, 12, 12, 11, 10, 10, 11, 8, 9, 10, 9, 8, 6, 6,
					6, 5, 6, 9, 11, 12, 11,
					12, 11, 12, 12, 12, 11, 11, 13,
					11, 11, 10, 8, 7,
					9, 10, 10, 11, 7, 11, 9,
					8, 8, 10, 8, 11, 5, 13,
					6, 9, 12, 12, 14, 4, 5,
					5, 5, 5, 4, 2, 13, 5, 7,
					8, 7, 8, 8, 8, 8, 3,
					3, 3, 3, 3, 5, 5, 6, 3,
					6, 3, 6, 9, 5, 6, 8, 8, 8, 7, 8, 7, 8, 8, 8};
			break;
		case 21:
			fontCharsWidth = new short[]{14, 17, 11, 11, 13, 13, 11, 10, 13,
					14, 7, 7, 12, 11, 16, 14, 13, 14, 10, 17, 13, 9, 11, 14,
					14, 19, 14, 13, 12, 13, 14, 14, 14, 14, 13, 12, 12, 13, 11, 10, 11, 10, 10, 6, 6,
					6, 6, 6, 10, 14, 14, 14,
					13, 14, 14, 13, 14, 14, 13, 14,
					14, 13, 12, 9, 8, 10, 11,
					11, 13, 10, 13, 10,
					10, 10, 11, 8, 13, 6,
					15, 7, 10, 14, 14, 17, 6,
					5, 5, 5, 6, 4, 3, 16, 6,
					7, 9, 9, 9, 9, 9, 8, 4,
					3, 4, 2, 4, 7, 4, 7, 4,
					7, 4, 7, 10, 6, 6, 10, 9,
					9, 9, 9, 9, 9, 8, 10};
			break;
		default:
			fontCharsWidth = new short[]{7, 9, 6, 7, 7, 7, 7, 5, 6,
					8, 4, 4, 7, 6, 9, 8, 7, 8, 6, 9, 7, 6, 7, 8, 8,
					11, 8, 7, 6, 7, 8, 8, 8, 8, 8, 6, 6, 8, 5, 5, 6, 7, 5, 4, 4,
					3, 4, 4, 6, 7, 7, 7, 8, 8, 7, 7, 8,
					8, 7, 7, 7, 6, 7, 6, 4, 6, 6,
					7, 6, 6, 7, 7, 5, 5, 6, 6, 8, 3, 8, 4, 6,
					8, 7, 9, 3, 3, 4,
					3, 4, 3, 2, 9, 3, 5, 4,
					6, 5, 5, 5, 5, 3, 2, 2,
					2, 2, 5, 3, 4, 2, 4, 2, 4, 5, 4, 4, 5, 5, 6, 5, 6, 5, 5, 5, 6};
		}

		// Menu fonts use no extra spacing at any height; the first glyph's width goes in as the
		// last constructor argument.
		return new GFont(gFontImg, fontChars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
	}

	private static GFont createGFontGame(Image gFontImg)
	{

		// The game font holds only digits and four separators, so each width table below has
		// exactly fourteen entries in this order.
		char[] fontChars = {'.', ',', ':', '/',
				'0', '1', '2', '3', '4',
				'5', '6', '7', '8', '9'};

		short spaceBetweenChars = 0;
		short[] fontCharsWidth;
		switch (gFontImg.getHeight())
		{
		// Only the 14-pixel variant adds one pixel between glyphs; every other height keeps
		// spaceBetweenChars at 0.
		case 14:
			spaceBetweenChars = 1;
			fontCharsWidth = new short[]{3, 4, 4, 7, 9, 6, 9, 
					8, 9, 9, 9, 9, 9, 8};
			break;
		case 23:
			fontCharsWidth = new short[]{6, 4, 6, 11, 14, 10, 14,
					13, 14, 13, 15, 14, 14, 14};
			break;
		case 31:
			fontCharsWidth = new short[]{8, 6, 7, 14, 18, 14, 18,
					18, 19, 18, 19, 18, 18, 18};
			break;
		case 11:
			fontCharsWidth = new short[]{3, 3, 3, 6, 7, 5, 7,
					7, 7, 7, 7, 8, 7, 7};
			break;			
		case 9:
			spaceBetweenChars = 0;
			fontCharsWidth = new short[]{2, 3, 3, 5, 6, 4, 5,
					5, 6, 5, 6, 5, 7, 6};
			break;				
		default:
			fontCharsWidth = new short[]{7, 8, 8, 12, 18, 14, 19,
					19, 20, 19, 18, 19, 18, 18};
		}

		return new GFont(gFontImg, fontChars, fontCharsWidth, spaceBetweenChars, fontCharsWidth[0]);
	}

	/**
	 * Font images always come from the base folder. A filled slot is left alone, and if the image
	 * fails to load the slot stays null so a later call can retry.
	 */
	public static void loadGFont(int gFontIdx)
	{
		Image gFontImg;
		if (resGFonts[gFontIdx] == null)
		{
			switch (gFontIdx)
			{
			case GFONT_MAIN:
				gFontImg = createImage(graphicsBaseDir + "fontMain.png");
				if (gFontImg != null)
				{
					resGFonts[gFontIdx] = createGFontMenu(gFontImg);
				}
				break;

			case GFONT_GAME:
				gFontImg = createImage(graphicsBaseDir + "fontGame.png");
				if (gFontImg != null)
				{
					resGFonts[gFontIdx] = createGFontGame(gFontImg);
				}
				break;

			}
		}
	}

	/**
	 * Drops the cached font; its index must be below TOTAL_GFONTS.
	 */
	public static void freeGFont(int gFontIdx)
	{
		resGFonts[gFontIdx] = null;
	}

	/**
	 * Loads each listed font in order, with loadGFont's skip and retry rules.
	 */
	public static void loadGFonts(int[] gFontsIdx)
	{
		for (int i = 0; i < gFontsIdx.length; i++)
		{
			loadGFont(gFontsIdx[i]);
		}
	}

	public static void freeGFonts(int[] gFontsIdx)
	{
		for (int i = 0; i < gFontsIdx.length; i++)
		{
			resGFonts[gFontsIdx[i]] = null;
		}
	}

	/**
	 * Builds the folder from the code, so "de" gives "/lang/de/", and switches sysFont on for "ru"
	 * and "tr"; call before loadText, since loadText reads langDir.
	 */
	public static void initLangDirs(String langCode)
	{
		langDir = "/lang/" + langCode + "/";
		if ("ru".equals(langCode) || "tr".equals(langCode))
		{
			sysFont = true;
		}
		else
		{
			sysFont = false;
		}
	}

	/**
	 * Always builds a new bundle, replacing any current one, from m.csr in the language folder,
	 * e.g. "/lang/de/m.csr"; JewelXmasMidlet.singleton must already be set.
	 */
	public static void loadText()
	{
		resTexts = new ResourceBundle(JewelXmasMidlet.singleton, langDir + "m.csr");
	}

	/**
	 * Drops the whole bundle at once; loadText must run again before texts are read.
	 */
	public static void freeText(int textIdx)
	{
		resTexts = null;
	}
}
