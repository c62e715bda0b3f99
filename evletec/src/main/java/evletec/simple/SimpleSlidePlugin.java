/*
 * A slide object that targets several others, has a title, receives mouse and key events, and is
 * linked to its host slide and slideshow.
 */
package evletec.simple;

import java.util.Properties;

public interface SimpleSlidePlugin extends SimpleMultisegmentTargeting, SimpleLoadable
{
    void setTitle (String title);
    
    String getTitle ();
    
    boolean hasTitle (String title);
    
    void mousePressed (int evX, int evY, boolean isMetaDown);
    
    void mouseReleased (int evX, int evY, boolean isMetaDown);
    
    void mouseDragged (int evX, int evY, boolean isMetaDown);
    
    void mouseMoved (int evX, int evY);
    
    void keyPressed (int keyCode, boolean isMetaDown);
    
    void keyReleased (int keyCode, boolean isMetaDown);
    
    void setHostSlide (SimpleSlide hostSlide);
    
    void setSlideshow (SimpleSlideshow slideshow);
    
    /**
     * Supplies the slideshow and host slide that the one-argument load does not receive.
     */
    void load (Properties p, SimpleSlideshow slideshow, SimpleSlide hostSlide);
    
    Properties save (Properties p);
}
