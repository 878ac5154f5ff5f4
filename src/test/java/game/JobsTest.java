/*
 * Drives the game through its jobs as a user would, against the one MIDlet that Game boots once in
 * the headless emulator and shares with every test. Each test reaches its start screen with
 * Game.toMenu or Game.play, then taps, swipes or presses keys through the canvas's own handlers,
 * or sets private fields by reflection to jump the clock or place objects. Because the game loop
 * advances by wall-clock time, results are polled with Game.waitFor before being read back from
 * fields, record stores or painted pixels. State carries from one test to the next, which is why
 * the run order is fixed by name.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One MIDlet runs through the whole class, so the tests run in name order: one test a job
 * (jobNN...), then the rules that job rests on, and the exit last because it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest
{
  /**
   * Set once before the first test and never replaced; every test acts on this same canvas and on
   * its menu below.
   */
  private static FishGameCanvas canvas;
  
  private static MenuScreen menu;
  
  @BeforeClass
  public static void boot() throws Exception
  {
    // Game.boot starts the MIDlet only on its first call in the JVM, so other test classes in the
    // same JVM reuse the running game.
    canvas = Game.boot();
    menu = Game.menu;
  }
  
  @Test
  public void job01StartShowsLogoThenSplashThenMenuAndReadsTheStores() throws Exception
  {
    // Taken while the logo still shows, to prove that logo and splash together last more than 1.5
    // s.
    long start = System.currentTimeMillis();
    // This test must run first: menu state 0 with a loaded logo image is only seen before the menu
    // appears.
    assertEquals(0, menu.state);
    assertNotNull(menu.logoImage);
    Game.waitFor("the main menu", () -> menu.state == 1);
    assertTrue(System.currentTimeMillis() - start > 1500);
    assertNull(menu.logoImage);
    // On a fresh memory store both settings start on, and both stores already hold record 1 once
    // the menu shows.
    assertTrue(menu.soundEnabled && menu.vibrateEnabled);
    RecordStore settings = RecordStore.openRecordStore("FishSettings", false);
    DataInputStream stored = new DataInputStream(new ByteArrayInputStream(settings.getRecord(1)));
    assertTrue(stored.readBoolean() && stored.readBoolean());
    settings.closeRecordStore();
    RecordStore scores = RecordStore.openRecordStore("SCORE", false);
    assertEquals(0, new DataInputStream(new ByteArrayInputStream(scores.getRecord(1))).readInt());
    scores.closeRecordStore();
  }
  
  @Test
  public void job02MainMenuByKeysAndTouch() throws Exception
  {
    Game.toMenu();
    assertFalse(menu.hasSave);
    // The cursor is placed on item 1 so the key moves are known: key 56 moves it down to item 2,
    // and fire (53) opens that item, giving menu state 2, the state the options button also gives
    // in job11.
    menu.menuItem = 1;
    Game.key(56);
    assertEquals(2, menu.menuItem);
    Game.key(53);
    assertEquals(2, menu.state);
    Game.toMenu();
    Game.tap(menu.aboutButton);
    assertEquals(4, menu.state);
  }
  
  @Test
  public void job02MenuKeysSkipContinueWithoutASave() throws Exception
  {
    Game.toMenu();
    // With no save, up from item 1 lands on 5 and down from 5 lands on 1, so item 0 is passed over
    // both ways.
    menu.menuItem = 1;
    Game.key(50);
    assertEquals(5, menu.menuItem);
    Game.key(56);
    assertEquals(1, menu.menuItem);
  }
  
  @Test
  public void job03PlayWaitsForATouchThenRuns() throws Exception
  {
    Game.toMenu();
    Game.tap(menu.playButton);
    // The play button only opens the touch-to-start screen (canvas state 5); the run itself waits.
    assertEquals(5, canvas.state);
    // The hint image's width tells a new run (457) from a continued one (529, checked in job08).
    assertEquals(457, ((Image)Game.get(canvas, "startHintImage")).getWidth());
    Thread.sleep(300);
    // Still at its start x of 50 after 300 ms, so nothing moves until the touch.
    assertEquals(50, Game.getInt(canvas, "fishX"));
    Game.tap(200, 120);
    Game.waitFor("the fish to swim", () -> Game.getInt(canvas, "fishX") > 60);
  }
  
  @Test
  public void job04SwipesSteerTheFishAndTheCameraFollows() throws Exception
  {
    Game.play();
    // Each 40 px forward swipe raises the speed; three of them lift it above 4.
    for (int i = 0; i < 3; i++) {
      Game.swipe(100, 120, 140, 120);
    }
    assertTrue(Game.getInt(canvas, "speed") > 4);
    // Without swipes the speed falls back to 3, its floor.
    Game.waitFor("the speed to decay", () -> Game.getInt(canvas, "speed") == 3);
    // Once scrolling has begun the camera keeps the fish exactly 120 px from the screen's left
    // edge.
    Game.waitFor("the camera to follow", () -> Game.getInt(canvas, "cameraX") > 0 && Game.getInt(canvas, "cameraX") == Game.getInt(canvas, "fishX") - 120);
    int fishY = Game.getInt(canvas, "fishY");
    // An upward swipe moves the fish up by 33 px; the downward swipe that follows brings it back
    // to the same y.
    Game.swipe(100, 140, 100, 100);
    Game.waitFor("the fish to rise", () -> Game.getInt(canvas, "fishY") == fishY - 33);
    Game.swipe(100, 100, 100, 140);
    Game.waitFor("the fish to sink", () -> Game.getInt(canvas, "fishY") == fishY);
  }
  
  @Test
  public void job04SpeedStaysBetweenThreeAndNine() throws Exception
  {
    Game.play();
    // Twelve swipes reach the cap of 9 and go no higher.
    for (int i = 0; i < 12; i++) {
      Game.swipe(100, 120, 140, 120);
    }
    assertEquals(9, Game.getInt(canvas, "speed"));
    // A backward swipe lowers the speed at once, but at the floor of 3 it changes nothing.
    Game.swipe(140, 120, 100, 120);
    assertTrue(Game.getInt(canvas, "speed") < 9);
    Game.waitFor("the speed to decay", () -> Game.getInt(canvas, "speed") == 3);
    Game.swipe(140, 120, 100, 120);
    assertEquals(3, Game.getInt(canvas, "speed"));
  }
  
  @Test
  public void job04SwipeAngleSectors() throws Exception
  {
    Game.play();
    // boundaries: down from 70, backward from 110, up from 233, forward from 335
    assertEquals("forward", sector(10, 25));
    assertEquals("down", sector(10, 30));
    assertEquals("down", sector(-10, 30));
    assertEquals("backward", sector(-10, 25));
    // (-23, -30) is about 232.5 degrees, still backward; (-22, -30) is about 233.7, up; (100, -47)
    // is about 334.8, up; (100, -46) is about 335.3, forward.
    assertEquals("backward", sector(-23, -30));
    assertEquals("up", sector(-22, -30));
    assertEquals("up", sector(100, -47));
    assertEquals("forward", sector(100, -46));
    // A drag this short picks no sector at all.
    assertEquals("none", sector(2, 1));
  }
  
  /**
   * Presses at the screen centre and drags by (dx, dy) without releasing, then maps the steering
   * fields to a name: turnDirection 1 or 2 means up or down, otherwise moveMode 4 or 3 means
   * forward or backward.
   */
  private static String sector(int dx, int dy) throws Exception
  {
    // Cleared first so the result of an earlier drag can't be read as this one's.
    Game.set(canvas, "moveMode", 0);
    Game.set(canvas, "lastMoveMode", 0);
    Game.set(canvas, "turnDirection", 0);
    canvas.pointerPressed(200, 120);
    canvas.pointerDragged(200 + dx, 120 + dy);
    int turn = Game.getInt(canvas, "turnDirection");
    int mode = Game.getInt(canvas, "moveMode");
    return turn == 1 ? "up" : turn == 2 ? "down" : mode == 4 ? "forward" : mode == 3 ? "backward" : "none";
  }
  
  @Test
  public void job05FoodScoresFiftyInTheTopBar() throws Exception
  {
    Game.play();
    // Before any catch this pixel of the top bar shows only the bar's background colour.
    assertEquals(0x0a2850, Game.pixel(105, 20) & 0xffffff);
    Piranha food = ((Piranha[])Game.get(canvas, "foods"))[0];
    // The first food is put in the fish's lane 30 px ahead, so the swimming fish reaches it within
    // a few frames.
    food.posY = Game.getInt(canvas, "fishY");
    food.posX = Game.getInt(canvas, "fishX") + 30;
    // The catch sound player being set is what marks the catch here.
    Game.waitFor("the catch sound", () -> Game.get(canvas, "catchPlayer") != null);
    assertFalse(food.active);
    assertEquals(50, Game.getInt(canvas, "score"));
    // the second digit of "50" shows in the top bar
    Game.waitFor("the score to be drawn", () -> (Game.pixel(105, 20) & 0xffffff) == 0xffffff);
  }
  
  @Test
  public void job06PiranhaBiteCostsALifeThenTheFishBlinks() throws Exception
  {
    Game.play();
    // the next second is 10, when piranhas come from behind and ahead
    Game.set(canvas, "elapsedMillis", 9500);
    Game.waitFor("a bite", () -> (Boolean)Game.get(canvas, "crashed"));
    // A bite takes one of the three lives.
    assertEquals(2, Game.getInt(canvas, "lives"));
    assertNotNull(Game.get(canvas, "beepPlayer"));
    Game.waitFor("the blinking", () -> (Boolean)Game.get(canvas, "blinking"));
    // Still 2 once blinking has begun, so the bite costs only one life.
    assertEquals(2, Game.getInt(canvas, "lives"));
    // the third heart turns red
    assertEquals(0xdc1e1e, Game.pixel(380, 10) & 0xffffff);
  }
  
  @Test
  public void job06PiranhaFromBehindChases() throws Exception
  {
    Game.play();
    Game.set(canvas, "elapsedMillis", 9500);
    Game.waitFor("a chase", () -> (Boolean)Game.get(canvas, "chasing"));
    // chaseIndex picks, out of pirates, the piranha that set chasing.
    Piranha chaser = ((Piranha[])Game.get(canvas, "pirates"))[Game.getInt(canvas, "chaseIndex")];
    assertEquals(1, chaser.depth);
    assertTrue(chaser.chasing);
  }
  
  @Test
  public void job06HookDropsAtTwoMinutesAndLiftsTheFish() throws Exception
  {
    Game.play();
    Game.swipe(100, 100, 100, 140);
    // minute 2 second 6: hooks come every 6 s now, nothing else spawns then
    Game.set(canvas, "elapsedMillis", 125500);
    Game.waitFor("the fish hooked", () -> (Boolean)Game.get(canvas, "hooked"));
    // Past two minutes the hook interval is 6.
    assertEquals(6, Game.getInt(canvas, "hookInterval"));
    Game.waitFor("the blinking", () -> (Boolean)Game.get(canvas, "blinking"));
    // The hook has let the fish go by the time blinking starts, and the catch cost one life.
    assertFalse((Boolean)Game.get(canvas, "hooked"));
    assertEquals(2, Game.getInt(canvas, "lives"));
    // the catch ends once the hook has lifted the fish above y 20
    assertTrue(Game.getInt(canvas, "hookedY") < 20);
  }
  
  @Test
  public void job06RocketBlastsAndTheFishSinks() throws Exception
  {
    // From full lives the blast leaves 2.
    rocketHit(3);
    assertEquals(2, Game.getInt(canvas, "lives"));
    Game.waitFor("the blinking", () -> (Boolean)Game.get(canvas, "blinking"));
    // After the blast the fish has sunk to y 98.
    assertEquals(98, Game.getInt(canvas, "fishY"));
  }
  
  /** Starts a run with the given lives and lets the rocket of second 28 fall on the fish. */
  private static void rocketHit(int lives) throws Exception
  {
    Game.play();
    // Lives are set before the clock jumps so the blast's outcome is known: from 1 it ends the
    // run.
    Game.set(canvas, "lives", lives);
    Game.set(canvas, "elapsedMillis", 27500);
    // Either sign will do, since with a single life the run may already be over before dead is
    // seen.
    Game.waitFor("the blast", () -> (Boolean)Game.get(canvas, "dead") || canvas.state == 4);
  }
  
  @Test
  public void job07ShieldFromTheFirstMinute() throws Exception
  {
    Game.play();
    // The next second is minute 1, second 10, when a power-up appears.
    Game.set(canvas, "elapsedMillis", 69500);
    Piranha[] powerUps = (Piranha[])Game.get(canvas, "powerUps");
    Game.waitFor("a power-up", () -> powerUps[0].active);
    // Depth 0 makes the power-up a shield; the next test uses depth 1 for extra lives.
    powerUps[0].depth = 0;
    powerUps[0].posY = Game.getInt(canvas, "fishY");
    powerUps[0].posX = Game.getInt(canvas, "fishX") + 10;
    Game.waitFor("the shield", () -> (Boolean)Game.get(canvas, "shielded"));
    Game.waitFor("the shield to end", () -> !(Boolean)Game.get(canvas, "shielded"));
    // The shield outlasts 6 s of game time.
    assertTrue(Game.getInt(canvas, "elapsedMillis") > 69500 + 6000);
  }
  
  @Test
  public void job07NoPowerUpInTheFirstMinute() throws Exception
  {
    Game.play();
    Game.set(canvas, "elapsedMillis", 9500);
    // Second 11 is past second 10, so any power-up of that second would already be active.
    Game.waitFor("second 11", () -> Game.getInt(canvas, "secondsInMinute") == 11);
    for (Piranha powerUp : (Piranha[])Game.get(canvas, "powerUps")) {
      assertFalse(powerUp.active);
    }
  }
  
  @Test
  public void job07ExtraLifeNeverAboveThreeAndShieldBlocksRockets() throws Exception
  {
    Game.play();
    Game.set(canvas, "elapsedMillis", 60000);
    Piranha[] powerUps = (Piranha[])Game.get(canvas, "powerUps");
    // From 2 lives the first extra life gives 3, and each later one must leave it at 3.
    Game.set(canvas, "lives", 2);
    for (int i = 0; i < 3; i++)
    {
      Piranha powerUp = powerUps[i];
      // Two extra lives (depth 1), then a shield (depth 0), each placed on the fish and switched
      // on by hand.
      powerUp.depth = i < 2 ? 1 : 0;
      powerUp.posY = Game.getInt(canvas, "fishY");
      powerUp.posX = Game.getInt(canvas, "fishX") + 10;
      powerUp.active = true;
      Game.waitFor("the power-up taken", () -> !powerUp.active);
      assertEquals(3, Game.getInt(canvas, "lives"));
    }
    assertTrue((Boolean)Game.get(canvas, "shielded"));
    // minute 1 second 28 brings a rocket
    Game.set(canvas, "elapsedMillis", 87500);
    Piranha rocket = ((Piranha[])Game.get(canvas, "rockets"))[0];
    Game.waitFor("a rocket", () -> rocket.active);
    Game.waitFor("the rocket to pass", () -> !rocket.active);
    // Shielded, the fish lets the rocket pass at no cost.
    assertEquals(3, Game.getInt(canvas, "lives"));
  }
  
  @Test
  public void job08PauseAndContinueTheSameRun() throws Exception
  {
    Game.play();
    Game.waitFor("the fish to swim", () -> Game.getInt(canvas, "fishX") > 80);
    // This tap near the lower right corner leaves the running game for the menu.
    Game.tap(360, 226);
    Game.waitFor("the menu", () -> canvas.state == 0 && menu.state == 1);
    int fishX = Game.getInt(canvas, "fishX");
    // Leaving mid-run keeps a save, so continue is offered.
    assertTrue(menu.hasSave);
    Game.tap(menu.continueButton);
    assertEquals(5, canvas.state);
    // The wider hint image marks a continued run, and the fish resumes at the x where it stopped.
    assertEquals(529, ((Image)Game.get(canvas, "startHintImage")).getWidth());
    assertEquals(fishX, Game.getInt(canvas, "fishX"));
    Game.tap(200, 120);
    Game.waitFor("the run to go on", () -> Game.getInt(canvas, "fishX") > fishX);
  }
  
  @Test
  public void job09GameOverAndPlayAgain() throws Exception
  {
    gameOver();
    // A score set on the game-over screen must be cleared by play again.
    Game.set(canvas, "score", 150);
    Game.tap((Button)Game.get(canvas, "playAgainButton"));
    // Play again goes straight to state 1 with full lives, skipping touch-to-start.
    assertEquals(1, canvas.state);
    assertEquals(3, Game.getInt(canvas, "lives"));
    assertEquals(0, Game.getInt(canvas, "score"));
  }
  
  private static void gameOver() throws Exception
  {
    // With one life the rocket's blast ends the run.
    rocketHit(1);
    Game.waitFor("game over", () -> canvas.state == 4);
  }
  
  @Test
  public void job09MenuButtonLeavesTheRun() throws Exception
  {
    gameOver();
    Game.tap((Button)Game.get(canvas, "menuButton"));
    assertEquals(0, canvas.state);
    // Leaving from game over keeps no save.
    assertFalse(menu.hasSave);
  }
  
  /** Runs before any touch on a game-over screen: from the first such touch on, fire leads to the menu. */
  @Test
  public void job09FireRestartsUntilATouchOnGameOver() throws Exception
  {
    gameOver();
    // Fire on a fresh game-over screen restarts into touch-to-start.
    Game.key(53);
    Game.waitFor("touch to start", () -> canvas.state == 5);
    gameOver();
    // A touch on a blank spot keeps game over showing but makes the next fire go to the menu.
    Game.tap(10, 10);
    assertEquals(4, canvas.state);
    Game.key(53);
    Game.waitFor("the menu", () -> canvas.state == 0 && menu.state == 1);
  }
  
  @Test
  public void job10MotherFishCompletesTheLevel() throws Exception
  {
    Game.play();
    // x 27800 puts the end of the level within a few frames of the fish.
    Game.set(canvas, "fishX", 27800);
    Game.waitFor("level complete", () -> canvas.state == 3);
    Game.key(-7);
    Game.waitFor("the menu", () -> canvas.state == 0 && menu.state == 1);
    // A finished level leaves no save to continue.
    assertFalse(menu.hasSave);
  }
  
  @Test
  public void job10PlayAgainAfterTheLevel() throws Exception
  {
    Game.play();
    Game.set(canvas, "fishX", 27800);
    Game.waitFor("level complete", () -> canvas.state == 3);
    Game.tap((Button)Game.get(canvas, "playAgainButton"));
    assertEquals(1, canvas.state);
    // Play again restarts the level from its start, the fish back below x 100.
    assertTrue(Game.getInt(canvas, "fishX") < 100);
  }
  
  @Test
  public void job11OptionsToggleAndAreKeptForTheNextLaunch() throws Exception
  {
    Game.toMenu();
    Game.tap(menu.optionButton);
    assertEquals(2, menu.state);
    // Tapping the two buttons shown for settings that are on turns both off.
    Game.tap(menu.soundOnButton);
    Game.tap(menu.vibrateOnButton);
    assertFalse(menu.soundEnabled || menu.vibrateEnabled);
    // A new MenuScreen stands for the next launch; it seeing the new values means they were
    // written out.
    MenuScreen nextLaunch = new MenuScreen(canvas);
    assertFalse(nextLaunch.soundEnabled || nextLaunch.vibrateEnabled);
    // keys: the cursor stands on vibrate after its touch; 5 toggles, 2 moves up to sound
    Game.key(53);
    Game.key(50);
    Game.key(53);
    assertTrue(menu.soundEnabled && menu.vibrateEnabled);
    nextLaunch = new MenuScreen(canvas);
    assertTrue(nextLaunch.soundEnabled && nextLaunch.vibrateEnabled);
    Game.tap(menu.homeButton);
    assertEquals(1, menu.state);
  }
  
  @Test
  public void job12HelpTextScrollsWithTheDrag() throws Exception
  {
    Game.toMenu();
    Game.tap(menu.helpButton);
    assertEquals(3, menu.state);
    // The lowest row holding white, which must sit below row 52 for the help text to count as
    // drawn.
    int bottom = lowestWhiteRow();
    assertTrue(bottom > 52);
    canvas.pointerPressed(200, 150);
    // A 30 px upward drag raises the text by exactly 30 rows.
    canvas.pointerDragged(200, 120);
    assertEquals(bottom - 30, lowestWhiteRow());
    // the text scrolls no further than its image is taller than the panel: 425 - 365
    canvas.pointerDragged(200, 0);
    assertEquals(bottom - 60, lowestWhiteRow());
    canvas.pointerReleased(200, 0);
    Game.tap(menu.homeButton);
    assertEquals(1, menu.state);
    // Reopening help starts again from the top, the lowest white row back where it began.
    Game.tap(menu.helpButton);
    assertEquals(bottom, lowestWhiteRow());
    Game.tap(menu.homeButton);
  }
  
  @Test
  public void job12HelpAfterAFinishedGameStillShowsItsText() throws Exception
  {
    // A run that ended at game over must not keep the help text from being drawn.
    gameOver();
    Game.toMenu();
    Game.tap(menu.helpButton);
    assertTrue(lowestWhiteRow() > 52);
    Game.tap(menu.homeButton);
  }
  
  /**
   * Scans from the last pixel backwards, so the first white hit is the lowest one; index / 400
   * gives its row, and -1 means no white anywhere.
   */
  private static int lowestWhiteRow()
  {
    int[] screen = Game.screen();
    for (int i = screen.length - 1; i >= 0; i--) {
      if ((screen[i] & 0xffffff) == 0xffffff) {
        return i / 400;
      }
    }
    return -1;
  }
  
  @Test
  public void job13AboutShowsTheLogo() throws Exception
  {
    Game.toMenu();
    Game.tap(menu.aboutButton);
    assertEquals(4, menu.state);
    // The colour 0xc8c8c8 at the screen centre is taken as the logo being shown.
    assertEquals(0xc8c8c8, Game.pixel(200, 120) & 0xffffff);
    Game.tap(menu.homeButton);
    assertEquals(1, menu.state);
  }
  
  @Test
  public void job15MusicOnlyWithSoundOn() throws Exception
  {
    Game.toMenu();
    Game.tap(menu.optionButton);
    // Tapping the sound-on button turns sound off.
    Game.tap(menu.soundOnButton);
    // Cleared so a player left over from an earlier run can't satisfy the check below.
    Game.set(canvas, "bgmPlayer", null);
    Game.play();
    Game.waitFor("the fish to swim", () -> Game.getInt(canvas, "fishX") > 60);
    assertNull(Game.get(canvas, "bgmPlayer"));
    Game.toMenu();
    Game.tap(menu.optionButton);
    // The sound-off button turns sound back on, and the new run starts the music.
    Game.tap(menu.soundOffButton);
    Game.play();
    assertNotNull(Game.get(canvas, "bgmPlayer"));
  }
  
  /**
   * Named so it sorts after every jobNN test, since ending the MIDlet would leave the other tests
   * nothing to drive.
   */
  @Test
  public void lastJob14ExitEndsTheMidlet() throws Exception
  {
    Game.toMenu();
    Game.tap(menu.exitButton);
    // The emulator's current MIDlet changes once this one has ended.
    Game.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != HomingFishMidlet.instance);
  }
}
