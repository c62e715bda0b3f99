package dalritec.drawpane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

/**
 * DrawPaneImage draws the DrawPaneObject into a Bufferdimage.
 * bodyboxes can also be drawn as Polygons.
 * 
 */
public class DrawPaneImage extends DrawPaneGroup {

    public static final long serialVersionUID = 0;


    /******************************************************************************/
    /********************   Klassenvariable             ***************************/
    /******************************************************************************/
    int width=800;
    int height=480;

    int insetX=50;
    int insetY=50;
    
    /**
     * The alpha bits are zero, so the background is fully transparent. The checkerboard shows
     * through on screen, and exported PNGs keep their transparency.
     */
    Color backgroundcolor=new Color(0xFFFFFF,true);
    String parameter;
    
	DrawPaneObject currentshape;
	
	BufferedImage backbuffer;
	Graphics2D backgraphics;
	Image bufferimage;
	
    String name="image";
    JPopupMenu popup=null;

    UndoableEditSupport undoableEditSupport=new UndoableEditSupport(this);
    boolean drawmodus=true;
    
    OutlinePolygon currentbox; //aktuelles Pollygon
    Hashtable<String,OutlinePolygon> boxpolygons=new Hashtable<String,OutlinePolygon>();
    ActionListener actionlistener;
    DrawPaneListener listener;
    
    /**
     * Static, so all images share one UID counter. clearAll and setAssociatedImage reset it for
     * every instance.
     */
    static int uid=0;

    /**
     * parameter picks the image size. Any value other than the listed ones gives 400x300.
     */
    public DrawPaneImage(String parameter,DrawPaneShape currentshape ) {
        super(parameter,true);
        //parameter=splash,16:9,16:10,4:3,image,icon
        this.parameter=parameter;
        if (parameter.equals("splash")) {
            width=800;
            height=480;
        } else if (parameter.equals("16:9")) {
            width=800;
            height=450;
        } else if (parameter.equals("16:10")) {
            width=800;
            height=480;
        } else if (parameter.equals("4:3")) {
            width=600;
            height=450;
        } else if (parameter.equals("image")) {
            width=300;
            height=300;
        } else if (parameter.equals("icon")) {
            width=64;
            height=64;
        } else {
            parameter="splash";
            width=400;
            height=300;
        }
        // Preferred size is the image plus 100 in each direction. Once paintComponent centers the
        // image, that leaves a 50 pixel margin on each side.
        setPreferredSize(new Dimension(width+100,height+100));
        clearAll(currentshape);
        Adapter4Mouse a4m=new Adapter4Mouse(this);
        addMouseListener(a4m);
        addMouseMotionListener(a4m);
        drawBackbuffer();
 
    }
    
    
    /**
     * setName
     *
     * declares the name of the DrawPaneImage
     *
     * @param name
     */
    public void setName(String name) {
        this.name=name;
    }


    /**
     * getName
     * 
     * returns from the DrawPaneImage the name
     * 
     * @return String
     */
    public String getName() {
        return this.name;
    }
    
    
    /******************************************************************************/
    /********************   Ereigniss Hendling          ***************************/
    /******************************************************************************/

    public void addActionListener(ActionListener actionlistener) {
        this.actionlistener=actionlistener;
    }
    
    public void addListener(DrawPaneListener listener) {
        this.listener=listener;
    }
    
    /**
     * select the currentBox
     * @param key
     */
    public void selectCurrentBox(String key) {
        //mit vorhandenem polygon wird aktiv
    	currentbox= boxpolygons.get(key);
    	// An unknown key leaves currentbox null, so later clicks in box mode add no points.
    	drawmodus=false;
    }

    /**
     * setze die aktive boxe
     */
    public void setCurrentBox(OutlinePolygon currentbox) {
        //mit vorhandenem polygon wird aktiv
    	this.currentbox=currentbox;
    	drawmodus=false;
    }
 
    /**
     * Under every key that holds the current box, the polygon is replaced by a new empty one and
     * the key is kept. currentbox must not be null while any box exists.
     */
    public void newCurrentBox() {
        //ersetzt das aktive polygon durch ein neues, leeres
    	String key=null;
        Enumeration e=boxpolygons.keys();
        while (e.hasMoreElements()) {
        	key=(String)e.nextElement();
        	if (currentbox.equals(boxpolygons.get(key))) {
        		boxpolygons.remove(key);
        		currentbox=new OutlinePolygon();
        		boxpolygons.put(key,currentbox);
        	}
        }
    	repaint();
    }

