/*
 * A Swing panel that client UIs extend: subclasses supply painting and teardown, while the pane
 * holds the connection, an optional applet and frame, and the game that incoming messages go to.
 * When an applet is set, ClientConnection uses its code base host to choose the server.
 */
package gamehost.shared;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class AbstractClientPane extends JPanel {

  public ClientConnection clientconnection;

  private JApplet applet;
  public JFrame jf;

  public AbstractClientPane(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  public AbstractClientPane(LayoutManager layout, boolean isDoubleBuffered,
          JApplet applet) {
    super(layout, isDoubleBuffered);
    this.applet = applet;
  }

  public void setApplet(JApplet applet) {
    this.applet = applet;
  }

  public boolean hasApplet() {
    return applet != null;
  }

  public JApplet getApplet() {
    return this.applet;
  }

  public StandardGame game;

  public abstract void kill();

  public abstract void paintComponent(Graphics g);

  /**
   * Passes data received from the connection on to the game.
   *
   * @param method
   * @param data
   */
  public void receive(String method, String data) {
    // If game is still null when a message arrives, this call throws NullPointerException.
    game.receive(method, data);
  }
}
