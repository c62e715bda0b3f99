/*
 * Draws two images into a media folder and registers each with a SimpleMediaManager under a key,
 * then saves the list. It then changes both the manager and the disk before loading the list back.
 * The assertions expect load to leave exactly the saved keys whose files still exist, both in
 * hasImage and in the static getImage.
 */
package evletec.simple;

import static org.junit.Assert.*;

import dalritec.drawpane.DrawPaneImage;
import dalritec.drawpane.DrawPaneShape;

import java.awt.Point;
import java.io.File;

import org.junit.Test;

/**
 * The media list that a project and an exported game keep beside their slides.
 */
public class SimpleMediaManagerTest
{
    /**
     * Builds a two-point shape and wraps it in a 16:10 image named after it, then saves that image
     * under dir. The test later reads it as dir/<name>.v, so save is expected to write that file.
     */
    static void draw (String dir, String name)
    {
        DrawPaneShape shape = new DrawPaneShape (name, true);
        shape.addPoint (new Point (10, 10));
        shape.addPoint (new Point (90, 40));
        DrawPaneImage image = new DrawPaneImage ("16:10", shape);
        image.setName (name);
        image.save (dir);
    }
    
    @Test
    public void mediaListSavesAndLoads () throws Exception
    {
        String dir = "media-test/show/media";
        draw (dir, "tree");
        draw (dir, "house");
        SimpleMediaManager manager = new SimpleMediaManager ();
        manager.loadImage (dir + "/tree.v", "tree.v");
        manager.loadImage (dir + "/house.v", "house.v");
        manager.save ("media-test", "show");
        
        // This file is registered under a second key only after the save, so the load must drop
        // the key while the same file stays known as tree.v.
        manager.loadImage (dir + "/tree.v", "other.v");
        // The key stays in the saved list while its file goes, which sets up the missing-file case
        // checked last.
        new File (dir + "/house.v").delete ();
        manager.load ("media-test", "show");
        assertTrue (manager.hasImage ("tree.v"));
        assertNotNull (SimpleMediaManager.getImage ("tree.v"));
        assertFalse (manager.hasImage ("other.v"));
        // a key whose file is gone holds nothing, and the tile shows its placeholder
        assertFalse (manager.hasImage ("house.v"));
        assertNull (SimpleMediaManager.getImage ("house.v"));
    }
}