    /**
     * Zeichenmodus setzen
     * bei true werden die Punkte fuer die Shapes gesetzt.
     * bei false werden die Punkte fuer die Poylgone gesetzt.
     * @param drawmodus
     */
    public void setDrawModus(boolean drawmodus) {
    	this.drawmodus=drawmodus;
    }
    
    
    /**
     * boxpolygonsPut
     *
     * je Drawpaneimage exisitert ein Hashtabelle mit allen Bodyboxen dazu.
     * selectCurrentBox fuehrt dazu das dann das richtige Polygon verwendet wird.
     *
     * @param key
     * @param p
     * @return JList
     */
    public JList boxpolygonsPut(String key,OutlinePolygon p) {
    	// Hashtable overwrites an existing key, and a null key or polygon throws
    	// NullPointerException. The returned list is a fresh snapshot in table order, which is
    	// unspecified.
    	boxpolygons.put(key,p);
        return new JList(boxpolygons.keySet().toArray());
    }


    /**
     * boxpolygonsRemove
     *
     * @param key
     * @return JList
     */
    public JList boxpolygonsRemove(String key) {
    	boxpolygons.remove(key);
        return new JList(boxpolygons.keySet().toArray());
    }

    /**
     * returns the keys of all boxes
     * @return
     */
    public Set<String> getBoxKeys() {
    	// Live view: removing keys through it removes the boxes.
    	return boxpolygons.keySet();
    }

    /**
     * return the box by given key
     * @param key
     * @return
     */
    public Polygon getBox(String key) {
    	return boxpolygons.get(key);
    }


	/**
	 * Resets the shared UID counter and starts over with an empty tree. A null shape is replaced
	 * by a fresh DrawPaneShape with UID 0.
	 */
	public void clearAll(DrawPaneShape currentshape) {
        objects.removeAll(objects);
        objects=new ArrayList<DrawPaneObject>();
        uid=0;
        if (currentshape==null) {
        	currentshape=new DrawPaneShape();
        }
        this.currentshape=currentshape;
        currentshape.setUID(uid++);
        drawBackbuffer();
    }

    
    
    /******************************************************************************/
    /********************   currentobject  Hendling          ***************************/
    /******************************************************************************/

    /**
     * getLinecolor
     *
     * returns the Linecolor for the current object
     *
     * @return Color
     */
    public Color getLinecolor() {
    	if (currentshape==null) {
    		return Color.BLACK;
    	}
        return currentshape.getLinecolor();
    }

    /**
     * getFillcolor
     *
     * returns the fillcolor for the current object
     *
     * @return Color
     */
    public Color getFillcolor() {
    	if (currentshape==null) {
    		return Color.WHITE;
    	}
        return currentshape.getFillcolor();
    }

    /**
     * setLinecolor
     *
     * set the linecolor for the current object
     *
     * @param c
     */
    public void setLinecolor(Color c) {
    	if (currentshape==null) {
    		return;
    	}
        currentshape.setLinecolor(c);
    }

    /**
     * setFillcolor
     *
     * set the fillcolor for the current object
     *
     * @param c
     */
    public void setFillcolor(Color c) {
    	if (currentshape==null) {
    		return;
    	}
        currentshape.setFillcolor(c);
    }
    
    
    
    /******************************************************************************/
    /********************   objects   Tree Hendling          ***************************/
    /******************************************************************************/

    /**
     * setCurrentshape
     *
     * set a new currentshape and put a copy of the old one to the objects
     * if it is not contained yet
     *
     * @param newcurrentshape
     */
    public void setCurrentshape(DrawPaneObject newcurrentshape) {
    	// The old shape is stored as a copy, and only if it is not already somewhere in the tree,
    	// so there are no duplicate entries. newcurrentshape must not be null.
    	if (currentshape!=null) {
    		currentshape.setSelected(false);
    		if (!doesContainObject(currentshape,this)) {
                objects.add(currentshape.copy());
    		}
    	}
        currentshape=newcurrentshape;
        currentshape.setSelected(true);
        drawBackbuffer();
    }

