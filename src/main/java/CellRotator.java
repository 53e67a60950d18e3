final class CellRotator extends TickTimer {
	private CableCell cell;
	private int angle;
	private int step;
	private final MazeCanvas board;

	CellRotator(MazeCanvas aCanvas) {
		// Ticks every 20 ms.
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

		// Rotates 6 degrees per tick, so a quarter turn takes 15 ticks; a negative step turns the
		// other way.
		step = aStep * 6;

		super.start();
	}

	protected boolean onTick(final int count, final long adeltaTime) {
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
		// Once every cell is connected, reveals all cells. The outer loop steps rows using the
		// column bounds and the inner loop does the reverse, as the accessors are named.
		if (MazeCanvas.refreshLitCells(board)) {
		}
		MazeCanvas.getGame(board).countMove(cell);

		if (board.isComplete()) {
			for( int row = MazeCanvas.getMinCol( board ); row < MazeCanvas.getMaxCol(board);row++)
			{
				for( int col = MazeCanvas.getMinRow(board); col<MazeCanvas.getMaxRow(board);col++)
				{
					MazeCanvas.getCells(board)[row][col].setHidden(false);
				}
			}
			MazeCanvas.tapCell(board,cell);
		}
	}
}
