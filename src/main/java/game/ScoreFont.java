/*
 * Draws strings of digits and colons from bitmap strip fonts, where each glyph sits in a
 * fixed-size cell of one wide image, in charSet order. A glyph is shown by clipping to one cell at
 * the pen position and drawing the whole strip shifted left so that glyph lands inside the clip.
 * The pen then advances by that glyph's own width plus one pixel. drawText draws left-aligned at y
 * 13 from timeFontSheets[0], and drawTargetText draws centered at y 133 from targetFontSheets[0].
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreFont
{
  /**
   * Glyph order in the strips: a character's index here is both its cell number and its column in
   * the width tables.
   */
  private String charSet = "0123456789:";
  
  private String targetCharSet = "0123456789:";
  
  private Image[] fontSheets;
  
  private Image[] timeFontSheets;
  
  private Image[] fontSheetsAlt;
  
  private Image[] targetFontSheets;
  
  /**
   * Advance width per glyph; the draw methods read only row 0.
   */
  private byte[][] charWidths = { { 17, 11, 13, 15, 15, 14, 17, 15, 16, 17, 7 }, { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 }, { 9, 7, 9, 9, 9, 9, 9, 9, 9, 9, 7 } };
  
  private byte[][] targetCharWidths = { { 18, 14, 20, 19, 20, 19, 20, 19, 19, 19, 10 }, { 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27 }, { 18, 14, 20, 19, 20, 19, 20, 19, 19, 19, 10 } };
  
  /**
   * Cell width and height of the time strip, 17 by 15 pixels.
   */
  private byte[] charSize = { 17, 15 };
  
  private byte[] targetCharSize = { 20, 27 };
  
  public ScoreFont()
  {
    // Loading stops at the first failure, leaving the later sheets null, and the error is not
    // reported.
    try
    {
      this.fontSheets = new Image[2];
      this.fontSheetsAlt = new Image[2];
      this.fontSheets[0] = Image.createImage("/res/drawstring/FONTS.png");
      this.fontSheetsAlt[0] = Image.createImage("/res/drawstring/FONTS1.png");
      this.timeFontSheets = new Image[2];
      this.timeFontSheets[0] = Image.createImage("/res/drawstring/timefonts.png");
      this.timeFontSheets[1] = Image.createImage("/res/drawstring/number0.png");
      this.targetFontSheets = new Image[2];
      this.targetFontSheets[0] = Image.createImage("/res/drawstring/targetfont.png");
      this.targetFontSheets[1] = Image.createImage("/res/drawstring/number0.png");
    }
    catch (Exception ex) {}
  }
  
  public final void drawText(String text, Graphics g, int x)
  {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    int xOffset = 0;
    for (byte i = 0; i < text.length(); i = (byte)(i + 1))
    {
      int index;
      // Characters outside charSet are skipped and do not move the pen. For '1' (index 1), the
      // strip is drawn at x - 17 and the pen moves 11 + 1 = 12.
      if ((index = this.charSet.indexOf(text.charAt(i))) >= 0)
      {
        g.clipRect(x, 13, this.charSize[0], this.charSize[1]);
        g.drawImage(this.timeFontSheets[0], x - index * this.charSize[0], 13, 20);
        x += this.charWidths[0][index] + 1;
      }
      // clipRect intersects with the current clip, so the original clip must be restored before
      // each glyph. Otherwise the next cell would be cut to its overlap with the previous one.
      g.setClip(clipX, clipY, clipW, clipH);
    }
    g.setClip(clipX, clipY, clipW, clipH);
  }
  
  public final void drawTargetText(String text, Graphics g, int cx)
  {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    int totalWidth = 0;
    // The first pass sums advances to center the text and indexes without the >= 0 check, so the
    // text must hold only characters of targetCharSet. For "10" the total is (14 + 1) + (18 + 1) =
    // 34, and drawing starts at cx - 17.
    for (byte i = 0; i < text.length(); i = (byte)(i + 1))
    {
      int index = this.targetCharSet.indexOf(text.charAt(i));
      totalWidth += this.targetCharWidths[0][index] + 1;
    }
    int x = cx - (totalWidth >> 1);
    for (byte i = 0; i < text.length(); i = (byte)(i + 1))
    {
      int index;
      if ((index = this.targetCharSet.indexOf(text.charAt(i))) >= 0)
      {
        // Cells are 20 wide and 27 high, so glyph index n starts at x = 20n in the strip.
        g.clipRect(x, 133, this.targetCharSize[0], this.targetCharSize[1]);
        g.drawImage(this.targetFontSheets[0], x - index * this.targetCharSize[0], 133, 20);
        x += this.targetCharWidths[0][index] + 1;
      }
      g.setClip(clipX, clipY, clipW, clipH);
    }
    g.setClip(clipX, clipY, clipW, clipH);
  }
}
