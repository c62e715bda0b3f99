/*
 * Polygon that records whether it is closed and which color to use, and paints itself as line
 * segments shifted by an offset. The copying constructor takes every vertex of the given polygon
 * and marks the result closed.
 */
package dalritec.drawpane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

class OutlinePolygon extends Polygon {
	public static final long serialVersionUID = 0;
    boolean closed = false;
    Color color = Color.cyan;
    
    public OutlinePolygon() {
	super();
    }
    
    public OutlinePolygon(Polygon p) {
    	super();
		for (int i = 0; i < p.npoints; i++) {	// for each point
			addPoint(p.xpoints[i], p.ypoints[i]);
		}
		closed=true;
    }
    
    public boolean isClosed() {
	return closed;
    }
    
    public void setClosed(boolean closed) {
		this.closed = closed;
    }
    
    public boolean getClosed() {
    	return closed;
    }
    
    public void setColor(Color color) {
    	this.color = color;
    }
    
    /**
     * w and h are added to each coordinate, so the outline is drawn offset while the stored points
     * stay unchanged.
     */
    public void paint(Graphics g, int w, int h) {
    	g.setColor(this.color);
    	if (npoints > 1) {	// if we have at least 2 points
		for (int i=1; i<npoints; i++) {	// for each point
	    	g.drawLine(xpoints[i-1]+w,ypoints[i-1]+h,xpoints[i]+w,ypoints[i]+h);
		}
    	}
		// Joins the last vertex back to the first; with a single point this draws a zero-length
		// line there.
		if (closed && npoints > 0) {	// if shape is closed
			g.drawLine(xpoints[npoints-1]+w,ypoints[npoints-1]+h,xpoints[0]+w,ypoints[0]+h);
		}
    }
}
