/*
 * Models one cell of a grid of cable pieces and draws it on a shared board canvas. Each cell holds
 * a Direction mask of its open sides, up to four neighbour links set by linkNeighbors and walked
 * by nextCell, and display flags for selection, hints, hiding, locking and flow. Every state
 * change asks the board to repaint. paint then draws a tile, a cable image, an optional overlay
 * and a selection frame, at a position worked out from column, row and the board's scroll values.
 * Images live in static tables that loadImages fills, so it has to run before any cell is painted.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CableCell extends Canvas {
    public static int selectedRow;
    static Image flashImage;
    static Image selectionImage;
    public int offsetX = 0;
    /**
     * Layout values in pixels: baseY is the top of row 0 before scrolling, rowStep is the height
     * of a row, and maxOffset is the limit that paint puts on the scroll shift.
     */
    public int baseY = 28;
    public int originY = 28;
    public int rowStep = 39;
    public int maxOffset = 300;
    static boolean drawFlag = false;
    /**
     * Each constant's name spells its value as four binary digits, and noCable takes 16, the value
     * just outside that four-bit range.
     */
    public final int cable0000 = 0;
    public final int cable0001 = 1;
    public final int cable0010 = 2;
    public final int cable0011 = 3;
    public final int cable0100 = 4;
    public final int cable0101 = 5;
    public final int cable0110 = 6;
    public final int cable0111 = 7;
    public final int cable1000 = 8;
    public final int cable1001 = 9;
    public final int cable1010 = 10;
    public final int cable1011 = 11;
    public final int cable1100 = 12;
    public final int cable1101 = 13;
    public final int cable1110 = 14;
    public final int cable1111 = 15;
    public final int noCable = 16;
    int mode;
    /**
     * Counts painted frames of a blinking end point, and paint restarts it.
     */
    int frameCounter = 0;
    int scrollShift = 0;
    /**
     * Image tables keyed by the decimal string of a cable mask or tile code, so mask 5 is stored
     * under "5".
     */
    private static final Hashtable selectImages = new Hashtable();
    private static final Hashtable cableImages = new Hashtable();
    private static final Hashtable tileImages = new Hashtable();
    private MazeCanvas board;
    public final int col;
    public final int row;
    /**
     * Neighbour links stay null until linkNeighbors runs, and nextCell returns whatever was
     * linked, null included.
     */
    private CableCell westCell;
    private CableCell eastCell;
    private CableCell northCell;
    private CableCell southCell;
    private boolean selected;
    private Direction direction;
    /**
     * Partial turn in degrees not yet applied to the mask. rotate leaves it in the range -45 up to
     * but not including 45.
     */
    private int rotationAngle;
    private int pulseOffset;
    private boolean flowing;
    private boolean hintAlternate;
    private boolean hidden;
    private boolean hinted;
    private boolean locked;
    /**
     * Cell size in pixels, matching rowStep.
     */
    private int cellWidth = 39;
    private int cellHeight = 39;

    /**
     * board is stored before reset runs, because reset calls board.repaint. A new cell starts as
     * SIXTEEN, which paint draws as the no-cell tile.
     */
    CableCell(NetworkHero hero, MazeCanvas board, int column, int rowNum) {
        this.board = board;
        this.col = column;
        this.row = rowNum;
        this.originY = this.baseY;
        this.offsetX = 0;
        this.reset(Direction.SIXTEEN);
    }

    public void setMode(int value) {
        this.mode = value;
    }

    /**
     * Maps a mask from 1 to 15 to its cable image, the file name spelling the mask in binary. A
     * mask of 0, any other value and any load failure give null.
     */
    public static Image loadCableImage(int index) {
        try {
            switch(index) {
            case 1:
                return Image.createImage("/cable0001.png");
            case 2:
                return Image.createImage("/cable0010.png");
            case 3:
                return Image.createImage("/cable0011.png");
            case 4:
                return Image.createImage("/cable0100.png");
            case 5:
                return Image.createImage("/cable0101.png");
            case 6:
                return Image.createImage("/cable0110.png");
            case 7:
                return Image.createImage("/cable0111.png");
            case 8:
                return Image.createImage("/cable1000.png");
            case 9:
                return Image.createImage("/cable1001.png");
            case 10:
                return Image.createImage("/cable1010.png");
            case 11:
                return Image.createImage("/cable1011.png");
            case 12:
                return Image.createImage("/cable1100.png");
            case 13:
                return Image.createImage("/cable1101.png");
            case 14:
                return Image.createImage("/cable1110.png");
            case 15:
                return Image.createImage("/cable1111.png");
            default:
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same mapping as loadCableImage, read from the select folder. paint uses these images for
     * flowing cells.
     */
    public static Image loadSelectCableImage(int index) {
        try {
            switch(index) {
            case 1:
                return Image.createImage("/select/cable0001.png");
            case 2:
                return Image.createImage("/select/cable0010.png");
            case 3:
                return Image.createImage("/select/cable0011.png");
            case 4:
                return Image.createImage("/select/cable0100.png");
            case 5:
                return Image.createImage("/select/cable0101.png");
            case 6:
                return Image.createImage("/select/cable0110.png");
            case 7:
                return Image.createImage("/select/cable0111.png");
            case 8:
                return Image.createImage("/select/cable1000.png");
            case 9:
                return Image.createImage("/select/cable1001.png");
            case 10:
                return Image.createImage("/select/cable1010.png");
            case 11:
                return Image.createImage("/select/cable1011.png");
            case 12:
                return Image.createImage("/select/cable1100.png");
            case 13:
                return Image.createImage("/select/cable1101.png");
            case 14:
                return Image.createImage("/select/cable1110.png");
            case 15:
                return Image.createImage("/select/cable1111.png");
            default:
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps tile codes 0 to 7 to background and device images. Other codes and load failures give
     * null.
     */
    public static Image loadTileImage(int index) {
        try {
            switch(index) {
            case 0:
                return Image.createImage("/nothing.png");
            case 1:
                return Image.createImage("/empty.png");
            case 2:
                return Image.createImage("/background_locked.png");
            case 3:
                return Image.createImage("/background.png");
            case 4:
                return Image.createImage("/computer1.png");
            case 5:
                return Image.createImage("/computer3.png");
            case 6:
                return Image.createImage("/server.png");
            case 7:
                return Image.createImage("/server1.png");
            default:
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills the three static image tables shared by every cell. A failure to load the flash or
     * selection image is ignored and leaves that field unchanged.
     */
    static void loadImages() {
        try {
            flashImage = Image.createImage("/computer2.png");
            selectionImage = Image.createImage("/selection.png");
        } catch (Exception e) {
            ;
        }

        // Mask 0 has no image, so only keys 1 to 15 are stored.
        for(int i = 0; i < 16; ++i) {
            Direction dir = new Direction(i);
            if (dir.bits != 0) {
                Image image = loadSelectCableImage(dir.bits);
                selectImages.put(Integer.toString(dir.getBits()), image);
                cableImages.put(Integer.toString(dir.getBits()), loadCableImage(dir.bits));
            }
        }

        // Stores the image for each tile code built from 0 to 7.
        for(int i = 0; i < 8; ++i) {
            TileType tile = new TileType(i);
            Image image = loadTileImage(tile.getCode());
            tileImages.put(Integer.toString(tile.getCode()), image);
        }

    }

    /**
     * Gives the cell a new mask, clears every flag and the partial rotation, then repaints.
     */
    void reset(Direction dir) {
        this.direction = dir;
        this.selected = false;
        this.hinted = false;
        this.hintAlternate = false;
        this.locked = false;
        this.hidden = false;
        this.rotationAngle = 0;
        this.pulseOffset = 0;
        this.flowing = false;
        this.board.repaint();
    }

    int getCol() {
        return this.col;
    }

    int getRow() {
        return this.row;
    }

    void linkNeighbors(CableCell north, CableCell south, CableCell west, CableCell east) {
        this.westCell = west;
        this.eastCell = east;
        this.northCell = north;
        this.southCell = south;
    }

    CableCell nextCell(Direction dir) {
        // Only single-bit directions are valid here. 1 is west, 2 south, 4 east and 8 north. Any
        // other value throws, and a missing neighbour comes back as null.
        switch(dir.getBits()) {
        case 1:
            return this.westCell;
        case 2:
            return this.southCell;
        case 4:
            return this.eastCell;
        case 8:
            return this.northCell;
        default:
            throw new RuntimeException("Cell.next() called with bad dir");
        }
    }

    Direction getDirection() {
        return this.direction;
    }

    /**
     * True when every bit of dir is open here. For mask 13 (1101), dir 5 gives 13 & 5 = 5 and
     * true, while dir 2 gives 0 and false. dir ZERO always gives true.
     */
    boolean hasDirection(Direction dir) {
        return (this.direction.getBits() & dir.getBits()) == dir.getBits();
    }

    /**
     * Counts open sides by adding the low bit four times while shifting, so 11 (1011) gives 3. The
     * no-cell value 16 returns 0 directly.
     */
    int countConnections() {
        if (this.direction.getBits() == Direction.SIXTEEN.getBits()) {
            return 0;
        } else {
            int bits = this.direction.getBits();
            int count = 0;

            for(int bit = 0; bit < 4; ++bit) {
                count += bits & 1;
                bits >>= 1;
            }

            return count;
        }
    }

    /**
     * Opens the sides in dir without closing any, and does nothing when they are all already open.
     * For mask 3 and dir 4 the merged mask is 7.
     */
    void addDirection(Direction dir) {
        int bits = this.direction.getBits();
        if ((bits & dir.getBits()) != dir.getBits()) {
            int merged = bits | dir.getBits();
            // A fresh seventeen-entry table indexed by mask value supplies the new Direction
            // instance.
            Direction[] dirs = new Direction[17];

        for(int k = 0; k < 17; ++k) {
            dirs[k] = new Direction(k);
        }
            this.setDirection(dirs[merged]);
        }
    }

    /**
     * Compares masks rather than objects, so an equal mask in a new instance neither replaces the
     * field nor repaints.
     */
    void setDirection(Direction dir) {
        if (dir.getBits() != this.direction.getBits()) {
            this.direction = dir;
            this.board.repaint();
        }
    }

    /**
     * Adds angle degrees to the pending turn and applies every whole quarter turn to the mask.
     * With nothing pending, rotate(90) takes one pass: 90 becomes 0 and mask 3 (west, south)
     * becomes 9 (west, north). rotate(30) only stores 30 and repaints. A later rotate(30) reaches
     * 60, drops to -30 and applies one turn.
     */
    void rotate(int angle) {
        this.rotationAngle += angle;

        // every full quarter turn shifts the connection bits by one position
        int bits;
        for(bits = this.direction.getBits(); this.rotationAngle >= 45; bits = (bits & 1) << 3 | (bits & 14) >> 1) {
            this.rotationAngle -= 90;
        }

        // Negative turns shift the other way, so mask 9 becomes (8 >> 3) | (1 << 1) = 3.
        while(this.rotationAngle < -45) {
            this.rotationAngle += 90;
            bits = (bits & 8) >> 3 | (bits & 7) << 1;
        }

        // When the mask is unchanged the angle may still have moved, so the board repaints to show
        // the partial turn.
        if (bits != this.direction.getBits()) {
            Direction[] dirs = new Direction[17];

        for(int k = 0; k < 17; ++k) {
            dirs[k] = new Direction(k);
        }
            this.setDirection(dirs[bits]);
        } else {
            this.board.repaint();
        }

    }

    /**
     * True while a partial turn is pending.
     */
    boolean isRotating() {
        return this.rotationAngle != 0;
    }

    void setPulseOffset(int offset) {
        this.pulseOffset = offset;
        this.board.repaint();
    }

    void setHinted(boolean flag) {
        if (this.hinted == flag) {
            return;
        }

        this.hinted = flag;
        this.board.repaint();
    }

    void setHidden(boolean flag) {
        if (flag != this.hidden) {
            this.hidden = flag;
            this.board.repaint();
        }
    }

    boolean isLocked() {
        return this.locked;
    }

    boolean isFlowing() {
        return this.flowing;
    }

    /**
     * Only a real change starts a new thread running RepaintLoop for this cell, and this happens
     * both when flow turns on and when it turns off.
     */
    void setFlowing(boolean flag) {
        if (this.flowing == flag) {
            return;
        }
        this.flowing = flag;
        (new Thread(new RepaintLoop(this))).start();
        this.board.repaint();
    }

    public boolean supportsPointer() {
        return this.hasPointerEvents() && this.hasPointerMotionEvents();
    }

    void setSelected(boolean flag) {
        this.selected = flag;
        this.board.repaint();
    }

    protected void paint(Graphics graphics) {
        // The scroll shift follows the board only while the sum stays below maxOffset (300). Past
        // that it keeps its last value.
        if (this.board.scrollOffsetY + this.board.deltaI < this.maxOffset) {
            this.scrollShift = this.board.scrollOffsetY + this.board.deltaI;
        }

        // For example, scrollStart 2 gives originY = 28 - 39 * 2 = -50.
        this.originY = this.baseY - this.rowStep * this.board.scrollStart;
        drawFlag = false;
        // Tile choice is by identity with the shared constants: SIXTEEN draws NOTHING, ZERO draws
        // EMPTY, a locked cell draws LOCKED, and any other cell draws BACKGROUND.
        TileType tile = TileType.BACKGROUND;
        if (this.direction == Direction.SIXTEEN) {
            tile = TileType.NOTHING;
        } else if (this.direction == Direction.ZERO) {
            tile = TileType.EMPTY;
        } else if (this.locked) {
            tile = TileType.LOCKED;
        }

        // Each cell sits at col*39 across, shifted by the grid origin and
        // offsetX, and row*39 down, shifted by originY and the scroll.
        graphics.drawImage((Image)tileImages.get(Integer.toString(tile.getCode())), this.board.offsetX + this.col * this.cellWidth - this.offsetX, this.row * this.cellHeight + this.originY - this.scrollShift, Graphics.TOP | Graphics.LEFT);
        // Cells other than the ZERO and SIXTEEN constants draw the cable, using the select image
        // while flowing. A hidden cell skips only the cable, not its overlay.
        if (this.direction != Direction.ZERO && this.direction != Direction.SIXTEEN) {
            if (!this.hidden) {
                graphics.drawImage(this.flowing ? (Image)selectImages.get(Integer.toString(this.direction.getBits())) : (Image)cableImages.get(Integer.toString(this.direction.getBits())), this.board.offsetX + this.col * this.cellWidth - this.offsetX, this.row * this.cellHeight + this.originY - this.scrollShift, Graphics.TOP | Graphics.LEFT);
            }

            // A hint overlay takes precedence over the end-point overlay, which goes on cells with
            // exactly one open side.
            TileType overlay = null;
            if (this.hinted) {
                if (this.hintAlternate) {
                    overlay = TileType.HINT_ALT;
                } else {
                    overlay = TileType.HINT;
                }
            } else if (this.countConnections() == 1) {
                if (this.flowing) {
                    overlay = TileType.DEAD_END_FLOWING;
                } else {
                    overlay = TileType.DEAD_END;
                    // An unpowered end point restarts the counter, so the next powered blink
                    // begins on the flash image.
                    this.frameCounter = 0;
                }
            }

            if (overlay != null) {
                Image image = (Image)tileImages.get(Integer.toString(overlay.getCode()));
                // a powered end point blinks between two images
                if (!this.hinted && this.countConnections() == 1 && this.flowing) {
                    // Counter values 0 to 9 draw flashImage and 10 to 20 draw the overlay. At 21
                    // the counter drops to 0, and the increment leaves it at 1.
                    if (this.frameCounter < 10) {
                        image = flashImage;
                    } else if (this.frameCounter > 20) {
                        this.frameCounter = 0;
                    }

                    ++this.frameCounter;
                }

                graphics.drawImage(image, this.board.offsetX + this.col * this.cellWidth - this.offsetX, this.row * this.cellHeight + this.originY - this.scrollShift, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (this.selected) {
            graphics.drawImage(selectionImage, this.board.offsetX + this.col * this.cellWidth - this.offsetX, this.row * this.cellHeight + this.originY - this.scrollShift, Graphics.TOP | Graphics.LEFT);
        }

        // Painting a selected cell also sets three board flags: hint off, muted off and confirmed
        // on.
        if (this.selected) {
            this.board.showHint = false;
            this.board.muted = false;
            this.board.confirmed = true;
        }

    }
    
    /**
     * Static access to private state of a given cell.
     */
    static boolean isFlowingCell(CableCell cell) {
        return cell.flowing;
    }
    
    static MazeCanvas boardOf(CableCell cell) {
        return cell.board;
    }
}
