/*
 * Opens a fresh editor frame before each test and drives it through its menus, mouse events and
 * dialogs, then disposes every window afterwards. Each test checks the slideshow model behind the
 * board as well as the tiles, borders and painted pixels. A dialog answer is queued with answer
 * before the menu click that opens the modal dialog, because that click returns only once the
 * dialog has closed. Save and load write to the projects folder, relative to the working
 * directory.
 */
package evletec.editor;

import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import evletec.simple.SimpleSelection;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlideText;
import evletec.simple.SimpleSlideshow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor's jobs, done through the editor window as SimpleEditorFrame builds it.
 */
public class EditorTest {

	SlideshowComponent board;
	JMenuBar bar;

	/**
	 * window waits until the frame shows, or fails after 15 s, before the board and menu bar are
	 * looked up in it.
	 */
	@Before
	public void open() {
		new SimpleEditorFrame();
		Window frame = window("Simple slideshow Editor");
		board = find(frame, SlideshowComponent.class);
		bar = find(frame, JMenuBar.class);
	}

	@After
	public void close() {
		disposeAll();
	}

	/** The slide tiles, the newest first. */
	ArrayList<SlideComponent> tiles() {
		// The cast holds only while the palette layer contains nothing but slide tiles.
		ArrayList<SlideComponent> tiles = new ArrayList<SlideComponent>();
		for (Component c : board.getComponentsInLayer(JLayeredPane.PALETTE_LAYER)) {
			tiles.add((SlideComponent) c);
		}
		return tiles;
	}

	JPopupMenu popup() {
		// Element 0 of the selected path is the open popup; with no menu showing the path is empty
		// and this throws, so it is called only straight after a popup has opened.
		return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	SimpleSlideshow slideshow() {
		return board.getSlideshow();
	}

	void setTitle(String title) {
		// The answer thread is started first because the menu click runs on the event thread and
		// returns only after that thread has closed the title dialog.
		answer("choose the title", w -> find(w, JTextField.class).setText(title), "yes");
		menu(bar, "slideshow", "title");
	}

	@Test
	public void slidesAddSelectDragRemoveAndNew() {
		// A new editor starts with one slide, so tiles().get(0) is that slide's tile.
		SlideComponent first = tiles().get(0);
		menu(bar, "slideshow", "add slide");
		SlideComponent second = tiles().get(0);
		assertEquals(2, slideshow().getSlides().size());
		// The added tile is offset 20 pixels right and down from the first; for example, a first
		// tile at (10, 10) puts the second at (30, 30).
		assertEquals(first.getPosX() + 20, second.getPosX());
		assertEquals(first.getPosY() + 20, second.getPosY());
		String id = second.getSlide().getID();
		// The properties that the counter saves must hold the new slide's ID among their values.
		assertTrue(slideshow().getCounter().save(new Properties()).containsValue(id));

		// a click selects the tile; a drag moves it and the board grows to fit
		clickAt(first, 5, 5, 1);
		assertSame(first, board.getCurrentslide());
		// The selected tile's LineBorder colour is compared as an opaque ARGB value.
		assertEquals(0xff9999ff, ((LineBorder) first.getBorder()).getLineColor().getRGB());
		Dimension before = board.getPreferredSize();
		// The drag moves the tile by (600, 500): its x goes from 30 to 630 and its y to 530, so
		// the board's preferred height becomes 530 + 120 + 50 = 700.
		mouse(second, MouseEvent.MOUSE_PRESSED, 10, 10, 1);
		mouse(second, MouseEvent.MOUSE_DRAGGED, 610, 510, 1);
		mouse(second, MouseEvent.MOUSE_RELEASED, 610, 510, 1);
		assertEquals(630, second.getPosX());
		assertTrue(board.getPreferredSize().width > before.width);
		assertEquals(530 + 120 + 50, board.getPreferredSize().height);
		// a right-drag leaves the tile where it is and opens its popup
		mouse(second, MouseEvent.MOUSE_PRESSED, 10, 10, 3);
		mouse(second, MouseEvent.MOUSE_DRAGGED, 60, 60, 3);
		mouse(second, MouseEvent.MOUSE_RELEASED, 60, 60, 3);
		assertEquals(630, second.getPosX());
		assertNotNull(button(popup(), "remove slide"));
		// Clearing the selected path closes the popup before the next steps.
		MenuSelectionManager.defaultManager().clearSelectedPath();

		// slide > remove slide removes the selected tile, the tile's popup its own
		menu(bar, "slide", "remove slide");
		assertEquals(1, tiles().size());
		assertSame(first, tiles().get(0));
		clickAt(first, 5, 5, 3);
		click(button(popup(), "remove slide"));
		assertTrue(tiles().isEmpty());
		assertTrue(slideshow().getSlides().isEmpty());

		// With the board empty, file > new gives a fresh slideshow with one slide and one tile.
		menu(bar, "file", "new");
		assertEquals(1, tiles().size());
		assertEquals(1, slideshow().getSlides().size());

		// A right-click away from the tile opens the board's own popup, which offers add slide.
		clickAt(board, 700, 400, 3);
		assertNotNull(button(popup(), "add slide"));
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	@Test
	public void titleIsSetAndBlankRefused() {
		setTitle("cave");
		assertEquals("cave", slideshow().getTitle());
		// A title of only spaces is refused, so the earlier title stays.
		setTitle("  ");
		assertEquals("cave", slideshow().getTitle());
	}

	/** Picks the entry of the target dialog that ends with id, or presses "no". */
	Thread answerTarget(String id) {
		// Matching on " " + id keeps one ID from matching another that ends in the same digits;
		// for example, " 2" does not match an entry ending in "12". There is no break, so the last
		// match is the one selected.
		return answer("choose the target", w -> {
			JComboBox<?> combo = find(w, JComboBox.class);
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (combo.getItemAt(i).toString().endsWith(" " + id)) {
					combo.setSelectedIndex(i);
				}
			}
		}, id == null ? "no" : "yes");
	}

	/**
	 * Makes the first tile a slide titled "entrance" with one selection of one text, "go north",
	 * whose target is the second slide, through the slide dialog.
	 */
	SimpleSlideText editFirstSlide(SlideComponent tile, String target) {
		// Selecting the tile first makes slide > edit act on it.
		clickAt(tile, 5, 5, 1);
		// Two selections are added and the one with id "1" is removed, and the same is done for
		// texts, so removal is tested and exactly one of each remains.
		answer("title", w -> {
			SlidePane pane = find(w, SlidePane.class);
			pane.jtf_slideTitle.setText("entrance");
			button(pane, "add selection").doClick();
			button(pane, "add selection").doClick();
			button(find(pane, SlidePane.SelectionPane.class, p -> p.id.equals("1")), "remove selection")
					.doClick();
			SlidePane.SelectionPane selection = find(pane, SlidePane.SelectionPane.class);
			button(selection, "add text").doClick();
			button(selection, "add text").doClick();
			button(find(selection, SlidePane.TextPane.class, t -> t.id.equals("1")), "remove text")
					.doClick();
			SlidePane.TextPane text = find(selection, SlidePane.TextPane.class);
			text.jta.setText("go north");
			// The target answer is queued before set target is pressed, because that press runs
			// inside this event-thread task and blocks until the target dialog closes.
			answerTarget(target);
			button(text, "set target").doClick();
		}, "done");
		menu(bar, "slide", "edit");
		// The selections are read only after the menu call returns, once done has closed the
		// dialog.
		SimpleSelection selection = tile.getSlide().getSelections().get(0);
		assertEquals(1, tile.getSlide().getSelections().size());
		assertEquals(1, selection.getTexts().size());
		return selection.getTexts().get(0);
	}

	/** The board as painted: the grid, the connection lines and the tiles. */
	BufferedImage paintBoard() {
		// Painting into an off-screen ARGB image of the board's size, on the event thread, lets
		// single pixels be compared.
		BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> board.paint(image.getGraphics()));
		return image;
	}

