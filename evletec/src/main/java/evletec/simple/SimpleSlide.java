/*
 * A slide with a title, a background image reference and a list of selections, each holding texts.
 * load and save flatten this tree into Properties keys built from the IDs: slideTitle_ and
 * backgroundimage_ref_ plus the slide ID, selectionID_ plus the slide ID and an index, textID_
 * plus the selection ID and an index, and targetID_ and text_ plus the text ID. The ID must be set
 * before load, because every key is built from it.
 */
package evletec.simple;

import java.util.ArrayList;
import java.util.Properties;

public class SimpleSlide implements SimpleSlideTarget, SimpleLoadable
{
    
    String title;
    String ID;
    ArrayList <SimpleSelection> selections;
    /**
     * Starts empty, but load leaves it null when the key is absent.
     */
    String backgroundimage_ref = "";
    
    public SimpleSlide (String id)
    {
        this.ID = id;
        selections = new ArrayList <SimpleSelection> ();
    }
    
    public String getBackgroundimage_ref ()
    {
        return backgroundimage_ref;
    }
    
    public void setBackgroundimage_ref (String backgroundimage_ref)
    {
        this.backgroundimage_ref = backgroundimage_ref;
    }
    
    public ArrayList <SimpleSelection> getSelections ()
    {
        return selections;
    }
    
    public void setSelections (ArrayList <SimpleSelection> selections)
    {
        this.selections = selections;
    }
    
    public String getTitle ()
    {
        return title;
    }
    
    public void setTitle (String title)
    {
        this.title = title;
    }
    
    public boolean hasTitle ()
    {
        // Both null and empty count as no title, and save then writes no title key.
        return title != null && !title.equals ("");
    }
    
    @Override
    public void setID (String id)
    {
        this.ID = id;
    }
    
    @Override
    public String getID ()
    {
        return ID;
    }
    
    @Override
    public boolean hasID (String id)
    {
        return ID.equals (id);
    }
    
    @Override
    public void load (Properties p)
    {
        // getProperty returns null for missing keys, so an absent title or background reference
        // becomes null here.
        title = p.getProperty ("slideTitle_" + ID);
        backgroundimage_ref = p.getProperty ("backgroundimage_ref_" + ID);
        // load replaces the selections instead of appending to them.
        selections = new ArrayList <SimpleSelection> ();
        SimpleSelection selection;
        SimpleSlideText text;
        // Selections are read at consecutive indices from 0 until one is missing: with
        // selectionID_S_0 and selectionID_S_1 present, slide S gets two selections.
        for (int i = 0; p.containsKey ("selectionID_" + ID + "_" + i); i++)
        {
            selection = new SimpleSelection (p.getProperty ("selectionID_" + ID + "_" + i));
            for (int j = 0; p.containsKey ("textID_" + selection.getID () + "_" + j); j++)
            {
                text = new SimpleSlideText (p.getProperty ("textID_" + selection.getID () + "_"
                        + j));
                // Target and text keys depend only on the text ID, so two texts with the same ID
                // read the same values.
                text.setTarget (p.getProperty ("targetID_" + text.getID ()));
                text.setText (p.getProperty ("text_" + text.getID ()));
                selection.addText (text);
            }
            this.addSelection (selection);
        }
    }
    
    @Override
    public Properties save (Properties p)
    {
        p.setProperty ("slideID_" + ID, ID);
        if (this.hasTitle ())
        {
            p.setProperty ("slideTitle_" + ID, title);
        }
        // Properties rejects null values, so a null reference writes no key, and load then reads
        // null again.
        if (backgroundimage_ref == null)
        {
            p.remove ("backgroundimage_ref_" + ID);
        }
        else
        {
            p.setProperty ("backgroundimage_ref_" + ID, backgroundimage_ref);
        }
        SimpleSelection selection = null;
        for (int i = 0; i < selections.size (); i++)
        {
            selection = selections.get (i);
            // Index i follows list order, the same order in which load rebuilds the selections.
            p.setProperty ("selectionID_" + ID + "_" + i, selection.getID ());
            ArrayList <SimpleSlideText> texts = selection.getTexts ();
            int j = 0;
            for (SimpleSlideText text : texts)
            {
                p.setProperty ("textID_" + selection.getID () + "_" + j, text.getID ());
                // A null target is skipped because Properties cannot hold null, and load then
                // reads null back.
                if (text.getTarget () != null)
                {
                    p.setProperty ("targetID_" + text.getID (), text.getTarget ());
                }
                // Text is written without a null check, so a text whose content is null makes
                // setProperty throw NullPointerException.
                p.setProperty ("text_" + text.getID (), text.getText ());
                j++;
            }
        }
        
        return p;
    }
    
    public void addSelection (SimpleSelection selection)
    {
        selections.add (selection);
    }
    
    public void removeSelection (SimpleSelection selection)
    {
        selections.remove (selection);
    }
}
