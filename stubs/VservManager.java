import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK, which no registry serves. It shows no ad: only what TrainDefender
 * calls, handing over to the main app after the start ad and ending the MIDlet after the end ad.
 */
public class VservManager {

	public static boolean startMainApp;
	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		TrainDefender app = (TrainDefender) midlet;
		app.constructorMainApp();
		app.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
