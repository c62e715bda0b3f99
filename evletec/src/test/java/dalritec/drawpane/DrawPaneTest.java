/*
 * Drives a DrawPane window through its menus, mouse events and dialogs, then checks the image, its
 * object tree and its files. open builds the window on the event thread for a mode such as 16:10,
 * image, icon or 16:9 and waits until the image is centred, because every click is placed at
 * insetX and insetY plus a point of the image. The tests cover undo and redo, drawing and the
 * shape menu, colours, the object tree, save, load and export, sizes and boxes, the done command
 * and the help menus. The @After hook disposes the frame.
 */
package dalritec.drawpane;

import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import dalritec.PaintChooserPalette;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The DrawPane window's jobs, done through its menus and mouse as a user does them.
 */
public class DrawPaneTest {

	/**
	 * Set by open and used by every test: the window, the image it shows and the menu bar that
	 * menu() walks.
	 */
	DrawPane drawpane;
	DrawPaneImage image;
	JMenuBar bar;

	void open(String mode) {
		onEdt(() -> drawpane = new DrawPane(mode));
		image = drawpane.currentimage;
		bar = find(drawpane, JMenuBar.class);
		// painting places the image in the pane, which fixes the insets that clicks are taken at;
		// the window's first paint may come later and move them, so that one is waited for
		onEdt(() -> image.paintImmediately(0, 0, image.getWidth(), image.getHeight()));
		waitFor("the image placed", () -> image.insetX == (image.getWidth() - image.getImageWidth()) / 2
				&& image.insetY == (image.getHeight() - image.getImageHeight()) / 2);
	}

	@After
	public void close() {
		if (drawpane != null) {
			onEdt(() -> drawpane.jf.dispose());
		}
	}

	/** A click at a point of the image. */
	void clickImage(int x, int y) {
		// Image point (10,10) becomes pane point (insetX+10, insetY+10), so the tests can give
		// positions in image coordinates.
		clickAt(image, image.insetX + x, image.insetY + y, 1);
	}

	DrawPaneShape current() {
		return (DrawPaneShape) image.getCurrentshape();
	}

	@Test
	public void undoAndRedo() {
		open("16:10");
		clickImage(10, 10);
		clickImage(100, 10);
		menu(bar, "edit", "undo");
		// Two clicks add two points, and one undo takes back only the last of them.
		assertEquals(1, current().points.size());
		menu(bar, "edit", "redo");
		assertEquals(2, current().points.size());

		// a finished shape is taken back and brought back
		DrawPaneShape first = current();
		menu(bar, "shape", "finish");
		assertEquals(1, image.getObjects().size());
		menu(bar, "edit", "undo");
		assertSame(first, image.getCurrentshape());
		assertEquals(0, image.getObjects().size());
		menu(bar, "edit", "redo");
		assertNull(image.getCurrentshape());
		assertEquals(1, image.getObjects().size());

		// a later shape, which the image holds from its first point on
		clickImage(20, 20);
		clickImage(30, 30);
		DrawPaneShape second = current();
		assertSame(second, image.getObjects().get(1));
		menu(bar, "edit", "undo");
		assertEquals(1, second.points.size());
		assertSame(second, image.getObjects().get(1));
		menu(bar, "shape", "finish");
		menu(bar, "edit", "undo");
		// The first undo reverses the finish and the second removes the shape's one remaining
		// point. The empty shape stays among the image's objects.
		menu(bar, "edit", "undo");
		assertEquals(0, second.points.size());
		assertEquals(2, image.getObjects().size());

		// an undo acts on the shape it was made for, also with another shape selected, and after
		// the selected one is deleted
		menu(bar, "file", "new");
		clickImage(10, 10);
		clickImage(50, 10);
		menu(bar, "shape", "finish");
		DrawPaneShape a = (DrawPaneShape) image.getObjects().get(0);
		clickImage(10, 100);
		clickImage(50, 100);
		DrawPaneShape b = current();
		// Selecting the first node makes shape a current while b still has both points, so the
		// undo below has to reach b.
		releaseOn(drawpanetree(), (ContainerNode) drawpanetree().rootNode.getChildAt(0), 1);
		assertSame(a, current());
		menu(bar, "edit", "undo");
		assertEquals(2, a.points.size());
		assertEquals(1, b.points.size());
		assertNotEquals(a.getName(), b.getName());
		menu(bar, "edit", "delete");
		menu(bar, "edit", "undo");
		// The undo after the delete still takes b's remaining point, so b goes from 1 point to 0.
		assertEquals(0, b.points.size());
	}

