/*
 * Shows a slideshow game and handles its input. load reads the slideshow, then each slide's own
 * XML, counter.xml and the media, and finally shows the first slide. The current slide supplies
 * the current selection, whose texts become the GameTextPane list that paintComponent draws over a
 * tiled background and the slide image. A mouse press marks the panes under the pointer. The
 * release picks the target of the pane let go inside and switches to the slide or selection with
 * that ID, or moves to the next selection when the target is null. GameThread calls timeElapsed
 * every 15 ms to repaint, and releasing L loads another game from a chosen folder.
 */
package evletec.game;

import evletec.basic.GameThreadListener;
import evletec.simple.SimpleMediaManager;
import evletec.simple.SimpleSelection;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlideText;
import evletec.simple.SimpleSlideshow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

// ----------------------------------------------------------- SimpleSlideshowGame
public class SimpleSlideshowGame extends JComponent implements GameThreadListener {

  SimpleSlideshow slideshow = new SimpleSlideshow();
  private SimpleSlide currentSlide;
  private SimpleSelection currentSelection;
  /**
   * Stays null until the first setCurrentSlide; painting and the mouse handlers use it only once
   * currentSlide is set, and the two are assigned together.
   */
  private ArrayList<GameTextPane> currentTexts;
  SimpleMediaManager mediaManager;
  private boolean online;
  TexturePaint texture;

  public SimpleSlideshowGame(boolean online, SimpleMediaManager mediaManager) {
    this.online = online;
    this.mediaManager = mediaManager;
    texture = drawBackground();

    Adapter4Mouse a4m = new Adapter4Mouse();
    addMouseListener(a4m);
    addMouseMotionListener(a4m);

    Adapter4Key a4k = new Adapter4Key();
    // Relies on SimpleGamePane.jframe already being assigned.
    SimpleGamePane.jframe.addKeyListener(a4k);
  }

  @Override
  public void paintComponent(Graphics graphics) {
    Graphics2D g = (Graphics2D) graphics;

    // enable anti-aliased rendering
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    g.setPaint(texture);
    // Fills a fixed 800x480 area, matching the pane's preferred size.
    g.fillRect(0, 0, 800, 480);

    if (currentSlide != null) {
      if (mediaManager.hasImage(currentSlide.getBackgroundimage_ref())) {
        // The image is drawn at its own size from the top-left corner.
        g.drawImage(mediaManager.getImage(currentSlide.getBackgroundimage_ref()), 0, 0, null);
      }

      for (GameTextPane gtp : currentTexts) {
        gtp.paint(g);
      }
    }
  }

  TexturePaint drawBackground() {
    // A 12x12 tile with a line down its left column and another along its bottom row; tiling it
    // gives a grid of 12 px cells.
    BufferedImage bi = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = bi.createGraphics();

    g.setColor(new Color(0xf8fdff, false));
    g.fillRect(0, 0, 12, 12);
    g.setColor(new Color(0x998899AA, true));
    g.drawLine(0, 0, 0, 12);
    g.drawLine(0, 11, 12, 11);

    return new TexturePaint(bi, new Rectangle(0, 0, 12, 12));
  }

  /**
   * Always resets the text list. With no selections the list stays empty and currentSelection
   * keeps its earlier value.
   */
  public void setCurrentSlide(SimpleSlide currentSlide) {
    this.currentSlide = currentSlide;
    // clear
    currentTexts = new ArrayList<GameTextPane>();

    // default take first selection
    if (currentSlide.getSelections().size() > 0) {
      setCurrentSelection(currentSlide.getSelections().get(0));
    }
  }

  public void setCurrentSelection(SimpleSelection currentSelection) {
    this.currentSelection = currentSelection;
    // test for current selection texts
    if (currentTexts != null) {
      currentTexts.clear();
    }
    currentTexts = new ArrayList<GameTextPane>();
    ArrayList<SimpleSlideText> texts = currentSelection.getTexts();
    int size = texts.size() - 1;
    int h = 0;
    if (size >= 0) {
      // Texts are walked from last to first, so they stack upward from the bottom and currentTexts
      // holds them in reverse order.
      for (int i = size; i >= 0; i--) {
        String[] s = getFormatedText(texts.get(i).getText());
        h += s.length;
        // h counts the lines placed so far, including this text. Example with two texts: the last
        // (one line) gets h=1, y=470-20-0=450; the first (two lines) gets h=3, y=470-60-2=408,
        // ends at 448 and leaves a 2 px gap.
        currentTexts.add(new GameTextPane(texts.get(i), 100, 470 - 20 * h - 2 * (size - i), s));
      }
    }
  }