    /**
     * verschiebe ein objekt in einen anderen parenten an eine bestimmte stelle
     * @param selectedobject
     * @param selectedparent
     * @param targetobject
     * @param targetparent
     */
    public void moveShape(DrawPaneObject selectedobject,DrawPaneGroup selectedparent,DrawPaneObject targetobject,DrawPaneGroup targetparent) {
    	// The copy is taken before removal, but the target index is read after it. When both
    	// parents are the same, the index counts positions without the moved object.
    	DrawPaneObject dpo=selectedobject.copy();
    	selectedparent.removeObject(selectedobject);
    	int target=targetparent.getObjects().indexOf(targetobject);
    	targetparent.addObjectAt(dpo, target);
        drawBackbuffer();
    }


    /**
     * getCurrentshape
     *
     * returns the current shape
     *
     * @return DrawPaneObject
     */
    public DrawPaneObject getCurrentshape() {
        return currentshape;
    }


    /**
     * getObjects
     *
     * returns the objects of the drawpaneimage
     *
     * @return ArrayList<DrawPaneObject>
     */
   public ArrayList<DrawPaneObject> getObjects() { return super.getObjects();}


   /**
    * removeObject
    *
    * remove an object from the objects and therby from the drawpaneimage.
    * set the new currentshape to null
    *
    * @param dpo
    */
    public void removeObject(DrawPaneObject dpo) {
        super.removeObject(dpo);
        if (!objects.contains(dpo)) {
            System.out.println("currentimage removed " + dpo.getName()+"\n");
        } else {
            System.out.println("currentimage not removed dpo"+"\n");
        }
        // The current shape is dropped even when dpo was a different object.
        currentshape=null;
        drawBackbuffer();
    }



    /**
     * Fuege dem drawpaneimage einen Objekt hinzu.
     * @param dpo
     */
    public void addObject(DrawPaneObject dpo) {
    	super.addObject(dpo);
        drawBackbuffer();
    }


    /******************************************************************************/
    /********************   UndoManager  			      ***************************/
    /******************************************************************************/

    /**
     * setUndoManager
     *
     * setting the UndoManager to receive the change in the Object
     *
     * @param manager
     */
    public void setUndoManager(UndoManager manager) {
        addUndoableEditListener(manager);
    }

    
    public void addUndoableEditListener(UndoableEditListener undoableEditListener) {
        undoableEditSupport.addUndoableEditListener(undoableEditListener);
    }
    
    public void removeUndoableEditListener(UndoableEditListener undoableEditListener) {
        undoableEditSupport.removeUndoableEditListener(undoableEditListener);
    }
    

    
    /******************************************************************************/
    /********************   Klassenmethoden             ***************************/
    /******************************************************************************/

    public void setWidth(int width) {
        // A zero or negative size makes the BufferedImage constructor throw
        // IllegalArgumentException.
        this.width=width;
        setPreferredSize(new Dimension(width+100,height+100));
        revalidate();
        drawBackbuffer();
    }
    
    public void setHeight(int height) {
        this.height=height;
        setPreferredSize(new Dimension(width+100,height+100));
        revalidate();
        drawBackbuffer();
    }

    /**
     * return the image height
     * @return
     */
    public int getImageHeight() {
    	return height;
    }

    /**
     * return the image width
     * @return
     */
    public int getImageWidth() {
    	return width;
    }

