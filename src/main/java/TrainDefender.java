import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class TrainDefender extends MIDlet  {




	public static GameCanvas game;
	public volatile int state;
    static Hashtable configHashTable;//initialization parameters
    static MIDlet vservMidlet;//handle to the current MIDlet instance
    static boolean isStartInstanceRunning;//set once the start ad instance has been launched
    static boolean isEndInstanceRunning;//set once the end ad instance has been launched
    
 
 
 
 

	
	/**
	 * Only state 1 builds a new GameCanvas; state 3 resets the hit-frame counters on the existing
	 * one, so game must already exist there.
	 */
	public void startMainApp() {
				 
		
		
		
		if(state==1){
				
				game = new GameCanvas(this);
				
				
			}
			
			else if(state==3){
				
				try{
				game.frameCounter=0;
				game.enemy2LastHitFrame=0;
				game.enemy3LastHitFrame=0;
				game.enemy4LastHitFrame=0;
				game.enemy6LastHitFrame=0;
				}
			catch(Exception e)
			{
				System.out.println("Exception1 : "+e);
			}
			}
			// Runs for every state, so game must be non-null by now or this throws outside any
			// try.
			if(game.resumedFromShow==true){
			try{
				// Frame 8 is the hero's standing frame, as also set after a jump and a respawn.
				game.heroSprite.setFrame(8);
				
				game.resumedFromShow=false;
				}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			}
			
						
		
		
	}
	
	public void pauseMainApp() {
		
	
		releaseResources();
	}
	

	/**
	 * game.stopGame() runs before the end-ad guard, so it runs on every call once a game exists,
	 * even when the end instance was already started.
	 */
	public void destroyApp(boolean unconditional) {
	try{
		System.out.println("?????????destroyApp function called>>>>>>>>????????");
	if(game!=null){
	game.stopGame();
	}
	
	
	vservMidlet = this;
	// Guard so the end ad instance is launched at most once, even if destroyApp is called again.
	if(isEndInstanceRunning){
    return ;//end instance is already running
    }
    isEndInstanceRunning=true;
	configHashTable = new Hashtable();
    configHashTable.put("staticAdOnlyOnFailure", "false");
    configHashTable.put("zoneId", "YOUR_ZONE_ID");
    configHashTable.put("viewMandatory", "true");
    configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
    configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
    configHashTable.put("staticAdPosition", "0");
    configHashTable.put("staticAdTemplate", "staticAd_end.txt");
    configHashTable.put("showAds", "true");
    

    VservManager vservmanager = new VservManager(vservMidlet,configHashTable);
    vservmanager.showAtEnd();
	
	
	}catch(Exception e){e.printStackTrace();
	
	}
	}
	
	 /**
	  * Any failure stops the remaining releases: if musicPlayer.close() throws, gunPlayer and
	  * loopMusicPlayer are left untouched.
	  */
	 public static synchronized void releaseResources() {
	        try {
	        	game.musicPlayer.close();
	            
	            game.gunPlayer.stop();
	            
	            game.loopMusicPlayer.close();
	        } catch (Exception ex) {
	            System.out.println("Exception5 : " + ex);
	        }

	    }

	
	
	
	public void pauseApp() {
		
		
		// Before VservManager lets the main app start, no GameCanvas exists, so releasing its
		// players would fail.
		if(!VservManager.startMainApp){
		return;
		}
		pauseMainApp();
		
		
	
	}

	

	
	
	
	   /**
     * constructorMainApp function
     * Sets the default state/flow of the application (i.e. value of state variable).
     */
    public void constructorMainApp(){
    state=1;
    }
	
     
    
    /**
     * startApp function
     * Starts the main application once VservManager allows it; otherwise
     * launches the start ad instance once.
     */
    protected void startApp() {
    	// Until VservManager sets startMainApp, only the start ad runs, and it is launched at most
    	// once.
    	if(VservManager.startMainApp){
    		
    		startMainApp();
    	}
    	else{
    	 if(isStartInstanceRunning){
            return ;//start instance is already running
            }
        isStartInstanceRunning=true;
         configHashTable = new Hashtable();
         configHashTable.put("staticAdOnlyOnFailure", "false");
         configHashTable.put("staticAdTemplate", "staticAd_start.txt");
         configHashTable.put("zoneId", "YOUR_ZONE_ID");
         configHashTable.put("viewMandatory", "true");
         configHashTable.put("staticAdPosition", "0");
         configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
         configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
         configHashTable.put("showAds", "true");
         
          VservManager vservmanager = new VservManager(this,configHashTable);
      
         vservmanager.showAtStart();
    	}
    }
    
}
