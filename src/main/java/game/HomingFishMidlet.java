/*
 * Runs as the application entry point. Construction stores the object in the static instance field
 * and reads the saved high score from the record store. startApp builds the game canvas once and
 * makes it the current display, and exit ends the application through notifyDestroyed.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class HomingFishMidlet
  extends MIDlet
{
  Display display;
  
  static HomingFishMidlet instance;
  
  private int highScore;
  
  private static FishGameCanvas canvas;
  
  public HomingFishMidlet()
  {
    instance = this;
    getHighScores();
    System.out.println("highscore" + this.highScore);
  }
  
  /**
   * Opens the SCORE record store, creating it if absent. A new store gets one record holding the
   * int 0. Otherwise records are read from the highest ID down to 1, so highScore ends with the
   * value of record 1. Any failure, such as a deleted record ID, lands in the empty catch and
   * leaves highScore at the last value read, which is 0 by default.
   */
  private void getHighScores()
  {
    try
    {
      RecordStore rs = RecordStore.openRecordStore("SCORE", true);
      if (rs.getNumRecords() == 0)
      {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream(60);
        DataOutputStream dos = new DataOutputStream(byteArray);
        dos.writeInt(0);
        dos.flush();
        dos.close();
        byte[] buffer = byteArray.toByteArray();
        byteArray.close();
        rs.addRecord(buffer, 0, buffer.length);
      }
      else
      {
        for (int i = rs.getNextRecordID() - 1; i > 0; i--)
        {
          byte[] buffer = rs.getRecord(i);
          DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer, 0, buffer.length));
          this.highScore = dis.readInt();
          dis.close();
        }
      }
      rs.closeRecordStore();
    }
    catch (Exception e)
    {

    }
  }
  
  public final void destroyApp(boolean unconditional) {}
  
  public final void startApp()
  {
    // The canvas is static and built only once, so a later startApp after a pause shows the same
    // canvas and its game state again.
    if (canvas == null) {
      canvas = new FishGameCanvas(instance);
    }
    this.display = Display.getDisplay(instance);
    this.display.setCurrent(canvas);
  }
  
  public final void exit()
  {
    notifyDestroyed();
  }
  
  protected final void pauseApp() {}
}
