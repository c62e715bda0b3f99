package dalritec.drawpane;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JComponent;

/**
* A group of drawable objects
*/
class DrawPaneGroup extends JComponent implements DrawPaneObject {
    public static final long serialVersionUID = 0;
    
    String name;
    boolean drawable;
    
    boolean selected = false;
    
    ArrayList<DrawPaneObject> objects = new ArrayList<DrawPaneObject>();
    
    int id = 0;
    
    public DrawPaneGroup() {
    }
    
    public DrawPaneGroup(String name, boolean drawable) {
        // Spaces become underscores so the name stays one token in save() and can be read back by
        // loadGroup.
        name = name.replace(" ", "_");
        this.name = name;
        this.drawable = drawable;
    }
    
    /**
    * Get the ID for the group
    * 
    * @return The ID
    */
    public int getUID() {
        return id;
    }
    
    
    /**
    * Set the ID for the group
    * 
    * @param id The ID
    */
    public void setUID(int id) {
        this.id = id;
    }
    
    /**
    * Get the name of the group
    * @return The group name
    */
    public String getName() {
        return name;
    }
    
    /**
    * Set the name of the group
    * @param name The group name
    */
    public void setName(String name) {
        name = name.replace(" ", "_");
        this.name = name;
    }
    
    /**
    * Get a flag as to whether the group is meant to be drawn
    * @return the flag as to whether the group is meant to be drawn
    */
    public boolean isDrawable() {
        return drawable;
    }
    
