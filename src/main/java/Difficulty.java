/**
 * Fixed presets, with id 0..4 matching the difficulty list order. width and height size the play
 * area on a portrait screen; a landscape one swaps them.
 */
public class Difficulty {
	public int width;
	public int height;
    public int branching;
    public boolean wrap;
	public int hideLinkCount;
	public String name;
	public int id;


	private Difficulty(String name, int number, int width, int height, int branching, boolean wrap, int hideLinkCount) {
		this.name = name;
		this.id = number;
		this.width = width;
		this.height = height;
        this.branching = branching;
        this.wrap = wrap;
		this.hideLinkCount = hideLinkCount;
	}
	
	public static final Difficulty NOVICE = new Difficulty("novice", 0, 4, 5, 2, false, 9);
	public static final Difficulty NORMAL = new Difficulty("normal", 1, 6, 5, 2, false, 9);
	public static final Difficulty EXPERT = new Difficulty("expert", 2, 6, 9, 2, false, 9);
	public static final Difficulty MASTER = new Difficulty("master", 3, 6, 9, 3, true, 9);	
	/**
	 * INSANE differs from MASTER only in hideLinkCount, 3 instead of 9.
	 */
	public static final Difficulty INSANE = new Difficulty("insane", 4, 6, 9, 3, true, 3);
}
