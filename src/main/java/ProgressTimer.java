/**
 * Animates a cell's pulse offset and stops on its own.
 */
final class ProgressTimer extends TickTimer {
	private CableCell menu;
	private int step;
	private final MazeCanvas level;
	ProgressTimer(MazeCanvas level) {
		super(20);
		this.level = level;
	}

	/**
	 * A start while already running is ignored, so the current animation is not restarted.
	 */
	public void start(CableCell menu) {
		if (isRunning())
			return;
		reset();
		this.menu = menu;
		step = 0;
		super.start();
	}

	protected boolean onTick(int count, long elapsed) { 
		menu.setPulseOffset(step);
		step += 4;
		// Steps of 4 until 2*cellWidth. A width of 32 gives 16 ticks.
		return step >= 2 * level.cellWidth;
	}

	protected void onFinish() {
		menu.setPulseOffset(0);
	}

}
