/*
 * A slide target that groups slide texts under one ID. hasTarget and getTargets answer both for
 * the grouped texts and for the selection's own ID. SimpleSlide builds selections during load and
 * reads their texts during save.
 */
package evletec.simple;

import java.util.ArrayList;

public class SimpleSelection implements SimpleMultisegmentTargeting
{
    
    private ArrayList<SimpleSlideText> texts;
    private String ID;
    
    public SimpleSelection (String id)
    {
        this.ID = id;
        texts = new ArrayList <SimpleSlideText> ();
    }
    
    @Override
    public void addTarget (SimpleSlideTarget text)
    {
    }
    
    @Override
    public void removeTarget (SimpleSlideTarget text)
    {
    }
    
    public void addText (SimpleSlideText text)
    {
        texts.add (text);
    }
    
    public void removeText (SimpleSlideText text)
    {
        texts.remove (text);
    }
    
    /**
     * Returns the list itself, not a copy, so changes a caller makes show up in this selection and
     * in the slide's next save.
     */
    public ArrayList <SimpleSlideText> getTexts ()
    {
        return texts;
    }
    
    public void setTexts (ArrayList <SimpleSlideText> texts)
    {
        this.texts = texts;
    }
    
    @Override
    public boolean hasTarget (String id)
    {
        // The texts are checked first; the selection's own ID is tested only if no text matches.
        for (SimpleSlideText text : texts)
        {
            if (text.hasID (id))
            {
                return true;
            }
        }
        return this.hasID (id);
    }
    
    @Override
    public ArrayList <String> getTargets ()
    {
        ArrayList <String> targets = new ArrayList <String> ();
        // The selection's own ID always comes first, followed by each text's target, not its ID,
        // so an entry is null for a text whose target was never set.
        targets.add (ID);
        for (SimpleSlideText text : texts)
        {
            targets.add (text.getTarget ());
        }
        return targets;
    }
    
    @Override
    public void setTargets (ArrayList <String> targets)
    {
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
}
