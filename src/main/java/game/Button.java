/*
 * Implements a tappable on-screen control that draws either an image pair or a filled rectangle
 * with a text label, depending on whether images is set. state 0 means released and 1 means
 * pressed, and paint uses it to index both the images and colors arrays. A pointer press goes to
 * handlePress, which may move state to 1. The matching release goes to handleRelease, which
 * reports a completed tap only when the release point also lands on the button.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button
{
  int posX;
  
  int posY;
  
  int width;
  
  int height;
  
  private Sprite hitSprite;
  
  /**
   * Fill colors as 0xRRGGBB values, indexed by state; a value of -1 makes paint skip the fill.
   */
  private int[] colors = { 0, 16711680 };
  
  byte state = 0;
  
  private byte type = 1;
  
  Image[] images;
  
  String label = "button";
  
  int labelX;
  
  int labelY;
  
  boolean focused;
  
  /**
   * Pointer y recorded at the last successful hit test; the re-test inside handleRelease
   * overwrites it with the release y.
   */
  int pressY;
  
  /**
   * Shared counter for default labels; as a byte it wraps to -128 after 127, giving labels such as
   * button-128.
   */
  private static byte buttonCount;
  
  public final void setPosition(int x, int y)
  {
    this.posX = x;
    this.posY = y;
  }
  
  public Button()
  {
    this.images = new Image[2];
  }
  
  /**
   * Builds a rectangle-only button: images stays null, so paint takes the fill-and-label branch.
   * posY and height are fixed at 137 and 365 whatever arguments are given, and the label sits 5
   * pixels in from the left and top edges (142 = 137 + 5).
   */
  public Button(int xPos, int buttonWidth)
  {
    this.posX = xPos;
    this.posY = 137;
    this.width = buttonWidth;
    this.height = 365;
    // -1 means no background fill
    this.colors[0] = -1;
    this.colors[1] = -1;
    this.type = 1;
    buttonCount = (byte)(buttonCount + 1);
    this.label = ("button" + buttonCount);
    this.labelX = (xPos + 5);
    this.labelY = 142;
  }
  
  /**
   * Load failures are swallowed, and a missing pressed image reuses the released one. Size comes
   * from whichever image loaded; if neither loads, width and height stay 0, so the rectangle test
   * in handlePress can never succeed and paint draws nothing.
   */
  public Button(int x, int y, String releasedImage, String pressedImage)
  {
    this.posX = x;
    this.posY = y;
    if (this.images == null) {
      this.images = new Image[2];
    }
    try
    {
      this.images[0] = Image.createImage(releasedImage);
    }
    catch (Exception ex) {}
    try
    {
      this.images[1] = Image.createImage(pressedImage);
    }
    catch (Exception ex) {}
    if ((this.images[1] == null) && (this.images[0] != null)) {
      this.images[1] = this.images[0];
    }
    if (this.images[0] != null)
    {
      this.width = this.images[0].getWidth();
      this.height = this.images[0].getHeight();
    }
    else if (this.images[1] != null)
    {
      this.width = this.images[1].getWidth();
      this.height = this.images[1].getHeight();
    }
    this.type = 1;
    buttonCount = (byte)(buttonCount + 1);
    this.label = ("button" + buttonCount);
  }
  
  public final boolean handlePress(int pointerX, int pointerY)
  {
    boolean hit = false;
    // Only a released button accepts a press, so a second press while held returns false and
    // leaves pressY as it was.
    if (this.state == 0)
    {
      // With type 2 the hit is tested per pixel: a 2x2 sprite at the pointer is checked against
      // the opaque pixels of the button image placed at posX, posY.
      if ((this.type == 2) && (this.images != null))
      {
        if (this.hitSprite == null) {
          this.hitSprite = new Sprite(Image.createImage(2, 2));
        }
        this.hitSprite.setPosition(pointerX, pointerY);
        if (this.images[0] != null) {
          hit = this.hitSprite.collidesWith(this.images[0], this.posX, this.posY, true);
        } else {
          hit = this.hitSprite.collidesWith(this.images[1], this.posX, this.posY, true);
        }
      }
      else
      {
        // The strict comparisons exclude the edges: with posX 10 and width 20, only x from 11 to
        // 29 hits.
        hit = (pointerX > this.posX) && (pointerX < this.posX + this.width) && (pointerY > this.posY) && (pointerY < this.posY + this.height);
      }
      if (hit)
      {
        this.state = 1;
        this.pressY = pointerY;
      }
    }
    return hit;
  }
  
  public final boolean handleRelease(int pointerX, int pointerY)
  {
    // The release point is re-tested through handlePress after state is forced back to 0. If state
    // returns to 1, the finger lifted inside the button, which counts as a tap. Either way the
    // button ends released.
    if (this.state == 1)
    {
      this.state = 0;
      handlePress(pointerX, pointerY);
      if (this.state == 1)
      {
        this.state = 0;
        return true;
      }
      return false;
    }
    return false;
  }
  
  public final void paint(Graphics g)
  {
    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so posX, posY is the top-left corner of the
    // image.
    if (this.images != null)
    {
      if (this.images[this.state] != null) {
        g.drawImage(this.images[this.state], this.posX, this.posY, 20);
      }
    }
    else
    {
      if (this.colors[this.state] != -1)
      {
        g.setColor(this.colors[this.state]);
        g.fillRect(this.posX, this.posY, this.width, this.height);
      }
      // The label is always drawn in black (0), after any fill so that it sits on top.
      g.setColor(0);
      g.drawString(this.label, this.labelX, this.labelY, 20);
    }
  }
}
