/*
 * Opens a window showing the HTML help page bundled beside this class, read-only and scrollable,
 * and follows clicked links inside that same pane. The constructor loads the page, registers
 * itself as the pane's hyperlink listener, then builds and shows a frame whose closing disposes
 * only this window.
 */
package evletec.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkEvent.EventType;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpWindow extends JPanel implements HyperlinkListener{

	JFrame jframe;
	JEditorPane jep;
	
	public HelpWindow(){
		super(new BorderLayout(5,5), true);
		
		setPreferredSize(new Dimension(450,350));
		
		// If the resource cannot be loaded, the trace is printed and the constructor returns
		// before the listener, scroll pane and frame are set up, so no window appears.
		try {
			jep = new JEditorPane(this.getClass().getResource("helpfile.html"));
	        jep.setContentType("text/html");
	        jep.setEditable(false);
	        jep.setAutoscrolls(true);
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        return;
	    }
	    jep.addHyperlinkListener(this);
	    
		add(new JScrollPane(jep), BorderLayout.CENTER);
		jframe = new JFrame("HelpWindow");
		jframe.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jframe.add(this);
		jframe.pack();
		jframe.setVisible(true);
		
	}

	
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		System.out.println("HelpWindow.hyperlinkUpdate -> "+e.getEventType());
		if (e.getEventType() == EventType.ACTIVATED) {
            JEditorPane pane = (JEditorPane) e.getSource();
  
            // Links aimed at HTML frames go through the document so only the targeted frame
            // changes; any other link replaces the whole page.
            if (e instanceof HTMLFrameHyperlinkEvent) {
                HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
                HTMLDocument doc = (HTMLDocument)pane.getDocument();
                doc.processHTMLFrameHyperlinkEvent(evt);
            } else {
                try {
                    pane.setPage(e.getURL());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
	}
}