	@Test
	public void editASlideAndItsConnectionLine() {
		menu(bar, "slideshow", "add slide");
		SlideComponent second = tiles().get(0);
		SlideComponent first = tiles().get(1);
		// Moving the second tile to (400, 300) gives the connection line a known place.
		onEdt(() -> second.setPosition(400, 300));
		String secondID = second.getSlide().getID();

		SimpleSlideText text = editFirstSlide(first, secondID);
		assertEquals(first.getSlide().getID() + " entrance", first.jl_title.getText());
		assertEquals("go north", text.getText());
		assertEquals(secondID, text.getTarget());

		// the dialog opens with the slide's title, and an edit of that title reaches the slide
		answer("title", w -> {
			JTextField title = find(w, SlidePane.class).jtf_slideTitle;
			assertEquals("entrance", title.getText());
			title.setText("hall");
		}, "done");
		menu(bar, "slide", "edit");
		assertEquals("hall", first.getSlide().getTitle());

		// the line's arrow sits halfway between the two slides' centres
		int x = (90 + 480) / 2;
		int y = (70 + 360) / 2;
		int withLine = paintBoard().getRGB(x, y);
		// Clearing the target on the model alone is enough for the next paint to drop the line.
		text.setTarget(null);
		assertNotEquals(withLine, paintBoard().getRGB(x, y));
	}

