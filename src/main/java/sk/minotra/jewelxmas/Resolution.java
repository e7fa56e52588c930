/*
 * Works out screen-layout values from the screen width and height and stores them in static fields
 * for other code to read. Calculate first sets values scaled from w and h, then a switch on the
 * exact width replaces some of them with fixed numbers, often split further by height bands.
 * Widths with no case keep the scaled values. Until Calculate runs, the fields hold Java defaults
 * (0 and false), and each call overwrites every field.
 */
package sk.minotra.jewelxmas;

public class Resolution {
	public static int DialogMainWidth;
	public static int TitleDspY;
	public static int ModeDspY;
	public static int OrnamentDspX;
	public static int OrnamentDspY;
	public static int textMargin;
	public static int ModeNameDspY;
	public static boolean isWide;

	/**
	 * For a width with no case, e.g. 300x400: DialogMainWidth 200, TitleDspY 20, OrnamentDspX 50,
	 * OrnamentDspY 200, textMargin 10, ModeDspY and ModeNameDspY 0, isWide false.
	 */
	public static void Calculate(int w, int h) {

			DialogMainWidth = w * 2 / 3;
			TitleDspY = h/20;
			ModeDspY = 0;
			OrnamentDspX = w / 6;
			OrnamentDspY = h / 2;
			// textMargin comes from the scaled DialogMainWidth, and no case recomputes it after
			// overriding DialogMainWidth. For w=128, DialogMainWidth becomes 80, but textMargin
			// stays 256/3=85, then 85/20=4.
			textMargin = DialogMainWidth / 20;
			ModeNameDspY = 0;
			isWide = false;

			// fixed layout values for known screen widths
			switch (w) {
			// Heights above 128 keep TitleDspY 11, and smaller ones get 14. OrnamentDspX is not
			// set here, so it stays w/6=21.
			case 128:
				DialogMainWidth = 80;
				OrnamentDspY = 78;
				ModeNameDspY = 5;
				TitleDspY = 11;
				if( h <= 128) {
					TitleDspY = 14;
				}
				break;
			case 176:
			case 208:
				DialogMainWidth = 116;
				OrnamentDspX = 30;
				OrnamentDspY = 97;
				TitleDspY = 14;
				ModeNameDspY = 5;
				break;
			case 220:
				DialogMainWidth = 116;
				OrnamentDspX = 30;
				OrnamentDspY = 97;
				TitleDspY = 14;
				ModeNameDspY = 5;
				ModeDspY = -9;
				break;
			// Each height band overrides only what it lists. For example, 240x320 changes only
			// OrnamentDspY, so TitleDspY stays 320/20=16. Heights above 432 match no band and keep
			// the scaled OrnamentDspX/Y and TitleDspY.
			case 240:
				DialogMainWidth = 162;
				ModeNameDspY = 10;
				if( h <= 260) { // 240x260
					OrnamentDspX = 30;
					OrnamentDspY = 97;
					TitleDspY = 14;
					ModeDspY = -9;
				}
				else if( h <= 287) { // 240x287
					OrnamentDspX = 30;
					OrnamentDspY = 97;
					ModeDspY = -6;
				}
				else if( h <= 300) { // 240x300
					OrnamentDspY = 165;
					ModeDspY = -4;
				}
				else if( h <= 307) { // 240x307
					OrnamentDspY = 165;
				}
				else if( h <= 320) { // 240x320
					OrnamentDspY = 165;
				}
				else if( h <= 348) { // 240x348
					OrnamentDspY = 165;
					isWide = true;
				}
				else if( h <= 400) { // 240x400
					OrnamentDspY = 165;
					isWide = true;
				}
				else if( h <= 432) { // 240x432
					OrnamentDspY = 165;
					isWide = true;
				}
				break;
			// Heights above 480 leave every value at its scaled default.
			case 320:
				if (h <= 224) { // 320x224
					DialogMainWidth = 116;
					OrnamentDspX = 30;
					OrnamentDspY = 97;
					TitleDspY = 14;
					ModeNameDspY = 5;
				} else if (h <= 240) { // 320x240
					DialogMainWidth = 116;
					OrnamentDspX = 30;
					OrnamentDspY = 97;
					TitleDspY = 14;
					ModeNameDspY = 5;
				} else if (h <= 480) { // 320x480
					DialogMainWidth = 212;
					OrnamentDspX = 75;
					OrnamentDspY = 239;
					TitleDspY = 12;
					ModeNameDspY = 25;
					isWide = true;
				}
				break;
			case 352:
				DialogMainWidth = 162;
				OrnamentDspX = 40;
				OrnamentDspY = 165;
				TitleDspY = 16;
				ModeNameDspY = 13;
				break;
			case 360:
				if (h <= 400) { // 360x400
					DialogMainWidth = 162;
					OrnamentDspX = 40;
					OrnamentDspY = 165;
					TitleDspY = 16;
					ModeNameDspY = 13;
				} else if (h <= 480) { // 360x480
					DialogMainWidth = 212;
					OrnamentDspX = 75;
					OrnamentDspY = 239;
					TitleDspY = 12;
					ModeNameDspY = 25;
				} else if (h <= 640) { // 360x640
					DialogMainWidth = 212;
					OrnamentDspX = 75;
					OrnamentDspY = 239;
					TitleDspY = 12;
					ModeNameDspY = 25;
					isWide = true;
				}
				break;
			// The shared values set first act as the base that the bands then override. Heights
			// 641..854 keep them and add only isWide, while heights above 854 keep them without
			// isWide.
			case 480:
				DialogMainWidth = 318;
				OrnamentDspX = 81;
				OrnamentDspY = 358;
				TitleDspY = 20;
				ModeNameDspY = 25;
				if (h <= 320) { // 480x320
					DialogMainWidth = 162;
					OrnamentDspX = 40;
					OrnamentDspY = 165;
					TitleDspY = 16;
					ModeNameDspY = 13;
				} else if (h <= 360) { // 480x360
					DialogMainWidth = 162;
					OrnamentDspX = 40;
					OrnamentDspY = 165;
					TitleDspY = 16;
					ModeNameDspY = 13;
				} else if (h <= 640) { // 480x640
					TitleDspY = 30;
					OrnamentDspX = 81;
					OrnamentDspY = 347;
				} else if (h <= 696) { // 480x696
					isWide = true;
				} else if (h <= 800) { // 480x800
					isWide = true;
				} else if (h <= 854) { // 480x854
					isWide = true;
				} 
				break;
			case 540:
				DialogMainWidth = 318;
				OrnamentDspX = 81;
				OrnamentDspY = 358;
				TitleDspY = 20;
				ModeNameDspY = 25;
				isWide = true;
				break;
			// Only heights up to 480 are overridden, and taller screens keep the scaled values.
			case 640:
				if (h <= 480) { // 640x480
					DialogMainWidth = 212;
					OrnamentDspX = 75;
					OrnamentDspY = 239;
					TitleDspY = 12;
					ModeNameDspY = 25;
				}
				break;
			default:
				break;
			}


	}
}
