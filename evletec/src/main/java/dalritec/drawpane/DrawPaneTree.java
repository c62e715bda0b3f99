package dalritec.drawpane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * tree view of the objects of a DrawPaneImage
 */

public class DrawPaneTree extends JPanel implements DrawPaneListener {
	public static final long serialVersionUID = 0;
	/**
	 * The root wraps the image itself and is hidden, so top-level objects show as its children.
	 */
	protected ContainerNode rootNode;
    protected DefaultTreeModel treeModel;
    protected DPTree tree;
    private Toolkit toolkit = Toolkit.getDefaultToolkit();
    
    ImageIcon drawIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/i_view.png"));
    ImageIcon noDrawIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/i_noview.png"));
    
    JScrollPane scrollPane;
    ActionListener actionlistener;
    ContainerNode selectednode;
    ContainerNode targetnode;
    
    JPopupMenu popup;

    /**
     * @param currentimage
     */
    public DrawPaneTree(DrawPaneImage currentimage) {
        // One row and any number of columns lets the single scroll pane fill the panel.
        super(new GridLayout(1, 0));

        rootNode = new ContainerNode(currentimage);
        treeModel = new DefaultTreeModel(rootNode);
        treeModel.addTreeModelListener(new DrawPaneTreeModelListener());
        tree = new DPTree(treeModel);
        tree.setCellRenderer(new DrawPaneTreeRenderer());
        // Edits reach the objects through DrawPaneTreeModelListener, which renames them.
        tree.setEditable(true);
        tree.setRootVisible(false);
        // Several nodes can be selected at once, for delete and visible.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        
        scrollPane = new JScrollPane(tree);        
        add(scrollPane);
       
        Adapter4Mouse a4m = new Adapter4Mouse();
        // Drag and move events arrive only through the motion listener, so both registrations are
        // needed.
        tree.addMouseListener(a4m);
        tree.addMouseMotionListener(a4m);
    }
    
    /**
     * this method will clear the Tree
     */
	public void clear() {
		rootNode.removeAllChildren();
		// reload() is required because removeAllChildren on the node does not notify the model or
		// the view.
		treeModel.reload(rootNode);
	}
	
	/**
	 * @param com should let you know if you've done an undo or a redo
	 * @param source will be a DrawPaneImage object containing all the currentshapes of the draw pane
	 */
	public void changeFired(String com, Object source) {
		// After an undo or a redo the object list has been replaced, so the whole tree is rebuilt.
		if(com.equals("undofinish") || com.equals("redofinish")) {
			buildNewTreeModel((DrawPaneImage) source);
		} else {
			return;//do nothing by default
		}
    }
    
	/**
	 * @param dpi
	 */
	public void buildNewTreeModel(DrawPaneImage dpi) {
		clear();

		ArrayList<DrawPaneObject> shapes = dpi.getObjects();
		for(int i=0; i < shapes.size() ; i++) {
			buildNode(shapes.get(i),new TreePath(rootNode.getPath()));
		}
	}
	
	void buildNode(DrawPaneObject dpo, TreePath treepath) {
		ContainerNode cn;
		// addObject takes its parent from the selection, so the parent path is selected first.
		// This leaves the selection changed.
		tree.setSelectionPath(treepath);
		if(dpo instanceof DrawPaneGroup) {
			DrawPaneGroup dpg = (DrawPaneGroup) dpo;
			cn = addObject(dpg);
			for(int j=0; j < dpg.objects.size(); j++ ) {
				buildNode(dpg.objects.get(j),new TreePath(cn.getPath()));
			}
		} else {
			addObject( dpo );
		}
	}
    
	/**
	 * @return Vector with ContainerNode objects of all currently selected nodes
	 */
	public Vector<ContainerNode> getSelectedNodes() {
		TreePath[] selectedPaths = tree.getSelectionPaths();
		Vector<ContainerNode> v = new Vector<ContainerNode>();
		// getSelectionPaths() returns null when nothing is selected. Callers get an empty vector
		// instead.
		if(selectedPaths == null) {
			return v;
		}
		ContainerNode cn = null;
		for(int i=0; i < selectedPaths.length; i++ ) {
			cn = (ContainerNode) selectedPaths[i].getLastPathComponent(); 
			v.addElement(cn);
		}
		return v;
	}

