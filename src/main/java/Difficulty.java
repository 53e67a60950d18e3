/**
 * Fixed presets, with id 0..4 matching the difficulty list order.
 */
public class Difficulty {
	public int speed;
	public int spawnRate;
    public int hintCount;
    public boolean aggressive;
	public int bonus;
	public String name;
	public int id;


	private Difficulty(String name, int number, int speed, int spawnRate, int hintCount, boolean aggressive, int bonus) {
		this.name = name;
		this.id = number;
		this.speed = speed;
		this.spawnRate = spawnRate;
        this.hintCount = hintCount;
        this.aggressive = aggressive;
		this.bonus = bonus;
	}
	
	public static final Difficulty NOVICE = new Difficulty("novice", 0, 4, 5, 2, false, 9);
	public static final Difficulty NORMAL = new Difficulty("normal", 1, 6, 5, 2, false, 9);
	public static final Difficulty EXPERT = new Difficulty("expert", 2, 6, 9, 2, false, 9);
	public static final Difficulty MASTER = new Difficulty("master", 3, 6, 9, 3, true, 9);	
	/**
	 * INSANE differs from MASTER only in bonus, 3 instead of 9.
	 */
	public static final Difficulty INSANE = new Difficulty("insane", 4, 6, 9, 3, true, 3);
}
