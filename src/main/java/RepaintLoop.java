/**
 * Repaints the owner cell's board while the cell is flowing, waiting 100 ms between repaints on
 * pointer devices and 1 ms otherwise.
 */
final class RepaintLoop implements Runnable {
	private final CableCell owner;

	RepaintLoop(CableCell aCell) {
		owner = aCell;
	}

	public void run() {
		while (CableCell.isFlowingCell(owner)) {
			CableCell.boardOf(owner).repaint();
			try {
				synchronized (this) {
					if(owner.supportsPointer())
					{
						wait(100);
					}
					else
					{
						wait(1);
					}
				}
			} catch (Exception exception) {
			}
		}
	}
}
