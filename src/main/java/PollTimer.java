/**
 * Keeps a TickTimer built with 5 running: onTick always returns false.
 */
final class PollTimer extends TickTimer {
	private final NetworkHero game;
	PollTimer(NetworkHero game) {
		super(5);
		this.game = game;
	}
	protected boolean onTick(int tickCount, long elapsed) {
		return false;
	}

}
