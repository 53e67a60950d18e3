/*
 * Renders bitmap text by clipping to one glyph's box and drawing a whole horizontal strip image
 * shifted left, so that only that glyph shows through. A width table per size gives each glyph's
 * width in pixels, and loadTables turns the tables for sizes 10 to 22 into running x offsets
 * within the strip. Sizes 20 and 22 index their tables from '0'; the other sizes index from '!'.
 * textWidth sums charWidth over a string. drawAligned moves the start point by the anchor, then
 * drawText advances x by each width that drawChar returns.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*****
 * Font class
 *
 */
public class FontRenderer {
	/**
	 * Size 22 widths, indexed by c - '0'. Its 43 entries cover only the characters from '0' to
	 * 'Z'.
	 */
	static byte[] digitWidths22 = { 7, 5, 9, 7, 7, 8, 6, 8, 7, 7, 3, 3, 6, 6,
			7, 6, 8, 9, 8, 7, 7, 7, 8, 8, 8, 3, 6, 8, 6, 9, 8, 7, 7, 8, 8, 7,
			6, 8, 8, 10, 9, 9, 7, };

	/**
	 * Size 20 widths, indexed like size 22: 43 entries, from '0' to 'Z'.
	 */
	static byte[] digitWidths20 = { 8, 7, 10, 8, 9, 8, 8, 9, 9, 8, 3, 4, 7, 8,
			7, 6, 11, 10, 9, 9, 8, 8, 9, 10, 9, 4, 7, 10, 7, 10, 9, 9, 8, 9, 9,
			8, 8, 9, 10, 11, 11, 10, 8, };

	/**
	 * Size 18 widths, indexed by c - '!'. There are 94 entries, one per printable ASCII character
	 * from '!' to '~'. The tables for sizes 16, 14, 12 and 10 below have the same 94-entry layout.
	 */
	static byte[] glyphWidths18 = { 5, 9, 10, 10, 17, 13, 4, 6, 6, 7, 11, 5, 7,
			5, 5, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 7,
			7, 11, 11, 11, 11, 18, 13, 13, 13, 13, 12, 11, 14, 13, 5, 10, 13,
			11, 15, 13, 14, 12, 14, 13, 12, 11, 13, 14, 17, 12, 13, 11, 6, 6,
			6, 11, 11, 6, 10, 11, 10, 11, 11, 7, 11, 11, 4, 6, 10, 5, 17, 11,
			11, 11, 11, 7, 10, 6, 11, 11, 15, 11, 11, 9,
			7, 4, 7, 11, };

	static byte[] glyphWidths16 = { 4, 8, 9, 9, 16, 12, 4, 5, 5, 6, 9, 4, 5, 4,
			5, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 6, 6, 9, 9, 9, 10, 16, 11, 12, 12,
			12, 11, 10, 12, 12, 4, 9, 12, 10, 13, 12, 12, 11, 12, 12, 11, 10,
			12, 12, 15, 11, 11, 9, 5, 5, 5, 9, 10, 5, 9, 10, 9, 10, 9, 6, 10,
			10, 3, 4, 9, 4, 14, 10, 10, 10,
			10, 7, 9, 5, 10, 9, 13, 9, 9, 9, 6, 4, 6, 9, };

	static byte[] glyphWidths14 = { 4, 7, 8, 8, 10, 10, 3, 5, 5, 5, 8, 4, 5, 4,
			5, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 4, 4, 8, 8, 8, 9, 14, 9, 10, 10,
			10, 9, 9, 11, 10, 4, 8, 10, 8, 13, 10, 11, 9, 11, 10, 9, 8, 10, 9,
			13, 9, 10, 9, 5, 5, 5, 8, 9, 5, 8, 9, 8, 9, 9, 5, 9, 9, 4, 4, 8, 4,
			12, 9, 9, 9, 9, 7, 8, 5, 9, 9,
			11, 8, 7, 7, 5, 3, 5, 8, };

	static byte[] glyphWidths12 = { 3, 6, 8, 6, 9, 9, 3, 4, 5, 4, 7, 3, 4, 4, 4,
			7, 6, 7, 7, 7, 7, 7, 7, 7, 7, 3, 3, 7, 7, 7, 7, 12, 8, 8, 8, 8, 7,
			6, 8, 8, 3, 7, 8, 7, 10, 8, 9, 8, 9, 9, 8, 7, 8, 10, 12, 8, 9, 7,
			4, 4, 4, 7, 8, 4, 7, 7, 7, 7, 7, 5, 7, 7, 3, 4, 7, 3, 11, 7, 7, 7,
			7, 5, 7, 5, 7, 8, 10, 7, 8, 6,
			6, 2, 6, 7, };

