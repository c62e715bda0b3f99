/*
 * Builds the main slideshow editor window around a new, empty slideshow. Both constructors defer
 * initFrame to the Swing event thread, so the frame does not exist yet when a constructor returns.
 * initFrame puts the slideshow component in a scroll pane, adds a help button in its lower-right
 * corner and the component's menu on top, and wraps it all in a frame. Whether an applet was
 * passed sets both the flag given to the slideshow component and whether closing the frame ends
 * the JVM or disposes only the window.
 */
package evletec.editor;

import evletec.simple.SimpleSlideshow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class SimpleEditorFrame extends JPanel{

	/**
	 * Static, so each instance's initFrame replaces the frame held here.
	 */
	static JFrame jframe;
	JApplet applet;
	
	public static void main(String[] args){
		new SimpleEditorFrame(); 
	}
	
	public SimpleEditorFrame(){
		super(new BorderLayout(), true);
        SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                        	initFrame();
                        }
        });
	}

	public SimpleEditorFrame(JApplet applet){
		super(new BorderLayout(), true);
		this.applet = applet;
        SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                        	initFrame();
                        }
        });
	}
	
	public void initFrame(){
		SlideshowComponent slideshowComponent = new SlideshowComponent(new SimpleSlideshow(), applet !=null);
		JScrollPane jsp = new JScrollPane(slideshowComponent);
		slideshowComponent.setPreferredSize(new Dimension(800,480));
		
		jsp.setPreferredSize(new Dimension(800, 450));
		this.setPreferredSize(new Dimension(800, 480));
		add(jsp,BorderLayout.CENTER);
				
		// The help button's command "help" is handled by the slideshow component, not by this
		// panel.
		JButton jb_help = new JButton("?");
		jb_help.setMargin(new Insets(0, 0, 0, 0));
		jb_help.setActionCommand("help");
		jb_help.addActionListener(slideshowComponent);
		jsp.setCorner(JScrollPane.LOWER_RIGHT_CORNER, jb_help);
		add(slideshowComponent.buildMenu(),BorderLayout.NORTH);
		
		jframe = new JFrame("Simple slideshow Editor");
		jframe.setFont(new Font("Courier New", Font.BOLD, 15));
		jframe.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("evletec_icon.png")));
		jframe.getContentPane().setBackground(Color.white);
		jframe.add(this);
		if (applet == null){
			jframe.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		}else{
			jframe.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		jframe.pack();
		jframe.setVisible(true);
	}

}
