package evletec.editor;

import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlidePlugin;
import evletec.simple.SimpleSlideshow;

/**
 * Contract between the slideshow editor and a plugin's editor. The editor hands over slideshow,
 * host slide and itself through the setters.
 */
public interface SimpleEditorPlugin {

	public SimpleSlidePlugin getPlugin();

	public void save(String filepath);
	public void setName(String name);
	// for access to plugin's own name
	public String getName();

	public void setSlideshow(SimpleSlideshow slideshow);
	public void load();

	// for access to the slide the plugin is on!
	public void setHostSlide(SimpleSlide hostSlide);
	
	// for access to the slideshow editor
	public void setParent(SlideshowComponent slideshowComponent);
}