	/**
	 * @return the ContainerObject of the current selection (null if no selection is made)
	 */
	public ContainerNode getCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		if (currentSelection != null) {
			return (ContainerNode) currentSelection.getLastPathComponent();
		}
		return null;
	}

	/**
	 * @param cn (ContainerNode) node to delete
	 */
	public void removeNodeFromParent(ContainerNode cn) {
		// Removal goes through the model so the view is notified.
		treeModel.removeNodeFromParent(cn);
	}
	
	/**
	 * delete the node that is currently selected in the tree
	 */
	public void removeCurrentNode() {
		TreePath currentSelection = tree.getSelectionPath();
		if (currentSelection != null) {
			ContainerNode currentNode = (ContainerNode) currentSelection.getLastPathComponent();
			MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
			// The root has no parent and is never removed.
			if (parent != null) {
				treeModel.removeNodeFromParent(currentNode);
			}
		}
	}

	/**
	 * @param child (DrawPaneObject) will create a node, then add that new node to the current selected node
	 * @return the node created and added into the tree
	 */
	public ContainerNode addObject(DrawPaneObject child) {
        ContainerNode parentNode = null;
        TreePath parentPath = tree.getSelectionPath();

        // With no selection the object goes under the root. A selected non-group makes it a
        // sibling, as described below.
        if (parentPath == null) {
            parentNode = rootNode;
        } else {
            parentNode = (ContainerNode) (parentPath.getLastPathComponent());
        }
        
        ContainerNode childnode = new ContainerNode(child);
        return addObject(parentNode, childnode, true);
    }

    /**
     * @param parent (ContainerNode) to add child to
     * @param child (ContainerNode) to add into parent
     * @return the node created and added into parent
     */
    public ContainerNode addObject(ContainerNode parent, ContainerNode child) {
        return addObject(parent, child, true);
    }

    /**
     * @param parent (ContainerNode) to add child to
     * @param child (ContainerNode) to add into parent
     * @param shouldBeVisible (boolean)
     * @return the node created and added into parent
     */
    public ContainerNode addObject(ContainerNode parent, ContainerNode child, boolean shouldBeVisible) {
        if(parent != null) {
	        // Only groups take children. For a leaf its parent is used instead, and a missing
	        // parent falls back to the root.
	        if( ! parent.isGroup() ) {
	        	parent = (ContainerNode) parent.getParent();
	        	System.out.println("addObject3 parent is not group");
	        }
        }
        if(parent == null) {
    		 parent = rootNode;
    		System.out.println("addObject3 parent is null");
    	}
        //     It is key to invoke this on the TreeModel, and NOT TreeNode
        treeModel.insertNodeInto(child, parent, parent.getChildCount());

        // Make sure the user can see the lovely new node.  
        if (shouldBeVisible) {
            tree.scrollPathToVisible(new TreePath(child.getPath()));
        }
        return child;
    }

    /** Listener that passes renamed nodes on to their DrawPaneObject */
    class DrawPaneTreeModelListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {
            ContainerNode node = (ContainerNode) e.getTreePath().getLastPathComponent();
            
            /* if a child of the node changed its index is given,
             * otherwise (no indices) the node itself changed */
            try {
            	int index = e.getChildIndices()[0];
            	node = (ContainerNode) node.getChildAt(index);
            } catch (NullPointerException exc) {}
            // The edited text is stored as the node's user object, so it is read back as a String.
            String newname = (String) node.getUserObject();
            System.out.println("New value: " + newname);
            node.getDrawPaneObject().setName(newname);
        }

        /* the following methods are required by the interface but not used */
        public void treeNodesInserted(TreeModelEvent e) { }
        public void treeNodesRemoved(TreeModelEvent e) { }
        public void treeStructureChanged(TreeModelEvent e) { }
    }

    /** Renderer, defines icon images*/
    class DrawPaneTreeRenderer extends DefaultTreeCellRenderer {
    	public static final long serialVersionUID = 0;

        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {

        	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            if(isDrawable(value) )
            	setIcon(drawIcon);
        	else
        		setIcon(noDrawIcon);

            return this;
        }

        /** Returns true if the value contained in the node is "drawable" */
        protected boolean isDrawable(Object value) {
            // Every node in this tree must be a ContainerNode, or this cast fails.
            return ((ContainerNode)value).isDrawable();
        }
    
    }
    
    /**
     * set the ActionListener that wants to be invoked 
     * @param actionlistener
     */
    public void addActionListener(ActionListener actionlistener) {
        // Only one listener is kept, and a later call replaces it. It must be set before a mouse
        // release over a selected node, because mouseReleased calls it directly.
        this.actionlistener = actionlistener;
    }
    
    JPopupMenu getPopup(int x, int y) {
		// Both items share one listener. It tells them apart by action command, which defaults to
		// the item text: "delete" or "visible".
		JPopupMenu popup = new JPopupMenu();
		JMenuItem jmi_delete = new JMenuItem("delete", KeyEvent.VK_D);
		jmi_delete.addActionListener(actionlistener);
		jmi_delete.setToolTipText("delete the selected object(s)");
		popup.add(jmi_delete);
		JMenuItem jmi_visible = new JMenuItem("visible", KeyEvent.VK_V);
		jmi_visible.addActionListener(actionlistener);
		jmi_visible.setToolTipText("change the visiblity of the selected object(s)");
		popup.add(jmi_visible);
		popup.setVisible(true);
		// The event is in tree coordinates, while the popup is placed relative to this panel, so the
		// scroll offsets are subtracted.
		x -= scrollPane.getHorizontalScrollBar().getValue();
		y -= scrollPane.getVerticalScrollBar().getValue();
		// Near the bottom the menu is raised by 100 pixels. For example, with height 300 and y
		// 250, it opens at 150.
		if(y > (this.getHeight()-100))
			y -= 100;
		System.out.println( "DrawPaneTree.popup-> " + x + ", "+y +" : "+getHeight() );
		popup.show(this,x,y);
		return popup;
    }
    
    /**
     * @return ContainerNode the node selected when the mouse was released (the node to move)
     */
    public ContainerNode getSelectedNode() {
    	return selectednode;
    }
    
    /**
     * @return ContainerNode the target of the drop of the selected node
     */
    public ContainerNode getTargetNode() {
    	return targetnode;
    }
    
    class Adapter4Mouse extends MouseAdapter implements MouseMotionListener {
		boolean pressed = false;
		boolean dragged = false;
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent me) {
			
			// A right-button press opens the context menu.
			if(SwingUtilities.isRightMouseButton(me)) {
				popup = getPopup(me.getX(),me.getY());
			} else {
				pressed = true;
			}
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent me) {
			// The selection at release time is the node to move. getSelectedNode and getTargetNode
			// expose it and the drop target to the listener.
			selectednode = getCurrentNode();
			
			int x = me.getX();
			int y = me.getY();
			if(selectednode == null) {
				System.out.println("CurrentNode is -> null");
				pressed = false;
				return;
			}
			
			int closestRow = tree.getClosestRowForLocation(x,y);
			targetnode = (ContainerNode) tree.getClosestPathForLocation(x,y).getLastPathComponent(); 
			System.out.println("Closest ForLocation -> " + closestRow + "," +  targetnode.getDrawPaneObject().getName());
			
			// A release on the selected node itself fires "selected". A release elsewhere fires
			// "node moved" only if a non-menu drag happened.
			if( selectednode.equals(targetnode) ) {
				actionlistener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"selected"));
				System.out.println("CurrentNode is ->" + selectednode.getDrawPaneObject().getName());
			} else if(dragged) {
				actionlistener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"node moved"));
			}
			pressed = false;
			dragged = false;
		}
		public void mouseDragged(MouseEvent me) {
			// Right-button drags are ignored, so they never count as a move.
			if( ! SwingUtilities.isRightMouseButton(me) ) {
				tree.setDY(me.getY());
				dragged=true;
			}
		}
		public void mouseMoved(MouseEvent me) {
			tree.setDY(me.getY());
		}
    }
    
    class DPTree extends JTree {
    	public static final long serialVersionUID = 0;
    	int dy = 0;
    	public DPTree(DefaultTreeModel dtm) {
    		super(dtm);
    	}
    	
    	public void setDY(int dy) { 
    		// The 16-pixel highlight is centred on the pointer. y 40 gives a box from 32 to 48.
    		this.dy = dy - 8;
    		repaint();
    	}
    	public void paintComponent(Graphics g) {
    		super.paintComponent(g);
    		g.setColor((new Color(0x99BBDD)).darker());
    		g.drawRect(0,dy,getWidth()-1,16);
    	}
    }
}
