/*
 * Opens the default plugin's editor frame, once through its main method and once through its
 * constructor, and looks each frame up by its title string. It then round-trips a DefaultPlugin
 * through Properties. Each frame is disposed after its check. The Swing calls run through
 * SwingDriver's onEdt. The plugin check loads into a fresh DefaultPlugin and expects the ID, title
 * and targets back.
 */
package plugins;

import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import evdalio.DefaultPluginEditor;
import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlideText;
import evletec.simple.SimpleSlideshow;

import java.util.Arrays;
import java.util.Properties;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The default plugin and the frame of its editor.
 */
public class DefaultPluginTest
{
    @Test
    public void editorMainOpensItsFrame ()
    {
        onEdt (() -> DefaultPluginEditor.main (new String [0]));
        assertNotNull (find (window ("DefaultSimpleEditorPluhgin"), DefaultPluginEditor.class));
        window ("DefaultSimpleEditorPluhgin").dispose ();
        // a frame that a host application controls only closes itself
        onEdt (() -> new DefaultPluginEditor (true));
        assertEquals (JFrame.DISPOSE_ON_CLOSE, ((JFrame) window ("DefaultSimpleEditorPluhgin")).getDefaultCloseOperation ());
        window ("DefaultSimpleEditorPluhgin").dispose ();
    }
    
    @Test
    public void savesAndLoadsTitleAndTargetsForItsHostSlide ()
    {
        SimpleSlideshow slideshow = new SimpleSlideshow ();
        SimpleSlide host = new SimpleSlide ("host1");
        DefaultPlugin plugin = new DefaultPlugin ();
        plugin.setID ("plug1");
        plugin.setTitle ("door");
        plugin.setHostSlide (host);
        // Targets go in as a slide and a slide text but come back as their IDs, in the order they
        // were added.
        plugin.addTarget (new SimpleSlide ("hall"));
        plugin.addTarget (new SimpleSlideText ("knock"));
        Properties p = plugin.save (new Properties ());
        
        DefaultPlugin loaded = new DefaultPlugin ();
        // The slideshow given here holds no slides, so the targets come back from the Properties
        // alone, not from slides looked up in it.
        loaded.load (p, slideshow, host);
        assertEquals ("plug1", loaded.getID ());
        assertEquals ("door", loaded.getTitle ());
        assertEquals (Arrays.asList ("hall", "knock"), loaded.getTargets ());
        assertTrue (loaded.hasTarget ("knock"));
    }
}
