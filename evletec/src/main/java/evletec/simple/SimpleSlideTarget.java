/*
 * Anything on a slide that can be addressed by a string ID.
 */
package evletec.simple;

public interface SimpleSlideTarget
{
    void setID (String id);
    
    String getID ();
    
    boolean hasID (String id);
}
