/*
 * Contract for objects that read their state from Properties and write it into Properties.
 */
package evletec.simple;

import java.util.Properties;

public interface SimpleLoadable
{
    void load (Properties p);
    
    Properties save (Properties p);
}
