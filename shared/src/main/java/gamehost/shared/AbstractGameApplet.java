/*
 * An applet base that records whether init has run, and destroy clears that flag through stop.
 * Subclasses handle external start, quit and parameters, and the default paint fills a 600 by 300
 * blue area.
 */
package gamehost.shared;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Properties;

import javax.swing.JApplet;

public abstract class AbstractGameApplet extends JApplet {

  public boolean initialized = false;

  public AbstractGameApplet() {
  }

  public void init() {
    initialized = true;
  }

  public void stop() {
    if (initialized) {
      initialized = false;
    }
  }

  public void destroy() {
    stop();
  }

  public abstract void quitExternalApplet(String parameters);

  public abstract void startExternalApplet(String parameters);

  public abstract void setExternalParameters(Properties p);

  public void paint(Graphics g) {
    g.setColor(Color.blue);
    g.fillRect(0, 0, 600, 300);
  }
}