	@Test
	public void drawClosesOutlinesFillsAndFinishes() {
		open("16:10");
		clickImage(10, 10);
		mouse(image, MouseEvent.MOUSE_PRESSED, image.insetX + 20, image.insetY + 20, 1);
		mouse(image, MouseEvent.MOUSE_DRAGGED, image.insetX + 40, image.insetY + 40, 1);
		mouse(image, MouseEvent.MOUSE_DRAGGED, image.insetX + 60, image.insetY + 40, 1);
		mouse(image, MouseEvent.MOUSE_RELEASED, image.insetX + 60, image.insetY + 60, 1);
		DrawPaneShape shape = current();
		assertEquals(4, shape.points.size());

		// a right-drag moves the shape
		mouse(image, MouseEvent.MOUSE_PRESSED, image.insetX + 100, image.insetY + 100, 3);
		mouse(image, MouseEvent.MOUSE_DRAGGED, image.insetX + 110, image.insetY + 130, 3);
		mouse(image, MouseEvent.MOUSE_RELEASED, image.insetX + 110, image.insetY + 130, 3);
		// The right-drag moved from (100,100) to (110,130), an offset of 10 by 30, so the first
		// point went from (10,10) to (20,40).
		assertEquals(20, shape.points.get(0).x);
		assertEquals(40, shape.points.get(0).y);

		menu(bar, "shape", "close");
		menu(bar, "shape", "fill");
		menu(bar, "shape", "outline");
		assertTrue(shape.getClosed());
		assertTrue(shape.getFilled());
		assertFalse(shape.getOutlined());
		// the same items in the right-click popup
		clickAt(image, image.insetX + 5, image.insetY + 5, 3);
		click(button(image.popup, "close"));
		// The popup's close toggles, so the shape that the menu closed is open again.
		assertFalse(shape.getClosed());

		menu(bar, "shape", "finish");
		assertNull(image.getCurrentshape());
		// with no current shape the popup's items, a right-drag and another finish change nothing
		clickAt(image, image.insetX + 5, image.insetY + 5, 3);
		click(button(image.popup, "outline"));
		mouse(image, MouseEvent.MOUSE_PRESSED, image.insetX + 100, image.insetY + 100, 3);
		mouse(image, MouseEvent.MOUSE_DRAGGED, image.insetX + 110, image.insetY + 130, 3);
		mouse(image, MouseEvent.MOUSE_RELEASED, image.insetX + 110, image.insetY + 130, 3);
		menu(bar, "shape", "finish");
		// The popup item and the right-drag left the finished shape unchanged: it is still not
		// outlined, and its first x is still 20.
		assertFalse(((DrawPaneShape) image.getObjects().get(0)).getOutlined());
		assertEquals(20, ((DrawPaneShape) image.getObjects().get(0)).points.get(0).x);
		assertEquals(1, image.getObjects().size());
		clickImage(200, 200);
		// A click after finishing starts a new shape, which enters the objects and the tree at
		// once.
		assertNotSame(shape, image.getCurrentshape());
		assertEquals(2, image.getObjects().size());
		assertEquals(2, drawpanetree().rootNode.getChildCount());

		menu(bar, "file", "new");
		assertEquals(0, image.getObjects().size());
		assertEquals(0, current().points.size());
	}

	DrawPaneTree drawpanetree() {
		return find(drawpane, DrawPaneTree.class);
	}

	/** Sets the hex field of the colour dialog, with Enter, and checks that the slider follows. */
	void typeHex(java.awt.Window dialog, String hex, int slider) {
		PaintChooserPalette palette = find(dialog, PaintChooserPalette.class);
		// The hex field is told apart from the palette's other text fields by its leading #.
		JTextField field = find(palette, JTextField.class, f -> f.getText().startsWith("#"));
		field.setText(hex);
		field.postActionEvent();
		assertEquals(slider, find(palette, JSlider.class).getValue());
	}

