/*
 * Builds the game "quest" in the editor's model and stores a drawing as sky.v for its hall slide.
 * It then uses the test menu to build, run or export the game. In the running SimpleSlideshowGame,
 * the current slide, selection and text panes are read by reflection through field. Clicks on a
 * text aim 10 pixels inside its pane's position. Files go to projects/quest, games/quest and a
 * quest_resources jar in the working directory.
 */
package evletec.game;

import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import dalritec.drawpane.DrawPaneImage;
import dalritec.drawpane.DrawPaneShape;

import evletec.editor.SimpleEditorFrame;
import evletec.editor.SlideshowComponent;
import evletec.simple.SimpleSelection;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlideText;
import evletec.simple.SimpleSlideshow;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/**
 * Building a game in the editor, running it, and playing it.
 */
public class GameTest {

  SlideshowComponent board;
  JMenuBar bar;
  /**
   * openQuest fills these fields so tests can compare IDs and click particular texts.
   */
  SimpleSlide hall, cellar;
  SimpleSelection first, second;
  SimpleSlideText toCellar, toSecond, toNext, stay, back;

  @After
  public void close() {
    disposeAll();
  }

  SimpleSlideText text(SimpleSelection selection, String text, String target) {
    // Each text takes a new ID from the slideshow, gets its words and target, and is appended to
    // the selection.
    SimpleSlideText t = new SimpleSlideText(board.getSlideshow().getNewId());
    t.setText(text);
    t.setTarget(target);
    selection.addText(t);
    return t;
  }

  /**
   * Opens the editor on the game "quest": the slide "hall", with the background drawing sky.v
   * and two selections, and the slide "cellar".
   */
  void openQuest() {
    new SimpleEditorFrame();
    Window frame = window("Simple slideshow Editor");
    board = find(frame, SlideshowComponent.class);
    bar = find(frame, JMenuBar.class);
    SimpleSlideshow slideshow = board.getSlideshow();
    slideshow.setTitle("quest");
    hall = slideshow.getSlides().get(0);
    hall.setTitle("hall");
    // addSlide changes the board, so it runs on the event thread.
    onEdt(() -> board.addSlide(new SimpleSlide(slideshow.getNewId())));
    cellar = slideshow.getSlides().get(1);
    cellar.setTitle("cellar");
    first = new SimpleSelection(slideshow.getNewId());
    second = new SimpleSelection(slideshow.getNewId());
    hall.addSelection(first);
    hall.addSelection(second);
    toCellar = text(first, "down to the cellar", cellar.getID());
    // The literal holds a backslash followed by t, then a newline; in the game these become five
    // spaces and a line break, giving "look     around" and "again".
    toSecond = text(first, "look\\taround\nagain", second.getID());
    // toNext and stay have no target, so a click on them moves to the next selection of the slide.
    toNext = text(first, "wait", null);
    stay = text(second, "wait more", null);
    SimpleSelection down = new SimpleSelection(slideshow.getNewId());
    cellar.addSelection(down);
    back = text(down, "up", hall.getID());

    // a black square, drawn as DrawPane would store it
    DrawPaneShape square = new DrawPaneShape("square", true);
    for (Point p : new Point[] {new Point(100, 100), new Point(200, 100), new Point(200, 200), new Point(100, 200)}) {
      square.addPoint(p);
    }
    square.setClosed(true);
    square.setFillcolor(Color.BLACK);
    square.setFilled(true);
    DrawPaneImage sky = new DrawPaneImage("16:10", square);
    sky.setName("sky");
    // With the name "sky" the drawing is saved as sky.v in projects/quest/media, the reference the
    // hall slide is given.
    sky.save("projects/quest/media");
    hall.setBackgroundimage_ref("sky.v");
    // The file is loaded into the editor's media manager under the key sky.v.
    board.getMediaManager().loadImage("projects/quest/media/sky.v", "sky.v");
  }

