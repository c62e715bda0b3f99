/*
 * Wraps a drawing-pane object as a Swing tree node whose label, group test and drawable flag all
 * come from the wrapped object.
 */
package dalritec.drawpane;

import javax.swing.tree.DefaultMutableTreeNode;

class ContainerNode extends DefaultMutableTreeNode {
	public static final long serialVersionUID = 0L;
	
	DrawPaneObject dpo;

	public ContainerNode(DrawPaneObject dpo) {
		this.dpo = dpo;
	}

	public String toString() {
		return dpo.getName();
	}

	public boolean isGroup() {
		return dpo instanceof DrawPaneGroup;
	}

	public boolean isDrawable() {
		return dpo.isDrawable();
	}

	public DrawPaneObject getDrawPaneObject() {
		return dpo;
	}
}
