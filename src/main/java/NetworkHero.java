/*
 * Runs the game as a MIDlet. The constructor loads settings and shows the splash screen, then
 * builds the menu, text screen, poll timer and play screen that later calls share. commandAction
 * forms a code from the current state and the selected menu index as state*10+index and passes it
 * to navigate. navigate rebuilds the menu or shows a screen, then records the new state. Codes
 * 100..104 pick a Difficulty preset and call startLevel, which clears the play screen's counters,
 * generates a level and restarts the poll timer. Sound uses one MIDI Player per entry in
 * soundFiles, indexed by sound number minus one.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class NetworkHero extends MIDlet implements CommandListener {
	public Display display;
	public Difficulty difficulty;
	private MazeCanvas playScreen;
	SplashCanvas splashScreen;
	SettingsStore settings;
	/**
	 * Screen code last set by navigate. From main menu state 1, index 0..4 gives codes 10
	 * (difficulty), 11 (sound), 12 (help), 13 (about) and 14 (exit). From difficulty state 10,
	 * index k gives 100+k.
	 */
	int state;
	/**
	 * Set by countMove and cleared by startLevel, so the first turn of each level always counts.
	 */
	public CableCell lastTurnedCell = null;
	MenuScreen mainMenu;
	TextLoader helpText;
	Command okCommand = new Command	("Ok",	Command.OK, 2);
	Command backCommand = new Command("BACK",	Command.CANCEL, 1);
	Command exitCommand = new Command("EXIT",	Command.CANCEL, 2);
	Command selectCommand = new Command("SELECT", Command.OK, 1);
	Command proceedCommand = new Command("Proceed", Command.OK, 1);
	TextCanvas textScreen = null;
	public short stateCode = 0;
	boolean returnToSound = false;
	public PollTimer pollTimer;
	/**
	 * playSound(c) and stopSound(c) use entry c-1, so c runs from 1 to 3.
	 */
	String soundFiles[] = new String[] {"0.mid", "1.mid", "2.mid"};
	Player[] players;
	int screenWidth;
	int screenHeight;
	short cellSize = 32;
	int leftKey = -6;
	int rightKey = -7;
	int marginX = 34;	
	int targetState;
	public int changeCount = 0;
	boolean soundPlayed = false;

	public NetworkHero() {
		playScreen = null;
		stateCode = 0;
		display = Display.getDisplay(this);
		players = new Player[soundFiles.length]; 
		settings = new SettingsStore();
		// Settings load before any code reads soundOff. On a store with fewer than three records,
		// load writes defaults instead.
		settings.load();
		splashScreen = new SplashCanvas(this);
		loadSounds();
		// Shows the splash screen while the remaining screens are built. This call touches only
		// splashScreen, so it can run before mainMenu exists.
		navigate(0);	
		FontRenderer.loadTables();
		try {	
			mainMenu = new MenuScreen("Menu1", this);
		} catch (Exception ex) {
			;
		}
		mainMenu.setCommandListener(this);	
		textScreen = new TextCanvas("High score", this);		
		textScreen.setCommandListener(this);			
        CableCell.loadImages();			
        pollTimer = new PollTimer(this);	
		playScreen = new MazeCanvas(this);
		helpText = new TextLoader("/Game.txt");
	}

	/**
	 * Uses a fixed 240x320 size and soft keys -6 and -7 whatever the device reports. TextCanvas
	 * copies screenWidth and screenHeight right after calling this.
	 */
	public void setupScreen(Canvas canvas) {
		screenWidth = 240;
		screenHeight = 320;
		canvas.setFullScreenMode(true);
		leftKey = -6;
		rightKey = -7;
	}

	public void showDifficultyMenu() {
		navigate(10);
	}
	
	/**
	 * Counts a move only when another cell than the last one is turned, so turning the same cell
	 * again leaves changeCount as it is.
	 */
	void countMove(CableCell cell) {
		if (cell != lastTurnedCell) {
			changeCount++;
			lastTurnedCell = cell;
		}
	}

	void buildMenu(int state) {	
		int n;
		switch (state){
		case 1:			
			// Deleting index 0 n times empties the list, because each delete shifts the remaining
			// items down.
			n = mainMenu.getItemCount();
			for (int i = 0; i < n; i++) 
				mainMenu.deleteItem(0);
			mainMenu.appendItem("NEW GAME");
			if (!settings.soundOff)
				mainMenu.appendItem("SOUND ON");
			else
				mainMenu.appendItem("SOUND OFF");
			mainMenu.appendItem("HELP");
			mainMenu.appendItem("ABOUT US");
			mainMenu.appendItem("EXIT"); 
			mainMenu.removeCommand(backCommand);
			mainMenu.addCommand(exitCommand);
			break;
		case 10:
			n = mainMenu.getItemCount();
			for (int i = 0; i < n; i++) 
				mainMenu.deleteItem(0);
			mainMenu.appendItem("BEGINNER");
			mainMenu.appendItem("NORMAL");
			mainMenu.appendItem("PROFICIENT");
			mainMenu.appendItem("EXPERT");
			mainMenu.appendItem("CRAZED"); 
			mainMenu.removeCommand(exitCommand);
			mainMenu.addCommand(backCommand);
			break;
		// Toggles soundOff, saves every record, then rebuilds the main menu so the label shows the
		// new setting.
		case 11:
			if (!settings.soundOff)
				settings.soundOff = true;
			else if (settings.soundOff)
				settings.soundOff = false;
			settings.saveAll();
			buildMenu(1);
			break;
		}
		
		// Every case ends by adding SELECT, because commandAction removes it each time it fires.
		mainMenu.addCommand(selectCommand);
	}

	public void navigate(int code)	{
		switch (code)	{
		case 0:		
			display.setCurrent(splashScreen);
			state = 0;
			break;

		case 1:  
		case 10://difficulty
		case 11://sound
			buildMenu(code);
			// Coming back from about (13) or help (12) reselects that entry at index 3 or 2. Any
			// other source reselects NEW GAME.
			if (code == 1) {
				if (state == 13) {
					display.setCurrent(mainMenu);
					mainMenu.setSelectedIndex(3, true);
				} else if (state == 12) {
					display.setCurrent(mainMenu);
					mainMenu.setSelectedIndex(2, true);
				} else {
					display.setCurrent(mainMenu);
					mainMenu.setSelectedIndex(0, true);
				}
			} else if (code == 13 || code/100 != 0) {
				display.setCurrent(mainMenu); 
			} else if (code == 11) {
				// After a sound toggle, the cursor goes back onto the sound entry at index 1.
				display.setCurrent(mainMenu);
				mainMenu.setSelectedIndex(1, true);
			} else {
				display.setCurrent(mainMenu); 
				// Coming back from game state 100..104 reselects the matching difficulty, index
				// 0..4.
				if (state == 100 || state == 10) {//back from game
					mainMenu.setSelectedIndex(0, true);	
				} else if (state == 101){
					mainMenu.setSelectedIndex(1, true);	
				} else if (state == 102){
					mainMenu.setSelectedIndex(2, true);	
				} else if (state == 103){
					mainMenu.setSelectedIndex(3, true);	
				} else if (state == 104){
					mainMenu.setSelectedIndex(4, true);	
				}
			}
			state = code;						//cur screen
			// The sound toggle leaves the main menu on screen, so state is stored as 1 and the
			// next selection again maps through 10+index.
			if (state == 11)	state = 1;	
			break;	
		
		case 12 : // help
			state = 12;
			textScreen.setTitle("Help");
			textScreen.wrapText(helpText.load("Help"));
			textScreen.removeCommand(proceedCommand);
			textScreen.addCommand(backCommand);
			display.setCurrent(textScreen);	
			break;

		case 13://about
			state = 13;
			textScreen.setTitle("About");
			textScreen.wrapText(helpText.load("About")); 
			textScreen.wrapText("Developed by:" + "\r" +	"Example Studio Ltd., Sample City" +
						"\r" + "Application Name:" + "\r" + "Treasure Hunt " +	"\r" +
						"Version:" + "\r" + "1.0");
			textScreen.removeCommand(proceedCommand);
			textScreen.addCommand(backCommand);
			display.setCurrent(textScreen);	
			break;

		case 14: // Exit game
			// destroyApp saves all settings and calls notifyDestroyed before state is set.
			destroyApp(true);
			state = 14;
			break;
		case 100:  
		case 101   :
		case 102     :
		case 103      :
		case 104     :
			reset();
			// For example, code 102 gives (1-1)*100 + 2 + 1 = 3, which selects EXPERT with state
			// 102.
			targetState = (code/100 - 1) * 100 + code % 100 + 1;
			if (targetState == 1) { // Easy
				state = 100;
				difficulty = Difficulty.NOVICE;
			} else if (targetState == 2) { // Normal
				state = 101;
				difficulty = Difficulty.NORMAL;
			} else if (targetState == 3) { // Hard
				state = 102;
				difficulty = Difficulty.EXPERT;
			} else if (targetState == 4) { // Very Hard
				state = 103;
				difficulty = Difficulty.MASTER;
			} else { 			
				state = 104;
				difficulty = Difficulty.INSANE;
			}
			startLevel(difficulty);
			display.setCurrent(playScreen);
			break;
			
		case 1210:
			textScreen.removeCommand(proceedCommand);
			textScreen.addCommand(okCommand);
			display.setCurrent(textScreen);	
			state = 1210;
			break;
		case 1211:
			textScreen.removeCommand(proceedCommand);
			textScreen.addCommand(okCommand);
			display.setCurrent(textScreen);	
			state = 1211;
			break;	
		case 1212:
			textScreen.removeCommand(proceedCommand);
			textScreen.addCommand(okCommand);
			display.setCurrent(textScreen);	
			state = 1213;
			break;
		case 1213:
			textScreen.removeCommand(proceedCommand);
			textScreen.addCommand(okCommand);
			display.setCurrent(textScreen);	
			state = 1212;
			break;
		}
	}

	protected void startApp()	{
	
	}

	protected void pauseApp()	{
		
	}

	public static void reset() {
	}

	protected void destroyApp(boolean unconditional)	{
		// Marks settings dirty so the flag goes into record 3, then saveAll writes all three
		// records before the MIDlet ends.
		settings.dirty = true;
		try {
			Thread.sleep(50);
		} catch (Exception ex) {
		}
		settings.saveAll();
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable s) {	
		// SELECT and Ok are single-use. buildMenu adds SELECT back, and navigate's 1210..1213
		// cases add Ok back.
		if (c == selectCommand) {
			mainMenu.removeCommand(selectCommand);
		} else if (c == okCommand)
			textScreen.removeCommand(okCommand);			
		if ((c == List.SELECT_COMMAND) || (c == selectCommand) ||
				(c == proceedCommand)) { 
			 
			int index=0;
			// All three branches read the menu's selected index; only state 0..9 with index 3
			// saves options first.
			if (state / 10 == 0) {
				index = mainMenu.getSelectedIndex(); 
				if (index == 3) {
					settings.saveOptions();
				}
			} else if (state / 100 == 0) {
				index = mainMenu.getSelectedIndex();  
			}
			else {			
				index = mainMenu.getSelectedIndex();  
			} 
			// For example, state 10 with index 2 navigates to 102.
			navigate(state * 10 + index); 
		} else if(c == backCommand || c == okCommand) {
			// With returnToSound set, only state changes to 11; no screen is shown.
			if (returnToSound) {
				state = 11;	
				returnToSound = false;
			} else
				navigate(state / 10);			
			mainMenu.getSelectedIndex(); 
		}else if(c == exitCommand){
			destroyApp(true);
		}
	}

	public void startLevel(Difficulty d)	{
		playScreen.Seconds = 0;
		playScreen.Minutes = 0;
		playScreen.Hours = 0;
		
		playScreen.digit = 0;
		playScreen.solutionFound = false;
		playScreen.tapping = false;
		playScreen.maxWinBlink = 0; 		
		// A null argument replays the current difficulty.
		if (d == null)
			d = difficulty;
		difficulty = d;		
		playScreen.generateLevel(difficulty);
		playScreen.deltaI = 0;
		playScreen.scrollOffsetY = 0;
		changeCount =0;
		lastTurnedCell = null;
		playScreen.showHint = false;
		// The timer is reset before it is started so each level begins a new count.
		pollTimer.reset();
		pollTimer.start();
	}


	/**
	 * Valid c is 1..3. All other players are released first, and players are created on demand
	 * when stopSound has nulled them. Exceptions are swallowed, so a missing resource plays
	 * nothing.
	 */
	public void playSound(int c) { 
		System.out.println("play= " + c + "soundoff= " + settings.soundOff);
		if (!settings.soundOff) {
			try {		
				for (int t = 0; t < players.length; t++) { 
					if((c-1 != t)){ 
						if (players[t] != null) {
							players[t].deallocate();
							players[t].stop();
						}
					}
				}
				
				if (players[c-1] == null){
					players[c-1] = Manager.createPlayer(new DataInputStream(getClass().
							getResourceAsStream("/sound/" + soundFiles[c-1])),"audio/midi");
					
					players[c-1].realize();  
					players[c-1].prefetch();
				}
				
				int ps = players[c-1].getState(); 
				// A player that is already running is left alone and not restarted.
				if(ps != Player.STARTED){
					if (players[c-1] == null)
						players[c-1] = Manager.createPlayer(new DataInputStream(getClass().
								getResourceAsStream("/sound/" + soundFiles[c-1])),"audio/midi"); 
					
					if (!( c==2 ||  c ==3 ||  c == 1)) {
						players[c-1].setLoopCount(-1);
					} else {
						soundPlayed = true;
						players[c-1].setLoopCount(1);
					}
					players[c-1].start();
				}	
			} catch (Exception pe) { 
			} 
		} 
	}
 
	/**
	 * Closes and nulls only player c-1, so the next playSound(c) creates it again.
	 */
	public void stopSound(int c) {
		try {			
			for (int t = 0; t < players.length; t++) {   
				if(c-1 == t){ 
					if (players[t] != null) {
						players[t].deallocate();
						players[t].stop();
						players[t].close();
						players[t] = null;
					}
				}
			}  
			
		} catch (Exception pe) { 
		} 
	}

	void loadSounds() {
		// Creates every player up front. A failure stops the loop, leaving later entries null for
		// playSound to create when needed.
		try {			
			for (int t = 0; t < players.length; t++) {  	 
				players[t] = Manager.createPlayer(new DataInputStream(getClass().
						getResourceAsStream("/sound/" + soundFiles[t])),"audio/midi");				 
			}
		} catch (Exception pe) {
			
		}
	}
   
}
