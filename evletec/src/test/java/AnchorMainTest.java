/*
 * Tests the application starter by running AnchorMain.main and driving its windows. starter()
 * finds the dialog by title and checks the look and feel and the option pane's icon. One test
 * chooses DrawPane in the combo box and presses next. The other closes the starter, waits for it
 * to reappear, then quits and expects no window to stay open. The @After hook disposes every
 * window, so each test starts with none.
 */
import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;
import org.jvnet.substance.skin.SubstanceCremeLookAndFeel;

/**
 * The starter dialog that opens the applications.
 */
public class AnchorMainTest {

  @After
  public void close() {
    disposeAll();
  }

  static Window starter() {
    Window starter = window("application starter");
    assertTrue(UIManager.getLookAndFeel() instanceof SubstanceCremeLookAndFeel);
    assertTrue(find(starter, JOptionPane.class).getIcon().getIconWidth() > 0);
    return starter;
  }

  @Test
  public void nextOpensTheChosenApplication() {
    AnchorMain.main(new String[0]);
    Window starter = starter();
    JComboBox<?> combo = find(starter, JComboBox.class);
    onEdt(() -> {
      assertEquals(4, combo.getItemCount());
      combo.setSelectedItem("DrawPane");
    });
    click(button(starter, "next >"));
    assertNotNull(window("DrawPane"));
  }

  @Test
  public void closingShowsTheStarterAgainAndQuitOpensNothing() {
    AnchorMain.main(new String[0]);
    Window starter = starter();
    onEdt(() -> starter.dispatchEvent(new WindowEvent(starter, WindowEvent.WINDOW_CLOSING)));
    // Closing the starter brings up a new starter window, so the wait needs one that is neither
    // missing nor the closed one.
    waitFor("the starter again", () -> findWindow("application starter") != starter
        && findWindow("application starter") != null);
    click(button(starter(), "quit"));
    pause(500);
    assertNull(findWindow("application starter"));
    assertTrue(Arrays.stream(Frame.getFrames()).noneMatch(Frame::isShowing));
  }
}
