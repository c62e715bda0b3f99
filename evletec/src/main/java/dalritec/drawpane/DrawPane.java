/*
 * Builds a Swing editor panel with a drawing canvas (DrawPaneImage) in a scroll pane, a tree of
 * its shapes and groups (DrawPaneTree) beside it, and a menu bar whose items all send action
 * commands to one string-matching dispatcher. The format parameter fixed in init decides the
 * canvas type, which box and edit menus appear, and which message "done" sends to the single
 * registered DrawPaneListener. The canvas and the tree both send their own action events back
 * here, and after any structural edit the dispatcher rebuilds the tree model from the canvas so
 * the two views stay in step. menubar creates one UndoManager and hands it to the canvas; undo and
 * redo run through helper actions, so the dispatcher ignores those commands.
 */
package dalritec.drawpane;

import dalritec.PaintChooserPalette;

import evletec.editor.HelpWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.undo.UndoManager;

public class DrawPane extends JPanel implements ActionListener {
	public static final long serialVersionUID = 0;
	/**
	 * The canvas being edited; every public getter and setter of this panel delegates to it, and
	 * init must create it before menubar runs.
	 */
	DrawPaneImage currentimage;
	/**
	 * Holds the format after init has checked it; menubar and the "done" branch compare against it
	 * with exact equals.
	 */
	String parameter = "";
	JTextField jtf_imagename;
	/**
	 * Only the String constructor assigns the frame, so setUnvisible and close work only on panels
	 * built that way.
	 */
	JFrame jf;
	private DrawPaneTree drawpanetree;
	/**
	 * Static, so shape and group numbers keep rising across every DrawPane created in the same
	 * JVM; post-increment means the first shape is "shape0".
	 */
	public static int objectcounter = 0;
	UndoManager manager;
	
	/**
	 * Only one listener is held, and addListener replaces it; "done" calls it without a check, so
	 * one must be registered before that command arrives.
	 */
	DrawPaneListener listener;

/**
 * Core strings
 */	
	public static String ISD_LOAD_IMAGE = "load image";
	public static String ISD_DRAW = "draw new image";
	public static String ISD_SET_LINETYPE = "set linetype";
	public static String ISD_OUTLINE = "outline";
	public static String ISD_FOOTER = "footer";
	public static String MSG_NAME = "[insert name here]";
	public static String MSG_ISD_DRAW = " You draw: ";
	public static String MSG_ISD_ATTACH = "attach image to GameObject";
	
	public static String OBJECT_DELETE = "delete selected Object";
	public static String OBJECT_EDIT = "edit selected Object";
	public static String OBJECT_STORE = "store Object";
	public static String OBJECT_CLEAR = "clear Object";
	public static String OBJECT_BUILD = "add new object";
	
	public static String OBJECT_FIGURE = "Figure";
	public static String OBJECT_ITEM = "Item";
	public static String OBJECT_FURNITURE = "SceneUnit";	
	
	public static String OBJECT_SET_VALUES = "set values to object";
	
	private HelpWindow helpwindow;

	/**
	 * With no arguments the parameter stays "", which the constructor treats as a standalone run.
	 */
	public static void main(String[] args) {
		String parameter= "";
		if(args.length>0){
			parameter = args[0];
		}
		new DrawPane(parameter);
	}
	
	/**
	 * A blank parameter means standalone use: it becomes "splash" and closing the frame exits the
	 * VM. Any other value only disposes the frame, so a host application keeps running.
	 */
	public DrawPane(String parameter) {

		jf = new JFrame("DrawPane");
		if(parameter.trim().equals("")){
			parameter="splash";
			jf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		}else{
			jf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		this.init(parameter);
        // The class loader resolves the name from the classpath root, so no leading slash is used
        // here.
        jf.setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(this.getClass().getClassLoader().getResource("evletec_icon.png")));
		jf.add(this,BorderLayout.CENTER);
	        
		jf.setVisible(true);
		jf.pack();
	}
	
