/*
 * Plays generated levels in one running NetworkHero and checks the play area's place in the 6x9
 * grid, key and tap movement of the selection, the animated quarter turn that FIRE makes, the lit
 * cells, winning, reset and back. Private MazeCanvas fields are read by reflection, and the
 * private selectCell method is called the same way. solve backtracks over the turns of the cells
 * in the play area until the level is won, and winByFire then undoes one turn so that a real FIRE
 * press makes the winning move. joinedToServer walks the links apart from the game so that its
 * result can be set against the cells the game lights. newGame gets back to the difficulty list
 * from the menu or from play, so the tests do not depend on the order they run in.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	static NetworkHero hero;
	/**
	 * Each side is paired with its opposite by the opposite method below: ONE with FOUR and TWO
	 * with EIGHT.
	 */
	static final Direction[] SIDES = {Direction.ONE, Direction.TWO, Direction.FOUR, Direction.EIGHT};

	@BeforeClass
	public static void atMainMenu() throws Exception {
		hero = Midlet.atMenu();
	}

	/** From the main menu, the difficulty list or play, picks the difficulty at index as a player would. */
	static MazeCanvas newGame(int index) throws Exception {
		MenuScreen menu = hero.mainMenu;
		if (hero.display.getCurrent() instanceof MazeCanvas) {
			MazeCanvas playing = (MazeCanvas) hero.display.getCurrent();
			// -7 during play goes back to the difficulty list, as the last test checks.
			Midlet.run(hero, () -> playing.keyPressed(-7));
		}
		if (hero.state == 1)
			Midlet.run(hero, () -> menu.keyPressed(menu.getKeyCode(Canvas.FIRE)));
		// State 10 is the difficulty list, which is shown in the same MenuScreen as the main menu.
		Midlet.waitUntil("the difficulty list", () -> hero.state == 10 && hero.display.getCurrent() == menu);
		Midlet.run(hero, () -> menu.setSelectedIndex(index, true));
		Midlet.run(hero, () -> menu.keyPressed(menu.getKeyCode(Canvas.FIRE)));
		assertTrue(hero.display.getCurrent() instanceof MazeCanvas);
		return (MazeCanvas) hero.display.getCurrent();
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the owner's own class, so the named field must be
		// declared in MazeCanvas itself.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static CableCell selected(MazeCanvas board) throws Exception {
		return (CableCell) field(board, "_cellSelected");
	}

	static CableCell[] area(MazeCanvas board) {
		// Sized as the play area's width times its height, and filled row by row from the
		// [col][row] cell array.
		CableCell[] area = new CableCell[(MazeCanvas.getMaxCol(board) - MazeCanvas.getMinCol(board))
				* (MazeCanvas.getMaxRow(board) - MazeCanvas.getMinRow(board))];
		int n = 0;
		for (int row = MazeCanvas.getMinRow(board); row < MazeCanvas.getMaxRow(board); row++)
			for (int col = MazeCanvas.getMinCol(board); col < MazeCanvas.getMaxCol(board); col++)
				area[n++] = MazeCanvas.getCells(board)[col][row];
		return area;
	}

	static int quarterTurn(int bits) {
		// Moves bit 1 up to bit 8 and shifts bits 2, 4 and 8 down by one place; for example, 3
		// becomes 9 and 9 becomes 12.
		return (bits & 1) << 3 | (bits & 14) >> 1;
	}

	static Direction opposite(Direction side) {
		return side == Direction.ONE ? Direction.FOUR : side == Direction.FOUR ? Direction.ONE
				: side == Direction.TWO ? Direction.EIGHT : Direction.TWO;
	}

	static boolean turnable(CableCell cell) {
		int bits = cell.getDirection().getBits();
		// Patterns 0 and 15 are left the same by quarterTurn, so a turn on them changes nothing;
		// pattern 16 is left out as well.
		return bits != 0 && bits != 15 && bits != 16;
	}

	/** The cells that the links join to the server, found apart from the game's own walk. */
	static boolean[][] joinedToServer(CableCell server) {
		// Indexed [col][row] over the whole 6-column, 9-row grid.
		boolean[][] joined = new boolean[6][9];
		ArrayDeque<CableCell> todo = new ArrayDeque<>();
		todo.add(server);
		joined[server.getCol()][server.getRow()] = true;
		while (!todo.isEmpty()) {
			CableCell cell = todo.poll();
			for (Direction side : SIDES) {
				CableCell next = cell.nextCell(side);
				// A link counts only when both cells point at each other, and each cell is queued
				// at most once.
				if (next != null && cell.hasDirection(side) && next.hasDirection(opposite(side))
						&& !joined[next.getCol()][next.getRow()]) {
					joined[next.getCol()][next.getRow()] = true;
					todo.add(next);
				}
			}
		}
		return joined;
	}

	static boolean[][] lit(MazeCanvas board) {
		boolean[][] lit = new boolean[6][9];
		for (int col = 0; col < 6; col++)
			for (int row = 0; row < 9; row++)
				lit[col][row] = MazeCanvas.getCells(board)[col][row].isFlowing();
		return lit;
	}

	/**
	 * Searches the four turns of each playable cell, in order, for a layout in which linked cells
	 * face each other and nothing points off the area, until the puzzle is complete.
	 */
	static boolean solve(MazeCanvas board, CableCell[] area, int k) {
		if (k == area.length) {
			// The lit cells are worked out again before asking whether every computer is lit.
			MazeCanvas.refreshLitCells(board);
			return board.isComplete();
		}
		CableCell cell = area[k];
		// Indexed by the bit pattern, with 17 slots so that 16 fits, to skip turns that repeat a
		// layout already tried; for example, 5 turns to 10 and then back to 5, so only two of its
		// four turns are searched.
		boolean[] tried = new boolean[17];
		// On a failed search the cell gets four 90-degree turns, a full circle, before control
		// goes back to the earlier cell.
		for (int turn = 0; turn < 4; turn++, cell.rotate(90)) {
			int bits = cell.getDirection().getBits();
			if (tried[bits])
				continue;
			tried[bits] = true;
			// fits checks only against cells placed earlier in the list, which cuts a branch as
			// soon as two neighbours disagree.
			if (fits(cell, Arrays.asList(area).subList(0, k)) && solve(board, area, k + 1))
				return true;
		}
		return false;
	}

	static boolean fits(CableCell cell, List<CableCell> placed) {
		for (Direction side : SIDES) {
			CableCell next = cell.nextCell(side);
			boolean linked = cell.hasDirection(side);
			// A link from a cell that has no neighbour on that side rules the turn out.
			if (linked && next == null)
				return false;
			if (next != null && placed.contains(next)
					&& linked != next.hasDirection(opposite(side)))
				return false;
		}
		return true;
	}

	/** Solves the level, leaves one cell a turn short, selects it and makes that turn with FIRE. */
	static CableCell winByFire(MazeCanvas board) throws Exception {
		CableCell[] last = new CableCell[1];
		Midlet.run(hero, () -> {
			assertTrue(solve(board, area(board), 0));
			for (CableCell cell : area(board)) {
				if (!turnable(cell))
					continue;
				// Turns each turnable cell back by a quarter and keeps the first one whose loss
				// breaks the win; the others are turned forward again.
				cell.rotate(-90);
				MazeCanvas.refreshLitCells(board);
				if (!board.isComplete()) {
					last[0] = cell;
					break;
				}
				cell.rotate(90);
			}
			try {
				Method select = MazeCanvas.class.getDeclaredMethod("selectCell", CableCell.class);
				select.setAccessible(true);
				// Selects the cell as the game would, so the FIRE press below acts on it.
				select.invoke(board, last[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Midlet.run(hero, () -> board.keyPressed(board.getKeyCode(Canvas.FIRE)));
		// The rotation counts its turn on the timer thread, and the paint may show the win first.
		Midlet.waitUntil("the win and its counted turn", () -> board.solutionFound && hero.changeCount > 0);
		return last[0];
	}

	@Test
	public void newGameAtEachDifficultyGeneratesAndShowsALevelInsideTheGrid() throws Exception {
		Difficulty[] difficulties = {Difficulty.NOVICE, Difficulty.NORMAL, Difficulty.EXPERT,
				Difficulty.MASTER, Difficulty.INSANE};
		for (int i = 0; i < difficulties.length; i++) {
			MazeCanvas board = newGame(i);
			assertSame(difficulties[i], hero.difficulty);
			// On the portrait 6x9 grid the area is width columns wide and height rows high.
			int[] area = {MazeCanvas.getMinCol(board), MazeCanvas.getMaxCol(board),
					MazeCanvas.getMinRow(board), MazeCanvas.getMaxRow(board)};
			int cols = difficulties[i].width, rows = difficulties[i].height;
			// The area is centred in the grid; for example, a width of 4 gives columns (6 - 4) / 2
			// = 1 up to 5.
			assertArrayEquals(new int[] {(6 - cols) / 2, (6 - cols) / 2 + cols, (9 - rows) / 2,
					(9 - rows) / 2 + rows}, area);
			int linked = 0;
			for (CableCell cell : area(board))
				linked += cell.countConnections() > 0 ? 1 : 0;
			assertTrue("cells carved: " + linked, linked > 1);
			Image screen = Image.createImage(240, 320);
			// Paints the new level into an offscreen 240x320 image, and fails if painting throws.
			Midlet.run(hero, () -> board.paint(screen.getGraphics()));
		}
	}

	@Test
	public void keysMoveTheSelectionAndFireTurnsTheCable() throws Exception {
		MazeCanvas board = newGame(1);
		CableCell start = selected(board);
		int col = start.getCol(), row = start.getRow();
		int up = board.getKeyCode(Canvas.UP), down = board.getKeyCode(Canvas.DOWN);
		int left = board.getKeyCode(Canvas.LEFT), right = board.getKeyCode(Canvas.RIGHT);
		CableCell[][] cells = MazeCanvas.getCells(board);

		Midlet.run(hero, () -> board.keyPressed(right));
		// Moving right past column 5 would wrap to column 0, as the % 6 allows.
		assertSame(cells[(col + 1) % 6][row], selected(board));
		Midlet.run(hero, () -> board.keyPressed(down));
		assertSame(cells[(col + 1) % 6][(row + 1) % 9], selected(board));
		// The number keys 4 and 2 move as LEFT and UP do.
		Midlet.run(hero, () -> board.keyPressed(Canvas.KEY_NUM4));
		Midlet.run(hero, () -> board.keyPressed(Canvas.KEY_NUM2));
		assertSame(start, selected(board));
		// Past the left and the top edge the selection wraps to the last column and row.
		for (int i = 0; i <= col; i++)
			Midlet.run(hero, () -> board.keyPressed(left));
		assertSame(cells[5][row], selected(board));
		for (int i = 0; i <= row; i++)
			Midlet.run(hero, () -> board.keyPressed(up));
		assertSame(cells[5][8], selected(board));
		// The view follows the selection below the seventh row and back.
		assertEquals(2, board.scrollStart);
		Midlet.run(hero, () -> board.keyPressed(down));
		assertSame(cells[5][0], selected(board));
		assertEquals(0, board.scrollStart);

		// FIRE turns the server (or, if a turn leaves it as it is, a cell to its right); the lit
		// cells follow the new links.
		for (int i = 0; i <= col; i++)
			Midlet.run(hero, () -> board.keyPressed(right));
		for (int i = 0; i < row; i++)
			Midlet.run(hero, () -> board.keyPressed(down));
		assertSame(start, selected(board));
		// At most 54 presses, one for each cell of the grid, to reach a cell that a turn changes.
		for (int i = 0; i < 54 && !turnable(selected(board)); i++)
			Midlet.run(hero, () -> board.keyPressed(right));
		CableCell cell = selected(board);
		// The pattern the cell should have after one quarter turn.
		int turned = quarterTurn(cell.getDirection().getBits());
		long began = System.currentTimeMillis();
		Midlet.run(hero, () -> board.keyPressed(board.getKeyCode(Canvas.FIRE)));
		Midlet.waitUntil("the quarter turn", () -> !cell.isRotating() && cell.getDirection().getBits() == turned);
		// Fifteen ticks of 6 degrees, 20 ms apart; then the turn's timer thread ends.
		assertTrue(System.currentTimeMillis() - began >= 280);
		TickTimer rotator = (TickTimer) field(board, "rotator");
		// The timer field is cleared once the turn ends.
		Midlet.waitUntil("the turn's timer to stop", () -> rotator.timer == null);
		CableCell server = (CableCell) field(board, "_cellStart");
		Midlet.waitUntil("the lit cells to follow the links",
				() -> Arrays.deepEquals(joinedToServer(server), lit(board)));

		// A tap on a cell selects it and turns it on the next paint.
		CableCell tapped = null;
		for (CableCell candidate : area(board))
			if (turnable(candidate) && candidate != cell && candidate.getRow() < 7)
				tapped = candidate;
		CableCell target = tapped;
		// The tap lands in the middle of the cell, 39 pixels per cell from an origin of (4, 30);
		// for example, column 2, row 3 gives (101, 166).
		int x = 4 + target.getCol() * 39 + 19, y = 30 + target.getRow() * 39 + 19;
		int tappedTurn = quarterTurn(target.getDirection().getBits());
		Midlet.run(hero, () -> {
			board.pointerPressed(x, y);
			board.pointerReleased(x, y);
		});
		assertSame(target, selected(board));
		Midlet.waitUntil("the tapped cell's turn", () -> !target.isRotating()
				&& target.getDirection().getBits() == tappedTurn);
		// A tap on the header above the grid selects and turns nothing.
		Midlet.run(hero, () -> {
			board.pointerPressed(x, 10);
			board.pointerReleased(x, 10);
			// A tap at y 10 lies above the grid origin at 30 and leaves forTouch false.
			assertFalse(board.forTouch);
		});
		assertSame(target, selected(board));
	}

	@Test
	public void fireOnACellWithoutLinksTurnsNothing() throws Exception {
		MazeCanvas board = newGame(0);
		CableCell start = selected(board);
		for (int i = 0; i < start.getCol(); i++)
			Midlet.run(hero, () -> board.keyPressed(board.getKeyCode(Canvas.LEFT)));
		for (int i = 0; i < start.getRow(); i++)
			Midlet.run(hero, () -> board.keyPressed(board.getKeyCode(Canvas.UP)));
		CableCell corner = MazeCanvas.getCells(board)[0][0];
		assertSame(corner, selected(board));
		Midlet.run(hero, () -> board.keyPressed(board.getKeyCode(Canvas.FIRE)));
		// Gives a turn time to start before the checks, since a real turn would run on the timer
		// thread.
		Thread.sleep(200);
		assertEquals(0, corner.getDirection().getBits());
		assertFalse(corner.isRotating());
		// No turn was made, so no change was counted.
		assertEquals(0, hero.changeCount);
	}

	@Test
	public void lightingEveryComputerWinsAndStopsTheTurns() throws Exception {
		MazeCanvas board = newGame(1);
		CableCell last = winByFire(board);
		assertTrue(board.isComplete());
		// The FIRE press made exactly one counted turn.
		assertEquals(1, hero.changeCount);
		int bits = last.getDirection().getBits();
		Midlet.run(hero, () -> board.keyPressed(board.getKeyCode(Canvas.FIRE)));
		Thread.sleep(200);
		// After the win, FIRE leaves the cell's links as they were.
		assertEquals(bits, last.getDirection().getBits());
		assertFalse(last.isRotating());
	}

	@Test
	public void resetAfterAWinStartsANewLevelOfTheSameDifficulty() throws Exception {
		MazeCanvas board = newGame(2);
		// Waits until the clock has run, so the zero seconds after reset show a real reset.
		Midlet.waitUntil("the clock to tick", () -> board.Seconds > 0);
		winByFire(board);
		Direction[] before = new Direction[54];
		// Index i stands for column i % 6 and row i / 6; for example, 13 is column 1, row 2.
		for (int i = 0; i < 54; i++)
			before[i] = MazeCanvas.getCells(board)[i % 6][i / 6].getDirection();
		int[] after = new int[5];
		Midlet.run(hero, () -> {
			// -6 after a win starts a new level, and the five values are read in the same
			// display-thread call, before the clock can tick again.
			board.keyPressed(-6);
			after[0] = board.solutionFound ? 1 : 0;
			after[1] = board.Seconds;
			after[2] = board.Minutes;
			after[3] = board.Hours;
			after[4] = hero.changeCount;
		});
		assertArrayEquals(new int[5], after);
		assertSame(Difficulty.EXPERT, hero.difficulty);
		assertSame(board, hero.display.getCurrent());
		boolean regenerated = false;
		for (int i = 0; i < 54; i++)
			regenerated |= before[i] != MazeCanvas.getCells(board)[i % 6][i / 6].getDirection();
		assertTrue(regenerated);
	}

	@Test
	public void backDuringPlayReturnsToTheDifficultyListOnThePlayedOne() throws Exception {
		MazeCanvas board = newGame(3);
		Midlet.run(hero, () -> board.keyPressed(-7));
		Midlet.waitUntil("the difficulty list", () -> hero.state == 10 && hero.display.getCurrent() == hero.mainMenu);
		// BEGINNER as the first item shows the difficulty list is up, and index 3 is the
		// difficulty just played.
		assertEquals("BEGINNER", hero.mainMenu.items[0]);
		assertEquals(3, hero.mainMenu.getSelectedIndex());
		assertNotSame(board, hero.display.getCurrent());
	}
}
