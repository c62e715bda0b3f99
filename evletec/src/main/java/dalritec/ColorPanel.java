/*
 * Keeps one colour shown three ways at once: hue/saturation/brightness spinners, red/green/blue
 * spinners and a hex text field. An edit in any group recomputes selectedcolor, writes it into the
 * other groups and tells the owning PaintChooserPalette through fireChange. The external flag is
 * raised while the code sets spinner values itself, so stateChanged ignores those changes instead
 * of bouncing between the HSB and RGB groups. setSelectedColor takes colours pushed in from the
 * palette and does not call fireChange.
 */
package dalritec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ColorPanel extends JPanel implements ChangeListener, ActionListener {
	
	public static final long serialVersionUID = 0;

	JSpinner hue, saturation, brightness;
	JSpinner red, green, blue;
	JTextField htmlcode;

	Color selectedcolor = Color.RED;
	/**
	 * True while this panel writes its own spinners; stateChanged drops every spinner event fired
	 * during that time.
	 */
	boolean external = false;

	PaintChooserPalette pc;	
	
	Font popfont = new Font("Arial", Font.PLAIN, 9);
	
	public ColorPanel(PaintChooserPalette pc) {
		this.pc = pc;

		setPreferredSize(new Dimension(100, 210));
		setMinimumSize(new Dimension(110, 210));
		setMaximumSize(new Dimension(120, 210));
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		//------------HSB---------------------------------------------------------------
		hue = new JSpinner(new SpinnerNumberModel(0, 0, 400, 1));
		saturation = new JSpinner(new SpinnerNumberModel(100, 0, 100, 1));
		brightness = new JSpinner(new SpinnerNumberModel(100, 0, 100, 1));
		
		hue.addChangeListener(this);
		saturation.addChangeListener(this);
		brightness.addChangeListener(this);
		
		JPanel jp_hue = getPanel("hue", hue); // just for layout purposes
		JPanel jp_saturation = getPanel("saturation", saturation);
		JPanel jp_brightness = getPanel("brightness", brightness);
		
		add(jp_hue);
		add(Box.createRigidArea(new Dimension(0, 2)));
		add(jp_saturation);
		add(Box.createRigidArea(new Dimension(0, 2)));
		add(jp_brightness);
		add(Box.createRigidArea(new Dimension(0, 10)));

		//------------RGB----------------------------------------------------------------------
		red = new JSpinner(new SpinnerNumberModel(255, 0, 255, 1));
		green = new JSpinner(new SpinnerNumberModel(255, 0, 255, 1));
		blue = new JSpinner(new SpinnerNumberModel(255, 0, 255, 1));

		red.addChangeListener(this);
		green.addChangeListener(this);
		blue.addChangeListener(this);

		// just for layout purposes
		JPanel jp_red = getPanel("red", red);
		JPanel jp_green = getPanel("green", green);
		JPanel jp_blue = getPanel("blue", blue);

		add(jp_red);
		add(Box.createRigidArea(new Dimension(0, 2)));
		add(jp_green);
		add(Box.createRigidArea(new Dimension(0, 2)));
		add(jp_blue);
		add(Box.createRigidArea(new Dimension(0, 10)));		
		
		//-----------HTML code------------------------------------------------------------------
		htmlcode = new JTextField("#FFFFFF");
		add(htmlcode);
		//------------------------------------------------------------------------------------	
		
		htmlcode.addActionListener(this);
	}

	// just for layout purposes
	JPanel getPanel(String title, JComponent jc) {
		// Builds one row with the small-font label on the left, glue in the middle and the
		// component on the right, capped at 35x24 so it does not stretch across the row.
		JPanel jp = new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));

		JLabel jl = new JLabel(title);
		jl.setFont(popfont);
		jp.add(jl);
		
		jp.add(Box.createHorizontalGlue());

		jc.setMaximumSize(new Dimension(35, 24));
		jp.add(jc);
	
		return jp;
	}	

	//TODO move to Palette GUI
	void fireChange() {
		pc.fireChange(this);
	}

	/**
	 * The palette pushes colours in here; external stays true for the whole update so no spinner
	 * event re-enters, and fireChange is not called, so the palette is not notified back.
	 */
	public void setSelectedColor(Color color) {
		selectedcolor = color;
		external = true;
		red.setValue(selectedcolor.getRed());
		green.setValue(selectedcolor.getGreen());
		blue.setValue(selectedcolor.getBlue());

		float[] hsb = new float[3];
		hsb = Color.RGBtoHSB(selectedcolor.getRed(), selectedcolor.getGreen(), selectedcolor.getBlue(), hsb);

		hue.setValue(Math.round(hsb[0]*400));
		saturation.setValue(Math.round(hsb[1]*100));
		brightness.setValue(Math.round(hsb[2]*100));

		htmlcode.setText(ColorHex.hexcode(selectedcolor));
		
		external = false;
	}	
	
	/**
	 * The colour is read from the RGB spinners only; an HSB edit writes its result into them, so
	 * they always hold the current colour.
	 */
	public Color getSelectedColor() {
		selectedcolor = new Color(((Integer)red.getValue()).intValue(), 
					((Integer)green.getValue()).intValue(),
					((Integer)blue.getValue()).intValue());
		return selectedcolor;
	}

	void changeColorRGB() {
		external = true;

		selectedcolor = new Color(((Integer)red.getValue()).intValue(), 
					((Integer)green.getValue()).intValue(),
					((Integer)blue.getValue()).intValue());

		float[] hsb = new float[3];
		hsb = Color.RGBtoHSB(selectedcolor.getRed(), selectedcolor.getGreen(), selectedcolor.getBlue(), hsb);

		// Hue is kept on a 0..400 scale: pure blue has hue 2/3, so round(266.67) gives 267. A hue
		// just below 1.0 rounds to 400 and is wrapped to 0, which is the same colour.
		int h = (Math.round(hsb[0]*400));
		if(h==400) h=0;
		
		hue.setValue(h);
		saturation.setValue(Math.round(hsb[1]*100));
		brightness.setValue(Math.round(hsb[2]*100));

		htmlcode.setText(ColorHex.hexcode(selectedcolor));
		
		fireChange();
		external = false;
	}

	//TODO optimize
	void changeColorHSB() {
		external = true;

		// The spinner values are scaled to the 0..1 fractions getHSBColor expects; for example hue
		// 200, saturation 100 and brightness 50 give 0.5, 1, 0.5, which is the half-bright cyan
		// (0,128,128).
		selectedcolor = Color.getHSBColor(((Integer)hue.getValue()).intValue()/400f, 
					((Integer)saturation.getValue()).intValue()/100f,
					((Integer)brightness.getValue()).intValue()/100f);

		red.setValue(selectedcolor.getRed());
		green.setValue(selectedcolor.getGreen());
		blue.setValue(selectedcolor.getBlue());

		htmlcode.setText(ColorHex.hexcode(selectedcolor));
		
		fireChange();

		external = false;
	}

	public void stateChanged(ChangeEvent ce) {
		// Programmatic updates raise external first, so only user edits reach the dispatch below,
		// and each one goes to the converter for its group.
		if (external) return;
		
		Object source = ce.getSource();
		if (source.equals(hue)) {
			changeColorHSB();

		} else if (source.equals(saturation)) {
			changeColorHSB();

		} else if (source.equals(brightness)) {
			changeColorHSB();

		} else if (source.equals(red)) {
			changeColorRGB();

		} else if (source.equals(green)) {
			changeColorRGB();

		} else if (source.equals(blue)) {
			changeColorRGB();

		} else if (source.equals(htmlcode)) {
		}
	}

	/**
	 * Runs when Enter is pressed in the hex field. The text is parsed with alpha 1 and written
	 * into both spinner groups, then the field is rewritten from the parsed colour so it shows the
	 * code actually used.
	 */
	public void actionPerformed(ActionEvent ae) {
		// get the string value and convert it to a color
		selectedcolor = ColorHex.stringColor(htmlcode.getText(), 1f);
		// set the correct values in all components
		//TODO optimize to avoid redundancy
		external = true;

		red.setValue(selectedcolor.getRed());
		green.setValue(selectedcolor.getGreen());
		blue.setValue(selectedcolor.getBlue());

		float[] hsb = new float[3];
		hsb = Color.RGBtoHSB(selectedcolor.getRed(), selectedcolor.getGreen(), selectedcolor.getBlue(), hsb);

		int h = (Math.round(hsb[0]*400));
		if(h==400) h=0;
		hue.setValue(h);

		saturation.setValue(Math.round(hsb[1]*100));
		brightness.setValue(Math.round(hsb[2]*100));

		htmlcode.setText(ColorHex.hexcode(selectedcolor));
		
		fireChange();
		external = false;

	}

}
