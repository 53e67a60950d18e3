/*
 * Base for timers whose subclasses supply onTick and may override the empty onFinish hook. start
 * sets running; on the first start only, it also creates a java.util.Timer that runs a TickTask
 * every millisecond. The tick count, running flag and due, last and run times are reached from
 * outside through static accessors, each taking the timer as its argument. pause adds the time
 * elapsed to runTime. reset pauses and then zeros the count and the run time.
 */
import java.util.Timer;
import java.util.TimerTask;

abstract class TickTimer
{
	Timer timer;

	TimerTask task;

	private int tickCount;

	private volatile boolean running;

	private long dueTime;

	private long interval = 0l;

	private long runTime;

	private long lastTime;

	/**
	 * start schedules a task every 1 ms on a Timer, made anew once the last one has stopped, and
	 * the interval is only read through getInterval.
	 */
	public TickTimer(long interval) {
		super();
		this.interval = interval;
		running = false;
		runTime = 0;
	}

	public synchronized void start() {
		if (running)
			return;

		running = true;

		// lastTime and dueTime restart from now, so time spent paused never adds to runTime.
		long n = System.currentTimeMillis();
		lastTime = n;
		dueTime = n;
		// The Timer is created only on the first start. Later starts reuse its 1 ms schedule and
		// only set running back on.
		if (timer == null) {
			timer = new Timer();
			task = new TickTask( this );
			timer.schedule( task, 0, 1 );
		}
	}

	/**
	 * Adds the time since lastTime to runTime; doing nothing when already paused avoids
	 * counting the same gap twice.
	 */
	public synchronized void pause() {
		if (running) {
			running = false;
			long t = System.currentTimeMillis();
			runTime += t - lastTime;
			lastTime = t;
		}
	}

	public synchronized final void reset()
	{
		// pause folds the current stretch into runTime before it is cleared and leaves running
		// false, so start must be called again.
		pause();
		tickCount = 0;
		runTime = 0;
	}

	public final boolean isRunning()
	{
		return running;
	}

	protected abstract boolean onTick(int tickCount,long elapsed);

	protected void onFinish() {
	}
	
	 static boolean getRunning(TickTimer aTickTimer)
	    {
	        return aTickTimer.running;
	    }
	  
	    static long addRunTime(TickTimer aTickTimer, long aParam)
	    {
	        return aTickTimer.runTime += aParam;
	    }
	  
	    static long getLastTime(TickTimer aTickTimer)
	    {
	        return aTickTimer.lastTime;
	    }
	  
	    static long setLastTime(TickTimer aTickTimer, long aValue)
	    {
	        return aTickTimer.lastTime = aValue;
	    }
	   
	    static int nextTickCount(TickTimer aTickTimer)
	    {
	        // Returns the count before incrementing it, so the first call after reset returns 0.
	        return aTickTimer.tickCount++;
	    }
	  
	    static long getRunTime(TickTimer aTickTimer)
	    {
	        return aTickTimer.runTime;
	    }
	  
	    static long addDueTime(TickTimer aTickTimer, long aParam)
	    {
	        return aTickTimer.dueTime += aParam;
	    }
	  
	    static long getInterval(TickTimer aTickTimer)
	    {
	        return aTickTimer.interval;
	    }
	  
	    static long getDueTime(TickTimer aTickTimer)
	    {
	        return aTickTimer.dueTime;
	    }
	  
	    static boolean setRunning(TickTimer aTickTimer, boolean aRunning)
	    {
	        return aTickTimer.running = aRunning;
	    }
}
