/*
 * Draws text white on a black 400x240 image and measures where its white pixels land. Wrapped body
 * text must break into several lines inside a column from x 20 to 360, and newlines and over-long
 * words must break within the same column. Anchor 20 is TOP|LEFT and anchor 1 is HCENTER, which
 * must centre a line near x 190. ScoreFont's target text must centre on its advance widths.
 * Game.boot runs first so the fonts come from the emulated device.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** TextRenderer's wrapping and ScoreFont's centring, drawn white on black into an image. */
public class RenderTest
{
  private static int lineHeight;
  
  @BeforeClass
  public static void boot() throws Exception
  {
    Game.boot();
    // Turns a pixel row into a line number in lines below.
    lineHeight = TextRenderer.bodyFont.getHeight();
  }
  
  @Test
  public void wrappedLinesFillTheColumnAndStayInIt()
  {
    String words = "";
    for (int i = 0; i < 30; i++) {
      words += "WORD ";
    }
    int[] pixels = drawText(words.trim(), 20);
    int wordWidth = TextRenderer.bodyFont.stringWidth("WORD ");
    assertTrue(lines(pixels) > 1);
    int left = whiteEdge(pixels, 0, lineHeight, true);
    // The first line starts at the column's left edge of 20, allowing up to 4 px of glyph bearing.
    assertTrue(left >= 20 && left < 25);
    int right = whiteEdge(pixels, 0, lineHeight, false);
    // The first line ends before 360 but less than one word short of it, so each line is filled
    // before wrapping.
    assertTrue(right < 360 && right > 360 - wordWidth);
  }
  
  @Test
  public void newlineBreaksAndLongWordsSplitWithinTheColumn()
  {
    assertEquals(2, lines(drawText("AB\nCD", 20)));
    String longWord = "";
    for (int i = 0; i < 60; i++) {
      longWord += "W";
    }
    int[] pixels = drawText(longWord, 20);
    assertTrue(lines(pixels) > 1);
    assertTrue(whiteEdge(pixels, 0, lineHeight, false) < 360);
    // the same word ended by a newline, after a first line, is split the same way
    assertEquals(lines(pixels) + 2, lines(drawText("AB\n" + longWord + "\nCD", 20)));
  }
  
  @Test
  public void centredLineSitsMidColumn()
  {
    int[] pixels = drawText("WW", 1);
    // The white span's midpoint must lie within 2 px of 190, the middle of the column 20 to 360.
    assertEquals(190, (whiteEdge(pixels, 0, lineHeight, true) + whiteEdge(pixels, 0, lineHeight, false)) / 2, 2);
  }
  
  @Test
  public void targetTextIsCentredOnItsAdvanceWidths()
  {
    Image image = blackImage();
    // "10" is (14+1) + (18+1) = 34 wide: it starts 17 left of the centre
    new ScoreFont().drawTargetText("10", image.getGraphics(), 189);
    int[] pixels = pixels(image);
    // Row 140 crosses both digits: the left edge is 189 - 17 = 172 and the right edge is 206.
    assertEquals(172, whiteEdge(pixels, 140, 141, true));
    assertEquals(206, whiteEdge(pixels, 140, 141, false));
  }
  
  private static int[] drawText(String text, int align)
  {
    Image image = blackImage();
    Graphics g = image.getGraphics();
    g.setColor(0xffffff);
    g.setFont(TextRenderer.bodyFont);
    TextRenderer.drawWrappedText(text, g, 0, align);
    return pixels(image);
  }
  
  private static Image blackImage()
  {
    Image image = Image.createImage(400, 240);
    image.getGraphics().fillRect(0, 0, 400, 240);
    return image;
  }
  
  private static int[] pixels(Image image)
  {
    int[] pixels = new int[400 * 240];
    image.getRGB(pixels, 0, 400, 0, 0, 400, 240);
    return pixels;
  }
  
  private static boolean white(int[] pixels, int x, int y)
  {
    return (pixels[y * 400 + x] & 0xffffff) == 0xffffff;
  }
  
  /** How many font-height lines down the lowest white pixel stands. */
  private static int lines(int[] pixels)
  {
    // Each row holding white overwrites the count, so the lowest such row decides it: row y lies
    // on line y / lineHeight + 1.
    int lines = 0;
    for (int y = 0; y < 240; y++) {
      for (int x = 0; x < 400; x++) {
        if (white(pixels, x, y))
        {
          lines = y / lineHeight + 1;
          break;
        }
      }
    }
    return lines;
  }
  
  /** The leftmost or rightmost white pixel's x in rows top to bottom (exclusive). */
  private static int whiteEdge(int[] pixels, int top, int bottom, boolean left)
  {
    // Stays -1 when the rows hold no white pixel.
    int edge = -1;
    for (int y = top; y < bottom; y++) {
      for (int x = 0; x < 400; x++) {
        if (white(pixels, x, y) && (edge == -1 || (left ? x < edge : x > edge))) {
          edge = x;
        }
      }
    }
    return edge;
  }
}
