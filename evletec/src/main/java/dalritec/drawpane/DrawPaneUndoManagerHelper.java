/*
 * Turns a Swing UndoManager into menu actions. Both factory methods build an UndoRedoAction
 * labelled with the given text, and the two actions differ only in the undo flag that picks which
 * manager method a click calls.
 */
package dalritec.drawpane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.UndoManager;

/**
 * Builds the actions of the undo and redo menu items; each is named by its label.
 */
public class DrawPaneUndoManagerHelper {

	public static Action getUndoAction(UndoManager manager, String label) {
		return new UndoRedoAction(manager, label, true);
	}

	public static Action getRedoAction(UndoManager manager, String label) {
		return new UndoRedoAction(manager, label, false);
	}

	static class UndoRedoAction extends AbstractAction {
		public static final long serialVersionUID = 0;
		UndoManager manager;
		boolean undo;

		UndoRedoAction(UndoManager manager, String label, boolean undo) {
			super(label);
			this.manager = manager;
			this.undo = undo;
		}

		public void actionPerformed(ActionEvent ae) {
			// If the manager has nothing to undo or redo, the click does nothing, so undo() and
			// redo() never throw CannotUndoException or CannotRedoException.
			if (undo && manager.canUndo()) {
				manager.undo();
			} else if (!undo && manager.canRedo()) {
				manager.redo();
			}
		}
	}
}
