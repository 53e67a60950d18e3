import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode, in the tests' own JVM.
 */
final class Midlet {
	private Midlet() {
	}

	/** Ends a running NetworkHero through its EXIT, then starts a new one; returns at the splash. */
	static NetworkHero launch() throws Exception {
		// Ends the old MIDlet through its EXIT, so only one NetworkHero runs when the new one
		// starts.
		if (MIDletBridge.getCurrentMIDlet() instanceof NetworkHero) {
			NetworkHero old = (NetworkHero) MIDletBridge.getCurrentMIDlet();
			run(old, () -> old.navigate(14));
		}
		// The system class loader gives the MIDlet the tests' own classes, so the NetworkHero
		// casts work.
		Headless.main(new String[] {"--usesystemclassloader", "--device",
				"org/microemu/device/large/device.xml", "--rms", "memory", "NetworkHero"});
		return (NetworkHero) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts a new NetworkHero and waits past the splash screen for the main menu. */
	static NetworkHero atMenu() throws Exception {
		NetworkHero hero = launch();
		// The state is checked too, because the difficulty list (state 10) shows the same
		// mainMenu.
		waitUntil("the main menu", () -> hero.display.getCurrent() == hero.mainMenu && hero.state == 1);
		return hero;
	}

	/**
	 * Does on the display thread what a key press would do there, waits for it and rethrows what
	 * it threw, so no paint races the test.
	 */
	static void run(NetworkHero hero, Runnable action) throws Exception {
		serially(hero, action);
		// Screen changes that the action asked for are queued behind it; this lets them happen,
		// unless the action ended the MIDlet and with it the display thread.
		if (MIDletBridge.getCurrentMIDlet() == hero)
			serially(hero, () -> {
			});
	}

	private static void serially(NetworkHero hero, Runnable action) throws Exception {
		// The array carries the throwable out of the lambda to the test thread.
		Throwable[] thrown = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		hero.display.callSerially(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				thrown[0] = t;
			} finally {
				done.countDown();
			}
		});
		// Fails after 10 seconds rather than hanging when the display thread never runs the
		// action.
		assertTrue("the display thread ran the action", done.await(10, TimeUnit.SECONDS));
		// Rethrows assertion errors from the display thread, so they fail the test.
		if (thrown[0] instanceof Exception)
			throw (Exception) thrown[0];
		if (thrown[0] != null)
			throw (Error) thrown[0];
	}

	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
