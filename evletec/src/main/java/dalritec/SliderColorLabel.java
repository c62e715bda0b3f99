/*
 * Draws a vertical hue strip and reports where the user clicked on it. The paint method renders
 * six 35-pixel gradient bands (red, yellow, green, cyan, blue, magenta, back to red) into a 20 by
 * 210 image and sets it as the label's icon. A mouse press followed by a release stores the
 * release height in y and tells the palette through fireChange. The palette can then read
 * getSelectedPosition.
 */
package dalritec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class SliderColorLabel extends JLabel {
	public static final long serialVersionUID = 0L;
	
	/**
	 * Height of the last mouse release in component coordinates; it stays 0 until the first
	 * release, so getSelectedPosition starts at 210.
	 */
	int y;

	BufferedImage bimage;

	Graphics2D bgraphics;

	PaintChooserPalette pc;

	public SliderColorLabel(PaintChooserPalette pc) {
		
		this.pc = pc;

		this.setPreferredSize(new Dimension(20, 210));
		this.setMinimumSize(new Dimension(20, 210));
		this.setMaximumSize(new Dimension(20, 210));

		this.paint();
		
		this.addMouseListener(new Adapter4Mouse());
	}

	void paint() {
		// A new image and graphics context are made on every call.
		bimage = new BufferedImage(20, 210, BufferedImage.TYPE_INT_ARGB);
		bgraphics = bimage.createGraphics();

		GradientPaint colorgradient = null;

		for (int i = 0; i < 6; i++) {
			switch (i) {
			case 0:
				colorgradient = new GradientPaint(0F, i * 35, Color.red, 0F, i * 35 + 35, Color.yellow);
				break;
			case 1:
				colorgradient = new GradientPaint(0F, i * 35, Color.yellow, 0F, i * 35 + 35, Color.green);
				break;
			case 2:
				colorgradient = new GradientPaint(0F, i * 35, Color.green, 0F, i * 35 + 35, Color.cyan);
				break;
			case 3:
				colorgradient = new GradientPaint(0F, i * 35, Color.cyan, 0F, i * 35 + 35, Color.blue);
				break;
			case 4:
				colorgradient = new GradientPaint(0F, i * 35, Color.blue, 0F, i * 35 + 35, Color.magenta);
				break;
			case 5:
				colorgradient = new GradientPaint(0F, i * 35, Color.magenta, 0F, i * 35 + 35, Color.red);
				break;
			}

			bgraphics.setPaint(colorgradient);
			// Each rectangle's height is i*35+35, which reaches past its own band, so a later band
			// paints over what spills below it; the loop must run in ascending order. Only the
			// left 15 of the 20 pixel columns are filled.
			bgraphics.fillRect(0, i * 35, 15, i * 35 + 35);

		}
		this.setIcon(new ImageIcon(this.createImage(bimage.getSource())));
	}


	
	public int getSelectedPosition(){
		// Inverts the height so the bottom reads low: a release at y=35 gives 175. A release
		// dragged outside the label can give values beyond 0..210.
		return 210 - y;
	}
	
	class Adapter4Mouse extends MouseAdapter {

		boolean pressed = false;
		public void mousePressed(MouseEvent me) {
			pressed = true;
		}

		public void mouseReleased(MouseEvent me) {
			// Only a release that follows a press updates y and fires.
			if (pressed) {
				y = me.getY();
				fireChange();
			}
			pressed = false;
		}
	}
	
	void fireChange()
	{
		pc.fireChange(this);
	}
}
