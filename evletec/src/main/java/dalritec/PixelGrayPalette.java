/*
 * Lets the user pick a gray level: releasing the mouse over the strip of 256 gray lines takes the
 * y coordinate as the value, and the square beside it is repainted in that gray. getSelectedColor
 * and getSelectedColorRGB both build an opaque colour from that one value.
 */
package dalritec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

//TODO: improve: gradients etc.
//possibly transparence buttons or a change of color bars
public class PixelGrayPalette extends JPanel implements Palette {
	
	int selectedValue = 0;

	public PixelGrayPalette() {
		setLayout(new BorderLayout(5,5));
		add(new Middle(), BorderLayout.CENTER);
		add(new GrayPalette(), BorderLayout.EAST);
	}

	public Color getSelectedColor() {
		return new Color(selectedValue, selectedValue, selectedValue, 255);
	}

	public int getSelectedColorRGB() {
		return new Color(selectedValue, selectedValue, selectedValue, 255).getRGB();
	}
	
	public void setSelectedValue(int selectedValue) {
		// repaint covers the whole panel, so the square shows the new gray.
		this.selectedValue = selectedValue;
		
		repaint();
	}

	class Middle extends JComponent {

		public Middle(){
			setMinimumSize(new Dimension(10, 10));
			setPreferredSize(new Dimension(25, 25));
			setMaximumSize(new Dimension(50, 50));
		}

		public void paintComponent(Graphics g) {
			g.setColor(PixelGrayPalette.this.getSelectedColor());
			// The fill is larger than the component's 50x50 maximum, so the whole area is covered
			// at whatever size the layout gives it.
			g.fillRect(0,0, 2000, 5000);
		}		
	}	

	class GrayPalette extends JComponent {

		public GrayPalette() {
			setMinimumSize(new Dimension(10, 256));
			setPreferredSize(new Dimension(25, 256));
			setMaximumSize(new Dimension(50, 256));

			addMouseListener(new Adapter4Mouse());
		}

		public void paintComponent(Graphics g) {
			// Row i is drawn in gray i, so the y coordinate of a click equals the gray shown
			// there.
			for (int i = 0; i < 256; i++) {
				g.setColor(new Color(i, i, i, 255));
				g.drawLine(0, i, 50, i);
			}
		}

		class Adapter4Mouse extends MouseAdapter {
			public void mouseReleased(MouseEvent me) {
				// keep the gray value inside the painted 0..255 range
				setSelectedValue(Math.max(0, Math.min(255, me.getY())));
			}
		}
	}
}