	/**
	 * Builds only the panel with no frame; the caller must place it in a window itself.
	 */
	public DrawPane() {
		this.init("splash");
	}
	/**
	 * 
	 * @param newParameter one of "splash", "image", "icon", "16:9", "16:10" or "4:3"; anything else falls back to "splash"
	 */
	void init(String newParameter){
		this.parameter=newParameter;
		System.out.println("parameter = '"+parameter+"'");
		
		// Anything outside the six known formats is replaced by "splash" before the canvas is
		// built, so DrawPaneImage only ever receives one of these values.
		if(parameter.trim().equals("splash")||parameter.trim().equals("image")||parameter.trim().equals("icon")||
				parameter.trim().equals("16:9")||parameter.trim().equals("16:10")||parameter.trim().equals("4:3")){
		}else{
			parameter="splash";
		}
		this.setLayout(new BorderLayout());
		// Each new canvas starts with one empty shape, and the tree is seeded with that shape
		// below so both views begin with the same content.
		currentimage = new DrawPaneImage(parameter, new DrawPaneShape("shape"+(objectcounter++), true));
		currentimage.addActionListener(this);
		JScrollPane jsp_image = new JScrollPane(currentimage);
		
		drawpanetree = new DrawPaneTree(currentimage);
		drawpanetree.addActionListener(this);
		// Registers the tree as a listener of the canvas so canvas changes can reach the tree
		// without passing through this panel.
		currentimage.addListener(drawpanetree);
		drawpanetree.addObject(currentimage.getCurrentshape());
		drawpanetree.setPreferredSize(new Dimension(175,400));
		// The divider is placed at 160 and dragging is then disabled, so the tree column stays at
		// that width whatever its preferred size.
		JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, drawpanetree, jsp_image);
		
