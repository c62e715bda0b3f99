package evletec.simple;

import dalritec.drawpane.DrawPaneImage;
import dalritec.drawpane.DrawPaneShape;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Holds the slide background images under their media file names. The images are static, so the
 * editor's tiles and the game share them.
 */
public class SimpleMediaManager
{
    private static HashMap <String, Image> images = new HashMap <String, Image> ();
    
    public SimpleMediaManager ()
    {
    }
    
    public static Image getImage (String key)
    {
        return images.get (key);
    }
    
    public boolean hasImage (String key)
    {
        return images.containsKey (key);
    }
    
    public Set <String> getAllKeys ()
    {
        return images.keySet ();
    }
    
    /**
     * Draws the .v file at filepath and keeps the image under key. A missing file keeps nothing.
     */
    public void loadImage (String filepath, String key)
    {
        if (!new File (filepath).isFile ())
        {
            System.out.println ("SimpleMediaManager.loadImage -> no file " + filepath);
            return;
        }
        DrawPaneImage drawing = new DrawPaneImage ("16:10", new DrawPaneShape ());
        images.put (key, drawing.getImage (filepath));
    }
    
    /**
     * Writes the keys to dir/title/media.xml as media_0, media_1 ...
     */
    public void save (String dir, String title) throws Exception
    {
        Properties p = new Properties ();
        int i = 0;
        for (String key : images.keySet ())
        {
            p.setProperty ("media_" + i, key);
            i++;
        }
        try (FileOutputStream out = new FileOutputStream (dir + "/" + title + "/media.xml"))
        {
            p.storeToXML (out, "", "UTF-8");
        }
    }
    
    /**
     * Reads dir/title/media.xml and loads each dir/title/media/key in place of what was held.
     */
    public void load (String dir, String title) throws Exception
    {
        Properties p = new Properties ();
        p.loadFromXML (new FileInputStream (dir + "/" + title + "/media.xml"));
        images.clear ();
        for (int i = 0; p.containsKey ("media_" + i); i++)
        {
            String key = p.getProperty ("media_" + i);
            loadImage (dir + "/" + title + "/media/" + key, key);
        }
    }
}
