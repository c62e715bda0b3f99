/*
 * Builds a colour chooser from a saturation/brightness field (ColorLabel), a vertical hue slider
 * with a SliderColorLabel beside it, and the numeric ColorPanel. Each child reports its changes
 * through fireChange(source), and this method updates the other children. The slider changes the
 * field's base colour through stateChanged. The external flag mutes stateChanged while the code
 * moves the slider itself.
 */
package dalritec;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PaintChooserPalette extends JPanel implements ChangeListener, Palette {
	
	public static final long serialVersionUID = 0;

	ColorLabel cl;
	JSlider colorslider;
	SliderColorLabel scl;

	Color color = Color.WHITE;

	ColorPanel cp;
	
	boolean external = false;

	public PaintChooserPalette() {		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setPreferredSize(new Dimension(400, 265));

		cl = new ColorLabel(this);
		add(Box.createRigidArea(new Dimension(10, 0)));
		add(cl);
		add(Box.createRigidArea(new Dimension(10, 0)));
		
		colorslider = new JSlider(JSlider.VERTICAL, 0, 210, 210);
		colorslider.setMaximumSize(new Dimension(17, 224));
		colorslider.addChangeListener(this);

		add(colorslider);
		
		scl = new SliderColorLabel(this);
		add(scl);

		add(Box.createRigidArea(new Dimension(10, 0)));

		cp = new ColorPanel(this);
		add(cp);
	}

	/**
	 * The answer comes from ColorPanel's RGB spinners, which fireChange brings up to date when the
	 * field or the numbers change.
	 */
	public Color getSelectedColor() {
		return cp.getSelectedColor();
	}

	public int getSelectedColorRGB() {
		return cp.getSelectedColor().getRGB();
	}

	public void setInitColor(Color color) {
		float[] hsb = new float[3];
		hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);		
		external = true;
		// The slider is inverted against hue: hue 0 sits at 210 and hue 0.5 at round(210-105),
		// which is 105.
		colorslider.setValue(Math.round(210f-(hsb[0]*210f)));
		external = false;
		Color newColor = Color.getHSBColor(hsb[0], 1f, 1f);

		cl.setColorPosition(newColor, hsb);
		cp.setSelectedColor(color);
	}

	//TODO optimize
	public void fireChange(Object source) {
		// Every child passes itself as source; any source other than the field or the slider label
		// is taken to be ColorPanel.
		if(source.equals(cl)) {
			color = cl.getSelectedColor();
			cp.setSelectedColor(color);
		} else if (source.equals(scl)) {
			int i = scl.getSelectedPosition();
			colorslider.setValue(i);
		} else {
			color = cp.getSelectedColor();
			float[] hsb = new float[3];
			hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
			external = true;
			colorslider.setValue(Math.round(210f-(hsb[0]*210f)));
			external = false;
			Color newColor = Color.getHSBColor(hsb[0], 1f, 1f);
			cl.setColorPosition(newColor, hsb);
		}
	}

	//TODO optimize
	public void stateChanged(ChangeEvent ce) {
		if (external) return;

		double i = colorslider.getValue();
		Color c = Color.RED;
		// The 0..210 range is split into six 35-wide bands, and mod is the position inside the
		// band scaled to 0..255. For example, value 50 gives 50%35 = 15, and 15/35*255 is 109, so
		// the second band yields (146,0,255).
		int mod = (int)((i%35)/35*255);

		if (i < 35)
			c = new Color(255, 0, mod);
		else if (i < 70)
			c = new Color(255-mod, 0, 255);
		else if (i < 105)
			c = new Color(0, mod, 255);
		else if (i < 140)
			c = new Color(0, 255, 255-mod);
		else if (i < 175)
			c = new Color(mod, 255, 0);
		else if (i < 210)
			c = new Color(255, 255-mod, 0);

		cl.setColorGradient(c);
	}
	
}
