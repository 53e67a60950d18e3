import java.util.TimerTask;

/**
 * Runs the owner's tick loop until onTick returns true, then calls onFinish once.
 */
final class TickTask extends TimerTask {
	private final TickTimer owner;
	TickTask(TickTimer owner) {
		this.owner = owner;
	}

	public final void run() {
		while (TickTimer.getRunning(owner)) {
			synchronized (owner) {
				long now = System.currentTimeMillis();
				// Accumulates the real time between passes, with the 1 ms wait included.
				TickTimer.addRunTime(owner, now - TickTimer.getLastTime(owner));
				TickTimer.setLastTime(owner, now);
				if (now < TickTimer.getDueTime(owner)) {
					// Not due yet: ticks come an interval apart, at the deadline kept in dueTime.
				} else if (!owner.onTick(TickTimer.nextTickCount(owner),
						TickTimer.getRunTime(owner))) {
					TickTimer.addDueTime(owner, TickTimer.getInterval(owner));
					if (TickTimer.getDueTime(owner) <= now)
						TickTimer.addDueTime(owner, TickTimer.getInterval(owner));
				} else {
					TickTimer.setRunning(owner, false);
					owner.onFinish();
				}
			}
			try {
				synchronized (this) {
					// The 1 ms wait yields between passes so the loop does not spin flat out.
					wait(1);
				}
			} catch (Exception ex) {
			}
		}
		// A stopped timer ends its thread; start makes a new one.
		synchronized (owner) {
			if (!TickTimer.getRunning(owner)) {
				owner.timer.cancel();
				owner.timer = null;
			}
		}
	}
}
