/*
 * Enables look-and-feel window decorations for frames and dialogs, then on the Swing event thread
 * installs the Substance Creme look and feel and builds an AnchorMain. The AnchorMain constructor
 * asks the user which of four applications to open and constructs the chosen one.
 */
import dalritec.drawpane.DrawPane;

import evletec.editor.SimpleEditorFrame;
import evletec.editor.audio.AudioRecorderPanel;
import evletec.game.SimpleGamePane;

import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jvnet.substance.skin.SubstanceCremeLookAndFeel;

public class AnchorMain {

  public static void main(String[] args){
    // The decoration flags are set before any frame or dialog exists, because they only affect
    // windows created afterwards.
    JFrame.setDefaultLookAndFeelDecorated(true);
    JDialog.setDefaultLookAndFeelDecorated(true);
	
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {	
          // If the look and feel cannot be installed, the stack trace is printed and the chooser
          // still opens with the default look.
          UIManager.setLookAndFeel(new SubstanceCremeLookAndFeel());
        } catch (Exception ex) {
	  ex.printStackTrace();	
          System.out.println("Substance Raven failed to initialize");
        }
      new AnchorMain();
      }
    });
  }

  public AnchorMain(){
    // showing popup window
    // starts the main program

    int opt = -1;
    String[] opts = new String[] {"Editor", "Game", "DrawPane", "AudioRecorder"};
    JComboBox jcb = new JComboBox(opts);

    // showOptionDialog returns -1 when the dialog is closed without pressing a button, so closing
    // it shows it again; only "next >" (0) or "quit" (1) ends the loop.
    while (opt < 0) { 
      opt = JOptionPane.showOptionDialog(null,
        new Object[] { jcb, new JLabel("<html><body>Choose the application" +
        "<br />you want to start.")
        },"application starter",JOptionPane.DEFAULT_OPTION,
          JOptionPane.PLAIN_MESSAGE,
          new ImageIcon((Toolkit.getDefaultToolkit().getImage(getClass().
          getResource("evletec_icon.png"))).getScaledInstance(100, 80,
          java.awt.Image.SCALE_SMOOTH)),new String[]{"next >", "quit"},"next >");
    }
    // Index 1 is the "quit" button, so nothing is opened.
    if (opt == 1) return;
	
    // The combo box keeps its selection after the dialog closes, so the choice is read from it
    // here; it starts on "Editor".
    String item = (String)jcb.getSelectedItem();
    if(item.equals("Editor")){
	new SimpleEditorFrame();
    } else if(item.equals("Game")){
	new SimpleGamePane();
    } else if(item.equals("DrawPane")){
      new DrawPane("16:10");
    } else if(item.equals("AudioRecorder")){
      new AudioRecorderPanel("./projects/");
    }
  }
  
}
