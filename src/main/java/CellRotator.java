/**
 * Turns one cell a quarter turn in timed steps. startRotate is ignored while a turn is running;
 * otherwise it resets the timer, stores the cell and a per-tick step, and starts ticking. Each
 * tick rotates the cell and adds the step to angle until the angle's magnitude reaches 90.
 * onFinish then refreshes lit cells and counts the move, and on a complete board it unhides every
 * cell.
 */
final class CellRotator extends TickTimer {
	private CableCell cell;
	private int angle;
	private int step;
	private final MazeCanvas board;

	CellRotator(MazeCanvas aCanvas) {
		super(20);
		board = aCanvas;
		angle = 0;
		step = 0;
	}

	public void startRotate(final CableCell aCell, final int aStep) {
		if (isRunning()) {
			return;
		}

		reset();

		cell = aCell;
		angle = 0;

		// With aStep 1 each tick turns the cell by 6, so 15 ticks reach 90. With aStep -1 it turns
		// the other way.
		step = aStep * 6;

		super.start();
	}

	protected boolean onTick(final int count, final long elapsed) {
		cell.rotate(step);

		angle += step;
		if (count == 0) {
			MazeCanvas.refreshLitCells(board);
		}
		// finished once a quarter turn is done
		return Math.abs(angle) >= 90;
	}

	protected void onFinish() {
		if (cell.isRotating()) {
			throw new RuntimeException("Cell rotate finished wrong");
		}
		// Once every cell is connected, reveals all cells.
		if (MazeCanvas.refreshLitCells(board)) {
		}
		MazeCanvas.getGame(board).countMove(cell);

		if (board.isComplete()) {
			for( int col = MazeCanvas.getMinCol( board ); col < MazeCanvas.getMaxCol(board);col++)
			{
				for( int row = MazeCanvas.getMinRow(board); row<MazeCanvas.getMaxRow(board);row++)
				{
					MazeCanvas.getCells(board)[col][row].setHidden(false);
				}
			}
			MazeCanvas.tapCell(board,cell);
		}
	}
}
