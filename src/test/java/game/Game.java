package game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: boots the real MIDlet once per JVM in MicroEmulator's headless host and drives its
 * canvas through the canvas's own pointer and key handlers, as the host does.
 */
final class Game
{
  static FishGameCanvas canvas;
  
  static MenuScreen menu;
  
  interface Check
  {
    boolean holds() throws Exception;
  }
  
  static FishGameCanvas boot() throws Exception
  {
    // Booting happens once per JVM, and every later call returns the same canvas, so state carries
    // over between tests.
    if (canvas == null)
    {
      // The 400 x 240 device matches the image size screen() paints and the pixel arithmetic
      // below, and record stores are kept in memory.
      Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "400", "240", "game.HomingFishMidlet" });
      // Poll until the MIDlet has put its first screen on the display, which the cast below takes
      // to be the FishGameCanvas.
      waitFor("the canvas on the display", () -> HomingFishMidlet.instance.display != null && HomingFishMidlet.instance.display.getCurrent() != null);
      canvas = (FishGameCanvas)HomingFishMidlet.instance.display.getCurrent();
      // All tests share this one MenuScreen, read from the canvas by reflection.
      menu = (MenuScreen)get(canvas, "menu");
    }
    return canvas;
  }
  
  /** Polls until check holds; the game runs on wall-clock time, so the timeout is generous. */
  static void waitFor(String what, Check check) throws Exception
  {
    long end = System.currentTimeMillis() + 30000;
    while (!check.holds())
    {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      Thread.sleep(10);
    }
  }
  
  static void tap(int x, int y)
  {
    // Press and release at one point, so a Button sees its release inside the area it was pressed
    // in and clicks.
    canvas.pointerPressed(x, y);
    canvas.pointerReleased(x, y);
  }
  
  static void tap(Button button)
  {
    // Taps the button's centre, inside all four of its exclusive edges.
    tap(button.posX + button.width / 2, button.posY + button.height / 2);
  }
  
  static void swipe(int fromX, int fromY, int toX, int toY)
  {
    canvas.pointerPressed(fromX, fromY);
    // A single drag straight to the end point, so the swipe direction is judged from the press to
    // that point.
    canvas.pointerDragged(toX, toY);
    canvas.pointerReleased(toX, toY);
  }
  
  /** Holds the key until the game loop has taken it, then lets it go. */
  static void key(int keyCode) throws Exception
  {
    canvas.keyPressed(keyCode);
    // Releasing before the game loop clears keyAction could lose the press.
    waitFor("the key to be taken", () -> canvas.keyAction == 0);
    canvas.keyReleased(keyCode);
  }
  
  /** Brings the game back to the main menu from any screen. */
  static void toMenu() throws Exception
  {
    boot();
    // Canvas state 0 with menu state 0 is the logo, which takes no input yet.
    waitFor("the logo to end", () -> canvas.state != 0 || menu.state != 0);
    // On touch to start (5), a tap first starts play, so the back key below leaves a running game.
    if (canvas.state == 5)
    {
      tap(200, 120);
      waitFor("play", () -> canvas.state == 1);
    }
    // Game over (4) goes back through its menu button, and every other screen through key -7.
    if (canvas.state == 4) {
      tap((Button)get(canvas, "menuButton"));
    } else {
      key(-7);
    }
    waitFor("the main menu", () -> canvas.state == 0 && menu.state == 1);
  }
  
  /** Starts a new run from the main menu and touches to start it. */
  static void play() throws Exception
  {
    toMenu();
    tap(menu.playButton);
    waitFor("touch to start", () -> canvas.state == 5);
    tap(200, 120);
    waitFor("play", () -> canvas.state == 1);
  }
  
  /** Paints the canvas as the display would and returns its pixels, row by row. */
  static int[] screen()
  {
    // Same size as the device, so the indexes in pixel() hold.
    Image image = Image.createImage(400, 240);
    canvas.paint(image.getGraphics());
    int[] pixels = new int[400 * 240];
    image.getRGB(pixels, 0, 400, 0, 0, 400, 240);
    return pixels;
  }
  
  static int pixel(int x, int y)
  {
    // Pixels are row-major and 400 wide.
    return screen()[y * 400 + x];
  }
  
  static Object get(Object owner, String name) throws Exception
  {
    return field(owner, name).get(owner);
  }
  
  static int getInt(Object owner, String name) throws Exception
  {
    return field(owner, name).getInt(owner);
  }
  
  static void set(Object owner, String name, Object value) throws Exception
  {
    field(owner, name).set(owner, value);
  }
  
  private static Field field(Object owner, String name) throws Exception
  {
    // getDeclaredField finds only fields declared on the object's exact class, not inherited ones.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }
}
