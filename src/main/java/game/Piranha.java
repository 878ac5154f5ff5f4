/*
 * Holds the position, animation and behaviour flags for one piranha, plus its sprite frames. The
 * two-argument constructor makes a placeholder that loads no images and starts with alive false
 * and speed 0. The three-argument constructor loads 11 body frames, 3 head frames and an eating
 * frame, and starts alive with speed 2. Both constructors get the sprite arrays from the field
 * initializers.
 */
package game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Piranha
{
  int posX;
  
  int posY;
  
  int depth;
  
  int frame;
  
  int eatTimer;
  
  int direction;
  
  int speed;
  
  int headX;
  
  int headY;
  
  int mouthState;
  
  boolean alive;
  
  boolean eating;
  
  boolean active;
  
  boolean chasing;
  
  boolean dying;
  
  boolean visible;
  
  boolean hungry;
  
  /**
   * Body animation frames indexed 0 to 10; only the three-argument constructor fills them.
   */
  Sprite[] bodySprites = new Sprite[11];
  
  /**
   * Head frames indexed 0 to 2, filled only by the three-argument constructor.
   */
  Sprite[] headSprites = new Sprite[3];
  
  Sprite eatSprite;
  
  /**
   * No sprites are created here, so every slot in bodySprites and headSprites stays null and
   * eatSprite is null. speed, mouthState, headX and headY keep the default 0, and dying and hungry
   * stay false.
   */
  public Piranha(int x, int y)
  {
    this.posX = x;
    this.posY = y;
    this.depth = 0;
    this.eatTimer = 0;
    this.direction = 1;
    this.alive = false;
    this.eating = false;
    this.active = true;
    this.frame = 0;
    this.chasing = false;
    this.visible = false;
  }
  
  public Piranha(int x, int y, int layer)
  {
    // The other fields are assigned only after every image has loaded. If any load throws, the
    // empty catch leaves posX, posY and depth at 0 and alive and active false, while the frames
    // loaded so far are kept.
    try
    {
      this.bodySprites[0] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana0.png"));
      this.bodySprites[1] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana1.png"));
      this.bodySprites[2] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana2.png"));
      this.bodySprites[3] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana3.png"));
      this.bodySprites[4] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana4.png"));
      this.bodySprites[5] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana5.png"));
      this.bodySprites[6] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana6.png"));
      this.bodySprites[7] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana7.png"));
      this.bodySprites[8] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana8.png"));
      this.bodySprites[9] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana9.png"));
      this.bodySprites[10] = new Sprite(Image.createImage("/res/game/animation/pirana/pirana10.png"));
      this.headSprites[0] = new Sprite(Image.createImage("/res/game/animation/pirana/pirhead0.png"));
      this.headSprites[1] = new Sprite(Image.createImage("/res/game/animation/pirana/pirhead1.png"));
      this.headSprites[2] = new Sprite(Image.createImage("/res/game/animation/pirana/pirhead2.png"));
      this.eatSprite = new Sprite(Image.createImage("/res/game/animation/piranaeat/pireat1.png"));
      this.posX = x;
      this.posY = y;
      this.depth = layer;
      this.frame = 0;
      this.eatTimer = 0;
      this.direction = 1;
      this.alive = true;
      this.eating = false;
      this.active = true;
      // Only the eat sprite and the first body frame are positioned here; the other frames are not
      // moved.
      this.eatSprite.setPosition(x, y);
      this.bodySprites[0].setPosition(this.posX, this.posY);
      this.chasing = false;
      this.speed = 2;
      this.dying = false;
      this.visible = false;
      this.mouthState = 0;
      this.headX = 0;
      this.headY = 0;
      this.hungry = false;
    }
    catch (Exception ex) {}
  }
}
