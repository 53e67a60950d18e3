/*
 * Shows scrolling text for the help and about screens on a full-screen canvas that draws its own
 * soft-key buttons. wrapText splits a string into the lines array at \r, \n and wherever the next
 * word would pass the width limit. paint draws lines from firstLine down to maxY plus a scrollbar,
 * but in about state 13 it draws an image in their place. Key presses and pointer drags move
 * firstLine one line at a time. Soft keys forward the stored left or right command to the
 * listener. Images load on showNotify and are dropped on hideNotify.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextCanvas extends Canvas {
	String noDataText = "No Data ";
	String backLabel = "BACK";
	String title;
	/**
	 * Starts with five slots; growLines adds five more whenever the next index reaches the end.
	 */
	String lines[]={null,null,null,null,null};
	int lineCount;
	int firstLine;
	int totalLines;
	int lastVisibleLine;
	int screenWidth;
	int screenHeight;
	int margin = 6;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Field initializers run before the constructor body calls setupScreen, so these sizes are
	 * taken before full-screen mode is set.
	 */
	int canvasHeight = this.getHeight();
	int canvasWidth  = this.getWidth();

	int rowHeight = canvasHeight / 21 ;

	int fontHeight = font.getHeight();

	Command leftCommand;
	Command rightCommand;
	CommandListener listener;
	Image bg;
	Image aboutus;
	Image back;
	int textY;
	private boolean showText = true;
	NetworkHero cGame;
	int topPad = 20;
	int bottomPad = 20;
	int sideStep = 6;
	int buttonY = 110;
	int listStart = 0;		
	int listEnd = 77;
	int buttonX = 290;
	int buttonOffset = 20;
	int backX = 168;
	int scrollWidth = 5;	
	int textSize = 12;	
	int scrollStart = 0;
	int backTextSize = 14;	
	int backTextX = 188;
	int backTextY = 304;	
	int scrollbarHeight = 148;
	int scrollbarX = 215;
	int scrollbarY = 120;
	int thumbHeight = 15;
	int lineStep = 20;
	int textStartY = 120;
	int hitX = 90;
	int hitY = 20;
	int maxTextY = 100;
	int zeroOffset = 0;
	int textMargin = 16;
	int dragOffset = -10;
	int dragStep = 6;
	int imageX = 93;
	int imageStep = 6;
	int swipeMin = -50;
	int swipeMax = 25;
	int touchStep = 7;
	int textX = 15;
	int maxY = 300;
	int pointerX;
	int pointerY;
	boolean pointerDown;
	int panelX;
	int panelWidth;
	int panelPadX;
	int panelPadY;
	int innerLeft;
	int innerRight;
	int innerTop;
	int innerBottom;
	int fillX;
	int fillY;
	int fillWidth;
	int fillHeight;
	int hintX;
	int hintY;
	int hintWidth;
	int hintHeight;
	int wrapMargin;

	public void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDown = true;
		// Treats a tap in the bottom-right area as the right soft key. On 240x320 that area is x
		// >= 150 and y >= 300.
		if (pointerX >= ((screenWidth - hitX)) && pointerY >= (screenHeight - hitY)) {
			keyPressed(-7);
		}	
	}

	public void pointerDragged(int x, int y) {
		// Each drag of more than 20 px scrolls one line. Dragging up maps to key -2 and down to
		// key -1.
		if (pointerY - y > 20) {
			pointerDown = false;
			// Moving the reference point to y means the next line scrolls only after another 20 px
			// of drag.
			pointerY = y;
			keyPressed(-2);
		} else if (y - pointerY > 20) {
			pointerDown = false;
			pointerY = y;
			keyPressed(-1);
		}
	}

	public TextCanvas(String screenTitle, NetworkHero g) {
		super();

		title = screenTitle;
		cGame = g;
		// setupScreen must run first, because it fixes the screen size copied on the next two
		// lines.
		cGame.setupScreen(this);
		screenWidth = cGame.screenWidth;
		screenHeight = cGame.screenHeight;
		layoutDefaults();
	}

	public void setTitle(String s) {
		title = s;
	}

	public void loadImages() {
		try {			 
			bg = Image.createImage("/menuback.jpg");
			aboutus = Image.createImage("/aboutus.png");
			back = Image.createImage("/back_button.png");
			
		} catch (Exception e) {
			System.out.println("error in createimage from aform");
		}

	}

	/**
	 * Runs again on every showNotify, and sets textSize to 14 in place of the initial 12.
	 */
	public void layoutDefaults() {
		hintX = 215;
		hintY = 95;
		hintWidth = 215;
		hintHeight = 250;
		innerLeft = 74;
		innerRight = 158;
		innerTop = 35;
		innerBottom = 160;
		fillX = 100;
		fillY = 120;
		fillWidth = 200;
		fillHeight = 24;
		panelX = 235;
		panelWidth = 310;
		panelPadX = 15;
		panelPadY = 9;
		wrapMargin = 40;
		textSize = 14;
	}

	public void paint(Graphics g) {
		NetworkHero.reset(); 
		try {
			int flags = Graphics.TOP | Graphics.LEFT;
			
			int drawnLines = 0;
			if (bg != null) {	 
				g.drawImage(bg, zeroOffset, zeroOffset, flags);
			}

			if (title != null && cGame.state != 13) { 
				g.setColor(0, 0, 0);
				 
			}
			
			g.setFont(font);
			int y = textStartY;
			int i;
			// lineCount is 0 only before wrapText first runs, since wrapText always ends by
			// counting its last line.
			if (lineCount == 0)	{
				g.setColor(0, 0, 0);
				g.drawString(noDataText, (screenWidth - font.stringWidth(noDataText)) / 2, y + margin / 2, flags);
			}
			else if (lineCount == 1) {
					g.drawString(lines[0], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
			}else {
				g.setColor(0, 0, 0);  
					// Stops at the last line or when another row would reach maxY. From y 120 with
					// step 20, rows at 120..260 are drawn, which is 8 lines.
					for (i = firstLine; i < lineCount && (y + lineStep < maxY);) {
						 
						if (cGame.state == 13) {
							if (aboutus != null) {
								showText = false;
							}
							g.drawImage(aboutus, sideStep, buttonY, zeroOffset);
 
						}else {
							showText = true;
						
							FontRenderer.drawAligned(g, lines[i], textX, y, Graphics.TOP | Graphics.LEFT, textSize, 2);
						}
						y += lineStep;
						i++;
						drawnLines++;
						
					}
				// One past the last drawn line. keyPressed compares it with totalLines to decide
				// whether DOWN may scroll.
				lastVisibleLine = i;
			}
			textY = y;
			if (cGame.state != 13)
				drawScrollbar(g, scrollbarX, scrollbarY, scrollbarHeight, lineCount, drawnLines, firstLine, lastVisibleLine, zeroOffset, thumbHeight);
			g.setColor(0, 0, 0);  
			if (leftCommand != null) {
			 }
			if (rightCommand != null) {
				g.drawImage(back, backX, cGame.screenHeight - buttonOffset, zeroOffset);
				FontRenderer.drawAligned(g, backLabel, backTextX, backTextY, Graphics.TOP | Graphics.LEFT, backTextSize, 2);
			}
			
		} catch (Exception ex) {
			;
		}
	}

	/**
	 * With a track height of 148 and a thumb height of 15, range is 133. With 20 lines, 10 visible
	 * and first line 5, the thumb is at 133*5/10 = 66.
	 */
	public void drawScrollbar(Graphics gc, int x, int y, int trackHeight, int count, int visibleCount, 
			int firstLine, int lastVisibleLine, int lineOffset, int thumbHeight) {
		try {
			int range = trackHeight - thumbHeight;
			int maxRange = count - visibleCount;
			int value, end;
			// The bar is drawn only when some lines do not fit. A maxRange of 0 or less draws
			// nothing and avoids dividing by zero.
			if (maxRange > 0) {
				value = range * firstLine / maxRange;
				end = lastVisibleLine - lineOffset;
				if (end < visibleCount && lastVisibleLine == count - 1)
					value = range;
				gc.setColor(242, 213, 143);		
				gc.fillRect(x - 2, y, 6, trackHeight);
				gc.setColor(46, 19, 2);		
				gc.drawRect(x - 2, y, 6, trackHeight); 				
				gc.fillRect(x - 1, y + value + 1, 5, thumbHeight - 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Commands live in the two fields, and this method and addCommand override Displayable's
	 * versions without calling them. paint draws the right command and keyPressed fires both.
	 */
	public void removeCommand(Command c) {
		if (c == leftCommand)
			leftCommand = null;
		else if (c == rightCommand)
			rightCommand = null;
	}

	/**
	 * BACK, CANCEL and EXIT go on the right soft key, and all others go on the left.
	 */
	public void addCommand(Command c) {
		int type = c.getCommandType();
		if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT)
			rightCommand = c;
		else
			leftCommand = c;
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	public void wrapText(String text) { 
		int pendingWidth = 0;
		int wordStart = 0;
		int lineWidth = 0;  
		// The limit is the screen width minus one "M" and wrapMargin, measured with FontRenderer
		// at textSize.
		int maxWidth = ( cGame.screenWidth - FontRenderer.textWidth("M", textSize))- wrapMargin;
		firstLine = 0;
		lineCount = 0;
		lines[lineCount] = "";
		// The trailing space makes the space branch flush the last word onto its line.
		char[] ch = (text + " ").toCharArray();
		boolean isword = false;
		for (int i = 0; i < ch.length; i++) {
			lineWidth += FontRenderer.charWidth(ch[i], textSize); 
			if (ch[i] == '\r' || ch[i] == '\n') {
				lines[lineCount] += new String(ch, wordStart, i  - wordStart);
				lineCount++;
				growLines(lineCount);
				lines[lineCount] = "";
				pendingWidth = 0;
				lineWidth = 0;
				wordStart = i + 1;
			}
			else if (ch[i] == ' ') {
				lines[lineCount] += new String(ch, wordStart, i  - wordStart) + " ";
				wordStart = i + 1;
				lineWidth = 0;
				pendingWidth = FontRenderer.textWidth(lines[lineCount], textSize); 
				isword = true;
			} else if (lineWidth + pendingWidth > maxWidth) {
				// When a space has been seen, the current word moves whole to a new line.
				// Otherwise a word wider than the line is cut at this character.
				if (isword) {
					isword = false;
					lineCount++;
					growLines(lineCount);
					lines[lineCount] = new String(ch, wordStart, i - wordStart);
					isword = false;
				} else {
					lines[lineCount] += new String(ch, wordStart, i
							- wordStart);
					lineCount++;
					growLines(lineCount);
					lines[lineCount] = "";
				}
				// Measuring restarts from the overflowing character, and wordStart = i keeps that
				// character in the next piece.
				lineWidth = FontRenderer.charWidth(ch[i], textSize);
				pendingWidth = FontRenderer.textWidth(lines[lineCount], textSize); 
				wordStart = i;
			}
		}

		// Counts the final line, which may be an empty string after the trailing space.
		lineCount++;
		growLines(lineCount);
		totalLines = lineCount;
		
	}

	public void growLines(int next) {
		// Called after each increment of lineCount, so index next is always writable. For example,
		// length 5 and next 5 grows the array to 10.
		if (next == lines.length) {
			String newLines[] = new String[lines.length + 5];
			System.arraycopy(lines, 0, newLines, 0, lines.length);
			lines = null;
			lines = newLines;
			System.gc();
		}
	}

	 
	public void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == Canvas.DOWN) {
			if ((totalLines) > lastVisibleLine)
				firstLine++;
		} else if (getGameAction(keyCode) == Canvas.UP) {
			if (firstLine > 0)
				firstLine--;
		}

		// Both soft keys select menu index 3 before forwarding their command to the listener.
		if (keyCode == cGame.leftKey || keyCode == -6) {
			if (leftCommand != null && listener != null) {
				cGame.mainMenu.setSelectedIndex(3,true);
				listener.commandAction(leftCommand, this);
			}
		}
		if (keyCode == cGame.rightKey || keyCode == -7) {
			if (rightCommand != null && listener != null) {
				cGame.mainMenu.setSelectedIndex(3,true);
				listener.commandAction(rightCommand, this);
			}
		}
		repaint();
	}

	public void showNotify() {
		// Frees the menu's images before loading this screen's images.
		cGame.mainMenu.releaseImages();
		layoutDefaults();
		loadImages();
	}

	public void hideNotify() {
		releaseImages();
		System.gc();
	}

	public void releaseImages() {
		bg = null;
		aboutus = null;
		back = null; 
		System.gc();
	}

	
}