	@Test
	public void colorsOkayAndDismiss() {
		open("16:10");
		clickImage(10, 10);
		// The answer is set up before the menu item opens the dialog. Green moves the slider to
		// 140, and okay applies it.
		answer("choose your color", w -> typeHex(w, "#00FF00", 140), "okay");
		menu(bar, "colors", "set linecolor");
		assertEquals(Color.GREEN, image.getLinecolor());

		answer("choose your color", w -> typeHex(w, "#0000FF", 70), "dismiss");
		menu(bar, "colors", "set fillcolor");
		// dismiss drops the typed blue, so the fill colour stays white.
		assertEquals(Color.WHITE, image.getFillcolor());
	}

	@Test
	public void treeSelectsRenamesDeletesHidesAndMoves() {
		open("16:10");
		clickImage(10, 10);
		clickImage(50, 10);
		menu(bar, "shape", "finish");
		clickImage(10, 100);
		menu(bar, "shape", "finish");
		clickImage(10, 200);
		DrawPaneTree tree = drawpanetree();
		assertEquals(3, tree.rootNode.getChildCount());

		// a click on a node makes its shape the current one
		ContainerNode first = (ContainerNode) tree.rootNode.getChildAt(0);
		releaseOn(tree, first, 1);
		assertSame(first.getDrawPaneObject(), image.getCurrentshape());

		// valueForPathChanged is the call an in-place edit of a tree node makes, so this renames
		// the shape as a user would.
		onEdt(() -> tree.treeModel.valueForPathChanged(new TreePath(first.getPath()), "roof"));
		assertEquals("roof", first.getDrawPaneObject().getName());

		// dragging the first node onto the third moves its shape there
		ContainerNode third = (ContainerNode) tree.rootNode.getChildAt(2);
		DrawPaneObject moved = first.getDrawPaneObject();
		onEdt(() -> tree.tree.setSelectionPath(new TreePath(first.getPath())));
		Rectangle r = tree.tree.getPathBounds(new TreePath(third.getPath()));
		// A drag over the third node and a release there move the selected first node. Afterwards
		// roof is the second object, placed before the former third one.
		mouse(tree.tree, MouseEvent.MOUSE_DRAGGED, r.x + 5, r.y + 5, 1);
		mouse(tree.tree, MouseEvent.MOUSE_RELEASED, r.x + 5, r.y + 5, 1);
		assertEquals("roof", image.getObjects().get(1).getName());
		assertEquals(moved.getName(), ((ContainerNode) tree.rootNode.getChildAt(1)).toString());

		// the popup toggles the visibility and deletes
		ContainerNode node = (ContainerNode) tree.rootNode.getChildAt(0);
		releaseOn(tree, node, 1);
		clickAt(tree.tree, 5, 5, 3);
		click(button(tree.popup, "visible"));
		assertFalse(node.getDrawPaneObject().isDrawable());
		clickAt(tree.tree, 5, 5, 3);
		click(button(tree.popup, "delete"));
		assertEquals(2, image.getObjects().size());
		assertFalse(image.getObjects().contains(node.getDrawPaneObject()));
	}

	/** Selects a node and releases the mouse on it. */
	void releaseOn(DrawPaneTree tree, ContainerNode node, int button) {
		TreePath path = new TreePath(node.getPath());
		onEdt(() -> tree.tree.setSelectionPath(path));
		Rectangle r = tree.tree.getPathBounds(path);
		// The path is selected first and then only a release is sent, and that release makes the
		// node's object the current one in the tests above.
		mouse(tree.tree, MouseEvent.MOUSE_RELEASED, r.x + 5, r.y + 5, button);
	}

