/*
 * Checks Button's hit test and its press-then-release click. A press counts only strictly inside
 * the edges and sets state 1, and a release clicks only on the button holding that press, leaving
 * state 0 in each case.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ButtonTest
{
  @Test
  public void pressHitsStrictlyInsideTheEdges()
  {
    // spans x 20..120 and y 137..502
    Button button = new Button(20, 100);
    assertFalse(button.handlePress(20, 200));
    assertFalse(button.handlePress(120, 200));
    assertFalse(button.handlePress(50, 137));
    assertFalse(button.handlePress(50, 502));
    assertEquals(0, button.state);
    assertTrue(button.handlePress(119, 501));
    assertEquals(1, button.state);
  }
  
  @Test
  public void releaseClicksOnlyOnThePressedButton()
  {
    Button pressed = new Button(0, 100);
    Button other = new Button(200, 100);
    assertTrue(pressed.handlePress(50, 200));
    assertFalse(other.handleRelease(250, 200));
    assertFalse(pressed.handleRelease(250, 200));
    assertEquals(0, pressed.state);
    // The release outside above cleared the press, so a release inside now finds nothing to click.
    assertFalse(pressed.handleRelease(50, 200));
    pressed.handlePress(50, 200);
    assertTrue(pressed.handleRelease(60, 300));
    assertEquals(0, pressed.state);
  }
}
