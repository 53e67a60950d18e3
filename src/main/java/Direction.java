/**
 * Immutable int mask naming a cell's cable connections, with shared constants for every value from
 * 0 to 16. The package-private constructor lets cells build fresh instances, as addDirection and
 * rotate do, so equal masks can be different objects. getBits compares them by value, while the
 * constants allow identity checks against the same shared instance.
 */
public class Direction {
    /**
     * The low four bits are connection flags (1 west, 2 south, 4 east, 8 north). The value 16
     * means no cell.
     */
    public final int bits;
    public static final Direction ZERO = new Direction(0);
    public static final Direction ONE = new Direction(1);
    public static final Direction TWO = new Direction(2);
    public static final Direction THREE = new Direction(3);
    public static final Direction FOUR = new Direction(4);
    public static final Direction FIVE = new Direction(5);
    public static final Direction SIX = new Direction(6);
    public static final Direction SEVEN = new Direction(7);
    public static final Direction EIGHT = new Direction(8);
    public static final Direction NINE = new Direction(9);
    public static final Direction TEN = new Direction(10);
    public static final Direction ELEVEN = new Direction(11);
    public static final Direction TWELVE = new Direction(12);
    public static final Direction THIRTEEN = new Direction(13);
    public static final Direction FOURTEEN = new Direction(14);
    public static final Direction FIFTEEN = new Direction(15);
    public static final Direction SIXTEEN = new Direction(16);

    Direction(int bits) {
        this.bits = bits;
    }

    public final int getBits() {
        return this.bits;
    }
}