    /**
    * Set the flag as to whether the group is meant to be drawn
    * @param drawable The flag as to whether the group is meant to be drawn
    */
    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }
    
    /**
    * Set the flag for when the group is selected
    * @param selected the flag for a selected group
    */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    /**
    * Add a new object to the group
    * @param dpo The object to add
    */
    public void addObject(DrawPaneObject dpo) {
        objects.add(dpo);
    }
    
    /**
    * Add a new object to the group at a specific location
    * @param dpo The object to add
    * @param target The location in the array
    */
    public void addObjectAt(DrawPaneObject dpo, int target) {
        objects.add(target, dpo);
    }
    
    /**
    * Removes an object
    * @param dpo The object to remove
    */
    public void removeObject(DrawPaneObject dpo) {
        objects.remove(dpo);
    }
    
    /**
    * Get all the objects in the group
    * @return The array of objects in the group
    */
    public ArrayList<DrawPaneObject> getObjects() {
        return objects;
    }
    
    /**
    * Moves the group
    * @param difx The x offset to move the group by
    * @param dify The y offset to move the group by
    */
    public void translate(int difx, int dify) {
        // Nested groups pass the offset on to their own children, so the whole subtree moves.
        for (int i = 0; i < objects.size(); i++) {
            objects.get(i).translate(difx, dify);
        }
        
    }
    
    /**
    * Get the bounding box for the group
    * @return The bounding box for the group, or null if the group is empty
    */
    public Rectangle getBounds() {
        Rectangle r = null;
        for (int i = 0; i < objects.size(); i++) {
            if (i == 0) {
                // The first child's rectangle is grown in place to take in the rest; the result is
                // null when the group is empty.
                r = objects.get(i).getBounds();
            } else {
                r.add(objects.get(i).getBounds());
            }
            
        }
        return r;
    }
    
    /**
    * Paint the group
    * @param g The graphics object to paint with
    */
    public void paint(Graphics2D g) {
        // Returning early keeps getBounds from yielding null for the selection outline below.
        if (objects.size() == 0) {
            return;
        }
        // The outline is drawn even when the group is not drawable, and before the children, so
        // the children paint over it.
        if (selected) {
            g.setColor(Color.GRAY);
            g.drawRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
        }
        if (drawable) {
            for (int i = 0; i < objects.size(); i++) {
                objects.get(i).paint(g);
            }
        }
    }
    
    /**
    * Does nothing for a group; groups are loaded with loadGroup and loadObjects
    */
    public void load(String parse) {
        
    }
    
    /**
    * Load a group of objects
    * @param parse The string that defines the group
    * @return String of the group to be split into its objects
    */
    String loadGroup(String parse) {
        // Tokens are split on single spaces, so the name and every other value must hold no space;
        // this is why names have spaces replaced with underscores. Each value is taken between the
        // key's opening quote and the token's last character.
        String[] values = parse.split(" ");
        String returnvalue = "";
        for (int i = 0; i < values.length; i++) {
            if (values[i].startsWith("os=\"")) {
                returnvalue = values[i].substring("os=\"".length(), values[i].length()-1);
            } else if (values[i].startsWith("name=\"")) {
                name = values[i].substring("name=\"".length(), values[i].length()-1);
            } else if (values[i].startsWith("id=\"")) {
                // A non-numeric id makes this throw NumberFormatException.
                id = new Integer(values[i].substring("id=\"".length(), values[i].length()-1));
            } else if (values[i].startsWith("d=\"")) {
                // Any d token that contains "true" counts as drawable; anything else is read as
                // false.
                drawable = values[i].contains("true");
            }
        }
        return returnvalue;
    }
    
    /**
    * Load all the objects in the group
    * @param value The list of objects in the group
    * @param p The properties holding the saved definition of each object
    */
    public void loadObjects(String value, Properties p) {
        // The old list is emptied before being replaced, so a caller still holding the list from
        // getObjects sees it empty rather than the new objects.
        objects.removeAll(objects);
        objects = new ArrayList<DrawPaneObject>();
        // An empty group saves "", which holds no entry.
        String[] values = value.isEmpty() ? new String[0] : value.split(";");
        
        for (int i = 0; i < values.length; i++) {
            String[] os = values[i].split(",");
            if (os[0].equals("group")) {
                DrawPaneGroup dpg = new DrawPaneGroup();
                // A nested group's own definition is looked up by its id and loaded recursively,
                // so every group referenced must also be present in p.
                dpg.loadObjects(dpg.loadGroup(p.getProperty(os[1])), p);
                objects.add(dpg);
                System.out.println("loaded -> " + dpg.getName());
            } else {
                DrawPaneShape dps = new DrawPaneShape();
                dps.load(p.getProperty(os[1]));
                objects.add(dps);
                System.out.println("loaded -> " + dps.getName());
            }
        }
    }
    
    /**
    * Save the list of objects in the group
    * @return String of the object types and IDs in the group
    */
    public String saveObjects() {
        // Entries are "type,id" joined by semicolons, e.g. "group,3;shape,7"; an empty group gives
        // "".
        String s = "";
        for (int i = 0; i < objects.size(); i++) {
            if (i > 0) {
                s +=";";
            }
            if (objects.get(i) instanceof DrawPaneGroup) {
                s += "group";
            } else {
                s += "shape";
            }
            s += "," + objects.get(i).getUID();
        }
        return s;
    }
    
    /**
    * Saves the group to a properties object
    * @param p The properties object to store the group
    */
    public void saveGroup(Properties p) {
        // Every group and shape is stored under its id in one shared key space, so ids must be
        // unique across the whole tree or later entries overwrite earlier ones.
        p.setProperty("" + id, save());
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof DrawPaneGroup) {
                ((DrawPaneGroup) objects.get(i)).saveGroup(p);
            } else {
                p.setProperty("" + objects.get(i).getUID(), objects.get(i).save());
            }
        }
    }
    
    /**
    * Get the shape command for the group
    * @return String of the shape command
    */
    public String save() {
        // For example, a drawable group with id 2 named Head holding shape 4 and group 5 gives:
        // os="shape,4;group,5" name="Head" id="2" d="true".
        String s = "os=\"";
        s += saveObjects() + "\" ";
        s += "name=\"" + name + "\" ";
        s += "id=\"" + id + "\" ";
        s += "d=\"" + drawable + "\"";
        return s;
    }
    
    /**
    * Groups are not copied
    * @return This group itself
    */
    public DrawPaneObject copy() {
        // The same instance is returned, so changes to the "copy" also change this group.
        return this;
    }
    
    /**
    * Has no effect on a group
    * @param p The point to add
    */
    public void addPoint(Point p) {
        
    }
    
    
    /**
    * Get the flag to see if the group is closed
    * @return Always true for a group
    */
    public boolean getClosed() {
        return true;
    }
    
    
    /**
    * Has no effect on a group
    * @param closed The flag as to wether the group is closed
    */
    public void setClosed(boolean closed) {
        
    }
    
    /**
    * Get a flag to see if the outline of the shape is displayed
    * @return Always true for a group
    */
    public boolean getOutlined() {
        return true;
    }
    
    
    /**
    * Has no effect on a group
    * @param outlined The flag to either to show the outline or not
    */
    public void setOutlined(boolean outlined) {
       
    }
    
    /**
    * Get the flag for if the shape will be filled
    * @return Always true for a group
    */
    public boolean getFilled() {
        return true;
    }
    
    /**
    * Has no effect on a group
    * @param filled The flag for if the object will be filled
    */
    public void setFilled(boolean filled) {
        
    }
    
    /**
    * Does nothing for a group
    */
    public void generateShape() {
        
    }
    
    /**
    * Get the fill-color of the group
    * @return The fill-color of the first object in the group
    */
    public Color getFillcolor() {
        // The group must hold at least one object; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return objects.get(0).getFillcolor();
    }
    
    /**
    * Has no effect on a group
    * @param c The fill color for the group
    */
    public void setFillcolor(Color c) {
       
    }
    
    /**
    * Get the line-color of the group
    * @return The line-color of the first object in the group
    */
    public Color getLinecolor() {
        return objects.get(0).getLinecolor();
    }
    
    /**
    * Has no effect on a group
    * @param c The line color for the group
    */
    public void setLinecolor(Color c) {
        
    }
}
