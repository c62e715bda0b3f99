/*
 * Runs the slideshow game as an applet. init reads the "title" parameter and builds a
 * SimpleGamePane with this applet, which puts it in online mode with its own frame. It then loads
 * games/<title>/<title>.xml. stop disposes the pane only once, guarded by initialized.
 */
package evletec.game;

import gamehost.shared.AbstractGameApplet;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Properties;

// ------------------------------------------------------------------ SimpleGameApplet
public class SimpleGameApplet extends AbstractGameApplet {

  private SimpleGamePane gamePane;

  @Override
  public void init() {
    String title = getParameter("title");
    gamePane = new SimpleGamePane(this);
    gamePane.load(title);
    // Set even when load returned false, since its result is not checked.
    initialized = true;
  }

  @Override
  public void stop() {
    if (initialized) {
      gamePane.dispose();
      gamePane = null;
      initialized = false;
    }
  }

  @Override
  public void paint(Graphics g) {
    g.setColor(Color.red);
    g.fillRect(0, 0, 600, 300);
    g.setColor(Color.green);
    g.drawString("", 0, 0);
  }

  public void quitExternalApplet(String appletname) {
  }

  public void startExternalApplet(String appletname) {
  }

  public void setExternalParameters(Properties params) {
  }
}