	static byte[] glyphWidths10 = { 3, 5, 7, 6, 9, 7, 2, 3, 3, 4, 6, 3, 3, 2, 4,
			6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 2, 2, 6, 6, 6, 6, 11, 8, 6, 6, 6, 6,
			5, 7, 6, 2, 5, 6, 5, 8, 6, 7, 6, 7, 6, 6, 6, 6, 8, 9, 7, 6, 5, 3,
			4, 3, 5, 7, 3, 6, 6, 6, 6, 6, 4, 6, 6, 2, 4, 5, 2, 8, 6, 6, 6, 6, 4,
			6, 4, 6, 7, 10, 6, 6, 5, 4,
			3, 5, 8, };

	static byte[] glyphWidths9;
	/**
	 * Each xOffsets array holds, for each glyph, its left edge in pixels within the matching strip
	 * image.
	 */
	static short[] xOffsets9;
	static short[] xOffsets10;
	static short[] xOffsets12;
	static short[] xOffsets14;
	static short[] xOffsets16;
	static short[] xOffsets18;
	static short[] xOffsets20;
	static short[] xOffsets22;

	/**
	 * Strip image arrays. drawChar uses slot 0 of fontImages or altFontImages for size 9, and slot
	 * 2 of an array for sizes 10 to 22.
	 */
	static Image[] fontImages;
	static Image[] altFontImages;
	static Image[] selectedImages;
	static Image[] normalImages;

	static int zeroValue = 0;
	static int spaceWidth = 4; // width of a space
	static int tabWidth = 8; // width of a tab
	static int oneValue = 1;

	/**
	 * When true, size 9 text draws from altFontImages instead of fontImages.
	 */
	static boolean useAltImages;

