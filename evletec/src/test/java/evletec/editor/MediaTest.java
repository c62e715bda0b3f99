/*
 * Sets up an editor whose slideshow is titled "garden", so the project lives under
 * projects/garden, and works on the first tile found on the board. Each test draws a triangle in
 * the DrawPane window that slide > edit image opens, names it and stores it. It then checks the
 * file under media, the tile's reference and the image that SimpleMediaManager holds. The second
 * test also saves, reloads and reopens the drawing.
 */
package evletec.editor;

import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import dalritec.drawpane.DrawPane;
import dalritec.drawpane.DrawPaneImage;

import evletec.simple.SimpleMediaManager;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A slide's background image: drawn in DrawPane from the editor, kept with the project.
 */
public class MediaTest {

	SlideshowComponent board;
	JMenuBar bar;
	SlideComponent tile;

	@Before
	public void open() {
		new SimpleEditorFrame();
		Window frame = window("Simple slideshow Editor");
		board = find(frame, SlideshowComponent.class);
		bar = find(frame, JMenuBar.class);
		answer("choose the title", w -> find(w, JTextField.class).setText("garden"), "yes");
		menu(bar, "slideshow", "title");
		tile = find(board, SlideComponent.class);
	}

	@After
	public void close() {
		disposeAll();
	}

	/** Opens edit image and returns the DrawPane that it shows. */
	DrawPane editImage() {
		clickAt(tile, 5, 5, 1);
		menu(bar, "slide", "edit image");
		return find(window("DrawPane"), DrawPane.class);
	}

	/** Draws three points, names the image and chooses file > done. */
	void drawAndStore(String name) {
		DrawPane drawpane = editImage();
		DrawPaneImage image = find(drawpane, DrawPaneImage.class);
		// The image is painted synchronously on the event thread before its sizes are read for the
		// click offsets.
		onEdt(() -> image.paintImmediately(0, 0, image.getWidth(), image.getHeight()));
		// The drawing area is centred, so the offset is half the spare room; for example, a
		// 900-pixel-wide component holding an 800-pixel image gives x = 50.
		int x = (image.getWidth() - image.getImageWidth()) / 2;
		int y = (image.getHeight() - image.getImageHeight()) / 2;
		// The three clicks fall at (100, 100), (300, 100) and (200, 300) from the image's corner,
		// forming a triangle.
		clickAt(image, x + 100, y + 100, 1);
		clickAt(image, x + 300, y + 100, 1);
		clickAt(image, x + 200, y + 300, 1);
		JMenuBar drawbar = find(drawpane, JMenuBar.class);
		// The name field is a JTextField placed straight in the first menu, so it is filled by
		// scanning that menu before file > set name.
		for (Component c : drawbar.getMenu(0).getMenuComponents()) {
			if (c instanceof JTextField) {
				((JTextField) c).setText(name);
			}
		}
		menu(drawbar, "file", "set name");
		menu(drawbar, "file", "done");
	}

	@Test
	public void editImageStoresTheDrawingAndShowsItOnTheTile() {
		drawAndStore("sun");
		// The name "sun" gets ".v" appended, and done closes the DrawPane window.
		assertEquals("sun.v", tile.getSlide().getBackgroundimage_ref());
		assertTrue(new File("projects/garden/media/sun.v").isFile());
		assertNull(findWindow("DrawPane"));
		assertNotNull(SimpleMediaManager.getImage("sun.v"));
		// The tile must show the very image instance that the media manager returns for that file
		// name.
		assertSame(SimpleMediaManager.getImage("sun.v"), tile.getBackgroundimage());

		// a name that ends in .v keeps it
		drawAndStore("moon.v");
		assertTrue(new File("projects/garden/media/moon.v").isFile());
		assertFalse(new File("projects/garden/media/moon.v.v").exists());
	}

	@Test
	public void saveAndLoadKeepTheImage() throws Exception {
		drawAndStore("sun");
		menu(bar, "file", "save");
		Properties media = new Properties();
		// media.xml is an XML properties file, and sun.v is stored under the key media_0.
		media.loadFromXML(new FileInputStream("projects/garden/media.xml"));
		assertEquals("sun.v", media.getProperty("media_0"));

		menu(bar, "file", "new");
		answer(UIManager.getString("FileChooser.openDialogTitleText"), w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			chooser.setSelectedFile(new File("projects/garden").getAbsoluteFile());
			chooser.approveSelection();
		}, null);
		menu(bar, "file", "load");
		// Load rebuilds the tiles, so the tile is looked up again.
		tile = find(board, SlideComponent.class);
		assertEquals("sun.v", tile.getSlide().getBackgroundimage_ref());
		assertSame(SimpleMediaManager.getImage("sun.v"), tile.getBackgroundimage());
		assertNotNull(tile.getBackgroundimage());

		Properties stored = new Properties();
		// sun.v is itself an XML properties file; the expected value replaces id="0" in its stored
		// "current" shape with its stored UID.
		stored.loadFromXML(new FileInputStream("projects/garden/media/sun.v"));
		// the same drawing comes back, its current shape under the stored UID, the next free one
		assertEquals(stored.getProperty("current").replace("id=\"0\"", "id=\"" + stored.getProperty("UID") + "\""),
				editImage().getAssociatedImage().getProperty("current"));
	}
}
