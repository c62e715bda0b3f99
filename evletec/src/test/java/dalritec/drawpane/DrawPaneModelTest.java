/*
 * Tests the DrawPane model without a window. Shapes made by the shape helper are saved and loaded
 * back, a nested group is written to Properties by one image and read by another, and a finished
 * shape is taken back and brought back through an UndoManager. Each test compares the loaded
 * objects with what was put in, down to names, UIDs, points and flags.
 */
package dalritec.drawpane;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.util.Properties;

import javax.swing.undo.UndoManager;

import org.junit.Test;

/**
 * The rules the DrawPane jobs rest on: how shapes, groups and images are saved and loaded.
 */
public class DrawPaneModelTest {

	/**
	 * Builds a shape with the given UID from x, y pairs, so the arguments 1, 2, 30, 40 give the
	 * points (1,2) and (30,40). xy must hold an even count, because an odd count throws
	 * ArrayIndexOutOfBoundsException on the last x.
	 */
	DrawPaneShape shape(String name, int id, int... xy) {
		DrawPaneShape shape = new DrawPaneShape(name, true);
		shape.setUID(id);
		for (int i = 0; i < xy.length; i += 2) {
			shape.addPoint(new Point(xy[i], xy[i + 1]));
		}
		return shape;
	}

	@Test
	public void shapeSavesAndLoadsPointsColoursAndFlags() {
		DrawPaneShape shape = shape("back wall", 7, 1, 2, 30, 40, 5, 60);
		shape.setLinecolor(new Color(10, 20, 30, 40));
		shape.setFillcolor(new Color(50, 60, 70));
		shape.setFilled(true);
		shape.setClosed(true);
		shape.setDrawable(false);

		DrawPaneShape loaded = new DrawPaneShape();
		loaded.load(shape.save());
		// The space in the name comes back as an underscore.
		assertEquals("back_wall", loaded.getName());
		assertEquals(7, loaded.getUID());
		assertEquals(shape.points, loaded.points);
		assertEquals(new Color(10, 20, 30, 40), loaded.getLinecolor());
		assertEquals(new Color(50, 60, 70), loaded.getFillcolor());
		assertTrue(loaded.getFilled() && loaded.getOutlined() && loaded.getClosed());
		assertFalse(loaded.isDrawable());

		// without an outline no line colour is written, and loading clears the flag
		shape.setOutlined(false);
		loaded.load(shape.save());
		assertFalse(loaded.getOutlined());
		assertTrue(loaded.getFilled());
		// a single point comes back too
		loaded.load(shape("dot", 1, 3, 4).save());
		assertEquals(1, loaded.points.size());
	}

	@Test
	public void imageSavesAndLoadsANestedGroup() {
		DrawPaneImage image = new DrawPaneImage("4:3", shape("current", 0, 1, 1, 2, 2));
		DrawPaneGroup outer = new DrawPaneGroup("house", true);
		outer.setUID(1);
		DrawPaneGroup inner = new DrawPaneGroup("window", false);
		inner.setUID(2);
		inner.addObject(shape("pane", 3, 10, 10, 20, 20));
		outer.addObject(shape("wall", 4, 0, 0, 100, 0, 100, 100));
		outer.addObject(inner);
		image.addObject(outer);
		image.addObject(shape("sun", 5, 200, 10, 220, 30));
		image.setName("scene");

		Properties p = image.getAssociatedImage();
		// The loading image is made in icon mode with no current shape, so the name, the 600 by
		// 450 size of 4:3 and the current shape checked below all come from p.
		DrawPaneImage loaded = new DrawPaneImage("icon", null);
		loaded.setAssociatedImage(p);
		assertEquals("scene", loaded.getName());
		assertEquals(600, loaded.getImageWidth());
		assertEquals(450, loaded.getImageHeight());
		assertEquals(2, loaded.getObjects().size());
		DrawPaneGroup house = (DrawPaneGroup) loaded.getObjects().get(0);
		assertEquals("house", house.getName());
		assertEquals("wall", house.getObjects().get(0).getName());
		DrawPaneGroup window = (DrawPaneGroup) house.getObjects().get(1);
		assertFalse(window.isDrawable());
		assertEquals(new Point(20, 20), ((DrawPaneShape) window.getObjects().get(0)).points.get(1));
		assertEquals("sun", loaded.getObjects().get(1).getName());
		// the current shape, which the tree does not hold, is kept apart
		assertEquals(2, ((DrawPaneShape) loaded.getCurrentshape()).points.size());
	}

	@Test
	public void finishedShapeUndoesAndRedoes() {
		DrawPaneImage image = new DrawPaneImage("16:10", shape("first", 0, 1, 1, 5, 5));
		image.addListener(new DrawPaneTree(image));
		UndoManager manager = new UndoManager();
		image.setUndoManager(manager);
		DrawPaneObject first = image.getCurrentshape();
		// finish moves the current shape into the image's objects and leaves no current shape, and
		// the undo below reverses both steps.
		image.finish();
		assertNull(image.getCurrentshape());
		assertEquals(1, image.getObjects().size());

		// Undo brings back the very same object as the current shape, and redo moves it back into
		// the objects with both of its points.
		manager.undo();
		assertSame(first, image.getCurrentshape());
		assertTrue(image.getObjects().isEmpty());
		manager.redo();
		assertNull(image.getCurrentshape());
		assertEquals(1, image.getObjects().size());
		assertEquals(2, ((DrawPaneShape) image.getObjects().get(0)).points.size());
	}
}
