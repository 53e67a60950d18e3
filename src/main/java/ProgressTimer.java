/**
 * Animates a cell's pulse offset in steps of 4 up to twice board.cellWidth, then resets it to 0.
 * start is ignored while the timer runs.
 */
final class ProgressTimer extends TickTimer {
	private CableCell cell;
	private int step;
	private final MazeCanvas board;
	ProgressTimer(MazeCanvas board) {
		super(20);
		this.board = board;
	}

	public void start(CableCell cell) {
		if (isRunning())
			return;
		reset();
		this.cell = cell;
		step = 0;
		super.start();
	}

	protected boolean onTick(int count, long elapsed) { 
		cell.setPulseOffset(step);
		step += 4;
		return step >= 2 * board.cellWidth;
	}

	protected void onFinish() {
		cell.setPulseOffset(0);
	}

}