	/**
	 * Must run before any drawing. It builds the offset tables that drawChar reads and loads the
	 * strip into normalImages[2].
	 */
	public static void loadTables() {
		// Create the table space
		xOffsets10 = new short[glyphWidths10.length];
		xOffsets12 = new short[glyphWidths12.length];
		xOffsets14 = new short[glyphWidths14.length];
		xOffsets16 = new short[glyphWidths16.length];
		xOffsets18 = new short[glyphWidths18.length];
		xOffsets20 = new short[digitWidths20.length];
		xOffsets22 = new short[digitWidths22.length];

		// Force the first ones to 0
		xOffsets10[0] = 0;
		xOffsets12[0] = 0;
		xOffsets14[0] = 0;
		xOffsets16[0] = 0;
		xOffsets18[0] = 0;
		xOffsets20[0] = 0;
		xOffsets22[0] = 0;

		// Iterate to create all
		try {

			// Offset i is the sum of widths 0 to i-1, so each glyph starts where the previous one
			// ends. For size 10, widths 3 and 5 give offsets 0, 3 and 8.
			for (int i = 1; i < glyphWidths10.length; i++)
				xOffsets10[i] = (short) (xOffsets10[i - 1] + glyphWidths10[i - 1]);

			for (int i = 1; i < glyphWidths12.length; i++)
				xOffsets12[i] = (short) (xOffsets12[i - 1] + glyphWidths12[i - 1]);

			for (int i = 1; i < glyphWidths14.length; i++)
				xOffsets14[i] = (short) (xOffsets14[i - 1] + glyphWidths14[i - 1]);

			for (int i = 1; i < glyphWidths16.length; i++)
				xOffsets16[i] = (short) (xOffsets16[i - 1] + glyphWidths16[i - 1]);

			for (int i = 1; i < glyphWidths18.length; i++)
				xOffsets18[i] = (short) (xOffsets18[i - 1] + glyphWidths18[i - 1]);

			for (int i = 1; i < digitWidths20.length; i++)
				xOffsets20[i] = (short) (xOffsets20[i - 1] + digitWidths20[i - 1]);

			for (int i = 1; i < digitWidths22.length; i++)
				xOffsets22[i] = (short) (xOffsets22[i - 1] + digitWidths22[i - 1]);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Create arrays for font images
		try {
			// Each slot array holds six images. Only normalImages gets an image here, in slot 2.
			selectedImages = new Image[6];
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			altFontImages = new Image[6];
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			normalImages = new Image[6];
			normalImages[2] = Image.createImage("/strip_14_w.png");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns the pen advance for c at aSize. Characters from '!' to '~' use the size's table,
	 * space gives spaceWidth and tab gives tabWidth. Any other character, or a size with no case,
	 * gives 0.
	 */
	static int charWidth(char c, int aSize) {
		if (c > ' ' && c < 127) {
			switch (aSize) {
			case 20:
				return digitWidths20[c - '0'];
			case 22:
				return digitWidths22[c - '0'];
			case 18:
				return glyphWidths18[c - '!'];
			case 16:
				return glyphWidths16[c - '!'];
			case 14:
				return glyphWidths14[c - '!'];
			case 12:
				return glyphWidths12[c - '!'];
			case 10:
				return glyphWidths10[c - '!'];
			case 9:
				return glyphWidths9[c - '!'];
			default:
			}
		} else if (c == ' ') {
			return spaceWidth;
		} else if (c == '\t') {
			return tabWidth;
		}
		return 0;
	}

	/**
	 * Sums charWidth over every character, so an empty string has width 0.
	 */
	static int textWidth(String text, int size) {
		int width = 0, index;
		int count = text.length();

		index = 0;
		while (index < count) {
			width += FontRenderer.charWidth(text
					.charAt(index++), size);
		}

		return width;
	}

	/**
	 * Converts Graphics anchor bits into a top-left start point and hands it to drawText. If no
	 * horizontal or no vertical bit is set, that coordinate stays as given, the same as for LEFT
	 * or TOP.
	 */
	static void drawAligned(Graphics aGraphics, String aStr, int aXpos,
			int aYpos, int aAlignment, int aSize, int mode) {
		// The alignment constants need interpreting
		int ha = 0;
		int va = 0;

		if ((aAlignment & Graphics.LEFT) != 0)
			ha = 1;
		else if ((aAlignment & Graphics.RIGHT) != 0)
			ha = 2;
		else if ((aAlignment & Graphics.HCENTER) != 0)
			ha = 3;

		// LEFT is checked first, so a combination of LEFT with RIGHT counts as left.
		if ((aAlignment & Graphics.TOP) != 0)
			va = 1;
		else if ((aAlignment & Graphics.BOTTOM) != 0)
			va = 2;
		else if ((aAlignment & Graphics.VCENTER) != 0)
			va = 3;

		// RIGHT moves the start left by the full text width and HCENTER by half of it. Text 40
		// pixels wide, centred on x 100, starts at 80.
		switch (ha) {
		case 2:
			aXpos -= FontRenderer.textWidth(aStr, aSize);
			break;
		case 3:
			aXpos -= FontRenderer.textWidth(aStr, aSize) / 2;
			break;
		}

		// Vertical anchoring treats aSize as the text height. With size 14 and y 50, BOTTOM draws
		// from y 36 and VCENTER from y 43.
		switch (va) {
		case 2:
			aYpos -= aSize;
			break;
		case 3:
			aYpos -= aSize / 2;
			break;
		}

		FontRenderer.drawText(aGraphics, aStr, aXpos, aYpos, aSize, mode);
	}

	/**
	 * Draw text. The following characters have a special effect: SPACE Leaves
	 * an inter-word space. TAB advances by a fixed tab width.
	 */
	public static void drawText(Graphics aGraphics, String aStr, int aXpos,
			int aYpos, int aSize, int mode) {
		// Each character is drawn at xPos, and xPos then advances by the width that drawChar
		// returns, so the characters sit edge to edge.
		int xPos = aXpos;

		int count = aStr.length();
		for (int i = 0; i < count; i++) {
			char c = aStr.charAt(i);
			xPos += drawChar(aGraphics, c, xPos, aYpos, aSize, mode);
		}
		// drawChar leaves the clip narrowed to the last glyph, so the clip is set back to a fixed
		// 360 by 640 area before returning.
		aGraphics.setClip(0, 0, 360, 640);
	}

	/**
	 * Draw one character. For sizes with two strips, mode 1 draws from the
	 * selected strip and mode 2 from the normal strip.
	 */
	static int drawChar(Graphics aGraphics, char c, int aXpos, int aYpos,
			int aSize, int mode) {

		// Clips to the glyph's width and height at the pen position and draws the strip at x minus
		// the glyph's offset, then returns the advance. For size 10, '#' has offset 8 and width 7:
		// the strip goes at x - 8 and the clip spans x to x + 7.
		if (c > ' ' && c < 127) {
			switch (aSize) {
			case 9: {
				aGraphics.setClip(aXpos, aYpos, glyphWidths9[c - 33], aSize);
				if (useAltImages)
					aGraphics.drawImage(altFontImages[0],
							aXpos - xOffsets9[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				else
					aGraphics.drawImage(fontImages[0],
							aXpos - xOffsets9[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				return glyphWidths9[c - 33];
			}
			case 10: { // 10 point text on white background
				// Size 10 ignores mode and always draws from normalImages[2].
				aGraphics.setClip(aXpos, aYpos, glyphWidths10[c - 33], aSize);
				aGraphics.drawImage(normalImages[2], aXpos - xOffsets10[c - 33],
						aYpos, Graphics.TOP | Graphics.LEFT);
				return glyphWidths10[c - 33];
			}
			case 12: {
				// Modes other than 1 and 2 draw nothing but still return the width, which leaves a
				// blank gap of that size.
				if (mode == 1) {
					aGraphics.setClip(aXpos, aYpos, glyphWidths12[c - 33], aSize);
					aGraphics.drawImage(selectedImages[2],
							aXpos - xOffsets12[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				} else if (mode == 2) {
					aGraphics.setClip(aXpos, aYpos, glyphWidths12[c - 33], aSize);
					aGraphics.drawImage(normalImages[2],
							aXpos - xOffsets12[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				}
				return glyphWidths12[c - 33];
			}
			case 14: {
				if (mode == 1) {
					aGraphics.setClip(aXpos, aYpos, glyphWidths14[c - 33], aSize);
					aGraphics.drawImage(selectedImages[2],
							aXpos - xOffsets14[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				} else if (mode == 2) {
					aGraphics.setClip(aXpos, aYpos, glyphWidths14[c - 33], aSize);
					aGraphics.drawImage(normalImages[2],
							aXpos - xOffsets14[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				}
				return glyphWidths14[c - 33];
			}
			case 16: {
				aGraphics.setClip(aXpos, aYpos, glyphWidths16[c - 33], aSize);
				// Size 16 ignores mode and always draws from altFontImages[2].
				aGraphics.drawImage(altFontImages[2],
						aXpos - xOffsets16[c - 33], aYpos, Graphics.TOP
								| Graphics.LEFT);
				return glyphWidths16[c - 33];
			}
			case 18: {
				if (mode == 1) {
					aGraphics.setClip(aXpos, aYpos, glyphWidths18[c - 33], aSize);
					aGraphics.drawImage(selectedImages[2],
							aXpos - xOffsets18[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				} else if (mode == 2) {
					aGraphics.setClip(aXpos, aYpos, glyphWidths18[c - 33], aSize);
					aGraphics.drawImage(normalImages[2],
							aXpos - xOffsets18[c - 33], aYpos, Graphics.TOP
									| Graphics.LEFT);
				}
				return glyphWidths18[c - 33];
			}
			case 20: {
				if (mode == 1) {
					// Sizes 20 and 22 clip to a fixed height of 14 rather than aSize.
					aGraphics.setClip(aXpos, aYpos, digitWidths20[c - '0'], 14);
					aGraphics.drawImage(selectedImages[2],
							aXpos - xOffsets20[c - '0'], aYpos, Graphics.TOP
									| Graphics.LEFT);
				} else if (mode == 2) {
					aGraphics.setClip(aXpos, aYpos, digitWidths20[c - '0'], 14);
					aGraphics.drawImage(normalImages[2],
							aXpos - xOffsets20[c - '0'], aYpos, Graphics.TOP
									| Graphics.LEFT);
				}
				return digitWidths20[c - '0'];
			}
			case 22: {
				if (mode == 1) {
					aGraphics.setClip(aXpos, aYpos, digitWidths22[c - '0'], 14);
					aGraphics.drawImage(selectedImages[2],
							aXpos - xOffsets22[c - '0'], aYpos, Graphics.TOP
									| Graphics.LEFT);
				} else if (mode == 2) {
					aGraphics.setClip(aXpos, aYpos, digitWidths22[c - '0'], 14);
					aGraphics.drawImage(normalImages[2],
							aXpos - xOffsets22[c - '0'], aYpos, Graphics.TOP
									| Graphics.LEFT);
				}

				return digitWidths22[c - '0'];
			}
			default:
				break;
			}
		}
		// Space, tab, any other character outside '!' to '~', and any size with no case draw
		// nothing. They advance by charWidth: 4 for space, 8 for tab, otherwise 0.
		return FontRenderer.charWidth(c, aSize);
	}
}
