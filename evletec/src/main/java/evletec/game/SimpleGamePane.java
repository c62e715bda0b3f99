/*
 * Hosts the slideshow game in its own frame, either standalone or for an applet. Every constructor
 * goes through initPane, which creates the media manager and the game component, shows this panel
 * in a new frame and registers the game with GameThread for timed callbacks. load reads a game's
 * main XML into Properties and passes it to the game. dispose closes the frame and unregisters the
 * game.
 */
package evletec.game;

import evletec.basic.GameThread;
import evletec.simple.SimpleMediaManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JApplet;

// ------------------------------------------------------------------ SimpleGamePane
public class SimpleGamePane extends javax.swing.JPanel {

  /**
   * Static and read by the SimpleSlideshowGame constructor to attach its key listener, so it must
   * be assigned before that game is built. Each new pane replaces it.
   */
  static javax.swing.JFrame jframe;
  JApplet applet;
  boolean online;
  SimpleMediaManager mediaManager;
  SimpleSlideshowGame slideshowGame;

  public static void main(String[] args) {
    // A null applet means offline and not modal, so closing the frame exits the JVM.
    new SimpleGamePane(null);
  }

  public SimpleGamePane() {
    super(new BorderLayout(), true);
    initPane(null, false);
  }

  public SimpleGamePane(boolean modal) {
    super(new BorderLayout(), true);
    initPane(null, modal);
  }

  public SimpleGamePane(JApplet applet) {
    super(new BorderLayout(), true);
    initPane(applet, false);
  }

  public void initPane(JApplet applet, boolean modal) {

    this.applet = applet;
    this.online = applet != null;

    // Must come before SimpleSlideshowGame is built, because its constructor uses this frame.
    jframe = new javax.swing.JFrame("simple slideshow game");

    setPreferredSize(new Dimension(800, 480));

    // create objects
    mediaManager = new SimpleMediaManager();

    // ui components
    slideshowGame = new SimpleSlideshowGame(online, mediaManager);
    add(slideshowGame, BorderLayout.CENTER);

    // Only a standalone, non-modal window ends the JVM on close; otherwise the frame is just
    // disposed and its host keeps running.
    if (!online && !modal) {
      jframe.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    } else {
      jframe.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    }

    jframe.add(this);
    jframe.pack();
    jframe.setVisible(true);

    // The game repaints every 15 ms: offline from now on, online once OpenerThread has waited
    // 500 ms and registered it.
    if (online) {
      new OpenerThread(slideshowGame);
    } else {
      GameThread.addGameThreadListener(slideshowGame, slideshowGame.getFrequenceTime());
    }
  }

  public boolean load(String title) {
    try {
      // Relative to the working directory: the title "demo" gives games/demo/demo.xml.
      String filepath = "games/" + title + "/" + title + ".xml";
      Properties p = new Properties();
      p.loadFromXML(new FileInputStream(filepath));
      slideshowGame.load(p);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public void dispose() {
    jframe.dispose();
    GameThread.removeGameThreadListener(slideshowGame);
  }

  // ------------------------------------------------------------------ OpenerThread
  class OpenerThread extends Thread {

    SimpleSlideshowGame slideshowGame;

    public OpenerThread(SimpleSlideshowGame slideshowGame) {
      this.slideshowGame = slideshowGame;
      // The thread starts itself as soon as it is constructed.
      start();
    }

    @Override
    public void run() {
      try {
        sleep(500);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      GameThread.addGameThreadListener(slideshowGame, slideshowGame.getFrequenceTime());

      Thread.yield();
    }
  }
}