    /**
     * setzt die Image Grenzen gleich bounds
     */
    public void fitToImage() {
    	// Moves the content so the corner of the bounds lands at the origin, then sizes the image
    	// to fit. Example: bounds at (30,40) sized 100x50 are shifted by (-30,-40) and give a
    	// 102x51 image.
    	width=getBounds().width+2;
        height=getBounds().height+1;
        int x=getBounds().x;
        int y=getBounds().y;
        translate(-1*x,-1*y);
        setPreferredSize(new Dimension(width+100,height+100));
        revalidate();
        drawBackbuffer();
    }
    
    
    /**
     * paint all objects into the backbuffer
     */
    void drawBackbuffer() {
        // A new buffer is made on each call, so width and height changes take effect immediately.
        backbuffer=new BufferedImage(width , height , BufferedImage.TYPE_INT_ARGB);
        backgraphics=backbuffer.createGraphics();
        backgraphics.addRenderingHints(new RenderingHints( RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON));
        backgraphics.addRenderingHints(new RenderingHints( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON));

        backgraphics.setColor(backgroundcolor );
        backgraphics.fillRect(0,0,width,height);
        
        for (int i=0;i<objects.size();i++) {
            objects.get(i).paint(backgraphics);
        }
        // The current shape is painted last, on top, and only when the tree does not already hold
        // it, so it is never drawn twice.
        if ((currentshape!=null)&&(!doesContainObject(currentshape,this))) {
            currentshape.paint(backgraphics );
        }
        bufferimage=createImage(backbuffer.getSource());
        repaint();
    }
    
    
    
    /******************************************************************************/
    /********************   paint      and Objects Methoden  ***************************/
    /******************************************************************************/

    public void paintComponent(Graphics g) {
        int w=getWidth();
        int h=getHeight();
        // Insets are recomputed on every paint to center the image, and the mouse handlers
        // subtract them to get image coordinates. They go negative when the component is smaller
        // than the image.
        insetX=(w-width)/2;
        insetY=(h-height)/2;

        paintBackground(g,w,h);
        
        
        // Semi-transparent white over the grid marks the image area.
        g.setColor(PANELWHITE);
        g.fillRect(insetX, insetY,width, height);
        
        if (bufferimage!=null) {
            g.drawImage(bufferimage,insetX,insetY,this);
        }

        //zeichne alle Polygone
        Enumeration e=boxpolygons.keys();
        // Box outlines are drawn straight onto the screen, not into the backbuffer, so they never
        // appear in getImageView or export. Their colors are reset on every paint: green for
        // "bodybox", red for all others.
        OutlinePolygon p=null;
        
        while (e.hasMoreElements()) {
        	String key=(String)e.nextElement();
       		p=boxpolygons.get(key);
       		p.setColor(Color.red);
       		if (key.equals("bodybox")) {
       			p.setColor(Color.green);
       		}
       		p.paint(g, insetX,insetY);
       	}
        
    }


    static final Color PANELWHITE=new Color(0x66ffffff,true);
    static final Color BACKWHITE=new Color(0xeef1f4);
    static final Color BACKGREY=new Color(0xaaaaaa);
    
    /**
     * paintBackground 
     * 
     * paints the background grid
     *
     * @param g
     * @param w
     * @param h
     */
    void paintBackground(Graphics g,int w,int h) {

        // Uses 10 pixel cells, grey where i+j is a multiple of 20, which gives a checkerboard:
        // (0,0) and (10,10) are grey, (10,0) is white. Looping to w+10 and h+10 covers the partly
        // visible edge cells.
        for(int i=0;i<=w+10;i+=10) {
            for(int j=0;j<=h+10;j+=10) {
                if ( ((i+j)%20)==0 ) {
                    g.setColor(BACKGREY );
                } else {
                    g.setColor(BACKWHITE );
                }
                g.fillRect(i,j,10,10);
            }
        }
        
        
    }
    

    ClassLoader cl=this.getClass().getClassLoader();
      
