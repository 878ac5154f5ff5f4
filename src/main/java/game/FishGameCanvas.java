/*
 * Runs a side-scrolling underwater game on a fixed 400 by 240 canvas. A thread started by the
 * constructor executes run() at a pace of about one frame per 50 ms: each frame first consumes the
 * keyAction left by the key and pointer callbacks, then advances timers, movement, spawning and
 * collisions for the current state, then repaints synchronously. The int field state is shared by
 * run(), paint() and the pointer handlers: 0 menu, 1 playing, 3 level complete, 4 game over, 5
 * waiting for a touch. Piranhas, food, hooks, rockets and power-ups live in fixed Piranha arrays
 * that are reused by toggling active, and initGame() builds those arrays and, through setState(5),
 * loads the images that paint() draws for states 1 and 5.
 */
package game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class FishGameCanvas extends Canvas implements Runnable{
    /**
     * Owning midlet; this class reaches the display through it for vibrate().
     */
    public HomingFishMidlet midlet;
    
    /**
     * Sets the logical canvas and view size to 400 by 240 whatever the device reports; every
     * layout figure in this class assumes that size. scoreText is static, so one ScoreFont is
     * created and shared by all instances. The menu and its images are prepared, and random is
     * assigned, before the game thread starts, so the first frames that run() executes already see
     * these fields.
     */
    public FishGameCanvas(HomingFishMidlet midlet) {
        String[] storeLinks = {"http://store.ovi.mobi/content/250717", "http://store.ovi.mobi/content/260452",
                "http://store.ovi.mobi/content/252616"};
        setFullScreenMode(true);
        this.midlet = midlet;
        this.canvasWidth = 400;
        this.canvasHeight = 240;
        viewWidth = 400;
        viewHeight = 240;
        if (menu == null) {
            if (scoreText == null) {
                scoreText = new ScoreFont();
            }
            menu = new MenuScreen(this);            
        }
        menu.loadImages();
        this.random = new Random();
        gameThread = new Thread(this);
        gameThread.start();
    }
    /**
     * Creates a GameLoop for this canvas and calls its start(); run() calls this when the splash
     * ends and again on every 500th shown frame.
     */
    public void startLoading() {
        new GameLoop(this).start();
    }

    public final void openStoreLink() {
        try {
            String url = null;
            try {
                url = (String) ((Vector) null).elementAt(1);
            } catch (Exception ex) {
            }
            if (url != null && !url.equals("")) {
                boolean platformRequest = HomingFishMidlet.instance.platformRequest(url);
                System.out.println("platformRequest - the midlet should be close? " + platformRequest);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Static, so the score font outlives a single canvas and is built only once.
     */
    private static ScoreFont scoreText;
    private MenuScreen menu;
    private Thread gameThread;
    /**
     * Holds the start time of a frame, then is overwritten with that frame's duration so run() can
     * sleep for the rest of the 50 ms slot.
     */
    private long lastFrameTime;
    /**
     * Values in use are 0 menu, 1 playing, 3 level complete, 4 game over and 5 waiting for a
     * touch; setState() does the per-state setup before it stores the new value.
     */
    int state; //defines the state of the game (eg menu)
    private int viewWidth;

    private int viewHeight;

    /**
     * Single-slot input mailbox: key and pointer callbacks store a key code here, and run() reads
     * it once per frame and then clears it. Only the latest input before a frame counts, and
     * because keyReleased() clears it as well, a press released before the next frame reaches
     * run() has no effect.
     */
    int keyAction = 0;
    /**
     * keyPressed() stores these two values for raw key codes of absolute value 6 and 7; run()
     * treats keySoftRight as the request to leave play or the level-complete screen for the menu.
     */
    int keySoftLeft = 6;
    int keySoftRight = 7;
    /**
     * keyPressed() stores one of these as keyAction, either when the raw key code equals it or
     * after mapping a Canvas game action onto it; KEY_FIRE is the one run() acts on, to start play
     * from state 5 and to restart from game over.
     */
    static final int KEY_UP = 50;
    static final int KEY_LEFT = 52;
    static final int KEY_FIRE = 53;
    static final int KEY_RIGHT = 54;
    static final int KEY_DOWN = 56;
    static final int KEY_STAR = 42;
    static final int KEY_POUND = 35;
    
    /**
     * Counts shown frames; setState() zeroes it for states 3, 4 and 5. Modulo tests on it pace the
     * head, mouth and blast animations, and it also times the splash screen and the periodic
     * startLoading() calls.
     */
    private int frameCount;
    /**
     * World length in pixels, copied into worldLength on every reset; fish travel, camera clamping
     * and the goal position are all measured from it.
     */
    private static final int MAX_LENGTH = 28000; //game length

    int canvasWidth;
    int canvasHeight;
    
    
    private Font largeFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_LARGE);
    private Button homeButton;
    private Button playAgainButton;
    private Button menuButton;
    
    /**
     * Each player is created on its first use and then reused; all three are only touched while
     * menu.soundEnabled is true.
     */
    private Player bgmPlayer;
    private Player beepPlayer;
    private Player catchPlayer;
    /**
     * Starts at 0; pointerReleased() in the game-over state sets it to -1 when no keyAction is
     * pending, and from then on KEY_FIRE on the game-over screen returns to the menu instead of
     * calling initGame().
     */
    private int resumeState;
    private Image startHintImage;
    //Images declaration//



    private Image scoreImage;
    private Image gameOverImage;
    private Image gameOverScoreImage;
    /**
     * Static and reset to 0 by resetGameVars(); each eaten food adds 50, and both the in-game bar
     * and the result screens draw it.
     */
    private static int score;
    private int worldLength;//big game world
    /**
     * paint() translates by -cameraX before drawing the world, so world x coordinates minus
     * cameraX give screen x coordinates.
     */
    private int cameraX;//acts as a camera window
    //=============== variable to define end fish position====================
    private int motherFishY=240;

    /**
     * World coordinate in pixels, not screen; the camera follows it.
     */
    private int fishX;//xpositon of the fish
    private int fishY;//ypositin of the fish
    private Image topBarImage;
    private Image heartRedImage;
    private Image heartBlueImage;
    
    private Image bgSandImage;//Background Images used in game//
    private Image bgWaterImage;
    private Image bgShadeImage;
    private Image bgDotImage;
    private Image[] seaPlantImages = new Image[3];

    /**
     * Body frames 0 to 10 follow fishFrame and head frames 0 to 2 follow headFrame; run()
     * positions only the current frame of each before paint() draws it.
     */
    private Sprite[] fishSprites = new Sprite[11];
    private Sprite[] fishHeadSprites = new Sprite[3];
    private Sprite eatSprite;
    private Image[] bubbleImages = new Image[6];
    private Image foodImage;
    private Image[] powerImages = new Image[2];
    private Image[] powerOffImages = new Image[2];
    private Image[] shieldFishImages = new Image[4];
    private Image[] deadFishImages = new Image[4];
    private Image[] blastImages = new Image[6];
    private Image fishDeadImage;
    private Image redOverlayImage;
    private Image hookTopImage;
    private Image hookBottomImage;
    private Image rocketImage;
    private Image motherFishImage;
    /**
     * Between 0 and 3: run() subtracts one per hit and a life power-up adds one only while below
     * 3; paint() draws three hearts from it.
     */
    private int lives;
    private int fishFrame;
    private int headFrame;
    /**
     * 3 after a backward swipe and 4 after a forward swipe or a reset; run() advances the fish and
     * decays speed identically for both, and any other value would leave the fish still
     * horizontally.
     */
    private int moveMode = 0;
    /**
     * 1 moves up and 2 moves down; the value persists after a swipe, and only turnTimer, counted
     * down in run(), limits how long the fish keeps moving.
     */
    private int turnDirection = 0;//turning Indicator//
    private int lastMoveMode = 0;
    private int pointerStartX;
    private int pointerStartY;
    private int angle;//swipe direction in degrees
    /**
     * Pixels added to fishX per frame; swipes keep it between 3 and 9, and crash recovery sets it
     * to 4.
     */
    private int speed;
    private boolean dragActive = false;//for dragging the canvas//
    //Fishes Declaration//
    private Piranha[] pirates;
    private Piranha[] foods;
    private Piranha[] hooks;
    private Piranha[] rockets;
    private Piranha[] powerUps;
    /**
     * Derived every playing frame from elapsedMillis, the game-clock total that excludes time
     * spent outside state 1 because lastTickTime is reset on entry to state 5.
     */
    private int secondsInMinute;//changes per second//
    private int minutes;
    private int elapsedSeconds;
    private int elapsedMillis = 0;
    private long lastTickTime = 0;
    /**
     * Spawn latches: each is set when its spawner fires and cleared once secondsInMinute differs
     * from the recorded spawn second, so a spawner fires at most once per matching second even
     * though about 20 frames share that second.
     */
    private boolean pirateSpawned;//piranah spawn//
    private boolean sideSpawnLocked;
    private boolean hookSpawned;
    private boolean rocketSpawned;
    
    private boolean powerSpawned;
    private int pirateInterval;
    private int sideInterval;
    private int hookInterval;
    private int rocketInterval;
    private int powerInterval;
    /**
     * crashed (a piranha bite), hooked and dead (sinking after a rocket blast) each run a sequence
     * in run() during which steering stops and the other hazards cannot hit again; shielded and
     * blinking only suppress hazards.
     */
    private boolean shielded;
    private boolean hooked;
    private boolean chasing;
    private boolean blasted;
    private boolean dead;
    private boolean crashed;
    
    private int hookedFrame;//cycles from 0 to 3
    private int shieldFrame;
    private int shieldTimer;
    private int crashTimer;
    private int chaseTimer;
    /**
     * Index of the piranha picked for the current chase; it is -1 after a reset and keeps its last
     * value after a chase ends.
     */
    private int chaseIndex;
    private int pirateSpawnTime;
    private int sideSpawnTime;
    private int hookedY;
    private int hookedX;
    private int hookSpawnTime;
    private int rocketSpawnTime;
    private boolean eating;
    private boolean blinking;
    
    private int moveTimer = 0;
    private int turnTimer = 0;
    private int blastFrame;
    private int eatFrame;
    private int blinkTimer;
    
    // tangent of 0 to 45 degrees, scaled by 1024
    private static final short[] angleThresholds = new short[]{
        0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255,
        274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544,
        568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922,
        955, 989, 1024};
    
    //background scroll offsets
    private int farOffset = 0;
    /**
     * Both scroll offsets are recomputed by paint() from fishX on every game frame.
     */
    private int nearOffset = 0;
    
    private Random random;



    /**
     * The first call builds the player from the WAV resource, sets an endless loop (-1) and starts
     * it. Later calls do nothing while it is STARTED; otherwise they stop, deallocate, realize and
     * prefetch it again before starting. run() calls this on every playing frame, so music that
     * was stopped resumes on the next frame. Exceptions are swallowed, so a failed audio call does
     * not interrupt the frame.
     */
    private void playBgm() {
        if (menu.soundEnabled) {
            try {
                if (bgmPlayer == null) {
                    bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/BGM-08.wav"), "audio/x-wav");
                    if (bgmPlayer.getState() != Player.STARTED) {
                        bgmPlayer.realize();
                        bgmPlayer.prefetch();
                        bgmPlayer.setLoopCount(-1);
                        bgmPlayer.start();
                    }
                } else {
                    if (bgmPlayer.getState() != Player.STARTED) {
                        bgmPlayer.stop();
                        bgmPlayer.deallocate();
                        bgmPlayer.realize();
                        bgmPlayer.prefetch();
                        bgmPlayer.setLoopCount(-1);
                        bgmPlayer.start();

                    }
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Same create-or-restart pattern as playBgm() but without looping; while the clip is still
     * STARTED a new request is ignored, so rapid catches do not restart it.
     */
    private void playCatchSound() {
        if (menu.soundEnabled) {
            try {
                if (catchPlayer == null) {
                    catchPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/iconCatched.wav"), "audio/x-wav");
                    if (catchPlayer.getState() != Player.STARTED) {
                        catchPlayer.realize();
                        catchPlayer.prefetch();
                        catchPlayer.start();
                    }
                } else {
                    if (catchPlayer.getState() != Player.STARTED) {
                        catchPlayer.stop();
                        catchPlayer.deallocate();
                        catchPlayer.realize();
                        catchPlayer.prefetch();
                        catchPlayer.start();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Played on each life loss, with the same create-or-restart pattern; a beep already playing is
     * not interrupted.
     */
    private void playBeep() {
        if (menu.soundEnabled) {
            try {
                if (beepPlayer == null) {
                    beepPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/Beep-05.wav"), "audio/x-wav");
                    if (beepPlayer.getState() != Player.STARTED) {
                        beepPlayer.realize();
                        beepPlayer.prefetch();
                        beepPlayer.start();
                    }
                } else {
                    if (beepPlayer.getState() != Player.STARTED) {
                        beepPlayer.stop();
                        beepPlayer.deallocate();
                        beepPlayer.realize();
                        beepPlayer.prefetch();
                        beepPlayer.start();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Vibrates for 300 ms when the menu option allows it; any exception from the display is
     * ignored.
     */
    private void vibrate() {
        if (menu.vibrateEnabled) {
            try {
                midlet.display.vibrate(300);
                
            } catch (Exception ex) {
            }
        }
    }



    /**
     * Reloads the touch2con hint image unless the current hint already has width 529, and then
     * reloads every game image; if the hint loads but a game image fails, the hint stays replaced.
     */
    public final void loadTouchConfirm() {
        if (startHintImage == null || (startHintImage != null && startHintImage.getWidth() != 529)) {
            try {
                startHintImage = Image.createImage("/res/menu/touch2con.png");
                loadGameImages();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reloads the touch2start hint unless the current hint has width 457, then resets all game
     * variables, rebuilds the object arrays and enters state 5, where the fish is drawn still
     * under the hint until a touch starts play.
     */
    public final void initGame() {
        System.out.println("initGame()");
        if (startHintImage == null || (startHintImage != null && startHintImage.getWidth() != 457)) {
            try {
                startHintImage = Image.createImage("/res/menu/touch2start.png");
            } catch (Exception ex) {
            }
        }
        resetGameVars();
        createObjects();
        setState(5);
        
    }

    /**
     * Puts the fish at x 50 and y 240 / 2 - 22 = 98 with 3 lives and speed 3, the floor that
     * swipes decay back to. moveMode 4 makes the fish advance from the first frame. lastTickTime
     * is set to now so the game clock starts at zero. Spawn intervals start at 10 s for both
     * piranha kinds and for power-ups, 20 s for hooks and 28 s for rockets.
     */
    private void resetGameVars() {
        fishX = 50;
        fishY = (this.viewHeight / 2) - 22;
        worldLength = MAX_LENGTH;
        score = 0;
        lives = 3;
        fishFrame = 0;
        speed = 3;
        pirateSpawned = false;
        sideSpawnLocked = false;
        hookSpawned = false;  
        rocketSpawned = false;
        pirateInterval = 10;
        sideInterval = 10;
        hookInterval = 10 * 2;
        rocketInterval = 14 * 2;
        powerSpawned = false; 
        powerInterval = 10;
        shielded = false;
        hooked = false;
        hookedFrame = 0;
        shieldTimer = 0;
        crashTimer = 0;
        chasing = false;
        chaseTimer = 0;
        chaseIndex = -1;
        headFrame = 0;
        blasted = false;
        blastFrame = 0;
        dead = false;  
        eatFrame = 0;
        eating = false;
        hookSpawnTime = 0;
        moveMode = 4;
        rocketSpawnTime = 0;
        elapsedMillis = 0;
        minutes = 0;
        secondsInMinute = 0;
        lastTickTime = System.currentTimeMillis();
        blinking = false;
        blinkTimer = 0;
        crashed = false;
        elapsedSeconds = 0;

    }

    /**
     * Builds all game objects for a run. Food is laid out 98 px apart starting at x 400, so the
     * last of the 280 pieces sits at 400 + 279 * 98 = 27742, just short of worldLength 28000.
     * Hooks, rockets and power-ups are created inactive, and their positions are overwritten when
     * a spawner activates them.
     */
    private void createObjects() {
        foods = new Piranha[280];
        pirates = new Piranha[15];
        for (int i=0; i<pirates.length; i++) {
            pirates[i] = null;
        }
        for (int i=0; i<foods.length; i++) {
            // The remainder keeps the sign of nextInt(), so Math.abs gives 0..119 and food y lies
            // between 50 and 169.
            foods[i] = new Piranha(400 + i * 98, 50 + Math.abs(random.nextInt() % 120));
        }
        hooks = new Piranha[4];
        for (int i=0; i<hooks.length; i++) {
            hooks[i] = new Piranha(fishX + 100, -225);
            hooks[i].active = false;
        }
        rockets = new Piranha[5];
        for (int i=0; i<rockets.length; i++) {
            rockets[i] = new Piranha(fishX + 100, -60);
            rockets[i].active = false;
        }
        powerUps = new Piranha[5];
        for (int i=0; i<powerUps.length; i++) {
            powerUps[i] = new Piranha(fishX + (this.viewWidth >> 1) + 80, 50 + Math.abs(random.nextInt() % 160));
            powerUps[i].active = false;
        }
    }
   
    /**
     * Does the setup for the target state, then stores it. The result screens load their images
     * and buttons only while menu.splashImage is null, which is why releaseMenuImages() clears it
     * before play resumes. Level complete and game over share this layout and differ in the
     * headline image and in button y (183 and 219 versus 173 and 209); buttons are centred, for
     * example (400 - 222) >> 1 = 89.
     */
    private void setState(int state) {
        switch (state) {
            case 0: // menu
                menu.showScreen(1);break;
            case 3: // level complete
                if (menu.splashImage == null) {
                    try {
                        menu.splashImage = Image.createImage("/res/menu/menuBg.png");
                        gameOverImage = Image.createImage("/res/menu/game over.png");
                        gameOverScoreImage = Image.createImage("/res/menu/game over score.png");
                        playAgainButton = new Button((canvasWidth - 222) >> 1, 183, "/res/menu/play again1.png", "/res/menu/play again0.png");
                        menuButton = new Button((canvasWidth -95) >> 1, 219, "/res/menu/menu1.png", "/res/menu/menu0.png");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    
                }
                frameCount = 0;
                break;
            case 4: // game over
                if (menu.splashImage == null) {
                    try {
                        menu.splashImage = Image.createImage("/res/menu/menuBg.png");
                        gameOverImage = Image.createImage("/res/menu/youlose.png");
                        gameOverScoreImage = Image.createImage("/res/menu/game over score.png");
                        playAgainButton = new Button((canvasWidth - 222) >> 1, 173, "/res/menu/play again1.png", "/res/menu/play again0.png");
                        menuButton = new Button((canvasWidth -95) >> 1, 209, "/res/menu/menu1.png", "/res/menu/menu0.png");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                frameCount = 0;
                break;                
            case 5: // waiting for a touch to start playing
                // Created once and kept across games.
                if (homeButton == null) {
                    homeButton = new Button(canvasWidth - 80, canvasHeight - 28, "/res/menu/ghome0.png", "/res/menu/ghome1.png");
                }
                frameCount = 0;
                keyAction = 0;
                // Resetting the tick base here keeps the time spent on the touch prompt out of the
                // game clock.
                lastTickTime = System.currentTimeMillis();
                loadGameImages();
                updateCamera();
                
                break;
            default:
                break;
                
        }
        
        this.state = state;
    }

    /**
     * Game loop. Each pass while the canvas is shown handles pending input, advances the current
     * state, repaints synchronously and sleeps for the rest of a 50 ms slot. An exception is
     * printed and ends only the current pass, which then also skips the sleep.
     */
    public final void run() {
        Thread thread = Thread.currentThread();
        // The loop continues only while gameThread still refers to this same thread.
        while (thread == gameThread) {
            lastFrameTime = System.currentTimeMillis();
            try {         
                // Frame counting, updates and painting all pause while the canvas is not shown.
                if (isShown()) {
                    frameCount++;
                    if(frameCount % 500 == 0){
                        startLoading();
                    }
                    
                    // First pass: react to the key or touch captured since the last frame and
                    // clear it so it is acted on only once.
                    switch (state) {
                        case 0:
                            menu.handleKey(keyAction);
                            keyAction = 0;
                            break;
                        case 1:
                            if (keyAction == keySoftRight) {
                                try {
                                    if (bgmPlayer.getState() == Player.STARTED && menu.soundEnabled && bgmPlayer != null) {
                                        bgmPlayer.stop();
                                    }
                                } catch (Exception ex) {
                                }
                                // Leaving a running game keeps hasSave set so the menu shows its
                                // continue button; finishing a level (state 3 below) clears it.
                                menu.hasSave = true;
                                setState(0);
                            }
                            keyAction = 0;
                            break;
                        case 3:
                            if (keyAction == keySoftRight) {
                                try {
                                    if (bgmPlayer.getState() == Player.STARTED && menu.soundEnabled && bgmPlayer != null) {
                                        bgmPlayer.stop();
                                    }
                                } catch (Exception ex) {
                                } 
                                menu.hasSave = false;
                                setState(0);
                            }
                            keyAction = 0;
                            break;
                        case 4:
                            // resumeState stays 0 until a touch release on the game-over screen
                            // sets it to -1, so KEY_FIRE restarts only before that.
                            if (keyAction == KEY_FIRE) {
                                if (resumeState == 0) {
                                    initGame();
                                } else {
                                    menu.hasSave = false;
                                    setState(0);
                                }
                            }
                            keyAction = 0;
                            break;
                        case 5:
                            // pointerReleased() in state 5 stores KEY_FIRE, so lifting a finger
                            // anywhere starts play and music.
                            if (keyAction == KEY_FIRE) {
                                frameCount = 0;
                                playBgm();
                                setState(1);
                            }
                            keyAction = 0;
                            break;
                    }
                    // Second pass: per-state update. A setState() call made inside case 1 does not
                    // stop the rest of that case from running in the same frame, because the
                    // switch has already chosen it.
                    switch (state) {
                            
                        case 0: {
                            switch (menu.state) {
                                case 0:
                                    // The splash lasts 60 frames, 3 s at the 50 ms pace; paint()
                                    // shows the logo on white for the first 40 of them.
                                    if (frameCount > 60) {
                                        menu.logoImage = null;
                                        menu.splashImage = null;
                                        menu.showScreen(1);
                                        startLoading();
                                    }
                                    break;
                            }
                            break;
                        }
                        case 1:
                            if(state == 1) {
                                // Adds the real time since the previous frame to elapsedMillis and
                                // splits it up; for example 125000 ms gives elapsedSeconds 125,
                                // minutes 2 and secondsInMinute 5.
                                long currentTimeMillis = System.currentTimeMillis();
                                elapsedMillis += (int) (currentTimeMillis - lastTickTime);
                                lastTickTime = currentTimeMillis;
                                elapsedSeconds = elapsedMillis / 1000;
                                minutes = elapsedSeconds / 60;
                                secondsInMinute = elapsedSeconds % 60;
                                playBgm();
                            }
                            // Bite sequence: the fish stays frozen with the red overlay for 30
                            // frames, then speed is set to 4 and both move timers are cleared.
                            // With no lives left the game ends; otherwise 30 frames of blinking
                            // follow.
                            if (crashed) {
                                crashTimer++;
                                if (crashTimer > 30) {
                                    crashTimer = 0;
                                    speed = 4;
                                    moveTimer = 0;
                                    turnTimer = 0;
                                    if (lives <= 0) {
                                    	try{
	                                        if (bgmPlayer.getState() == Player.STARTED && menu.soundEnabled && bgmPlayer != null) {
	                                            bgmPlayer.stop();
	                                        }
                                    	}catch(Exception ex){}
                                        setState(4);
                                    } else {
                                        blinking = true;
                                    }
                                    crashed = false;
                                }
                            } else if (hooked) {
                                hookedFrame++;
                                if (hookedFrame > 3) {
                                    hookedFrame = 0;
                                }
                                if (hookedY < 20) {
                                    crashTimer = 0;
                                    
                                    hookedFrame = 0;
                                    if (lives <= 0) {
                                    	try{
	                                        if (bgmPlayer.getState() == Player.STARTED && menu.soundEnabled && bgmPlayer != null) {
	                                            bgmPlayer.stop();
	                                        }
                                    	}catch(Exception ex){}
                                        setState(4);
                                    } else {
                                        blinking = true;
                                    }
                                    hooked = false;
                                }
                            } else if (dead) {
                                fishY += 3;
                                if (fishY > 190) {
                                    fishY = (this.viewHeight / 2) - 22;
                                    if (lives <= 0) {
                                    	try{
	                                        if (bgmPlayer.getState() == Player.STARTED && menu.soundEnabled && bgmPlayer != null) {
	                                            bgmPlayer.stop();
	                                        }
                                    	}catch(Exception ex){}
                                        setState(4);
                                    } else {
                                        blinking = true;
                                    }
                                    dead = false;
                                }
                            } else {
                                // Each frame of a remaining turnTimer moves the fish 3 px
                                // vertically, stopping at 40 when rising and at 200 when sinking.
                                switch (turnDirection) {
                                    case 1: // up
                                        if (turnTimer > 0) {
                                            turnTimer--;
                                            if (this.fishY > 40) {
                                                this.fishY -= 3;
                                            }
                                        }
                                        break;
                                    case 2: // down
                                        if (turnTimer > 0) {
                                            turnTimer--;
                                            if (this.fishY < 200) {
                                                this.fishY += 3;
                                            }
                                        }
                                        break;
                                }
                                // While moveTimer counts down from 60, speed drops by one at each
                                // multiple of 6 while above 3. For example a speed of 9 is cut at
                                // moveTimer 54, 48, 42, 36, 30 and 24, reaching 3 after 36 frames.
                                // fishX advances only while below worldLength - 120.
                                switch (moveMode) {
                                    case 3: // slowing down
                                        if (moveTimer > 0) {
                                            moveTimer--;
                                            if (moveTimer % 6 == 0) {
                                                if (speed > 3) {
                                                    speed--;
                                                    
                                                    dragActive = false;
                                                    lastMoveMode = moveMode;
                                                }
                                            }
                                        }
                                        if (this.fishX < (worldLength - 120)) {
                                            this.fishX += speed;
                                        }
                                        break;
                                    case 4: // speeding up
                                        if (moveTimer > 0) {
                                            moveTimer--;
                                            if (moveTimer % 6 == 0) {
                                                if (speed > 3) {
                                                    speed--;

                                                    dragActive = false;
                                                    lastMoveMode = moveMode;
                                                }
                                            }
                                        }
                                        if(this.fishX < (worldLength - 120)){
                                            this.fishX += speed;
                                        }
                                        break;

                                }
                            }
                            // Blinking lasts 30 frames. During it piranhas, hooks and rockets
                            // cannot hit, while food and power-ups can still be collected.
                            if (blinking) {
                                blinkTimer++;
                                if (blinkTimer > 30) {
                                    blinking = false;
                                    blinkTimer = 0;
                                }
                            }
                            // Collisions are checked only until the fish reaches worldLength - 300
                            // = 27700; beyond that only the goal test below applies.
                            if (this.fishX < (worldLength - 300)) {
                                for (int i=0; i<foods.length; i++) {
                                    // Only food within about one screen of the fish is tested: up
                                    // to viewWidth ahead and half of it behind. active marks
                                    // food that has not been eaten yet.
                                    if (!crashed && !hooked && !dead && foods[i].posX < fishX + viewWidth && foods[i].posX > fishX - viewWidth / 2 && foods[i].active){
                                        // With pixelLevel false the head sprite and food image are
                                        // compared by bounding rectangles, so a pickup triggers as
                                        // soon as the boxes touch.
                                        if (fishHeadSprites[headFrame].collidesWith(foodImage, foods[i].posX, foods[i].posY, false)) {
                                            foods[i].active = false;
                                            score += 50;
                                            eating = true;
                                            playCatchSound();
                                        }
                                    }
                                }
                                for (int i=0; i<pirates.length; i++) {
                                    if(pirates[i] != null && !crashed && !hooked && !dead && !blinking && pirates[i].active && !shielded && !pirates[i].eating){
                                        // A bite needs the fish body to touch the piranha's
                                        // current head sprite. It does not count during blinking,
                                        // shield or any other hit state, and each piranha
                                        // can bite only once because eating stays set.
                                        if (fishSprites[fishFrame].collidesWith(pirates[i].headSprites[pirates[i].mouthState], true)) { 
                                            pirates[i].eating = true;
                                            lives --;
                                            playBeep();
                                            pirates[i].dying = true;
                                            pirates[i].hungry = false;
                                            pirates[i].eatTimer = 0;
                                            crashed = true;
                                            vibrate();
                                        }else{

                                            // Near-miss test: a 60 by 60 box starting 20 px up and
                                            // left of the piranha head against a 40 by 23 box at
                                            // the fish. With headX 120, headY 100 the head box
                                            // spans x 100..160 and y 80..140, so a fish at (130,
                                            // 120) overlaps, and the piranha only shows its bite
                                            // pose without harming the fish.
                                            int x = pirates[i].headX - 20;
                                            int y = pirates[i].headY - 20;

                                            int x2 = fishX;
                                            int y2 = fishY;

                                            final int headW = 60;
                                            final int headH = 60;

                                            final int fishW = 40;

                                            boolean touches = x + headW > x2 && x < x2 + fishW
                                                        && y + headH > y2 && y < y2 + 23;



                                            if (touches) {
                                                pirates[i].hungry = true;
                                            }
                                        }
                                    }
                                }
                                for (int i=0; i<hooks.length; i++) {
                                    if (!crashed && !hooked && !dead && !blinking && hooks[i].active && !hooks[i].eating && !shielded) {
                                        // The hook is tested through its lower image, drawn
                                        // hookTopImage.getHeight() below posY, at pixel level.
                                        if (fishSprites[fishFrame].collidesWith(hookBottomImage, hooks[i].posX, hooks[i].posY + hookTopImage.getHeight(), true)) {
                                            hooks[i].frame = 0;
                                            hooks[i].direction = -1;
                                            hooks[i].eating = true;
                                            hooked = true;
                                            lives --;
                                            playBeep();
                                            // The caught fish is drawn 5 px right of the hook and
                                            // 23 px below the top of the lower hook image, and it
                                            // rises with the hook from there.
                                            hookedX = hooks[i].posX + 5;
                                            hookedY = hooks[i].posY + hookTopImage.getHeight() + 23;
                                            vibrate();
                                        }
                                    }
                                }
                                for (int i=0; i<rockets.length; i++) {
                                    if (!crashed && !hooked && !dead && !shielded && !blinking && rockets[i].active) {
                                        if (fishSprites[fishFrame].collidesWith(rocketImage, rockets[i].posX, rockets[i].posY, true)) {
                                            // shielded is already excluded by the condition above, so
                                            // in this loop a rocket hit always costs a life.
                                            if (shielded) {
                                                rockets[i].active = false;
                                            } else {
                                                blasted = true;
                                                lives --;
                                                playBeep();
                                                rockets[i].active = false;
                                                vibrate();
                                            }
                                        }
                                    }
                                }

                                for (int i=0;i<powerUps.length; i++) {
                                    if (!crashed && !hooked && !dead && powerUps[i].active) {
                                        if (powerUps[i].depth == 0) {
                                            // depth 0 is a shield and 1 is a life. Both the lit
                                            // and the dim image are tested because paint()
                                            // alternates between them.
                                            if (fishSprites[fishFrame].collidesWith(powerImages[0], powerUps[i].posX, powerUps[i].posY, true)) {//for shield
                                                powerUps[i].active = false;
                                                shielded = true;
                                                shieldTimer = 0;
                                            } else if (fishSprites[fishFrame].collidesWith(powerOffImages[0], powerUps[i].posX, powerUps[i].posY, true)) {
                                                powerUps[i].active = false;
                                                shielded = true;
                                                shieldTimer = 0;
                                            }
                                        } else{
                                            if (fishSprites[fishFrame].collidesWith(powerImages[1], powerUps[i].posX, powerUps[i].posY, true)) {//for life
                                                powerUps[i].active = false;

                                                // A life power-up is consumed even at 3 lives, but
                                                // the count stays capped at 3.
                                                if (lives < 3){
                                                    lives ++;
                                                }
                                            }else if (fishSprites[fishFrame].collidesWith(powerOffImages[1], powerUps[i].posX, powerUps[i].posY, true)) {
                                                powerUps[i].active = false;
                                                
                                                if (lives < 3){
                                                    lives ++;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The goal test starts once the fish is within 400 px of the world
                            // end; touching the mother fish with the head ends the level in state
                            // 3.
                            if(this.fishX > (worldLength - 400)){
                               
                                if(fishHeadSprites[headFrame].collidesWith(motherFishImage,worldLength - motherFishImage.getWidth(), 240 - motherFishImage.getHeight(), false)){
                                	try{
	                                        if (bgmPlayer.getState() == Player.STARTED && menu.soundEnabled && bgmPlayer != null) {
	                                            bgmPlayer.stop();
	                                        }
                                	}catch(Exception ex){}
                                    setState(3);
                            	}
                        	}
                            // The shield lasts 141 frames, about 7 s at the frame pace;
                            // shieldFrame cycles 0..3 meanwhile.
                            if (shielded) {
                                shieldFrame++;
                                // shieldFrame cycles 0..3, which matches the four shieldFishImages.
                                if (shieldFrame > 3) {
                                    shieldFrame = 0;
                                }
                                shieldTimer++;
                                if (shieldTimer > 140) {
                                    shielded = false;
                                    shieldFrame = 0;
                                    shieldTimer = 0;
                                }
                            }
                            // The head changes every 5 frames; the body advances two frames per
                            // tick at speed 5 or more and wraps past 10 to 0, so from frame 9 it
                            // goes to 11 and wraps to 0.
                            if (!hooked) {
                                if (frameCount % 5 == 0) {
                                    headFrame++;
                                }
                                if (headFrame > 2) {
                                    headFrame = 0;
                                }
                                if(speed >=5){
                                    fishFrame ++;fishFrame ++;
                                } else{
                                    fishFrame ++;
                                }
                                if (fishFrame > 10) {
                                    fishFrame = 0;
                                } 
                            }
                    
                            if (moveMode == 3) {
                                fishSprites[fishFrame].setPosition(this.fishX, this.fishY);
                                fishHeadSprites[headFrame].setPosition(this.fishX + 25, this.fishY);
                                // The eat animation lasts 9 frames, during which paint() draws
                                // eatSprite in place of the head.
                                if (eating) {
                                    eatSprite.setPosition(this.fishX + 25, this.fishY);
                                    eatFrame++;
                                    if (eatFrame > 8) {
                                        eatFrame = 0;
                                        eating = false;
                                    }
                                }
                            } else {
                                fishSprites[fishFrame].setPosition(this.fishX, this.fishY);
                                fishHeadSprites[headFrame].setPosition(this.fishX + 25, this.fishY);
                                if (eating) {
                                    eatSprite.setPosition(this.fishX + 25, this.fishY);
                                    eatFrame++;
                                    if (eatFrame > 8) {
                                        eatFrame = 0;
                                        eating = false;
                                    }
                                }
                            }
                            updateCamera();
                            // Difficulty by game minute. Minute 0 keeps the reset values, minute 1
                            // sets both piranha intervals to 10 s, minute 2 uses 7, 7, 6 and 10 s,
                            // and minute 3 onward uses 7, 10, 9 and 6 s for piranhas behind,
                            // piranhas ahead, hooks and rockets.
                            if (minutes > 0 && minutes < 2) {
                                pirateInterval = 10;
                                sideInterval = 10;
                            } else if (minutes >= 2 && minutes < 3) {
                                pirateInterval = 7;
                                sideInterval = 7;
                                hookInterval = 6;
                                rocketInterval = 10;
                            } else if (minutes >= 3 && minutes < 4) {
                                pirateInterval = 7;
                                sideInterval = 10;
                                hookInterval = 9;
                                rocketInterval = 6;
                            } else if (minutes >= 4) {
                                pirateInterval = 7;
                                sideInterval = 10;
                                hookInterval = 9;
                                rocketInterval = 6;
                            }
                            // PIRANHA SPAWNING behind the fish
                            if (secondsInMinute % pirateInterval == 0 && secondsInMinute > 0) {
                                // A spawn happens at multiples of the interval within each minute,
                                // never at second 0. If no slot is free the latch stays clear and
                                // the search repeats on every frame of that second.
                                if (!pirateSpawned) {
                                    // The first null or inactive slot is taken, so at most 15
                                    // piranhas exist at once.
                                    for (int i=0; i<pirates.length; i++) {
                                        if (pirates[i] == null) {
                                            if (this.fishY > 180) {
                                                // Behind-spawn: x = fishX - 280, y 50..209, speed
                                                // 6..8 pixels per frame towards the right.
                                                pirates[i] = new Piranha(this.fishX - ((canvasWidth / 2) + 80), 50 + Math.abs(random.nextInt() % 160), 1);
                                                pirates[i].speed = (6) + Math.abs(random.nextInt() % 3);
                                            } else {
                                                pirates[i] = new Piranha(this.fishX - ((canvasWidth / 2) + 80), 50 + Math.abs(random.nextInt() % 160), 1);
                                                pirates[i].speed = (6) + Math.abs(random.nextInt() % 3);
                                            }
                                            pirateSpawned = true;
                                            pirateSpawnTime = secondsInMinute;
                                            break;
                                        }
                                        if (!pirates[i].active) {
                                            if (this.fishY > 180) {
                                                pirates[i] = new Piranha(this.fishX - ((canvasWidth / 2) + 80), 50 + Math.abs(random.nextInt() % 160), 1);
                                                pirates[i].speed = (6) + Math.abs(random.nextInt() % 3);
                                            } else {
                                                pirates[i] = new Piranha(this.fishX - ((canvasWidth / 2) + 80), 50 + Math.abs(random.nextInt() % 160), 1);
                                                pirates[i].speed = (6) + Math.abs(random.nextInt() % 3);
                                            }
                                            pirateSpawned = true;
                                            pirateSpawnTime = secondsInMinute;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Ahead-spawn with depth 2: x = fishX + 330, moving left at 2..4 px
                            // per frame. A new slot gets a random y when the fish is below 160 and
                            // otherwise the fish's height plus 5, while a reused slot always takes
                            // the fish's height plus 5.
                            if (secondsInMinute % sideInterval == 0 && secondsInMinute > 0) {
                                if (!sideSpawnLocked) {
                                    for (int i=0; i<pirates.length; i++) {
                                        if (pirates[i] == null) {
                                            if (this.fishY > 160) {
                                                pirates[i] = new Piranha(this.fishX + ((canvasWidth / 2) + 130), 50 + Math.abs(random.nextInt() % 160), 2);
                                                pirates[i].speed = (2) + Math.abs(random.nextInt() % 3);
                                            } else {
                                                pirates[i] = new Piranha(this.fishX + ((canvasWidth / 2) + 130), this.fishY +5 , 2);
                                                pirates[i].speed = (2) + Math.abs(random.nextInt() % 3);
                                            }
                                            sideSpawnTime = secondsInMinute;
                                            sideSpawnLocked = true;
                                            break;
                                        }
                                        if (!pirates[i].active) {
                                            pirates[i] = new Piranha(this.fishX + ((canvasWidth / 2) + 130), this.fishY + 5, 2);
                                            pirates[i].speed = (2) + Math.abs(random.nextInt() % 3);
                                            sideSpawnLocked = true;
                                            sideSpawnTime = secondsInMinute;
                                            break;
                                        }
                                    }
                                }
                            }
                            // HOOK SPAWNING
                            if (secondsInMinute % hookInterval == 0 && secondsInMinute > 0) {
                                // The hook appears 130 px ahead of the fish, with its top image
                                // just above the screen.
                                if (!hookSpawned) {
                                    for (int i=0; i<hooks.length; i++) {
                                        // Only an idle hook is reused.
                                        if (!hooks[i].active) {
                                            hooks[i].posX = this.fishX + 130;
                                            hooks[i].posY = 0 - hookTopImage.getHeight();
                                            hooks[i].direction = 1;
                                            hookSpawned = true;
                                            hooks[i].active = true;
                                            hooks[i].eating = false;
                                            hookSpawnTime = secondsInMinute;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Hook phases: direction 1 descends 8 px per frame until posY passes
                            // -80, direction 2 holds for 71 frames, and direction -1 rises 8 px
                            // per frame, or 4 px while the fish is caught so it keeps pace with
                            // hookedY.
                            for (int i=0; i<hooks.length; i++) {
                                if (hooks[i].active) {
                                    if (hooks[i].direction == 1) {
                                        hooks[i].posY += 8;
                                        if (hooks[i].posY > -80) {

                                            hooks[i].direction = 2;
                                        }
                                    }
                                    else if (hooks[i].direction == -1) {
                                        if (hooked) {
                                            hooks[i].posY -= 4;
                                            hookedY -= 4;
                                        }
                                        else {
                                            hooks[i].posY -= 8;
                                        }
                                    }
                                    else if (hooks[i].direction == 2) {
                                        hooks[i].frame++;
                                        if (hooks[i].frame > 70) {
                                            hooks[i].frame = 0;
                                            hooks[i].direction = -1;
                                        }
                                    }
                                    // A rising hook is recycled once it is more than 200 px above
                                    // the top edge.
                                    if (hooks[i].posY < (-200) && hooks[i].direction == -1) {
                                        hooks[i].active = false;
                                    }
                                }
                            }
                            // ROCKET SPAWNING
                            if (secondsInMinute % rocketInterval == 0 && secondsInMinute > 0) {
                                // The rocket starts 90 px ahead of the fish, just above the
                                // screen.
                                if (!rocketSpawned) {
                                    for (int i=0; i<rockets.length; i++) {
                                        if (!rockets[i].active) {
                                            rockets[i].posX = this.fishX + 90;
                                            rockets[i].posY = 0 - rocketImage.getHeight();
                                            rocketSpawned = true;
                                            rockets[i].active = true;
                                            rocketSpawnTime = secondsInMinute;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Rockets fall 6 px per frame and drift 1 px left on every other
                            // frame. frame cycles 0..5 to pick the bubble trail image, and a
                            // rocket is recycled once it falls below y 200.
                            for (int i=0; i<rockets.length; i++) {
                                if (rockets[i].active) {
                                    rockets[i].posY += 6;
                                    rockets[i].frame ++;
                                    if (rockets[i].frame % 2 == 0) {
                                        rockets[i].posX --;
                                    }
                                    if (rockets[i].frame > 5) {
                                        rockets[i].frame = 0;
                                    }
                                    if (rockets[i].posY > 200) {
                                        rockets[i].active = false;
                                        rockets[i].frame = 0;
                                    }
                                }
                            }
                            
                            // Power-ups appear only from the second game minute on, and paint()
                            // applies the same condition.
                            if (minutes > 0) {
                                // POWER SPAWNING
                                if (secondsInMinute % powerInterval == 0 && secondsInMinute > 0){
                                    if (!powerSpawned) {
                                        for (int i=0; i<powerUps.length; i++) {
                                            // A power-up appears 280 px ahead of the fish at y
                                            // 50..209; depth is 0 or 1, choosing shield or life.
                                            if (!powerUps[i].active) {
                                                powerUps[i].posX = this.fishX + (this.viewWidth >> 1) + 80;
                                                powerUps[i].posY = 50 + Math.abs(random.nextInt() % 160);
                                                powerUps[i].depth = Math.abs(random.nextInt() % 2);                                            
                                                powerSpawned = true;
                                                powerUps[i].active = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                for (int i=0; i<powerUps.length; i++) {
                                    if (powerUps[i].active) {
                                        // frame only drives the lit and dim blinking in paint(); a
                                        // power-up stays fixed in the world and is recycled once
                                        // it is 200 px behind the fish.
                                        powerUps[i].frame ++;
                                        if(powerUps[i].posX < this.fishX - 200){
                                            powerUps[i].active= false;
                                            powerUps[i].eating = false;
                                            powerUps[i].frame = 0;
                                        }
                                    }
                                }
                                
                            }
                            
                            // Releasing the latches once the second has changed lets each spawner
                            // fire again at its next matching second.
                            if (secondsInMinute != pirateSpawnTime) {
                                pirateSpawned = false;
                            }
                            if (secondsInMinute != sideSpawnTime) {
                                sideSpawnLocked = false;
                            }
                            if (secondsInMinute != hookSpawnTime) {
                                hookSpawned = false;
                            }
                            if (secondsInMinute != rocketSpawnTime) {
                                rocketSpawned = false;
                            }
                            // The power latch clears at multiples of 11 s instead; with
                            // powerInterval 10 it is set at 10, 20, 30, 40 and 50 and cleared at
                            // 11, 22, 33, 44 and 55.
                            if ((secondsInMinute % (powerInterval + 1) == 0)) {
                                powerSpawned = false;
                            }
                            
                            if (blasted) {
                                // blastFrame advances on even frames. Past 2 the fish starts
                                // sinking as dead, and past 5 the blast ends; resetting to 0 in
                                // the same frame keeps paint() inside the six blast images.
                                if (frameCount % 2 == 0) {
                                    blastFrame++;
                                }
                                if (blastFrame > 2) {
                                    dead = true;
                                }
                                if (blastFrame > 5) {
                                    blastFrame = 0;
                                    blasted = false;
                                }
                            }

                            // The chase lasts 400 frames, 20 s at the frame pace, before the
                            // chaser is released; no new chase can start until 551 frames have
                            // passed.
                            if (chasing) {
                                chaseTimer++;
                                if (chaseTimer == 400) {
                                    pirates[chaseIndex].chasing = false;
                                    pirates[chaseIndex].visible = true;
                                }
                                if (chaseTimer > 550) {
                                    chasing = false;
                                    chaseTimer = 0;
                                }
                            }

                            for (int i=0; i<pirates.length; i++) {
                                if (pirates[i] != null && pirates[i].active) {
                                    // The mouth changes every 4 frames through 0..2, and the body
                                    // frame advances every frame through 0..10.
                                    if (frameCount % 4 == 0) {
                                        pirates[i].mouthState++;
                                    }
                                    if (pirates[i].mouthState > 2) {
                                        pirates[i].mouthState = 0;
                                    }
                                    pirates[i].frame++;
                                    if (pirates[i].frame > 10) {
                                        pirates[i].frame = 0;
                                    }
                                    // depth 1 swims right and depth 2 swims left; a piranha that
                                    // has bitten moves 2 px per frame faster than its speed.
                                    if (i != chaseIndex) {
                                        if (pirates[i].depth == 1) {
                                            if (pirates[i].eating) {
                                                pirates[i].posX += (pirates[i].speed + 2);
                                            } else if (pirates[i].visible) {
                                                pirates[i].posX += (pirates[i].speed);
                                            } else {
                                                pirates[i].posX += (pirates[i].speed);
                                            }
                                        } else {
                                            if (pirates[i].eating) {
                                                pirates[i].posX -= (pirates[i].speed + 2);
                                            } else if (pirates[i].visible) {
                                                pirates[i].posX -= (pirates[i].speed);
                                            }else {
                                                pirates[i].posX -= (pirates[i].speed);
                                            }
                                        }
                                    } else {
                                        if (pirates[i].depth == 1) {
                                            if (pirates[i].eating) {
                                                pirates[i].posX += (pirates[i].speed + 2);
                                            } else {
                                                pirates[i].posX += (pirates[i].speed);
                                            }
                                        } else {
                                            if (pirates[i].eating) {
                                                pirates[i].posX -= (pirates[i].speed + 2);
                                            }else {
                                                pirates[i].posX -= (pirates[i].speed);
                                            }
                                        }
                                    }
                                    // a piranha just behind the fish starts chasing it
                                    if (pirates[i].posX > this.fishX - 170 && pirates[i].posX < this.fishX - 30 && !chasing && pirates[i].depth == 1) {
                                        // nextInt() % 2 is -1, 0 or 1, so a chaser moves at 6 to 8
                                        // px per frame.
                                        pirates[i].chasing = true;
                                        chasing = true;
                                        chaseIndex = i;
                                        pirates[i].speed = 7 + random.nextInt() % 2;
                                        System.out.println("chase pir"+chaseIndex);
                                    }
                                    // The chaser closes 1 px per frame on the height where its y +
                                    // 20 matches the fish, and drops out as dying once it has
                                    // passed 80 px beyond the fish in its swim direction.
                                    if (chasing && pirates[i].chasing) {
                                        if (pirates[i].posY + 20 > this.fishY) {
                                            pirates[i].posY --;
                                        } else if (pirates[i].posY + 20 < this.fishY) {
                                            pirates[i].posY ++;
                                        }
                                        if (pirates[i].posX > this.fishX + 80 && pirates[i].depth == 1) {
                                            pirates[i].chasing = false;
                                            pirates[i].dying = true;
                                        } else if (pirates[i].posX < this.fishX - 80 && pirates[i].depth == 2) {
                                            pirates[i].chasing = false;
                                            pirates[i].dying = true;
                                        }
                                    }
                                    if (pirates[i].depth == 1) {
                                        pirates[i].bodySprites[pirates[i].frame].setPosition(pirates[i].posX, pirates[i].posY);
                                        // headX and headY hold the head position, 35 px ahead of
                                        // the body in the swim direction. The near-miss box test
                                        // above reads them.
                                        pirates[i].headX = pirates[i].posX + 35;
                                        pirates[i].headY = pirates[i].posY + 7;
                                        pirates[i].headSprites[pirates[i].mouthState].setPosition(pirates[i].headX, pirates[i].headY);
                                    } else {
                                        pirates[i].headX = pirates[i].posX - 35;
                                        pirates[i].headY = pirates[i].posY + 7;
                                        pirates[i].bodySprites[pirates[i].frame].setPosition(pirates[i].posX, pirates[i].posY);
                                        pirates[i].headSprites[pirates[i].mouthState].setPosition(pirates[i].headX, pirates[i].headY);
                                    }
                                    
                                    // The bite overlay is placed on the head for a piranha that
                                    // has bitten and is still alive, or one marked hungry by the
                                    // near-miss test.
                                    if ((pirates[i].eating && pirates[i].alive) || pirates[i].hungry) {
                                        if (pirates[i].depth == 1) {
                                            pirates[i].bodySprites[pirates[i].frame].setPosition(pirates[i].posX, pirates[i].posY);
                                            pirates[i].headX = pirates[i].posX + 35;
                                            pirates[i].headY = pirates[i].posY + 7;
                                            pirates[i].eatSprite.setPosition(pirates[i].posX + 35, pirates[i].posY + 7);
                                        } else {
                                            pirates[i].headX = pirates[i].posX - 35;
                                            pirates[i].headY = pirates[i].posY + 7;
                                            pirates[i].bodySprites[pirates[i].frame].setPosition(pirates[i].posX, pirates[i].posY);
                                            pirates[i].eatSprite.setPosition(pirates[i].headX , pirates[i].headY);
                                        }
                                    }
                                    // A piranha is recycled once it is 400 px past the fish in its
                                    // swim direction.
                                    if (pirates[i].posX > this.fishX + canvasWidth && pirates[i].depth == 1) {
                                        pirates[i].active= false;
                                        pirates[i].chasing = false;
                                        pirates[i].dying = false;System.out.println("klll  11111");
                                       
                                    } else if (pirates[i].posX < this.fishX - canvasWidth && pirates[i].depth == 2) {
                                        pirates[i].active = false;
                                        pirates[i].chasing = false;
                                        pirates[i].dying = false;System.out.println("klll 2222");
                                       
                                    }
                                }
                            }

                            break;
                    }
                    // serviceRepaints() blocks until paint() has run, so the measured frame time
                    // includes drawing.
                    repaint();
                    serviceRepaints();
                    lastFrameTime = System.currentTimeMillis() - lastFrameTime;
                    // Sleeps away the rest of the 50 ms slot; a frame that took 30 ms sleeps 20
                    // ms, and a slower frame does not sleep.
                    if(lastFrameTime < 50){
                        Thread.sleep(50 - lastFrameTime);
                    }
                }// end if
            }catch (Exception ex) {
               ex.printStackTrace();
            }         
        }//end while
    }
    /**
     * Loads every image used in states 1 and 5. The 0..10 loop fills each array only up to its
     * size: 11 body frames, 6 bubble and blast images, 4 shield and caught-fish images, 3 heads
     * and 2 of each power-up image. Everything shares one try block, so a missing resource stops
     * all later loads and leaves those fields as they were.
     */
    private void loadGameImages() {
        try {
            scoreImage = Image.createImage("/res/game/Score.png");
            topBarImage = Image.createImage("/res/game/top.png");
            heartRedImage = Image.createImage("/res/game/heartred.png");
            heartBlueImage = Image.createImage("/res/game/heartblue.png");
            bgSandImage = Image.createImage("/res/game/Bg/bgsand.png");//Background Images Loading//
            bgWaterImage = Image.createImage("/res/game/Bg/bgwater.png");
            bgShadeImage = Image.createImage("/res/game/Bg/bgshade.png");
            bgDotImage = Image.createImage("/res/game/Bg/bgdot.png");
            seaPlantImages[0] = Image.createImage("/res/game/Bg/BG_Seaplant1.png");
            seaPlantImages[1] = Image.createImage("/res/game/Bg/BG_Seaplant2.png");
            seaPlantImages[2] = Image.createImage("/res/game/Bg/BG_Seaplant3.png");
            for (int i=0; i<=10; i++) {
                if (i < 6) {
                    bubbleImages[i] = Image.createImage("/res/game/animation/bubles/bubbles" + i + ".png");
                }
                fishSprites[i] = new Sprite(Image.createImage("/res/game/animation/fish/fish" + i + ".png"));
                if (i < 3 ) {
                    fishHeadSprites[i] = new Sprite(Image.createImage("/res/game/animation/fish/fishhead" + i + ".png"));
                }
                if (i < 2) {
                    powerImages[i] = Image.createImage("/res/game/power" + (i) + ".png");
                    powerOffImages[i] = Image.createImage("/res/game/opower" + (i) + ".png");                    
                }
                if (i < 4) {
                    shieldFishImages[i] = Image.createImage("/res/game/shield_fish/fish" + i + ".png");
                    deadFishImages[i] = Image.createImage("/res/game/fishdead/hooked" + i + ".png");
                }
                if (i < 6) {
                    blastImages[i] = Image.createImage("/res/game/animation/blast/blast" + i + ".png");
                }
            }
            eatSprite = new Sprite(Image.createImage("/res/game/animation/fish/fisheat1.png"));
            foodImage = Image.createImage("/res/game/animation/food/food8.png");
            // Positions the current sprites so a paint before the first update draws the fish in
            // place.
            fishSprites[fishFrame].setPosition(fishX, fishY);
            fishHeadSprites[headFrame].setPosition(fishX + 25, fishY);
            fishDeadImage = Image.createImage("/res/game/fishdead/fishdead.png");
            redOverlayImage = Image.createImage("/res/game/red.png");
            hookTopImage = Image.createImage("/res/game/HookTop.png");
            hookBottomImage = Image.createImage("/res/game/HookBootom.png");
            rocketImage = Image.createImage("/res/game/rocket.png");
                       
            motherFishImage = Image.createImage("/res/game/motherFish.png");
                        
        } catch (Exception ex) {
            System.out.println(ex);
        }
        
    }
    /**
     * Clears to a dark colour, then draws the current state. For the menu it reads MenuScreen
     * fields directly; for play it draws parallax background, world objects under the camera
     * translation and then the screen-fixed bar. Piranha bite overlays advance their eatTimer
     * here, so those timers count painted frames.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0x080C08);
        graphics.fillRect(0, 0, viewWidth, viewHeight);
        graphics.setFont(largeFont);
        switch (state) {
            case 0: {
                MenuScreen menu = this.menu;
                Graphics gfx = graphics;
                MenuScreen menuCopy = menu; 
                gfx.setFont(menuCopy.menuFont);
                switch (menuCopy.state) {
                    case 0:
                        // The logo is shown on white for the first 40 frames and the splash image
                        // until run() switches screens after frame 60.
                        if (menuCopy.gameCanvas.frameCount < 40) {
                            gfx.setColor(0xffffff);
                            gfx.fillRect(0, 0, menuCopy.screenWidth, menuCopy.screenHeight);
                            gfx.drawImage(menuCopy.logoImage, menuCopy.screenWidth >> 1, menuCopy.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            gfx.drawImage(menuCopy.splashImage, 0, 0, 20);
                        }
                        break;
                    case 1:
                        gfx.drawImage(menuCopy.splashImage, 0, 0, 20);
                        gfx.drawImage(menuCopy.gameTitleImage, 11, 164, 20);
                        if(menuCopy.hasSave) menuCopy.continueButton.paint(gfx);
                        menuCopy.playButton.paint(gfx);
                        menuCopy.optionButton.paint(gfx);
                        menuCopy.helpButton.paint(gfx);
                        menuCopy.aboutButton.paint(gfx);                    
                        menuCopy.exitButton.paint(gfx);
                        break;
                    case 2:
                        gfx.drawImage(menuCopy.splashImage, 0, 0, 20);
                        gfx.drawImage(menuCopy.optionButton.images[0], menuCopy.screenWidth >> 1, 55, Graphics.TOP | Graphics.HCENTER);
                        if(menuCopy.soundEnabled) menuCopy.soundOnButton.paint(gfx);
                        else menuCopy.soundOffButton.paint(gfx);
                        if(menuCopy.vibrateEnabled) menuCopy.vibrateOnButton.paint(gfx);
                        else menuCopy.vibrateOffButton.paint(gfx);
                        menuCopy.homeButton.paint(gfx);
						break;
                    case 3:
                        gfx.drawImage(menuCopy.splashImage, 0, 0, 20);
                        gfx.drawImage(menuCopy.helpButton.images[0], menuCopy.screenWidth >> 1, 13, 17);
                        gfx.drawImage(menuCopy.helpPlayerImage, menuCopy.screenWidth >> 1, (menuCopy.screenHeight >> 1) + 5, 3);
                        gfx.setFont(TextRenderer.bodyFont);
                        gfx.setColor(0xffffff);
                        final String helpStr = "Swipe forward to move the fin faster and backward to slow down "
                                + "Swipe up/down to move the fish vertically \n\n Do collect the life whenever it\u2019s required "
                                + "and shield help you to protect from the obstacles\u00a0";
                        // The text is shifted by how far the help panel has been scrolled, the
                        // distance between labelY and posY.
                        TextRenderer.drawWrappedText(helpStr, gfx, 52 + (menuCopy.helpPanel.labelY - menuCopy.helpPanel.posY), 1);
                        menuCopy.homeButton.paint(gfx);
                        break;
                    case 4:
                        gfx.drawImage(menuCopy.splashImage, 0, 0, 20);
                        if (menuCopy.aboutLogoImage != null) {
                            gfx.drawImage(menuCopy.aboutLogoImage, menuCopy.screenWidth >> 1, menuCopy.screenHeight >> 1, 3);
                        }
                        menuCopy.homeButton.paint(gfx);
                        break;
                    
                }
                break;
            }
            case 1:
            case 5: {
                Graphics g = graphics;
                FishGameCanvas canvas = this;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 400, 240);
                // Parallax: the far layers scroll at fish speed and the water at half speed, each
                // as three tiles 320 px apart. At fishX 1000 the far tiles start at -40, 280 and
                // 600 and the water tiles at -180, 140 and 460.
                canvas.farOffset = canvas.fishX % 320;
                canvas.nearOffset = ((canvas.fishX * 5 / 10) % 320);
                g.setColor(0x2CB1F6);
                g.fillRect(0, 0, 400, 240);
                g.drawImage(canvas.bgShadeImage, 180, canvas.canvasHeight - canvas.bgShadeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgDotImage, 0 - canvas.farOffset, canvas.canvasHeight - canvas.bgDotImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgDotImage, 320 - canvas.farOffset, canvas.canvasHeight - canvas.bgDotImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgDotImage, 640 - canvas.farOffset, canvas.canvasHeight - canvas.bgDotImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgWaterImage, 0 - canvas.nearOffset, canvas.canvasHeight - canvas.bgWaterImage.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgWaterImage, 320 - canvas.nearOffset, canvas.canvasHeight - canvas.bgWaterImage.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgWaterImage, 640 - canvas.nearOffset, canvas.canvasHeight - canvas.bgWaterImage.getHeight() - 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgSandImage, 0 - canvas.farOffset, canvas.canvasHeight - canvas.bgSandImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgSandImage, 320 - canvas.farOffset, canvas.canvasHeight - canvas.bgSandImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.bgSandImage, 640 - canvas.farOffset, canvas.canvasHeight - canvas.bgSandImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[0], 5 + (0 - canvas.farOffset), (canvas.canvasHeight + 10) - canvas.seaPlantImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[1], 144 + (0 - canvas.farOffset), (canvas.canvasHeight +10) - canvas.seaPlantImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[2],273 + (0 - canvas.farOffset), (canvas.canvasHeight +10)- canvas.seaPlantImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[0], 5 + (320 - canvas.farOffset), (canvas.canvasHeight +10)- canvas.seaPlantImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[1], 144 + (320 - canvas.farOffset), (canvas.canvasHeight +10)- canvas.seaPlantImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[2], 273 + (320 - canvas.farOffset), (canvas.canvasHeight +10)- canvas.seaPlantImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[0], 5 + (640 - canvas.farOffset), (canvas.canvasHeight +10)- canvas.seaPlantImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[1], 144 + (640 - canvas.farOffset), (canvas.canvasHeight +10)- canvas.seaPlantImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.seaPlantImages[2], 273 + (640 - canvas.farOffset), (canvas.canvasHeight +10)- canvas.seaPlantImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
                // World objects are drawn in world coordinates from here until the translation is
                // undone below.
                g.translate(-canvas.cameraX, 0);
                for (int i=0; i<canvas.foods.length; i++) {
                    // Food is culled to the same window the collision loop uses, from half a view
                    // behind the fish to a full view ahead.
                    if (canvas.foods[i].posX < canvas.fishX + canvas.viewWidth && canvas.foods[i].posX > canvas.fishX - canvas.viewWidth / 2 && canvas.foods[i].active){
                        
                        g.drawImage(canvas.foodImage, canvas.foods[i].posX, canvas.foods[i].posY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                g.drawImage(canvas.motherFishImage, (canvas.worldLength - canvas.motherFishImage.getWidth()), (canvas.motherFishY - canvas.motherFishImage.getHeight()), Graphics.TOP | Graphics.LEFT);
                
                // A caught fish is drawn at the hook position, a sinking fish as the dead image,
                // and a bitten fish not at all while the red overlay shows.
                if (canvas.hooked) {
                    g.drawImage(canvas.deadFishImages[canvas.hookedFrame], canvas.hookedX, canvas.hookedY, Graphics.TOP | Graphics.LEFT);
                } else if (canvas.dead) {
                    g.drawImage(canvas.fishDeadImage, canvas.fishX, canvas.fishY, Graphics.TOP | Graphics.LEFT);
                } else if(!canvas.crashed){
                        if(canvas.moveMode == 3){
                            // While blinking, the fish is drawn only when blinkTimer is a multiple
                            // of 3, one frame in three.
                            if(canvas.blinking){                           
                                if(canvas.blinkTimer % 3 == 0){
                                        canvas.fishSprites[canvas.fishFrame].setTransform(Sprite.TRANS_NONE);
                                        canvas.fishSprites[canvas.fishFrame].paint(g);
                                        if(canvas.eating){
                                            canvas.eatSprite.paint(g);
                                        }else{
                                            canvas.fishHeadSprites[canvas.headFrame].paint(g);
                                        }
                                
                                }
                            }else{
                                        canvas.fishSprites[canvas.fishFrame].setTransform(Sprite.TRANS_NONE);
                                        canvas.fishSprites[canvas.fishFrame].paint(g);
                                        if(canvas.eating){
                                            canvas.eatSprite.paint(g);
                                        }else{
                                            canvas.fishHeadSprites[canvas.headFrame].paint(g);
                                        }
                            }
                        }else{
                            if(canvas.blinking){
                                 if(canvas.blinkTimer % 3 == 0){
                                        canvas.fishSprites[canvas.fishFrame].setTransform(Sprite.TRANS_NONE);
                                        canvas.fishSprites[canvas.fishFrame].paint(g);
                                        if(canvas.eating){
                                            canvas.eatSprite.paint(g);
                                        }else{
                                            canvas.fishHeadSprites[canvas.headFrame].paint(g);
                                        }

                                 }
                            }else{
                                        canvas.fishSprites[canvas.fishFrame].setTransform(Sprite.TRANS_NONE);
                                        canvas.fishSprites[canvas.fishFrame].paint(g);
                                        if(canvas.eating){
                                            canvas.eatSprite.paint(g);
                                        }else{
                                            canvas.fishHeadSprites[canvas.headFrame].paint(g);
                                        }

                            }
                        }
                }
                
                if (canvas.blasted) {
                    // The blast image is offset 50 px up and left of the fish.
                    g.drawImage(canvas.blastImages[canvas.blastFrame], canvas.fishX - 50, canvas.fishY - 50, Graphics.TOP | Graphics.LEFT);
                }
                
                if (canvas.shielded) {
                    g.drawImage(canvas.shieldFishImages[canvas.shieldFrame], canvas.fishX - 5, canvas.fishY - 15, Graphics.TOP | Graphics.LEFT);
                }
                
                // PIRANA
                for (int i=0; i<canvas.pirates.length; i++) {
                    // depth 1 piranhas are drawn as loaded and depth 2 ones mirrored. After more
                    // than 10 painted frames of the bite pose, the hungry flag or alive is
                    // cleared, and the piranha returns to its normal head.
                    if (canvas.pirates[i] != null && canvas.pirates[i].active) {
                        if (canvas.pirates[i].depth == 1) {
                            if(canvas.pirates[i].hungry){
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].paint(g);
                                canvas.pirates[i].eatSprite.paint(g);
                                canvas.pirates[i].eatTimer++;
                                if (canvas.pirates[i].eatTimer > 10) {
                                    canvas.pirates[i].hungry = false;
                                    canvas.pirates[i].eatTimer = 0;
                                }
                            } 
                            if (canvas.pirates[i].eating && canvas.pirates[i].alive){
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].paint(g);
                                canvas.pirates[i].eatSprite.paint(g);
                                canvas.pirates[i].eatTimer++;
                                if (canvas.pirates[i].eatTimer > 10) {
                                    canvas.pirates[i].alive = false;
                                    
                                    canvas.pirates[i].eatTimer = 0;
                                }

                            } else {
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].paint(g);
                                canvas.pirates[i].headSprites[canvas.pirates[i].mouthState].paint(g);
                            }
                            
                        } else {
                            if (canvas.pirates[i].eating && canvas.pirates[i].alive){                                                                                                                             
                                // The mirror transform is reset after each paint because these
                                // Sprite objects keep their transform between frames.
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].setTransform(Sprite.TRANS_MIRROR);
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].paint(g);
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].setTransform(Sprite.TRANS_NONE);
                                canvas.pirates[i].eatSprite.setTransform(Sprite.TRANS_MIRROR);
                                canvas.pirates[i].eatSprite.paint(g);
                                canvas.pirates[i].eatSprite.setTransform(Sprite.TRANS_NONE);
                                canvas.pirates[i].eatTimer++;
                                if (canvas.pirates[i].eatTimer > 10) {
                                    canvas.pirates[i].alive = false;
                                    
                                    canvas.pirates[i].eatTimer = 0;
                                }
                                
                            } else {
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].setTransform(Sprite.TRANS_MIRROR);
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].paint(g);
                                canvas.pirates[i].bodySprites[canvas.pirates[i].frame].setTransform(Sprite.TRANS_NONE);
                                canvas.pirates[i].headSprites[canvas.pirates[i].mouthState].setTransform(Sprite.TRANS_MIRROR);
                                canvas.pirates[i].headSprites[canvas.pirates[i].mouthState].paint(g);
                                canvas.pirates[i].headSprites[canvas.pirates[i].mouthState].setTransform(Sprite.TRANS_NONE);                                                                                             
                            }                            
                        }
                    }

                }
				
                if (canvas.minutes > 0) {

                    for (int i=0; i<canvas.powerUps.length; i++) {
                        if (canvas.powerUps[i].active) {
                            if (canvas.powerUps[i].depth == 0){
                                // The power-up shows its dim image on every third frame and the
                                // lit one otherwise, so it blinks.
                                if (canvas.powerUps[i].frame % 3 == 0){
                                    g.drawImage(canvas.powerOffImages[0],canvas.powerUps[i].posX,canvas.powerUps[i].posY,Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawImage(canvas.powerImages[0],canvas.powerUps[i].posX,canvas.powerUps[i].posY,Graphics.TOP | Graphics.LEFT);
                                }
                            }else{
                                if (canvas.powerUps[i].frame % 3 == 0){
                                    g.drawImage(canvas.powerOffImages[1],canvas.powerUps[i].posX,canvas.powerUps[i].posY,Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawImage(canvas.powerImages[1],canvas.powerUps[i].posX,canvas.powerUps[i].posY,Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                } 

                for (int i=0; i<canvas.hooks.length; i++) {
                    if (canvas.hooks[i].active) {
                        
                        g.drawImage(canvas.hookTopImage, canvas.hooks[i].posX, canvas.hooks[i].posY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(canvas.hookBottomImage, canvas.hooks[i].posX, canvas.hooks[i].posY + canvas.hookTopImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
                }
                for (int i=0; i<canvas.rockets.length; i++) {
                    if (canvas.rockets[i].active) {
                        // The bubble trail is drawn 63 px above the rocket.
                        g.drawImage(canvas.bubbleImages[canvas.rockets[i].frame], canvas.rockets[i].posX, canvas.rockets[i].posY - 63, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(canvas.rocketImage, canvas.rockets[i].posX, canvas.rockets[i].posY, Graphics.TOP | Graphics.LEFT);
                    }
                }
		 
                // Undoing the translation puts the top bar, score, hearts and buttons in screen
                // coordinates.
                g.translate(canvas.cameraX, 0);
                g.drawImage(canvas.topBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(canvas.scoreImage, 15, 13, Graphics.TOP | Graphics.LEFT);
                scoreText.drawText(score + "", g, 20 + canvas.scoreImage.getWidth());
                // Hearts sit 32 px apart from x 300: 300, 332 and 364; one heart per remaining
                // life uses the blue image.
                for (int i=0; i<3; i++) {
                    if (canvas.lives > i) {
                        g.drawImage(canvas.heartBlueImage, canvas.canvasWidth - 100 + (i << 5), 2, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(canvas.heartRedImage, canvas.canvasWidth - 100 + (i << 5), 2, Graphics.TOP | Graphics.LEFT);
                    }
                }

                if (canvas.crashed) {
                    g.drawImage(canvas.redOverlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                }	
                canvas.homeButton.paint(g);
                // The start hint is drawn centred only while waiting for the first touch.
                if (canvas.state == 5) {
                    g.drawImage(canvas.startHintImage, ((canvas.canvasWidth - canvas.startHintImage.getWidth()) / 2), ((canvas.canvasHeight - canvas.startHintImage.getHeight()) / 2), Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            case 3:
                graphics.drawImage(menu.splashImage, 0, 0, 20);
                graphics.drawImage(gameOverImage, (canvasWidth - gameOverImage.getWidth()) >> 1, 55, 20);
                graphics.drawImage(gameOverScoreImage, (canvasWidth - gameOverScoreImage.getWidth()) >> 1, 97, 20);
                scoreText.drawTargetText(score + "", graphics, (canvasWidth >> 1) - 11);
                playAgainButton.paint(graphics);
                menuButton.paint(graphics);
                break;
            case 4:
                graphics.drawImage(menu.splashImage, 0, 0, 20);
                graphics.drawImage(gameOverImage, (canvasWidth - gameOverImage.getWidth()) >> 1, 55, 20);
                graphics.drawImage(gameOverScoreImage, (canvasWidth - gameOverScoreImage.getWidth()) >> 1, 97, 20);
                scoreText.drawTargetText(score + "", graphics, (canvasWidth >> 1) - 11);
                playAgainButton.paint(graphics);
                menuButton.paint(graphics);
                break;
            
        }
        
    }    
    /**
     * Clearing menu.splashImage makes setState() reload the result-screen images the next time a
     * level ends or the game is lost.
     */
    private void releaseMenuImages() {
        menu.splashImage = null;
        playAgainButton = null;
        menuButton = null;
    }   
    /**
     * Keeps the fish 120 px from the view's left edge and clamps at the world ends. fishX 1000
     * gives cameraX 880, fishX below 120 gives 0, and fishX above 27720 gives 28000 - 400 = 27600,
     * which is where the middle formula also lands at 27720.
     */
    private void updateCamera() {
        if (fishX < (viewWidth >> 1) - 80) {
            cameraX = 0;
        } else if (fishX > worldLength - (viewWidth >> 1) - 80) {
            cameraX = worldLength - viewWidth;
        } else {
            cameraX = fishX - ((viewWidth >> 1) - 80);
        }
    }

    /**
     * Translates a raw key code into keyAction. When no code matches directly, the game action is
     * mapped onto its number key and the loop tests again; that second pass always matches, so the
     * loop runs at most twice, and an unmatched key leaves keyAction unchanged.
     */
    protected final void keyPressed(int keyCode) { 
        while (true) {
            // Key codes 6 and -6, and 7 and -7, are compared through their absolute value, so both
            // signs select the same action. In run(), keySoftRight (7) is the action that leaves a
            // running game or a finished level for the menu.
            if (Math.abs(keyCode) == 6) {
                keyAction = keySoftLeft;
                return;
            }
            if (Math.abs(keyCode) == 7) {
                keyAction = keySoftRight;
                return;
            }
            if (keyCode == KEY_UP) {
                keyAction = KEY_UP;
                return;
            }
            if (keyCode == KEY_LEFT) {
                keyAction = KEY_LEFT;
                return;
            }
            if (keyCode == KEY_FIRE) {
                keyAction = KEY_FIRE;
                return;
            }
            if (keyCode == KEY_RIGHT) {
                keyAction = KEY_RIGHT;
                return;
            }
            if (keyCode == KEY_DOWN) {
                keyAction = KEY_DOWN;
                return;
            }
            if (keyCode == KEY_STAR) {
                keyAction = KEY_STAR;
                return;
            }
            if (keyCode == KEY_POUND) {
                keyAction = KEY_POUND;
                return;
            }
            // map the game action to its number key and check again
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    keyCode = KEY_UP;
                    continue;
                case Canvas.LEFT:
                    keyCode = KEY_LEFT;
                    continue;
                case Canvas.RIGHT:
                    keyCode = KEY_RIGHT;
                    continue;
                case Canvas.DOWN:
                    keyCode = KEY_DOWN;
                    continue;
                case Canvas.FIRE:
                    keyCode = KEY_FIRE;
                    continue;
                default:
                    return;
            }
        }
    } 

        

    /**
     * When the canvas is hidden during play, the game is marked resumable, the music is stopped
     * and the menu is shown.
     */
    protected final void hideNotify() {
        if (state == 1) {
            menu.hasSave = true;
            try {
                if (bgmPlayer.getState() == Player.STARTED && menu.soundEnabled && bgmPlayer != null) {
                    bgmPlayer.stop();
                }
            } catch (Exception ex) {
            }
            setState(0);
            
        } 
    }    
    
    /**
     * Any release clears the pending action, even when run() has not consumed it yet.
     */
    protected final void keyReleased(int keyCode) {
        keyAction = 0;
    }
    protected final void keyRepeated(int keyCode) {
        
     }
    /**
     * Touch handling: the press records which control was hit or where a swipe begins, and
     * pointerReleased() completes the action.
     */
    protected final void pointerPressed(int x, int y) {
        
        MenuScreen menu;
        switch (state) {
            case 3:
                // On result screens the menu button is tested first, and the play-again button
                // only when the press missed it.
                if (!menuButton.handlePress(x, y)) {
                    playAgainButton.handlePress(x, y);
                }
                break;
            case 4:
                if (!menuButton.handlePress(x, y)) {
                    playAgainButton.handlePress(x, y);
                }
                break;
            case 5:
                break;
            case 1:
                // A press that misses the home button starts a swipe; pointerDragged() measures
                // from this point.
                if (!homeButton.handlePress(x, y)) {
                    pointerStartX = x;
                    pointerStartY = y;
                    dragActive = true;                
                }
                break;
            case 0:
                menu = this.menu;
                boolean result2 = false;
                switch (menu.state) {
                    case 0:
                        break;
                    case 1:
                        // Buttons are tested in screen order and the first hit records its menu
                        // index: 0 continue, only when a save exists, then 1 play, 2 options, 3
                        // help, 4 about, 5 exit.
                        if (menu.hasSave) {
                            result2 = menu.continueButton.handlePress(x, y);
                            if (result2) {
                                menu.menuItem = 0;
                            }
                        }
                        if (!result2) {
                            result2 = menu.playButton.handlePress(x, y);
                            if (result2) {
                                menu.menuItem = 1;
                            }
                            
                            if (!result2) {
                                result2 = menu.optionButton.handlePress(x, y);
                                if (result2) {
                                    menu.menuItem = 2;
                                }
                                if (!result2) {
                                    result2 = menu.helpButton.handlePress(x, y);
                                    if(result2){
                                        menu.menuItem = 3;
                                    }
                                    if (!result2) {
                                        result2 = menu.aboutButton.handlePress(x, y);
                                        if(result2){
                                            menu.menuItem = 4;
                                        }
                                        if (!result2) {
                                            result2 = menu.exitButton.handlePress(x, y);
                                            if(result2){
                                                menu.menuItem = 5;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        // Only the button matching the current setting is on screen, so only that
                        // one is tested; optionIndex is 0 for sound and 1 for vibration.
                        if (menu.soundEnabled) {
                            result2 = menu.soundOnButton.handlePress(x, y);
                            if (result2) {
                                menu.optionIndex = 0;
                            }
                        } else {
                            result2 = menu.soundOffButton.handlePress(x, y);
                            if (result2) {
                                menu.optionIndex = 0;
                            }
                        }
                       
                        if (menu.vibrateEnabled) {
                            result2 = menu.vibrateOnButton.handlePress(x, y);
                            if (result2) {
                                menu.optionIndex = 1;
                            }
                        } else {
                            result2 = menu.vibrateOffButton.handlePress(x, y);
                            if (result2) {
                                menu.optionIndex = 1;
                            }
                        }
                        
                        if (!result2) {
                            menu.homeButton.handlePress(x, y);
                        }
                        break;
                    case 3:
                        boolean result1 = menu.helpPanel.handlePress(x, y);

                        if (!result1) {
                            // A press in the rightmost 30 px within the panel's height records
                            // pressY, the reference pointerDragged() uses to scroll the help text.
                            if (x > (menu.screenWidth - 30) && y > menu.helpPanel.posY && y < (menu.helpPanel.posY + menu.helpPanel.height)) {
                                menu.helpPanel.pressY = y;
                            }
                        }
                        if (!result1) {
                            menu.homeButton.handlePress(x, y);
                        }
                        break;
                    case 4:
                        menu.homeButton.handlePress(x, y);
                        break;
                    case 6:
                        result1 = menu.homeButton.handlePress(x, y);
                        
                        if (!result1) {
                            // Ten level slots in two rows of five: columns start at 17 + column *
                            // 77 and are 60 px wide, rows span y 66..120 and 145..199. For example
                            // x 100, y 80 falls in slot 2, whose range is 94..154.
                            for (int i=1; i<=10; i++) {
                                if(i <= 5){
                                    if (x > 17 + (i - 1) * 77 && x < (17 + (i - 1) * 77 + 60) && y > 66 && y < 120) {
                                        menu.pressedSlot = i;
                                        menu.slotPressed = true; 
                                        break;
                                    }
                                }else{
                                    if (x > 17 + (i - 6) * 77 && x < (17 + (i - 6) * 77 + 60) && y > 145 && y < 199) {
                                        menu.pressedSlot = i;
                                        menu.slotPressed = true; 
                                        break;
                                    }

                                }
                            }
                            
                        }
                        break;
                    
                }
                break;
                
        }
    }
    /**
     * Completes a touch. Buttons act on release, and in play a release can extend a vertical
     * swipe.
     */
    protected final void pointerReleased(int x, int y) {
        MenuScreen menu;
        switch (state) {
            case 3:
                if (menuButton.handleRelease(x, y)) {
                    // Handled by run() as a soft-right key: the music stops, hasSave is cleared
                    // and the menu opens.
                    keyAction = keySoftRight;
                    break;
                }
                if (playAgainButton.handleRelease(x, y)) { 
                    // Play again goes straight to state 1 without the touch prompt; images loaded
                    // for the previous game are reused.
                    resetGameVars();
                    createObjects();
                    releaseMenuImages();
                    playBgm();
                    setState(1);
                }
                break;
            case 4:
                if (playAgainButton.handleRelease(x, y)) { 
                    resetGameVars();
                    createObjects();
                    releaseMenuImages();
                    playBgm();
                    setState(1);
                } else if (menuButton.handleRelease(x, y)) {
                    try {
                        if (bgmPlayer.getState() == Player.STARTED && this.menu.soundEnabled && bgmPlayer != null) {
                            bgmPlayer.stop();
                        }
                    } catch (Exception ex) {
                    }
                    this.menu.hasSave = false;
                    setState(0);
                }
                // Marks that the game-over screen has had a touch release, so a later KEY_FIRE
                // goes to the menu.
                if (keyAction == 0) {
                    resumeState = -1;
                }
                break;
            case 5: 
                keyAction = KEY_FIRE;
                break;

            case 0:
                menu = this.menu;
                switch (menu.state) {
                    case 1:
                        // Exit is tested first, and a hit returns at once.
                        boolean result = menu.exitButton.handleRelease(x, y);
                        if (result) {
                            menu.selectItem();
                            break;
                        }
                        if (menu.hasSave) {
                            result = menu.continueButton.handleRelease(x, y);
                            if (result) {
                                menu.selectItem();
                            }
                        }
                        if (!result) {
                            if (menu.playButton.handleRelease(x, y)) {
                                menu.selectItem();
                            } else if (menu.optionButton.handleRelease(x, y)) {
                                menu.selectItem();
                            } else if (menu.helpButton.handleRelease(x, y)) {
                                menu.selectItem();
                            } else if (menu.aboutButton.handleRelease(x, y)) {
                                menu.selectItem();
                            } 
                        }
                        break;
                    case 6:
                        result = menu.homeButton.handleRelease(x, y);
                        if (result) {
                            menu.state = 1;
                        }
                        if (!result) {
                            for (int i=1; i<=10; i++) {
                                if (i <= 5 && menu.slotPressed) {
                                    // A slot opens only when press and release land on the same
                                    // slot; menuItem 7 is then passed on through selectItem().
                                    if (menu.pressedSlot == i && x > 17 + (i - 1) * 77 && x < (17 + (i - 1) * 77 + 60) && y > 66 && y < 120) {
                                        if (menu.pressedSlot > 0) {
                                            menu.menuItem = 7;
                                            menu.selectItem();
                                        }
                                        System.out.println("in press");
                                        break;
                                    }
                                } else if (menu.slotPressed && menu.pressedSlot == i && x > 17 + (i - 6) * 77
                                        && x < (17 + (i - 6) * 77 + 60) && y > 145 && y < 199) {
                                    if (menu.pressedSlot > 0) {
                                        menu.menuItem = 7;
                                        menu.selectItem();
                                    }
                                    break;
                                }
                            }
                        }
                        // The press state is cleared on every release, hit or not.
                        menu.slotPressed = false;

                        break;
                    case 2:
                        // Each release on a visible option button flips the setting and saves it
                        // at once.
                        if (menu.soundEnabled) {
                            result = menu.soundOnButton.handleRelease(x, y);
                            if (result) {
                                menu.soundEnabled = false;
                                menu.saveSettings();
                            }
                        } else {
                            result = menu.soundOffButton.handleRelease(x, y);
                            if (result) {
                                menu.soundEnabled = true;
                                menu.saveSettings();
                            }
                        }
                        if (menu.vibrateEnabled) {
                            result = menu.vibrateOnButton.handleRelease(x, y);
                            if (result) {
                                menu.vibrateEnabled = false;
                                menu.saveSettings();
                            }
                        } else {
                            result = menu.vibrateOffButton.handleRelease(x, y);
                            if (result) {
                                menu.vibrateEnabled = true;
                                menu.saveSettings();
                            }
                        }
                        if (!result) {
                            result = menu.homeButton.handleRelease(x, y);
                            if (result) {
                                menu.layoutMenu();
                            }
                        }
                        break;
                    case 3:
                        result = menu.homeButton.handleRelease(x, y);
                        if (result) {
                            menu.state = 1;
                        } else {
                            menu.helpPanel.handleRelease(x, y);
                        }
                        break;
                    case 4:
                        if (menu.homeButton.handleRelease(x, y)) {
                            menu.state = 1;
                        }
                        break;
                }
                break;
            case 1:
                if (homeButton.handleRelease(x, y)) {
                    keyAction = keySoftRight;
                    break;
                }
				// Releasing after a vertical swipe adds 10 more frames of up or down movement.
				if ((turnDirection != 0) && (dragActive)) {
					turnTimer += 10;
				}
                break;
        } 
    } 
    
    /**
     * Dragging scrolls the help panel in the menu, and during play turns each drag segment into a
     * steering command.
     */
    protected final void pointerDragged(int x, int y) {
        switch (state) {
            case 0:
                MenuScreen menu = this.menu;
                if (menu.state == 3) {
                    if (menu.helpPanel.focused && menu.helpPanel.state == 1) {
                        // Scrolls by the finger's movement, clamped between posY and posY minus
                        // the text overflow; with posY 50, a 400 px text image and a 150 px panel,
                        // labelY stays within -200..50.
                        menu.helpPanel.labelY += (y - menu.helpPanel.pressY);
                        menu.helpPanel.pressY = y;
                        if (menu.helpPanel.labelY > menu.helpPanel.posY) {
                            menu.helpPanel.labelY = menu.helpPanel.posY;
                        } else if (menu.helpPanel.labelY < (menu.helpPanel.posY - (menu.helpTextImage.getHeight() - menu.helpPanel.height))) {
                            menu.helpPanel.labelY = (menu.helpPanel.posY - (menu.helpTextImage.getHeight() - menu.helpPanel.height));
                        }
                    }
                }
                break;
            case 1:
                // Moves of up to 2 px horizontally and 1 px vertically are ignored; after each
                // processed segment the start point moves to the current point, so every segment
                // is measured on its own.
                if (Math.abs(pointerStartX - x) > 2 || Math.abs(pointerStartY - y) > 1) {
                    // swipe angle in degrees: 0 right, 90 down, 180 left, 270 up
                    int t;
                    // t is the smaller delta over the larger, scaled by 1024 (tangent in 0..45
                    // degrees): dx 100 and dy 50 give (50 << 10) / 100 = 512. A zero delta gives t
                    // 0.
                    int deltaX = Math.abs(x - pointerStartX);
                    int deltaY = Math.abs(y - pointerStartY);
                    if (!(deltaX == 0 || deltaY == 0)) {
                        if (deltaX >= deltaY) {
                            t = (deltaY<<10)/deltaX;
                        }
                        else {
                            t = (deltaX<<10)/deltaY;
                        }
                    }
                    else
                        t = 0;
                    // 1024 means exactly 45 degrees. Other values start from a band index whose
                    // previous threshold is already below t and walk up to the first threshold not
                    // below t, so the index is the angle rounded up to a whole degree. For 512 the
                    // band starts at 19 and stops at 27, since entry 26 is 499 and entry 27 is
                    // 522.
                    switch (t) {
                        case 1024:
                            t = 45;
                            break;
                        case 0:
                            break;
                        default:
                            int c = 0;
                            if (t < 181) {c = 1;}
                            else if (t < 353) {c = 10;}
                            else if (t < 544) {c = 19;}
                            else if (t < 772) {c = 28;}
                            else {c = 37;}
                            while (t > angleThresholds[c]) {c++;}
                            t = c;
                    }
                    // Unfolds the 0..45 result into 0..360 with y pointing down: steeper than 45
                    // mirrors around 90, leftward mirrors around 180 and upward mirrors around
                    // 360. A straight upward swipe gives 0, then 90, then 270.
                    if (deltaX < deltaY) {t = 90-t;}
                    if (x < pointerStartX) {t =180-t;}
                    if (y < pointerStartY) {t = 360-t;}
                    angle = t;
                    pointerStartX = x;
                    pointerStartY = y;
                    // Zones: 70..109 steers down, 110..232 slows down (a leftward swipe), 233..334
                    // steers up, and 335..359 or 0..69 (a rightward swipe) speeds up.
                    if ((angle < 335) && (angle >= 70)) {
                        if ((angle >= 70) && (angle < 110)) {
                            // move down
                            turnTimer ++;
                            turnDirection = 2;
                            moveMode = lastMoveMode;
                            				                
                        } else if ((angle >=110) && (angle < 233)) { 
                            
                            moveTimer = 60;
                            if (speed > 3) {
                                speed--;
                                
                            }
                            moveMode = 3;
                                                      
                        } else if ((angle >= 233) && (angle < 335)) {
                            // move up
                            turnTimer ++;
                            turnDirection = 1;
                            moveMode = lastMoveMode;
                                                    
                        }
                        
					} else {
                        // A forward swipe adds 1 to speed up to 9 and restarts the 60-frame decay
                        // that run() applies while moveTimer runs down.
                        moveTimer = 60;
                        if (speed < 9) {
                            speed++;
                        }
                        moveMode = 4;
                                        
                    }
                    lastMoveMode = moveMode;
                    break;
                }          
        } 
    }
}
