/*
 * Word-wraps a string into a 340-pixel column starting at x 20 and draws it line by line with the
 * current font of the Graphics object. Lines break at spaces, at explicit newlines, or inside a
 * word that alone is wider than the column. Drawing stops once the next line would start below the
 * clip rectangle.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
  public static Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  
  private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  
  private static Font tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  
  private static Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  
  static
  {
    smallFont.getHeight();
    tinyFont.getHeight();
    bodyFont.getHeight();
    titleFont.getHeight();
  }
  
  /**
   * y is the top of the first line. align 1 or 3 centers each line in the column; any other value
   * is passed to drawSubstring as its anchor, with x fixed at 20. A null or empty text draws
   * nothing.
   */
  public static void drawWrappedText(String text, Graphics g, int y, int align)
  {
    int clipY = g.getClipY();
    int clipH = g.getClipHeight();
    
    int lineStart = 0;
    int lineEnd = 0;
    
    Font f = g.getFont();
    while ((text != null) && (text.length() > 0) && (lineStart < text.length()))
    {
      // Each pass of the outer loop emits one line starting at lineStart, while lineEnd carries
      // over between passes as the search position.
      int i = lineStart;
      while (lineEnd < text.length())
      {
        // lastWordEnd remembers where the longest candidate that still fit ended, for the fallback
        // when one more word overflows.
        int lastWordEnd = lineEnd;
        if ((lineEnd = text.indexOf(' ', i)) == -1) {
          lineEnd = text.length();
        }
        int lineBreakIndex = text.substring(lineStart, lineEnd).indexOf('\n');
        
        // The candidate excludes the space at lineEnd, so a space inside it means at least one
        // earlier word already fit.
        int spaceIndex = text.substring(lineStart, lineEnd).indexOf(' ');
        // An explicit newline ends the line; if the text before it is too wide, it falls back to
        // the last word that fit, or a single word is split by characters, as below.
        if (lineBreakIndex != -1)
        {
          lineEnd = lineStart + lineBreakIndex;
          if (f.substringWidth(text, lineStart, lineEnd - lineStart) <= 340) {
            break;
          }
        }
        if (f.substringWidth(text, lineStart, lineEnd - lineStart) <= 340)
        {
          // the line still fits, try to add the next word
          i = lineEnd + 1;
          continue;
        }
        if (spaceIndex != -1)
        {
          lineEnd = lastWordEnd;
          break;
        }
        // a single word wider than the line is split by characters
        int charsInLine = 1;
        // Grows the prefix until it reaches 340 pixels, then keeps one character less. If 12
        // characters first reach 340, 11 are drawn. lineStart then moves to lineEnd without
        // skipping a character, because no separator was consumed.
        while (f.substringWidth(text, lineStart, charsInLine) < 340) {
          charsInLine++;
        }
        lineEnd = lineStart + charsInLine - 1;
        if ((align == 3) || (align == 1)) {
          // Centering computes x = 20 + ((340 - width) >> 1), because the minus binds tighter than
          // the shift. A 200-pixel line starts at 20 + 70 = 90. Anchor 20 is TOP | LEFT.
          g.drawSubstring(text, lineStart, lineEnd - lineStart, 20 + (340 - f.substringWidth(text, lineStart, lineEnd - lineStart) >> 1), y, 20);
        } else {
          g.drawSubstring(text, lineStart, lineEnd - lineStart, 20, y, align);
        }
        lineStart = lineEnd;
        y += f.getHeight();
        i = lineStart;
      }
      if ((align == 3) || (align == 1)) {
        g.drawSubstring(text, lineStart, lineEnd - lineStart, 20 + (340 - f.substringWidth(text, lineStart, lineEnd - lineStart) >> 1), y, 20);
      } else {
        g.drawSubstring(text, lineStart, lineEnd - lineStart, 20, y, align);
      }
      // The + 1 skips the space or newline that ended the line. After the last line it passes
      // text.length(), which ends the outer loop.
      lineStart = lineEnd + 1;
      y += f.getHeight();
      // The clip check runs only after word-wrapped lines, not after lines split inside a long
      // word.
      if (y > clipY + clipH) {
        break;
      }
    }
  }
}
