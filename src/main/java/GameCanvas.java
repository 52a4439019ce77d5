/*
 * Runs a touch-and-key arcade shooter on one full-screen Canvas. The constructor starts a
 * background thread whose run loop switches on gameState: it animates the intro, loads resources
 * one group per pass, idles while a menu is shown, or advances one play frame about every 100 ms,
 * and repaints after each pass. paint draws whatever gameState and menuState select, while the key
 * and pointer callbacks on the event thread rewrite those same public fields, so nearly all state
 * is shared between the two threads. Enemy waves are walked by per-type index fields, and a type
 * only advances once the previous type's index reaches its array length. Running out of lives
 * leads to the lost screen, and three kills of the parachute-dropped enemy start a rescue sequence
 * that ends on the won screen; the volume bar positions are saved through RecordManager before the
 * MIDlet is destroyed.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Runnable supplies the game loop in run, and PlayerListener lets playerUpdate rebuild and restart
 * the background music each time a one-shot play of it ends.
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    /**
     * Owning MIDlet. Its state field gates the run loop, which only does work while it is 1 or 3,
     * and its notifyPaused, resumeRequest and destroyApp are called on pause, resume and exit.
     */
    public TrainDefender midlet;
    /**
     * Created and started in the constructor. stopGame and the menu reset set it to null, but the
     * run loop itself only exits when stopRequested becomes true.
     */
    public Thread gameThread;
    /**
     * Both mountain sprites use the same image and leapfrog: when one scrolls past the right edge,
     * updateWorld places it immediately left of the other, so the two copies form an endless
     * strip.
     */
    public Sprite farMountain;
    public Sprite nearMountain;
    public Sprite controlsSprite;
    public Sprite missionSprite;
    public Sprite missionControlSprite;
    public Sprite quitSprite;
    public Sprite okSprite;
    public Sprite backSprite;
    public Sprite difficultySprite;
    public Sprite beginnerSprite;
    public Sprite instructionsSprite;
    public Sprite rocketPlayerSprite;
    public Sprite bulletSprite;
    /**
     * The frame index (0 to 10) is the music volume step. It is multiplied by 6 for musicVolume
     * and by 8 for loopVolume, and it is saved to record slot 1 on exit.
     */
    public Sprite musicVolumeBar;
    /**
     * The frame index (0 to 10) is the effects volume step, multiplied by 10 for the gun sound and
     * saved to record slot 2 on exit.
     */
    public Sprite effectsVolumeBar;
    public Sprite settingsSprite;
    public Sprite musicSprite;
    public Sprite menuWideSprite;
    public Sprite statsSprite;
    public Sprite splashSprite;
    public Sprite resumeSprite;
    public Sprite helicopterSprite;
    public Sprite helicopterCopySprite;
    public Sprite friendHelicopterSprite;
    public Sprite friendCopterSprite;
    /**
     * Enemy pools of sizes 7, 6, 5, 1 and 4. The matching index field marks the first live slot,
     * and slots below it are set to null once their enemy dies, so every loop over a pool starts
     * at its index.
     */
    public Sprite[] enemyType1Sprites;
    public Sprite[] enemyType2Sprites;
    public Sprite[] enemyType3Sprites;
    public Sprite[] enemyType4Sprites;
    public Sprite parachuteSprite;
    public Sprite[] enemyType6Sprites;
    /**
     * Shot of the type-6 enemies; updateProjectiles moves it 20 pixels per frame and animates
     * frames 0 to 3.
     */
    public Sprite fireballSprite;
    public Sprite bloodSplatterSprite;
    public Sprite antiAircraft8Sprite;
    public Sprite antiAircraft7Sprite;
    public Sprite antiAircraft6Sprite;
    public Sprite antiAircraft5Sprite;
    public Sprite antiAircraft4Sprite;
    public Sprite antiAircraft3Sprite;
    public Sprite antiAircraft2Sprite;
    public Sprite antiAircraft1Sprite;
    /**
     * The green, yellow and red arrays form a ten-cell health bar of 11-pixel cells from x 265 to
     * 364: two red, then four yellow, then four green. Frame 1 marks a lost health point.
     */
    public Sprite[] greenIndicatorSprites;
    public Sprite[] redIndicatorSprites;
    public Sprite[] yellowIndicatorSprites;
    /**
     * Five slots are allocated, but loadResources fills only slots 0 to 3. paint draws hearts 0 to
     * 2 always and heart 3 only when livesLeft is 4.
     */
    public Sprite[] heartSprites;
    /**
     * Slot 0 grants the shield, slot 1 the rocket weapon and slot 2 an extra life, as
     * checkPowerUpPickup applies them.
     */
    public Sprite[] powerUpSprites;
    public Sprite bushesSprite;
    public Sprite bushes2Sprite;
    public Sprite rockSprite;
    public Sprite rock1Sprite;
    public Sprite rock2Sprite;
    public Sprite rock3Sprite;
    public Sprite trainTrackSprite;
    public Sprite splashScreenSprite;
    public Sprite touchMenuSprite;
    public Sprite menuArrowSprite;
    public Sprite engineSprite;
    public Sprite pine1Sprite;
    public Sprite pine2Sprite;
    public Sprite pine3Sprite;
    /**
     * Points at one of the three pine sprites. updateWorld moves it at that pine's own speed and
     * swaps in a random pine when it leaves the right side.
     */
    public Sprite currentPineSprite;
    /**
     * Refers to either unshieldedHeroSprite or shieldedHeroSprite. Both sheets share frame
     * numbers, so frame-based poses (8 stand, 9 face right, 10 crouch, 17 jump) mean the same
     * thing on either sprite.
     */
    public Sprite heroSprite;
    public Sprite shieldedHeroSprite;
    public Sprite unshieldedHeroSprite;
    /**
     * Refers to bulletSprite or, in rocket mode, rocketPlayerSprite. Only one player shot exists
     * at a time; bulletInFlight blocks a second one.
     */
    public Sprite currentBulletSprite;
    public Sprite bullet3Sprite;
    public Sprite bullet2Sprite;
    public Sprite laserSprite;
    public Sprite rocketEnemySprite;
    public Sprite leftButtonSprite;
    public Sprite fireButtonSprite;
    public Sprite upButtonSprite;
    public Sprite downButtonSprite;
    public Sprite introSprite;
    public Sprite introPlaneSprite;
    public Sprite phoneSprite;
    public Sprite soundEffectsSprite;
    public int musicVolumeLevel;
    public int effectsVolumeLevel;
    /**
     * Captured once in the constructor, before full-screen mode is set. It is used to start the
     * enemy helicopter at the right edge.
     */
    public int canvasWidth;
    /**
     * Points added for each hit: 5, 10 or 15 depending on the difficulty row chosen. Kill bonuses
     * are added on top of it.
     */
    public int scorePerHit;
    /**
     * Each HitCount counts hits on the current enemy of that type, and the matching HitLimit, set
     * by the difficulty choice, is the number of hits that kills it. The count resets to 0 on each
     * kill, so it always refers to the foremost enemy.
     */
    public int enemy6HitCount = 0;
    public int enemy6HitLimit = 0;
    public int enemy4HitCount = 0;
    public int enemy4HitLimit = 0;
    public int enemy3HitCount = 0;
    public int enemy3HitLimit = 0;
    public int enemy2HitCount = 0;
    public int enemy2HitLimit = 0;
    /**
     * Frame of the most recent hit on any enemy. updateWorld shows the blood splatter for one
     * frame after it and moves the knocked-back type-1 enemy back one frame later.
     */
    public int lastHitFrame = 0;
    public int enemy1HitCount = 0;
    public int enemy1HitLimit = 0;
    /**
     * Multiplier for the shot's step of -15 (or -17 for a rocket) pixels. With 1 the shot travels
     * left toward the enemies; with -1, used when the hero faces right in frame 9, it travels
     * right.
     */
    public int bulletDirection;
    /**
     * Read by keyRepeated to pick the forward limit for a held RIGHT key: 180 past cameraOffsetX
     * while below 5, and 200 past it from 5 upward.
     */
    public int heroShiftCounter = 0;
    /**
     * Counts forward steps so consecutive steps alternate between the two stepping frames 18 and
     * 19.
     */
    public int leftStepCount = 0;
    /**
     * Enemies take their low frame 7 when randomRoll (0 to 9) is divisible by this value. Divisor
     * 4 matches rolls 0, 4 and 8 (30%), divisor 3 matches 40% and divisor 2 matches 50%, so harder
     * settings duck more often.
     */
    public int fireRateDivisor;
    /**
     * Counts rocket shots. When it goes above 5, the weapon returns to the plain bullet, and
     * checkBulletHits resets the count to 0.
     */
    public int rocketFlightCount = 0;
    /**
     * Counts hits the shield absorbed. updateWorld drops the shield once it exceeds 5, and
     * touching an enemy while shielded sets it straight to 6 so the shield ends on the next frame.
     */
    public int shieldTimer = 0;
    /**
     * frameCounter value at the moment the hero lands. Type-1 enemies only arm a shot after more
     * than 20 frames have passed since then.
     */
    public int landingFrame = 0;
    /**
     * The index fields grow by one per kill or per collision. Reaching 7, 6, 5 or 4 means that
     * pool is finished, which unlocks the next type in updateWorld.
     */
    public int enemyType1Index = 0;
    public int enemyType6Index = 0;
    public int enemyType2Index = 0;
    public int enemyType3Index = 0;
    public int enemy4Kills = 0;
    public int canvasPixelWidth = 580;
    public int canvasPixelHeight = 360;
    /**
     * Latest random draw. updateWorld sets it to 0 to 9 each frame for enemy fire decisions, and
     * the bush and rock code also reuses it for unbounded draws.
     */
    public int randomRoll = 1;
    /**
     * Step marker for loadResources. It runs 0, 10, 20, 30, 40, 50, 60, 70, 80, 81, 82, 92, 95,
     * 96, 97, 99 and then 100, which falls to the default layout case.
     */
    public int loadStep = 0;
    /**
     * Starts at 3. A 1-up pickup raises it, and each death lowers it; when it reaches 0,
     * respawnOrEndGame shows the lost screen.
     */
    public int livesLeft = 3;
    /**
     * Advanced once per play frame by run. Most animations pick their frame from its value modulo
     * 4, 5, 6 or 7.
     */
    public int frameCounter = 0;
    /**
     * Selects which menu screen paint and input use: 0 main, 1 difficulty rows, 2 volume settings,
     * 3 mission control, 4 mission image, 5 controls image, 7 phone image.
     */
    public int menuState = 0;
    /**
     * Health from 10 down to 0. Each projectile hit removes one point, contact with an enemy sets
     * it straight to 0, and reaching 0 costs a life.
     */
    public int heroHealth = 10;
    /**
     * Each holds the frame when that enemy type last launched a shot. A new shot needs more than
     * 10 frames since then, which limits each type to about one shot per second.
     */
    public int enemy2LastHitFrame = 0;
    public int enemy3LastHitFrame = 0;
    public int enemy4LastHitFrame = 0;
    public int enemy6LastHitFrame = 0;
    /**
     * Number of parachute-dropped type-4 enemies on the train. The helicopter drops a new
     * parachute only while it is 0, and only a count above 0 lets the type-4 enemy fire its laser.
     */
    public int enemy4Count = 0;
    public int score;
    // 0 intro, 1 loading, 2 menu, 3 playing, 4 mission won, 5 mission lost
    public int gameState;
    /**
     * Horizontal shift added to most play-area limits. With 200, the hero's forward limit is 380,
     * enemies stop advancing at x 220, and projectiles expire at x 440.
     */
    public int cameraOffsetX = 200;
    /**
     * Spacing term used to lay out the wagons, engine, guns and type-6 enemies. resetGame restores
     * it to 318 so the layout matches a fresh start.
     */
    public int trainOffsetX = 318;
    /**
     * Gap between queued enemies; at 80 the type-2 enemies start at x -180, -340, -500, -660, -830
     * and -990.
     */
    public int enemySpacing = 80;
    /**
     * Added to the mission control rows, placing them at y 130 and 180.
     */
    public int menuOffsetY = 20;
    /**
     * frameCounter at the last touch during play. updateWorld hides the on-screen buttons once
     * more than 50 frames pass without a touch, unless the forward button is held.
     */
    public int lastPointerFrame = 0;
    /**
     * frameCounter when the crouch began. updateCrouch holds the crouch until 12 frames have
     * passed since then.
     */
    public int crouchStartFrame = 0;
    /**
     * Added to every main and difficulty menu row: resume 30, then 80, 130, 180, 230 and 280. The
     * arrow's y must equal one of these exactly for a selection to match.
     */
    public int screenVerticalOffset = 0;
    /**
     * x where a touch began on the settings screen. pointerDragged compares each drag point with
     * it to decide whether to raise or lower the volume.
     */
    public int pointerDownX = 0;
    /**
     * Extra pixels added around each touch band on the menus; with 2, the row-80 band ends at y
     * 130 instead of 128.
     */
    public int touchTolerance = 2;
    /**
     * Computed as shotsHit / shotsFired * 100 when the game ends. With no finished shots the
     * double division 0.0 / 0.0 gives NaN, which paint's int cast turns into 0.
     */
    public double hitPercentage;
    public double shotsHit = 0.0;
    /**
     * Incremented when a shot's flight ends, not when it is fired, so a shot still in the air at
     * the end is not counted.
     */
    public double shotsFired = 0.0;
    /**
     * When true, the walking handlers leave the hero's frame and position unchanged.
     */
    public boolean heroFrozen = false;
    /**
     * Set when the shot hits or passes an enemy. The next checkBulletHits call then treats the
     * flight as over and returns the shot to the hero.
     */
    public boolean bulletExploded = false;
    public boolean heroLanded = false;
    /**
     * Set when an enemy projectile hits the hero. On the next frame updateProjectiles treats that
     * projectile as finished, hides it and clears the flag, so one projectile can remove at most
     * one health point.
     */
    public boolean hitPending = false;
    /**
     * True while any enemy projectile is in flight. Every enemy fire check requires it to be
     * false, so at most one enemy projectile is in the air at a time.
     */
    public boolean projectileActive = false;
    /**
     * Each Firing flag keeps its projectile moving in updateProjectiles until the projectile
     * passes x 440 or hits.
     */
    public boolean enemy6Firing = false;
    public boolean rocketEnemyActive = false;
    public boolean enemy2Firing = false;
    public boolean enemy1Firing = false;
    /**
     * True from the first flight frame until the flight ends. It blocks new shots from keys and
     * touches.
     */
    public boolean bulletInFlight = false;
    /**
     * Cleared when a type-1 enemy stops to fire from its low frame, which halts the advance of
     * every enemy type; any enemy that later takes its standing fire pose sets it back to true.
     */
    public boolean enemiesMoving = true;
    public boolean heroStopped = false;
    public boolean bulletFired = false;
    /**
     * False while crouching. It blocks jumping, crouching again and walking right, and the fire
     * handlers refuse while the crouch frame 10 is shown.
     */
    public boolean heroCanFire = true;
    /**
     * Set by the rocket power-up. It swaps the shot sprite, lets single hits kill type-3 and
     * type-6 enemies, and skips type-1 enemies in the hit checks.
     */
    public boolean rocketMode = false;
    /**
     * Flags of the landing and rescue helicopters. friendLanded ends the opening drop,
     * friendPassed starts the final pick-up approach, and rescuePickedUp makes the copter fly away
     * with the hero.
     */
    public boolean rescuePickedUp = false;
    public boolean friendLanded = false;
    public boolean friendPassed = false;
    /**
     * Set when leaving the won or lost screen. The next Start selection from the main menu then
     * closes the players and calls resetGame before opening the difficulty menu.
     */
    public boolean goBackRequested = false;
    /**
     * Set by hideNotify when play is interrupted. The main menu then also shows the resume row at
     * y 30, and Start resets the game.
     */
    public boolean paused = false;
    public boolean laserFired = false;
    public boolean shieldActive = false;
    /**
     * The only condition that ends the run loop; resetGame clears it.
     */
    public boolean stopRequested = false;
    public boolean friendCrashed = false;
    /**
     * Scenery, train drift, pines, bushes and rocks only move while this is true. It becomes false
     * when the game is won or lost.
     */
    public boolean trainMoving = true;
    /**
     * False until the landing copter sets the hero on the wagons, and false again after a death
     * until respawn handling restores it (outside this class).
     */
    public boolean heroAlive = false;
    /**
     * Set while the on-screen forward button is pressed. updateWorld then calls moveHeroForward
     * every frame until a release clears it.
     */
    public boolean leftButtonHeld = false;
    public boolean leftButtonReleased = false;
    /**
     * Set when a crouch starts. updateWorld keeps calling updateCrouch while crouching is true and
     * crouchEnded is false.
     */
    public boolean crouching = false;
    public boolean crouchEnded = false;
    /**
     * Set by showNotify.
     */
    public boolean resumedFromShow = false;
    public boolean keyHeld;
    /**
     * musicPlayer plays the background once, and playerUpdate recreates it at end of media.
     * gunPlayer plays the shot sound. loopMusicPlayer is prepared with an endless loop count and
     * its volume follows the music bar.
     */
    public Player musicPlayer;
    public Player gunPlayer;
    public Player loopMusicPlayer;
    public VolumeControl musicVolume;
    public VolumeControl gunVolume;
    public VolumeControl loopVolume;
    /**
     * Tiled strips for the train and the ground. The two grass and the two stone layers are
     * identical pairs that leapfrog like the mountains.
     */
    public TiledLayer wagonLayer;
    public TiledLayer grassLayerA;
    public TiledLayer grassLayerB;
    public TiledLayer stonesLayerA;
    public TiledLayer stonesLayerB;
    /**
     * One row of 21 tile indices repeating 1, 2, 3; loadResources copies it into wagonLayer.
     */
    private int[][] wagonTiles = {{1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3}};
    /**
     * Twelve cells of tile 1. The grass layers use the first 11 and the stone layers the first 6.
     */
    private int[][] grassTiles = {{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}};
    /**
     * Static, so it is shared across instances. While true, jump and crouch input leave the hero's
     * frame alone.
     */
    public static boolean inputLocked = false;
    /**
     * Static count of 8-pixel forward steps the player has taken. updateWorld drifts the wagons
     * and guns toward their start x plus tilesScrolled * 8.
     */
    public static int tilesScrolled = 0;
    /**
     * Static count of 8-pixel engine steps, used the same way for the engine's target x. It is
     * cleared when a game ends or restarts.
     */
    public static int backgroundScrolled = 0;
    /**
     * Static; updateWorld sets it to 0 right before switching on it, so a landed parachute always
     * becomes a type-4 enemy.
     */
    public static int parachuteHitCase;
    /**
     * Static; every hit adds 2, so the value stays even. After any hit it is above 0, which lets
     * updateWorld move the knocked-back enemy back two frames after the hit.
     */
    public static int hitStreak = 0;
    public Font hudFont;
    public Random random;
    /**
     * Backs the saved volume settings. firstString and secondString hold the saved music and
     * effects bar frames, and saveString writes slots 1 and 2.
     */
    public RecordManager saveStore;
    public String musicVolumeText;
    public String effectsVolumeText;

    /**
     * Prepares the random source and saved settings, allocates the sprite pools, loads only the
     * intro images, makes the canvas current and starts the game thread in state 0. Most images
     * load later in loadResources so the intro shows quickly.
     */
    public GameCanvas(TrainDefender midlet) {
        this.random = new Random();
        // A failed RecordManager construction leaves saveStore null; the following loadStrings
        // call then throws and is also swallowed, and the saved strings are parsed later in
        // loadResources step 95.
        try {
            this.saveStore = new RecordManager();
        } catch (Exception e) {
        }
        try {
            this.saveStore.loadStrings();
        } catch (Exception e) {
        }
        // Read before setFullScreenMode, so it holds the width reported at that moment.
        this.canvasWidth = this.getWidth();
        this.midlet = midlet;
        // Full-screen mode lets play use the whole display, including where soft-key labels would
        // otherwise be drawn.
        this.setFullScreenMode(true);
        // Pool sizes fix the wave lengths: 7 type-1, 6 type-2, 5 type-3, 1 type-4 and 4 type-6
        // enemies. The index checks elsewhere (7, 6, 5, 4) depend on these sizes.
        this.enemyType1Sprites = new Sprite[7];
        this.enemyType2Sprites = new Sprite[6];
        this.enemyType3Sprites = new Sprite[5];
        this.enemyType4Sprites = new Sprite[1];
        this.enemyType6Sprites = new Sprite[4];
        this.powerUpSprites = new Sprite[3];
        this.greenIndicatorSprites = new Sprite[4];
        this.redIndicatorSprites = new Sprite[2];
        this.yellowIndicatorSprites = new Sprite[4];
        this.heartSprites = new Sprite[5];
        this.gameState = 0;
        try {
            // Only the intro images load here; paint in state 0 needs nothing else. An exception
            // is printed and the intro then fails on null sprites inside run's catch.
            this.splashSprite = new Sprite(Image.createImage("/res/1.jpg"));
            this.introSprite = new Sprite(Image.createImage("/res/2.png"));
            // The plane sheet is cut into 224x38 frames. It sits off-screen at (-50, -50) until
            // the intro path ends and run places it at (334, 219).
            this.introPlaneSprite = new Sprite(Image.createImage("/res/3.png"), 224, 38);
            this.introPlaneSprite.setPosition(-50, -50);
        } catch (Exception e) {
            System.out.println(e);
        }
        // The canvas is made current before the thread starts, so the first repaint from run
        // targets a visible display.
        Display.getDisplay(midlet).setCurrent(this);
        this.loadStep = 0;
        this.hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // gameThread is always null in a fresh instance, so a new thread is created and started
        // here.
        if(this.gameThread == null) {
            this.gameThread = new Thread(this);
        }
        this.gameThread.start();
    }

    /**
     * Called by the platform when the canvas is hidden, and by the pause controls during play.
     * Outside state 3 it does nothing.
     */
    public final void hideNotify() {
        if(this.gameState == 3) {
            System.out.println("<<<<<<<<<STATE CHANGED TO STATE PAUSED>>>>>>>>>>");
            // midlet.state 2 makes run skip each pass until showNotify or a resume sets it back to
            // 1 or 3.
            this.midlet.state = 2;
            TrainDefender.releaseResources();
            this.midlet.notifyPaused();
            this.gameState = 2;
            this.paused = true;
            // The arrow is placed on the resume row (y 30) so that a single select resumes the
            // game.
            this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 30 + this.screenVerticalOffset);
        }
    }

    /**
     * Marks the MIDlet active again so the run loop resumes work. The pause controls call
     * hideNotify and then this, so the loop keeps drawing the pause menu.
     */
    public final void showNotify() {
        this.midlet.state = 3;
        this.resumedFromShow = true;
    }

    /**
     * Synchronized on the same lock as paint. Only stopRequested ends the loop; clearing
     * gameThread does not stop the running thread.
     */
    public final synchronized void stopGame() {
        this.stopRequested = true;
        this.gameThread = null;
    }

    /**
     * Game loop on the background thread. Each pass does the work for the current gameState and
     * then repaints, until stopRequested becomes true.
     */
    public final void run() {
        System.out.println(" . . . . . run . . .. ");
        try {
            this.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
        while(!this.stopRequested) {
            try {
                // Asks the device, through DeviceControl, to keep light 0 at level 100 on every
                // pass, so the screen does not dim during play.
                DeviceControl.setLights(0, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // While the MIDlet state is neither 1 nor 3, the pass is skipped, including its sleep
            // and repaint.
            if(this.midlet.state != 1 && this.midlet.state != 3) {
                continue;
            }
            try {
                switch(this.gameState) {
                    // Intro animation. Each pass applies one movement rule to introSprite, chosen
                    // by its position, and sleeps 1 ms, so the sprite traces a fixed path before
                    // the plane animates.
                    case 0:
                        try {
                            // Starting from (0, 0), this rule moves the sprite diagonally to (120,
                            // 120). The next rules then take it to (190, 50), flat to (200, 50),
                            // down to (242, 92), more steeply to (254, 116), back and down to
                            // (240, 144), and left to (234, 144), where the plane step takes over.
                            if(this.introSprite.getX() < 120 && this.introSprite.getY() <= 120) {
                                this.introSprite.move(2, 2);
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(this.introSprite.getX() < 190) {
                                this.introSprite.move(2, -2);
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(this.introSprite.getX() < 200) {
                                this.introSprite.move(2, 0);
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(this.introSprite.getX() < 242 && this.introSprite.getY() < 116) {
                                this.introSprite.move(2, 2);
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(this.introSprite.getX() < 255 && this.introSprite.getY() < 116) {
                                this.introSprite.move(1, 2);
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(this.introSprite.getY() >= 116 && this.introSprite.getY() < 143 && this.introSprite.getX() > 196) {
                                this.introSprite.move(-1, 2);
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(this.introSprite.getY() >= 143 && this.introSprite.getX() <= 241 && this.introSprite.getX() >= 235) {
                                this.introSprite.move(-1, 0);
                                try {
                                    Thread.sleep(1L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if(this.introSprite.getY() > 143 && this.introPlaneSprite.getFrame() != 4) {
                                this.introPlaneSprite.setPosition(334, 219);
                                if(this.introPlaneSprite.getFrame() != 4) {
                                    try {
                                        Thread.sleep(100L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.introPlaneSprite.nextFrame();
                                }
                            } else {
                                try {
                                    Thread.sleep(1000L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                this.gameState = 1;
                            }
                            System.out.println("Y CORDINATE" + this.introSprite.getY());
                            System.out.println("X CORDINATE" + this.introSprite.getX());
                        } catch (Exception e) {
                            System.out.println("Exception1 : " + e);
                        }
                        break;
                    // Loading runs one loadResources step per pass, so the splash is repainted
                    // between steps. A step that throws leaves loadStep unchanged and is retried
                    // on the next pass.
                    case 1:
                        try {
                            this.loadResources();
                        } catch (Exception e) {
                            System.out.println("Exception in Loading Data...: " + this.loadStep + "   ");
                            e.printStackTrace();
                        }
                        try {
                            Thread.sleep(1L);
                        } catch (Exception e) {
                            System.out.println("wekjyweiuryiuweryiuew   " + e);
                        }
                        break;
                    // Menus are driven entirely by input callbacks on the event thread; this
                    // thread only repaints every 50 ms.
                    case 2:
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e) {
                            System.out.println("SLEEPING THREAD INTERRUPTED  " + e);
                        }
                        break;
                    case 3:
                        // Frame order matters: updateWorld moves the scenery and enemies and
                        // decides enemy shots, checkBulletHits then advances the player's shot
                        // against those positions, updateProjectiles moves enemy shots onto the
                        // hero, and removeDestroyedEnemies nulls the dead slots last.
                        this.updateWorld();
                        this.checkBulletHits();
                        this.updateProjectiles();
                        this.removeDestroyedEnemies();
                        // frameCounter advances after the frame's work, so every check within a
                        // frame sees the same value.
                        this.frameCounter++;
                        try {
                            Thread.sleep(100L);
                        } catch (Exception e) {
                            System.out.println("jdhwkjdghwjkhdkjwhe" + e);
                        }
                        break;
                    default:
                        break;
                }
                // Repaints after every handled state, including the intro and loading passes.
                this.repaint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with removeDestroyedEnemies, so enemy slots are never set to null while a frame
     * is being drawn.
     */
    public final synchronized void paint(Graphics graphics) {
        graphics.setFont(this.hudFont);
        graphics.setColor(0, 0, 0);
        if(this.gameState == 0) {
            // The splash is re-centred on every paint, so it stays centred if the canvas size
            // changes.
            this.splashSprite.setPosition((this.getWidth() - this.splashSprite.getWidth()) / 2, (this.getHeight() - this.splashSprite.getHeight()) / 2);
            this.splashSprite.paint(graphics);
            this.introSprite.paint(graphics);
            this.introPlaneSprite.paint(graphics);
            return;
        }
        if(this.gameState == 1) {
            // splashScreenSprite stays null until loading step 0 completes; before that the
            // loading screen draws nothing.
            if(this.splashScreenSprite != null) {
                this.splashScreenSprite.setPosition((this.getWidth() - this.splashScreenSprite.getWidth()) / 2, 0);
                this.splashScreenSprite.paint(graphics);
            }
            graphics.setColor(200, 255, 190);
            return;
        }
        // In the menu state menuState picks the screen. States 1 and 2 draw the menu arrow for row
        // selection; states 4, 5 and 7 only show a picture with a back button.
        if(this.gameState == 2) {
            if(this.menuState == 1) {
                this.menuWideSprite.paint(graphics);
                this.okSprite.paint(graphics);
                this.backSprite.paint(graphics);
                this.difficultySprite.paint(graphics);
                this.beginnerSprite.paint(graphics);
                this.menuArrowSprite.paint(graphics);
                if(this.keyHeld) {
                    return;
                }
            } else if(this.menuState == 2) {
                this.menuWideSprite.paint(graphics);
                this.backSprite.paint(graphics);
                this.settingsSprite.paint(graphics);
                this.musicSprite.paint(graphics);
                this.soundEffectsSprite.paint(graphics);
                this.musicVolumeBar.paint(graphics);
                this.effectsVolumeBar.paint(graphics);
                graphics.setColor(0, 0, 0);
                graphics.drawString("Turn the Warning Tones on", this.getWidth() / 2, this.getHeight() / 2 + 80, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("from profile settings ", this.getWidth() / 2, this.getHeight() / 2 + 110, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("to hear game sounds", this.getWidth() / 2, this.getHeight() / 2 + 140, Graphics.HCENTER | Graphics.BASELINE);
                this.menuArrowSprite.paint(graphics);
                if(this.keyHeld) {
                    return;
                }
            } else {
                if(this.menuState == 3) {
                    this.menuWideSprite.paint(graphics);
                    this.okSprite.paint(graphics);
                    this.backSprite.paint(graphics);
                    this.menuArrowSprite.paint(graphics);
                    this.missionControlSprite.paint(graphics);
                    this.instructionsSprite.paint(graphics);
                    return;
                }
                if(this.menuState == 4) {
                    this.menuWideSprite.paint(graphics);
                    this.missionSprite.paint(graphics);
                    this.backSprite.paint(graphics);
                    return;
                }
                if(this.menuState == 5) {
                    this.menuWideSprite.paint(graphics);
                    this.controlsSprite.paint(graphics);
                    this.backSprite.paint(graphics);
                    return;
                }
                if(this.menuState == 7) {
                    this.menuWideSprite.paint(graphics);
                    this.phoneSprite.paint(graphics);
                    this.backSprite.paint(graphics);
                    return;
                }
                // Main menu. The resume image is added only while paused, matching the extra arrow
                // row at y 30 that is reachable only then.
                this.touchMenuSprite.paint(graphics);
                this.okSprite.paint(graphics);
                this.menuArrowSprite.paint(graphics);
                if(this.paused) {
                    this.resumeSprite.paint(graphics);
                    return;
                }
            }
        } else {
            // Play screen, drawn back to front: scenery, hero, enemies, projectiles, helicopters,
            // then the wagons, engine, track and ground detail, which cover anything drawn earlier
            // at the same spot, then the touch buttons, score and health bar.
            if(this.gameState == 3) {
                this.grassLayerA.paint(graphics);
                this.grassLayerB.paint(graphics);
                this.stonesLayerA.paint(graphics);
                this.stonesLayerB.paint(graphics);
                this.farMountain.paint(graphics);
                this.nearMountain.paint(graphics);
                this.currentPineSprite.paint(graphics);
                this.heroSprite.paint(graphics);
                // Loops start at each type's index because slots below it may already be null
                // after removeDestroyedEnemies.
                for(int i = this.enemyType1Index; i < 7; i++) {
                    this.enemyType1Sprites[i].paint(graphics);
                }
                for(int i = this.enemyType2Index; i < 6; i++) {
                    this.enemyType2Sprites[i].paint(graphics);
                }
                for(int i = this.enemyType3Index; i < 5; i++) {
                    this.enemyType3Sprites[i].paint(graphics);
                }
                for(int i = 0; i < 1; i++) {
                    this.enemyType4Sprites[0].paint(graphics);
                }
                for(int i = this.enemyType6Index; i < 4; i++) {
                    this.enemyType6Sprites[i].paint(graphics);
                }
                this.fireballSprite.paint(graphics);
                this.parachuteSprite.paint(graphics);
                this.powerUpSprites[0].paint(graphics);
                this.powerUpSprites[1].paint(graphics);
                this.powerUpSprites[2].paint(graphics);
                this.currentBulletSprite.paint(graphics);
                if(this.bullet3Sprite != null) {
                    this.bullet3Sprite.paint(graphics);
                }
                this.laserSprite.paint(graphics);
                this.bullet2Sprite.paint(graphics);
                this.bloodSplatterSprite.paint(graphics);
                this.rocketEnemySprite.paint(graphics);
                this.helicopterSprite.paint(graphics);
                this.friendHelicopterSprite.paint(graphics);
                this.friendCopterSprite.paint(graphics);
                this.wagonLayer.paint(graphics);
                this.engineSprite.paint(graphics);
                this.trainTrackSprite.paint(graphics);
                this.bushes2Sprite.paint(graphics);
                this.bushesSprite.paint(graphics);
                this.rockSprite.paint(graphics);
                this.fireButtonSprite.paint(graphics);
                this.upButtonSprite.paint(graphics);
                this.downButtonSprite.paint(graphics);
                this.leftButtonSprite.paint(graphics);
                // Score is right-aligned against x 630 at the top edge.
                graphics.drawString("" + this.score, 630, 0, Graphics.TOP | Graphics.RIGHT);
                // Heart 3 is drawn only with four lives, that is, after a 1-up pickup.
                if(this.livesLeft == 4) {
                    this.heartSprites[3].paint(graphics);
                }
                // Frame 1 of a heart marks a lost life. For example, with 2 lives heart 2 shows
                // frame 1 and heart 1 frame 0.
                if(this.livesLeft == 3) {
                    this.heartSprites[2].setFrame(0);
                } else if(this.livesLeft == 2) {
                    this.heartSprites[2].setFrame(1);
                    this.heartSprites[1].setFrame(0);
                } else if(this.livesLeft == 1) {
                    this.heartSprites[1].setFrame(1);
                    this.heartSprites[0].setFrame(0);
                } else if(this.livesLeft == 0) {
                    this.heartSprites[0].setFrame(1);
                }
                // The bar is drawn before its frames are updated below, so a health change shows
                // on the following paint.
                for(int i = 0; i < 4; i++) {
                    this.greenIndicatorSprites[i].paint(graphics);
                }
                for(int i = 0; i < 4; i++) {
                    this.yellowIndicatorSprites[i].paint(graphics);
                }
                for(int i = 0; i < 2; i++) {
                    this.redIndicatorSprites[i].paint(graphics);
                }
                for(int i = 0; i < 3; i++) {
                    this.heartSprites[i].paint(graphics);
                }
                // Each missing health point flips one cell to frame 1, from the right: green 3 to
                // 0 first, then yellow 3 to 0, then red 1 and 0. For example, health 4 flips all
                // four greens and yellows 3 and 2, which is six cells for six lost points.
                if(this.heroHealth == 9) {
                    this.greenIndicatorSprites[3].setFrame(1);
                } else if(this.heroHealth == 8) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                } else if(this.heroHealth == 7) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                } else if(this.heroHealth == 6) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                    this.greenIndicatorSprites[0].setFrame(1);
                } else if(this.heroHealth == 5) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                    this.greenIndicatorSprites[0].setFrame(1);
                    this.yellowIndicatorSprites[3].setFrame(1);
                } else if(this.heroHealth == 4) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                    this.greenIndicatorSprites[0].setFrame(1);
                    this.yellowIndicatorSprites[3].setFrame(1);
                    this.yellowIndicatorSprites[2].setFrame(1);
                } else if(this.heroHealth == 3) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                    this.greenIndicatorSprites[0].setFrame(1);
                    this.yellowIndicatorSprites[3].setFrame(1);
                    this.yellowIndicatorSprites[2].setFrame(1);
                    this.yellowIndicatorSprites[1].setFrame(1);
                } else if(this.heroHealth == 2) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                    this.greenIndicatorSprites[0].setFrame(1);
                    this.yellowIndicatorSprites[3].setFrame(1);
                    this.yellowIndicatorSprites[2].setFrame(1);
                    this.yellowIndicatorSprites[1].setFrame(1);
                    this.yellowIndicatorSprites[0].setFrame(1);
                } else if(this.heroHealth == 1) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                    this.greenIndicatorSprites[0].setFrame(1);
                    this.yellowIndicatorSprites[3].setFrame(1);
                    this.yellowIndicatorSprites[2].setFrame(1);
                    this.yellowIndicatorSprites[1].setFrame(1);
                    this.yellowIndicatorSprites[0].setFrame(1);
                    this.redIndicatorSprites[1].setFrame(1);
                } else if(this.heroHealth == 0) {
                    this.greenIndicatorSprites[3].setFrame(1);
                    this.greenIndicatorSprites[2].setFrame(1);
                    this.greenIndicatorSprites[1].setFrame(1);
                    this.greenIndicatorSprites[0].setFrame(1);
                    this.yellowIndicatorSprites[3].setFrame(1);
                    this.yellowIndicatorSprites[2].setFrame(1);
                    this.yellowIndicatorSprites[1].setFrame(1);
                    this.yellowIndicatorSprites[0].setFrame(1);
                    this.redIndicatorSprites[1].setFrame(1);
                    this.redIndicatorSprites[0].setFrame(1);
                } else if(this.heroHealth == 10) {
                    for(int i = 0; i < 4; i++) {
                        this.greenIndicatorSprites[i].setFrame(0);
                    }
                    for(int i = 0; i < 4; i++) {
                        this.yellowIndicatorSprites[i].setFrame(0);
                    }
                    for(int i = 0; i < 2; i++) {
                        this.redIndicatorSprites[i].setFrame(0);
                    }
                }
                // Guns are drawn last so they appear on top of the train and the ground detail.
                this.antiAircraft8Sprite.paint(graphics);
                this.antiAircraft7Sprite.paint(graphics);
                this.antiAircraft6Sprite.paint(graphics);
                this.antiAircraft5Sprite.paint(graphics);
                this.antiAircraft4Sprite.paint(graphics);
                this.antiAircraft3Sprite.paint(graphics);
                this.antiAircraft2Sprite.paint(graphics);
                this.antiAircraft1Sprite.paint(graphics);
                // The label sits over the bottom-right area that pointerPressed treats as the
                // pause button during play.
                graphics.drawString("Pause", this.getWidth() - 56, 340, 0);
                return;
            }
            if(this.gameState == 4) {
                this.menuWideSprite.paint(graphics);
                this.okSprite.paint(graphics);
                this.quitSprite.paint(graphics);
                this.statsSprite.paint(graphics);
                graphics.setColor(0, 0, 0);
                graphics.drawString("Congrats !!!", this.getWidth() / 2, 90, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("Mission Accomplished.", this.getWidth() / 2, 120, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("Your Score=" + this.score, this.getWidth() / 2, 150, Graphics.HCENTER | Graphics.BASELINE);
                // The cast truncates the percentage, so 66.7 is shown as 66.
                graphics.drawString("Percentage hitting=" + (int) this.hitPercentage, this.getWidth() / 2, 180, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("Go to next level", this.getWidth() / 2, 210, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("and try to be", this.getWidth() / 2, 240, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("THE DEFENDER . . .", this.getWidth() / 2 + 15, 270, Graphics.HCENTER | Graphics.BASELINE);
                return;
            }
            if(this.gameState == 5) {
                this.menuWideSprite.paint(graphics);
                this.okSprite.paint(graphics);
                this.quitSprite.paint(graphics);
                this.statsSprite.paint(graphics);
                graphics.setColor(0, 0, 0);
                graphics.drawString("ALAS !!!", this.getWidth() / 2, 90, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("Mission Unsuccessfull.", this.getWidth() / 2, 120, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("Your Score=" + this.score, this.getWidth() / 2, 150, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("Percentage hitting=" + (int) this.hitPercentage, this.getWidth() / 2, 180, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("Try again to become", this.getWidth() / 2, 210, Graphics.HCENTER | Graphics.BASELINE);
                graphics.drawString("THE DEFENDER...", this.getWidth() / 2 + 15, 270, Graphics.HCENTER | Graphics.BASELINE);
            }
        }
    }

    /**
     * Key input for every state. Select keys (FIRE, 10, -5) and back keys (8, -7) drive the menus,
     * direction keys and key codes 119, 115, 97 and 100 move the arrow or the hero, and select
     * during play fires.
     */
    public final void keyPressed(int keyCode) {
        // Raw key codes are compared directly alongside the game action, so both the mapped action
        // and the raw codes listed here trigger each handler.
        int gameAction = this.getGameAction(keyCode);
        System.out.println("KEYCODE!!!!!!!" + keyCode);
        this.keyHeld = true;
        // Fire-type keys (FIRE, key 10, or -5) go to the last branch only on the main
        // menu, or with no menu open; in difficulty, settings, mission control and phone screens
        // they fall through to the handlers below.
        if(gameAction != FIRE && keyCode != 10 && keyCode != -5 || this.menuState == 1 || this.menuState == 2 || this.menuState == 3 || this.menuState == 7) {
            // Select on the difficulty screen. The arrow row sets the hit limits, fire divisor and
            // points per hit, then starts music and play. If the arrow is on none of the three
            // rows, the previous values stay.
            if((gameAction == FIRE || keyCode == 10 || keyCode == -5) && this.menuState == 1 && this.gameState == 2) {
                System.out.println("STATE CHANGED!!!!!!!!!!!!!!!!!!!!!");
                // Row 80 gives limits 1, 2, 3, 5 and 4 hits for types 1, 2, 3, 4 and 6, fire
                // divisor 4 and 5 points per hit. Killing a type-1 enemy then earns 5 + 10 = 15.
                if(this.menuArrowSprite.getY() == 80 + this.screenVerticalOffset) {
                    this.enemy1HitLimit = 1;
                    this.enemy2HitLimit = 2;
                    this.enemy3HitLimit = 3;
                    this.enemy4HitLimit = 5;
                    this.enemy6HitLimit = 4;
                    this.fireRateDivisor = 4;
                    this.scorePerHit = 5;
                } else if(this.menuArrowSprite.getY() == 130 + this.screenVerticalOffset) {
                    this.enemy1HitLimit = 2;
                    this.enemy2HitLimit = 3;
                    this.enemy3HitLimit = 4;
                    this.enemy4HitLimit = 6;
                    this.enemy6HitLimit = 5;
                    this.fireRateDivisor = 3;
                    this.scorePerHit = 10;
                } else if(this.menuArrowSprite.getY() == 180 + this.screenVerticalOffset) {
                    this.enemy1HitLimit = 3;
                    this.enemy2HitLimit = 4;
                    this.enemy3HitLimit = 5;
                    this.enemy4HitLimit = 7;
                    this.enemy6HitLimit = 6;
                    this.fireRateDivisor = 2;
                    this.scorePerHit = 15;
                }
                // A failed start of the music is only printed; play begins anyway.
                try {
                    this.musicPlayer.start();
                } catch (Exception e) {
                    System.out.println("Exception2 : " + e);
                }
                this.menuState = 0;
                this.gameState = 3;
                return;
            }
            // Mission control row 130 (110 + menuOffsetY) opens the mission picture. The image is
            // loaded on demand and released again on back.
            if((gameAction == FIRE || keyCode == 10 || keyCode == -5) && this.gameState == 2 && this.menuState == 3 && this.menuArrowSprite.getY() == 110 + this.menuOffsetY) {
                this.menuState = 4;
                System.out.println("temp5=" + this.menuState);
                try {
                    this.missionSprite = new Sprite(Image.createImage("/res/mission.png"));
                } catch (Exception e) {
                    System.out.println(e);
                }
                this.missionSprite.setPosition((this.getWidth() - this.missionSprite.getWidth()) / 2, 50);
                return;
            }
            // Mission control row 180 opens the controls picture, loaded the same way.
            if((gameAction == FIRE || keyCode == 10 || keyCode == -5) && this.gameState == 2 && this.menuState == 3 && this.menuArrowSprite.getY() == 160 + this.menuOffsetY) {
                this.menuState = 5;
                System.out.println("temp5=" + this.menuState);
                try {
                    this.controlsSprite = new Sprite(Image.createImage("/res/CONTROLS_MINI.png"));
                } catch (Exception e) {
                    System.out.println(e);
                }
                this.controlsSprite.setPosition((this.getWidth() - this.controlsSprite.getWidth()) / 2, 50);
                return;
            }
            // Back from the difficulty screen returns to the main menu with the arrow on Start
            // (80), the row that opened it.
            if((keyCode == 8 || keyCode == -7) && this.menuState == 1 && this.gameState == 2) {
                this.menuState = 0;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                return;
            }
            // Back from a picture drops the image reference and puts the arrow on the row that
            // opened it.
            if((keyCode == 8 || keyCode == -7) && this.menuState == 4) {
                this.missionSprite = null;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 110 + this.menuOffsetY);
                this.menuState = 3;
                return;
            }
            if((keyCode == 8 || keyCode == -7) && this.menuState == 5) {
                this.controlsSprite = null;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 160 + this.menuOffsetY);
                this.menuState = 3;
                return;
            }
            // Each back from a submenu restores the arrow to its opening row: phone 230, mission
            // control 180, settings 130.
            if((keyCode == 8 || keyCode == -7) && this.gameState == 2 && this.menuState == 7) {
                this.menuState = 0;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 230 + this.screenVerticalOffset);
                return;
            }
            if((keyCode == 8 || keyCode == -7) && this.menuState == 3 && this.gameState == 2) {
                this.menuState = 0;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 180 + this.screenVerticalOffset);
                return;
            }
            if((keyCode == 8 || keyCode == -7) && this.menuState == 2 && this.gameState == 2) {
                this.menuState = 0;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 130 + this.screenVerticalOffset);
                return;
            }
            // Back on the won or lost screen saves both volume bar frames as strings to slots 1
            // and 2, closes the record store and destroys the MIDlet. A failed save is printed and
            // the exit still proceeds.
            if((keyCode == 8 || keyCode == -7) && (this.gameState == 4 || this.gameState == 5)) {
                System.out.println("<<<<<<LOOP COMES HERE LOOP COMES HERE>>>>>>>");
                try {
                    this.musicVolumeLevel = this.musicVolumeBar.getFrame();
                    this.musicVolumeText = String.valueOf(this.musicVolumeLevel);
                    try {
                        this.saveStore.saveString(this.musicVolumeText, 1);
                    } catch (Exception e) {
                        System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                    }
                    this.effectsVolumeLevel = this.effectsVolumeBar.getFrame();
                    this.effectsVolumeText = String.valueOf(this.effectsVolumeLevel);
                    try {
                        this.saveStore.saveString(this.effectsVolumeText, 2);
                        // The store is closed in the same try as the second save, so it stays open
                        // if that save throws.
                        this.saveStore.store.closeRecordStore();
                    } catch (Exception e) {
                        System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                    }
                    // destroyApp is called directly rather than waiting for the platform.
                    this.midlet.destroyApp(true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Back during play pauses: hideNotify switches to the paused menu, and showNotify sets
            // the MIDlet state back to 3 so the loop keeps repainting that menu.
            if((keyCode == 8 || keyCode == -7) && this.gameState == 3) {
                System.out.println("BACK KEY PRESS WITHIN LOOP   ");
                this.hideNotify();
                this.showNotify();
                return;
            }
            // Nested tests on the direction keys follow. The innermost block handles keys that are
            // none of UP, DOWN, LEFT or RIGHT, and each else handles one direction.
            if(gameAction != UP && keyCode != 119) {
                if(gameAction != DOWN && keyCode != 115) {
                    if(gameAction != LEFT && keyCode != 97) {
                        if(gameAction != RIGHT && keyCode != 100) {
                            // Same difficulty table as above, reached through raw key code 10.
                            if(keyCode == 10 && this.menuState == 1 && this.gameState == 2) {
                                if(this.menuArrowSprite.getY() == 80 + this.screenVerticalOffset) {
                                    this.enemy1HitLimit = 1;
                                    this.enemy2HitLimit = 2;
                                    this.enemy3HitLimit = 3;
                                    this.enemy4HitLimit = 5;
                                    this.enemy6HitLimit = 4;
                                    this.fireRateDivisor = 4;
                                    this.scorePerHit = 5;
                                } else if(this.menuArrowSprite.getY() == 130 + this.screenVerticalOffset) {
                                    this.enemy1HitLimit = 2;
                                    this.enemy2HitLimit = 3;
                                    this.enemy3HitLimit = 4;
                                    this.enemy4HitLimit = 6;
                                    this.enemy6HitLimit = 5;
                                    this.fireRateDivisor = 3;
                                    this.scorePerHit = 10;
                                } else if(this.menuArrowSprite.getY() == 180 + this.screenVerticalOffset) {
                                    this.enemy1HitLimit = 3;
                                    this.enemy2HitLimit = 4;
                                    this.enemy3HitLimit = 5;
                                    this.enemy4HitLimit = 7;
                                    this.enemy6HitLimit = 6;
                                    this.fireRateDivisor = 2;
                                    this.scorePerHit = 15;
                                }
                                try {
                                    this.musicPlayer.start();
                                } catch (Exception e) {
                                    System.out.println("Exception2 : " + e);
                                }
                                this.menuState = 0;
                                this.gameState = 3;
                                System.out.println("<<<<<<<STATE CHANGED>>>>>>>>>");
                                return;
                            }
                            // Select on mission control rows, matching the handling above for FIRE
                            // and key code 10.
                            if((keyCode == 10 || gameAction == FIRE) && this.gameState == 2 && this.menuState == 3 && this.menuArrowSprite.getY() == 110 + this.menuOffsetY) {
                                this.menuState = 4;
                                System.out.println("temp5=" + this.menuState);
                                try {
                                    this.missionSprite = new Sprite(Image.createImage("/res/mission.png"));
                                } catch (Exception e) {
                                    System.out.println(e);
                                }
                                this.missionSprite.setPosition((this.getWidth() - this.missionSprite.getWidth()) / 2, 50);
                                return;
                            }
                            if((keyCode == 10 || gameAction == FIRE) && this.gameState == 2 && this.menuState == 3 && this.menuArrowSprite.getY() == 160 + this.menuOffsetY) {
                                this.menuState = 5;
                                System.out.println("temp5=" + this.menuState);
                                try {
                                    this.controlsSprite = new Sprite(Image.createImage("/res/CONTROLS_MINI.png"));
                                } catch (Exception e) {
                                    System.out.println(e);
                                }
                                this.controlsSprite.setPosition((this.getWidth() - this.controlsSprite.getWidth()) / 2, 50);
                                return;
                            }
                            // Select on the won or lost screen returns to the main menu.
                            // goBackRequested makes the next Start rebuild the game through
                            // resetGame.
                            if((keyCode == 10 || gameAction == FIRE) && this.gameState == 4) {
                                this.goBackRequested = true;
                                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                                this.gameState = 2;
                                return;
                            }
                            if((keyCode == 10 || gameAction == FIRE) && this.gameState == 5) {
                                this.goBackRequested = true;
                                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                                this.gameState = 2;
                            }
                        } else if(this.gameState == 2 && this.menuState == 2) {
                            // The music row's arrow y is the music label's y, minus half the
                            // height difference, so the arrow is vertically centred on the label.
                            // Any other arrow position counts as the effects row.
                            if(this.menuArrowSprite.getY() == this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2) {
                                if(this.musicVolumeBar.getFrame() != 10) {
                                    this.musicVolumeBar.nextFrame();
                                    return;
                                }
                            } else if(this.effectsVolumeBar.getFrame() != 10) {
                                this.effectsVolumeBar.nextFrame();
                                return;
                            }
                        } else if(this.gameState == 3 && this.heroLanded && this.heroAlive && !inputLocked && this.heroSprite.getX() < 200 + this.cameraOffsetX && this.heroCanFire) {
                            this.heroSprite.setFrame(9);
                            if(this.heroSprite.getX() < 180 + this.cameraOffsetX) {
                                this.heroSprite.move(3, 0);
                            }
                            // The running frame follows frameCounter % 6: 0 gives 11, up to 5
                            // which gives 16. Each branch returns.
                            if(this.frameCounter % 6 == 0) {
                                this.heroSprite.setFrame(11);
                                return;
                            }
                            if(this.frameCounter % 6 == 1) {
                                this.heroSprite.setFrame(12);
                                return;
                            }
                            if(this.frameCounter % 6 == 2) {
                                this.heroSprite.setFrame(13);
                                return;
                            }
                            if(this.frameCounter % 6 == 3) {
                                this.heroSprite.setFrame(14);
                                return;
                            }
                            if(this.frameCounter % 6 == 4) {
                                this.heroSprite.setFrame(15);
                                return;
                            }
                            if(this.frameCounter % 6 == 5) {
                                this.heroSprite.setFrame(16);
                                return;
                            }
                        }
                    } else {
                        // LEFT on settings lowers the arrow's bar by one frame, stopping at 0.
                        if(this.gameState == 2 && this.menuState == 2) {
                            if(this.menuArrowSprite.getY() == this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2) {
                                if(this.musicVolumeBar.getFrame() != 0) {
                                    this.musicVolumeBar.prevFrame();
                                }
                            } else if(this.effectsVolumeBar.getFrame() != 0) {
                                this.effectsVolumeBar.prevFrame();
                            }
                        }
                        // LEFT during play is a forward step: it alternates frames 18 and 19,
                        // moves the hero 3 pixels left only in the two cases below, and scrolls
                        // the train and enemies 8 pixels right while the engine is still behind.
                        if(this.heroLanded && this.heroAlive) {
                            this.leftStepCount++;
                            // Collisions are checked before and after the scroll, so an enemy the
                            // step carries onto the hero is caught in the same key press.
                            if(this.gameState == 3 && !this.heroFrozen && !this.heroStopped) {
                                if(this.leftStepCount % 2 == 1) {
                                    this.heroSprite.setFrame(18);
                                } else if(this.leftStepCount % 2 == 0) {
                                    this.heroSprite.setFrame(19);
                                }
                                this.checkHeroEnemyCollisions();
                                // The hero moves left only while past x 380 with the engine still
                                // behind x 200, or, once the engine has reached x 200 and the
                                // train has stopped, down to x 260. Otherwise it stays put and the
                                // world scrolls instead.
                                if(this.heroSprite.getX() > 180 + this.cameraOffsetX && this.engineSprite.getRefPixelX() < 0 + this.cameraOffsetX) {
                                    this.heroSprite.move(-3, 0);
                                } else if(this.engineSprite.getRefPixelX() >= 0 + this.cameraOffsetX && this.heroSprite.getX() > 60 + this.cameraOffsetX && !this.trainMoving) {
                                    this.heroSprite.move(-3, 0);
                                }
                                // Scrolling continues while the engine's x is below -11. The
                                // engine starts at -2212, so about 276 steps of 8 pixels bring it
                                // forward, not counting the drift in updateWorld.
                                if(this.heroLanded && this.engineSprite.getRefPixelX() + 1 < -10) {
                                    tilesScrolled++;
                                    this.antiAircraft8Sprite.move(8, 0);
                                    this.antiAircraft7Sprite.move(8, 0);
                                    this.antiAircraft6Sprite.move(8, 0);
                                    this.antiAircraft5Sprite.move(8, 0);
                                    this.antiAircraft4Sprite.move(8, 0);
                                    this.antiAircraft3Sprite.move(8, 0);
                                    this.antiAircraft2Sprite.move(8, 0);
                                    this.antiAircraft1Sprite.move(8, 0);
                                    this.wagonLayer.move(8, 0);
                                    // tilesScrolled and backgroundScrolled each gain one per
                                    // 8-pixel step. updateWorld treats them as targets, so the
                                    // train stays where the player moved it.
                                    if(this.engineSprite.getRefPixelX() + 1 < -10) {
                                        backgroundScrolled++;
                                        this.engineSprite.move(8, 0);
                                    }
                                }
                                // Only the foremost type-1 enemy is shifted, and its frame
                                // advances up to 7. The other type-1 enemies wait stacked at x -32
                                // until their turn.
                                if(this.enemyType1Index < 7) {
                                    this.enemyType1Sprites[this.enemyType1Index].move(8, 0);
                                    if(this.enemyType1Sprites[this.enemyType1Index].getFrame() < 7) {
                                        this.enemyType1Sprites[this.enemyType1Index].nextFrame();
                                    }
                                }
                                // Type-2 enemies shift 8 pixels per step, type-3 and type-6 only
                                // 6, so slower types drift backward relative to the train.
                                for(int i = this.enemyType2Index; i < 6; i++) {
                                    this.enemyType2Sprites[i].move(8, 0);
                                }
                                for(int i = this.enemyType3Index; i < 5; i++) {
                                    this.enemyType3Sprites[i].move(6, 0);
                                }
                                for(int i = this.enemyType6Index; i < 4; i++) {
                                    this.enemyType6Sprites[i].move(6, 0);
                                }
                                // The shield pickup moves with the train at 8, the rocket and 1-up
                                // pickups at 6.
                                this.powerUpSprites[0].move(8, 0);
                                this.powerUpSprites[1].move(6, 0);
                                this.powerUpSprites[2].move(6, 0);
                                this.checkHeroEnemyCollisions();
                                return;
                            }
                        }
                    }
                } else {
                    // DOWN on the main menu moves the arrow 50 pixels per press, stopping at the
                    // exit row 280.
                    if(this.gameState == 2 && this.menuArrowSprite.getY() < 280 + this.screenVerticalOffset && this.menuState == 0) {
                        this.menuArrowSprite.move(0, 50);
                        System.out.println("arrow . . . ..  at" + this.menuArrowSprite.getY());
                        return;
                    }
                    // DOWN on the difficulty screen stops at the last row, 180.
                    if(this.gameState == 2 && this.menuArrowSprite.getY() < 180 + this.screenVerticalOffset && this.menuState == 1) {
                        this.menuArrowSprite.move(0, 50);
                        System.out.println("arrow . . . ..  at" + this.menuArrowSprite.getY());
                        return;
                    }
                    // On settings one step down moves exactly from the music label to the effects
                    // label: label height + bar height + 40 pixels, the sum of the 20-pixel gaps
                    // that loadResources uses to lay them out.
                    if(this.gameState == 2 && this.menuArrowSprite.getY() < this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2 + (40 + this.musicSprite.getHeight() + this.musicVolumeBar.getHeight()) && this.menuState == 2) {
                        this.menuArrowSprite.move(0, 40 + this.musicSprite.getHeight() + this.musicVolumeBar.getHeight());
                        return;
                    }
                    // On mission control the arrow moves from row 130 to row 180 and no further.
                    if(this.gameState == 2 && this.menuArrowSprite.getY() < 160 + this.menuOffsetY && this.menuState == 3) {
                        this.menuArrowSprite.move(0, 50);
                        return;
                    }
                    // Down during play starts a crouch (frame 10); crouchStartFrame starts the
                    // 12-frame hold used by updateCrouch.
                    if(this.gameState == 3 && this.heroCanFire && this.heroLanded && this.heroAlive) {
                        this.crouchStartFrame = this.frameCounter;
                        this.crouching = true;
                        this.crouchEnded = false;
                        if(!inputLocked) {
                            this.heroSprite.setFrame(10);
                            this.heroCanFire = false;
                            return;
                        }
                    }
                }
            } else if(this.gameState == 2 && this.menuState != 2) {
                // Paused menus have no mission-control branch here, because paused is set only
                // from the main play screen.
                if(this.paused) {
                    if(this.menuArrowSprite.getY() > 30 + this.screenVerticalOffset) {
                        this.menuArrowSprite.move(0, -50);
                        return;
                    }
                } else if(!this.paused) {
                    // Without a return here, control falls to the mission control test below,
                    // which fails because menuState is not 3.
                    if(this.menuState != 3 && this.menuArrowSprite.getY() > 80 + this.screenVerticalOffset) {
                        this.menuArrowSprite.move(0, -50);
                        System.out.println("arrow . . . ..  at" + this.menuArrowSprite.getY());
                    }
                    if(this.menuState == 3 && this.menuArrowSprite.getY() > 110 + this.menuOffsetY) {
                        this.menuArrowSprite.move(0, -50);
                        System.out.println("arrow . . . ..  at" + this.menuArrowSprite.getY());
                        return;
                    }
                }
            } else {
                // UP on settings moves from the effects row back to the music row by the same step
                // DOWN uses.
                if(this.gameState == 2 && this.menuArrowSprite.getY() > this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2 && this.menuState == 2) {
                    this.menuArrowSprite.move(0, -(40 + this.musicSprite.getHeight() + this.musicVolumeBar.getHeight()));
                    return;
                }
                // UP during play jumps: frame 17 is the jump pose, which the fire handlers refuse,
                // and a SpriteMover is started on the hero sprite. updateWorld's clamp keeps the
                // hero from ending lower than y 167.
                if(this.gameState == 3 && this.heroCanFire && this.heroLanded && this.heroAlive && !inputLocked) {
                    this.heroSprite.setFrame(17);
                    // The SpriteMover instance is not kept; it is constructed with this canvas as
                    // its last argument.
                    new SpriteMover(0, -4, this.heroSprite, 2, this);
                    return;
                }
            }
        } else {
            System.out.println("!!!!!!!!!!!!!!!!!!!FIREEEEEEEEEEEEEE!!!!!!!!!!!!!!!!!");
            // Select on the main menu acts on the arrow's row: 30 resume, 80 Start, 130 settings,
            // 180 mission control, 230 phone picture, 280 save and exit.
            if(this.gameState == 2) {
                System.out.println("ARROW POSITION : " + this.menuArrowSprite.getY());
                // Resume builds fresh music and loop players, starts the music, and reapplies the
                // volumes before returning to play with the arrow back on Start.
                if(this.menuArrowSprite.getY() == 30 + this.screenVerticalOffset) {
                    System.out.println("<<<<<<<<<<<<WITHIN RESUME >>>>>>>>>");
                    System.out.println("VALUE OF STATE TRACKER    " + this.midlet.state);
                    this.midlet.resumeRequest();
                    System.out.println("volume = " + this.musicVolumeBar.getFrame() * 8);
                    try {
                        this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
                        this.musicPlayer.prefetch();
                        this.musicPlayer.addPlayerListener(this);
                        this.musicVolume = (VolumeControl) this.musicPlayer.getControl("VolumeControl");
                        // A loop count of 1 plays the track once; playerUpdate rebuilds and
                        // restarts it at end of media.
                        this.musicPlayer.setLoopCount(1);
                        this.loopMusicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
                        this.loopMusicPlayer.prefetch();
                        this.loopVolume = (VolumeControl) this.loopMusicPlayer.getControl("VolumeControl");
                        // A loop count of -1 makes this player repeat without end once started.
                        this.loopMusicPlayer.setLoopCount(-1);
                        this.musicPlayer.start();
                    } catch (Exception e) {
                        System.out.println("Exception2 : " + e);
                    }
                    // Volume levels are bar frame * 6 for music, * 10 for the gun and * 8 for the
                    // loop. A bar at frame 5 gives 30, 50 and 40.
                    this.musicVolume.setLevel(this.musicVolumeBar.getFrame() * 6);
                    if(this.gunVolume != null) {
                        this.gunVolume.setLevel(this.effectsVolumeBar.getFrame() * 10);
                    }
                    this.loopVolume.setLevel(this.musicVolumeBar.getFrame() * 8);
                    this.gameState = 3;
                    this.paused = false;
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                    return;
                }
                // Start. After a finished game or while paused it closes all three players and
                // calls resetGame, which rebuilds the sprites and players, before showing the
                // difficulty screen.
                if(this.menuArrowSprite.getY() == 80 + this.screenVerticalOffset) {
                    // The players are closed before resetGame replaces them, so the old instances
                    // release their media first.
                    if(this.goBackRequested || this.paused) {
                        this.gameThread = null;
                        this.musicPlayer.close();
                        this.loopMusicPlayer.close();
                        this.gunPlayer.close();
                        System.gc();
                        this.resetGame();
                    }
                    // Volumes are applied after the optional reset so that they reach the newly
                    // created players.
                    this.menuState = 1;
                    this.musicVolume.setLevel(this.musicVolumeBar.getFrame() * 6);
                    if(this.gunVolume != null) {
                        this.gunVolume.setLevel(this.effectsVolumeBar.getFrame() * 10);
                    }
                    this.loopVolume.setLevel(this.musicVolumeBar.getFrame() * 8);
                    System.out.println("volume = " + this.musicVolumeBar.getFrame() * 8);
                    return;
                }
                // Settings places the arrow on the music row, centred on the music label.
                if(this.menuArrowSprite.getY() == 130 + this.screenVerticalOffset) {
                    this.menuState = 2;
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2);
                    return;
                }
                // Mission control opens with the arrow on its first row, 130.
                if(this.menuArrowSprite.getY() == 180 + this.screenVerticalOffset) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 110 + this.menuOffsetY);
                    this.menuState = 3;
                    return;
                }
                // The phone picture has no arrow rows; back returns to the main menu.
                if(this.menuArrowSprite.getY() == 230 + this.screenVerticalOffset) {
                    this.menuState = 7;
                    return;
                }
                // Exit saves both volume bar frames to slots 1 and 2, closes the store and
                // destroys the MIDlet, the same sequence as back on the result screens.
                if(this.menuArrowSprite.getY() == 280 + this.screenVerticalOffset) {
                    System.out.println("<<<<<<LOOP COMES HERE LOOP COMES HERE>>>>>>>");
                    System.out.println("<<<<<<LOOP COMES HERE LOOP COMES HERE>>>>>>>");
                    this.musicVolumeLevel = this.musicVolumeBar.getFrame();
                    this.musicVolumeText = String.valueOf(this.musicVolumeLevel);
                    try {
                        this.saveStore.saveString(this.musicVolumeText, 1);
                    } catch (Exception e) {
                        System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                    }
                    this.effectsVolumeLevel = this.effectsVolumeBar.getFrame();
                    this.effectsVolumeText = String.valueOf(this.effectsVolumeLevel);
                    try {
                        this.saveStore.saveString(this.effectsVolumeText, 2);
                        this.saveStore.store.closeRecordStore();
                    } catch (Exception e) {
                        System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                    }
                    try {
                        this.midlet.destroyApp(true);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } else if(this.gameState == 3 && this.heroLanded && this.heroSprite.getFrame() != 10 && this.heroSprite.getFrame() != 17 && this.heroAlive && this.enemy4Kills < 3) {
                System.out.println("fire starts. . . . . . . . . . ");
                // A shot already in flight blocks a new one; the press is ignored rather than
                // queued.
                if(!this.bulletInFlight) {
                    this.bulletFired = true;
                    // Facing right (frame 9), the shot starts at x + 25 and direction -1 sends it
                    // right. For the standing and stepping frames it starts at x + 10 (x + 8 for a
                    // rocket) and travels left. For other frames, such as running frames 11 to 16,
                    // bulletFired is set but the shot keeps its last position and direction.
                    if(this.heroSprite.getFrame() == 9) {
                        this.bulletDirection = -1;
                        this.currentBulletSprite.setPosition(this.heroSprite.getX() + 25, this.heroSprite.getY() + 15);
                    } else if(this.heroSprite.getFrame() == 0 || this.heroSprite.getFrame() == 1 || this.heroSprite.getFrame() == 2 || this.heroSprite.getFrame() == 3
                            || this.heroSprite.getFrame() == 4 || this.heroSprite.getFrame() == 5 || this.heroSprite.getFrame() == 8 || this.heroSprite.getFrame() == 18
                            || this.heroSprite.getFrame() == 19) {
                        // Only left-going shots play the gun sound.
                        this.bulletDirection = 1;
                        if(this.rocketMode) {
                            this.currentBulletSprite.setPosition(this.heroSprite.getX() + 8, this.heroSprite.getY() + 13);
                        } else {
                            this.currentBulletSprite.setPosition(this.heroSprite.getX() + 10, this.heroSprite.getY() + 15);
                        }
                        try {
                            this.gunPlayer.start();
                        } catch (Exception e) {
                            System.out.println("Exception3 : " + e);
                        }
                    }
                    // Each rocket shot adds one to the count. On the sixth it reaches 6 and the
                    // weapon switches back to the plain bullet; checkBulletHits later resets the
                    // count to 0.
                    if(this.rocketMode) {
                        this.rocketFlightCount++;
                    }
                    if(this.rocketFlightCount > 5) {
                        this.rocketMode = false;
                        this.currentBulletSprite = this.bulletSprite;
                        return;
                    }
                }
            } else {
                // Select on the won or lost screen returns to the main menu, and the next Start
                // resets the game.
                if(this.gameState == 4) {
                    this.goBackRequested = true;
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                    this.gameState = 2;
                    return;
                }
                if(this.gameState == 5) {
                    this.goBackRequested = true;
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                    this.gameState = 2;
                    return;
                }
            }
        }
    }

    /**
     * Releasing DOWN during play ends the crouch early and allows firing again. Releasing LEFT or
     * RIGHT sets the hero to the standing (8) or right-facing (9) frame.
     */
    public final void keyReleased(int keyCode) {
        this.keyHeld = false;
        int gameAction = this.getGameAction(keyCode);
        // These frames are set even outside play, since only heroAlive is checked.
        if(gameAction != DOWN && keyCode != 115) {
            if((gameAction == LEFT || keyCode == 97) && this.heroAlive) {
                this.heroSprite.setFrame(8);
                return;
            }
            if((gameAction == RIGHT || keyCode == 100) && this.heroAlive) {
                this.heroSprite.setFrame(9);
            }
        } else if(this.gameState == 3 && this.heroLanded && this.heroAlive) {
            this.crouching = false;
            this.crouchEnded = true;
            if(!inputLocked) {
                this.heroSprite.setFrame(8);
                this.heroCanFire = true;
                return;
            }
        }
    }

    /**
     * Auto-repeat while a key is held. RIGHT keeps running right, and LEFT keeps stepping forward
     * like moveHeroForward, but with no collision check on this path.
     */
    public final void keyRepeated(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        this.keyHeld = true;
        // Enters the RIGHT branch for any key other than LEFT, or for LEFT while the hero is dead;
        // the RIGHT test inside then decides.
        if(gameAction != LEFT && keyCode != 97 || !this.heroAlive) {
            if((gameAction == RIGHT || keyCode == 100) && this.heroAlive) {
                // The run frame is offset by one from keyPressed: here frameCounter % 6 == 1 gives
                // frame 11 and 0 gives 16.
                int frame = this.frameCounter;
                if(frame % 6 == 1) {
                    this.heroSprite.setFrame(11);
                } else if(frame % 6 == 2) {
                    this.heroSprite.setFrame(12);
                } else if(frame % 6 == 3) {
                    this.heroSprite.setFrame(13);
                } else if(frame % 6 == 4) {
                    this.heroSprite.setFrame(14);
                } else if(frame % 6 == 5) {
                    this.heroSprite.setFrame(15);
                } else if(frame % 6 == 0) {
                    this.heroSprite.setFrame(16);
                }
                // While heroShiftCounter is below 5 the hero may run right up to x 380; from 5
                // upward up to x 400.
                if(this.heroSprite.getX() < 180 + this.cameraOffsetX && this.heroShiftCounter < 5) {
                    this.heroSprite.move(3, 0);
                }
                if(this.heroSprite.getX() < 200 + this.cameraOffsetX && this.heroShiftCounter >= 5) {
                    this.heroSprite.move(3, 0);
                }
            }
        } else if(!this.heroFrozen) {
            if(this.frameCounter % 6 == 1) {
                this.heroSprite.setFrame(0);
            } else if(this.frameCounter % 6 == 2) {
                this.heroSprite.setFrame(5);
            } else if(this.frameCounter % 6 == 3) {
                this.heroSprite.setFrame(4);
            } else if(this.frameCounter % 6 == 4) {
                this.heroSprite.setFrame(3);
            } else if(this.frameCounter % 6 == 5) {
                this.heroSprite.setFrame(2);
            } else if(this.frameCounter % 6 == 0) {
                this.heroSprite.setFrame(1);
            }
            // Same forward-limit rules as a single LEFT press, with the extra heroStopped checks.
            if(this.heroSprite.getX() > 180 + this.cameraOffsetX && this.engineSprite.getRefPixelX() < 0 + this.cameraOffsetX && this.heroLanded && !this.heroStopped) {
                this.heroSprite.move(-3, 0);
            }
            if(this.engineSprite.getRefPixelX() >= 0 + this.cameraOffsetX && this.heroSprite.getX() > 60 + this.cameraOffsetX && !this.trainMoving) {
                this.heroSprite.move(-3, 0);
            }
            // Each repeat scrolls the world by 8 pixels and advances both static scroll counters,
            // just as a single press does.
            if(this.heroLanded && !this.heroStopped && this.engineSprite.getRefPixelX() + 1 < -10) {
                tilesScrolled++;
                this.antiAircraft8Sprite.move(8, 0);
                this.antiAircraft7Sprite.move(8, 0);
                this.antiAircraft6Sprite.move(8, 0);
                this.antiAircraft5Sprite.move(8, 0);
                this.antiAircraft4Sprite.move(8, 0);
                this.antiAircraft3Sprite.move(8, 0);
                this.antiAircraft2Sprite.move(8, 0);
                this.antiAircraft1Sprite.move(8, 0);
                this.wagonLayer.move(8, 0);
                if(this.engineSprite.getRefPixelX() + 1 < -10) {
                    backgroundScrolled++;
                    this.engineSprite.move(8, 0);
                }
                if(this.enemyType1Index < 7) {
                    this.enemyType1Sprites[this.enemyType1Index].move(8, 0);
                    if(this.enemyType1Sprites[this.enemyType1Index].getFrame() < 7) {
                        this.enemyType1Sprites[this.enemyType1Index].nextFrame();
                    }
                }
                for(int i = this.enemyType2Index; i < 6; i++) {
                    this.enemyType2Sprites[i].move(8, 0);
                }
                for(int i = this.enemyType3Index; i < 5; i++) {
                    this.enemyType3Sprites[i].move(6, 0);
                }
                for(int i = this.enemyType6Index; i < 4; i++) {
                    this.enemyType6Sprites[i].move(6, 0);
                }
                this.powerUpSprites[0].move(8, 0);
                this.powerUpSprites[1].move(6, 0);
                this.powerUpSprites[2].move(6, 0);
                return;
            }
        }
    }

    /**
     * Touch input. On menus, touching a row band first moves the arrow there, and touching it
     * again while the arrow is on it selects the row. The bottom-left 100x100 corner acts as OK
     * and the bottom-right as back. During play, fixed regions act as fire, forward, jump, crouch
     * and pause.
     */
    public final void pointerPressed(int x, int y) {
        // Remembers where a settings touch began, so pointerDragged can tell a right drag from a
        // left one.
        if(this.gameState == 2 && this.menuState == 2) {
            this.pointerDownX = x;
        }
        // Handles states where no menu with its own touch rows is open: the main menu, the two
        // picture screens, the result screens and play.
        if(this.menuState != 1 && this.menuState != 2 && this.menuState != 3 && this.menuState != 7) {
            System.out.println("!!!!!!!!!!!!!!!!!!!FIREEEEEEEEEEEEEE!!!!!!!!!!!!!!!!!");
            if(this.gameState == 2) {
                // The back corner on the mission or controls picture returns to mission control.
                // Control then continues into the row tests below, with menuState now 3.
                if(x > this.getWidth() - 100 && x <= this.getWidth() && y > this.getHeight() - 100 && y <= this.getHeight() && this.menuState == 4) {
                    this.missionSprite = null;
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 110 + this.menuOffsetY);
                    this.menuState = 3;
                } else if(x > this.getWidth() - 100 && x <= this.getWidth() && y > this.getHeight() - 100 && y <= this.getHeight()
                        && this.menuState == 5) {
                    this.controlsSprite = null;
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 160 + this.menuOffsetY);
                    this.menuState = 3;
                }
                System.out.println("ARROW POSITION : " + this.menuArrowSprite.getY());
                // Resume is selected by touching above y 80 while the arrow is already on row 30,
                // or by the OK corner with the arrow there.
                if(this.menuState != 3 && this.menuArrowSprite.getY() == 30 + this.screenVerticalOffset && y < 78 + this.screenVerticalOffset + this.touchTolerance
                        || this.menuArrowSprite.getY() == 30 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                    System.out.println("<<<<<<<<<<<<WITHIN RESUME >>>>>>>>>");
                    System.out.println("VALUE OF STATE TRACKER    " + this.midlet.state);
                    this.midlet.resumeRequest();
                    System.out.println("volume = " + this.musicVolumeBar.getFrame() * 8);
                    this.gameState = 3;
                    this.paused = false;
                    try {
                        this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
                        this.musicPlayer.prefetch();
                        this.musicPlayer.addPlayerListener(this);
                        this.musicVolume = (VolumeControl) this.musicPlayer.getControl("VolumeControl");
                        this.musicPlayer.setLoopCount(1);
                        this.loopMusicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
                        this.loopMusicPlayer.prefetch();
                        this.loopVolume = (VolumeControl) this.loopMusicPlayer.getControl("VolumeControl");
                        this.loopMusicPlayer.setLoopCount(-1);
                        this.musicPlayer.start();
                    } catch (Exception e) {
                        System.out.println("Exception2 : " + e);
                    }
                    this.musicVolume.setLevel(this.musicVolumeBar.getFrame() * 6);
                    if(this.gunVolume != null) {
                        this.gunVolume.setLevel(this.effectsVolumeBar.getFrame() * 10);
                    }
                    this.loopVolume.setLevel(this.musicVolumeBar.getFrame() * 8);
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                } else if(this.menuState != 3 && y < 78 + this.screenVerticalOffset + this.touchTolerance && this.paused) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 30 + this.screenVerticalOffset);
                } else if(this.menuState != 3 && this.menuArrowSprite.getY() == 80 + this.screenVerticalOffset && y < 128 + this.screenVerticalOffset + this.touchTolerance
                        || this.menuArrowSprite.getY() == 80 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                    // The reset runs after a finished game, or when paused and the touch is at y
                    // 80 or lower on screen; a paused touch higher up counts as the resume band
                    // instead.
                    if(this.goBackRequested || this.paused && y >= 82 + this.screenVerticalOffset - this.touchTolerance) {
                        this.gameThread = null;
                        this.musicPlayer.close();
                        this.loopMusicPlayer.close();
                        this.gunPlayer.close();
                        System.gc();
                        this.resetGame();
                    }
                    this.menuState = 1;
                    this.musicVolume.setLevel(this.musicVolumeBar.getFrame() * 6);
                    if(this.gunVolume != null) {
                        this.gunVolume.setLevel(this.effectsVolumeBar.getFrame() * 10);
                    }
                    this.loopVolume.setLevel(this.musicVolumeBar.getFrame() * 8);
                    System.out.println("volume = " + this.musicVolumeBar.getFrame() * 8);
                } else if(this.menuState != 3 && y < 128 + this.screenVerticalOffset + this.touchTolerance && !this.goBackRequested && !this.paused) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                } else if(this.menuState != 3 && y >= 82 + this.screenVerticalOffset - this.touchTolerance && y < 128 + this.screenVerticalOffset + this.touchTolerance && (this.goBackRequested || this.paused)) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                } else if(this.menuState != 3 && this.menuArrowSprite.getY() == 130 + this.screenVerticalOffset && y > 132 + this.screenVerticalOffset - this.touchTolerance && y < 178 + this.screenVerticalOffset + this.touchTolerance
                        || this.menuArrowSprite.getY() == 130 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                    this.menuState = 2;
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2);
                } else if(this.menuState != 3 && y >= 132 + this.screenVerticalOffset - this.touchTolerance && y < 178 + this.screenVerticalOffset + this.touchTolerance) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 130 + this.screenVerticalOffset);
                } else if(this.menuState != 3 && this.menuArrowSprite.getY() == 180 + this.screenVerticalOffset && y >= 182 + this.screenVerticalOffset - this.touchTolerance && y < 228 + this.screenVerticalOffset + this.touchTolerance
                        || this.menuArrowSprite.getY() == 180 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 110 + this.menuOffsetY);
                    this.menuState = 3;
                } else if(this.menuState != 3 && y >= 182 + this.screenVerticalOffset - this.touchTolerance && y < 228 + this.screenVerticalOffset + this.touchTolerance) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 180 + this.screenVerticalOffset);
                } else if(this.menuState != 3 && this.menuArrowSprite.getY() == 230 + this.screenVerticalOffset && y >= 232 + this.screenVerticalOffset - this.touchTolerance && y < 278 + this.screenVerticalOffset + this.touchTolerance
                        || this.menuArrowSprite.getY() == 230 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                    this.menuState = 7;
                } else if(this.menuState != 3 && y >= 232 + this.screenVerticalOffset - this.touchTolerance && y < 278 + this.screenVerticalOffset + this.touchTolerance) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 230 + this.screenVerticalOffset);
                } else if(this.menuArrowSprite.getY() == 280 + this.screenVerticalOffset && x > this.menuArrowSprite.getX() && x < this.menuArrowSprite.getX() + this.menuArrowSprite.getWidth() && y >= 282 + this.screenVerticalOffset - this.touchTolerance
                        && y < this.getHeight()
                        || this.menuArrowSprite.getY() == 280 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                    this.musicVolumeLevel = this.musicVolumeBar.getFrame();
                    this.musicVolumeText = String.valueOf(this.musicVolumeLevel);
                    try {
                        this.saveStore.saveString(this.musicVolumeText, 1);
                    } catch (Exception e) {
                        System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                    }
                    this.effectsVolumeLevel = this.effectsVolumeBar.getFrame();
                    this.effectsVolumeText = String.valueOf(this.effectsVolumeLevel);
                    try {
                        this.saveStore.saveString(this.effectsVolumeText, 2);
                        this.saveStore.store.closeRecordStore();
                    } catch (Exception e) {
                        System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                    }
                    this.midlet.destroyApp(true);
                } else if(this.menuState != 3 && this.menuState != 7 && y >= 282 + this.screenVerticalOffset - this.touchTolerance && y < this.getHeight()) {
                    this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 280 + this.screenVerticalOffset);
                }
            } else if(x > this.getWidth() - 100 && x <= this.getWidth() && y > this.getHeight() - 100 && y <= this.getHeight()
                    && (this.gameState == 4 || this.gameState == 5)) {
                this.musicVolumeLevel = this.musicVolumeBar.getFrame();
                this.musicVolumeText = String.valueOf(this.musicVolumeLevel);
                try {
                    this.saveStore.saveString(this.musicVolumeText, 1);
                } catch (Exception e) {
                    System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                }
                this.effectsVolumeLevel = this.effectsVolumeBar.getFrame();
                this.effectsVolumeText = String.valueOf(this.effectsVolumeLevel);
                try {
                    this.saveStore.saveString(this.effectsVolumeText, 2);
                    this.saveStore.store.closeRecordStore();
                } catch (Exception e) {
                    System.out.println("EXCEPTION IN RECORD STORE!!!!!!!!!!!!");
                }
                this.midlet.destroyApp(true);
            } else if(this.gameState == 4 && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                this.goBackRequested = true;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                this.gameState = 2;
            } else if(this.gameState == 5 && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                this.goBackRequested = true;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
                this.gameState = 2;
            } else if(x > this.getWidth() - 100 && x <= this.getWidth() && y >= this.getHeight() - 50 && y < this.getHeight() && this.gameState == 3) {
                System.out.println("BACK KEY PRESS WITHIN LOOP   ");
                this.hideNotify();
                this.showNotify();
            }
            // Any touch during play records the frame and shows the buttons; updateWorld hides
            // them again after 50 idle frames.
            if(this.gameState == 3) {
                this.lastPointerFrame = this.frameCounter;
                if(!this.fireButtonSprite.isVisible()) {
                    this.leftButtonSprite.setVisible(true);
                }
                this.fireButtonSprite.setVisible(true);
                this.upButtonSprite.setVisible(true);
                this.downButtonSprite.setVisible(true);
            }
        } else if(this.menuState == 1 && this.gameState == 2) {
            System.out.println("STATE CHANGED!!!!!!!!!!!!!!!!!!!!!");
            // The first row also accepts the OK corner; a touch above y 130 with the arrow
            // elsewhere only moves the arrow.
            if(this.menuArrowSprite.getY() == 80 + this.screenVerticalOffset && y < 128 + this.screenVerticalOffset + this.touchTolerance
                    || this.menuArrowSprite.getY() == 80 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                this.enemy1HitLimit = 1;
                this.enemy2HitLimit = 2;
                this.enemy3HitLimit = 3;
                this.enemy4HitLimit = 5;
                this.enemy6HitLimit = 4;
                this.fireRateDivisor = 4;
                this.scorePerHit = 5;
                try {
                    this.musicPlayer.start();
                } catch (Exception e) {
                    System.out.println("Exception2 : " + e);
                }
                this.menuState = 0;
                this.gameState = 3;
            } else if(y < 128 + this.screenVerticalOffset + this.touchTolerance) {
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
            } else if(this.menuArrowSprite.getY() == 130 + this.screenVerticalOffset && y >= 132 + this.screenVerticalOffset - this.touchTolerance && y < 178 + this.screenVerticalOffset + this.touchTolerance
                    || this.menuArrowSprite.getY() == 130 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                this.enemy1HitLimit = 2;
                this.enemy2HitLimit = 3;
                this.enemy3HitLimit = 4;
                this.enemy4HitLimit = 6;
                this.enemy6HitLimit = 5;
                this.fireRateDivisor = 3;
                this.scorePerHit = 10;
                try {
                    this.musicPlayer.start();
                } catch (Exception e) {
                    System.out.println("Exception2 : " + e);
                }
                this.menuState = 0;
                this.gameState = 3;
            } else if(y >= 132 + this.screenVerticalOffset - this.touchTolerance && y < 178 + this.screenVerticalOffset + this.touchTolerance) {
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 130 + this.screenVerticalOffset);
            } else if(this.menuArrowSprite.getY() == 180 + this.screenVerticalOffset && x > this.menuArrowSprite.getX() && y >= 182 + this.screenVerticalOffset && y < this.getHeight() - 100
                    || this.menuArrowSprite.getY() == 180 + this.screenVerticalOffset && x > 0 && x <= 100 && y > this.getHeight() - 100 && y <= this.getHeight()) {
                this.enemy1HitLimit = 3;
                this.enemy2HitLimit = 4;
                this.enemy3HitLimit = 5;
                this.enemy4HitLimit = 7;
                this.enemy6HitLimit = 6;
                this.fireRateDivisor = 2;
                this.scorePerHit = 15;
                try {
                    this.musicPlayer.start();
                } catch (Exception e) {
                    System.out.println("Exception2 : " + e);
                }
                this.menuState = 0;
                this.gameState = 3;
            } else if(y >= 182 + this.screenVerticalOffset - this.touchTolerance && y < this.getHeight() - 100) {
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 180 + this.screenVerticalOffset);
            } else if(x > this.getWidth() - 100 && x <= this.getWidth() && y > this.getHeight() - 100 && y <= this.getHeight()) {
                this.menuState = 0;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 80 + this.screenVerticalOffset);
            }
        } else if(this.menuState == 3 && this.gameState == 2) {
            if(x > this.getWidth() - 100 && x <= this.getWidth() && y > this.getHeight() - 100 && y <= this.getHeight() && this.menuState == 3
                    && this.gameState == 2) {
                this.menuState = 0;
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 180 + this.screenVerticalOffset);
            } else if(this.menuArrowSprite.getY() == 110 + this.menuOffsetY && y > this.getHeight() - 100 && y <= this.getHeight() && x < 100) {
                this.menuState = 4;
                System.out.println("temp5=" + this.menuState);
                try {
                    this.missionSprite = new Sprite(Image.createImage("/res/mission.png"));
                } catch (Exception e) {
                    System.out.println(e);
                }
                this.missionSprite.setPosition((this.getWidth() - this.missionSprite.getWidth()) / 2, 50);
            } else if(this.menuArrowSprite.getY() == 160 + this.menuOffsetY && y > this.getHeight() - 100 && y <= this.getHeight() && x < 100) {
                this.menuState = 5;
                System.out.println("temp5=" + this.menuState);
                try {
                    this.controlsSprite = new Sprite(Image.createImage("/res/CONTROLS_MINI.png"));
                } catch (Exception e) {
                    System.out.println(e);
                }
                this.controlsSprite.setPosition((this.getWidth() - this.controlsSprite.getWidth()) / 2, 50);
            } else if(this.menuArrowSprite.getY() == 110 + this.menuOffsetY && y < 110 + this.menuOffsetY + this.menuArrowSprite.getHeight()) {
                this.menuState = 4;
                System.out.println("temp5=" + this.menuState);
                try {
                    this.missionSprite = new Sprite(Image.createImage("/res/mission.png"));
                } catch (Exception e) {
                    System.out.println(e);
                }
                this.missionSprite.setPosition((this.getWidth() - this.missionSprite.getWidth()) / 2, 50);
            } else if(this.gameState == 2 && this.menuState == 3 && y < 110 + this.menuOffsetY + this.menuArrowSprite.getHeight()) {
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 110 + this.menuOffsetY);
            } else if(this.menuArrowSprite.getY() == 160 + this.menuOffsetY && y >= 110 + this.menuOffsetY + this.menuArrowSprite.getHeight() && y < this.getHeight() - 100) {
                this.menuState = 5;
                System.out.println("temp5=" + this.menuState);
                try {
                    this.controlsSprite = new Sprite(Image.createImage("/res/CONTROLS_MINI.png"));
                } catch (Exception e) {
                    System.out.println(e);
                }
                this.controlsSprite.setPosition((this.getWidth() - this.controlsSprite.getWidth()) / 2, 50);
            } else if(this.gameState == 2 && this.menuState == 3 && y >= 110 + this.menuOffsetY + this.menuArrowSprite.getHeight() && y < this.getHeight() - 100) {
                this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 160 + this.menuOffsetY);
            }
        } else if(this.menuState == 2 && this.gameState == 2 && y < this.musicVolumeBar.getY() + this.musicVolumeBar.getHeight()) {
            this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2);
        } else if(this.menuState == 2 && this.gameState == 2 && y >= this.musicVolumeBar.getY() + this.musicVolumeBar.getHeight() && y <= this.getHeight() - 100) {
            this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(),
                    this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2 + (40 + this.musicSprite.getHeight() + this.musicVolumeBar.getHeight()));
        } else if(x > this.getWidth() - 100 && x <= this.getWidth() && y > this.getHeight() - 100 && y <= this.getHeight() && this.menuState == 2
                && this.gameState == 2) {
            this.menuState = 0;
            this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 130 + this.screenVerticalOffset);
        } else if(x > this.getWidth() - 100 && x <= this.getWidth() && y > this.getHeight() - 100 && y <= this.getHeight() && this.menuState == 7
                && this.gameState == 2) {
            this.menuState = 0;
            this.menuArrowSprite.setPosition(this.menuArrowSprite.getX(), 230 + this.screenVerticalOffset);
        }
        // fire button area
        if(this.gameState == 3 && this.heroLanded && this.heroSprite.getFrame() != 10 && this.heroSprite.getFrame() != 17 && this.heroAlive && this.enemy4Kills < 3 && x >= this.getWidth() - 130
                && x < this.getWidth() && y >= 10 && y < 180) {
            System.out.println("fire starts. . . . . . . . . . ");
            this.fireButtonSprite.setFrame(1);
            this.leftButtonHeld = false;
            this.leftButtonReleased = true;
            this.crouching = false;
            this.crouchEnded = true;
            this.leftButtonSprite.setFrame(0);
            this.heroSprite.setFrame(8);
            this.downButtonSprite.setFrame(0);
            // The rest mirrors the key fire path: the flight flag, gun sound and rocket count.
            // Here the rocket revert falls through instead of returning.
            if(!this.bulletInFlight) {
                this.bulletFired = true;
                if(this.heroSprite.getFrame() == 9) {
                    this.bulletDirection = -1;
                    this.currentBulletSprite.setPosition(this.heroSprite.getX() + 25, this.heroSprite.getY() + 15);
                } else if(this.heroSprite.getFrame() == 0 || this.heroSprite.getFrame() == 1 || this.heroSprite.getFrame() == 2 || this.heroSprite.getFrame() == 3
                        || this.heroSprite.getFrame() == 4 || this.heroSprite.getFrame() == 5 || this.heroSprite.getFrame() == 8 || this.heroSprite.getFrame() == 18
                        || this.heroSprite.getFrame() == 19) {
                    this.bulletDirection = 1;
                    if(this.rocketMode) {
                        this.currentBulletSprite.setPosition(this.heroSprite.getX() + 8, this.heroSprite.getY() + 13);
                    } else {
                        this.currentBulletSprite.setPosition(this.heroSprite.getX() + 10, this.heroSprite.getY() + 15);
                    }
                    try {
                        this.gunPlayer.start();
                    } catch (Exception e) {
                        System.out.println("Exception3 : " + e);
                    }
                }
                if(this.rocketMode) {
                    this.rocketFlightCount++;
                }
                if(this.rocketFlightCount > 5) {
                    this.rocketMode = false;
                    this.currentBulletSprite = this.bulletSprite;
                }
            }
        }
        // left button area
        if(x >= this.getWidth() - 130 && x < this.getWidth() && y >= 180 && y < this.getHeight() - 50 && this.heroAlive) {
            // Pressing forward sets leftButtonHeld so updateWorld keeps stepping through
            // moveHeroForward every frame until release. It also takes one step immediately here.
            if(!this.leftButtonSprite.isVisible()) {
                this.leftButtonSprite.setVisible(true);
            }
            // Pressing forward cancels any crouch, so the hero walks upright.
            this.leftButtonHeld = true;
            this.leftButtonReleased = false;
            this.crouching = false;
            this.crouchEnded = true;
            this.leftButtonSprite.setFrame(1);
            // The immediate step is the same as a LEFT key press, including the collision checks
            // before and after the scroll.
            if(this.heroLanded) {
                this.leftStepCount++;
                if(this.gameState == 3 && !this.heroFrozen && !this.heroStopped) {
                    if(this.leftStepCount % 2 == 1) {
                        this.heroSprite.setFrame(18);
                    } else if(this.leftStepCount % 2 == 0) {
                        this.heroSprite.setFrame(19);
                    }
                    this.checkHeroEnemyCollisions();
                    if(this.heroSprite.getX() > 180 + this.cameraOffsetX && this.engineSprite.getRefPixelX() < 0 + this.cameraOffsetX) {
                        this.heroSprite.move(-3, 0);
                    } else if(this.engineSprite.getRefPixelX() >= 0 + this.cameraOffsetX && this.heroSprite.getX() > 60 + this.cameraOffsetX && !this.trainMoving) {
                        this.heroSprite.move(-3, 0);
                    }
                    if(this.heroLanded && this.engineSprite.getRefPixelX() + 1 < -10) {
                        tilesScrolled++;
                        this.antiAircraft8Sprite.move(8, 0);
                        this.antiAircraft7Sprite.move(8, 0);
                        this.antiAircraft6Sprite.move(8, 0);
                        this.antiAircraft5Sprite.move(8, 0);
                        this.antiAircraft4Sprite.move(8, 0);
                        this.antiAircraft3Sprite.move(8, 0);
                        this.antiAircraft2Sprite.move(8, 0);
                        this.antiAircraft1Sprite.move(8, 0);
                        this.wagonLayer.move(8, 0);
                        if(this.engineSprite.getRefPixelX() + 1 < -10) {
                            backgroundScrolled++;
                            this.engineSprite.move(8, 0);
                        }
                    }
                    if(this.enemyType1Index < 7) {
                        this.enemyType1Sprites[this.enemyType1Index].move(8, 0);
                        if(this.enemyType1Sprites[this.enemyType1Index].getFrame() < 7) {
                            this.enemyType1Sprites[this.enemyType1Index].nextFrame();
                        }
                    }
                    for(int i = this.enemyType2Index; i < 6; i++) {
                        this.enemyType2Sprites[i].move(8, 0);
                    }
                    for(int i = this.enemyType3Index; i < 5; i++) {
                        this.enemyType3Sprites[i].move(6, 0);
                    }
                    for(int i = this.enemyType6Index; i < 4; i++) {
                        this.enemyType6Sprites[i].move(6, 0);
                    }
                    this.powerUpSprites[0].move(8, 0);
                    this.powerUpSprites[1].move(6, 0);
                    this.powerUpSprites[2].move(6, 0);
                    this.checkHeroEnemyCollisions();
                    return;
                }
            }
        } else {
            // jump button area
            if(this.gameState == 3 && this.heroCanFire && this.heroLanded && this.heroAlive && x >= 0 && x < 130 && y >= 10 && y < 180) {
                // With inputLocked set, the jump is skipped but the button still shows pressed and
                // the crouch and forward flags are still cleared.
                if(!inputLocked) {
                    this.heroSprite.setFrame(17);
                    new SpriteMover(0, -4, this.heroSprite, 2, this);
                }
                this.leftButtonHeld = false;
                this.leftButtonReleased = true;
                this.crouching = false;
                this.crouchEnded = true;
                this.upButtonSprite.setFrame(1);
                return;
            }
            // crouch button area
            if(this.gameState == 3 && this.heroCanFire && this.heroLanded && this.heroAlive && x >= 0 && x < 130 && y >= 180 && y < 350) {
                this.downButtonSprite.setFrame(1);
                this.crouchStartFrame = this.frameCounter;
                this.crouching = true;
                this.crouchEnded = false;
                this.leftButtonHeld = false;
                this.leftButtonReleased = true;
                if(!inputLocked) {
                    this.heroSprite.setFrame(10);
                    this.heroCanFire = false;
                }
            }
        }
    }

    /**
     * Releases are matched by where the finger lifts, not where it pressed. Each region resets its
     * own button frame and flags.
     */
    public final void pointerReleased(int x, int y) {
        // Lifting from the crouch region stands the hero up and allows firing, unless inputLocked
        // is set.
        if(x >= 0 && x < 130 && y >= 180 && y < 350) {
            if(this.gameState == 3 && this.heroLanded && this.heroAlive && !inputLocked) {
                this.heroSprite.setFrame(8);
                this.heroCanFire = true;
            }
            this.downButtonSprite.setFrame(0);
            this.crouching = false;
            this.crouchEnded = true;
        }
        if(this.heroAlive && x >= 0 && x < 130 && y >= 10 && y < 180) {
            this.upButtonSprite.setFrame(0);
        }
        // Lifting from the forward region clears the held flag, so updateWorld stops calling
        // moveHeroForward.
        if(this.heroAlive && x >= this.getWidth() - 130 && x < this.getWidth() && y >= 180 && y < this.getHeight() - 50) {
            this.leftButtonHeld = false;
            this.leftButtonReleased = true;
            this.leftButtonSprite.setFrame(0);
            this.heroSprite.setFrame(8);
            return;
        }
        // Lifting from the fire region only resets the button image; the shot itself was launched
        // on press.
        if(x >= this.getWidth() - 130 && x < this.getWidth() && y >= 10 && y < 180) {
            this.fireButtonSprite.setFrame(0);
        }
    }

    /**
     * A drag on settings steps the selected volume bar by one frame per drag event. A drag in the
     * crouch region walks the hero forward like moveHeroForward.
     */
    public final void pointerDragged(int x, int y) {
        if(this.gameState == 2 && this.menuState == 2) {
            // Every drag event is compared with the original touch x, which is not updated. So a
            // press at x 200 followed by drags at 210 and 220 raises the bar two frames, and any
            // drag left of 200 lowers it.
            if(x - this.pointerDownX > 0) {
                if(this.menuArrowSprite.getY() == this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2) {
                    if(this.musicVolumeBar.getFrame() != 10) {
                        this.musicVolumeBar.nextFrame();
                    }
                } else if(this.effectsVolumeBar.getFrame() != 10) {
                    this.effectsVolumeBar.nextFrame();
                }
            } else if(this.menuArrowSprite.getY() == this.musicSprite.getY() - (this.menuArrowSprite.getHeight() - this.musicSprite.getHeight()) / 2) {
                if(this.musicVolumeBar.getFrame() != 0) {
                    this.musicVolumeBar.prevFrame();
                }
            } else if(this.effectsVolumeBar.getFrame() != 0) {
                this.effectsVolumeBar.prevFrame();
            }
        }
        // Dragging in the crouch region walks forward using the same frame cycle and scroll rules
        // as moveHeroForward.
        if(x >= 0 && x < 130 && y >= 180 && y < 350 && this.heroAlive && !this.heroFrozen) {
            if(this.frameCounter % 6 == 1) {
                this.heroSprite.setFrame(0);
            } else if(this.frameCounter % 6 == 2) {
                this.heroSprite.setFrame(5);
            } else if(this.frameCounter % 6 == 3) {
                this.heroSprite.setFrame(4);
            } else if(this.frameCounter % 6 == 4) {
                this.heroSprite.setFrame(3);
            } else if(this.frameCounter % 6 == 5) {
                this.heroSprite.setFrame(2);
            } else if(this.frameCounter % 6 == 0) {
                this.heroSprite.setFrame(1);
            }
            if(this.heroSprite.getX() > 180 + this.cameraOffsetX && this.engineSprite.getRefPixelX() < 0 + this.cameraOffsetX && this.heroLanded && !this.heroStopped) {
                this.heroSprite.move(-3, 0);
            }
            if(this.engineSprite.getRefPixelX() >= 0 + this.cameraOffsetX && this.heroSprite.getX() > 60 + this.cameraOffsetX && !this.trainMoving) {
                this.heroSprite.move(-3, 0);
            }
            // Each drag event scrolls one 8-pixel step, so fast drags scroll faster than holding
            // the forward button.
            if(this.heroLanded && !this.heroStopped && this.engineSprite.getRefPixelX() + 1 < -10) {
                tilesScrolled++;
                this.antiAircraft8Sprite.move(8, 0);
                this.antiAircraft7Sprite.move(8, 0);
                this.antiAircraft6Sprite.move(8, 0);
                this.antiAircraft5Sprite.move(8, 0);
                this.antiAircraft4Sprite.move(8, 0);
                this.antiAircraft3Sprite.move(8, 0);
                this.antiAircraft2Sprite.move(8, 0);
                this.antiAircraft1Sprite.move(8, 0);
                this.wagonLayer.move(8, 0);
                if(this.engineSprite.getRefPixelX() + 1 < -10) {
                    backgroundScrolled++;
                    this.engineSprite.move(8, 0);
                }
                if(this.enemyType1Index < 7) {
                    this.enemyType1Sprites[this.enemyType1Index].move(8, 0);
                    if(this.enemyType1Sprites[this.enemyType1Index].getFrame() < 7) {
                        this.enemyType1Sprites[this.enemyType1Index].nextFrame();
                    }
                }
                for(int i = this.enemyType2Index; i < 6; i++) {
                    this.enemyType2Sprites[i].move(8, 0);
                }
                for(int i = this.enemyType3Index; i < 5; i++) {
                    this.enemyType3Sprites[i].move(6, 0);
                }
                for(int i = this.enemyType6Index; i < 4; i++) {
                    this.enemyType6Sprites[i].move(6, 0);
                }
                this.powerUpSprites[0].move(8, 0);
                this.powerUpSprites[1].move(6, 0);
                this.powerUpSprites[2].move(6, 0);
            }
        }
    }

    /**
     * Loads one group of images or sounds per call and advances loadStep, so the loading screen
     * keeps repainting between steps. The default case lays out every sprite for a fresh game and
     * switches to the menu.
     */
    private void loadResources() throws Exception {
        // Step values skip around: 80 and 81 advance by 1, 82 by 10 to 92, 92 by 3 to 95, 97 by 2
        // to 99, and 99 by 1 to 100, which matches no case and reaches the default.
        switch(this.loadStep) {
            case 0:
                // Menu and picture images come first so that the menus can be drawn as soon as
                // loading ends.
                this.splashScreenSprite = new Sprite(Image.createImage("/res/splash.jpg"));
                this.touchMenuSprite = new Sprite(Image.createImage("/res/touch_menu.jpg"));
                this.menuArrowSprite = new Sprite(Image.createImage("/res/bar.png"));
                this.instructionsSprite = new Sprite(Image.createImage("/res/instructions.png"));
                this.missionControlSprite = new Sprite(Image.createImage("/res/mission_control.png"));
                this.resumeSprite = new Sprite(Image.createImage("/res/resume.png"));
                this.difficultySprite = new Sprite(Image.createImage("/res/difficulty.png"));
                this.beginnerSprite = new Sprite(Image.createImage("/res/touch_beginner.png"));
                this.okSprite = new Sprite(Image.createImage("/res/ok.png"));
                this.backSprite = new Sprite(Image.createImage("/res/back.png"));
                this.quitSprite = new Sprite(Image.createImage("/res/quit.png"));
                this.phoneSprite = new Sprite(Image.createImage("/res/N97.png"));
                // Both mountains load the same image so they can alternate as one endless strip.
                this.farMountain = new Sprite(Image.createImage("/res/mount.jpg"));
                this.nearMountain = new Sprite(Image.createImage("/res/mount.jpg"));
                this.loadStep += 10;
                return;
            case 10:
                // Button sheets are cut into 72x50 frames: frame 0 is released and frame 1
                // pressed.
                this.fireButtonSprite = new Sprite(Image.createImage("/res/FIRE_final.png"), 72, 50);
                this.leftButtonSprite = new Sprite(Image.createImage("/res/LEFT_final.png"), 72, 50);
                this.upButtonSprite = new Sprite(Image.createImage("/res/up_final.png"), 72, 50);
                this.downButtonSprite = new Sprite(Image.createImage("/res/DOWN_final.png"), 72, 50);
                // The guns are separate sprites, so they must be moved with every wagon scroll to
                // stay on the train.
                this.engineSprite = new Sprite(Image.createImage("/res/engine.png"));
                this.antiAircraft8Sprite = new Sprite(Image.createImage("/res/AC-8.png"));
                this.antiAircraft7Sprite = new Sprite(Image.createImage("/res/AC-7.png"));
                this.antiAircraft6Sprite = new Sprite(Image.createImage("/res/ac6.png"));
                this.antiAircraft5Sprite = new Sprite(Image.createImage("/res/ac5.png"));
                this.antiAircraft4Sprite = new Sprite(Image.createImage("/res/ac4.png"));
                this.antiAircraft3Sprite = new Sprite(Image.createImage("/res/ac3.png"));
                this.antiAircraft2Sprite = new Sprite(Image.createImage("/res/ac2.png"));
                this.antiAircraft1Sprite = new Sprite(Image.createImage("/res/ac1.png"));
                // 21 columns of 106-pixel tiles make a wagon strip 2226 pixels wide, repeating
                // tiles 1, 2, 3 from wagonTiles.
                this.wagonLayer = new TiledLayer(21, 1, Image.createImage("/res/boggi.png"), 106, 75);
                for(int row = 0; row < 1; row++) {
                    for(int column = 0; column < 21; column++) {
                        this.wagonLayer.setCell(column, 0, this.wagonTiles[0][column]);
                    }
                }
                // Grass strips are 11 tiles of 64 pixels, 704 pixels wide; stones are 6 tiles of
                // 128, 768 wide. Those widths are the leapfrog offsets in updateWorld.
                this.grassLayerA = new TiledLayer(11, 1, Image.createImage("/res/grass2.png"), 64, 210);
                this.grassLayerB = new TiledLayer(11, 1, Image.createImage("/res/grass2.png"), 64, 210);
                for(int row = 0; row < 1; row++) {
                    for(int column = 0; column < 11; column++) {
                        this.grassLayerA.setCell(column, 0, this.grassTiles[0][column]);
                        this.grassLayerB.setCell(column, 0, this.grassTiles[0][column]);
                    }
                }
                this.stonesLayerA = new TiledLayer(6, 1, Image.createImage("/res/stones.png"), 128, 44);
                this.stonesLayerB = new TiledLayer(6, 1, Image.createImage("/res/stones.png"), 128, 44);
                for(int row = 0; row < 1; row++) {
                    for(int column = 0; column < 6; column++) {
                        // The stone layers reuse grassTiles, whose first six cells are all tile 1.
                        this.stonesLayerA.setCell(column, 0, this.grassTiles[0][column]);
                        this.stonesLayerB.setCell(column, 0, this.grassTiles[0][column]);
                    }
                }
                this.loadStep += 10;
                return;
            case 20:
                this.menuWideSprite = new Sprite(Image.createImage("/res/MENU_WIDE.jpg"));
                this.statsSprite = new Sprite(Image.createImage("/res/stats.png"));
                this.loadStep += 10;
                return;
            case 30:
                this.bushesSprite = new Sprite(Image.createImage("/res/Bushes.png"));
                this.bushes2Sprite = new Sprite(Image.createImage("/res/Bushes-2.png"));
                this.rock1Sprite = new Sprite(Image.createImage("/res/rock1.png"));
                this.rock2Sprite = new Sprite(Image.createImage("/res/rock2.png"));
                this.rock3Sprite = new Sprite(Image.createImage("/res/rock3.png"));
                this.rockSprite = this.rock1Sprite;
                this.loadStep += 10;
                return;
            case 40:
                this.fireballSprite = new Sprite(Image.createImage("/res/Fireball.png"), 30, 17);
                this.loadStep += 10;
                return;
            case 50:
                // Health cells use 11x22 frames, matching the 11-pixel spacing used in the layout
                // below.
                for(int i = 0; i < 4; i++) {
                    this.greenIndicatorSprites[i] = new Sprite(Image.createImage("/res/green.png"), 11, 22);
                }
                for(int i = 0; i < 4; i++) {
                    this.yellowIndicatorSprites[i] = new Sprite(Image.createImage("/res/yellow.png"), 11, 22);
                }
                for(int i = 0; i < 2; i++) {
                    this.redIndicatorSprites[i] = new Sprite(Image.createImage("/res/red.png"), 11, 22);
                }
                for(int i = 0; i < 4; i++) {
                    // Only hearts 0 to 3 are created; slot 4 stays null.
                    this.heartSprites[i] = new Sprite(Image.createImage("/res/heart.png"), 22, 20);
                }
                this.loadStep += 10;
                return;
            case 60:
                this.pine1Sprite = new Sprite(Image.createImage("/res/pine1.png"));
                this.pine2Sprite = new Sprite(Image.createImage("/res/pine2.png"));
                // pine3Sprite loads the same image as pine2Sprite. It is a separate sprite so it
                // can move at its own speed of 10 pixels per frame.
                this.pine3Sprite = new Sprite(Image.createImage("/res/pine2.png"));
                this.currentPineSprite = this.pine1Sprite;
                this.loadStep += 10;
                return;
            case 70:
                // Both hero sheets share 50x43 frames, so swapping sprites only needs a frame copy
                // and a position.
                this.shieldedHeroSprite = new Sprite(Image.createImage("/res/heroshielded.png"), 50, 43);
                this.unshieldedHeroSprite = new Sprite(Image.createImage("/res/heronotshielded.png"), 50, 43);
                this.heroSprite = this.unshieldedHeroSprite;
                this.loadStep += 10;
                return;
            case 80:
                // Shield and rocket pickups use 28x21 frames and the 1-up 20x20; updateWorld
                // advances each one frame per moving frame.
                this.powerUpSprites[0] = new Sprite(Image.createImage("/res/Power-Shield.png"), 28, 21);
                this.powerUpSprites[1] = new Sprite(Image.createImage("/res/Power-rocket.png"), 28, 21);
                this.powerUpSprites[2] = new Sprite(Image.createImage("/res/1up.png"), 20, 20);
                this.loadStep++;
                return;
            case 81:
                // Each enemy gets its own Image from a separate createImage call, so
                // removeDestroyedEnemies can release them one at a time.
                for(int i = 0; i < 7; i++) {
                    this.enemyType1Sprites[i] = new Sprite(Image.createImage("/res/enemytype1.png"), 32, 37);
                }
                for(int i = 0; i < 6; i++) {
                    this.enemyType2Sprites[i] = new Sprite(Image.createImage("/res/enemytype2.png"), 35, 40);
                }
                for(int i = 0; i < 5; i++) {
                    this.enemyType3Sprites[i] = new Sprite(Image.createImage("/res/enemytype3.png"), 38, 42);
                }
                for(int i = 0; i < 1; i++) {
                    this.enemyType4Sprites[0] = new Sprite(Image.createImage("/res/enemytype4.png"), 35, 40);
                }
                // One parachute sprite is reused for every drop; updateWorld resets it to (45, 50)
                // after each landing.
                this.parachuteSprite = new Sprite(Image.createImage("/res/round-parachute.png"));
                this.loadStep++;
                return;
            case 82:
                // The plain bullet starts as the current shot; the rocket sprite replaces it only
                // after the rocket pickup.
                this.bulletSprite = new Sprite(Image.createImage("/res/Bullet.png"));
                this.rocketPlayerSprite = new Sprite(Image.createImage("/res/rocketplayer.png"));
                this.currentBulletSprite = this.bulletSprite;
                this.bullet3Sprite = new Sprite(Image.createImage("/res/Bullet3.png"));
                this.bullet2Sprite = new Sprite(Image.createImage("/res/Bullet-2_1.png"));
                // The laser sheet has 13x5 frames, cycled 0 to 4 in flight.
                this.laserSprite = new Sprite(Image.createImage("/res/laser.png"), 13, 5);
                this.trainTrackSprite = new Sprite(Image.createImage("/res/Train-Track.png"));
                this.loadStep += 10;
                return;
            case 92:
                this.helicopterSprite = new Sprite(Image.createImage("/res/helicopter-sprite.png"), 81, 29);
                this.helicopterCopySprite = new Sprite(Image.createImage("/res/helicopter-sprite.png"), 81, 29);
                this.friendHelicopterSprite = new Sprite(Image.createImage("/res/Helicopter-Friend.png"), 124, 40);
                this.friendCopterSprite = new Sprite(Image.createImage("/res/Helicopter-Friend.png"), 124, 40);
                this.loadStep += 3;
                return;
            case 95:
                this.settingsSprite = new Sprite(Image.createImage("/res/settings.png"));
                this.musicSprite = new Sprite(Image.createImage("/res/music.png"));
                this.musicVolumeBar = new Sprite(Image.createImage("/res/volumebar.png"), 100, 20);
                // The saved music string becomes the bar's frame. A value that is not an integer
                // makes parseInt throw, so this step is retried on the next pass.
                this.musicVolumeBar.setFrame(Integer.parseInt(this.saveStore.firstString));
                this.soundEffectsSprite = new Sprite(Image.createImage("/res/sound_effects.png"));
                this.effectsVolumeBar = new Sprite(Image.createImage("/res/volumebar.png"), 100, 20);
                this.effectsVolumeBar.setFrame(Integer.parseInt(this.saveStore.secondString));
                this.bloodSplatterSprite = new Sprite(Image.createImage("/res/blood_splatter.png"), 33, 25);
                this.loadStep++;
                return;
            case 96:
                for(int i = 0; i < 4; i++) {
                    this.enemyType6Sprites[i] = new Sprite(Image.createImage("/res/enemytype6.png"), 35, 40);
                }
                this.rocketEnemySprite = new Sprite(Image.createImage("/res/Rocket_enemy.png"));
                this.loadStep++;
                return;
            case 97:
                // No work is done at step 97; it only skips to 99.
                this.loadStep += 2;
                return;
            case 99:
                try {
                    // Creates the three players. Only IOException and MediaException are caught,
                    // so loading continues without sound if the media fails.
                    this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
                    this.musicPlayer.prefetch();
                    this.musicPlayer.addPlayerListener(this);
                    this.musicVolume = (VolumeControl) this.musicPlayer.getControl("VolumeControl");
                    this.musicPlayer.setLoopCount(1);
                    // The gun sound is prefetched so that start() in the fire handlers can play it
                    // without a load delay.
                    this.gunPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/gun.wav"), "audio/x-wav");
                    this.gunPlayer.prefetch();
                    this.gunVolume = (VolumeControl) this.gunPlayer.getControl("VolumeControl");
                    this.loopMusicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
                    this.loopMusicPlayer.prefetch();
                    this.loopVolume = (VolumeControl) this.loopMusicPlayer.getControl("VolumeControl");
                    this.loopMusicPlayer.setLoopCount(-1);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
                // After step 99 the step becomes 100, which matches no case, so the next call runs
                // the layout in default.
                this.loadStep++;
                return;
            default:
                // Final layout for a fresh game. It hides the HUD and enemy sprites, then places
                // and shows each one. resetGame repeats most of this sequence, so the two must
                // stay in step.
                for(int i = 0; i < 4; i++) {
                    this.greenIndicatorSprites[i].setVisible(false);
                }
                for(int i = 0; i < 4; i++) {
                    this.yellowIndicatorSprites[i].setVisible(false);
                }
                for(int i = 0; i < 2; i++) {
                    this.redIndicatorSprites[i].setVisible(false);
                }
                for(int i = 0; i < 7; i++) {
                    this.enemyType1Sprites[i].setVisible(false);
                }
                for(int i = 0; i < 4; i++) {
                    this.enemyType6Sprites[i].setVisible(false);
                }
                for(int i = 0; i < 1; i++) {
                    this.enemyType4Sprites[0].setVisible(false);
                }
                for(int i = 0; i < 5; i++) {
                    this.enemyType3Sprites[i].setVisible(false);
                }
                for(int i = 0; i < 6; i++) {
                    this.enemyType2Sprites[i].setVisible(false);
                }
                for(int i = 0; i < 7; i++) {
                    this.enemyType1Sprites[i].setVisible(false);
                }
                // The far mountain starts at -522 and the near one at -1684, the two copies lined
                // up for the leapfrog.
                this.farMountain.setPosition(-522, 0);
                this.nearMountain.setPosition(-1684, 0);
                this.phoneSprite.setPosition((this.getWidth() - this.phoneSprite.getWidth()) / 2, (this.getHeight() - this.phoneSprite.getHeight()) / 2);
                this.difficultySprite.setPosition((this.getWidth() - this.difficultySprite.getWidth()) / 2, 50);
                // The difficulty image is centred on row 80 using the resume image's height.
                this.beginnerSprite.setPosition((this.getWidth() - this.beginnerSprite.getWidth()) / 2, 80 + this.screenVerticalOffset + (this.menuArrowSprite.getHeight() - this.resumeSprite.getHeight()) / 2);
                this.missionControlSprite.setPosition((this.getWidth() - this.missionControlSprite.getWidth()) / 2, (this.getHeight() - this.missionControlSprite.getHeight()) / 2);
                this.instructionsSprite.setPosition((this.getWidth() - this.instructionsSprite.getWidth()) / 2, 50);
                this.fireballSprite.setVisible(false);
                this.fireballSprite.setPosition(0, 0);
                this.helicopterSprite.setVisible(false);
                this.helicopterCopySprite.setVisible(false);
                this.friendHelicopterSprite.setVisible(false);
                this.bloodSplatterSprite.setVisible(false);
                this.currentBulletSprite.setVisible(false);
                if(this.bullet3Sprite != null) {
                    this.bullet3Sprite.setVisible(false);
                }
                this.laserSprite.setVisible(false);
                this.bullet2Sprite.setVisible(false);
                // OK sits in the bottom-left and back and quit in the bottom-right, matching the
                // 100x100 touch corners.
                this.okSprite.setPosition(0, this.getHeight() - this.okSprite.getHeight());
                this.backSprite.setPosition(this.getWidth() - this.backSprite.getWidth(), this.getHeight() - this.backSprite.getHeight());
                this.quitSprite.setPosition(this.getWidth() - this.quitSprite.getWidth(), this.getHeight() - this.quitSprite.getHeight());
                this.touchMenuSprite.setPosition((this.getWidth() - this.touchMenuSprite.getWidth()) / 2, 0);
                this.menuWideSprite.setPosition((this.getWidth() - this.menuWideSprite.getWidth()) / 2, 0);
                this.statsSprite.setPosition((this.getWidth() - this.statsSprite.getWidth()) / 2, 50);
                this.settingsSprite.setPosition((this.getWidth() - this.settingsSprite.getWidth()) / 2, 50);
                this.musicSprite.setPosition((this.getWidth() - this.musicSprite.getWidth()) / 2, this.settingsSprite.getY() + this.settingsSprite.getHeight() + 20);
                this.musicVolumeBar.setPosition((this.getWidth() - this.musicVolumeBar.getWidth()) / 2, this.settingsSprite.getY() + this.settingsSprite.getHeight() + 20 + this.musicSprite.getHeight() + 20);
                this.soundEffectsSprite.setPosition((this.getWidth() - this.soundEffectsSprite.getWidth()) / 2,
                        this.settingsSprite.getY() + this.settingsSprite.getHeight() + 20 + this.musicSprite.getHeight() + 20 + this.musicVolumeBar.getHeight() + 20);
                this.effectsVolumeBar.setPosition((this.getWidth() - this.effectsVolumeBar.getWidth()) / 2,
                        this.settingsSprite.getY() + this.settingsSprite.getHeight() + 20 + this.musicSprite.getHeight() + 20 + this.musicVolumeBar.getHeight() + 20 + this.soundEffectsSprite.getHeight() + 20);
                // The resume image is centred on row 30, the arrow row reachable only while
                // paused.
                this.resumeSprite.setPosition((this.getWidth() - this.resumeSprite.getWidth()) / 2, 30 + (this.menuArrowSprite.getHeight() - this.resumeSprite.getHeight()) / 2);
                this.menuArrowSprite.setPosition((this.getWidth() - this.menuArrowSprite.getWidth()) / 2, 80 + this.screenVerticalOffset);
                // Hearts are spaced one pixel apart: x 0, 23, 46 and 69 for 22-pixel-wide frames.
                this.heartSprites[0].setPosition(0, 1);
                this.heartSprites[1].setPosition(1 * (this.heartSprites[0].getWidth() + 1), 1);
                this.heartSprites[2].setPosition(2 * (this.heartSprites[0].getWidth() + 1), 1);
                this.heartSprites[3].setPosition(3 * (this.heartSprites[0].getWidth() + 1), 1);
                // The landing copter starts above the screen at x 315 and descends until it meets
                // the wagons.
                this.friendCopterSprite.setPosition(115 + this.cameraOffsetX, -30);
                System.out.println("C<<<<<<<<<<<<<<<<<CHECK BAR POSITION>>>>>>>>>>>>>>"
                        + (this.getWidth() - 10 * this.redIndicatorSprites[0].getWidth()) / 2 + "   get width   " + this.getWidth());
                // The ten cells fill x 265 to 374 in 11-pixel steps: red at 265 and 276, yellow
                // from 287 to 320, green from 331 to 364.
                this.redIndicatorSprites[0].setPosition(265, 1);
                this.redIndicatorSprites[0].setVisible(true);
                this.redIndicatorSprites[1].setPosition(276, 1);
                this.redIndicatorSprites[1].setVisible(true);
                this.friendHelicopterSprite.setPosition(140, 182);
                this.yellowIndicatorSprites[0].setPosition(287, 1);
                this.yellowIndicatorSprites[0].setVisible(true);
                this.yellowIndicatorSprites[1].setPosition(298, 1);
                this.yellowIndicatorSprites[1].setVisible(true);
                this.yellowIndicatorSprites[2].setPosition(309, 1);
                this.yellowIndicatorSprites[2].setVisible(true);
                this.yellowIndicatorSprites[3].setPosition(320, 1);
                this.yellowIndicatorSprites[3].setVisible(true);
                // The copy helicopter waits at a fixed spot; updateWorld hides it when the end
                // sequence starts.
                this.helicopterCopySprite.setPosition(240, 50);
                this.greenIndicatorSprites[0].setPosition(331, 1);
                this.greenIndicatorSprites[0].setVisible(true);
                this.greenIndicatorSprites[1].setPosition(342, 1);
                this.greenIndicatorSprites[1].setVisible(true);
                this.greenIndicatorSprites[2].setPosition(353, 1);
                this.greenIndicatorSprites[2].setVisible(true);
                this.greenIndicatorSprites[3].setPosition(364, 1);
                this.greenIndicatorSprites[3].setVisible(true);
                this.rocketEnemySprite.setVisible(false);
                // The enemy helicopter starts at the right edge, so its first 6-pixel steps bring
                // it into view.
                this.helicopterSprite.setPosition(this.canvasWidth, 20);
                // All seven type-1 enemies stack at x -32, just off the left edge. Only the one at
                // enemyType1Index moves, so they enter one at a time.
                this.enemyType1Sprites[0].setPosition(-32, 175);
                this.enemyType1Sprites[0].setVisible(true);
                this.enemyType1Sprites[1].setPosition(-32, 175);
                this.enemyType1Sprites[1].setVisible(true);
                this.enemyType1Sprites[2].setPosition(-32, 175);
                this.enemyType1Sprites[2].setVisible(true);
                this.enemyType1Sprites[3].setPosition(-32, 175);
                this.enemyType1Sprites[3].setVisible(true);
                this.enemyType1Sprites[4].setPosition(-32, 175);
                this.enemyType1Sprites[4].setVisible(true);
                this.enemyType1Sprites[5].setPosition(-32, 175);
                this.enemyType1Sprites[5].setVisible(true);
                this.enemyType1Sprites[6].setPosition(-32, 175);
                this.enemyType1Sprites[6].setVisible(true);
                // With enemySpacing 80, type-2 enemies start at x -180, -340, -500, -660, -830 and
                // -990, in their low frame 7.
                this.enemyType2Sprites[0].setPosition(-180, 172);
                this.enemyType2Sprites[0].setVisible(true);
                this.enemyType2Sprites[0].setFrame(7);
                this.enemyType2Sprites[1].setPosition(-260 - this.enemySpacing, 172);
                this.enemyType2Sprites[1].setVisible(true);
                this.enemyType2Sprites[1].setFrame(7);
                this.enemyType2Sprites[2].setPosition(-340 - 2 * this.enemySpacing, 172);
                this.enemyType2Sprites[2].setVisible(true);
                this.enemyType2Sprites[2].setFrame(7);
                this.enemyType2Sprites[3].setPosition(-420 - 3 * this.enemySpacing, 172);
                this.enemyType2Sprites[3].setVisible(true);
                this.enemyType2Sprites[3].setFrame(7);
                this.enemyType2Sprites[4].setPosition(-590 - 3 * this.enemySpacing, 172);
                this.enemyType2Sprites[4].setVisible(true);
                this.enemyType2Sprites[4].setFrame(7);
                this.enemyType2Sprites[5].setPosition(-750 - 3 * this.enemySpacing, 172);
                this.enemyType2Sprites[5].setVisible(true);
                this.enemyType2Sprites[5].setFrame(7);
                // Type-3 enemies start at x -760, -860, -960, -1060 and -1160.
                this.enemyType3Sprites[0].setPosition(-520 - 3 * this.enemySpacing, 170);
                this.enemyType3Sprites[0].setFrame(7);
                this.enemyType3Sprites[0].setVisible(true);
                this.enemyType3Sprites[1].setPosition(-620 - 3 * this.enemySpacing, 170);
                this.enemyType3Sprites[1].setFrame(7);
                this.enemyType3Sprites[1].setVisible(true);
                this.enemyType3Sprites[2].setPosition(-720 - 3 * this.enemySpacing, 170);
                this.enemyType3Sprites[2].setFrame(7);
                this.enemyType3Sprites[2].setVisible(true);
                this.enemyType3Sprites[3].setPosition(-820 - 3 * this.enemySpacing, 170);
                this.enemyType3Sprites[3].setFrame(7);
                this.enemyType3Sprites[3].setVisible(true);
                this.enemyType3Sprites[4].setPosition(-920 - 3 * this.enemySpacing, 170);
                this.enemyType3Sprites[4].setFrame(7);
                this.enemyType3Sprites[4].setVisible(true);
                // Type-6 enemies start at x -1378, -1458, -1538 and -1618.
                this.enemyType6Sprites[0].setPosition(-900 - this.trainOffsetX - 2 * this.enemySpacing, 170);
                this.enemyType6Sprites[0].setVisible(true);
                this.enemyType6Sprites[1].setPosition(-980 - this.trainOffsetX - 2 * this.enemySpacing, 170);
                this.enemyType6Sprites[1].setVisible(true);
                this.enemyType6Sprites[2].setPosition(-1060 - this.trainOffsetX - 2 * this.enemySpacing, 170);
                this.enemyType6Sprites[2].setVisible(true);
                this.enemyType6Sprites[3].setPosition(-1140 - this.trainOffsetX - 2 * this.enemySpacing, 170);
                this.enemyType6Sprites[3].setVisible(true);
                // Gun x positions work out to 375, 57, -261, -579, -897, -1215, -1533 and -1851:
                // one every 318 pixels along the train.
                this.antiAircraft8Sprite.setPosition(-143 + this.cameraOffsetX + this.trainOffsetX, 221);
                this.antiAircraft7Sprite.setPosition(-461 + this.cameraOffsetX + this.trainOffsetX, 221);
                this.antiAircraft6Sprite.setPosition(175 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
                this.antiAircraft5Sprite.setPosition(-143 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
                this.antiAircraft4Sprite.setPosition(-461 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
                this.antiAircraft3Sprite.setPosition(-779 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
                this.antiAircraft2Sprite.setPosition(-1097 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
                this.antiAircraft1Sprite.setPosition(-1415 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
                // Only the current pine is placed; the others are placed when picked.
                this.currentPineSprite.setPosition(0, 105);
                this.bushesSprite.setPosition(50, 270);
                this.bushes2Sprite.setPosition(150, 275);
                this.rockSprite.setPosition(50, 270);
                this.rock2Sprite.setPosition(50, 270);
                this.rock3Sprite.setPosition(50, 270);
                // Pickups start off-screen left at x -250, -500 and -800. They only come into view
                // as the player walks forward and scrolls them.
                this.powerUpSprites[0].setPosition(-250, 135);
                this.powerUpSprites[0].setVisible(true);
                this.powerUpSprites[1].setPosition(-500, 135);
                this.powerUpSprites[1].setVisible(true);
                this.powerUpSprites[2].setPosition(-800, 135);
                this.powerUpSprites[2].setVisible(true);
                // The parachute waits hidden at (45, 50), the spot it returns to after each
                // landing.
                this.parachuteSprite.setPosition(45, 50);
                this.parachuteSprite.setVisible(false);
                // The wagons start at -1375 - 636 + 200 = -1811. updateWorld drifts them back toward
                // this base plus tilesScrolled * 8, so the base here and there must match.
                this.wagonLayer.setPosition(-1375 - 2 * this.trainOffsetX + this.cameraOffsetX, 210);
                // Grass B sits exactly one strip width (704) left of grass A, so the pair covers
                // the view without a gap.
                this.grassLayerA.setPosition(-64, this.farMountain.getHeight());
                this.grassLayerB.setPosition(-768, this.farMountain.getHeight());
                // Stones B sits one strip width (768) left of stones A.
                this.stonesLayerA.setPosition(-128, 260);
                this.stonesLayerB.setPosition(-896, 260);
                // The engine starts at x -2212, 401 pixels behind the wagon strip's start, which
                // matches the drift base in updateWorld.
                this.engineSprite.setPosition(-1776 - 2 * this.trainOffsetX + this.cameraOffsetX, 210);
                // With the reference pixel at (0, 0), getRefPixelX equals the engine's x, which
                // the scroll limits compare against.
                this.engineSprite.defineReferencePixel(0, 0);
                // The track sits at x 413, ahead of the wagons.
                this.trainTrackSprite.setPosition(213 + this.cameraOffsetX, 277);
                // The hero is hidden below the scene until the copter landing places it on the
                // wagons.
                this.heroSprite.setPosition(260 + this.cameraOffsetX, 320);
                this.heroSprite.setVisible(false);
                this.fireButtonSprite.setFrame(0);
                // Fire and forward sit 14 pixels in from the right edge, and jump and crouch 14 in
                // from the left. The touch regions use a 130-pixel column on each side.
                this.fireButtonSprite.setPosition(this.getWidth() - this.fireButtonSprite.getWidth() - 14, 50);
                this.upButtonSprite.setFrame(0);
                this.upButtonSprite.setPosition(14, 50);
                this.downButtonSprite.setFrame(0);
                this.downButtonSprite.setPosition(14, 310 - this.downButtonSprite.getHeight());
                this.leftButtonSprite.setFrame(0);
                this.leftButtonSprite.setPosition(this.getWidth() - this.fireButtonSprite.getWidth() - 14, 310 - this.downButtonSprite.getHeight());
                // Loading ends by showing the main menu.
                this.gameState = 2;
                return;
        }
    }

    /**
     * Advances one play frame before shots are resolved: it ticks the held buttons, scrolls the
     * scenery, drifts the train toward its target, runs the end-of-level helicopters, and moves
     * and arms each enemy wave, ending with the hit-reaction effects.
     */
    private void updateWorld() {
        // Each frame the shot's x is negative and the score is above 5, 5 points are taken; a
        // score of 20 becomes 15.
        if(this.currentBulletSprite.getX() < 0 && this.score > 5) {
            this.score -= 5;
        }
        // The on-screen buttons hide after more than 50 frames without a touch, about five seconds
        // at 100 ms per frame, unless forward is held.
        if(this.frameCounter - this.lastPointerFrame > 50 && !this.leftButtonHeld) {
            this.fireButtonSprite.setVisible(false);
            this.upButtonSprite.setVisible(false);
            this.downButtonSprite.setVisible(false);
            this.leftButtonSprite.setVisible(false);
        }
        // A held forward button takes one step per frame until it is released.
        if(this.leftButtonHeld && !this.leftButtonReleased) {
            System.out.println("THIS CONDITION SEEMS TRUE");
            this.moveHeroForward();
        }
        // While a crouch is active, updateCrouch keeps the pose until its 12 frames have passed.
        if(this.crouching && !this.crouchEnded) {
            this.updateCrouch();
        }
        // Clamps the hero to y = 167 so jumps and landings never sink below the wagon tops.
        if(this.heroSprite.getY() > 167) {
            this.heroSprite.setPosition(this.heroSprite.getX(), 167);
        }
        // Parallax speeds in pixels per frame: mountains 5, grass 30, stones 200, pines 50, 20 or
        // 10, bushes 250, rocks 180. Nearer layers move faster.
        if(this.trainMoving) {
            this.farMountain.move(5, 0);
            this.nearMountain.move(5, 0);
            // When one copy passes the right edge, it moves to the other copy's x minus its width.
            // For example, grass B at -200 puts grass A at -904.
            if(this.farMountain.getX() > this.getWidth()) {
                this.farMountain.setPosition(this.nearMountain.getX() - this.nearMountain.getWidth(), this.farMountain.getY());
            }
            if(this.nearMountain.getX() > this.getWidth()) {
                this.nearMountain.setPosition(this.farMountain.getX() - this.farMountain.getWidth(), this.farMountain.getY());
            }
            this.grassLayerA.move(30, 0);
            this.grassLayerB.move(30, 0);
            if(this.grassLayerA.getX() > this.getWidth()) {
                this.grassLayerA.setPosition(this.grassLayerB.getX() - this.grassLayerB.getWidth(), this.grassLayerA.getY());
            }
            if(this.grassLayerB.getX() > this.getWidth()) {
                this.grassLayerB.setPosition(this.grassLayerA.getX() - this.grassLayerA.getWidth(), this.grassLayerA.getY());
            }
            this.stonesLayerA.move(200, 0);
            this.stonesLayerB.move(200, 0);
            if(this.stonesLayerA.getX() > this.getWidth()) {
                this.stonesLayerA.setPosition(this.stonesLayerB.getX() - this.stonesLayerB.getWidth(), this.stonesLayerA.getY());
            }
            if(this.stonesLayerB.getX() > this.getWidth()) {
                this.stonesLayerB.setPosition(this.stonesLayerA.getX() - this.stonesLayerA.getWidth(), this.stonesLayerA.getY());
            }
            // A pine past x 666 is replaced by a random one at x -40, each with its own height
            // offset; otherwise the current pine moves at its own speed.
            if(this.currentPineSprite.getX() > 666) {
                // nextInt(3) returns 0 to 2, so exactly one of the three branches runs.
                int pineRoll = this.random.nextInt(3);
                if(pineRoll % 3 == 0) {
                    this.pine1Sprite.setPosition(-40, this.farMountain.getHeight() + 20);
                    this.currentPineSprite = this.pine1Sprite;
                } else if(pineRoll % 3 == 1) {
                    this.pine2Sprite.setPosition(-40, this.farMountain.getHeight() + 10);
                    this.currentPineSprite = this.pine2Sprite;
                } else if(pineRoll % 3 == 2) {
                    this.pine3Sprite.setPosition(-40, this.farMountain.getHeight());
                    this.currentPineSprite = this.pine3Sprite;
                }
            } else if(this.currentPineSprite == this.pine1Sprite) {
                this.currentPineSprite.move(50, 0);
            } else if(this.currentPineSprite == this.pine2Sprite) {
                this.currentPineSprite.move(20, 0);
            } else if(this.currentPineSprite == this.pine3Sprite) {
                this.currentPineSprite.move(10, 0);
            }
            // Both bushes advance until either passes x 660; then one of them, chosen by random
            // parity, jumps back to a random x from 0 to -119.
            if(this.bushesSprite.getX() <= 660 && this.bushes2Sprite.getX() <= 660) {
                this.bushesSprite.move(250, 0);
                this.bushes2Sprite.move(250, 0);
            } else {
                // nextInt() may be negative; an odd negative value gives remainder -1, which also
                // takes the second branch.
                this.randomRoll = this.random.nextInt();
                if(this.randomRoll % 2 == 0) {
                    this.randomRoll = this.random.nextInt(120);
                    this.bushesSprite.setPosition(-this.randomRoll, 300);
                } else {
                    this.randomRoll = this.random.nextInt(120);
                    this.bushes2Sprite.setPosition(-this.randomRoll, 300);
                }
            }
            // A rock past x 670 is parked at (50, 300), and a random rock takes over from wherever
            // it last stood. Negative random values give remainders -1 or -2, which fall to rock
            // 3.
            if(this.rockSprite.getX() > 670) {
                this.randomRoll = this.random.nextInt();
                if(this.randomRoll % 3 == 0) {
                    this.rockSprite.setPosition(50, 300);
                    this.rockSprite = this.rock1Sprite;
                } else if(this.randomRoll % 3 == 1) {
                    this.rockSprite.setPosition(50, 300);
                    this.rockSprite = this.rock2Sprite;
                } else {
                    this.rockSprite.setPosition(50, 300);
                    this.rockSprite = this.rock3Sprite;
                }
            } else {
                this.rockSprite.move(180, 0);
            }
            // Scrolling by the player adds 8 pixels to tilesScrolled per step. Each frame the
            // wagons and guns move 2 pixels toward that target and back off 2 past it, so they
            // settle within 2 pixels of where player movement put them.
            if(this.wagonLayer.getX() < -1375 - 2 * this.trainOffsetX + this.cameraOffsetX + tilesScrolled * 8) {
                this.antiAircraft8Sprite.move(2, 0);
                this.antiAircraft7Sprite.move(2, 0);
                this.antiAircraft6Sprite.move(2, 0);
                this.antiAircraft5Sprite.move(2, 0);
                this.antiAircraft4Sprite.move(2, 0);
                this.antiAircraft3Sprite.move(2, 0);
                this.antiAircraft2Sprite.move(2, 0);
                this.antiAircraft1Sprite.move(2, 0);
                this.wagonLayer.move(2, 0);
            } else {
                this.antiAircraft8Sprite.move(-2, 0);
                this.antiAircraft7Sprite.move(-2, 0);
                this.antiAircraft6Sprite.move(-2, 0);
                this.antiAircraft5Sprite.move(-2, 0);
                this.antiAircraft4Sprite.move(-2, 0);
                this.antiAircraft3Sprite.move(-2, 0);
                this.antiAircraft2Sprite.move(-2, 0);
                this.antiAircraft1Sprite.move(-2, 0);
                this.wagonLayer.move(-2, 0);
            }
            // The engine drifts by the same 2-pixel rule toward x -2212 plus backgroundScrolled *
            // 8.
            if(this.engineSprite.getX() < -1776 - 2 * this.trainOffsetX + this.cameraOffsetX + backgroundScrolled * 8) {
                this.engineSprite.move(2, 0);
            } else {
                this.engineSprite.move(-2, 0);
            }
            // Pickups animate only while the train moves.
            this.powerUpSprites[0].nextFrame();
            this.powerUpSprites[1].nextFrame();
            this.powerUpSprites[2].nextFrame();
        }
        // The shield ends after more than 5 absorbed hits; contact with an enemy jumps the count
        // to 6 to end it at once.
        if(this.shieldActive && this.shieldTimer > 5) {
            this.shieldTimer = 0;
            this.shieldActive = false;
            // The unshielded sprite takes over with the same pose, at the forward limit x 380 and
            // y 167.
            this.unshieldedHeroSprite.setFrame(this.heroSprite.getFrame());
            this.unshieldedHeroSprite.setPosition(180 + this.cameraOffsetX, 167);
            this.heroSprite = this.unshieldedHeroSprite;
        }
        // Checked every frame, so an enemy walking into the standing hero is caught even without
        // input.
        this.checkHeroEnemyCollisions();
        // The end sequence starts when all four type-6 enemies are gone and the engine has
        // scrolled forward to x -11 or beyond.
        if(this.enemyType6Index >= 4 && this.engineSprite.getRefPixelX() + 1 > -10) {
            this.helicopterCopySprite.setVisible(false);
            if(!this.friendCrashed) {
                this.helicopterSprite.nextFrame();
                this.helicopterSprite.setVisible(true);
                // The enemy helicopter flies in from the right at 6 pixels per frame and stops at
                // x 50 to drop parachutes.
                if(this.helicopterSprite.getX() >= 50) {
                    this.helicopterSprite.move(-6, 0);
                } else {
                    // The parachute keeps falling until it touches either the wagons or the engine.
                    if(!this.parachuteSprite.collidesWith(this.wagonLayer, false) || !this.parachuteSprite.collidesWith(this.engineSprite, false)) {
                        // A parachute falls 10 pixels per frame only while no type-4 enemy is on
                        // the train and fewer than three have been killed, so there is one drop
                        // per kill.
                        if(this.enemy4Count == 0 && this.enemy4Kills < 3) {
                            this.parachuteSprite.setVisible(true);
                            this.parachuteSprite.move(0, 10);
                        } else if(this.enemy4Kills >= 3) {
                            this.laserFired = false;
                            this.laserSprite.setVisible(false);
                            // Computed here for the won screen; respawnOrEndGame computes it for
                            // the lost screen.
                            this.hitPercentage = this.shotsHit / this.shotsFired * 100.0;
                            this.helicopterSprite.move(-6, 0);
                            // The rescue begins once the helicopter's right edge is 20 pixels past
                            // the left edge.
                            if(this.helicopterSprite.getX() + this.helicopterSprite.getWidth() < -20) {
                                this.friendPassed = true;
                                this.friendCopterSprite.setVisible(true);
                                // The rescue copter moves toward a window from 40 to 10 pixels
                                // left of the hero, stepping 5 pixels sideways, and descends 5
                                // pixels per frame once inside it.
                                if(this.friendCopterSprite.getX() > this.heroSprite.getX() - 10) {
                                    this.friendCopterSprite.move(-5, 0);
                                    for(int i = 0; i < 3; i++) {
                                        this.friendCopterSprite.prevFrame();
                                    }
                                }
                                // The prevFrame loops step the rotor animation three frames per
                                // frame.
                                if(this.friendCopterSprite.getX() < this.heroSprite.getX() - 40) {
                                    this.friendCopterSprite.move(5, 0);
                                    for(int i = 0; i < 3; i++) {
                                        this.friendCopterSprite.prevFrame();
                                    }
                                } else if(!this.rescuePickedUp) {
                                    this.friendCopterSprite.move(0, 5);
                                    for(int i = 0; i < 3; i++) {
                                        this.friendCopterSprite.prevFrame();
                                    }
                                }
                                // Touching the wagons counts as the pick-up; the hero disappears
                                // into the copter.
                                if(this.friendCopterSprite.collidesWith(this.wagonLayer, true) && !this.rescuePickedUp) {
                                    this.rescuePickedUp = true;
                                    this.heroSprite.setVisible(false);
                                }
                                // The copter climbs away at (-9, -3) per frame. When it is more
                                // than 5 pixels above the top edge, music stops, the train stops
                                // and the won screen appears.
                                if(this.rescuePickedUp) {
                                    this.friendCopterSprite.move(-9, -3);
                                    this.friendCopterSprite.nextFrame();
                                    if(this.friendCopterSprite.getY() + this.friendCopterSprite.getHeight() < -5) {
                                        try {
                                            this.musicPlayer.close();
                                            this.gunPlayer.close();
                                            this.loopMusicPlayer.close();
                                            this.trainMoving = false;
                                            backgroundScrolled = 0;
                                        } catch (Exception e) {
                                            System.out.println("Exception6 :" + e);
                                        }
                                        this.gameState = 4;
                                    }
                                }
                            }
                        }
                    }
                    // Touching the wagons or the engine lands the parachute: it turns into a
                    // type-4 enemy 10 pixels to its right, standing at y 170.
                    if(this.parachuteSprite.collidesWith(this.wagonLayer, false) || this.parachuteSprite.collidesWith(this.engineSprite, false)) {
                        this.parachuteSprite.setVisible(false);
                        // Always 0 here, so the first case always runs.
                        parachuteHitCase = 0;
                        switch(parachuteHitCase) {
                            case 0:
                                this.enemyType4Sprites[0].setPosition(this.parachuteSprite.getX() + 10, 170);
                                this.enemyType4Sprites[0].setVisible(true);
                                this.enemy4Count++;
                                break;
                            default:
                                break;
                        }
                        // The parachute goes back to its drop point for the next kill.
                        this.parachuteSprite.setPosition(45, 50);
                    }
                }
            } else {
                // With friendCrashed set, the end sequence is replaced by stopping the train and
                // hiding the helicopter and parachute.
                this.helicopterSprite.setVisible(false);
                this.parachuteSprite.setVisible(false);
                this.trainMoving = false;
            }
        }
        // Intro drop: the friendly copter descends until it meets the wagons, then the hero is
        // placed on them and becomes alive and landed.
        if(!this.friendPassed) {
            // Until friendPassed, this branch keeps the landing copter dropping 5 pixels per frame
            // toward the wagons.
            if(!this.friendCopterSprite.collidesWith(this.wagonLayer, true)) {
                if(!this.friendLanded) {
                    this.friendCopterSprite.move(0, 5);
                }
                for(int i = 0; i < 3; i++) {
                    this.friendCopterSprite.prevFrame();
                }
                // After landing, the copter is parked hidden at (450, 0) and stays there.
                if(this.friendLanded) {
                    this.friendCopterSprite.setPosition(250 + this.cameraOffsetX, 0);
                    this.friendCopterSprite.setVisible(false);
                }
            } else if(this.friendCopterSprite.collidesWith(this.wagonLayer, true)) {
                System.out.println("collisionnnnnnnnnnnn...........");
                this.heroAlive = true;
                this.friendLanded = true;
                // The visible friend helicopter takes the copter's place and then climbs away at
                // (3, -3) per frame below.
                this.friendHelicopterSprite.setPosition(this.friendCopterSprite.getX(), this.friendCopterSprite.getY());
                this.friendHelicopterSprite.setVisible(true);
                this.friendHelicopterSprite.nextFrame();
                this.friendCopterSprite.setVisible(false);
                // The hero stands on the wagons at x = 180 + cameraOffsetX, which is the forward
                // limit used by the movement code.
                this.heroSprite.setPosition(180 + this.cameraOffsetX, this.wagonLayer.getY() - this.heroSprite.getHeight());
                this.heroSprite.setFrame(8);
                // The shot is reset to the hero's gun position so the first shot starts from the
                // right spot.
                this.currentBulletSprite.setPosition(this.heroSprite.getX() + 10, this.heroSprite.getY() + 15);
                this.heroLanded = true;
                // landingFrame starts the 20-frame grace before type-1 enemies may fire.
                this.landingFrame = this.frameCounter;
                this.heroSprite.setVisible(true);
            }
        }
        // Runs every frame, even while hidden, so the helicopter keeps climbing off-screen after
        // the landing.
        this.friendHelicopterSprite.move(3, -3);
        this.friendHelicopterSprite.nextFrame();
        // One roll in 0 to 9 per frame drives every enemy's fire decision this frame.
        this.randomRoll = this.random.nextInt(10);
        // Only the foremost type-1 enemy acts. It advances 8 pixels per frame to x 220, but only
        // after the landing and while enemiesMoving is true, with frames 0 to 6 cycling by
        // frameCounter % 7.
        for(int i = 0; i < 7; i++) {
            if(this.enemyType1Index == i && this.trainMoving) {
                if(this.enemyType1Sprites[i].getX() < 20 + this.cameraOffsetX && this.friendLanded && this.enemiesMoving) {
                    this.enemyType1Sprites[i].move(8, 0);
                    if(this.frameCounter % 7 == 1) {
                        this.enemyType1Sprites[i].setFrame(1);
                    } else if(this.frameCounter % 7 == 2) {
                        this.enemyType1Sprites[i].setFrame(2);
                    } else if(this.frameCounter % 7 == 3) {
                        this.enemyType1Sprites[i].setFrame(3);
                    } else if(this.frameCounter % 7 == 4) {
                        this.enemyType1Sprites[i].setFrame(4);
                    } else if(this.frameCounter % 7 == 5) {
                        this.enemyType1Sprites[i].setFrame(5);
                    } else if(this.frameCounter % 7 == 6) {
                        this.enemyType1Sprites[i].setFrame(6);
                    } else if(this.frameCounter % 7 == 0) {
                        this.enemyType1Sprites[i].setFrame(0);
                    }
                }
                // Rolls 0, 3, 6 and 9 (40%) arm a standing shot from y + 9 while the enemy is
                // on-screen up to x 440. It only fires once more than 20 frames have passed since
                // the landing.
                if(this.randomRoll % 3 == 0 && this.enemyType1Sprites[i].getX() > 0 && this.enemyType1Sprites[i].getX() < 240 + this.cameraOffsetX && !this.projectileActive) {
                    if(this.bullet3Sprite != null) {
                        this.bullet3Sprite.setPosition(this.enemyType1Sprites[i].getX() + 15, this.enemyType1Sprites[i].getY() + 9);
                    }
                    this.enemiesMoving = true;
                    this.enemyType1Sprites[i].setFrame(6);
                    if(this.heroLanded && this.frameCounter - this.landingFrame > 20 && !this.projectileActive) {
                        this.enemy1Firing = true;
                    }
                } else if(this.randomRoll == 7 && this.heroLanded && !this.projectileActive && this.enemyType1Sprites[i].getX() > 10) {
                    this.enemyType1Sprites[i].setFrame(7);
                    if(this.bullet3Sprite != null) {
                        this.bullet3Sprite.setPosition(this.enemyType1Sprites[i].getX() + 15, this.enemyType1Sprites[i].getY() + 21);
                    }
                    this.enemiesMoving = false;
                    this.enemy1Firing = true;
                }
            }
        }
        // Type-2 enemies move and fire only after all seven type-1 enemies are gone, and only the
        // foremost one advances.
        for(int i = this.enemyType2Index; i < 6; i++) {
            if(this.enemyType2Index == i && this.enemyType1Index == 7) {
                // An enemy moves only once its right edge is past the left edge of the screen, so
                // queued enemies further left wait until scrolling brings them in.
                if(this.enemyType2Sprites[i].getX() > -this.enemyType2Sprites[i].getWidth() && this.enemyType2Sprites[i].getX() < 20 + this.cameraOffsetX && this.enemiesMoving) {
                    this.enemyType2Sprites[i].move(8, 0);
                    if(this.frameCounter % 7 == 1) {
                        this.enemyType2Sprites[i].setFrame(1);
                    } else if(this.frameCounter % 7 == 2) {
                        this.enemyType2Sprites[i].setFrame(2);
                    } else if(this.frameCounter % 7 == 3) {
                        this.enemyType2Sprites[i].setFrame(3);
                    } else if(this.frameCounter % 7 == 4) {
                        this.enemyType2Sprites[i].setFrame(4);
                    } else if(this.frameCounter % 7 == 5) {
                        this.enemyType2Sprites[i].setFrame(5);
                    } else if(this.frameCounter % 7 == 6) {
                        this.enemyType2Sprites[i].setFrame(6);
                    } else if(this.frameCounter % 7 == 0) {
                        this.enemyType2Sprites[i].setFrame(0);
                    }
                }
                // Rolls 0 and 5 (20%) arm a standing shot; a new shot also needs more than 10
                // frames since this type last fired.
                if(this.randomRoll % 5 == 0 && this.enemyType2Sprites[i].getX() > 0 && this.enemyType2Sprites[i].getX() < 240 + this.cameraOffsetX && !this.projectileActive) {
                    this.bullet2Sprite.setPosition(this.enemyType2Sprites[i].getX() + 10, this.enemyType2Sprites[i].getY() + 8);
                    this.enemiesMoving = true;
                    this.enemyType2Sprites[i].setFrame(6);
                    if(this.heroLanded && !this.projectileActive && this.frameCounter - this.enemy2LastHitFrame > 10 && this.heroAlive && this.enemyType2Sprites[i].getFrame() != 7) {
                        this.enemy2Firing = true;
                        this.enemy2LastHitFrame = this.frameCounter;
                    }
                }
            }
            // Every live type-2 enemy, not only the foremost, drops to frame 7 when this test
            // passes on a roll divisible by fireRateDivisor. Frame 7 shuts off the x-range hit
            // test, leaving only pixel collision.
            if((this.enemyType2Sprites[i].getX() + this.enemyType2Sprites[i].getWidth() - this.currentBulletSprite.getX() > 10 || this.currentBulletSprite.getX() - this.enemyType2Sprites[i].getX() < 60)
                    && this.randomRoll % this.fireRateDivisor == 0) {
                this.enemyType2Sprites[i].setFrame(7);
                if(!this.projectileActive) {
                    this.bullet2Sprite.setPosition(this.enemyType2Sprites[i].getX() + 10, this.enemyType2Sprites[i].getY() + 22);
                }
            }
        }
        // Type-3 enemies follow the same pattern once all six type-2 enemies are gone; their shot
        // is the enemy rocket.
        for(int i = this.enemyType3Index; i < 5; i++) {
            if(this.enemyType3Index == i && this.enemyType2Index == 6) {
                if(this.enemyType3Sprites[i].getX() > -this.enemyType3Sprites[i].getWidth() && this.enemyType3Sprites[i].getX() < 20 + this.cameraOffsetX && this.enemiesMoving) {
                    this.enemyType3Sprites[i].move(8, 0);
                    if(this.frameCounter % 7 == 1) {
                        this.enemyType3Sprites[i].setFrame(1);
                    } else if(this.frameCounter % 7 == 2) {
                        this.enemyType3Sprites[i].setFrame(2);
                    } else if(this.frameCounter % 7 == 3) {
                        this.enemyType3Sprites[i].setFrame(3);
                    } else if(this.frameCounter % 7 == 4) {
                        this.enemyType3Sprites[i].setFrame(4);
                    } else if(this.frameCounter % 7 == 5) {
                        this.enemyType3Sprites[i].setFrame(5);
                    } else if(this.frameCounter % 7 == 6) {
                        this.enemyType3Sprites[i].setFrame(6);
                    } else if(this.frameCounter % 7 == 0) {
                        this.enemyType3Sprites[i].setFrame(0);
                    }
                }
                // The enemy rocket is placed at the standing muzzle (x + 5, y + 1) and, if this
                // type has waited more than 10 frames, launched.
                if(this.randomRoll % 5 == 0 && this.enemyType3Sprites[i].getX() > 0 && this.enemyType3Sprites[i].getX() < 240 + this.cameraOffsetX && !this.projectileActive) {
                    this.rocketEnemySprite.setPosition(this.enemyType3Sprites[i].getX() + 5, this.enemyType3Sprites[i].getY() + 1);
                    this.enemiesMoving = true;
                    this.enemyType3Sprites[i].setFrame(6);
                    if(this.heroLanded && this.frameCounter - this.enemy3LastHitFrame > 10 && !this.projectileActive && this.heroAlive && this.enemyType3Sprites[i].getFrame() != 7) {
                        this.rocketEnemyActive = true;
                        this.enemy3LastHitFrame = this.frameCounter;
                    }
                }
            }
            // In the low frame 7 the rocket is placed at y + 13 instead; a rocket launched from
            // there flies low enough to hit a crouching hero.
            if((this.enemyType3Sprites[i].getX() + this.enemyType3Sprites[i].getWidth() - this.currentBulletSprite.getX() > 10 || this.currentBulletSprite.getX() - this.enemyType3Sprites[i].getX() < 60)
                    && this.randomRoll % this.fireRateDivisor == 0) {
                this.enemyType3Sprites[i].setFrame(7);
                if(!this.projectileActive) {
                    this.rocketEnemySprite.setPosition(this.enemyType3Sprites[i].getX() + 10, this.enemyType3Sprites[i].getY() + 13);
                }
            }
        }
        // The single type-4 enemy acts once all four type-6 enemies are gone and fewer than three
        // have been killed. It advances only 4 pixels per frame.
        for(int i = 0; i < 1; i++) {
            if(this.enemyType4Sprites[0].getX() < 240 + this.cameraOffsetX) {
                if(this.enemyType6Index == 4 && this.enemy4Kills < 3) {
                    if(this.enemyType4Sprites[0].getX() < 20 + this.cameraOffsetX && this.enemiesMoving) {
                        // The type-4 enemy is skipped entirely while its x is 440 or more, beyond
                        // the projectile limit.
                        this.enemyType4Sprites[0].move(4, 0);
                        if(this.frameCounter % 7 == 1) {
                            this.enemyType4Sprites[0].setFrame(1);
                        } else if(this.frameCounter % 7 == 2) {
                            this.enemyType4Sprites[0].setFrame(2);
                        } else if(this.frameCounter % 7 == 3) {
                            this.enemyType4Sprites[0].setFrame(3);
                        } else if(this.frameCounter % 7 == 4) {
                            this.enemyType4Sprites[0].setFrame(4);
                        } else if(this.frameCounter % 7 == 5) {
                            this.enemyType4Sprites[0].setFrame(5);
                        } else if(this.frameCounter % 7 == 6) {
                            this.enemyType4Sprites[0].setFrame(6);
                        } else if(this.frameCounter % 7 == 0) {
                            this.enemyType4Sprites[0].setFrame(0);
                        }
                    }
                    // It fires the laser only while a dropped enemy is on the train (enemy4Count
                    // above 0), with the usual 10-frame wait.
                    if(this.randomRoll % 5 == 0 && this.enemyType4Sprites[0].getX() > 0 && this.enemyType4Sprites[0].getX() < 240 + this.cameraOffsetX && !this.projectileActive) {
                        this.enemiesMoving = true;
                        this.enemyType4Sprites[0].setFrame(6);
                        if(this.heroLanded && this.frameCounter - this.enemy4LastHitFrame > 10 && !this.projectileActive && this.heroAlive && this.enemyType4Sprites[0].getFrame() != 7 && this.enemy4Count > 0) {
                            this.laserSprite.setFrame(0);
                            this.laserSprite.setPosition(this.enemyType4Sprites[0].getX() + 10, this.enemyType4Sprites[0].getY() + 6);
                            this.laserFired = true;
                            this.enemy4LastHitFrame = this.frameCounter;
                        }
                    }
                }
                // In frame 7 the laser is placed at y + 23, low enough for the crouch test in
                // checkHeroHitByProjectile.
                if((this.enemyType4Sprites[0].getX() + this.enemyType4Sprites[0].getWidth() - this.currentBulletSprite.getX() > 10 || this.currentBulletSprite.getX() - this.enemyType4Sprites[0].getX() < 60)
                        && this.randomRoll % this.fireRateDivisor == 0) {
                    this.enemyType4Sprites[0].setFrame(7);
                    if(!this.projectileActive) {
                        this.laserSprite.setFrame(0);
                        this.laserSprite.setPosition(this.enemyType4Sprites[0].getX() + 10, this.enemyType4Sprites[0].getY() + 23);
                    }
                }
            }
        }
        // Type-6 enemies act after all five type-3 enemies are gone and shoot fireballs.
        for(int i = this.enemyType6Index; i < 4; i++) {
            if(this.enemyType6Index == i && this.enemyType3Index == 5) {
                if(this.enemyType6Sprites[i].getX() > -this.enemyType6Sprites[i].getWidth() && this.enemyType6Sprites[i].getX() < 20 + this.cameraOffsetX && this.enemiesMoving) {
                    this.enemyType6Sprites[i].move(8, 0);
                    if(this.frameCounter % 7 == 1) {
                        this.enemyType6Sprites[i].setFrame(1);
                    } else if(this.frameCounter % 7 == 2) {
                        this.enemyType6Sprites[i].setFrame(2);
                    } else if(this.frameCounter % 7 == 3) {
                        this.enemyType6Sprites[i].setFrame(3);
                    } else if(this.frameCounter % 7 == 4) {
                        this.enemyType6Sprites[i].setFrame(4);
                    } else if(this.frameCounter % 7 == 5) {
                        this.enemyType6Sprites[i].setFrame(5);
                    } else if(this.frameCounter % 7 == 6) {
                        this.enemyType6Sprites[i].setFrame(6);
                    } else if(this.frameCounter % 7 == 0) {
                        this.enemyType6Sprites[i].setFrame(0);
                    }
                }
                // The fireball starts from the enemy's top at x + 10, with its animation reset to
                // frame 0.
                if(this.randomRoll % 5 == 0 && this.enemyType6Sprites[i].getX() > 0 && this.enemyType6Sprites[i].getX() < 240 + this.cameraOffsetX && !this.projectileActive) {
                    this.fireballSprite.setFrame(0);
                    this.fireballSprite.setPosition(this.enemyType6Sprites[i].getX() + 10, this.enemyType6Sprites[i].getY());
                    this.enemiesMoving = true;
                    this.enemyType6Sprites[i].setFrame(6);
                    if(this.heroLanded && this.frameCounter - this.enemy6LastHitFrame > 10 && !this.projectileActive && this.heroAlive && this.enemyType6Sprites[i].getFrame() != 7) {
                        this.enemy6Firing = true;
                        this.enemy6LastHitFrame = this.frameCounter;
                    }
                }
            }
            // In the low frame the fireball starts 15 pixels lower.
            if((this.enemyType6Sprites[i].getX() + this.enemyType6Sprites[i].getWidth() - this.currentBulletSprite.getX() > 10 || this.currentBulletSprite.getX() - this.enemyType6Sprites[i].getX() < 60)
                    && this.randomRoll % this.fireRateDivisor == 0) {
                this.enemyType6Sprites[i].setFrame(7);
                if(!this.projectileActive) {
                    this.fireballSprite.setFrame(0);
                    this.fireballSprite.setPosition(this.enemyType6Sprites[i].getX() + 10, this.enemyType6Sprites[i].getY() + 15);
                }
            }
        }
        // For one frame after a hit the splatter shows and the foremost type-1 enemy is knocked
        // back by (-7, -4). Returning here skips hiding the splatter.
        if(this.frameCounter - this.lastHitFrame <= 1 && this.bulletExploded) {
            this.bloodSplatterSprite.setVisible(true);
            if(this.enemyType1Index < 7) {
                this.enemyType1Sprites[this.enemyType1Index].move(-7, -4);
            }
            this.bloodSplatterSprite.nextFrame();
            return;
        }
        // One frame later the knocked-back enemy moves (7, 4) back to where it was. hitStreak is
        // even and positive after any hit, so this always runs in that frame.
        if(this.frameCounter - this.lastHitFrame > 1 && this.frameCounter - this.lastHitFrame <= 2 && hitStreak % 2 == 0 && hitStreak > 0) {
            if(this.enemyType1Index < 7) {
                this.enemyType1Sprites[this.enemyType1Index].move(7, 4);
            }
            this.bloodSplatterSprite.nextFrame();
            return;
        }
        // Any other frame hides the splatter.
        this.bloodSplatterSprite.setVisible(false);
    }

    /**
     * Moves the player's shot one step and tests it against every live enemy. When the shot leaves
     * the range, explodes or is not moving, it counts the shot and returns the sprite to the
     * hero's gun.
     */
    private void checkBulletHits() {
        if(this.heroAlive && this.bulletFired) {
            // A plain shot flies while its x is between 0 and 440, moving 15 pixels per frame.
            // From x 390 it reaches 0 after 26 frames and its flight ends.
            if(this.currentBulletSprite.getX() > 0 && this.currentBulletSprite.getX() < 240 + this.cameraOffsetX && !this.bulletExploded && !this.rocketMode) {
                this.currentBulletSprite.setVisible(true);
                // Direction 1 moves the shot left, toward the enemies; -1 moves it right.
                this.currentBulletSprite.move(-15 * this.bulletDirection, 0);
                this.bulletInFlight = true;
                // Only the foremost type-1 enemy is tested, because the others wait stacked
                // off-screen.
                for(int i = 0; i < 7; i++) {
                    if(this.enemyType1Index == i) {
                        this.checkEnemy1Hit(this.enemyType1Sprites[this.enemyType1Index]);
                    }
                }
                for(int i = this.enemyType2Index; i < 6; i++) {
                    this.checkEnemy2Hit(this.enemyType2Sprites[i]);
                }
                for(int i = this.enemyType3Index; i < 5; i++) {
                    this.checkEnemy3Hit(this.enemyType3Sprites[i]);
                }
                for(int i = 0; i < 1; i++) {
                    this.checkEnemy4Hit(this.enemyType4Sprites[0]);
                }
                for(int i = this.enemyType6Index; i < 4; i++) {
                    this.checkEnemy6Hit(this.enemyType6Sprites[i]);
                }
                return;
            }
            // A rocket moves 17 pixels per frame and is not tested against type-1 enemies.
            if(this.currentBulletSprite.getX() > 0 && this.currentBulletSprite.getX() < 240 + this.cameraOffsetX && !this.bulletExploded && this.rocketMode) {
                this.currentBulletSprite.setVisible(true);
                this.currentBulletSprite.move(-17 * this.bulletDirection, 0);
                this.bulletInFlight = true;
                System.out.println("rocket.............." + this.rocketFlightCount);
                // More than 5 rocket shots switch back to the plain bullet in mid-flight, starting
                // from the hero's gun.
                if(this.rocketFlightCount > 5) {
                    this.rocketMode = false;
                    this.rocketFlightCount = 0;
                    this.bulletSprite.setPosition(this.heroSprite.getX() + 10, this.heroSprite.getY() + 15);
                    this.currentBulletSprite = this.bulletSprite;
                }
                // Pools are tested from their first live index, so dead slots are never reached.
                for(int i = this.enemyType2Index; i < 6; i++) {
                    this.checkEnemy2Hit(this.enemyType2Sprites[i]);
                }
                for(int i = this.enemyType3Index; i < 5; i++) {
                    this.checkEnemy3Hit(this.enemyType3Sprites[i]);
                }
                for(int i = 0; i < 1; i++) {
                    this.checkEnemy4Hit(this.enemyType4Sprites[0]);
                }
                for(int i = this.enemyType6Index; i < 4; i++) {
                    this.checkEnemy6Hit(this.enemyType6Sprites[i]);
                }
                return;
            }
            // Reached when the shot leaves the range or has exploded. This is where a shot is
            // counted, so each finished flight adds one to shotsFired.
            this.shotsFired += 1.0;
            this.bulletFired = false;
            this.currentBulletSprite.setVisible(false);
            // The sprite waits hidden at the gun until the next shot.
            this.currentBulletSprite.setPosition(this.heroSprite.getX() + 10, this.heroSprite.getY() + 15);
            this.bulletExploded = false;
            this.bulletInFlight = false;
        }
    }

    /**
     * Moves each active enemy projectile and tests it against the hero. A projectile ends when it
     * passes x 440 or after the frame in which it hit, which clears projectileActive so enemies
     * can fire again.
     */
    private void updateProjectiles() {
        // The laser moves 30 pixels per frame, the fastest enemy shot.
        if(this.laserFired) {
            // hitPending from a hit in the previous frame makes this branch end the projectile
            // instead of moving it.
            if(this.laserSprite.getX() < 240 + this.cameraOffsetX && !this.hitPending) {
                this.laserSprite.setVisible(true);
                // The laser cycles frames 1, 2, 3, 4 with frameCounter % 5, stays on frame 4 once
                // it reaches it, and from then on frame updates stop.
                if(this.laserSprite.getFrame() != 4) {
                    if(this.frameCounter % 5 == 0) {
                        this.laserSprite.setFrame(1);
                    } else if(this.frameCounter % 5 == 1) {
                        this.laserSprite.setFrame(2);
                    } else if(this.frameCounter % 5 == 2) {
                        this.laserSprite.setFrame(3);
                    } else if(this.frameCounter % 5 == 3) {
                        this.laserSprite.setFrame(4);
                    } else if(this.frameCounter % 5 == 4) {
                        this.laserSprite.setFrame(0);
                    }
                }
                // The hit test runs after the move, on the new position.
                this.laserSprite.move(30, 0);
                this.checkHeroHitByProjectile(this.heroSprite);
                this.projectileActive = true;
            } else {
                // Clearing hitPending here lets the next projectile hit again.
                this.projectileActive = false;
                this.laserFired = false;
                this.laserSprite.setVisible(false);
                this.hitPending = false;
            }
        }
        // Type-1 shots move 25 pixels per frame and only after the hero has landed.
        if(this.enemy1Firing && this.heroLanded) {
            // y above 30 is required, so parking bullet3Sprite at y -10 or -5 in
            // removeDestroyedEnemies ends any flight.
            if(this.bullet3Sprite != null && this.bullet3Sprite.getX() < 240 + this.cameraOffsetX && !this.hitPending && this.bullet3Sprite.getY() > 30) {
                this.bullet3Sprite.setVisible(true);
                this.bullet3Sprite.move(25, 0);
                this.checkHeroHitByProjectile(this.heroSprite);
                this.projectileActive = true;
            } else {
                this.projectileActive = false;
                this.enemy1Firing = false;
                this.bullet3Sprite.setVisible(false);
                this.hitPending = false;
            }
        }
        // Type-2 shots also move 25 pixels per frame.
        if(this.enemy2Firing) {
            if(this.bullet2Sprite.getX() < 240 + this.cameraOffsetX && !this.hitPending) {
                this.bullet2Sprite.setVisible(true);
                this.bullet2Sprite.move(25, 0);
                this.checkHeroHitByProjectile(this.heroSprite);
                this.projectileActive = true;
            } else {
                this.projectileActive = false;
                this.enemy2Firing = false;
                this.bullet2Sprite.setVisible(false);
                this.hitPending = false;
            }
        }
        // The enemy rocket moves 20 pixels per frame and uses its own hit test, which allows a low
        // rocket to hit a crouching hero.
        if(this.rocketEnemyActive) {
            System.out.println("");
            if(this.rocketEnemySprite.getX() < 240 + this.cameraOffsetX && !this.hitPending) {
                this.rocketEnemySprite.setVisible(true);
                this.rocketEnemySprite.move(20, 0);
                this.checkRocketEnemyHit(this.heroSprite);
                this.projectileActive = true;
            } else {
                this.projectileActive = false;
                this.rocketEnemyActive = false;
                this.rocketEnemySprite.setVisible(false);
                this.hitPending = false;
            }
        }
        // Fireballs move 20 pixels per frame and animate until frame 3.
        if(this.enemy6Firing) {
            if(this.fireballSprite.getX() < 240 + this.cameraOffsetX && !this.hitPending) {
                this.fireballSprite.setVisible(true);
                // Frames cycle 1, 2, 3 with frameCounter % 4 and stop changing once frame 3 is
                // reached.
                if(this.fireballSprite.getFrame() != 3) {
                    if(this.frameCounter % 4 == 0) {
                        this.fireballSprite.setFrame(1);
                    } else if(this.frameCounter % 4 == 1) {
                        this.fireballSprite.setFrame(2);
                    } else if(this.frameCounter % 4 == 2) {
                        this.fireballSprite.setFrame(3);
                    } else if(this.frameCounter % 4 == 3) {
                        this.fireballSprite.setFrame(0);
                    }
                }
                this.fireballSprite.move(20, 0);
                this.checkHeroHitByProjectile(this.heroSprite);
                this.projectileActive = true;
                // Returning after a moving fireball skips the reset below; the reset runs only
                // when the fireball ends.
                return;
            }
            // Only the fireball ends here, through this path.
            this.projectileActive = false;
            this.enemy6Firing = false;
            this.fireballSprite.setVisible(false);
            this.hitPending = false;
        }
    }

    /**
     * Releases sprites of killed enemies during play and parks each projectile of a finished enemy
     * type off-screen at (680, -10) or (680, -5), where its flight checks fail.
     */
    private synchronized void removeDestroyedEnemies() {
        // The game loop calls this only during play, so only the state-3 branch does work there.
        if(this.gameState == 1) {
            this.splashSprite = null;
            return;
        }
        if(this.gameState == 2) {
            this.splashScreenSprite = null;
            return;
        }
        if(this.gameState == 3) {
            // Dead enemy slots below the active index are set to null to free their sprites; the
            // drawing and update loops start at the active index so they never touch these slots,
            // and paint shares this lock, so a frame being drawn ends before a slot is cleared.
            if(this.enemyType1Index > 0 && this.enemyType1Sprites[this.enemyType1Index - 1] != null) {
                this.enemyType1Sprites[this.enemyType1Index - 1] = null;
                System.out.println("enemytype1[" + (this.enemyType1Index - 1) + "]="
                        + this.enemyType1Sprites[this.enemyType1Index - 1]);
            }
            // After the last type-1 enemy, its bullet is parked above the screen so
            // updateProjectiles stops it.
            if(this.enemyType1Index == 7) {
                this.bullet3Sprite.setPosition(680, -10);
            }
            // Type-2 slots are released only after type 1 is finished, since waves run in order.
            if(this.enemyType1Index == 7 && this.enemyType2Index > 0 && this.enemyType2Sprites[this.enemyType2Index - 1] != null) {
                this.bullet3Sprite.setPosition(680, -5);
                this.enemyType2Sprites[this.enemyType2Index - 1] = null;
                System.out.println("enemytype2[" + (this.enemyType2Index - 1) + "]="
                        + this.enemyType2Sprites[this.enemyType2Index - 1]);
            }
            // After the last type-2 enemy its bullet is parked the same way.
            if(this.enemyType2Index == 6) {
                this.bullet2Sprite.setPosition(680, -10);
            }
            if(this.enemyType2Index == 6 && this.enemyType3Index > 0 && this.enemyType3Sprites[this.enemyType3Index - 1] != null) {
                this.bullet2Sprite.setPosition(680, -5);
                this.enemyType3Sprites[this.enemyType3Index - 1] = null;
                System.out.println("enemytype3[" + (this.enemyType3Index - 1) + "]="
                        + this.enemyType3Sprites[this.enemyType3Index - 1]);
            }
            // After the last type-3 enemy its rocket is parked the same way.
            if(this.enemyType3Index == 5) {
                this.rocketEnemySprite.setPosition(680, -10);
            }
            // The type-6 projectile and the single type-4 slot are not released here; type 4 is
            // reused for every parachute drop.
            if(this.enemyType3Index == 5 && this.enemyType6Index > 0 && this.enemyType6Sprites[this.enemyType6Index - 1] != null) {
                this.enemyType6Sprites[this.enemyType6Index - 1] = null;
                System.out.println("enemytype6[" + (this.enemyType6Index - 1) + "]="
                        + this.enemyType6Sprites[this.enemyType6Index - 1]);
            }
        }
    }

    /**
     * Counts a hit on a type-1 enemy: pixel collision, or the shot's x within the enemy's width
     * while it is not in frame 7. On the enemy's last allowed hit it hides the enemy, adds a
     * 10-point bonus and advances the wave index.
     */
    private void checkEnemy1Hit(Sprite enemy) {
        // An enemy still fully off the left edge cannot be hit or passed.
        if(enemy.getX() > -enemy.getWidth()) {
            if(enemy.isVisible() && this.currentBulletSprite.collidesWith(enemy, true) || enemy.isVisible() && this.currentBulletSprite.getX() >= enemy.getX()
                    && this.currentBulletSprite.getX() <= enemy.getX() + enemy.getWidth() && enemy.getFrame() != 7) {
                this.enemy1HitCount++;
                this.shotsHit += 1.0;
                this.score += this.scorePerHit;
                this.bloodSplatterSprite.setPosition(this.currentBulletSprite.getX() - 10, this.currentBulletSprite.getY() - 15);
                this.bloodSplatterSprite.setVisible(true);
                this.bulletExploded = true;
                this.currentBulletSprite.setVisible(false);
                hitStreak += 2;
                this.lastHitFrame = this.frameCounter;
                // With limit 2, the first hit only scores; the second scores, adds 10 and moves to
                // the next enemy.
                if(this.enemy1HitCount == this.enemy1HitLimit) {
                    enemy.setVisible(false);
                    this.score += 10;
                    this.enemyType1Index++;
                    this.enemy1HitCount = 0;
                    return;
                }
            } else if(enemy.getX() - 15 >= this.currentBulletSprite.getX()) {
                this.bulletExploded = true;
                this.currentBulletSprite.setVisible(false);
            }
        }
    }

    /**
     * Same rules as type 1, with a 20-point kill bonus. On the first row, with limit 2 and 5
     * points per hit, a kill earns 2 * 5 + 20 = 30.
     */
    private void checkEnemy2Hit(Sprite enemy) {
        if(enemy.getX() > -enemy.getWidth()) {
            if(enemy.isVisible() && this.currentBulletSprite.collidesWith(enemy, true) || enemy.isVisible() && enemy.getFrame() != 7
                    && this.currentBulletSprite.getX() >= enemy.getX() && this.currentBulletSprite.getX() <= enemy.getX() + enemy.getWidth()) {
                this.shotsHit += 1.0;
                this.score += this.scorePerHit;
                this.enemy2HitCount++;
                this.bloodSplatterSprite.setPosition(this.currentBulletSprite.getX() - 10, this.currentBulletSprite.getY() - 15);
                this.bloodSplatterSprite.setVisible(true);
                this.bulletExploded = true;
                this.currentBulletSprite.setVisible(false);
                hitStreak += 2;
                this.lastHitFrame = this.frameCounter;
                // The count resets on each kill, so the next type-2 enemy starts from zero hits.
                if(this.enemy2HitCount == this.enemy2HitLimit) {
                    enemy.setVisible(false);
                    this.score += 20;
                    this.enemyType2Index++;
                    this.enemy2HitCount = 0;
                    return;
                }
            } else if(enemy.getX() - 15 >= this.currentBulletSprite.getX()) {
                this.bulletExploded = true;
                this.currentBulletSprite.setVisible(false);
            }
        }
    }

    /**
     * Type-3 hits follow the same rules, except that in rocket mode the low frame 7 does not
     * protect and one hit kills. The kill bonus is 30.
     */
    private void checkEnemy3Hit(Sprite enemy) {
        if(enemy.getX() > -enemy.getWidth()) {
            // The third alternative is the rocket case: x overlap counts even in frame 7.
            if(enemy.isVisible() && this.currentBulletSprite.collidesWith(enemy, true) || enemy.isVisible() && enemy.getFrame() != 7
                    && this.currentBulletSprite.getX() >= enemy.getX() && this.currentBulletSprite.getX() <= enemy.getX() + enemy.getWidth()
                    || enemy.isVisible() && this.rocketMode && enemy.getFrame() == 7 && this.currentBulletSprite.getX() >= enemy.getX()
                    && this.currentBulletSprite.getX() <= enemy.getX() + enemy.getWidth()) {
                this.shotsHit += 1.0;
                this.score += this.scorePerHit;
                this.enemy3HitCount++;
                this.bloodSplatterSprite.setPosition(this.currentBulletSprite.getX() - 10, this.currentBulletSprite.getY() - 15);
                this.bloodSplatterSprite.setVisible(true);
                this.bulletExploded = true;
                this.currentBulletSprite.setVisible(false);
                hitStreak += 2;
                this.lastHitFrame = this.frameCounter;
                // In rocket mode any single hit kills regardless of the difficulty limit.
                if(this.rocketMode) {
                    if(this.enemy3HitCount >= 1) {
                        enemy.setVisible(false);
                        this.score += 30;
                        this.enemyType3Index++;
                        this.enemy3HitCount = 0;
                        return;
                    }
                } else if(this.enemy3HitCount == this.enemy3HitLimit) {
                    enemy.setVisible(false);
                    this.score += 30;
                    this.enemyType3Index++;
                    this.enemy3HitCount = 0;
                    return;
                }
            } else if(enemy.getX() - 15 >= this.currentBulletSprite.getX()) {
                this.bulletExploded = true;
                this.currentBulletSprite.setVisible(false);
            }
        }
    }

    /**
     * The type-4 hit test has no off-screen guard. It requires frame != 7 even for pixel
     * collision, gives a 10-point bonus and lowers enemy4Count so the next parachute can drop.
     */
    private void checkEnemy4Hit(Sprite enemy) {
        // Unlike the other types, frame 7 also blocks the pixel-collision test here.
        if(enemy.isVisible() && this.currentBulletSprite.collidesWith(enemy, true) && enemy.getFrame() != 7 || enemy.isVisible()
                && enemy.getFrame() != 7 && this.currentBulletSprite.getX() >= enemy.getX()
                && this.currentBulletSprite.getX() <= enemy.getX() + enemy.getWidth()) {
            this.shotsHit += 1.0;
            this.score += this.scorePerHit;
            this.enemy4HitCount++;
            this.bloodSplatterSprite.setPosition(this.currentBulletSprite.getX() - 10, this.currentBulletSprite.getY() - 15);
            this.bloodSplatterSprite.setVisible(true);
            this.bulletExploded = true;
            this.currentBulletSprite.setVisible(false);
            hitStreak += 2;
            this.lastHitFrame = this.frameCounter;
            // On the kill the on-train count drops to 0, which lets updateWorld drop the next
            // parachute.
            if(this.enemy4HitCount == this.enemy4HitLimit) {
                enemy.setVisible(false);
                this.score += 10;
                this.enemy4Count--;
                // enemy4Kills counts type-4 kills only; three of them trigger the end sequence.
                this.enemy4Kills++;
                this.enemy4HitCount = 0;
                return;
            }
        } else if(enemy.getX() - 15 >= this.currentBulletSprite.getX()) {
            this.bulletExploded = true;
            this.currentBulletSprite.setVisible(false);
        }
    }

    /**
     * Type-6 hits: a rocket's pixel collision counts even if the enemy is hidden, and in rocket
     * mode one hit kills. The kill bonus is 40.
     */
    private void checkEnemy6Hit(Sprite enemy) {
        // The first alternative skips the visibility test and counts only in rocket mode.
        if(this.currentBulletSprite.collidesWith(enemy, true) && this.rocketMode
                || enemy.isVisible() && this.currentBulletSprite.collidesWith(enemy, true) && enemy.getFrame() != 7 && !this.rocketMode
                || enemy.isVisible() && enemy.getFrame() != 7 && this.currentBulletSprite.getX() >= enemy.getX()
                && this.currentBulletSprite.getX() <= enemy.getX() + enemy.getWidth()) {
            this.shotsHit += 1.0;
            this.score += this.scorePerHit;
            this.enemy6HitCount++;
            this.bloodSplatterSprite.setPosition(this.currentBulletSprite.getX() - 10, this.currentBulletSprite.getY() - 15);
            this.bloodSplatterSprite.setVisible(true);
            this.bulletExploded = true;
            this.currentBulletSprite.setVisible(false);
            hitStreak += 2;
            this.lastHitFrame = this.frameCounter;
            // Rocket kills ignore the difficulty limit, as for type 3.
            if(this.rocketMode) {
                if(this.enemy6HitCount >= 1) {
                    enemy.setVisible(false);
                    this.score += 40;
                    this.enemyType6Index++;
                    this.enemy6HitCount = 0;
                    return;
                }
            } else if(this.enemy6HitCount == this.enemy6HitLimit) {
                enemy.setVisible(false);
                this.score += 40;
                this.enemyType6Index++;
                this.enemy6HitCount = 0;
                return;
            }
        } else if(enemy.getX() - 15 >= this.currentBulletSprite.getX()) {
            this.bulletExploded = true;
            this.currentBulletSprite.setVisible(false);
        }
    }

    /**
     * Applies at most one pickup per call, in the order shield, rocket, 1-up; each pickup is
     * hidden once taken.
     */
    public final void checkPowerUpPickup() {
        // The shield places the shielded sprite at the hero's x, on the y 167 line, and sets
        // shieldActive. updateWorld ends it after more than 5 absorbed hits.
        if(this.powerUpSprites[0].collidesWith(this.heroSprite, true)) {
            this.shieldedHeroSprite.setPosition(this.heroSprite.getX(), 167);
            this.shieldActive = true;
            this.powerUpSprites[0].setVisible(false);
            return;
        }
        // The rocket swaps in the rocket sprite as the current shot and enables one-hit kills on
        // types 3 and 6.
        if(this.powerUpSprites[1].collidesWith(this.heroSprite, true)) {
            this.rocketMode = true;
            this.currentBulletSprite = this.rocketPlayerSprite;
            this.powerUpSprites[1].setVisible(false);
            return;
        }
        // An extra life can raise livesLeft to 4, which shows heart 3.
        if(this.powerUpSprites[2].collidesWith(this.heroSprite, true)) {
            this.livesLeft++;
            this.powerUpSprites[2].setVisible(false);
        }
    }

    /**
     * Tests the enemy rocket against the hero: pixel collision, or a low rocket (y above 173)
     * within the hero's width while the hero is crouching. If health is 0 after the test, the hero
     * dies.
     */
    private void checkRocketEnemyHit(Sprite target) {
        // The crouch alternative makes a rocket fired from an enemy's low frame hit a crouching
        // hero.
        if(this.rocketEnemySprite.collidesWith(target, true) || this.rocketEnemySprite.getX() >= target.getX()
                && this.rocketEnemySprite.getX() <= target.getX() + target.getWidth() && target.getFrame() == 10 && this.rocketEnemySprite.getY() > 173) {
            // The shield absorbs the hit and counts it toward its limit of 5.
            if(this.shieldActive) {
                this.shieldTimer++;
                this.hitPending = true;
                this.rocketEnemySprite.setVisible(false);
            } else {
                this.bloodSplatterSprite.setPosition(this.heroSprite.getX(), this.heroSprite.getY());
                this.bloodSplatterSprite.setVisible(true);
                this.hitPending = true;
                this.rocketEnemySprite.setVisible(false);
                // Health is floored at 0, so repeated hits cannot make it negative.
                if(this.heroHealth <= 0) {
                    this.heroHealth = 0;
                } else {
                    this.heroHealth--;
                }
            }
        }
        // Health 0 kills the hero; respawnOrEndGame then restores it to 10 if a life remains.
        if(this.heroHealth == 0) {
            this.heroAlive = false;
            this.respawnOrEndGame();
        }
    }

    /**
     * Tests type-1, laser, type-2 and fireball shots against the hero. Each hit hides the
     * projectile, sets hitPending and costs one health point, unless the shield absorbs it or, for
     * bullet3 and the laser, the hero shows frame 20 or 21.
     */
    private void checkHeroHitByProjectile(Sprite target) {
        // bullet3 hits by pixel collision, by a low shot (y of at least 196) over a crouching
        // hero, or by a shot above the hero's feet over a standing, visible hero.
        if((this.bullet3Sprite != null && this.bullet3Sprite.collidesWith(target, true) || this.bullet3Sprite != null && this.bullet3Sprite.getX() >= target.getX()
                && this.bullet3Sprite.getX() <= target.getX() + target.getWidth() && target.getFrame() == 10 && this.bullet3Sprite.getY() >= 196 || this.bullet3Sprite
                != null && this.bullet3Sprite.getY() < this.heroSprite.getY() + this.heroSprite.getHeight() && this.bullet3Sprite.getX() >= this.heroSprite.getX()
                && this.bullet3Sprite.getX() <= this.heroSprite.getX() + this.heroSprite.getWidth() && this.heroSprite.getFrame() != 10 && this.heroSprite.isVisible()) && this.heroSprite.getFrame() != 20
                && this.heroSprite.getFrame() != 21) {
            // bullet3 is tested on its own, so it is checked in addition to the laser chain below.
            this.bloodSplatterSprite.setPosition(this.heroSprite.getX(), this.heroSprite.getY());
            this.bloodSplatterSprite.setVisible(true);
            this.hitPending = true;
            this.bullet3Sprite.setVisible(false);
            if(this.heroHealth <= 0) {
                this.heroHealth = 0;
            } else {
                this.heroHealth--;
            }
        }
        // This condition holds when the laser misses: no pixel collision, not over a standing
        // visible hero, and not a low laser (y of at least 193) over a crouching hero. Only then
        // are bullet2 and the fireball tested.
        if(!this.laserSprite.collidesWith(target, true)
                && (this.laserSprite.getX() < this.heroSprite.getX() || this.laserSprite.getX() > this.heroSprite.getX() + this.heroSprite.getWidth() || this.heroSprite.getFrame() == 10 || !this.heroSprite.isVisible())
                && (this.laserSprite.getX() < target.getX() || this.laserSprite.getX() > target.getX() + target.getWidth()
                || target.getFrame() != 10 || this.laserSprite.getY() < 193)) {
            // bullet2 uses the same crouch and standing tests as bullet3, with 194 as the low
            // line.
            if(this.bullet2Sprite != null && this.bullet2Sprite.getX() >= target.getX() && this.bullet2Sprite.getX() <= target.getX() + target.getWidth()
                    && target.getFrame() == 10 && this.bullet2Sprite.getY() >= 194 || this.bullet2Sprite != null && this.bullet2Sprite.getY() < this.heroSprite.getY() + this.heroSprite.getHeight()
                    && this.bullet2Sprite.getX() >= this.heroSprite.getX() && this.bullet2Sprite.getX() <= this.heroSprite.getX() + this.heroSprite.getWidth() && this.heroSprite.getFrame() != 10
                    && this.heroSprite.isVisible()) {
                // While shielded the shot is absorbed and counted toward the shield's limit of 5.
                if(this.shieldActive) {
                    System.out.println(this.shieldTimer);
                    this.shieldTimer++;
                    this.hitPending = true;
                    this.bullet2Sprite.setVisible(false);
                } else {
                    this.bloodSplatterSprite.setPosition(this.heroSprite.getX(), this.heroSprite.getY());
                    this.bloodSplatterSprite.setVisible(true);
                    this.hitPending = true;
                    this.bullet2Sprite.setVisible(false);
                    if(this.heroHealth <= 0) {
                        this.heroHealth = 0;
                    } else {
                        this.heroHealth--;
                    }
                }
            } else if(this.fireballSprite.collidesWith(target, true)) {
                if(this.shieldActive) {
                    System.out.println(this.shieldTimer);
                    this.shieldTimer++;
                    this.hitPending = true;
                    this.fireballSprite.setVisible(false);
                } else {
                    this.bloodSplatterSprite.setPosition(this.heroSprite.getX(), this.heroSprite.getY());
                    this.bloodSplatterSprite.setVisible(true);
                    this.hitPending = true;
                    this.fireballSprite.setVisible(false);
                    if(this.heroHealth <= 0) {
                        this.heroHealth = 0;
                    } else {
                        this.heroHealth--;
                    }
                }
            }
        } else if(this.shieldActive) {
            System.out.println(this.shieldTimer);
            this.shieldTimer++;
            this.hitPending = true;
            this.laserSprite.setVisible(false);
        } else if(this.heroSprite.getFrame() != 20 && this.heroSprite.getFrame() != 21) {
            this.bloodSplatterSprite.setPosition(this.heroSprite.getX(), this.heroSprite.getY());
            this.bloodSplatterSprite.setVisible(true);
            this.hitPending = true;
            this.laserSprite.setVisible(false);
            if(this.heroHealth <= 0) {
                this.heroHealth = 0;
            } else {
                this.heroHealth--;
            }
        }
        // As in the rocket test, health 0 costs a life, and respawnOrEndGame restores health if a
        // life remains.
        if(this.heroHealth == 0) {
            this.heroAlive = false;
            this.respawnOrEndGame();
        }
    }

    /**
     * Body contact with a live enemy. With the shield on, the enemy is removed and the shield ends
     * on the next frame; without it, health goes to 0 and a life is lost. Either way the enemy's
     * wave index advances.
     */
    private void checkHeroEnemyCollisions() {
        for(int i = this.enemyType1Index; i < 7; i++) {
            // Pixel-level collision, so a near miss in bounding boxes does not count.
            if(this.enemyType1Sprites[i].collidesWith(this.heroSprite, true)) {
                // Setting shieldTimer to 6 makes updateWorld's "more than 5" test drop the shield
                // on the next frame.
                if(this.shieldActive) {
                    this.shieldTimer = 6;
                    this.enemyType1Sprites[i].setVisible(false);
                    this.enemyType1Index++;
                } else {
                    // Contact is fatal. The enemy is also removed, so the respawned hero does not
                    // collide with it again.
                    this.heroHealth = 0;
                    if(this.heroHealth == 0) {
                        this.enemyType1Sprites[i].setVisible(false);
                        this.enemyType1Index++;
                        this.heroAlive = false;
                        this.respawnOrEndGame();
                    }
                }
            }
        }
        for(int i = this.enemyType2Index; i < 6; i++) {
            if(this.enemyType2Sprites[i].collidesWith(this.heroSprite, true)) {
                if(this.shieldActive) {
                    this.shieldTimer = 6;
                    // For types 2, 3 and 6 the unshielded sprite takes over at once; for type 1
                    // that swap waits for updateWorld.
                    this.heroSprite = this.unshieldedHeroSprite;
                    this.enemyType2Sprites[i].setVisible(false);
                    this.enemyType2Index++;
                } else {
                    this.heroHealth = 0;
                    if(this.heroHealth == 0) {
                        this.enemyType2Sprites[i].setVisible(false);
                        this.enemyType2Index++;
                        this.heroAlive = false;
                        this.respawnOrEndGame();
                    }
                }
            }
        }
        for(int i = this.enemyType3Index; i < 5; i++) {
            if(this.enemyType3Sprites[i].collidesWith(this.heroSprite, true)) {
                if(this.shieldActive) {
                    this.shieldTimer = 6;
                    this.heroSprite = this.unshieldedHeroSprite;
                    this.enemyType3Sprites[i].setVisible(false);
                    this.enemyType3Index++;
                } else {
                    this.heroHealth = 0;
                    if(this.heroHealth == 0) {
                        this.enemyType3Sprites[i].setVisible(false);
                        this.enemyType3Index++;
                        this.heroAlive = false;
                        this.respawnOrEndGame();
                    }
                }
            }
        }
        for(int i = this.enemyType6Index; i < 4; i++) {
            if(this.enemyType6Sprites[i].collidesWith(this.heroSprite, true)) {
                if(this.shieldActive) {
                    this.shieldTimer = 6;
                    this.heroSprite = this.unshieldedHeroSprite;
                    this.enemyType6Sprites[i].setVisible(false);
                    this.enemyType6Index++;
                } else {
                    this.heroHealth = 0;
                    if(this.heroHealth == 0) {
                        this.enemyType6Sprites[i].setVisible(false);
                        this.enemyType6Index++;
                        this.heroAlive = false;
                        this.respawnOrEndGame();
                    }
                }
            }
        }
    }

    /**
     * Handles a death: it takes a life, clears the shot and held buttons, and either respawns the
     * hero with full health or, with no lives left, stops sound and the train and shows the lost
     * screen.
     */
    private void respawnOrEndGame() {
        // The shot is cancelled so the next flight starts cleanly.
        this.bulletFired = false;
        this.currentBulletSprite.setVisible(false);
        // With the starting 3 lives, the first two deaths respawn and the third ends the game.
        this.livesLeft--;
        this.heroSprite.setVisible(true);
        this.leftButtonHeld = false;
        this.crouching = false;
        this.leftButtonSprite.setFrame(0);
        this.downButtonSprite.setFrame(0);
        this.upButtonSprite.setFrame(0);
        this.fireButtonSprite.setFrame(0);
        // Respawn goes through a FlashAnimator on the hero, aimed at the wagon top, 20 pixels
        // right of the hero's current x, capped at the forward limit x 380.
        if(this.livesLeft > 0) {
            if(this.heroSprite.getX() + 20 < 180 + this.cameraOffsetX) {
                new FlashAnimator(0, 1, this.heroSprite, 1, this.heroSprite.getX() + 20, this.wagonLayer.getY() - this.heroSprite.getHeight(), this);
            } else {
                new FlashAnimator(0, 1, this.heroSprite, 1, 180 + this.cameraOffsetX, this.wagonLayer.getY() - this.heroSprite.getHeight(), this);
            }
            // Full health returns at once, so the health bar refills on the next paint.
            this.heroHealth = 10;
            return;
        }
        // Players are closed in one try; a failure is printed and the lost screen still follows.
        try {
            this.musicPlayer.close();
            this.loopMusicPlayer.close();
            this.gunPlayer.close();
        } catch (Exception e) {
            System.out.println("Exception7 :" + e);
        }
        backgroundScrolled = 0;
        // The hit percentage is fixed here for the lost screen.
        this.hitPercentage = this.shotsHit / this.shotsFired * 100.0;
        this.helicopterSprite.move(-6, 0);
        this.trainMoving = false;
        this.heroSprite.setVisible(false);
        // gameState 5 stops the play loop's frame updates and switches paint to the lost screen.
        this.gameState = 5;
    }

    /**
     * Restores everything for a new game after a finished or paused one: fresh enemy sprites for
     * the released slots, the same layout as the loading default case, cleared counters and flags,
     * and rebuilt players. The caller closes the old players first.
     */
    private void resetGame() {
        // New enemy sprites replace the slots that removeDestroyedEnemies set to null during the
        // last game.
        try {
            for(int i = 0; i < 7; i++) {
                this.enemyType1Sprites[i] = new Sprite(Image.createImage("/res/enemytype1.png"), 32, 37);
            }
            for(int i = 0; i < 6; i++) {
                this.enemyType2Sprites[i] = new Sprite(Image.createImage("/res/enemytype2.png"), 35, 40);
            }
            for(int i = 0; i < 5; i++) {
                this.enemyType3Sprites[i] = new Sprite(Image.createImage("/res/enemytype3.png"), 38, 42);
            }
            for(int i = 0; i < 4; i++) {
                this.enemyType6Sprites[i] = new Sprite(Image.createImage("/res/enemytype6.png"), 35, 40);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        // The HUD and enemy sprites are hidden and then re-shown, in the same order as in
        // loadResources.
        for(int i = 0; i < 4; i++) {
            this.greenIndicatorSprites[i].setVisible(false);
        }
        for(int i = 0; i < 4; i++) {
            this.yellowIndicatorSprites[i].setVisible(false);
        }
        for(int i = 0; i < 2; i++) {
            this.redIndicatorSprites[i].setVisible(false);
        }
        for(int i = 0; i < 7; i++) {
            this.enemyType1Sprites[i].setVisible(false);
        }
        for(int i = 0; i < 4; i++) {
            this.enemyType6Sprites[i].setVisible(false);
        }
        for(int i = 0; i < 1; i++) {
            this.enemyType4Sprites[0].setVisible(false);
        }
        for(int i = 0; i < 5; i++) {
            this.enemyType3Sprites[i].setVisible(false);
        }
        for(int i = 0; i < 6; i++) {
            this.enemyType2Sprites[i].setVisible(false);
        }
        for(int i = 0; i < 7; i++) {
            this.enemyType1Sprites[i].setVisible(false);
        }
        // Layout offsets are restored before any position that uses them is computed.
        this.menuOffsetY = 20;
        this.cameraOffsetX = 200;
        this.farMountain.setPosition(-522, 0);
        this.nearMountain.setPosition(-1684, 0);
        this.grassLayerA.setPosition(-64, this.farMountain.getHeight());
        this.grassLayerB.setPosition(-768, this.farMountain.getHeight());
        this.stonesLayerA.setPosition(-128, 260);
        this.stonesLayerB.setPosition(-896, 260);
        this.trainOffsetX = 318;
        this.enemySpacing = 80;
        this.fireballSprite.setVisible(false);
        this.helicopterSprite.setVisible(false);
        this.helicopterCopySprite.setVisible(false);
        this.friendHelicopterSprite.setVisible(false);
        this.bloodSplatterSprite.setVisible(false);
        // Projectiles are parked just off the top-left corner so that no flight test passes until
        // an enemy places them again.
        this.bullet3Sprite.setPosition(-10, -10);
        this.laserSprite.setPosition(-10, -10);
        this.bullet2Sprite.setPosition(-10, -10);
        this.rocketEnemySprite.setPosition(-10, -10);
        this.fireballSprite.setPosition(-10, -10);
        this.currentBulletSprite.setVisible(false);
        this.bullet3Sprite.setVisible(false);
        this.laserSprite.setVisible(false);
        this.bullet2Sprite.setVisible(false);
        // heroAlive stays false until the landing copter sets it again.
        this.heroAlive = false;
        this.phoneSprite.setPosition((this.getWidth() - this.phoneSprite.getWidth()) / 2, (this.getHeight() - this.phoneSprite.getHeight()) / 2);
        this.statsSprite.setPosition((this.getWidth() - this.statsSprite.getWidth()) / 2, 50);
        this.resumeSprite.setPosition((this.getWidth() - this.resumeSprite.getWidth()) / 2, 30 + (this.menuArrowSprite.getHeight() - this.resumeSprite.getHeight()) / 2);
        this.menuArrowSprite.setPosition((this.getWidth() - this.menuArrowSprite.getWidth()) / 2, 80 + this.screenVerticalOffset);
        this.heartSprites[0].setPosition(0, 1);
        this.heartSprites[1].setPosition(1 * (this.heartSprites[0].getWidth() + 1), 1);
        this.heartSprites[2].setPosition(2 * (this.heartSprites[0].getWidth() + 1), 1);
        this.heartSprites[3].setPosition(3 * (this.heartSprites[0].getWidth() + 1), 1);
        // The landing copter starts again above the screen, repeating the opening drop.
        this.friendCopterSprite.setPosition(115 + this.cameraOffsetX, -30);
        System.out.println("C<<<<<<<<<<<<<<<<<HECK BAR POSITION>>>>>>>>>>>>>>"
                + (this.getWidth() - 10 * this.redIndicatorSprites[0].getWidth()) / 2);
        this.redIndicatorSprites[0].setPosition(265, 1);
        this.redIndicatorSprites[0].setVisible(true);
        this.redIndicatorSprites[1].setPosition(276, 1);
        this.redIndicatorSprites[1].setVisible(true);
        this.friendHelicopterSprite.setPosition(140, 182);
        this.yellowIndicatorSprites[0].setPosition(287, 1);
        this.yellowIndicatorSprites[0].setVisible(true);
        this.yellowIndicatorSprites[1].setPosition(298, 1);
        this.yellowIndicatorSprites[1].setVisible(true);
        this.yellowIndicatorSprites[2].setPosition(309, 1);
        this.yellowIndicatorSprites[2].setVisible(true);
        this.yellowIndicatorSprites[3].setPosition(320, 1);
        this.yellowIndicatorSprites[3].setVisible(true);
        this.helicopterCopySprite.setPosition(240, 50);
        this.greenIndicatorSprites[0].setPosition(331, 1);
        this.greenIndicatorSprites[0].setVisible(true);
        this.greenIndicatorSprites[1].setPosition(342, 1);
        this.greenIndicatorSprites[1].setVisible(true);
        this.greenIndicatorSprites[2].setPosition(353, 1);
        this.greenIndicatorSprites[2].setVisible(true);
        this.greenIndicatorSprites[3].setPosition(364, 1);
        this.greenIndicatorSprites[3].setVisible(true);
        this.rocketEnemySprite.setVisible(false);
        this.helicopterSprite.setPosition(this.canvasWidth, 20);
        // Enemy and gun starting positions match the loading layout, so every game starts the same
        // way.
        this.enemyType1Sprites[0].setPosition(-32, 175);
        this.enemyType1Sprites[0].setVisible(true);
        this.enemyType1Sprites[1].setPosition(-32, 175);
        this.enemyType1Sprites[1].setVisible(true);
        this.enemyType1Sprites[2].setPosition(-32, 175);
        this.enemyType1Sprites[2].setVisible(true);
        this.enemyType1Sprites[3].setPosition(-32, 175);
        this.enemyType1Sprites[3].setVisible(true);
        this.enemyType1Sprites[4].setPosition(-32, 175);
        this.enemyType1Sprites[4].setVisible(true);
        this.enemyType1Sprites[5].setPosition(-32, 175);
        this.enemyType1Sprites[5].setVisible(true);
        this.enemyType1Sprites[6].setPosition(-32, 175);
        this.enemyType1Sprites[6].setVisible(true);
        this.enemyType2Sprites[0].setPosition(-180, 172);
        this.enemyType2Sprites[0].setVisible(true);
        this.enemyType2Sprites[0].setFrame(7);
        this.enemyType2Sprites[1].setPosition(-260 - this.enemySpacing, 172);
        this.enemyType2Sprites[1].setVisible(true);
        this.enemyType2Sprites[1].setFrame(7);
        this.enemyType2Sprites[2].setPosition(-340 - 2 * this.enemySpacing, 172);
        this.enemyType2Sprites[2].setVisible(true);
        this.enemyType2Sprites[2].setFrame(7);
        this.enemyType2Sprites[3].setPosition(-420 - 3 * this.enemySpacing, 172);
        this.enemyType2Sprites[3].setVisible(true);
        this.enemyType2Sprites[3].setFrame(7);
        this.enemyType2Sprites[4].setPosition(-590 - 3 * this.enemySpacing, 172);
        this.enemyType2Sprites[4].setVisible(true);
        this.enemyType2Sprites[4].setFrame(7);
        this.enemyType2Sprites[5].setPosition(-750 - 3 * this.enemySpacing, 172);
        this.enemyType2Sprites[5].setVisible(true);
        this.enemyType2Sprites[5].setFrame(7);
        this.enemyType3Sprites[0].setPosition(-520 - 3 * this.enemySpacing, 170);
        this.enemyType3Sprites[0].setFrame(7);
        this.enemyType3Sprites[0].setVisible(true);
        this.enemyType3Sprites[1].setPosition(-620 - 3 * this.enemySpacing, 170);
        this.enemyType3Sprites[1].setFrame(7);
        this.enemyType3Sprites[1].setVisible(true);
        this.enemyType3Sprites[2].setPosition(-720 - 3 * this.enemySpacing, 170);
        this.enemyType3Sprites[2].setFrame(7);
        this.enemyType3Sprites[2].setVisible(true);
        this.enemyType3Sprites[3].setPosition(-820 - 3 * this.enemySpacing, 170);
        this.enemyType3Sprites[3].setFrame(7);
        this.enemyType3Sprites[3].setVisible(true);
        this.enemyType3Sprites[4].setPosition(-920 - 3 * this.enemySpacing, 170);
        this.enemyType3Sprites[4].setFrame(7);
        this.enemyType3Sprites[4].setVisible(true);
        this.enemyType6Sprites[0].setPosition(-900 - this.trainOffsetX - 2 * this.enemySpacing, 170);
        this.enemyType6Sprites[0].setVisible(true);
        this.enemyType6Sprites[1].setPosition(-980 - this.trainOffsetX - 2 * this.enemySpacing, 170);
        this.enemyType6Sprites[1].setVisible(true);
        this.enemyType6Sprites[2].setPosition(-1060 - this.trainOffsetX - 2 * this.enemySpacing, 170);
        this.enemyType6Sprites[2].setVisible(true);
        this.enemyType6Sprites[3].setPosition(-1140 - this.trainOffsetX - 2 * this.enemySpacing, 170);
        this.enemyType6Sprites[3].setVisible(true);
        // Same gun spacing of 318 pixels as at load time.
        this.antiAircraft8Sprite.setPosition(-143 + this.cameraOffsetX + this.trainOffsetX, 221);
        this.antiAircraft7Sprite.setPosition(-461 + this.cameraOffsetX + this.trainOffsetX, 221);
        this.antiAircraft6Sprite.setPosition(175 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
        this.antiAircraft5Sprite.setPosition(-143 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
        this.antiAircraft4Sprite.setPosition(-461 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
        this.antiAircraft3Sprite.setPosition(-779 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
        this.antiAircraft2Sprite.setPosition(-1097 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
        this.antiAircraft1Sprite.setPosition(-1415 + this.cameraOffsetX - 2 * this.trainOffsetX, 221);
        this.pine1Sprite.setPosition(0, 105);
        this.bushesSprite.setPosition(50, 270);
        this.bushes2Sprite.setPosition(150, 275);
        this.rockSprite.setPosition(50, 270);
        this.powerUpSprites[0].setPosition(-250, 135);
        this.powerUpSprites[0].setVisible(true);
        this.powerUpSprites[1].setPosition(-500, 135);
        this.powerUpSprites[1].setVisible(true);
        this.powerUpSprites[2].setPosition(-800, 135);
        this.powerUpSprites[2].setVisible(true);
        this.parachuteSprite.setPosition(45, 50);
        this.parachuteSprite.setVisible(false);
        // The train returns to the same base that updateWorld's drift uses, with tilesScrolled
        // cleared below.
        this.wagonLayer.setPosition(-1375 - 2 * this.trainOffsetX + this.cameraOffsetX, 210);
        this.engineSprite.setPosition(-1776 - 2 * this.trainOffsetX + this.cameraOffsetX, 210);
        this.engineSprite.defineReferencePixel(0, 0);
        this.trainTrackSprite.setPosition(213 + this.cameraOffsetX, 277);
        this.heroSprite.setPosition(260 + this.cameraOffsetX, 320);
        this.heroSprite.setVisible(false);
        this.fireButtonSprite.setFrame(0);
        this.fireButtonSprite.setPosition(this.getWidth() - this.fireButtonSprite.getWidth() - 14, 50);
        this.upButtonSprite.setFrame(0);
        this.upButtonSprite.setPosition(14, 50);
        this.downButtonSprite.setFrame(0);
        this.downButtonSprite.setPosition(14, 310 - this.downButtonSprite.getHeight());
        this.leftButtonSprite.setFrame(0);
        this.leftButtonSprite.setPosition(this.getWidth() - this.fireButtonSprite.getWidth() - 14, 310 - this.downButtonSprite.getHeight());
        // Hit counters return to zero so no partial damage carries into the new game.
        this.enemy6HitCount = 0;
        this.enemy4HitCount = 0;
        this.enemy3HitCount = 0;
        this.enemy2HitCount = 0;
        this.enemy1HitCount = 0;
        this.enemy4Count = 0;
        this.enemy6LastHitFrame = 0;
        this.enemy4LastHitFrame = 0;
        this.enemy3LastHitFrame = 0;
        this.enemy2LastHitFrame = 0;
        // loadStep is cleared, though gameState is not set back to loading here.
        this.loadStep = 0;
        this.enemy4Kills = 0;
        this.enemyType3Index = 0;
        this.enemyType2Index = 0;
        this.enemyType6Index = 0;
        this.enemyType1Index = 0;
        this.menuState = 0;
        this.frameCounter = 0;
        this.rocketFlightCount = 0;
        this.randomRoll = 1;
        // Lives, hearts, health and score return to their starting values.
        this.livesLeft = 3;
        this.heartSprites[0].setFrame(0);
        this.heartSprites[1].setFrame(0);
        this.heartSprites[2].setFrame(0);
        this.heartSprites[3].setFrame(0);
        this.heroHealth = 10;
        this.score = 0;
        this.shieldTimer = 0;
        this.shotsFired = 0.0;
        this.shotsHit = 0.0;
        // stopRequested is cleared so the run loop keeps going.
        this.stopRequested = false;
        this.shieldActive = false;
        this.laserFired = false;
        this.paused = false;
        this.projectileActive = false;
        this.enemy1Firing = false;
        this.enemy2Firing = false;
        this.rocketEnemyActive = false;
        this.enemy6Firing = false;
        this.bulletFired = false;
        this.heroStopped = false;
        this.bulletInFlight = false;
        this.friendPassed = false;
        this.friendLanded = false;
        this.rescuePickedUp = false;
        this.rocketMode = false;
        this.heroCanFire = true;
        this.trainMoving = true;
        // inputLocked is static and shared, so it is cleared explicitly.
        inputLocked = false;
        this.friendCopterSprite.setVisible(true);
        // These counters are static and shared, so they must be cleared or the wagon and engine
        // targets carry over.
        tilesScrolled = 0;
        backgroundScrolled = 0;
        this.landingFrame = 0;
        // The game always restarts unshielded and with the plain bullet.
        this.heroSprite = this.unshieldedHeroSprite;
        this.currentBulletSprite = this.bulletSprite;
        // New players replace the ones the caller closed. The music is set to play once, as at
        // load time, and volumes are applied by the caller afterwards.
        try {
            this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
            this.musicPlayer.prefetch();
            this.musicPlayer.addPlayerListener(this);
            this.musicPlayer.setLoopCount(1);
            this.musicVolume = (VolumeControl) this.musicPlayer.getControl("VolumeControl");
            this.gunPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/gun.wav"), "audio/x-wav");
            this.gunPlayer.prefetch();
            this.gunVolume = (VolumeControl) this.gunPlayer.getControl("VolumeControl");
            this.loopMusicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
            this.loopMusicPlayer.prefetch();
            this.loopVolume = (VolumeControl) this.loopMusicPlayer.getControl("VolumeControl");
            this.loopMusicPlayer.setLoopCount(-1);
        } catch (Exception e) {
            System.out.println("Exception4 : " + e);
        }
    }

    /**
     * One forward step per frame while the forward button is held: walking frame by frameCounter,
     * hero movement within the forward limits, and a world scroll of 8 pixels while the engine is
     * behind. Unlike a key press, it runs no collision checks.
     */
    private void moveHeroForward() {
        System.out.println(">>>>>>>>>>>>>>>>>BOLLY MOVING >>>>>>>>>>>");
        // While heroFrozen is set, holding forward does nothing.
        if(!this.heroFrozen) {
            // frameCounter values 0 to 5 give frames 1, 0, 5, 4, 3 and 2.
            if(this.frameCounter % 6 == 1) {
                this.heroSprite.setFrame(0);
            } else if(this.frameCounter % 6 == 2) {
                this.heroSprite.setFrame(5);
            } else if(this.frameCounter % 6 == 3) {
                this.heroSprite.setFrame(4);
            } else if(this.frameCounter % 6 == 4) {
                this.heroSprite.setFrame(3);
            } else if(this.frameCounter % 6 == 5) {
                this.heroSprite.setFrame(2);
            } else if(this.frameCounter % 6 == 0) {
                this.heroSprite.setFrame(1);
            }
            // The hero moves left only past x 380 while the engine is behind x 200, or past x 260
            // once the engine is there and the train has stopped.
            if(this.heroSprite.getX() > 180 + this.cameraOffsetX && this.engineSprite.getRefPixelX() < 0 + this.cameraOffsetX && this.heroLanded && !this.heroStopped) {
                this.heroSprite.move(-3, 0);
            }
            // Once the engine is past x 200 and the train has stopped, the hero walks left down to
            // x 260.
            if(this.engineSprite.getRefPixelX() >= 0 + this.cameraOffsetX && this.heroSprite.getX() > 60 + this.cameraOffsetX && !this.trainMoving) {
                this.heroSprite.move(-3, 0);
            }
            // The scroll stops once the engine reaches x -11.
            if(this.heroLanded && !this.heroStopped && this.engineSprite.getRefPixelX() + 1 < -10) {
                tilesScrolled++;
                this.antiAircraft8Sprite.move(8, 0);
                this.antiAircraft7Sprite.move(8, 0);
                this.antiAircraft6Sprite.move(8, 0);
                this.antiAircraft5Sprite.move(8, 0);
                this.antiAircraft4Sprite.move(8, 0);
                this.antiAircraft3Sprite.move(8, 0);
                this.antiAircraft2Sprite.move(8, 0);
                this.antiAircraft1Sprite.move(8, 0);
                this.wagonLayer.move(8, 0);
                if(this.engineSprite.getRefPixelX() + 1 < -10) {
                    backgroundScrolled++;
                    this.engineSprite.move(8, 0);
                }
                if(this.enemyType1Index < 7) {
                    this.enemyType1Sprites[this.enemyType1Index].move(8, 0);
                    if(this.enemyType1Sprites[this.enemyType1Index].getFrame() < 7) {
                        this.enemyType1Sprites[this.enemyType1Index].nextFrame();
                    }
                }
                for(int i = this.enemyType2Index; i < 6; i++) {
                    this.enemyType2Sprites[i].move(8, 0);
                }
                for(int i = this.enemyType3Index; i < 5; i++) {
                    this.enemyType3Sprites[i].move(6, 0);
                }
                for(int i = this.enemyType6Index; i < 4; i++) {
                    this.enemyType6Sprites[i].move(6, 0);
                }
                this.powerUpSprites[0].move(8, 0);
                this.powerUpSprites[1].move(6, 0);
                this.powerUpSprites[2].move(6, 0);
            }
        }
    }

    /**
     * Holds the crouch pose for 12 frames after it starts, then stands the hero up and allows
     * firing, even if the crouch button is still held. For example, a crouch starting at frame 40
     * lasts through frame 51 and ends at 52.
     */
    private void updateCrouch() {
        if(!inputLocked) {
            // keep crouching for 12 frames after the crouch started
            if(this.frameCounter - this.crouchStartFrame < 12) {
                this.heroSprite.setFrame(10);
                this.heroCanFire = false;
                return;
            }
            // The crouch ends on its own after 12 frames; pressing again starts a new one.
            this.heroCanFire = true;
            this.heroSprite.setFrame(8);
            this.crouching = false;
            this.crouchEnded = true;
            this.downButtonSprite.setFrame(0);
        }
    }

    /**
     * Records the new canvas size and repaints. The layout itself is not recomputed here.
     */
    public final void sizeChanged(int width, int height) {
        this.canvasPixelWidth = this.getWidth();
        this.canvasPixelHeight = this.getHeight();
        System.out.println("NEW WIDTH AND HEIGHT " + this.canvasPixelWidth + "   " + this.canvasPixelHeight);
        this.repaint();
    }

    /**
     * Keeps the background music going: at end of media the finished player is closed and a fresh
     * one-shot player is created, given the current music volume (bar frame * 6) and started.
     * Failures are swallowed.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        // Only END_OF_MEDIA is handled; other player events are ignored.
        if(event.equals(END_OF_MEDIA)) {
            try {
                this.musicPlayer.close();
                // The new player registers this listener, so the music restarts again each time it
                // ends.
                this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sounds/Background Long.mid"), "audio/midi");
                this.musicPlayer.prefetch();
                this.musicPlayer.addPlayerListener(this);
                this.musicVolume = (VolumeControl) this.musicPlayer.getControl("VolumeControl");
                this.musicPlayer.setLoopCount(1);
                // The level is reapplied because the new player starts with its own default
                // volume.
                this.musicVolume.setLevel(this.musicVolumeBar.getFrame() * 6);
                this.musicPlayer.start();
            } catch (Exception e) {
            }
        }
    }

}