    public void load(String path) {
        Properties p=new Properties();
        // Backslashes become slashes so Windows paths also work as resource names.
        path=path.replace("\\", "/");
        System.out.println("image.load -> "+path);
        try {
        	File file = new File(path); 
        	InputStream in;
        	// A missing path, or ".", is treated as a folder and resolved through the class loader
        	// as path/name.v, which is read as a stream, since a resource in an archive has no File.
        	// A missing resource ends in an exception that is only printed.
        	if (!file.exists()||path.equals(".")) {  // sonst als resource ueber den classloader laden
                 path=path+"/"+name+".v";
                 in = cl.getResource(path).openStream();
            } else {
            	in = new FileInputStream(file);
            }
            p.loadFromXML(in);
            setAssociatedImage(p); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    	// Runs even after a failed load, so the previous content is redrawn.
    	drawBackbuffer();        
    }
    
    
    /**
     * save image in xml
     * @param path
     */
    public void save(String path) {
    	Properties p=getAssociatedImage();
        try {
            // The file is always named name.v inside path, and the folder is created first when
            // missing. Errors are only printed.
            File file = new File(path+"/"+name+".v"); 
            File dir=new File(path);
            if (!dir.exists()) {
            	dir.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
            	p.storeToXML(out,"","UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public Properties getAssociatedImage() {
        Properties p=new Properties();
        // Named keys hold the metadata. Each top-level object is stored under its numeric UID, and
        // groups write their own entries. parameter must not be null, since Properties rejects
        // null values.
        p.setProperty("UID",""+uid);
        p.setProperty("objects",saveObjects());
        p.setProperty("width",""+width);
        p.setProperty("height",""+height);
        p.setProperty("name",name);
        p.setProperty("parameter",parameter);

        for (int i=0;i<objects.size();i++) {
        	//Adding a Group
            if (objects.get(i) instanceof DrawPaneGroup) {
                ((DrawPaneGroup)objects.get(i)).saveGroup(p); //erzeuge ein subgroup eintrag
 
            //Adding a Object
            } else {
                p.setProperty(""+objects.get(i).getUID(),objects.get(i).save());
            }
        }
        if ((currentshape!=null)&&(!doesContainObject(currentshape,this))) {
            // Only a current shape that is not in the tree needs its own entry.
            p.setProperty("current",currentshape.save());
        }
        return p;
    }


    public void setAssociatedImage(Properties p) {
        objects.removeAll(objects);
        objects=new ArrayList<DrawPaneObject>();
        currentshape=new DrawPaneShape();
        uid=0;
        // Objects are loaded before UID is read, so the stored counter replaces whatever loading
        // left behind. DrawPane.objectcounter gets the same value, so new shape names continue
        // from it.
        loadObjects(p.getProperty("objects"),p);
        uid=new Integer(p.getProperty("UID"));
        DrawPane.objectcounter=uid;

        if (p.containsKey("current")) {
            currentshape.load(p.getProperty("current"));
        }
        // The current shape takes the stored UID and the counter then moves on, so the next new
        // shape gets a fresh one.
        currentshape.setUID(uid);
        uid++;

        // A missing UID, width or height entry throws NumberFormatException. The new size only
        // applies at the next drawBackbuffer, which load runs.
        width=new Integer(p.getProperty("width"));
        height=new Integer(p.getProperty("height"));
        parameter=p.getProperty("parameter");
        name=p.getProperty("name");
    }
    
    
    public Image getImageView() {
    	drawBackbuffer(); //create/update bufferimage
        return bufferimage;
    }
    
    
    public Image getImage(String path) {
    	load(path);  //create/update bufferimage
        return bufferimage;
    }

    
	/**
	 * export the image as image
	 */
	public void export() {
	    String []formats = ImageIO.getWriterFormatNames( );
		String pngformat="";
	    if (formats.length == 0) {
	        return;
	    } else {
	        for (int i = 0; i < formats.length; i++) {
	        	if (formats[i].toLowerCase().equals("png")) {
	        		pngformat=formats[i];
	        	}
	        }
	    }
	    if (pngformat.equals("")) {
	    	return;
	    }
	        
	    try{
	        // Only a writer whose name is png, in any case, is used; otherwise nothing is written.
	        // The file goes to name.png in the working directory and holds the last drawn
	        // backbuffer.
	        ImageIO.write(backbuffer,pngformat,new File(name+".png"));
	    }catch(IOException ex){
	        Logger.getLogger(DrawPaneImage.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}    
    

    /**
     * prueft, ob das Object schon einmal enthalten ist.
     * @param dpo
     * @return
     */
    boolean doesContainObject(DrawPaneObject dpo,DrawPaneGroup dpg) {
    	// Depth-first search through nested groups using equals, stopping at the first hit.
    	ArrayList<DrawPaneObject> objs=dpg.getObjects(); 
    	if (objs.contains(dpo)) {
    		return true;
    	} else {
    		boolean b=false;
    		for (int i=0;((!b)&&(i<objs.size()));i++) {
    			if (objs.get(i) instanceof DrawPaneGroup) {
    				if (((DrawPaneGroup)objs.get(i)).getObjects().contains(dpo)) {
    					b=true;
    				} else {
    					b=doesContainObject(dpo,((DrawPaneGroup)objs.get(i)));
    				}
    			}
    		}
    		return b;
    	}
    	
    }


    public void finish() {
    	// With no current shape, as after a finish, there is nothing to finish.
    	if (currentshape==null) {
    		return;
    	}
    	// The undo edit is posted before the state changes.
    	undoableEditSupport.postEdit(new DrawPaneUndoFinish(this));
    	
    	currentshape.setSelected(false);
    	// The shape leaves the top level and comes back as a copy at the end of the list, so it is
    	// drawn last, unless a nested group already holds it. Setting the current shape to null
    	// makes the next press start a new one.
    	objects.remove(currentshape);
    	
    	if (!doesContainObject(currentshape,this)) {
    		objects.add(currentshape.copy());
    	}
    	this.currentshape=null;
        drawBackbuffer();
    }
    
    public void undoFinish(DrawPaneObject undodpo) {
    	// listener must be set through addListener before any undo or redo.
    	listener.changeFired("undofinish",this);
    }

    public void redoFinish() {
    	listener.changeFired("redofinish",this);
    }

    
    
    /******************************************************************************/
    /********************      Popup Methoden             ***************************/
    /******************************************************************************/
      
    JPopupMenu getPopup(int x,int y) {
        JPopupMenu popup = new JPopupMenu();

        // Items without setActionCommand send their label as the command, which is the string
        // actionPerformed compares against.
        JMenuItem  jmi_outline = new JMenuItem("outline", KeyEvent.VK_O);
        jmi_outline.addActionListener(actionlistener);
        jmi_outline.setToolTipText("outline the current shape or not");
        popup.add(jmi_outline);
        
        JMenuItem  jmi_fill = new JMenuItem("fill", KeyEvent.VK_F);
        jmi_fill.addActionListener(actionlistener);
        jmi_fill.setToolTipText("fill the current shape or not");
        popup.add(jmi_fill);

        JMenuItem  jmi_close = new JMenuItem("close", KeyEvent.VK_C);
        jmi_close.addActionListener(actionlistener);
        jmi_close.setToolTipText("close the current shape or not");
        popup.add(jmi_close);
        
        popup.addSeparator();

        JMenuItem  jmi_finish = new JMenuItem("finish", KeyEvent.VK_I);
        jmi_finish.addActionListener(actionlistener);
        jmi_finish.setToolTipText("finish the current shape");
        popup.add(jmi_finish);
        
        
        JMenu  jm_color = new JMenu("colors");
        jm_color.setMnemonic(KeyEvent.VK_C);
        jm_color.setToolTipText("select colors");
        popup.add(jm_color);

        JMenuItem  jmi_linecolor = new JMenuItem("set linecolor", KeyEvent.VK_L);
        jmi_linecolor.addActionListener(actionlistener);
        jmi_linecolor.setActionCommand("linecolor");
        jmi_linecolor.setToolTipText("select the color for the outline of current shape");
        jm_color.add(jmi_linecolor);

        JMenuItem  jmi_fillcolor = new JMenuItem("select fillcolor", KeyEvent.VK_F);
        jmi_fillcolor.addActionListener(actionlistener);
        jmi_fillcolor.setActionCommand("fillcolor");
        jmi_fillcolor.setToolTipText("select the color to fill the current shape");
        jm_color.add(jmi_fillcolor);
        
        popup.setVisible(true);
        popup.show(this,x,y);
        
        return popup;
    }
    
    
    /******************************************************************************/
    /********************         Mouse Adapter           ***************************/
    /******************************************************************************/
    
    class Adapter4Mouse extends MouseAdapter implements MouseMotionListener {

        /**
         * Far-off start values make the first drag always pass the 2 pixel threshold.
         */
        int oldX=-10000;
        int oldY=-10000;
        boolean pressed=false;
        DrawPaneImage currentimage;  //aktuelles image

        boolean dragged=false; //fuer Popup 

        public Adapter4Mouse(DrawPaneImage currentimage) {
            this.currentimage=currentimage;
        }

        public void mousePressed(MouseEvent me) {
        	// pressed ignores a second press before the release.
        	if (!pressed) {
        		// A right-button press only records the start point for moving the shape or
        		// opening the popup.
        		if ( SwingUtilities.isRightMouseButton(me) ) {
        			oldX=me.getX()-insetX;
        			oldY=me.getY()-insetY;
                } else if (drawmodus) {
                	if (currentshape==null) {
                        // The first press without a current shape creates one, names it from
                        // DrawPane.objectcounter, adds it to the tree right away and asks for a
                        // new tree model. actionlistener must be set.
                        currentshape=new DrawPaneShape("shape"+DrawPane.objectcounter++,true);
                        currentshape.setUID(uid++);
                        objects.add(currentshape);
                        //request a new TreeModel for the new shape
                		actionlistener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "newTreeModel"));
                	}
                	// An undo edit is posted on every press in draw mode, before any point is
                	// added.
                	undoableEditSupport.postEdit(new DrawPaneUndoShape(currentimage));
                }
                oldX=me.getX()-insetX;
                oldY=me.getY()-insetY;
                pressed=true;
            }
        }

        public void mouseReleased(MouseEvent me) {
            if ( pressed && (!me.isMetaDown() )) { //neuer Punkt hinzu ohne das Meta Key
                if (drawmodus) {
                	currentshape.addPoint(new Point(me.getX()-insetX,me.getY()-insetY) );
                } else {
                	if (currentbox==null) {
                		return;
                	}
                	currentbox.addPoint(me.getX()-insetX,me.getY()-insetY);
                }
                pressed=false;
                dragged=false;
                
            } else if ( pressed && ( me.isMetaDown() ) &&!dragged) { //Meta popup
                // The popup opens only when the right button is released without dragging. A new
                // popup is built each time.
                popup = getPopup(me.getX(),me.getY());
                pressed=false;
                dragged=false;
                return;
            }

            pressed=false;
            dragged=false;
            drawBackbuffer();
        }

        public void mouseMoved(MouseEvent me) {
        }
        
        public void mouseDragged(MouseEvent me) {
        	if (!drawmodus) {
        		return;
        	}
            
        	int x=me.getX()-insetX;
        	int y=me.getY()-insetY;
        	
        	// A point is added only after moving more than 2 pixels on either axis. Starting from
        	// (10,10), (12,10) is skipped and (13,10) is added.
        	if (((x-2>oldX)||(x+2<oldX)||(y-2>oldY)||(y+2<oldY))) {
        		
        		if ( pressed && (!SwingUtilities.isRightMouseButton(me)) ) {
                    currentshape.addPoint(new Point(x,y));
        			oldX=x;
        			oldY=y;
        			drawBackbuffer();
        		
        		} else if ( pressed && SwingUtilities.isRightMouseButton(me) ) {
        			// Marks the drag so the release does not open the popup. translate takes the
        			// offset since the last recorded point.
        			dragged=true;
              		// With no current shape, as after a finish, the drag moves nothing.
              		if (currentshape!=null) {
              			currentshape.translate(x-oldX,y-oldY);
              		}

              		oldX=x;
        			oldY=y;
        			drawBackbuffer();
        		}
        		
            }
        }
    }


    public void actionPerformed(String com) {
        // In box mode only "close" does anything, and it toggles the current box. In draw mode
        // every command posts an undo edit first, and with no current shape, as after a finish,
        // nothing is done.
        if (drawmodus) {
        	if (currentshape==null) {
        		return;
        	}
        	undoableEditSupport.postEdit(new DrawPaneUndoShape(this));
        } else if ((!drawmodus)&&(!com.equals("close"))) {
        	//only close possible
        	return;
        }

        if (com.equals("close")) {
        	if (drawmodus) {
            	currentshape.setClosed(!currentshape.getClosed());
        	} else {
        		if (currentbox==null) {
        			return;
        		} else {
        			currentbox.setClosed(!currentbox.isClosed());
        		}
        	}
        }
        
        else if (com.equals("outline")) {
            currentshape.setOutlined(!currentshape.getOutlined());
        }
        
        else if (com.equals("fill")) {
            currentshape.setFilled(!currentshape.getFilled());
        }
        
        else if (com.equals("fillcolor")) {
        	// Only switches filling on; the color is not changed here.
        	currentshape.setFilled(true);
        }
        drawBackbuffer();
    }
    
}
