/*
 * Drives the front-end screens, tracked in state: 0 splash, 1 main menu, 2 sound and vibrate
 * options, 3 help, 4 about. showScreen loads each screen's images and then calls startLoading on
 * the canvas. layoutMenu builds and places the menu buttons and returns to state 1. handleKey
 * moves the selection in menuItem or optionIndex and acts on the fire key, through selectItem on
 * the main menu. The sound and vibrate flags persist as two booleans in the FishSettings record
 * store. Starting a game calls clearMenu to drop the menu images and buttons, and layoutMenu
 * recreates them on the next return.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen
{
  Image logoImage;
  
  Image splashImage;
  
  Image gameTitleImage;
  
  Image aboutLogoImage;
  
  /**
   * Set once a game has been started; it adds the continue entry to the layout and widens the
   * up/down wrap range to include item 0.
   */
  boolean hasSave;
  
  Button continueButton;
  
  Button playButton;
  
  Button optionButton;
  
  Button helpButton;
  
  Button aboutButton;
  
  Button exitButton;
  
  Button soundOnButton;
  
  Button soundOffButton;
  
  Button vibrateOnButton;
  
  Button vibrateOffButton;
  
  Button helpPanel;
  
  Button homeButton;
  
  Image helpTextImage;
  
  Image helpPlayerImage;
  
  int screenWidth;
  
  int screenHeight;
  
  FishGameCanvas gameCanvas;
  
  Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  
  int state;
  
  /**
   * Selected main-menu entry used by selectItem: it ranges 0 to 5 when hasSave is set and 1 to 5
   * otherwise.
   */
  int menuItem = 1;
  
  /**
   * Options row: 0 toggles sound, 1 toggles vibrate, and 2 has no fire action.
   */
  byte optionIndex;
  
  int pressedSlot;
  
  boolean slotPressed;
  
  boolean soundEnabled = true;
  
  boolean vibrateEnabled = true;
  
  private RecordStore settingsStore;
  
  /**
   * Reads sound and then vibrate from record 1 if the store has any records. Otherwise both flags
   * default to true and are written as the first record, which saveSettings later overwrites. On
   * an exception the flags keep whatever was set, true by default.
   */
  public MenuScreen(FishGameCanvas parent)
  {
    this.gameCanvas = parent;
    this.screenWidth = parent.canvasWidth;
    this.screenHeight = parent.canvasHeight;
    try
    {
      this.settingsStore = RecordStore.openRecordStore("FishSettings", true);
      if (this.settingsStore.getNumRecords() > 0)
      {
        byte[] data = this.settingsStore.getRecord(1);
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        this.soundEnabled = stream.readBoolean();
        this.vibrateEnabled = stream.readBoolean();
        stream.close();
      }
      else
      {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(60);
        DataOutputStream stream = new DataOutputStream(bytes);
        this.soundEnabled = true;
        this.vibrateEnabled = true;
        stream.writeBoolean(this.soundEnabled);
        stream.writeBoolean(this.vibrateEnabled);
        stream.flush();
        stream.close();
        byte[] data = bytes.toByteArray();
        stream.close();
        this.settingsStore.addRecord(data, 0, data.length);
      }
      this.settingsStore.closeRecordStore();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Writes both settings back to record 1 of "FishSettings", sound then vibrate, the order the
   * constructor reads them.
   */
  void saveSettings()
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(60);
      DataOutputStream stream = new DataOutputStream(bytes);
      stream.writeBoolean(this.soundEnabled);
      stream.writeBoolean(this.vibrateEnabled);
      stream.flush();
      stream.close();
      byte[] data = bytes.toByteArray();
      this.settingsStore = RecordStore.openRecordStore("FishSettings", true);
      // setRecord needs record 1 to exist, and the constructor creates it. If it is missing, the
      // call throws and the change is kept only in memory.
      this.settingsStore.setRecord(1, data, 0, data.length);
      this.settingsStore.closeRecordStore();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public final void loadImages()
  {
    try
    {
      // Both images share one try block, so a missing logo also leaves the splash unloaded.
      this.logoImage = Image.createImage("/res/menu/logo.png");
      this.splashImage = Image.createImage("/res/menu/splash.png");
    }
    catch (Exception ex1)
    {
      ex1.printStackTrace();
    }
    this.state = 0;
  }
  
  void layoutMenu()
  {
    // continueButton doubles as the marker that the buttons exist. clearMenu nulls it, so the next
    // call rebuilds every button.
    if (this.continueButton == null)
    {
      this.continueButton = new Button(0, 0, "/res/menu/continue1.png", "/res/menu/continue0.png");
      this.playButton = new Button(0, 0, "/res/menu/play1.png", "/res/menu/play0.png");
      this.optionButton = new Button(0, 0, "/res/menu/option1.png", "/res/menu/option0.png");
      this.helpButton = new Button(0, 0, "/res/menu/help1.png", "/res/menu/help0.png");
      this.aboutButton = new Button(0, 0, "/res/menu/about1.png", "/res/menu/about0.png");
      this.exitButton = new Button(0, 0, "/res/menu/exit1.png", "/res/menu/exit0.png");
      this.soundOnButton = new Button(0, 0, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
      this.soundOffButton = new Button(0, 0, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
      this.vibrateOnButton = new Button(0, 0, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
      this.vibrateOffButton = new Button(0, 0, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
      this.homeButton = new Button(353, 1, "/res/menu/home1.png", "/res/menu/home0.png");
      // The four toggle buttons are centered at (screenWidth >> 1) minus half their own width.
      // Each on/off pair shares one spot: y 115 for sound and y 155 for vibrate.
      this.soundOnButton.setPosition((this.screenWidth >> 1) - (this.soundOnButton.width / 2), 115);
      this.soundOffButton.setPosition((this.screenWidth >> 1) - (this.soundOffButton.width / 2), 115);
      this.vibrateOnButton.setPosition((this.screenWidth >> 1) - (this.vibrateOnButton.width / 2), 155);
      this.vibrateOffButton.setPosition((this.screenWidth >> 1) - (this.vibrateOffButton.width / 2), 155);
    }
    if (this.hasSave)
    {
      // The shift binds looser than the minus, so x = ((screenWidth - width) >> 1) + 70. With
      // screenWidth 360 and width 100 this gives 130 + 70 = 200. With a save, six buttons stack 31
      // pixels apart from y 55. Without one, the other five use 39 pixels and continueButton keeps
      // its last position.
      this.continueButton.setPosition((this.screenWidth - this.continueButton.width >> 1) + 70, 55);
      this.playButton.setPosition((this.screenWidth - this.playButton.width >> 1) + 70, this.continueButton.posY + 31);
      this.optionButton.setPosition((this.screenWidth - this.optionButton.width >> 1) + 70, this.playButton.posY + 31);
      this.helpButton.setPosition((this.screenWidth - this.helpButton.width >> 1) + 70, this.optionButton.posY + 31);
      this.aboutButton.setPosition((this.screenWidth - this.aboutButton.width >> 1) + 70, this.helpButton.posY + 31);
      this.exitButton.setPosition((this.screenWidth - this.exitButton.width >> 1) + 70, this.aboutButton.posY + 31);
    }
    else
    {
      this.playButton.setPosition((this.screenWidth - this.playButton.width >> 1) + 70, 55);
      this.optionButton.setPosition((this.screenWidth - this.optionButton.width >> 1) + 70, this.playButton.posY + 39);
      this.helpButton.setPosition((this.screenWidth - this.helpButton.width >> 1) + 70, this.optionButton.posY + 39);
      this.aboutButton.setPosition((this.screenWidth - this.aboutButton.width >> 1) + 70, this.helpButton.posY + 39);
      this.exitButton.setPosition((this.screenWidth - this.exitButton.width >> 1) + 70, this.aboutButton.posY + 39);
    }
    // Every layout ends on the main menu, which is how the back key returns there from the other
    // screens.
    this.state = 1;
  }
  
  public final void showScreen(int screen)
  {
    // Each case loads only what its screen needs, and case 2 loads nothing. Every screen then
    // calls startLoading after state has been set.
    switch (screen)
    {
    case 0: 
      loadImages();
      break;
    case 1: 
      // splashImage is non-null here when loadImages ran first, so the menu background, help
      // player and title images load only when no splash is held, or when an end screen left its
      // splash after clearMenu dropped the help player.
      if ((this.splashImage == null) || (this.helpPlayerImage == null)) {
        try
        {
          this.splashImage = Image.createImage("/res/menu/menuBg.png");
          this.helpPlayerImage = Image.createImage("/res/menu/helplayer.png");
          this.gameTitleImage = Image.createImage("/res/menu/gameTitle.png");
        }
        catch (Exception ex1)
        {
          ex1.printStackTrace();
        }
      }
      layoutMenu();
      break;
    case 3: 
      // The help panel is built with the rectangle constructor, sized to the help text width and
      // centered horizontally. Its label and images are cleared, and labelX and labelY start at
      // its top-left corner.
      if (this.helpPanel == null) {
        try
        {
          if (this.helpPanel == null) {
            try
            {
              this.helpTextImage = Image.createImage("/res/menu/helpText.png");
              Image.createImage("/res/menu/upArrow.png");
              Image.createImage("/res/menu/downArrow.png");
              Image.createImage("/res/menu/helpTitle.png");
            }
            catch (Exception localException1) {}
            this.helpPanel = new Button(this.screenWidth - this.helpTextImage.getWidth() >> 1, this.helpTextImage.getWidth());
            this.helpPanel.focused = true;
            this.helpPanel.labelX = this.helpPanel.posX;
            this.helpPanel.labelY = this.helpPanel.posY;
            this.helpPanel.label = null;
            this.helpPanel.images = null;
          }
        }
        catch (Exception localException2) {}
      }
      // Each visit puts labelY back at the panel top, even when the panel already existed.
      this.helpPanel.labelY = this.helpPanel.posY;
      break;
    case 4: 
      try
      {
        if (this.aboutLogoImage == null) {
          this.aboutLogoImage = Image.createImage("/res/menu/aboutLogo.png");
        }
      }
      catch (Exception localException3) {}
    }
    this.state = screen;
    this.gameCanvas.startLoading();
  }
  
  /**
   * Acts on menuItem. 0 clears the menu, calls loadTouchConfirm and sets the canvas to state 5. 1
   * and 7 clear the menu, start a game and then set hasSave. 2 to 4 open their screens, 5 exits
   * the MIDlet, and 6 calls openStoreLink. Any other value does nothing.
   */
  void selectItem()
  {
    switch (this.menuItem)
    {
    case 0: 
      clearMenu();
      this.gameCanvas.loadTouchConfirm();
      this.gameCanvas.state = 5;
      break;
    case 1: 
      clearMenu();
      this.gameCanvas.initGame();
      this.hasSave = true;
      break;
    case 2: 
      showScreen(2);
      break;
    case 3: 
      showScreen(3);
      break;
    case 4: 
      showScreen(4);
      break;
    case 5: 
      this.gameCanvas.midlet.exit();
      break;
    case 6: 
      this.gameCanvas.openStoreLink();
      break;
    case 7: 
      clearMenu();
      this.gameCanvas.initGame();
      this.hasSave = true;
      break;
    }
  }
  
  /**
   * Every key path ends by clearing keyAction on the canvas.
   */
  public final void handleKey(int keyCode)
  {
    if ((keyCode == this.gameCanvas.keySoftLeft) || (keyCode == FishGameCanvas.KEY_STAR))
    {
      this.gameCanvas.keyAction = 0;
    }
    else if ((keyCode == this.gameCanvas.keySoftRight) || (keyCode == FishGameCanvas.KEY_POUND))
    {
      // Back from screens 2 to 4 returns to the main menu through layoutMenu, which sets state 1
      // without reloading images; on the main menu back does nothing.
      switch (this.state)
      {
      case 1: 
        break;
      case 2: 
      case 3: 
      case 4: 
        layoutMenu();
        break;
      }
    }
    else if (keyCode == FishGameCanvas.KEY_UP)
    {
      switch (this.state)
      {
      case 1: 
        // Up wraps. With a save, (menuItem - 1 + 6) % 6 turns 0 into 5. Without one, 1 becomes 0
        // and is moved to 5.
        if (this.hasSave)
        {
          this.menuItem = ((this.menuItem - 1 + 6) % 6);
        }
        else
        {
          this.menuItem -= 1;
          if (this.menuItem == 0) {
            this.menuItem = 5;
          } else if (this.menuItem == 6) {
            this.menuItem = 5;
          }
        }
        break;
      case 2: 
        // Up on the options screen cycles 0 to 2, 2 to 1, and 1 to 0.
        if (this.optionIndex == 0) {
          this.optionIndex = 2;
        } else if (this.optionIndex == 1) {
          this.optionIndex = 0;
        } else if (this.optionIndex == 2) {
          this.optionIndex = 1;
        }
        break;
      case 3: 
        break;
      case 4: 
        break;
      }
      this.gameCanvas.keyAction = 0;
    }
    else if (keyCode == FishGameCanvas.KEY_DOWN)
    {
      switch (this.state)
      {
      case 1: 
        // Down wraps the other way. With a save, 5 goes to (5 + 1) % 6 = 0. Without one, 5 goes to
        // 6 and back to 1, so entry 0 is never reached.
        if (this.hasSave)
        {
          this.menuItem = ((this.menuItem + 1) % 6);
        }
        else
        {
          this.menuItem += 1;
          if (this.menuItem == 6) {
            this.menuItem = 1;
          }
        }
        break;
      case 2: 
        // Down on the options screen cycles 0 to 1, 1 to 2, and 2 to 0.
        if (this.optionIndex == 0) {
          this.optionIndex = 1;
        } else if (this.optionIndex == 1) {
          this.optionIndex = 2;
        } else if (this.optionIndex == 2) {
          this.optionIndex = 0;
        }
        break;
      case 3: 
        break;
      case 4: 
        break;
      }
    }
    else if (keyCode == FishGameCanvas.KEY_FIRE)
    {
      switch (this.state)
      {
      case 1: 
        selectItem();
        break;
      case 2: 
        // Each toggle is written to the record store at once, so the setting survives a restart.
        if (this.optionIndex == 0) {
          this.soundEnabled = (!this.soundEnabled);
          saveSettings();
        } else if (this.optionIndex == 1) {
          this.vibrateEnabled = (!this.vibrateEnabled);
          saveSettings();
        }
        break;
      case 3: 
        break;
      case 4: 
        break;
      }
    }
    this.gameCanvas.keyAction = 0;
  }
  
  /**
   * Releases menu images and buttons before a game starts, while the logo, title, help panel and
   * help text stay loaded. Nulling splashImage and helpPlayerImage makes the next showScreen(1)
   * reload the menu background.
   */
  private void clearMenu()
  {
    this.splashImage = null;
    this.helpPlayerImage = null;
    this.aboutLogoImage = null;
    this.continueButton = null;
    this.playButton = null;
    this.optionButton = null;
    this.helpButton = null;
    this.aboutButton = null;
    this.exitButton = null;
    this.soundOnButton = null;
    this.soundOffButton = null;
    this.vibrateOnButton = null;
    this.vibrateOffButton = null;
    this.homeButton = null;
    System.gc();
    System.out.println("Menu Cleared");
  }
}
