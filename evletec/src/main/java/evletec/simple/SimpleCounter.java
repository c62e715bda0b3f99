/*
 * Hands out random five-character IDs drawn from 62 letters and digits, and remembers every ID it
 * issued or was given so later draws skip them. The remembered list is stored in Properties as
 * numbered "counter_" keys and read back from them.
 */
package evletec.simple;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

public class SimpleCounter implements SimpleLoadable
{
    String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
    ArrayList <String> counters = new ArrayList <String> ();
    int counterlength = 5;
    Random rnd = new Random ();
    
    public SimpleCounter ()
    {
    }
    
    public String getNewId ()
    {
        String counter = "";
        // The candidate starts empty so the loop runs at least once, and it draws again while the
        // candidate is already remembered.
        while (counters.contains (counter) || counter.equals (""))
        {
            counter = "";
            for (int i = 0; i < counterlength; i++)
            {
                // The remainder of nextInt modulo 62 lies in -61..61, and abs turns it into a
                // valid index, so -65 becomes -3 and then index 3.
                counter += abc.charAt (Math.abs (rnd.nextInt () % abc.length ()));
            }
        }
        counters.add (counter);
        return counter;
    }
    
    public void addKey (String id)
    {
        counters.add (id);
    }
    
    @Override
    public void load (Properties p)
    {
        counters = new ArrayList <String> ();
        // Indices are read from 0 upward and reading stops at the first missing key, so keys after
        // a gap are not loaded.
        for (int i = 0; p.containsKey ("counter_" + i); i++)
        {
            counters.add (p.getProperty ("counter_" + i));
        }
    }
    
    @Override
    public Properties save (Properties p)
    {
        int i = 0;
        for (String counter : counters)
        {
            p.setProperty ("counter_" + i, counter);
            i++;
        }
        return p;
    }
}
