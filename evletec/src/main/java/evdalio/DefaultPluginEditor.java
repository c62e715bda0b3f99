package evdalio;

import evletec.editor.SimpleEditorPlugin;
import evletec.editor.SlideshowComponent;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlidePlugin;
import evletec.simple.SimpleSlideshow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Panel that opens in its own frame to edit a plugin; main starts it with controlled set to false.
 */
public class DefaultPluginEditor extends JPanel implements SimpleEditorPlugin, ActionListener {
	
	JFrame jframe;
	
	SimpleSlidePlugin plugin; 
	String name;
	boolean controlled=false; 
	
	SimpleSlide hostSlide;
	SimpleSlideshow slideshow;
	SlideshowComponent slideshowComponent;

	public static void main(String[] args){
		new DefaultPluginEditor(false);
	}
	
	/**
	 * Builds and shows its frame at once, before any setter runs. Closing that frame ends the
	 * whole JVM, unless a host application controls the editor.
	 */
	public DefaultPluginEditor(boolean controlled){
		// The true argument turns on double buffering.
		super(new BorderLayout(), true);
		this.controlled = controlled;
		
		setPreferredSize(new Dimension(600,400));
		
		jframe = new JFrame("DefaultSimpleEditorPluhgin");
		jframe.setDefaultCloseOperation(controlled ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.EXIT_ON_CLOSE);
		jframe.add(this);
		jframe.pack();
		jframe.setVisible(true);
	}
	
	@Override
	public SimpleSlidePlugin getPlugin() {return plugin;}

	@Override
	public void save(String filepath) {}

	@Override
	public void setName(String name) {}

	// for access to plugin's own name
	@Override
	public String getName() {return name;}
	
	@Override
	public void setSlideshow(SimpleSlideshow slideshow) {}
	
	@Override
	public void load() {}

	// for access to the slide the plugin is on!
	@Override
	public void setHostSlide(SimpleSlide hostSlide) {}
	
	// for access to the slideshow editor
	@Override
	public void setParent(SlideshowComponent slideshowComponent) {}
	
	// ActionListener for UI
	@Override
	public void actionPerformed(ActionEvent e) {}
	
	
}
