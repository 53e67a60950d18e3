/*
 * Full-screen menu that draws a scrolling list of text items as button images, with up to two
 * soft-key commands along the bottom. Keys, taps and drags become selection moves and command
 * callbacks sent to the registered listener. clampWindow keeps a window of at most visibleRows
 * items, firstVisible to lastVisible, around selectedIndex. A thread started in showNotify
 * repaints about every 30 ms while active and starts or stops sound 1 based on hero state.
 * hideNotify clears active, so that thread waits until showNotify wakes it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Canvas implements Runnable {
    public int screenWidth;
    public int screenHeight;
    /**
     * Capacity of items. An eleventh appendItem throws ArrayIndexOutOfBoundsException.
     */
    public int maxItems = 10;
    Thread thread;
    CommandListener commandListener;
    String title;
    int itemCount = 0;
    int selectedIndex = 0;
    int anchor = Graphics.TOP | Graphics.LEFT;
    String[] items;
    /**
     * Inclusive range of item indices on screen.
     */
    int firstVisible = 0;
    int lastVisible = 0;
    Command leftCommand;
    Command rightCommand;
    Font font;
    Image background;
    Image backButton;
    boolean active;
    short padding;
    public short scrollStep;
    GameRandom random;
    private int reserved;
    int scrollPos;
    public boolean enabled;
    int listTop;
    int listWidth;
    int gap;
    int visibleRows;
    int backX;
    int backMargin;
    int nextX;
    int labelX;
    int rightMargin;
    int bottomBar;
    int bottomLimit;
    int rowHeight;
    int textOffset;
    int leftButtonWidth;
    int rightButtonWidth;
    int dragMargin;
    int hitWidth;
    int hitTop;
    int hitX;
    int bottomPad;
    int fontHeight;
    int labelRowY;
    boolean paused;
    NetworkHero hero;
    int pointerX;
    int pointerY;
    boolean dragging;
    Image selectImage;
    Image unselectImage;
    boolean ready;

	public MenuScreen(String title, NetworkHero hero) {
	      background = null;
	      backButton = null;
	      padding = 15;
	      scrollStep = 0;
	      random = new GameRandom();
	      reserved = 0;
	      enabled = true;
	      // Layout in pixels: the list starts at y 100 with rows 35 apart and shows five rows. The
	      // soft-key zones are 90 wide along the bottom 22 pixels.
	      listTop = 100;
	      listWidth = 260;
	      gap = 20;
	      visibleRows = 5;
	      backX = 36;
	      backMargin = 20;
	      nextX = 204;
	      labelX = 9;
	      rightMargin = 18;
	      bottomBar = 22;
	      bottomLimit = 45;
	      rowHeight = 35;
	      textOffset = 15;
	      leftButtonWidth = 90;
	      rightButtonWidth = 90;
	      dragMargin = 20;
	      hitWidth = 235;
	      hitTop = 100;
	      hitX = 135;
	      bottomPad = 20;
	      fontHeight = 14;
	      labelRowY = 304;
	      paused = false;
	      ready = true;
	      items = new String[maxItems];
	      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	      this.hero = hero;
	      // setupScreen runs before the screen size is copied from hero.
	      this.hero.setupScreen(this);
	      screenWidth = hero.screenWidth;
	      screenHeight = hero.screenHeight;
	      this.title = title;
	}
	
	/**
	 * Moves the window so selectedIndex lies inside it. With five rows, window 0..4 and selection
	 * 5, it becomes 1..5, and wrapping from 9 to 0 gives 0..4. A window shorter than five rows
	 * grows upward by one per call, then both ends are clipped to the item range.
	 */
	public void clampWindow() {
	      if (selectedIndex < firstVisible) {
	         firstVisible = selectedIndex;
	         lastVisible = firstVisible + visibleRows - 1;
	      } else if (selectedIndex > lastVisible) {
	         lastVisible = selectedIndex;
	         firstVisible = lastVisible - visibleRows + 1;
	      } else if (lastVisible - firstVisible < visibleRows - 1) {
	         --firstVisible;
	      }

	      if (lastVisible >= itemCount) {
	         lastVisible = itemCount - 1;
	      }

	      if (firstVisible < 0) {
	         firstVisible = 0;
	      }

	   }

	@Override
	public void keyPressed(int key) {
	      // Navigation uses the game action, or the raw key when no game action is mapped.
	      int action = getGameAction(key);
	      // -2 and -1 are passed in from drags, matched by their own codes where they have no game
	      // action.
	      switch(action == 0 ? key : action) {
	      case -2:
	      case Canvas.DOWN:
	         if (enabled && itemCount > 0) {
	            // Down wraps from the last item to 0.
	            selectedIndex = (selectedIndex + 1) % itemCount;
	            clampWindow();
	            repaint();
	         }
	         break;
	      case -1:
	      case Canvas.UP:
	         if (enabled && itemCount > 0) {
	            // Java's % keeps the sign of the dividend, so itemCount is added. From 0 with 4
	            // items, (-1 % 4 + 4) % 4 = 3.
	            selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
	            clampWindow();
	            repaint();
	         }
	         break;
	      default:
	         break;
	      }

	      // -6 and -7 are the usual soft-key codes. A left command also fires on FIRE.
	      if ((key == hero.leftKey || action == Canvas.FIRE || key == -6) && leftCommand != null && commandListener != null) {
	         commandListener.commandAction(leftCommand, this);
	      }

	      if ((key == hero.rightKey || key == -7) && rightCommand != null && commandListener != null) {
	         commandListener.commandAction(rightCommand, this);
	      }

	}

	@Override
	public void keyRepeated(int key) {
	      // Held keys repeat the same handling.
	      keyPressed(key);
	}

	@Override
	public void pointerDragged(int x, int y) {
	      if (y > listTop && y < screenHeight - dragMargin) {
	         // Each vertical drag of more than 50 pixels moves the selection once and cancels the
	         // tap-select on release.
	         if (pointerY - y > 50) {
	            // Resetting pointerY means the next step needs another 50 pixels. An upward drag
	            // sends -2 and moves the selection down.
	            dragging = false;
	            pointerY = y;
	            keyPressed(-2);
	         } else if (y - pointerY > 50) {
	            dragging = false;
	            pointerY = y;
	            keyPressed(-1);
	         }
	      }

	}

	@Override
	public void pointerPressed(int x, int y) {
	      pointerX = x;
	      pointerY = y;
	      // dragging stays true until a 50-pixel drag step or a release uses it up.
	      dragging = true;
	      // Presses in the bottom-left zone act as the left soft key, and presses in the
	      // bottom-right zone act as the right one.
	      if (pointerX >= 1 && pointerX <= leftButtonWidth && pointerY >= screenHeight - bottomBar) {
	         keyPressed(-6);
	      }

	      if (pointerX >= screenWidth - rightButtonWidth && pointerY >= screenHeight - bottomBar) {
	         keyPressed(-7);
	      }

	}

	@Override
	public void pointerReleased(int x, int y) {
	      // A release selects a row only when no drag step happened since the press and it lands
	      // in the list band above the bottom 45 pixels.
	      if (dragging && y > listTop && y < screenHeight - bottomLimit && enabled) {
	         dragging = false;
	         // Each row is 35 pixels. For example y=180 gives row (180-100)/35 = 2, offset from
	         // firstVisible. A tap below the last item selects nothing.
	         int index = (y - listTop) / rowHeight;
	         if (firstVisible + index < itemCount) {
	            selectedIndex = firstVisible + index;
	            // Selecting by tap also fires the left command, as if -6 were pressed.
	            keyPressed(-6);
	         }
	      }

	}

	@Override
	public void run() {
	      // The loop runs while the thread field still refers to this thread.
	      Thread current = Thread.currentThread();

	      while(true) {
	         while(current == thread) {
	            if (active) {
	               // Each tick in hero state 1 or 10 plays sound 1 unless the settings turn sound
	               // off. Any other state stops it.
	               if (hero.state == 1 || hero.state == 10) {
	                  if (!hero.settings.soundOff) {
	                     hero.playSound(1);
	                  } else {
	                     hero.stopSound(1);
	                  }
	               } else {
	                  hero.stopSound(1);
	               }

	               repaint();

	               try {
	                  synchronized(this) {
	                     // Roughly 30 ms between repaints while active.
	                     wait(30);
	                  }
	                  continue;
	               } catch (Exception e) {
	                  continue;
	               }
	            }

	            try {
	               synchronized(this) {
	                  // While inactive the thread sleeps until showNotify notifies it.
	                  if (!active) {
	                     wait();
	                  }
	               }
	            } catch (Exception e) {
	               ;
	            }
	         }

	         return;
	      }
		
	}

	@Override
	public void showNotify() {
	      this.paused = false;
	      // Images are reloaded each time the screen is shown.
	      this.loadImages();
	      
	      try {
	         // The thread is created once, and later calls only wake it.
	         if (thread == null) {
	            thread = new Thread(this);
	            thread.start();
	         }
	      } catch (Exception e) {
	         ;
	      }

	      // active is set before notify so the woken thread sees it and resumes repainting.
	      this.active = true;

	      try {
	         synchronized(this) {
	            this.notify();
	         }
	      } catch (Exception e) {
	         ;
	      }

	}

	@Override
	public void hideNotify() {
	      hero.stopSound(1);
	      System.gc();
	      // Clearing active makes the loop wait after its current tick.
	      active = false;
	}
	
	public void loadImages() {
	      try {
	         this.background = Image.createImage("/menuback.jpg");
	         this.selectImage = Image.createImage("/selectbtn.png");
	         this.unselectImage = Image.createImage("/unselectbtn.png");
	         this.backButton = Image.createImage("/back_button.png");
	      } catch (Exception e) {
	         ;
	      }

	   }

	   /**
	    * After this paint falls back to a solid fill. The button draws then throw, and paint's
	    * catch absorbs the exception.
	    */
	   public void releaseImages() {
	      this.background = null;
	      this.backButton = null;
	      this.selectImage = null;
	      this.unselectImage = null;
	      System.gc();
	   }

	@Override
	public void paint(Graphics graphics) {
		NetworkHero.reset();
	      graphics.setFont(font);

	      try {
	         int row = 0;
	         // Without a background image the screen is filled with a solid colour.
	         if (background != null) {
	            graphics.drawImage(background, 0, 0, anchor);
	         } else {
	            graphics.setColor(198, 0, 231);
	            graphics.fillRect(0, 0, screenWidth, screenHeight);
	         }

	         graphics.setColor(255, 255, 255);
	         if (itemCount > 0) {
	            for (int index = firstVisible; index <= lastVisible; ++index) {
	               if (selectedIndex == index) {
	                  // Each button is centred on the screen.
	                  graphics.drawImage(selectImage, hero.screenWidth / 2, listTop + row * rowHeight, Graphics.HCENTER | Graphics.TOP);
	               } else {
	                  graphics.drawImage(unselectImage, hero.screenWidth / 2, listTop + row * rowHeight, Graphics.HCENTER | Graphics.TOP);
	               }

	               // Label text is centred within listWidth, not the screen: a 100-pixel label
	               // starts at (260 - 100) / 2 = 80.
	               FontRenderer.drawAligned(graphics, items[index], (listWidth - FontRenderer.textWidth(items[index], fontHeight)) / 2, listTop + row * rowHeight + textOffset, Graphics.TOP | Graphics.LEFT, fontHeight, 2);
	               ++row;
	            }
	         }

	         graphics.setColor(255, 255, 255);
	         if (leftCommand != null) {
	            graphics.drawImage(backButton, backX, hero.screenHeight - backMargin, Graphics.HCENTER | Graphics.TOP);
	            FontRenderer.drawAligned(graphics, leftCommand.getLabel(), labelX, labelRowY, 0, fontHeight, 2);
	         }

	         if (rightCommand != null) {
	            graphics.drawImage(backButton, nextX, hero.screenHeight - backMargin, Graphics.HCENTER | Graphics.TOP);
	            // The right label is right-aligned, ending rightMargin pixels from the screen
	            // edge.
	            FontRenderer.drawAligned(graphics, rightCommand.getLabel(), hero.screenWidth - FontRenderer.textWidth(rightCommand.getLabel(), fontHeight) - rightMargin, labelRowY, 0, fontHeight, 2);
	         }
	      } catch (Exception e) {
	         // Any exception ends drawing for this frame without being reported.
	         ;
	      }

	}

	/**
	 * Matches by reference, and a command on neither side is ignored.
	 */
	public void removeCommand(Command command) {
	    if (command == leftCommand) {
	    	leftCommand = null;
	    } else if (command == rightCommand) {
	    	rightCommand = null;
	    }

	}

	public void addCommand(Command command) {
	      int commandType = command.getCommandType();
	      // BACK, CANCEL and EXIT go on the right, and every other type goes on the left. A new
	      // command replaces the old one on that side.
	      if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
	         rightCommand = command;
	      } else {
	    	  leftCommand = command;
	      }

	}

	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	public void appendItem(String item) {
	      items[itemCount] = item;
	      ++itemCount;
	      // The window grows with each new item until it shows visibleRows items.
	      if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1) {
	         ++lastVisible;
	      }

	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Sets the index without clamping the window or repainting.
	 */
	public void setSelectedIndex(int index, boolean flag) {
		this.selectedIndex = index;
	}

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * Removes one item by shifting later ones left, and an out-of-range index does nothing. With
	 * three items, selection 2 and window 0..2, deleting item 2 moves the selection to 1, and
	 * clampWindow makes the window 0..1.
	 */
	public void deleteItem(int index) {
	      if (index < itemCount && itemCount > 0) {
	         for(int shift = index; shift < itemCount - 1; ++shift) {
	            items[shift] = items[shift + 1];
	         }

	         items[itemCount - 1] = null;
	         --itemCount;
	         // The selection steps back only when it falls past the end and sits on the last
	         // visible row.
	         if (selectedIndex >= itemCount && selectedIndex != 0 && lastVisible == selectedIndex) {
	            --selectedIndex;
	         }

	         clampWindow();
	         repaint();
	      }

	   }

}
