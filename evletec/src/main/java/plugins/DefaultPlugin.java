/*
 * A plugin that ignores all input events and only keeps a title, an ID and a list of target IDs,
 * stored in Properties. The three-argument load finds the plugin ID through the host slide ID, so
 * the host slide must be set before save or load. Targets are kept as ID strings: addTarget stores
 * the ID of the given target, and hasTarget compares IDs.
 */
package plugins;

import evletec.simple.SimpleSlide;
import evletec.simple.SimpleSlidePlugin;
import evletec.simple.SimpleSlideTarget;
import evletec.simple.SimpleSlideshow;

import java.util.ArrayList;
import java.util.Properties;

public class DefaultPlugin implements SimpleSlidePlugin
{
    String title;
    private SimpleSlide hostSlide;
    private SimpleSlideshow slideshow;
    
    private ArrayList <String> targets = new ArrayList <String> ();
    private String id;
    
    @Override
    public void setTitle (String title)
    {
        this.title = title;
    }
    
    @Override
    public boolean hasTitle (String title)
    {
        // Throws NullPointerException if no title has been set.
        return this.title.equals (title);
    }
    
    @Override
    public void mousePressed (int evX, int evY, boolean isMetaDown)
    {
    }
    
    @Override
    public void mouseReleased (int evX, int evY, boolean isMetaDown)
    {
    }
    
    @Override
    public void mouseDragged (int evX, int evY, boolean isMetaDown)
    {
    }
    
    @Override
    public void mouseMoved (int evX, int evY)
    {
    }
    
    @Override
    public void keyPressed (int keyCode, boolean isMetaDown)
    {
    }
    
    @Override
    public void keyReleased (int keyCode, boolean isMetaDown)
    {
    }
    
    @Override
    public void setHostSlide (SimpleSlide hostSlide)
    {
        this.hostSlide = hostSlide;
    }
    
    @Override
    public void setSlideshow (SimpleSlideshow slideshow)
    {
        this.slideshow = slideshow;
    }
    
    @Override
    public void load (Properties p)
    {
        // Only the three-argument load can work, because the plugin's keys depend on the host
        // slide.
        throw new UnsupportedOperationException (
                "Never supported operation.\n Do not use this method.");
    }
    
    @Override
    public void load (Properties p, SimpleSlideshow slideshow, SimpleSlide hostSlide)
    {
        this.hostSlide = hostSlide;
        this.slideshow = slideshow;
        // Reads the key that save writes, so with host slide S1 the ID comes from
        // slide_S1_plugin_id.
        this.id = p.getProperty ("slide_" + hostSlide.getID () + "_plugin_id");
        this.title = p.getProperty ("plugin_" + id + "_title");
        // parseInt throws NumberFormatException when the count key is missing. A stored "2" reads
        // plugin_<id>_target_0 and plugin_<id>_target_1.
        int iMax = Integer.parseInt (p.getProperty ("plugin_" + id + "_targetsMax"));
        // Clearing first also empties any list handed out by getTargets or passed in through
        // setTargets, since they are the same object.
        targets.clear ();
        targets = new ArrayList <String> ();
        for (int i = 0; i < iMax; i++)
        {
            // A missing target index adds null to the list.
            targets.add (p.getProperty ("plugin_" + id + "_target_" + i));
        }
    }
    
    @Override
    public Properties save (Properties p)
    {
        // load finds the plugin ID through the host slide's ID.
        p.setProperty ("slide_" + hostSlide.getID () + "_plugin_id", id);
        // setProperty rejects null, so saving with a null title or ID throws NullPointerException.
        p.setProperty ("plugin_" + id + "_title", title);
        // The count is stored as text, for example "3" for three targets, which load parses back.
        p.setProperty ("plugin_" + id + "_targetsMax", "" + targets.size ());
        int i = 0;
        for (String target : targets)
        {
            p.setProperty ("plugin_" + id + "_target_" + i, target);
            i++;
        }
        return p;
    }
    
    @Override
    public void addTarget (SimpleSlideTarget text)
    {
        targets.add (text.getID ());
        
    }
    
    @Override
    public void removeTarget (SimpleSlideTarget text)
    {
        // Removes the first entry equal to the ID string, matching by value, not by position.
        targets.remove (text.getID ());
        
    }
    
    @Override
    public boolean hasTarget (String id)
    {
        return targets.contains (id);
    }
    
    @Override
    public ArrayList <String> getTargets ()
    {
        // Returns the live list, so changes a caller makes affect what save writes.
        return targets;
    }
    
    @Override
    public void setTargets (ArrayList <String> targets)
    {
        this.targets = targets;
    }
    
    @Override
    public void setID (String id)
    {
        this.id = id;
    }
    
    @Override
    public String getID ()
    {
        return id;
    }
    
    @Override
    public boolean hasID (String id)
    {
        // Throws NullPointerException if this plugin's ID is still null.
        return this.id.equals (id);
    }

    @Override
    public String getTitle ()
    {
        return title;
    }
    
}
