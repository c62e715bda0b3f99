package evletec.simple;

/**
 * One text of a selection; its target is the ID of a slide or a selection, or null for none.
 */
public class SimpleSlideText implements SimpleSlideTarget
{
    private String ID;
    private String text = "";
    private String target;
    
    public SimpleSlideText (String id)
    {
        this.ID = id;
    }
    
    public String getText ()
    {
        return text;
    }
    
    public void setText (String text)
    {
        this.text = text;
    }
    
    public String getTarget ()
    {
        return target;
    }
    
    public void setTarget (String target)
    {
        this.target = target;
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
