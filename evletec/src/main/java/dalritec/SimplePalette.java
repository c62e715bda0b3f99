/*
 * Edits an RGBA colour with four sliders, one per channel, and shows the result in a preview under
 * them. A single ResultImage instance listens to all four sliders; on each change it rebuilds
 * currentColor from the slider that moved and repaints. getSelectedColor and getSelectedColorRGB
 * return currentColor as it stands, so callers see the latest slider change.
 */
package dalritec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//TODO decide if extends JPanel or JPanelF
public class SimplePalette extends JPanel implements Palette {

	/**
	 * Four sliders edit the RGBA channels of currentColor; ResultImage previews the result.
	 */
	JSlider jslider_red, jslider_green, jslider_blue, jslider_alpha;
	
	Color currentColor = new Color(255, 255, 255, 255);

	public SimplePalette(Color c) {
		// The colour passed in sets both currentColor and the starting position of each slider.
		currentColor = c;
	
		ResultImage ri = new ResultImage();	
		JPanel jp_red = new JPanel(new GridLayout(0, 2, 5, 5));
			jslider_red = new JSlider(JSlider.HORIZONTAL, 0, 255, currentColor.getRed());
			// With ticks every 51 and snapping, a released slider settles on 0, 51, 102, 153, 204
			// or 255, which gives six levels per channel.
			jslider_red.setMinorTickSpacing(51);
			jslider_red.setPaintTicks(true);
			jslider_red.setSnapToTicks(true);
			jslider_red.setValueIsAdjusting(true);
			jslider_red.addChangeListener(ri);
			jp_red.add(new JLabel("red value"));
			jp_red.add(jslider_red);

		JPanel jp_green = new JPanel(new GridLayout(0, 2, 5, 5));
			jslider_green = new JSlider(JSlider.HORIZONTAL, 0, 255, currentColor.getGreen());
			jslider_green.setMinorTickSpacing(51);
			jslider_green.setPaintTicks(true);
			jslider_green.setSnapToTicks(true);
			jslider_green.setValueIsAdjusting(true);
			jslider_green.addChangeListener(ri);
			jp_green.add(new JLabel("green value"));
			jp_green.add(jslider_green);

		JPanel jp_blue = new JPanel(new GridLayout(0, 2, 5, 5));
			jslider_blue = new JSlider(JSlider.HORIZONTAL, 0, 255, currentColor.getBlue());
			jslider_blue.setMinorTickSpacing(51);
			jslider_blue.setPaintTicks(true);
			jslider_blue.setSnapToTicks(true);
			jslider_blue.setValueIsAdjusting(true);
			jslider_blue.addChangeListener(ri);
			jp_blue.add(new JLabel("blue value"));
			jp_blue.add(jslider_blue);

		JPanel jp_alpha = new JPanel(new GridLayout(0, 2, 5, 5));
			jslider_alpha = new JSlider(JSlider.HORIZONTAL, 0, 255, currentColor.getAlpha());
			jslider_alpha.setMinorTickSpacing(51);
			jslider_alpha.setPaintTicks(true);
			jslider_alpha.setSnapToTicks(true);
			jslider_alpha.setValueIsAdjusting(true);
			jslider_alpha.addChangeListener(ri);
			jp_alpha.add(new JLabel("transparency"));
			jp_alpha.add(jslider_alpha);
		
		setLayout(new GridLayout(0, 1, 5, 5));	
		
		add(jp_red);
		add(jp_green);
		add(jp_blue);
		add(jp_alpha);
		// The preview is the fifth row of the one-column grid, so it gets the same height as each
		// slider row.
		add(ri);
		setPreferredSize(new Dimension(200, 170));
	}

	public int getSelectedColorRGB() {
		return currentColor.getRGB();
	}

	public Color getSelectedColor() {
		return currentColor;
	}

	/**
	 * The alpha in c is kept. The sliders are not moved; the next slider change rebuilds
	 * currentColor from this colour's other channels.
	 */
	public void setCurrentColor(int c) {
		// The true flag makes Color read the top byte of c as alpha instead of forcing the colour
		// opaque.
		currentColor = new Color(c, true);
	}

	class ResultImage extends JComponent implements ChangeListener {

		public void paintComponent(Graphics gr) {
			gr.setColor(Color.WHITE);
			// White is painted first so that a translucent currentColor appears blended over
			// white.
			gr.fillRect(0, 0, 200, 200);
			gr.setColor(currentColor);
			gr.fillRect(0, 0, 200, 200);
		}

		public void stateChanged(ChangeEvent e){
			Object o = e.getSource();
			// Only the moved channel is read from its slider; the other three come from currentColor.
			if(o.equals(jslider_red)){
				currentColor = new Color(jslider_red.getValue(), currentColor.getGreen(), currentColor.getBlue(), currentColor.getAlpha());
			} else if(o.equals(jslider_green)){
				currentColor = new Color(currentColor.getRed(), jslider_green.getValue(), currentColor.getBlue(), currentColor.getAlpha());
			} else if(o.equals(jslider_blue)){
				currentColor = new Color(currentColor.getRed(), currentColor.getGreen(), jslider_blue.getValue(), currentColor.getAlpha());
			} else if(o.equals(jslider_alpha)){
				currentColor = new Color(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue(),  jslider_alpha.getValue());
			}

			// The preview is repainted after each change, so it always shows the colour just
			// rebuilt.
			validate();
			repaint();
		}

		
	}
}