		JPanel hide = new JPanel(new GridLayout(0,1,0,0));
		hide.add(splitpane);
		this.add(hide, BorderLayout.CENTER);
		splitpane.setDividerLocation(160);
    	splitpane.setEnabled(false);
		// Has to run after the canvas exists, because menubar gives it the undo manager and, in
		// image mode, adds boxes to it.
		this.add(this.menubar(),BorderLayout.NORTH);
	}
	
	/**
	 * Assembles the menu bar for the current parameter; every item uses this panel as its listener
	 * and is told apart by its action command, which is the item text unless set explicitly.
	 */
	JMenuBar menubar(){
		JMenuBar menubar = new JMenuBar();
		JMenu menu_file = new JMenu("file");
		menu_file.setMnemonic(KeyEvent.VK_F);
		menu_file.setToolTipText("file operations");
		
		JMenuItem jmi_new = new JMenuItem("new", KeyEvent.VK_N);
		jmi_new.addActionListener(this);
		menu_file.add(jmi_new);
		
		JMenuItem jmi_load = new JMenuItem("load", KeyEvent.VK_L);
		jmi_load.addActionListener(this);
		menu_file.add(jmi_load);
		
		JMenuItem jmi_save = new JMenuItem("save", KeyEvent.VK_S);
		jmi_save.addActionListener(this);
		menu_file.add(jmi_save);
		
		JMenuItem jmi_done = new JMenuItem("done", KeyEvent.VK_D);
		jmi_done.addActionListener(this);
		menu_file.add(jmi_done);
		
		jtf_imagename = new JTextField("image");
		menu_file.add(jtf_imagename);
		
		JMenuItem jmi_name = new JMenuItem("set name", KeyEvent.VK_N);
		jmi_name.addActionListener(this);
		jmi_name.setToolTipText("give the image a name here");
		menu_file.add(jmi_name);
		
		JMenuItem jmi_export = new JMenuItem("export", KeyEvent.VK_E);
		jmi_export.addActionListener(this);
		
		menu_file.add(jmi_export);
		menubar.add(menu_file);
		
		
		// separator
		JMenu menu_separator0 = new JMenu("|");
		menu_separator0.setEnabled(false);
		menubar.add(menu_separator0);
		
		JMenu menu_mode = new JMenu("boxes");
		menu_mode.setMnemonic(KeyEvent.VK_B);
		
		// Image mode offers named box selection and seeds the canvas with "footbox" and "bodybox",
		// the two keys read by getFooter and getOutline; its "new box" item sends the command "new
		// box".
		if(parameter.equals("image")){
			menu_mode.setToolTipText("select mode here");
			JMenuItem jmi_bodybox = new JMenuItem("bodybox", KeyEvent.VK_B);
			jmi_bodybox.addActionListener(this);
			menu_mode.add(jmi_bodybox);
			
			JMenuItem jmi_footbox = new JMenuItem("footbox", KeyEvent.VK_F);
			jmi_footbox.addActionListener(this);
			menu_mode.add(jmi_footbox);
			
			JMenuItem jmi_removebox = new JMenuItem("new box", KeyEvent.VK_F);
			jmi_removebox.addActionListener(this);
			menu_mode.add(jmi_removebox);
			menu_mode.addSeparator();
			
			JMenuItem jmi_draw = new JMenuItem("draw", KeyEvent.VK_D);
			jmi_draw.addActionListener(this);
			menu_mode.add(jmi_draw);
			this.addNewBox("footbox", new OutlinePolygon());
			this.addNewBox("bodybox", new OutlinePolygon());
			menubar.add(menu_mode);
		}else if(parameter.equals("16:9")||parameter.equals("4:3")){
			menu_mode.setToolTipText("select mode here");
			
			JMenuItem jmi_draw = new JMenuItem("draw", KeyEvent.VK_D);
			jmi_draw.addActionListener(this);
			menu_mode.add(jmi_draw);
			menu_mode.addSeparator();
			
			JMenuItem jmi_boxmodus = new JMenuItem("box modus", KeyEvent.VK_B);
			jmi_boxmodus.addActionListener(this);
			menu_mode.add(jmi_boxmodus);
			menu_mode.addSeparator();
			
			JMenuItem jmi_addbox = new JMenuItem("add new box", KeyEvent.VK_B);
			jmi_addbox.addActionListener(this);
			menu_mode.add(jmi_addbox);
			
			
			// The boxes list is a field initialised where it is declared, so it already exists
			// when this runs during init; the list is shown inside the menu through a small scroll
			// pane.
			JScrollPane jsp = new JScrollPane(this.boxes);
			jsp.setPreferredSize(new Dimension(120,22));	
			 
			menu_mode.add(jsp);
			
			
			JMenuItem jmi_removebox = new JMenuItem("remove selected box", KeyEvent.VK_F);
			jmi_removebox.addActionListener(this);
			menu_mode.add(jmi_removebox);
			
			menubar.add(menu_mode);
		}
	
		// Keeps at most 125 edits; the canvas records its edits into this manager.
		manager = new UndoManager();
		manager.setLimit(125);
		currentimage.setUndoManager(manager);
		
		
		
		JMenu menu_edit = new JMenu("edit");
		menu_edit.setMnemonic(KeyEvent.VK_E);
		menu_edit.setToolTipText("edit operations");
		
		// The helper action does the undo; this panel also hears the "undo" command and
		// deliberately does nothing with it.
		JMenuItem jmi_undo = new JMenuItem(DrawPaneUndoManagerHelper.getUndoAction(manager, "undo"));
		jmi_undo.setMnemonic(KeyEvent.VK_U);
		jmi_undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		jmi_undo.addActionListener(this);
		jmi_undo.setToolTipText("undo last operation");
		menu_edit.add(jmi_undo);

		
		JMenuItem jmi_redo = new JMenuItem(DrawPaneUndoManagerHelper.getRedoAction(manager, "redo"));
		jmi_redo.setMnemonic(KeyEvent.VK_R);
		jmi_redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		jmi_redo.addActionListener(this);
		jmi_redo.setToolTipText("redo operation");
		menu_edit.add(jmi_redo);
		
		menu_edit.addSeparator();
		
		JMenuItem jmi_delete = new JMenuItem("delete", KeyEvent.VK_D);
		jmi_delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
		jmi_delete.addActionListener(this);
		jmi_delete.setToolTipText("delete the current selected object");
		menu_edit.add(jmi_delete);
		
		// The width item is shown for every format except "icon"; height and fit-to-image only for
		// "image".
		if(parameter.equals("image") || parameter.equals("16:10")||parameter.equals("16:9")||parameter.equals("4:3")||this.parameter.equals("splash")){
			JMenuItem jmi_widht = new JMenuItem("width", KeyEvent.VK_W);
			jmi_widht.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
			jmi_widht.addActionListener(this);
			jmi_widht.setToolTipText("change the imagewidth");
			menu_edit.add(jmi_widht);
		}
		
		if(parameter.equals("image")){
			JMenuItem jmi_height = new JMenuItem("height", KeyEvent.VK_H);
			jmi_height.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK));
			jmi_height.addActionListener(this);
			jmi_height.setToolTipText("change the imageheight");
			menu_edit.add(jmi_height);
		}
		if(parameter.equals("image")){
			JMenuItem jmi_fitToImage = new JMenuItem("fit to image", KeyEvent.VK_F);
			jmi_fitToImage.addActionListener(this);
			jmi_fitToImage.setToolTipText("fit to image (also resizes the image)");
			menu_edit.add(jmi_fitToImage);
		}
		
		menubar.add(menu_edit);
		
		// separator
		JMenu menu_separator = new JMenu("|");
		menu_separator.setEnabled(false);
		menubar.add(menu_separator);

		
		JMenu menu_palette = new JMenu("colors");
		menu_palette.setMnemonic(KeyEvent.VK_C);
		JMenuItem jmi_linecolor = new JMenuItem("set linecolor", KeyEvent.VK_L);
		// An explicit command is set so the dispatcher matches "linecolor" and not the visible
		// label "set linecolor".
		jmi_linecolor.setActionCommand("linecolor");
		jmi_linecolor.addActionListener(this);
		jmi_linecolor.setToolTipText("choose the line color");
		menu_palette.add(jmi_linecolor);
		
		JMenuItem jmi_fillcolor = new JMenuItem("set fillcolor", KeyEvent.VK_F);
		jmi_fillcolor.setActionCommand("fillcolor");
		jmi_fillcolor.addActionListener(this);
		jmi_fillcolor.setToolTipText("choose color to fill the current shape");
		menu_palette.add(jmi_fillcolor);
		
		menubar.add(menu_palette);
		
		JMenu menu_shape = new JMenu("shape");
		menu_shape.setMnemonic(KeyEvent.VK_S);

		
		JMenuItem jmi_outlineShape = new JMenuItem("outline", KeyEvent.VK_O);
		jmi_outlineShape.setActionCommand("outline");
		jmi_outlineShape.addActionListener(this);
		jmi_outlineShape.setToolTipText("change the outline property from visible to unvisible and back");
		menu_shape.add(jmi_outlineShape);
		
		JMenuItem jmi_fillShape = new JMenuItem("fill", KeyEvent.VK_F);
		jmi_fillShape.setActionCommand("fill");
		jmi_fillShape.addActionListener(this);
		jmi_fillShape.setToolTipText("fill the current shape");
		menu_shape.add(jmi_fillShape);
		
		JMenuItem jmi_closeShape = new JMenuItem("close", KeyEvent.VK_C);
		jmi_closeShape.setActionCommand("close");
		jmi_closeShape.addActionListener(this);
		jmi_closeShape.setToolTipText("close or open the current shape");
		menu_shape.add(jmi_closeShape);
		
		JMenuItem jmi_finishShape = new JMenuItem("finish", KeyEvent.VK_S);
		jmi_finishShape.setActionCommand("finish");
		jmi_finishShape.addActionListener(this);
		jmi_finishShape.setToolTipText("funish the current shape and create a new one");
		menu_shape.add(jmi_finishShape);
		
		menubar.add(menu_shape);
		
		// separator
		JMenu menu_separator2 = new JMenu("|");
		menu_separator2.setEnabled(false);
		menubar.add(menu_separator2);
		
		
		JMenu menu_help = new JMenu("help");
		//glue for right aligned submenus
		menubar.add(menu_help);
		// The glue goes after the help menu and takes up the remaining width of the bar.
		menubar.add(Box.createHorizontalGlue());
		
		menu_help.setMnemonic(KeyEvent.VK_H);
		menu_help.setToolTipText("looking for a little help from your friends?");
		

			
			JMenuItem jmi_about = new JMenuItem("about", KeyEvent.VK_A);
			jmi_about.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
			jmi_about.addActionListener(this);
			jmi_about.setToolTipText("all about this project.");
			jmi_about.enableInputMethods(false);
			menu_help.add(jmi_about);
			
			JMenuItem jmi_help = new JMenuItem("help", KeyEvent.VK_H);
			jmi_help.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, ActionEvent.CTRL_MASK));
			jmi_help.addActionListener(this);
			jmi_help.setToolTipText("find a little help of your friends here!");
			jmi_help.enableInputMethods(false);
			menu_help.add(jmi_help);
		
		return menubar;
	}
	/**
	 * Hides the frame first and then releases its native resources.
	 */
	public void setUnvisible(){
		jf.setVisible(false);
		jf.dispose();
	}

	public String getImageName() {
		return currentimage.getName();
	}
	
	/**
	 * Keeps the canvas name and the text field in step; the "set name" command copies in the
	 * opposite direction, from the field to the canvas.
	 */
	public void setImageName(String name){
		currentimage.setName(name);
		jtf_imagename.setText(name);
	}
	
	public Image getImageView(){
		return currentimage.getImageView();
	}
	
	public Properties getAssociatedImage(){
		return currentimage.getAssociatedImage();
	}
	
	public void setAssociatedImage(Properties properties){
		currentimage.setAssociatedImage(properties);
	}
	
	/**
	 * Errors from the canvas are printed and swallowed; the tree is rebuilt only after a
	 * successful load, but the panel repaints either way.
	 */
	public void loadImage(String path){
		boolean loaded = true;
		try{
			currentimage.load(path);
		}catch (Exception ex){
			ex.printStackTrace();
			loaded = false;
		}
		if(loaded){
			drawpanetree.buildNewTreeModel(currentimage);
		}
		this.revalidate();
		this.repaint();
	}
	
	public Set<String>getBoxKeys(){
		return currentimage.getBoxKeys();
	}
	/**
	 * Reads the box under the same key that menubar seeds in image mode.
	 */
	public Polygon getFooter(){
		return currentimage.getBox("footbox");
	}
	public Polygon getOutline(){
		return currentimage.getBox("bodybox");
	}
	
	public Polygon getBox(String key){
		return currentimage.getBox(key);
	}
	
	/**
	 * Its model is replaced wholesale by the one the canvas returns after each add or remove, so
	 * the canvas owns the box list.
	 */
	JList boxes = new JList<String>(new String[]{});
	
	JFileChooser jfc;
	
	
	
	/**
	 * The canvas stores the box under the given name; a new list model is then taken from what the
	 * canvas returns.
	 */
	void addNewBox(String name, OutlinePolygon box){
		boxes.setModel(currentimage.boxpolygonsPut(name, box).getModel());
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Removes the box by name from the canvas and reloads the list model from what the canvas
	 * returns.
	 */
	void removeSelectedBox(String name){
		boxes.setModel(currentimage.boxpolygonsRemove(name).getModel());
		this.revalidate();
		this.repaint();
	}
	
	public void addListener(DrawPaneListener listener){
		this.listener = listener;
	}
	
	public void close(){
		jf.dispose();
	}
	
	/**
	 * Numbers boxes made through "add new box" as box_0, box_1 and so on within this panel.
	 */
	private int boxcount = 0;
	
	private void about(){
		int opt=-1;
		
		// Clicking this button reaches actionPerformed as the "visit" command.
		JButton jb = new JButton("visit studio.example");
		jb.addActionListener(this);
		jb.setActionCommand("visit");
		
		JPanel jp = new JPanel(new BorderLayout(5,5));
		JLabel jl = new JLabel("<html><body><div style=\"text-align: center; width: 150px; height: 100px;\">experimental simple adventure editor<br /><br /><copy>2009-2010<br />jane doe</div>");
		jp.add(jl, BorderLayout.CENTER);
		jp.add(jb, BorderLayout.SOUTH);
		
		jp.setBorder(new TitledBorder(jp.getBorder()));
		// showOptionDialog returns -1 when the dialog window is closed, so the loop reopens it
		// until the "back" button (index 0) is pressed.
		while(opt<0){
			// The leading "/" looks the icon up at the classpath root, where the frame icon is also
			// looked up.
			opt = JOptionPane.showOptionDialog(
					this, 
					new Object[]{jp}, 
					"about", 
					JOptionPane.DEFAULT_OPTION, 
					JOptionPane.PLAIN_MESSAGE,
					new ImageIcon(java.awt.Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/evletec_icon.png")).getScaledInstance(120, 96, Image.SCALE_SMOOTH)),
					new String[]{"back"}, 
					"back");
		}
		
	}

	/**
	 * Dispatches on exact command strings from menus, the canvas and the tree; unknown commands
	 * fall through without effect.
	 */
	public void actionPerformed(ActionEvent ae) {
		String com = ae.getActionCommand();
		System.out.println("DrawPane.actionperformed -> "+com);
		if (com.equals("save")){

			// The path is relative to the working directory.
			currentimage.save("projects/images");
		}else if(com.equals("load")){
			// The chooser is reset to null after each use, so every load builds a fresh one
			// starting in the working directory and offering only image files.
			if(jfc==null){
			File dir = new File(".");
			jfc=new JFileChooser(dir.getPath());
			jfc.addChoosableFileFilter(new ImageFilter());
			jfc.setAcceptAllFileFilterUsed(false);
			int returnVal = jfc.showDialog(jf,MSG_ISD_ATTACH );
            if (returnVal == JFileChooser.APPROVE_OPTION) {
            	String path = jfc.getSelectedFile().getPath();
            	loadImage(path);
            }
            
            	jfc.setSelectedFile(null);
            	jfc=null;
        	
			}
			// Runs even when the dialog was cancelled, so the field then shows the name the canvas
			// already had.
			jtf_imagename.setText(currentimage.getName());
		}else if(com.equals("new")){
			// Clears the canvas with a fresh first shape, this time named with a space ("shape
			// 3"), and rebuilds the tree from scratch.
			currentimage.clearAll(new DrawPaneShape("shape "+(objectcounter++), true));
			drawpanetree.clear();
			drawpanetree.buildNewTreeModel(currentimage);
			
			this.revalidate();
			this.repaint();
		}else if(com.equals("done")){
			
			// Image mode and any unlisted format send OBJECT_SET_VALUES, icon mode sends "set
			// iconimage", and the three screen formats send "set background", each passing this
			// panel so the listener can read the result.
			if(parameter.equals("image")){
				listener.changeFired(OBJECT_SET_VALUES, this);
			}
			
			else if(parameter.equals("icon")){
				listener.changeFired("set iconimage", this);
			}
			
			else if(parameter.equals("16:9")||parameter.equals("16:10")||parameter.equals("4:3")){
				listener.changeFired("set background", this);
			}else{
			listener.changeFired(OBJECT_SET_VALUES, this);
			}
		}else if(com.equals("export")){
			currentimage.export();
		}else if(com.equals("undo")||com.equals("redo")){
			//do nothing
		}else if(com.equals("draw")){
			currentimage.setDrawModus(true);
		}else if(com.equals("bodybox")){
			// The command text doubles as the box key.
			currentimage.selectCurrentBox(com);
			
		}else if(com.equals("footbox")){
			currentimage.selectCurrentBox(com);

		}else if(com.equals("box modus")){
			currentimage.setDrawModus(false);
		}else if(com.equals("add new box")){
			// The new box becomes the current box at once; the counter rises after naming, so the
			// first one is "box_0".
			OutlinePolygon p = new OutlinePolygon();
			addNewBox("box_"+boxcount, p);
			currentimage.setCurrentBox(p);
			boxcount++;
		}else if(com.equals("remove selected box")){
			this.removeSelectedBox((String)boxes.getSelectedValue());
		}else if(com.equals("new box")){
			currentimage.newCurrentBox();
		}else if(com.equals("set name")){
			currentimage.setName(jtf_imagename.getText());
		}else if(com.equals("width")){
			
			// value blocks until a whole number from 1 to 9999 is entered.
			currentimage.setWidth(this.value(com));
		}else if(com.equals("height")){
			
			currentimage.setHeight(this.value(com));
		}else if(com.equals("finish")){
			currentimage.finish();
			drawpanetree.buildNewTreeModel(currentimage);
			
		}else if(com.equals("close")||com.equals("outline")||com.equals("fill")){
			currentimage.actionPerformed(com);
		}
		
		else if (com.equals("group")){
			// Wraps every selected tree node in a new group that takes the place of the nodes
			// under their old parent. The parent is taken from the first selected node, so at
			// least one node must be selected and all are treated as siblings of it.
			DrawPaneGroup group = new DrawPaneGroup("Group Node "+(objectcounter++), true);
			group.setUID(DrawPaneImage.uid++);
			Vector<ContainerNode>vcns = drawpanetree.getSelectedNodes();
			ContainerNode oldnode;
			DrawPaneGroup oldparent;
			oldnode = (ContainerNode) vcns.elementAt(0).getParent();
			oldparent = (DrawPaneGroup)oldnode.getDrawPaneObject();
			for(int i = 0; i < vcns.size();i++){
				// When the parent is the image itself (or has no object), the objects are removed
				// from the canvas top level; otherwise they are removed from the parent group.
				if( oldparent!= null 
						&&!(oldparent instanceof DrawPaneImage)){
					oldparent.removeObject(vcns.elementAt(i).getDrawPaneObject());
				}else{
					currentimage.removeObject(vcns.elementAt(i).getDrawPaneObject());
				}
				drawpanetree.removeNodeFromParent(vcns.elementAt(i));
				group.addObject(vcns.elementAt(i).getDrawPaneObject());
			}
			// The group goes back under the same parent the selected objects came from, using the
			// same test as the loop.
			if(oldparent!= null && !(oldparent instanceof DrawPaneImage)){
				oldparent.addObject(group);
			}else{
				currentimage.addObject(group);
			}
			drawpanetree.buildNewTreeModel(currentimage);
		}else if (com.equals("ungroup")){
			
		}else if (com.equals("delete")){
			// Deletes by removing the selected object from the object of its parent tree node,
			// which must be a DrawPaneGroup for the cast to succeed.
			DrawPaneObject dpo = drawpanetree.getSelectedNode().getDrawPaneObject();
			DrawPaneGroup dpg = (DrawPaneGroup)((ContainerNode)drawpanetree.getSelectedNode().getParent()).getDrawPaneObject();
			System.out.println("remove-> "+dpo.getName()+" from "+dpg.getName());
			dpg.removeObject(dpo);
			drawpanetree.buildNewTreeModel(currentimage);
		}else if (com.equals("visible")){
			DrawPaneObject dpo = drawpanetree.getSelectedNode().getDrawPaneObject();
			System.out.println("change visibility-> "+dpo.getName());
			// Flips the drawable flag and redraws the back buffer so the change shows at once.
			dpo.setDrawable(!dpo.isDrawable());
			currentimage.drawBackbuffer();
		}else if (com.equals("selected")){
			currentimage.setCurrentshape(drawpanetree.getSelectedNode().getDrawPaneObject());
			
		}else if (com.equals("help")){
			helpwindow = new HelpWindow();
			
		}else if (com.equals("about")){
			about();
			
		}else if (com.equals("visit")){
			// The page opens only where the platform supports Desktop; failures are printed and
			// otherwise ignored.
			if(Desktop.isDesktopSupported()){
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.browse(new java.net.URI("http://studio.example/"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		else if (com.equals("node moved")){
			// Passes the dragged object, its old parent group, the drop target and the target's
			// parent group to the canvas, then rebuilds the tree to match.
			currentimage.moveShape(drawpanetree.getSelectedNode().getDrawPaneObject(), 
					(DrawPaneGroup)((ContainerNode)drawpanetree.getSelectedNode().getParent()).getDrawPaneObject(), 
					drawpanetree.getTargetNode().getDrawPaneObject(), 
					(DrawPaneGroup)((ContainerNode)drawpanetree.getTargetNode().getParent()).getDrawPaneObject());
			drawpanetree.buildNewTreeModel(currentimage);
		}else if(com.equals("fit to image")){
			
			currentimage.fitToImage();
		}else if(com.equals("linecolor")){
			// getColor returns the current color when dismissed, so cancelling sets the same color
			// again.
			Color c = this.getColor(currentimage.getLinecolor());
			currentimage.setLinecolor(c);
			currentimage.drawBackbuffer();
		}else if(com.equals("fillcolor")){
			Color c = this.getColor(currentimage.getFillcolor());
			currentimage.setFillcolor(c);
			currentimage.drawBackbuffer();
			// After the fill color is stored, the canvas also receives the "fillcolor" command to
			// act on it.
			currentimage.actionPerformed("fillcolor");
		}
		else if(com.equals("newTreeModel")){
			// Lets the canvas or tree ask for a full tree rebuild.
			drawpanetree.buildNewTreeModel(currentimage);
			
		}
		
	}
	/**
	 * Shows a modal input dialog until it gets an integer from 1 to 9999. The field starts with
	 * the current height for "height", the current width for anything else, or 300 with no canvas.
	 * label is reused to hold the typed text: "abc" fails to parse and becomes 0, "0" is below
	 * range, and both reopen the dialog, while " 800 " is trimmed and returns 800.
	 */
	int value(String label){
		JOptionPane jop = new JOptionPane("Enter a number between 0 and 5000 to change the "+label + " of the image.", 
				JOptionPane.PLAIN_MESSAGE, 
				JOptionPane.DEFAULT_OPTION);
		String v = "300";
		if(currentimage!=null){
			if(label.equals("height")){
				v = ""+currentimage.getImageHeight();
			}else{
				v = ""+currentimage.getImageWidth();
			}
		}
		jop.setInitialSelectionValue(v);
		jop.setWantsInput(true);
		int i = 0;
		label = "";
		while(i<1 || i > 9999){
			jop.createDialog(this, "").setVisible(true);
			label = (String)jop.getInputValue();
			label = label.trim();
			try{
				i = new Integer(label);
			}catch(Exception e){
				i=0;
			}
		}
		return i;
	}
	/**
	 * Shows the palette until a button is pressed (-1 means the window was closed). "okay" (index
	 * 0) returns the chosen RGB value with its alpha bits kept, because of the true flag;
	 * "dismiss" returns the color passed in unchanged.
	 */
	private Color getColor(Color c){
		int opt=-1;
		PaintChooserPalette colorpane = new PaintChooserPalette();
		while(opt<0){
		opt = JOptionPane.showOptionDialog(this, colorpane, "choose your color", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ,null,
				new String[]{"okay" , "dismiss"},"okay");
		}
		if (opt!=0){
		return c;
		}
		return new Color(colorpane.getSelectedColorRGB(),true);
	}

}
