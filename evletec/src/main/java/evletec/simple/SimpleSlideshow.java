/*
 * Holds the slideshow's title, its ordered slides and the counter that issues new IDs. load and
 * save cover only the title and the list of slide IDs under slideID_ plus an index. Each slide's
 * own contents go through SimpleSlide.load and save separately.
 */
package evletec.simple;

import java.util.ArrayList;
import java.util.Properties;

public class SimpleSlideshow implements SimpleLoadable
{
    private SimpleCounter counter;
    private ArrayList <SimpleSlide> slides = new ArrayList <SimpleSlide> ();
    private String title;
    
    public SimpleSlideshow ()
    {
        counter = new SimpleCounter ();
    }
    
    public String getNewId ()
    {
        return counter.getNewId ();
    }
    
    public SimpleCounter getCounter ()
    {
        return counter;
    }
    
    public void setCounter (SimpleCounter counter)
    {
        this.counter = counter;
    }
    
    public ArrayList <SimpleSlide> getSlides ()
    {
        return slides;
    }
    
    public void setSlides (ArrayList <SimpleSlide> slides)
    {
        this.slides = slides;
    }
    
    public String getTitle ()
    {
        return title;
    }
    
    public void setTitle (String title)
    {
        this.title = title;
    }
    
    public void addSlide (SimpleSlide slide)
    {
        slides.add (slide);
    }
    
    public void removeSlide (SimpleSlide slide)
    {
        slides.remove (slide);
    }
    
    @Override
    public void load (Properties p)
    {
        // save writes the text "null" for a missing title, so after a round trip the title is that
        // string, not null.
        title = p.getProperty ("title");
        
        int i = 0;
        // The slide list is replaced, not appended to.
        slides = new ArrayList <SimpleSlide> ();
        // Slides are read at consecutive indices from 0 until the first missing one.
        while (p.containsKey ("slideID_" + i))
        {
            // Each slide is created with only its ID; its title and selections stay empty until
            // that slide's own load runs.
            slides.add (new SimpleSlide (p.getProperty ("slideID_" + i)));
            counter.addKey ("slideID_" + i);
            i++;
        }
    }
    
    @Override
    public Properties save (Properties p)
    {
        if (title == null)
        {
            p.setProperty ("title", "null");
        }
        else
        {
            p.setProperty ("title", title);
        }
        int i = 0;
        for (SimpleSlide slide : slides)
        {
            // The position in the list becomes the key index, so load restores the same order.
            p.setProperty ("slideID_" + i, slide.getID ());
            i++;
        }
        return p;
    }
}