  public void load(Properties p) throws Exception {
    try {
      slideshow.load(p);
      ArrayList<SimpleSlide> slides = slideshow.getSlides();
      for (SimpleSlide slide : slides) {
        // Each slide file loads into its own Properties, so no keys of the main file or of earlier
        // slides are left in it.
        Properties _p = new Properties();
        // Example: slide ID 3 of title "demo" is read from ./games/demo/slide_3.xml.
        _p.loadFromXML(new FileInputStream("./games/" + slideshow.getTitle() + "/slide_" + slide.getID() + ".xml"));
        slide.load(_p);
      }
      Properties counter = new Properties();
      counter.loadFromXML(new FileInputStream("./games/" + slideshow.getTitle() + "/counter.xml"));
      mediaManager.load("./games", slideshow.getTitle());
      // An empty slide list throws here, and the failure is passed on below.
      setCurrentSlide(slideshow.getSlides().get(0));
      System.out.println("SimpleSlideshowGame.load -> slideshow id " + slideshow.getTitle());
    } catch (Exception ex) {
      ex.printStackTrace();
      // Rethrown after printing so callers see the failure; SimpleGamePane.load turns it into
      // false.
      throw ex;
    }
  }

  public String[] getFormatedText(String text) {
    // The literal "\\t" replaces the two characters backslash and t, not a tab character, with
    // five spaces. The regex "\\n" splits on real newline characters.
    text = text.replace("\\t", "     ");
    return text.split("\\n");
  }

  public void timeElapsed(long t) {
    repaint();
  }

  public int getFrequenceTime() {
    return 15; // 15ms -> 66.(6) Hz
  }

  public boolean isRunning() {
    return true;
  }

  // ------------------------------------------------------------------ Adapter4Mouse
  class Adapter4Mouse extends MouseAdapter {

    /**
     * Pairs each press with one release, so a release acts only after a press on this component.
     */
    boolean pressed = false;

    @Override
    public void mousePressed(MouseEvent me) {
      if (!pressed) {
        pressed = true;
        if (currentSlide != null) {
          for (GameTextPane gtp : currentTexts) {
            gtp.isHit(me.getX(), me.getY());
          }
        }
      }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
      if (pressed) {
        int x = me.getX();
        int y = me.getY();

        if (currentSlide != null) {

          // Starts as "" and becomes the target of the last pane in the list whose square contains
          // the release point; it can be null if that pane's target is null.
          String targetID = "";
          for (GameTextPane gtp : currentTexts) {
            if (gtp.releaseHit(x, y)) {
              targetID = gtp.getTarget(); // refer to slide or selection
            }
          }
          System.out.println("SimpleSlideshowGame.a4m.mouseReleased -> " + targetID);

          // check slide change
          for (SimpleSlide slide : slideshow.getSlides()) {
            if (slide.hasID(targetID)) {
              setCurrentSlide(slide);
            }
          }

          // check selection change
          ArrayList<SimpleSelection> selections = currentSlide.getSelections();
          for (SimpleSelection selection : selections) {
            if (selection.hasID(targetID)) {
              setCurrentSelection(selection);
            }
          }

          // Reached only when the released pane's target is null. The current selection is matched
          // by ID against the list, and the one after it becomes current.
          if (targetID == null) {
            SimpleSelection selection = null;
            for (int i = 0; i < selections.size(); i++) {
              selection = selections.get(i);
              // Example: with selections A, B, C and B current, i=1 matches and C becomes current;
              // with C current nothing changes, because the last entry has no successor.
              if (currentSelection.hasID(selection.getID()) && (i < selections.size() - 1)) {
                setCurrentSelection(selections.get(i + 1));
                break;
              }
            }
          }
        }
        // Reset whether or not a slide is shown, so the next press is handled.
        pressed = false;
      }
    }

    @Override
    public void mouseMoved(MouseEvent me) {
      if (currentSlide == null) {
        return;
      }
      for (GameTextPane gtp : currentTexts) {
        // Only updates the hover flags; the next timed repaint shows the change.
        gtp.isOver(me.getX(), me.getY());
      }
    }
  }

  // ------------------------------------------------------------------ Adapter4Key
  class Adapter4Key extends KeyAdapter {

    @Override
    public void keyReleased(KeyEvent ke) {
      if (ke.getKeyCode() == KeyEvent.VK_L) {

        JFileChooser chooser = new JFileChooser("./games");
        // Only folders can be chosen, starting from ./games.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(SimpleGamePane.jframe);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          System.out.println("You chose to open this file: "
                  + chooser.getSelectedFile().getName());

          if (!chooser.getSelectedFile().isDirectory()) {
            return;
          }

          // The folder name is repeated as the file name, so the folder games/demo gives
          // games/demo/demo.xml; backslashes are turned into slashes.
          String filepath = chooser.getSelectedFile().getPath() + "/" + chooser.getSelectedFile().getName() + ".xml";
          filepath = filepath.replace("\\", "/");
          System.out.println("SimpleSlideshowGame.keyReleased -> l / L -> " + filepath);
          try {
            Properties p = new Properties();
            p.loadFromXML(new FileInputStream(filepath));
            // Loads into the same slideshow object. The slide files are then looked up under
            // ./games by slideshow.getTitle(), not by the chosen folder's path.
            load(p);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        System.out.println("Adapter4Key.keyReleased -> " + ke.getKeyCode());
      }
    }
  }
}
