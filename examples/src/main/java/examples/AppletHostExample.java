package examples;

import evletec.game.SimpleGameApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Does an applet host's part for SimpleGameApplet, since Java 17 has no applet host: the applet
 * gets a stub whose "title" parameter is the first argument and whose code base is the working
 * directory, then init() and start(); closing the host window calls stop() and destroy().
 *
 * Run: java examples.AppletHostExample <title>, which plays games/<title>.
 */
public class AppletHostExample implements AppletStub {

  private final String title;

  public AppletHostExample(String title) {
    this.title = title;
  }

  public static void main(String[] args) {
    start(args[0]);
  }

  public static JFrame start(String title) {
    final SimpleGameApplet applet = new SimpleGameApplet();
    applet.setStub(new AppletHostExample(title));
    applet.init();
    applet.start();

    JFrame frame = new JFrame("applet host: " + title);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent we) {
        applet.stop();
        applet.destroy();
      }
    });
    frame.add(applet);
    frame.setSize(600, 300);
    frame.setVisible(true);
    return frame;
  }

  public String getParameter(String name) {
    return name.equals("title") ? title : null;
  }

  public URL getCodeBase() {
    try {
      return new File(".").toURI().toURL();
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  public URL getDocumentBase() {
    return getCodeBase();
  }

  public boolean isActive() {
    return true;
  }

  public AppletContext getAppletContext() {
    return null;
  }

  public void appletResize(int width, int height) {
  }
}
