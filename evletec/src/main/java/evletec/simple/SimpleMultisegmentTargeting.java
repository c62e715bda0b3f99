/*
 * A slide target that also keeps other targets, listed and matched by their string IDs.
 */
package evletec.simple;

import java.util.ArrayList;

public interface SimpleMultisegmentTargeting extends SimpleSlideTarget
{
    void addTarget (SimpleSlideTarget text);
    
    void removeTarget (SimpleSlideTarget text);
    
    boolean hasTarget (String id);
    
    ArrayList <String> getTargets ();
    
    void setTargets (ArrayList <String> targets);
}
