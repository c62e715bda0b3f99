/*
 * A scroll pane type that adds no members of its own to JScrollPane.
 */
package evdalio.defaultplugin;

import javax.swing.JScrollPane;

public class PluginScrollPanel extends JScrollPane {
}
