/*
 * Drives one running NetworkHero through its main menu and checks the splash delay, the item
 * labels, wrapping and dragging of the selection, the Help and About screens, the sound item, what
 * the settings store keeps and what exit saves. All tests share the static hero, and each test
 * that moves the selection sets it back to 0, because choose counts its DOWN presses from the
 * first item. Every key or pointer event goes through Midlet.run, so it runs on the display thread
 * just as a device event would.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	/**
	 * Kept across tests so the MIDlet is launched once; the exit test sets it to null to force a
	 * new launch.
	 */
	static NetworkHero hero;

	@Before
	public void atMainMenu() throws Exception {
		// Launches only when no earlier test left a MIDlet running, so most tests start with the
		// menu already showing.
		if (hero == null)
			hero = Midlet.atMenu();
	}

	/** Presses DOWN from the first item until index, then FIRE, as the device sends them. */
	private static void choose(int index) throws Exception {
		MenuScreen menu = hero.mainMenu;
		// Fails early if an earlier test left another item selected, since the DOWN count would
		// then pick the wrong item.
		assertEquals(0, menu.getSelectedIndex());
		for (int i = 0; i < index; i++)
			Midlet.run(hero, () -> menu.keyPressed(menu.getKeyCode(Canvas.DOWN)));
		Midlet.run(hero, () -> menu.keyPressed(menu.getKeyCode(Canvas.FIRE)));
	}

	private static String[] items() {
		// The items array may be longer than the items shown, so only the first getItemCount
		// entries are compared.
		return Arrays.copyOf(hero.mainMenu.items, hero.mainMenu.getItemCount());
	}

	@Test
	public void startShowsTheSplashThenTheMainMenu() throws Exception {
		long started = System.currentTimeMillis();
		hero = Midlet.launch();
		assertTrue(hero.display.getCurrent() instanceof SplashCanvas);
		Midlet.waitUntil("the main menu", () -> hero.display.getCurrent() == hero.mainMenu);
		// The splash must stay up for at least 3900 ms before the menu replaces it.
		assertTrue(System.currentTimeMillis() - started >= 3900);
		assertEquals(1, hero.state);
		String sound = hero.settings.soundOff ? "SOUND OFF" : "SOUND ON";
		assertArrayEquals(new String[] {"NEW GAME", sound, "HELP", "ABOUT US", "EXIT"}, items());
		assertEquals(0, hero.mainMenu.getSelectedIndex());
	}

	@Test
	public void menuSelectionWrapsAtBothEnds() throws Exception {
		MenuScreen menu = hero.mainMenu;
		Midlet.run(hero, () -> menu.keyPressed(menu.getKeyCode(Canvas.UP)));
		// Five items, so UP from index 0 wraps to index 4.
		assertEquals(4, menu.getSelectedIndex());
		Midlet.run(hero, () -> menu.keyPressed(menu.getKeyCode(Canvas.DOWN)));
		assertEquals(0, menu.getSelectedIndex());
		// A drag moves the selection once each 50 pixels, however many events it sends, and its
		// release chooses nothing.
		int[] moved = new int[1];
		Midlet.run(hero, () -> {
			menu.pointerPressed(120, 250);
			menu.pointerDragged(120, 190);
			menu.pointerDragged(120, 180);
			menu.pointerReleased(120, 180);
			moved[0] = menu.getSelectedIndex();
			// Puts the selection back inside the same display-thread call, before any later event
			// can see the moved index.
			menu.setSelectedIndex(0, true);
		});
		// The drag goes from y 250 to 180, 70 pixels, which makes one 50-pixel step with 20 pixels
		// left over, so the selection moves from 0 to 1.
		assertEquals(1, moved[0]);
		// State 1 is still the menu, so the release chose nothing.
		assertEquals(1, hero.state);
	}

	@Test
	public void savingTheOptionsKeepsTheStoredScoreWhileSavingAllWritesIt() throws Exception {
		SettingsStore settings = hero.settings;
		settings.highScore = 0;
		// Stores a score of 0 first, so the later loads can tell which save wrote the 7.
		settings.saveAll();
		settings.highScore = 7;
		settings.saveOptions();
		SettingsStore stored = new SettingsStore();
		stored.load();
		assertEquals(0, stored.highScore);
		settings.saveAll();
		stored.load();
		assertEquals(7, stored.highScore);
	}

	@Test
	public void helpWrapsTheHelpTextScrollsAndGoesBack() throws Exception {
		choose(2);
		TextCanvas text = hero.textScreen;
		assertSame(text, hero.display.getCurrent());
		assertEquals(12, hero.state);
		// Every word of the Help section is there, in order, over more lines than one screen holds.
		String[] lines = Arrays.copyOf(text.lines, text.lineCount);
		String help = new TextLoader("/Game.txt").load("Help");
		// Compares after folding every run of whitespace into one space, so only the words and
		// their order count, not where the lines break.
		assertEquals(help.replaceAll("\\s+", " "), String.join(" ", lines).replaceAll("\\s+", " ").trim());
		// More than eight lines means the text cannot fit the screen's eight rows, so the scroll
		// checks below have room to move.
		assertTrue(Arrays.toString(lines), lines.length > 8 && help.indexOf('\n') > 0);
		for (String line : lines)
			assertTrue(line, FontRenderer.textWidth(line.trim(), text.textSize) <= 200);

		// The left soft key has no command here and sends none.
		List<Command> sent = new ArrayList<>();
		Midlet.run(hero, () -> {
			text.setCommandListener((c, d) -> sent.add(c));
			text.keyPressed(-6);
			// Puts the MIDlet back as the listener, so the -7 press below still reaches it.
			text.setCommandListener(hero);
		});
		assertEquals(Arrays.asList(), sent);

		// lastVisibleLine is set only by a paint, so scrolling is tested only once the screen has
		// drawn.
		Midlet.waitUntil("the text screen's first paint", () -> text.lastVisibleLine > 0);
		Midlet.run(hero, () -> text.keyPressed(text.getKeyCode(Canvas.DOWN)));
		assertEquals(1, text.firstLine);
		Midlet.run(hero, () -> text.keyPressed(text.getKeyCode(Canvas.UP)));
		assertEquals(0, text.firstLine);
		// Scrolling stops once the last line shows in the eight rows.
		for (int i = 0; i < lines.length; i++)
			Midlet.run(hero, () -> text.keyPressed(text.getKeyCode(Canvas.DOWN)));
		assertEquals(lines.length - 8, text.firstLine);

		Midlet.run(hero, () -> text.keyPressed(-7));
		assertSame(hero.mainMenu, hero.display.getCurrent());
		// Back from Help leaves the selection on Help, index 2.
		assertEquals(2, hero.mainMenu.getSelectedIndex());
		Midlet.run(hero, () -> hero.mainMenu.setSelectedIndex(0, true));
	}

	@Test
	public void aboutShowsTheAboutScreenAndGoesBack() throws Exception {
		choose(3);
		assertSame(hero.textScreen, hero.display.getCurrent());
		assertEquals(13, hero.state);
		assertEquals("About", hero.textScreen.title);

		Midlet.run(hero, () -> hero.textScreen.keyPressed(-7));
		assertSame(hero.mainMenu, hero.display.getCurrent());
		assertEquals(1, hero.state);
		assertEquals(3, hero.mainMenu.getSelectedIndex());
		Midlet.run(hero, () -> hero.mainMenu.setSelectedIndex(0, true));
	}

	@Test
	public void soundFlipsTheItemAndTheStoredSetting() throws Exception {
		boolean wasOff = hero.settings.soundOff;
		choose(1);
		assertEquals(!wasOff, hero.settings.soundOff);
		assertEquals(wasOff ? "SOUND ON" : "SOUND OFF", items()[1]);
		assertEquals(1, hero.mainMenu.getSelectedIndex());
		SettingsStore stored = new SettingsStore();
		stored.load();
		assertEquals(!wasOff, stored.soundOff);
		Midlet.run(hero, () -> hero.mainMenu.setSelectedIndex(0, true));
	}

	@Test
	public void exitSavesTheSettingsAsDirtyAndEndsTheMidlet() throws Exception {
		// Stores dirty as false first, so a stored true can only come from the exit.
		hero.settings.dirty = false;
		hero.settings.saveAll();
		choose(4);
		// After EXIT the emulator no longer reports this NetworkHero as its current MIDlet.
		assertNotSame(hero, MIDletBridge.getCurrentMIDlet());
		SettingsStore stored = new SettingsStore();
		stored.load();
		assertTrue(stored.dirty);
		// The display thread has ended, so the next test's setup must launch a fresh MIDlet.
		hero = null;
	}
}