  static Object field(Object o, String name) {
    // getDeclaredField finds only fields declared by the object's own class, not inherited ones;
    // any failure is rethrown as a RuntimeException.
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  @SuppressWarnings("unchecked")
  static GameTextPane pane(SimpleSlideshowGame game, SimpleSlideText text) {
    // Returns the pane in the game's currentTexts list whose text has the given ID, or null if
    // that text is not on screen.
    for (GameTextPane pane : (ArrayList<GameTextPane>) field(game, "currentTexts")) {
      if (pane.text.hasID(text.getID())) {
        return pane;
      }
    }
    return null;
  }

  /** A click on the marker of the text's box. */
  static void clickText(SimpleSlideshowGame game, SimpleSlideText text) {
    GameTextPane pane = pane(game, text);
    // An offset of (10, 10) from the pane's position lands on the marker; (30, 10), used later,
    // does not.
    clickAt(game, pane.posX + 10, pane.posY + 10, 1);
  }

  static SimpleSlideshowGame game(String title) {
    return find(window(title), SimpleSlideshowGame.class);
  }

  @Test
  public void buildExportsTheGameAndItsArchive() throws Exception {
    openQuest();
    // A leftover slide_old.xml in games/quest must be gone after the build, which shows the folder
    // is cleared.
    new File("games/quest").mkdirs();
    File old = new File("games/quest/slide_old.xml");
    old.createNewFile();
    List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    // The listener records the first label text of each window that opens, so the saving message
    // is seen even if it closes before the check.
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
      if (e.getID() == WindowEvent.WINDOW_OPENED) {
        JLabel label = find((Window) e.getSource(), JLabel.class);
        shown.add(label == null ? "" : label.getText());
      }
    }, AWTEvent.WINDOW_EVENT_MASK);
    // Old quest_resources jars are deleted so that exactly one can be found after the build.
    for (File jar : new File(".").listFiles((dir, name) -> name.startsWith("quest_resources-"))) {
      jar.delete();
    }

