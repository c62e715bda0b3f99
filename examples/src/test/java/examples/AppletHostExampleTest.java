/*
 * Writes a one-slide game to games/tiny and starts AppletHostExample on it. A counting
 * RepaintManager then checks that the game component asks for repaints steadily while the host
 * window is open, and stops once it closes. The helper window polls for a showing JFrame with an
 * exact title, and find walks a container tree depth first. The checks rest on timing: one second
 * to settle, then two 300 ms windows.
 */
package examples;

import static org.junit.Assert.*;

import evletec.game.SimpleSlideshowGame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AppletHostExampleTest {

  static Window window(String title) throws Exception {
    // 500 tries of 10 ms give a window about five seconds to appear. Only showing JFrames count.
    for (int i = 0; i < 500; i++) {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof JFrame && title.equals(((JFrame) w).getTitle())) {
          return w;
        }
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no window " + title);
  }

  static Component find(Container root, Class<?> type) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) {
        return c;
      }
      // A subtree that holds a match returns it at once, and one that holds none lets the loop go
      // on to the next sibling. When nothing matches, find gives null.
      if (c instanceof Container && find((Container) c, type) != null) {
        return find((Container) c, type);
      }
    }
    return null;
  }

  /** games/tiny: one slide, as the editor's build writes it. */
  static void tinyGame() throws Exception {
    // The show file names slide s1, and the slide file keys its ID, title and empty background
    // reference with the suffix _s1. Empty counter and media files complete what the game reads.
    new File("games/tiny").mkdirs();
    Properties show = new Properties();
    show.setProperty("title", "tiny");
    show.setProperty("slideID_0", "s1");
    show.storeToXML(new FileOutputStream("games/tiny/tiny.xml"), "", "UTF-8");
    Properties slide = new Properties();
    slide.setProperty("slideID_s1", "s1");
    slide.setProperty("slideTitle_s1", "only");
    slide.setProperty("backgroundimage_ref_s1", "");
    slide.storeToXML(new FileOutputStream("games/tiny/slide_s1.xml"), "", "UTF-8");
    new Properties().storeToXML(new FileOutputStream("games/tiny/counter.xml"), "", "UTF-8");
    new Properties().storeToXML(new FileOutputStream("games/tiny/media.xml"), "", "UTF-8");
  }

  @Test
  public void hostStartsTheAppletWhoseGameRepaintsUntilClosed() throws Exception {
    tinyGame();
    AtomicInteger repaints = new AtomicInteger();
    // Installed on the event thread before the applet starts, so every repaint request passes
    // through it. Only the game component is counted, and super keeps painting as usual.
    SwingUtilities.invokeAndWait(() -> RepaintManager.setCurrentManager(new RepaintManager() {
      @Override
      public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        if (c instanceof SimpleSlideshowGame) {
          repaints.incrementAndGet();
        }
        super.addDirtyRegion(c, x, y, w, h);
      }
    }));
    SwingUtilities.invokeAndWait(() -> AppletHostExample.start("tiny"));
    Window game = window("simple slideshow game");
    Window host = window("applet host: tiny");
    assertNotNull(find(game, SimpleSlideshowGame.class));

    // the game clock repaints the game, so a click shows on screen
    Thread.sleep(1000);
    int before = repaints.get();
    Thread.sleep(300);
    // More than 5 requests in 300 ms means at least 6, so one every 50 ms or less on average.
    assertTrue(repaints.get() > before + 5);

    // WINDOW_CLOSING makes the host frame run DISPOSE_ON_CLOSE, and its windowClosed listener
    // stops and destroys the applet. After that the game window should be gone and the count
    // frozen.
    SwingUtilities.invokeAndWait(() -> host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING)));
    Thread.sleep(300);
    assertFalse(game.isShowing());
    int closed = repaints.get();
    Thread.sleep(300);
    assertEquals(closed, repaints.get());
  }
}
