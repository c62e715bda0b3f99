package evletec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows in the tests as a user would: finds windows, menu items and
 * buttons, clicks, and answers the modal dialogs that block the caller.
 */
public class SwingDriver {

  public static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      pause(20);
    }
  }

  public static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ex) {
      throw new RuntimeException(ex);
    }
  }

  static String title(Window w) {
    return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
  }

  public static Window findWindow(String title) {
    Window[] windows = Window.getWindows();
    for (int i = windows.length - 1; i >= 0; i--) {
      if (windows[i].isShowing() && title.equals(title(windows[i]))) {
        return windows[i];
      }
    }
    return null;
  }

  public static Window window(String title) {
    waitFor("window " + title, () -> findWindow(title) != null);
    return findWindow(title);
  }

  public static void onEdt(Runnable runnable) {
    try {
      SwingUtilities.invokeAndWait(runnable);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public static void disposeAll() {
    onEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }

  /** The first component of the type below root, depth first. */
  public static <T> T find(Container root, Class<T> type) {
    return find(root, type, t -> true);
  }

  /** The first component of the type below root that passes the test, depth first. */
  public static <T> T find(Container root, Class<T> type, Predicate<T> test) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c) && test.test(type.cast(c))) {
        return type.cast(c);
      }
      if (c instanceof Container) {
        T t = find((Container) c, type, test);
        if (t != null) {
          return t;
        }
      }
    }
    return null;
  }

  /** The button with this text below root. */
  public static AbstractButton button(Container root, String text) {
    return find(root, AbstractButton.class, b -> text.equals(b.getText()));
  }

  /** What went wrong while a dialog was answered, thrown by the next click. */
  static volatile Throwable failure;

  public static void click(AbstractButton button) {
    onEdt(button::doClick);
    if (failure != null) {
      Throwable t = failure;
      failure = null;
      throw new AssertionError("while answering a dialog", t);
    }
  }

  public static JMenuItem menuItem(JMenuBar bar, String menu, String item) {
    for (int i = 0; i < bar.getMenuCount(); i++) {
      JMenu m = bar.getMenu(i);
      if (m != null && menu.equals(m.getText())) {
        for (Component c : m.getMenuComponents()) {
          if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
            return (JMenuItem) c;
          }
        }
      }
    }
    throw new AssertionError("no menu item " + menu + " > " + item);
  }

  public static void menu(JMenuBar bar, String menu, String item) {
    click(menuItem(bar, menu, item));
  }

  /**
   * Answers, from another thread, the dialog with this title that the caller is about to open:
   * fills it, then presses the button (if any).
   */
  public static Thread answer(String title, Consumer<Window> fill, String button) {
    Thread t = new Thread(() -> {
      Window w = window(title);
      onEdt(() -> {
        try {
          if (fill != null) {
            fill.accept(w);
          }
        } catch (Throwable ex) {
          failure = ex;
        }
        if (button != null) {
          button((Container) w, button).doClick();
        }
      });
    });
    t.setDaemon(true);
    t.start();
    return t;
  }

  /**
   * A mouse event of the left (button 1) or right (button 3) button. Right-button events come as
   * Java 17 delivers them: a press or drag holds BUTTON3_DOWN_MASK, not META_DOWN_MASK; a release
   * META_DOWN_MASK.
   */
  public static void mouse(Component c, int id, int x, int y, int button) {
    int modifiers = button != 3 ? MouseEvent.BUTTON1_DOWN_MASK
        : id == MouseEvent.MOUSE_RELEASED ? MouseEvent.META_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
    int changed = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : button;
    onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1,
        false, changed)));
  }

  /** Press and release at one point. */
  public static void clickAt(Component c, int x, int y, int button) {
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y, button);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, button);
  }
}