	@Test
	public void setNameSaveLoadAndExport() {
		open("16:10");
		clickImage(10, 10);
		clickImage(50, 10);
		menu(bar, "shape", "finish");
		clickImage(20, 100);
		clickImage(60, 100);
		clickImage(60, 140);
		menu(bar, "shape", "finish");
		onEdt(() -> drawpane.jtf_imagename.setText("house"));
		menu(bar, "file", "set name");
		assertEquals("house", drawpane.getImageName());
		menu(bar, "file", "save");
		// save writes the image under projects/images, relative to the working directory, using
		// its name and the .v ending.
		File saved = new File("projects/images/house.v");
		assertTrue(saved.isFile());
		menu(bar, "file", "export");
		assertTrue(new File("house.png").isFile());

		menu(bar, "file", "new");
		answer(DrawPane.MSG_ISD_ATTACH, w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			assertTrue(chooser.getFileFilter() instanceof ImageFilter);
			// The load chooser uses ImageFilter, which accepts the saved .v file and rejects the
			// exported PNG.
			assertTrue(chooser.getFileFilter().accept(saved));
			assertFalse(chooser.getFileFilter().accept(new File("house.png")));
			chooser.setSelectedFile(saved);
			chooser.approveSelection();
		}, null);
		menu(bar, "file", "load");
		assertEquals(2, image.getObjects().size());
		assertEquals(2, ((DrawPaneShape) image.getObjects().get(0)).points.size());
		assertEquals(3, ((DrawPaneShape) image.getObjects().get(1)).points.size());
		assertEquals(2, drawpanetree().rootNode.getChildCount());
		assertEquals("house", drawpane.jtf_imagename.getText());
	}

	/** Answers the number dialog of edit > width or height. */
	void answerValue(String value) {
		answer("", w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			// The value is set as the input and OK_OPTION as the choice, which is what the dialog
			// reads once it closes.
			pane.setInputValue(value);
			pane.setValue(JOptionPane.OK_OPTION);
		}, null);
	}

	@Test
	public void sizesAndBoxesInImageMode() {
		open("image");
		answerValue("640");
		menu(bar, "edit", "width");
		assertEquals(640, image.getImageWidth());
		answerValue("200");
		menu(bar, "edit", "height");
		assertEquals(200, image.getImageHeight());

		menu(bar, "boxes", "bodybox");
		clickImage(10, 10);
		clickImage(20, 30);
		menu(bar, "shape", "close");
		// After bodybox, the two clicks go to the outline rather than to a shape, and close marks
		// that outline closed.
		assertEquals(2, drawpane.getOutline().npoints);
		assertTrue(((OutlinePolygon) drawpane.getOutline()).isClosed());
		menu(bar, "boxes", "new box");
		assertEquals(0, drawpane.getOutline().npoints);
		menu(bar, "boxes", "footbox");
		clickImage(5, 5);
		assertEquals(1, drawpane.getFooter().npoints);

		menu(bar, "boxes", "draw");
		clickImage(30, 40);
		clickImage(130, 90);
		menu(bar, "shape", "finish");
		menu(bar, "edit", "fit to image");
		// fit to image shrinks the image to the drawn shape: points from (30,40) to (130,90) span
		// 100 by 50, and the image becomes 102 by 51.
		assertEquals(102, image.getImageWidth());
		assertEquals(51, image.getImageHeight());
	}

	@Test
	public void boxesIn16to9Mode() {
		open("16:9");
		menu(bar, "boxes", "add new box");
		assertEquals("box_0", drawpane.boxes.getModel().getElementAt(0));
		clickImage(10, 10);
		clickImage(40, 10);
		menu(bar, "shape", "close");
		assertEquals(2, drawpane.getBox("box_0").npoints);
		assertTrue(((OutlinePolygon) drawpane.getBox("box_0")).isClosed());
		menu(bar, "boxes", "draw");
		clickImage(60, 60);
		// draw sends clicks back to shapes, so this click makes a new current shape. box modus
		// then sends them to the box again, which grows from 2 to 3 points.
		assertEquals(1, current().points.size());
		menu(bar, "boxes", "box modus");
		clickImage(70, 70);
		assertEquals(3, drawpane.getBox("box_0").npoints);

		onEdt(() -> drawpane.boxes.setSelectedIndex(0));
		menu(bar, "boxes", "remove selected box");
		assertNull(drawpane.getBox("box_0"));
		assertEquals(0, drawpane.boxes.getModel().getSize());
	}

	@Test
	public void doneSendsTheCommandOfTheMode() {
		open("icon");
		String[] fired = new String[1];
		// The listener records the action string that the window sends, and in icon mode done
		// sends set iconimage.
		drawpane.addListener((action, param) -> fired[0] = action);
		menu(bar, "file", "done");
		assertEquals("set iconimage", fired[0]);
	}

	@Test
	public void helpAndAbout() {
		open("16:10");
		menu(bar, "help", "help");
		// The help window is disposed here because the @After hook disposes only the DrawPane
		// frame.
		window("HelpWindow").dispose();
		// As with the colour dialog, the answer is set up before the menu item that opens the
		// about dialog, and it checks the icon before pressing back.
		answer("about", w -> {
			Icon icon = find(w, JOptionPane.class).getIcon();
			assertTrue(icon.getIconWidth() > 0);
		}, "back");
		menu(bar, "help", "about");
	}
}
