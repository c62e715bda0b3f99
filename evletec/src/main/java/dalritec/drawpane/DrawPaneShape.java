package dalritec.drawpane;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * basic data structure for any shape displayed in the image
 * it is basically a collection of points that might be closed,
 * filled, and/or outlined in various colors
 *
 */
public class DrawPaneShape implements DrawPaneObject {
	/**
	 * Every change to points must be followed by generateShape(), because shape is a cached
	 * polygon built from them and fillPolygon/drawPolygon paint that cache.
	 */
	Vector<Point> points = new Vector<Point>();
	Polygon shape;

	Color linecolor = Color.BLACK;
	Color fillcolor = Color.WHITE;
	boolean outlined = true;
	boolean filled = false;
	boolean closed = false;
	boolean selected = false;

	String name = "shape";
	int id = 0;
	boolean drawable = true;

	public DrawPaneShape() {
		//empty
	}

	/**
	 * @param name
	 * @param drawable
	 */
	public DrawPaneShape(String name, boolean drawable) {
		//--these lines are used to remove the spaces from the 
		//--name so there aren't XML parsing problems later
		name = name.replace(" ", "_");
		// Spaces become underscores because load() splits the saved string on single spaces, so a
		// space in the name would cut the name token short.
		this.name = name;
		//--
		this.drawable = drawable;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#copy()
	 */
	public DrawPaneShape copy() {
		// Deep copy with new Point objects, so translating the copy never moves the original.
		// selected is not copied, so a copy always starts unselected.
		DrawPaneShape dps = new DrawPaneShape(name, drawable); 
		dps.id = this.id;
		dps.outlined = this.outlined;
		dps.filled = this.filled;
		dps.closed = this.closed;
		dps.linecolor = new Color(linecolor.getRed(), linecolor.getGreen(), linecolor.getBlue(), linecolor.getAlpha());
		dps.fillcolor = new Color(fillcolor.getRed(), fillcolor.getGreen(), fillcolor.getBlue(), fillcolor.getAlpha());
		dps.points = new Vector<Point>();
		for (int i = 0; i < this.points.size(); i++) {
			dps.points.addElement(new Point(points.elementAt(i).x, points.elementAt(i).y));
		}
		dps.generateShape();
		return dps;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getUID()
	 */
	public int getUID() {
		return id;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setUID(int)
	 */
	public void setUID(int id) {
		this.id = id;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setName(java.lang.String)
	 */
	public void setName(String name) {
		//--these lines are used to remove the spaces from the 
		//--name so there aren't XML parsing problems later
		name = name.replace(" ", "_");
		//--
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#isDrawable()
	 */
	public boolean isDrawable() {
		return drawable;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setDrawable(boolean)
	 */
	public void setDrawable(boolean drawable) {
		this.drawable = drawable;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setSelected(boolean)
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#addPoint(java.awt.Point)
	 */
	public void addPoint(Point p) {
		// The Point itself is stored, not a copy, so a later translate() also moves the caller's
		// Point.
		points.add(p);
		generateShape();
	}

	/**
	 * removes the given point and rebuilds the shape
	 * @param p
	 */
	public void removePoint(Point p) {
		// Vector.remove uses equals, so this removes the first point with the same coordinates,
		// not necessarily the same instance.
		points.remove(p);
		generateShape();
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setOutlined(boolean)
	 */
	public void setOutlined(boolean outlined) {
		// Together with setFilled, these setters keep at least one of outlined or filled true, so
		// the shape cannot be made invisible through them.
		this.outlined = outlined;
		if(!outlined)
			filled = true;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setFilled(boolean)
	 */
	public void setFilled(boolean filled) {
		// The mirror rule: turning the fill off forces the outline on.
		this.filled = filled;
		if(!filled)
			this.outlined = true;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setClosed(boolean)
	 */
	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getOutlined()
	 */
	public boolean getOutlined() {
		return outlined;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getFilled()
	 */
	public boolean getFilled() {
		return filled;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getClosed()
	 */
	public boolean getClosed() {
		return closed;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getFillcolor()
	 */
	public Color getFillcolor() {
		return fillcolor;
	}
	
	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setFillcolor(java.awt.Color)
	 */
	public void setFillcolor(Color fillcolor) {
		this.fillcolor = fillcolor;
	}
	
	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getLinecolor()
	 */
	public Color getLinecolor() {
		return linecolor;
	}
	
	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#setLinecolor(java.awt.Color)
	 */
	public void setLinecolor(Color linecolor) {
		this.linecolor = linecolor;
	}
	
	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#translate(int, int)
	 */
	public void translate(int difx, int dify) {
		// Points are moved in place, and the polygon is then rebuilt from them.
		if(points.size() > 0) {
			for (int i = 0; i < points.size(); i++) {
				points.elementAt(i).translate(difx, dify);
			}
		}
		generateShape();
	}
	
	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#generateShape()
	 */
	public void generateShape() {
		//rebuild the polygon from the current points
		shape = new Polygon();		
		if(points.size() > 0) {
			for(int i=0; i < points.size(); i++) {
				shape.addPoint(points.elementAt(i).x,points.elementAt(i).y);
	    	}
		}
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#getBounds()
	 */
	public Rectangle getBounds() {
		// The polygon is rebuilt first so the bounds follow the current points. With no points the
		// rectangle is empty at 0,0.
		generateShape();
		return shape.getBounds();
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#paint(java.awt.Graphics2D)
	 */
	public void paint(Graphics2D g) {
		if(drawable) {
			// The selection box is drawn before the fill, so the fill covers it inside the
			// polygon.
			if(selected) {
				g.setColor(Color.GRAY);
				g.drawRect(getBounds().x,getBounds().y,getBounds().width,getBounds().height);
			}
			if(filled) {
				g.setColor(this.fillcolor);
				g.fillPolygon(shape);
			}
			if(outlined) {
				g.setColor(this.linecolor);
				// An open shape joins consecutive points with no closing edge. A single point
				// draws nothing.
				if(closed) {
					g.drawPolygon(shape);
				} else {
					if(points.size() > 0) {
						for(int i=1; i < points.size(); i++) {
							g.drawLine(points.elementAt(i-1).x,points.elementAt(i-1).y,points.elementAt(i).x,points.elementAt(i).y);
					    }
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#save()
	 */
	public String save() {
		// Attributes are separated by single spaces, and colours are written alpha first. A black
		// outline with two points gives: lc="255,0,0,0" d="true" id="0" c="false" p="1,2;3,4"
		// name="shape"
		String s = "";
		// lc is written only when outlined and fc only when filled. load() uses their absence to
		// clear those flags.
		if(outlined) {
			s += "lc=\""+linecolor.getAlpha()+","+linecolor.getRed()+","+linecolor.getGreen()+","+linecolor.getBlue()+"\" ";
		}
		if(filled) {
			s += "fc=\""+fillcolor.getAlpha()+","+fillcolor.getRed()+","+fillcolor.getGreen()+","+fillcolor.getBlue()+"\" ";
		}
		s += "d=\""+drawable+"\" ";
		s += "id=\""+id+"\" ";
		s += "c=\""+closed+"\" p=\"";
		for(int i=0; i < points.size(); i++) {
			if(i > 0)
				s += ";";
			s += points.elementAt(i).x+","+points.elementAt(i).y;
		}
		s += "\" ";
		// The name comes last and has no trailing space.
		s += "name=\""+name+"\"";
		return s;
	}

	/* (non-Javadoc)
	 * @see dalritec.drawpane.DrawPaneObject#load(java.lang.String)
	 */
	public void load(String parse) {
		// Values must contain no spaces, because this split is the only tokeniser.
		String[] values = parse.split(" ");
	    points.removeAllElements();
	    points = new Vector<Point>();
	    // Only the points and these two flags are reset. closed, drawable, name, id and the
	    // colours keep their previous values when their attribute is missing.
	    outlined = false;
	    filled = false;
	    for(int i=0; i < values.length; i++) {
	    	if(values[i].startsWith("lc=\"")) {
	    		outlined = true;
	    		// substring(4, length-1) strips lc=" and the closing quote. Index 0 is alpha, and
	    		// it goes last into the Color constructor.
	    		String[] lc = values[i].substring(4, values[i].length()-1).split(",");
	    		linecolor = new Color(new Integer(lc[1]).intValue(),new Integer(lc[2]).intValue(),new Integer(lc[3]).intValue(),new Integer(lc[0]).intValue());
	    	} else if(values[i].startsWith("fc=\"")) {
	    		filled = true;
	    		String[] fc = values[i].substring(4, values[i].length()-1).split(",");
	    		fillcolor = new Color(new Integer(fc[1]).intValue(),new Integer(fc[2]).intValue(),new Integer(fc[3]).intValue(),new Integer(fc[0]).intValue());
	    	} else if(values[i].startsWith("p=\"")) {
	    		String p = values[i].substring(3, values[i].length()-1);
	    		String[] pp = p.split("[;]");
	    		if(p.length() > 0) {
	    			for(int j=0; j < pp.length; j++) {
	    					String[] ppp = pp[j].split("[,]");
	    					points.addElement(new Point(new Integer(ppp[0]).intValue(),new Integer(ppp[1]).intValue()));
	    			}
	    		}
	    	} else if(values[i].startsWith("c=\"")) {
	    		// Any value containing "true" counts as true.
	    		closed = values[i].contains("true");
	    	} else if(values[i].startsWith("d=\"")) {
	    		drawable = values[i].contains("true");
	    	} else if(values[i].startsWith("name=\"")) {
	    		// substring(6, length-1) strips name=" and the closing quote.
	    		name = values[i].substring(6, values[i].length()-1);
	    	} else if(values[i].startsWith("id=\"")) {
	    		id = new Integer(values[i].substring(4, values[i].length()-1));
	    	}
	    }
	    // The cached polygon is rebuilt so it matches the loaded points.
	    generateShape();
	}
}
