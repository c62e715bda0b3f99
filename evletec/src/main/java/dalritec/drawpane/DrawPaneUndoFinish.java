package dalritec.drawpane;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * class will support undoing and redoing of finishing a shape or group
 *
 */
class DrawPaneUndoFinish extends AbstractUndoableEdit {
	static final long serialVersionUID = 0;
	/**
	 * copy() here is shallow: a new list holding the same objects. Undo restores list membership,
	 * and the current shape itself, which may be in that list; after a finish it is null.
	 */
	protected ArrayList<DrawPaneObject> redoshape;
	protected ArrayList<DrawPaneObject> undoshape;
	protected DrawPaneObject redocurrent;
	protected DrawPaneObject undocurrent;
	protected DrawPaneImage image;
	
	/**
	 * @param image
	 */
	public DrawPaneUndoFinish(DrawPaneImage image) {
		this.image = image;
		// The snapshot is taken at construction, so the edit must be created before the finish
		// changes the image.
		undoshape = copy(image.getObjects());
		undocurrent = image.currentshape;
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
		if (redoshape == null) {
			throw new CannotRedoException();
		}
		// The image state is restored before redoFinish() so listeners see the restored objects
		// and current shape.
		image.objects = copy(redoshape);
		redoshape = null;
		image.currentshape = redocurrent;
		redocurrent = null;
		image.redoFinish();
		image.drawBackbuffer();
	}
	
	/**
	 * @param c
	 * @return ArrayList<DrawPaneObject> local copy of the list of DrawPaneObject
	 */
	ArrayList<DrawPaneObject> copy(ArrayList<DrawPaneObject> c) {
		ArrayList<DrawPaneObject> v = new ArrayList<DrawPaneObject>();
		for(int i=0; i < c.size(); i++) {
			v.add( c.get(i));
		}
		return v;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		super.undo();
		// The current state is captured for redo before the saved state overwrites it.
		redoshape = copy(image.getObjects());
		image.objects = copy(undoshape);
		redocurrent = image.currentshape;
		image.currentshape = undocurrent;
		// undoFinish receives the shape that was just undone.
		image.undoFinish(redocurrent);
		image.drawBackbuffer();
	}
}
