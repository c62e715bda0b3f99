/*
 * Declares what DrawPaneImage needs from each item it paints and stores: an integer UID and a
 * name, drawable and selected flags, painting into a Graphics2D, saving to and loading from a
 * string, copying, and shape editing through points, closed, outline and fill flags, colors and
 * translation.
 */
package dalritec.drawpane;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

interface DrawPaneObject {
    
    /******************************************************************************/
    /********************   DrawPaneObject Methoden     ***************************/
    /******************************************************************************/
    
    int getUID();
    void setUID(int uid);
    
    String getName();
    void setName(String name);
    
    boolean isDrawable();
    void setDrawable(boolean drawable);

    void setSelected(boolean flag); 
    Rectangle getBounds();
    
    void paint(Graphics2D g);
    void load(String s);
    /**
     * DrawPaneImage stores this string in its Properties, using the object's UID as the key.
     */
    String save();
    DrawPaneObject copy();
    
    void addPoint(Point p);
    boolean getClosed();
    void setClosed(boolean flag);
    boolean getOutlined();
    void setOutlined(boolean flag);
    Color getFillcolor();
    void setFillcolor(Color c);
    Color getLinecolor();
    void setLinecolor(Color c);
    boolean getFilled();
    void setFilled(boolean flag);
    void generateShape();
    void translate(int x,int y);
    
}
