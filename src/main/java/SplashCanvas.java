/*
 * Splash screen canvas. The constructor registers it with the game, and the first showNotify
 * starts a thread. That thread waits one second, then sets ready and repaints, which switches
 * paint from a centred logo on white to the full splash image. It then plays sound 1, waits three
 * more seconds and calls navigate(1). Both images load lazily in paint, and if painting fails a
 * line of text is drawn instead.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashCanvas extends Canvas implements Runnable {
	// Added to run the splash Screen from thread.
	Thread thread = null;
	private NetworkHero game;

	boolean ready;

	public SplashCanvas( NetworkHero game) {
		// Setting the MIDlet object to display the nextScreen from splashscreen
		this.game = game;
		this.thread = new Thread(this);
		game.setupScreen(this);
	}

	boolean started = false;

	public void showNotify() {
		// started is set only once run begins, so thread.isAlive covers the gap between start and
		// run. A Thread cannot be started twice.
		if (started || thread.isAlive())
			return;
		thread.start();
	}

	public void hideNotify() {
		game.stopSound( 1 );
	}

	public void run() {
		started = true;
		// This method runs in a separate thread
		try {
			Thread.sleep(1000);
		} catch (Exception ex) {
		}
		
		ready = true;
		repaint();
		game.playSound( 1 ); 

		try {
			Thread.sleep(3000);
		} catch (Exception ex) {
		}
		game.navigate(1);
	}

	Image splashImage = null;
	Image logoImage = null;

	public void paint(Graphics g) {
		NetworkHero.reset();
		try
		{
		// Display Splash Screen
		
		if (splashImage == null||this.logoImage==null) {
			try {
				splashImage =Image.createImage("/splash.jpg");
				logoImage = Image.createImage("/logo.jpg");
			} catch (Exception e) {
			}
		}
		
		if(ready)
		{
			g.drawImage(splashImage,0,0, Graphics.TOP | Graphics.LEFT );
		}
		else
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(logoImage,game.screenWidth/2,game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER );
		}
		
		}catch (Exception e) {
			g.drawString("This is splash Screen", 0, getHeight() / 2,
					Graphics.TOP | Graphics.LEFT);
		}

	}
	
}
