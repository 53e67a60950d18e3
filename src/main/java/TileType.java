/**
 * The ground and overlay tiles of a cell. The code keys the tile image that
 * CableCell.loadTileImage loads for it.
 */
public class TileType {
    private final int code;
    public static final TileType NOTHING = new TileType(0);
    public static final TileType EMPTY = new TileType(1);
    public static final TileType LOCKED = new TileType(2);
    public static final TileType BACKGROUND = new TileType(3);
    /** An end computer that is not joined to the server. */
    public static final TileType DEAD_END = new TileType(4);
    /** A lit end computer; CableCell blinks it with the flash image. */
    public static final TileType DEAD_END_FLOWING = new TileType(5);
    /** The hinted start cell, the server. */
    public static final TileType HINT = new TileType(6);
    public static final TileType HINT_ALT = new TileType(7);

    /**
     * Package-visible, so code outside the package gets only the constants above, one for each
     * code from 0 to 7.
     */
    TileType(int code) {
        this.code = code;
    }

    /**
     * Final, so a subclass cannot report a code other than the one it was built with.
     */
    public final int getCode() {
        return this.code;
    }
}
