package dalritec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A 210x210 square with a white-to-hue gradient from right to left and a transparent-to-black
 * gradient from top to bottom; the ring marks the picked point.
 */
class ColorLabel extends JLabel {

	public static final long serialVersionUID = 0;

	int x=210, y=0;
	GradientPaint colorgradient = new GradientPaint(0, 0, Color.red, 210, 0, Color.white);
	GradientPaint blackgradient = new GradientPaint(0, 0, new Color(0,0,0,0), 0, 210, Color.BLACK);

	BufferedImage bimage;
	
	Graphics2D bgraphics;

	Color selectedcolor = null;

	Image image;

	PaintChooserPalette pc;

	public ColorLabel(PaintChooserPalette pc) {
		this.pc = pc;
		setPreferredSize(new Dimension(210, 210));
		setMinimumSize(new Dimension(210, 210));
		setMaximumSize(new Dimension(210, 210));

		paint();

		addMouseListener(new Adapter4Mouse());
	}
	
	public void setColorGradient(Color color) {
		colorgradient = new GradientPaint(0, 0, color, 210, 0, Color.white);
		paint();
		fireChange();
	}	

	/**
	 * Unlike setColorGradient this does not fire a change, so the palette can call it while
	 * handling a change without looping. Saturation 1 puts x at 0 and brightness 1 puts y at 0;
	 * s=0.5 gives x=105.
	 */
	public void setColorPosition(Color gradient, float[] hsb) {
		colorgradient = new GradientPaint(0, 0, gradient, 210, 0, Color.white);
		x = 210-(int)(hsb[1]*210);
		y = 210 - (int)(hsb[2]*210);

		paint();
	}	

	//TODO optimize
	public void paint() {
		// The whole image is rebuilt on every call.
		bimage = new BufferedImage(210,210,BufferedImage.TYPE_INT_ARGB);
		bgraphics = bimage.createGraphics();

		bgraphics.setPaint(colorgradient);
    		bgraphics.fillRect(0, 0, 210,210);

		bgraphics.setPaint(blackgradient);
    		bgraphics.fillRect(0, 0, 210,210);

		bgraphics.setColor(Color.CYAN.brighter());
		bgraphics.drawOval(x-4,y-4,8,8);
		
		image = createImage(bimage.getSource());
		setIcon(new ImageIcon(image));
		revalidate();
		repaint();
	}
	
	void fireChange() {
		pc.fireChange(this);
	}

	public Color getSelectedColor() {
		int[] i = new int[1];
		// Samples the one pixel under the marker. The ring has a radius of 4 and leaves its centre
		// unpainted, so the sampled pixel is gradient colour. A marker on the right or bottom edge,
		// at 210, samples the last pixel, 209. If the grab is interrupted, i[0] stays 0 and black
		// is returned.
		PixelGrabber pg = new PixelGrabber(image, Math.min(x, 209), Math.min(y, 209), 1, 1, i, 0, 1);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {}

		selectedcolor = new Color(i[0]);

		return selectedcolor;
	}

	

	//-------------------INNER CLASSES---------------------------------------------------------------

	class Adapter4Mouse extends MouseAdapter {
		boolean pressed = false;
	
		public void mousePressed(MouseEvent me) {
			pressed = true;	
		}

		public void mouseReleased(MouseEvent me) {
			// Only a release inside this label that follows a press in it moves the marker.
			if (pressed && contains(me.getX(), me.getY())) {
				x = me.getX();
				y = me.getY();

				paint();
				
				fireChange();
			}

			pressed = false;
		}
	}

	
}
