/*
 * Runs a cable-linking puzzle on a MIDP Canvas: it builds a grid of CableCell objects, carves a
 * random tree of links outward from a random start cell, scrambles the cell rotations, and lights
 * every cell reachable from the start through matching links. Key and pointer events move the
 * selection and pass the selected cell to a CellRotator, or to a ProgressTimer for cells that
 * cannot turn. paint advances the play timer, draws the cells and bars, and sets solutionFound
 * once isComplete holds. generateLevel must run before play, because it sets the level bounds that
 * carving, hiding and the completion check read. Static accessors give other classes the grid,
 * those bounds and the game object.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MazeCanvas extends Canvas {

	/**
	 * Maps each of the four link directions to the one facing back. growPath uses it to add the
	 * matching link on the neighbour, and canConnect uses it to check the neighbour's side.
	 */
	private static Hashtable s_ht_opposite_dirs = new Hashtable();

	static {
		s_ht_opposite_dirs.put(Direction.EIGHT, Direction.TWO);
		s_ht_opposite_dirs.put(Direction.FOUR, Direction.ONE);
		s_ht_opposite_dirs.put(Direction.TWO, Direction.EIGHT);
		s_ht_opposite_dirs.put(Direction.ONE, Direction.FOUR);
	}
	
	/**
	 * One generator is shared by every canvas for start cells, path growth and scrambled
	 * rotations.
	 */
	private static final Random s_prng = new MersenneTwister();

	private NetworkHero _main;

	private int _cols;
	private int _rows;
	
	public int screenWidth;
	public int screenHeight;
		
	
    private CableCell[][] _cells;
	private CableCell _cellStart; 

	private CableCell _cellSelected;
 
	private boolean[][] _bln_checked;

	/**
	 * Level bounds, set by linkCells: the playable block covers columns _level_coladjust
	 * (inclusive) to _level_cols (exclusive) and rows _level_rowadjust to _level_rows, centred in
	 * the full grid.
	 */
	private int _level_width, _level_height, _level_coladjust, _level_rowadjust, _level_cols, _level_rows;

	private CellRotator rotator;
	private ProgressTimer pulseTimer;
	private Difficulty level; 	   

	 /**
	  * Starting cell size in pixels; setScreenSize makes it square and caps it at 64.
	  */
	 int cellWidth = 39;
	 int cellHeight = 39;

	 /**
	  * Number of rows in the scroll window that updateScroll keeps around the selected row.
	  */
	 int scrollSpan=7;
	 
	 int textSize = 14;
	 
	
	 int timeX = 20;		//sets time coordinates
	 int timeY = 7;  
	 
	 int cellCountWidth = 18;
	
	 int resetTextX=12;
	 int RESETZONE_X = 90;
	 int BACKZONE_X = 90;
	 int DRAG_THRESHHOLD = 15;
	
	 //menubar controllers
	 Image backImage;
	 Image barImage;
	 Image winImage;
	 
	 //menu	   
	 int MENUBAR_HEIGHT = 20;
	 int BACKTEXTOFFSET = 15;
	
	
	//bottom bars>controls Buttons
	 int buttonHeight = 2;
	
	//upper menu view
	 int upperLimit = 1;
	 int lowerLimit = 30;
	
	//grid offsets
	 int gridOffsetX = 2;
	 int gridPaddingX = 2;
	 int gridOffsetY = 15;
	 int gridPaddingY = 15;
	
	 int offsetX;
	 int offsetY;
	
	//Plus Moves offset
	 int addMoveTextOffset = 32;

	 public int scrollPosition = 0;

	//Buttons to control the grid
	 boolean firePressed = false;
	
	 boolean isPaused = false;
	
	 boolean isGridChanged = false;
	 
	//tracks pressed keys
	 boolean isDown_upkey = false;
	 boolean isDown_downkey = false;
	 boolean isDown_leftkey = false;
	 boolean isDown_rightkey = false;

	//pointer routine
	 int mouseDownX;
	 int mouseDownY;
	 boolean tapping;
	 boolean isScrolling;
	 int curX;
	 int curY;
	
	 int modMouseAdjustX;
	 int deltaI;
	 boolean hasFocus = false;
	 int mouseUpX;
	 int mouseUpY;
	
	//handheld controled scrolling
     int scrollOffsetY;
     int changeY = 20;
	 int changeCount = 0;
	 int maxChange = 30;
	 int lastActionCommand=0;
	 int remCount = 0;
	 boolean MouseReset = false;
	 int lastChanged = 0;
	 int cellContextToggle = 0;
	 
	 int clickI;
	 int clickJ;

	 boolean forTouch = false;
     boolean menuItemSelected = false;
     boolean doubleClick = false;
	 boolean lastChangedWrong = false;

	 int currentCell = 0;
	 int targetCol = 0;
	 int targetRow = 0;
	
	 CableCell wasPointed;
	
	 boolean solutionFound = false;

	 // Flags that a selected cell sets when it paints; startLevel clears showHint.
	 boolean showHint;
	 boolean muted;
	 boolean confirmed;
	
	 boolean isVisible = false;
	 
     /**
      * Elapsed play time, advanced in paint; digit is the leading character drawn before one-digit
      * values.
      */
     int Seconds;
	 int Minutes;
	 int Hours;
	 int digit = 0;
	 
	 /**
	  * Counts paints after completion: the first completed paint sets it to 1, so the next paint
	  * plays the win sound. After that it cycles from 2 to 6 and never returns to 1, so the sound
	  * plays once.
	  */
	 int maxWinBlink=0;
	 
 /**
  * Builds the full _cols by _rows grid and numbers each cell's mode row by row from 1; in a 9x6
  * grid the cell at x=2, y=1 gets 1*9+2+1 = 12. frontier must be created before anything calls
  * updateLitCells.
  */
 public MazeCanvas(NetworkHero main) {
       _main = main;        
       screenWidth=_main.screenWidth;
       screenHeight=_main.screenHeight;
	   // Must come after screenWidth and screenHeight are copied, since setBoardSize compares
	   // them.
	   setBoardSize(9, 6); // set Rows and Cols of the puzzle
	     
       _cells = new CableCell[_cols][_rows];
       
             for (int y=0; y < _rows; y++) {
               for (int x=0; x < _cols; x++) {
                  CableCell newCell=new CableCell(main, this, x, y);
                 
                  newCell.setMode(y*_cols+x+1);
                  _cells[x][y]=newCell;
               }
             }
	      
	      _cellStart = _cells[0][0];
	      rotator = new CellRotator(this);
	      pulseTimer = new ProgressTimer(this);
 
	      _bln_checked = new boolean[_cols][_rows];
	      frontier = new Vector(); //Used temporarily for walking the tree
	      _cellSelected = null; // This is just used to clear the current selection
	      selectCell(_cellStart); // Set the new selected cell
	      _main.setupScreen(this);
	      
   }
   
 

   /**
    * In landscape the first argument gives the column count; otherwise the axes swap, so (9, 6)
    * yields 9 columns wide or 6 columns tall. A square screen counts as portrait.
    */
   private void setBoardSize(int per_row, int per_column) {
      if(screenWidth > screenHeight) {
         _cols = per_row;
         _rows = per_column; 
      } else {
         _cols = per_column;
         _rows = per_row; 
      }
   }

   /**
    * The width and height only drive the centring offsets. For example, 9 columns of 39 pixels on
    * a 400-wide screen give offsetX = (400 - 351) / 2 = 24, using integer division.
    */
   public void setScreenSize(int width, int height) {
   	// Make the cells square and keep their size within the playable range
      if(width < 1 || height < 1) return;
      if(cellWidth < cellHeight) {
         cellHeight = cellWidth;
      } else if(cellHeight < cellWidth) {
         cellWidth = cellHeight;
      }
   	// The cells are too small
      if(cellWidth < 19 || cellHeight < 19)
         throw new RuntimeException("Screen size is not playable.");
   	// Don't make the cells huge
      if(cellWidth > 64 || cellHeight > 64) {
         cellWidth = 64;
         cellHeight = 64;
      }
   	// Set the grid object's offsets for rendering
      offsetX = (width - (_cols * cellWidth)) / 2;
      offsetY = (height - (_rows * cellHeight)) / 2;
   }

   /**
    * Carves up to 10 times until enough playable cells carry a link; a 5x5 level needs
    * (int)(25*0.85) = 21 cells. If no attempt reaches that count, the last carve is kept. Each
    * playable cell then gets a random turn of 0, 90, 180 or 270 degrees before lighting is
    * recomputed.
    */
   public void generateLevel(Difficulty difficulty) {
      level = difficulty;
      linkCells(difficulty);
      setScreenSize(screenWidth,screenHeight);
      int req = (int)((_level_width * _level_height)*0.85);
      int blobs = 0;
      int tries = 0;
      while(blobs < req && tries < 10) {
         blobs = carveMaze(difficulty);
         tries++;
      }
      
      for(int x=_level_coladjust; x < _level_cols; x+=1) {
         for(int y=_level_rowadjust; y < _level_rows; y+=1) {
              _cells[x][y].rotate((s_prng.nextInt(4) * 90));
            // Cells with at least difficulty.hideLinkCount links are hidden.
            if(_cells[x][y].countConnections() >= difficulty.hideLinkCount) {
                _cells[x][y].setHidden(true);
            }
         }
      }
      
      updateLitCells();
      
   }

   // Sizes the playable area and links every cell to its four neighbours
  private void linkCells(Difficulty difficulty) {
        // When the grid is taller than wide, difficulty.width maps to columns; otherwise width and
        // height swap, so the level follows the screen orientation.
        if(_cols < _rows) {
            _level_width = difficulty.width;
            _level_height = difficulty.height;
        } else {
            _level_width = difficulty.height;
            _level_height = difficulty.width;
        }
        // For example, 9 columns with a level width of 5 give coladjust 2 and _level_cols 7, which
        // is columns 2 through 6.
        _level_coladjust = (_cols - _level_width) / 2;
        _level_cols = _level_coladjust + _level_width;
        _level_rowadjust = (_rows - _level_height) / 2;
        _level_rows = _level_rowadjust + _level_height;
        // Reads the field level, not the parameter, so generateLevel has to assign level first.
        boolean wrap = level.wrap;
        // Every cell in the full grid is reset and relinked, including cells outside the level
        // bounds.
        for(int x=0; x < _cols; x++) {
            for(int y=0; y < _rows; y++) {               
                // The reset value depends on wrap; handleCellTap treats both values as cells that
                // pulse instead of turning.
                _cells[x][y].reset(wrap ? Direction.SIXTEEN : Direction.ZERO);
                CableCell north = null;
                CableCell south = null;
                CableCell west  = null;
                CableCell east  = null;
                // Get references to all four neighbors of _cells[x][y]
                if(wrap || y > _level_rowadjust)
                    north = _cells[x][prevIndex(y,_level_rowadjust,_level_rows)];
                if(wrap || y < (_level_rows - 1))
                    south = _cells[x][nextIndex(y,_level_rowadjust,_level_rows)];
                if(wrap || x > _level_coladjust)
                    west = _cells[prevIndex(x,_level_coladjust,_level_cols)][y];
                if(wrap || x < (_level_cols - 1))
                    east = _cells[nextIndex(x,_level_coladjust,_level_cols)][y];
                // Link this cell to its neighbors
                _cells[x][y].linkNeighbors(north, south, west, east);
            }
        }
  }

  /**
   * Clears links and hints in the level area, picks a random start cell, then grows links from a
   * queue seeded with that cell. It returns how many level cells ended up with at least one link,
   * which generateLevel compares against its target.
   */
  private int carveMaze(Difficulty difficulty) {

	  
        // Reset the grid values
        for(int x=_level_coladjust; x < _level_cols; x++) {
            for(int y=_level_rowadjust; y < _level_rows; y++) {
                _cells[x][y].setDirection(Direction.ZERO);
                _cells[x][y].setHinted(false);
            }
        }
        int startX = s_prng.nextInt(_level_width) + _level_coladjust;
        int startY = s_prng.nextInt(_level_height) + _level_rowadjust;
        _cellStart = _cells[startX][startY];
        _cellStart.setFlowing(true);
        _cellStart.setHinted( true);
        selectCell(_cellStart);
        // Work queue: the front cell is either grown from or sent to the back, and each growth
        // appends the newly linked cell at the end.
        Vector toBeChecked = new Vector();
        toBeChecked.addElement(_cellStart);
        if(s_prng.nextInt() < 10)
            growPath(toBeChecked);
        while(!toBeChecked.isEmpty()) {
            if(s_prng.nextInt() < 10) {
                growPath(toBeChecked);
                if(s_prng.nextInt() < 5) {
                    growPath(toBeChecked);
                }
                // At branching 3 or more, each turn has an extra one-in-three chance of another
                // branch from the same front cell.
                if(difficulty.branching >= 3 && (s_prng.nextInt(3) == 0))
                    growPath(toBeChecked);
            } else {
                // Moves the front cell to the back rather than dropping it, so it gets another
                // turn; the removal below discards only the copy at the head.
                toBeChecked.addElement(toBeChecked.firstElement());
            }
            toBeChecked.removeElementAt(0);
        }
        int count = 0;
        for(int x=_level_coladjust; x < _level_cols; x++) {
            for(int y=_level_rowadjust; y < _level_rows; y++) {
                if(_cells[x][y].getDirection().getBits() != Direction.ZERO.getBits())
                    count++;
            }
        }
        return count;
    }


    /**
     * Collects the front cell's neighbours that have no links yet, picks one at random, links both
     * sides and queues it. Only unlinked cells qualify, so each new cell joins through a single
     * link. When no neighbour qualifies, the method returns and the queue is left unchanged.
     */
    private void growPath(Vector path) {
        CableCell curPath = (CableCell)path.firstElement();
        Hashtable table = new Hashtable();
        CableCell next = curPath.nextCell(Direction.EIGHT);
        if(next != null && next.getDirection().getBits() == Direction.ZERO.getBits())
            table.put(Direction.EIGHT, next);
        next = curPath.nextCell(Direction.FOUR);
        if(next != null && next.getDirection().getBits() == Direction.ZERO.getBits())
            table.put(Direction.FOUR, next);
        next = curPath.nextCell(Direction.TWO);
        if(next != null && next.getDirection().getBits() == Direction.ZERO.getBits())
            table.put(Direction.TWO, next);
        next = curPath.nextCell(Direction.ONE);
        if(next != null && next.getDirection().getBits() == Direction.ZERO.getBits())
            table.put(Direction.ONE, next);
        if(table.isEmpty())
            return;
        // Copies the keys into an array so that one can be drawn by a random index, whatever order
        // the Hashtable enumerates them in.
        Object [] keys = new Object[table.size()];
        Enumeration e = table.keys();
        int count = 0;
        while(e.hasMoreElements())
            keys[count++] = e.nextElement();
        Direction dir = (Direction)keys[s_prng.nextInt(keys.length)];
        next = (CableCell)table.get(dir);
        curPath.addDirection(dir);
        // The neighbour gets the facing link so both sides agree, which canConnect requires before
        // current can flow.
        next.addDirection((Direction)s_ht_opposite_dirs.get(dir));
        path.addElement(next);
    }

    	// This method fills a boolean array using a flood-fill algorithm, marking
	// all the cells that are reachable from the starting cell.  Then, it updates
	// the 'flowing' flags in all of the _cells accordingly.
	private boolean updateLitCells() {
            
		// Clears the reach marks for the whole grid, not just the level area.
		for(int i=0; i < _cols; i++) {
		for(int j=0; j < _rows; j++) {
			_bln_checked[i][j] = false;
		}
		}
		
                frontier.removeAllElements();
		
		
                // A start cell that is still rotating seeds nothing, so every cell goes dark until
                // it stops.
                if (!_cellStart.isRotating()) {        
                    _bln_checked[_cellStart.getCol()][_cellStart.getRow()] = true;
                    frontier.addElement(_cellStart);
                }
		
		// Breadth-first walk. canConnect marks a cell as reached when it returns true, so each
		// cell enters the frontier at most once.
		while(!frontier.isEmpty()) {
			
		    CableCell currentCell = (CableCell) frontier.firstElement();
			
		    if (canConnect(currentCell,Direction.EIGHT,_bln_checked))  	frontier.addElement(currentCell.nextCell(Direction.EIGHT));
		    if (canConnect(currentCell,Direction.FOUR,_bln_checked))  	frontier.addElement(currentCell.nextCell(Direction.FOUR));
		    if (canConnect(currentCell,Direction.TWO,_bln_checked))  	frontier.addElement(currentCell.nextCell(Direction.TWO));
		    if (canConnect(currentCell,Direction.ONE,_bln_checked))  	frontier.addElement(currentCell.nextCell(Direction.ONE));
			
		    frontier.removeElementAt(0);	     	
		}

                int flow = 0;
                int newlyLit = 0;
		
		//Maps the visited cells into the grid	
		for(int i=0; i < _cols; i++) {
			for(int j=0; j < _rows; j++) {
                            if (_bln_checked[i][j]) { 
                                flow++;
                                if (_cells[i][j].isFlowing() == false)
                                    newlyLit++;
                            }
                            
                            
                            _cells[i][j].setFlowing(_bln_checked[i][j]);
			}
		}
		// Returns true only when some cell became lit in this pass; cells that go dark do not
		// count. A turn that lights two new cells returns true.
		return newlyLit != 0;

	}
	
	
	/**
	 * True only when the current cell has a link toward the neighbour, the neighbour has the
	 * facing link, neither cell is rotating, and the neighbour is not yet reached. On success it
	 * marks the neighbour as reached, so the caller must add that cell to the frontier.
	 */
	private boolean canConnect(CableCell currentCell, Direction direction, boolean[][] reached) 
	{	
	boolean connected = false;
	
	
	CableCell nextCell = currentCell.nextCell(direction);
	
  	Direction oppositeDirection = (Direction) s_ht_opposite_dirs.get(direction);
  	
  	if (nextCell != null) {
  	
 	if ((currentCell.hasDirection(direction))&&(nextCell.hasDirection(oppositeDirection))&&(!currentCell.isRotating())&&(!nextCell.isRotating())&&(!reached[nextCell.getCol()][nextCell.getRow()]))
 	{
 				reached[nextCell.getCol()][nextCell.getRow()] = true;
 				// Mark the neighbouring cell as reached

				connected = true;
	}
		
	}
	
	
	return connected;
	}

	
	
	
   /**
    * The puzzle counts as solved when every level cell with exactly one link is lit; cells with
    * other link counts are not checked. An empty level area returns true.
    */
   boolean isComplete() {
      for(int i=_level_coladjust; i < _level_cols; i+=1) {
         for(int j=_level_rowadjust; j < _level_rows; j+=1) {
            CableCell cell = _cells[i][j];
            if(cell.countConnections() == 1 && !cell.isFlowing()) return false;
         }
      }
      return true;
   }

   	   //scrollbar
   public void updateScroll(){
       if (CableCell.selectedRow<scrollStart){
          scrollStart=CableCell.selectedRow;
          scrollEnd=scrollStart+scrollSpan-1;
       }else if (CableCell.selectedRow>scrollEnd){
           scrollEnd=CableCell.selectedRow;
           scrollStart=scrollEnd-scrollSpan+1;
       }else if (scrollEnd-scrollStart<scrollSpan-1){
           scrollStart--;
       };
       if (scrollStart<0){
           scrollStart=0;
       };
        
   }

   public int scrollStart=0, scrollEnd=0;
	    
   // Key Pad Routine
    public void keyPressed(int keyCode) {
        
        // The soft keys and fire are handled first. -6 restarts at the same difficulty only once
        // the puzzle is solved, and -7 shows the main menu.
        switch (keyCode) {
            case -6: // Left Soft Menu Key
                if(solutionFound) {
                   _main.stopSound(3);
                    _main.startLevel(_main.difficulty);
                }
                break;
            case -7: // Right Soft Menu Key
                _main.display.setCurrent(_main.mainMenu);
                repaint();
                break;
                
        // Restarts sound 2, then turns or pulses the selected cell. The return skips the direction
        // switch below.
        case -5: // Center key for selecting/rotating
        case 53: 
            firePressed=true;
            if(!solutionFound) {
                _main.stopSound(2);
                _main.playSound(2);
                handleCellTap(_cellSelected,1);
            }
            return;
	 
	}
	    
        // Gets the Game Keys; a key with no game action, such as a number key on some devices,
        // is matched by its own code.
	int action = getGameAction(keyCode);
        switch (action == 0 ? keyCode : action) {
            // Only up and down call updateScroll, since the window tracks rows alone.
            case -1: // Up
            case Canvas.UP:
            case 50: // Number key 2 = up
                isDown_upkey=true;
                if(solutionFound) break;
                this.moveSelection(Direction.EIGHT, 0, -1);
                
                updateScroll();
                break;
            case -2: // Down
            case Canvas.DOWN:
            case 56: // Number key 8 = down
                isDown_downkey=true;
                if(solutionFound) break;
                this.moveSelection(Direction.TWO, 0, 1);
                updateScroll();
                break;
            case -3: // Left
            case Canvas.LEFT:
            case 52: // Number key 4 = left
                isDown_leftkey=true;
                if(solutionFound) break;
                this.moveSelection(Direction.ONE, -1, 0);
                break;
            case -4: // Right
            case Canvas.RIGHT:
            case 54: // Number key 6 = right
                isDown_rightkey=true;
                if(solutionFound) break; 
                this.moveSelection(Direction.FOUR, 1, 0);
                break;
        }
    }
    
    // Triggers when a key is held down
   public void keyRepeated(int keyCode) {
	   // A held key acts as a fresh press each time, so the selection keeps moving.
	   keyPressed(keyCode);
  }
   
    // Pointer Routine
   public void pointerPressed(int i, int j){
	    // Records the press point and starts a tap. A press in the bottom bar's right BACKZONE_X
	    // pixels acts as the back key, and one in its left RESETZONE_X pixels acts as reset. On
	    // screens 180 pixels wide or less, the two zones overlap and both keys fire.
	    mouseDownX = i;
	    mouseDownY = j;
	    deltaI=0; 
	    tapping=true;

	    if (i>=(screenWidth-BACKZONE_X)&&j>=screenHeight-MENUBAR_HEIGHT)
	    {
	    	keyPressed(-7);
	    }    
	    
	    if(i>=1&&i<=RESETZONE_X&&j>=screenHeight-MENUBAR_HEIGHT)
	    {
	    	keyPressed(-6); // Left Soft Menu Key
	    }
		    
		    
	    if(tapping) {}
  }
  
    public void pointerDragged(int i, int j) {	    	
    		curX = i;
    		curY = j;
        	modMouseAdjustX = mouseDownX-i;
                
        	// A vertical drag of more than 7 pixels turns the gesture into a scroll unless the
        	// puzzle is solved. deltaI holds the upward distance, and isScrolling then stops
        	// selectTouchedCell on release.
        	if(Math.abs(mouseDownY - j) > 7 ) { // TOUCH ROUTINE
        	if(!solutionFound) { 
        		
        		deltaI=mouseDownY-j;
        		isScrolling=true;
        		
        	}
	   
        	}
	    
        	if( j<(screenHeight-DRAG_THRESHHOLD)) {
        	}
        	
    
    }
   
    public void pointerReleased(int i, int j) {
    	mouseUpX=i;
	    mouseUpY=j;
	    MouseReset=true;
	    
	    // Applies the drag to scrollOffsetY while the result stays between 0 and the screen
	    // height; for example 0 + 40 on a 320-high screen gives 40. A negative result resets the
	    // offset to 0.
	    if(tapping)
	    {
	    	  tapping=false;
		      selectTouchedCell();
		      if(scrollOffsetY+deltaI< screenHeight && scrollOffsetY+deltaI > 0) 
		      {
			    scrollOffsetY+=deltaI; 
			  }
		      
		      if (scrollOffsetY+deltaI < 0 ) 
		      {
			    scrollOffsetY=0; 
			  }
		      else {deltaI=0;}
	    }
	    
	    deltaI=0;
	    modMouseAdjustX=0;
	    isScrolling=false;
	}



    // TOUCH COOORDINATE CALCULATIOR ROUTINE
     public void selectTouchedCell(){
 		// Maps the press point to grid indices, shifted by the selected cell's scrollShift. With
 		// no shift, x=82 gives (82-4)/39 = 2 and y=100 gives (100-30)/39 = 1, which selects cell
 		// [2][1]. The cell is not turned here; forTouch makes the next paint issue a fire press.
 		if((!solutionFound)&&(!isScrolling)){
 	     
 	     System.out.println("fortouch method");
	  		if (mouseDownX>upperLimit && mouseDownX<screenWidth && mouseDownY>lowerLimit && mouseDownY<(screenHeight-MENUBAR_HEIGHT))// checks for valid coords
	        {
	  	    clickI= Math.abs((mouseDownX-(gridOffsetX+gridPaddingX))/cellWidth);
	  		clickJ= Math.abs((mouseDownY-(gridOffsetY+gridPaddingY-_cellSelected.scrollShift))/cellHeight);
		
	  		
	        // A press outside the grid gives indices out of range; the exception is swallowed, the
	        // selection stays as it was and nothing turns.
	        try{ 
	        	wasPointed=_cells[clickI][clickJ];
	        	// Stores the touched row so the scroll window follows it, as moveSelection does.
	        	CableCell.selectedRow= wasPointed.getRow();
	        	selectCell(wasPointed);
	        	forTouch=true;
	        }catch(Exception e){
	     	}
	        }
 		}
 	}
    
    
     /**
      * Follows the linked neighbour in the given direction. When there is none and the puzzle is
      * unsolved, it steps across the full grid with wraparound: from column 0, moving left gives
      * (0 - 1 + 9) % 9 = 8.
      */
     private void moveSelection(Direction direction,int x, int y) {
		    	if (_cellSelected == null) return;
		       	wasPointed = _cellSelected.nextCell(direction);
		       	if (wasPointed== null&&!solutionFound) {
		       		targetCol = (_cellSelected.getCol() + x + _cols) % _cols;
		            targetRow = (_cellSelected.getRow() + y + _rows) % _rows;
		            wasPointed = _cells[targetCol][targetRow];

		       	}
		           CableCell.selectedRow= wasPointed.getRow();
		        selectCell(wasPointed);		        
		    }

    /**
     * Keeps at most one cell flagged as selected; passing null clears the selection.
     */
    private void selectCell(CableCell cell) {
		if (this._cellSelected != null) {
			this._cellSelected.setSelected(false); // Unselect
		}
		this._cellSelected = cell;
		if (this._cellSelected != null) {
			this._cellSelected.setSelected(true);
		}
	}
	
    	// The player has selected this cell, so we rotate it (or perform some
	// other action)
	void handleCellTap(CableCell cell,int direction) {
		int col = cell.getCol();
		int row = cell.getRow();
		if (cell != _cells[col][row])
			throw new RuntimeException("Cell identity mismatch");
		Direction dir = cell.getDirection();
		if (dir.getBits() == Direction.ZERO.getBits()
				|| dir.getBits() == Direction.SIXTEEN.getBits()
				|| cell.isLocked()) {
			this.onCellTapped(cell);
		} else {
			
			rotator.startRotate(cell,direction);
		}
	}

	private void onCellTapped(CableCell cell) {
		pulseTimer.start(cell);
	}
		
	/**
	 * Cyclic steps within [startValue, maxValue). With start 2 and max 7, nextIndex(6) gives 2 and
	 * prevIndex(2) gives 6.
	 */
	private final static int nextIndex(int n, int startValue, int maxValue) {
		if (n < (maxValue - 1))
			return n + 1;
		return startValue;
	}
	private final static int prevIndex(int n, int startValue, int maxValue) {
		if (n > startValue)
			return n - 1;
		return maxValue - 1;
	}
    	public void loadImages(){
		// Any load failure is ignored, which leaves the remaining images null.
		try{
			backImage=Image.createImage("/back_button.png");// creates image from disk
			barImage=Image.createImage("/timebar.png");
			winImage=Image.createImage("/you_win.png");
		}catch(Exception e){
		}
		
		
	}
	public void releaseImages(){
		backImage=null;
		barImage=null;
		winImage=null;
		
	}
	/**
	 * Marks the canvas visible, which the timer requires before it counts, and wakes any threads
	 * waiting on this canvas's monitor.
	 */
	protected void showNotify(){
		loadImages();
		isVisible=true;
		try{
			synchronized(this){
				this.notifyAll();
			}
		} catch (Exception e){}
		
	}
	/**
	 * Each time the canvas is hidden, it drops the images, stops sound 2 and shows the difficulty
	 * menu.
	 */
	public void hideNotify(){
		releaseImages();
		isVisible=false;
       _main.stopSound(2);

	    _main.showDifficultyMenu();

	}      
	
        /**
         * Package-level accessors that let other classes reach private grid state; refreshLitCells
         * reports whether any cell newly lit.
         */
        static boolean refreshLitCells(MazeCanvas canvas) {
        return canvas.updateLitCells();
    }
     static NetworkHero getGame(MazeCanvas canvas) {
        return canvas._main;
    }
     static int getMinCol(MazeCanvas canvas) {
        return canvas._level_coladjust;
    }
     static int getMaxCol(MazeCanvas canvas) {
        return canvas._level_cols;
    }
     static int getMinRow(MazeCanvas canvas) {
        return canvas._level_rowadjust;
    }
     static int getMaxRow(MazeCanvas canvas) {
        return canvas._level_rows;
    }
     static CableCell[][] getCells(MazeCanvas canvas) {
        return canvas._cells;
    }
     static void tapCell(MazeCanvas canvas, CableCell cell) {
        canvas.onCellTapped(cell);
    }
	protected void paint(Graphics g){
		
		if (solutionFound&&maxWinBlink==1){	
			_main.stopSound(2);
    	    _main.playSound(3);
    	}
 		
		// A touch selection becomes a fire press here, on the paint thread.
		if(forTouch) { keyPressed(-5); forTouch=false;}
		
		if ((Seconds>=0)||(Minutes>=0))
		{
		if(!solutionFound){
		// inLastTime advances by the whole gap, so a gap of 1300 ms counts as one second and the
		// extra 300 ms is not carried over.
		current=System.currentTimeMillis();
		deltaTime=current-inLastTime;

		 if(deltaTime >= 1000){
			// Seconds is set to -1 so the increment below makes it 0. Minutes rolls over at 60.
			if ((Minutes>=0) && Seconds==59){ Seconds=-1; Minutes++; if(Minutes >=60) { Minutes=0; Hours++;}}
			
			// Seconds advance only while the canvas is visible, but inLastTime still moves, so
			// time spent hidden is dropped.
			if(isVisible) {
				if (Seconds<10) digit=0; 
	   		Seconds++;
			}
			inLastTime+=deltaTime;
		 }
		}	
		}
		
		//BACKGROUND COLOR
		g.setColor(145,218,201);
		g.fillRect(0, 0, screenWidth, screenHeight);
				
			//Paints the puzzle grid with header on top
			for(int j=0; j < _rows; j+=1) 
			{	
				for(int i=0; i < _cols; i+=1) 
				{	        	  
					CableCell cur = _cells[i][j];
					cur.paint(g);
				}   
				
			}
			
			g.drawImage(barImage,0,0,Graphics.TOP | Graphics.LEFT);		 //Draws timer BG
			drawTimer(g);
			
			g.drawImage(barImage,screenWidth/2,0,Graphics.TOP | Graphics.LEFT);		//Draws the move counter's BG
			FontRenderer.drawAligned(g,"Move: " + _main.changeCount, (screenWidth/2)+addMoveTextOffset, timeY, Graphics.TOP | Graphics.LEFT, textSize,2);
	   		
	        // Completion is checked on every paint; setting solutionFound freezes the timer and
	        // blocks further selection and turns.
	        if (isComplete())
	        {
	        	solutionFound= true;
                if (maxWinBlink>5 ) {
                   maxWinBlink=2;
                   		}
                else{
                   	 maxWinBlink++;
                   }
	        	g.drawImage(winImage,screenWidth/2,screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
	        }				         

		g.drawImage(backImage, _main.mainMenu.nextX, screenHeight-_main.mainMenu.backMargin, Graphics.HCENTER | Graphics.TOP);
		

		FontRenderer.drawAligned(g,"BACK",screenWidth-BACKTEXTOFFSET,screenHeight-buttonHeight,Graphics.BOTTOM | Graphics.RIGHT, textSize,2);
		
		// The reset label appears only once the puzzle is solved, matching when keyPressed accepts
		// -6.
		if (solutionFound){
		g.drawImage(backImage, _main.mainMenu.backX, screenHeight-_main.mainMenu.backMargin, Graphics.HCENTER | Graphics.TOP);	
			FontRenderer.drawAligned(g,"RESET",resetTextX,screenHeight-buttonHeight,Graphics.BOTTOM | Graphics.LEFT, textSize,2);
		}
		
	}
           /**
            * Draws hours, then :minutes, then :seconds from left to right, at x = 20, 36 and 56;
            * one-digit values get digit drawn in front of them.
            */
           private void drawTimer(Graphics g){    
               if(Seconds<10){FontRenderer.drawAligned(g,	":" +  (String.valueOf(digit)) + "" +  String.valueOf(Seconds), (timeX+cellCountWidth*2), timeY, Graphics.TOP | Graphics.LEFT, textSize,2);}
	    else{FontRenderer.drawAligned(g, ":" +  String.valueOf(Seconds), (timeX+cellCountWidth*2), timeY, Graphics.TOP | Graphics.LEFT, textSize,2);}
	    
	    if(Minutes<10){FontRenderer.drawAligned(g, ":" +  (String.valueOf(digit)) + "" + String.valueOf(Minutes) , (timeX+cellCountWidth-2), timeY, Graphics.TOP | Graphics.LEFT, textSize,2);}
	    else{FontRenderer.drawAligned(g, ":" + String.valueOf(Minutes) , (timeX+cellCountWidth-2), timeY, Graphics.TOP | Graphics.LEFT, textSize,2);}
	    
	    if(Hours<10){FontRenderer.drawAligned(g, (String.valueOf(digit)) + ""+ String.valueOf(Hours), timeX, timeY, Graphics.TOP | Graphics.LEFT, textSize,2);}
	    else{FontRenderer.drawAligned(g, String.valueOf(Hours), timeX, timeY, Graphics.TOP | Graphics.LEFT, textSize,2);}
	    
           }
           
	  /**
	   * Millisecond bookkeeping for the play timer in paint.
	   */
	  long current, inLastTime, deltaTime;
	  /**
	   * Queue for the breadth-first walk in updateLitCells; it is created in the constructor.
	   */
	  Vector frontier;
}