    menu(bar, "test", "build");
    waitFor("the saving message", () -> shown.contains("<html><body>saving now,<br>please wait."));
    assertTrue(new File("projects/quest/quest.xml").isFile());
    assertFalse(old.exists());
    List<String> files = new ArrayList<String>();
    for (String name : new String[] {"quest.xml", "slide_" + hall.getID() + ".xml",
        "slide_" + cellar.getID() + ".xml", "counter.xml", "media.xml", "media/sky.v"}) {
      assertTrue(name, new File("games/quest/" + name).isFile());
      files.add("games/quest/" + name);
    }
    // The jar name varies after the hyphen, so it is found by pattern; its entries must be exactly
    // the six game files under their games/quest paths.
    File[] jars = new File(".").listFiles((dir, name) -> name.matches("quest_resources-.*\\.jar"));
    assertEquals(1, jars.length);
    HashSet<String> entries = new HashSet<String>();
    try (ZipFile zip = new ZipFile(jars[0])) {
      zip.stream().forEach(entry -> entries.add(entry.getName()));
    }
    assertEquals(new HashSet<String>(files), entries);
  }

  @Test
  public void runOpensTheGameAndReplacesAnEarlierOne() {
    openQuest();
    menu(bar, "test", "build & run");
    Window game = window("simple slideshow game");
    assertEquals(JFrame.DISPOSE_ON_CLOSE, ((JFrame) game).getDefaultCloseOperation());
    assertEquals("hall", currentSlide(find(game, SimpleSlideshowGame.class)).getTitle());

    // run opens a new game window and hides the earlier one.
    menu(bar, "test", "run");
    Window again = window("simple slideshow game");
    assertNotSame(game, again);
    assertFalse(game.isShowing());
    // A WINDOW_CLOSING event acts as the close button; with DISPOSE_ON_CLOSE only the game closes
    // and the editor stays open.
    onEdt(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
    assertFalse(again.isShowing());
    assertTrue(window("Simple slideshow Editor").isShowing());
  }

  static SimpleSlide currentSlide(SimpleSlideshowGame game) {
    return (SimpleSlide) field(game, "currentSlide");
  }

  static SimpleSelection currentSelection(SimpleSlideshowGame game) {
    return (SimpleSelection) field(game, "currentSelection");
  }

  @Test
  public void playLoadsWithKeyLShowsTheSlideAndFollowsASlideTarget() {
    openQuest();
    menu(bar, "test", "build");
    // SimpleGamePane is built on the event thread, and its frame is then read from the static
    // jframe.
    onEdt(() -> new SimpleGamePane());
    SimpleSlideshowGame game = find(SimpleGamePane.jframe, SimpleSlideshowGame.class);
    answer(UIManager.getString("FileChooser.openDialogTitleText"), w -> {
      JFileChooser chooser = find(w, JFileChooser.class);
      // The chooser must open in the games folder.
      assertEquals(new File("games").getAbsoluteFile(), chooser.getCurrentDirectory().getAbsoluteFile());
      chooser.setSelectedFile(new File("games/quest").getAbsoluteFile());
      chooser.approveSelection();
    }, null);
    // Releasing L on the frame opens the load dialog that the answer thread fills; onEdt returns
    // only after loading ends.
    onEdt(() -> SimpleGamePane.jframe.dispatchEvent(new KeyEvent(SimpleGamePane.jframe, KeyEvent.KEY_RELEASED,
        System.currentTimeMillis(), 0, KeyEvent.VK_L, 'l')));

    assertEquals("hall", currentSlide(game).getTitle());
    assertEquals(first.getID(), currentSelection(game).getID());
    // An 800 x 480 image acts as the screen, and the filled square must cover the pixel at (150,
    // 150).
    BufferedImage screen = new BufferedImage(800, 480, BufferedImage.TYPE_INT_ARGB);
    onEdt(() -> game.paint(screen.getGraphics()));
    assertEquals(Color.BLACK.getRGB(), screen.getRGB(150, 150));

    GameTextPane pane = pane(game, toCellar);
    // Moving onto the marker sets over, and moving 20 pixels further right clears it.
    mouse(game, MouseEvent.MOUSE_MOVED, pane.posX + 10, pane.posY + 10, 1);
    assertTrue(pane.over);
    mouse(game, MouseEvent.MOUSE_MOVED, pane.posX + 30, pane.posY + 10, 1);
    assertFalse(pane.over);

    // toCellar targets a slide ID, so the game switches to cellar; back then returns to hall.
    clickText(game, toCellar);
    assertEquals("cellar", currentSlide(game).getTitle());
    clickText(game, back);
    assertEquals("hall", currentSlide(game).getTitle());
  }

  @Test
  public void navigationAndTextLines() {
    openQuest();
    SimpleSelection third = new SimpleSelection(board.getSlideshow().getNewId());
    hall.addSelection(third);
    SimpleSlideText end = text(third, "the end", null);
    menu(bar, "test", "build");
    SimpleGamePane gamePane = new SimpleGamePane(true);
    // load("quest") must return true and fill slideshowGame without any file chooser being
    // answered.
    assertTrue(gamePane.load("quest"));
    SimpleSlideshowGame game = gamePane.slideshowGame;
    assertArrayEquals(new String[] {"look     around", "again"}, pane(game, toSecond).formatedText);

    // no target: the next selection; at the last selection it stays
    clickText(game, toNext);
    assertEquals(second.getID(), currentSelection(game).getID());
    clickText(game, stay);
    assertEquals(third.getID(), currentSelection(game).getID());
    clickText(game, end);
    assertEquals(third.getID(), currentSelection(game).getID());
    assertEquals("hall", currentSlide(game).getTitle());

    // a selection of this slide
    game.setCurrentSlide(currentSlide(game));
    assertEquals(first.getID(), currentSelection(game).getID());
    // toSecond targets a selection ID, so the game moves to that selection on the same slide.
    clickText(game, toSecond);
    assertEquals(second.getID(), currentSelection(game).getID());
    // a click beside every marker changes nothing
    clickAt(game, 50, 50, 1);
    assertEquals(second.getID(), currentSelection(game).getID());
  }
}