	@Test
	public void saveAndLoad() {
		// The title "cave" gives the project folder projects/cave that save writes into.
		setTitle("cave");
		menu(bar, "slideshow", "add slide");
		SlideComponent second = tiles().get(0);
		editFirstSlide(tiles().get(1), second.getSlide().getID());
		String firstID = tiles().get(1).getSlide().getID();
		menu(bar, "file", "save");
		// Save writes a slide_<ID>.xml file for each slide, alongside the slideshow, counter and
		// media files.
		for (String name : new String[] {"cave.xml", "slide_" + firstID + ".xml",
				"slide_" + second.getSlide().getID() + ".xml", "counter.xml", "media.xml"}) {
			assertTrue(name, new File("projects/cave/" + name).isFile());
		}
		// The counter's state is kept here so the test can check that load restores it unchanged.
		Properties counter = slideshow().getCounter().save(new Properties());

		menu(bar, "file", "new");
		// The open dialog is found by the look and feel's title string; its filter must accept the
		// project folder but not the files inside it.
		answer(UIManager.getString("FileChooser.openDialogTitleText"), w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			assertTrue(chooser.getFileFilter().accept(new File("projects/cave")));
			assertFalse(chooser.getFileFilter().accept(new File("projects/cave/cave.xml")));
			chooser.setSelectedFile(new File("projects/cave").getAbsoluteFile());
			chooser.approveSelection();
		}, null);
		menu(bar, "file", "load");
		assertEquals("cave", slideshow().getTitle());
		assertEquals(2, tiles().size());
		// Load must restore the title, both slides in order, the first slide's text and target,
		// and the counter.
		SimpleSlide first = slideshow().getSlides().get(0);
		assertEquals(firstID, first.getID());
		assertEquals("entrance", first.getTitle());
		SimpleSlideText text = first.getSelections().get(0).getTexts().get(0);
		assertEquals("go north", text.getText());
		assertEquals(second.getSlide().getID(), text.getTarget());
		assertEquals(counter, slideshow().getCounter().save(new Properties()));

		// a project that fails to load leaves the open one as it was
		new File("projects/cave/counter.xml").delete();
		menu(bar, "file", "new");
		SimpleSlideshow opened = slideshow();
		answer(UIManager.getString("FileChooser.openDialogTitleText"), w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			chooser.setSelectedFile(new File("projects/cave").getAbsoluteFile());
			chooser.approveSelection();
		}, null);
		menu(bar, "file", "load");
		assertSame(opened, slideshow());
		assertNull(opened.getTitle());
		assertEquals(1, opened.getSlides().size());
		assertEquals(1, tiles().size());
	}

	@Test
	public void helpWindowFollowsItsLink() throws Exception {
		// The help button sits in the scroll pane's lower right corner; click waits until its
		// action has finished.
		JScrollPane scroll = find(window("Simple slideshow Editor"), JScrollPane.class);
		click((AbstractButton) scroll.getCorner(JScrollPane.LOWER_RIGHT_CORNER));
		Window help = window("HelpWindow");
		JEditorPane page = find(help, JEditorPane.class);
		// The page may load in the background, so its text is polled until this heading appears.
		waitFor("the help page", () -> page.getText().contains("The slide dialog"));
		URL link = new URL(page.getPage(), "#slide");
		// An ACTIVATED hyperlink event acts as a click on the link; following it leaves "slide" as
		// the page's reference.
		onEdt(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, link)));
		assertEquals("slide", page.getPage().getRef());
		help.dispose();

		// The help menu opens the same window, which is disposed at once.
		menu(bar, "help", "help");
		window("HelpWindow").dispose();
	}

	@Test
	public void aboutAndExit() {
		// closing the editor ends the program, but an editor that an applet opens only closes itself
		JFrame standalone = SimpleEditorFrame.jframe;
		new SimpleEditorFrame(new JApplet());
		waitFor("the applet's editor", () -> SimpleEditorFrame.jframe != standalone);
		assertEquals(JFrame.EXIT_ON_CLOSE, standalone.getDefaultCloseOperation());
		assertEquals(JFrame.DISPOSE_ON_CLOSE, SimpleEditorFrame.jframe.getDefaultCloseOperation());

		// The about dialog must show an icon of nonzero width, and it closes with back.
		answer("about", w -> assertTrue(find(w, JOptionPane.class).getIcon().getIconWidth() > 0), "back");
		menu(bar, "help", "about");

		// A security manager that refuses exit turns System.exit into a SecurityException, which
		// reaches the test wrapped twice: first in the exception from invokeAndWait, then in
		// onEdt's RuntimeException. checkPermission is overridden empty so every other action is
		// still allowed.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			menu(bar, "file", "exit");
			fail("no exit");
		} catch (RuntimeException ex) {
			assertTrue(String.valueOf(ex.getCause()), ex.getCause().getCause() instanceof SecurityException);
		} finally {
			// The earlier security manager is restored even when an assertion fails.
			System.setSecurityManager(before);
		}
	}
}
