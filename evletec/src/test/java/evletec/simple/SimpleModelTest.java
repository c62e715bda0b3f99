/*
 * Builds a slideshow with two slides, a selection and two texts. It saves everything into
 * Properties and loads it into a fresh slideshow, checking that titles, slide order, selection
 * IDs, text contents, targets and the ID counter come back unchanged. The order of calls matters:
 * the slideshow loads first so that its slides exist, then each slide loads its own keys from the
 * same Properties. The counter travels in a separate Properties object. A second test checks how a
 * selection lists and matches targets.
 */
package evletec.simple;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

/**
 * The rules that saving and loading a slideshow rests on.
 */
public class SimpleModelTest
{
    @Test
    public void slideshowSlidesAndCounterRoundTrip ()
    {
        SimpleSlideshow slideshow = new SimpleSlideshow ();
        slideshow.setTitle ("cave");
        // Every ID comes from the slideshow's counter, which is what lets the last check show that
        // the loaded counter repeats none of them.
        SimpleSlide slide = new SimpleSlide (slideshow.getNewId ());
        slide.setTitle ("entrance");
        slide.setBackgroundimage_ref ("rock.v");
        SimpleSlide other = new SimpleSlide (slideshow.getNewId ());
        slideshow.addSlide (slide);
        slideshow.addSlide (other);
        SimpleSelection selection = new SimpleSelection (slideshow.getNewId ());
        SimpleSlideText north = new SimpleSlideText (slideshow.getNewId ());
        // A newline and a tab in the text check that it survives the Properties round trip
        // exactly.
        north.setText ("go north\n\tquickly");
        north.setTarget (other.getID ());
        // This text gets neither text nor target, and the load must give them back as an empty
        // string and null.
        SimpleSlideText wait = new SimpleSlideText (slideshow.getNewId ());
        selection.addText (north);
        selection.addText (wait);
        slide.addSelection (selection);
        
        // The slideshow and both slides write into one shared Properties object, so their keys
        // must stay apart.
        Properties p = slideshow.save (new Properties ());
        slide.save (p);
        other.save (p);
        Properties counter = slideshow.getCounter ().save (new Properties ());
        
        SimpleSlideshow loaded = new SimpleSlideshow ();
        loaded.load (p);
        // Only the loaded slideshow knows which slides exist, so each slide can load only after
        // it.
        for (SimpleSlide s : loaded.getSlides ())
        {
            s.load (p);
        }
        loaded.getCounter ().load (counter);
        assertEquals ("cave", loaded.getTitle ());
        assertEquals (2, loaded.getSlides ().size ());
        SimpleSlide first = loaded.getSlides ().get (0);
        assertEquals ("entrance", first.getTitle ());
        assertEquals ("rock.v", first.getBackgroundimage_ref ());
        assertNull (loaded.getSlides ().get (1).getTitle ());
        SimpleSelection sel = first.getSelections ().get (0);
        assertEquals (selection.getID (), sel.getID ());
        assertEquals ("go north\n\tquickly", sel.getTexts ().get (0).getText ());
        assertEquals (other.getID (), sel.getTexts ().get (0).getTarget ());
        assertEquals ("", sel.getTexts ().get (1).getText ());
        assertNull (sel.getTexts ().get (1).getTarget ());
        // the loaded counter knows every ID handed out, so a new one repeats none
        assertEquals (counter, loaded.getCounter ().save (new Properties ()));
        assertFalse (counter.containsValue (loaded.getNewId ()));
    }
    
    @Test
    public void selectionTargets ()
    {
        SimpleSelection selection = new SimpleSelection ("sel");
        SimpleSlideText a = new SimpleSlideText ("a");
        a.setTarget ("slide2");
        SimpleSlideText b = new SimpleSlideText ("b");
        selection.addText (a);
        selection.addText (b);
        // getTargets lists the selection's own ID first, then one entry per text in order, with
        // null for a text without a target.
        assertEquals (Arrays.asList ("sel", "slide2", null), selection.getTargets ());
        // hasTarget matches the selection's ID and its texts' IDs, not the slides those texts
        // point to: "b" matches, "slide2" does not.
        assertTrue (selection.hasTarget ("sel"));
        assertTrue (selection.hasTarget ("b"));
        assertFalse (selection.hasTarget ("slide2"));
    }
}
