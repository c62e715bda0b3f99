package dalritec.drawpane;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * class will support undoing and redoing of most everything to do with the shape
 *
 */
class DrawPaneUndoShape extends AbstractUndoableEdit {
	static final long serialVersionUID = 0;
	protected  DrawPaneObject redoshape;
	protected  DrawPaneObject undoshape;
	protected  DrawPaneObject shape;
	protected  DrawPaneImage image;
	
	/**
	 * @param image
	 */
	public DrawPaneUndoShape(DrawPaneImage image) {
		this.image = image;
		// Snapshot of the current shape taken at construction. Create the edit before changing the
		// shape. Undo and redo act on this shape, whichever is current when they run.
		shape = image.currentshape;
		undoshape = shape.copy();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
	 */
	public String getPresentationName() {
		return "DrawPaneShape ";
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
		super.redo();
		// redoshape is set only by undo() and cleared after use, so a redo needs a preceding undo.
		if (redoshape == null) {
			throw new CannotRedoException();
		}
		// Restored in place, so the image's list and the tree keep holding the shape.
		shape.load(redoshape.save());
		redoshape = null;
		image.drawBackbuffer();
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		super.undo();
		// The state being undone is saved first, so redo can restore it.
		redoshape = shape.copy();
		shape.load(undoshape.save());
		image.drawBackbuffer();
	}
}
