/*
 * Provides a small Swing window that records, plays and converts one sound file named by the user.
 * The constructor builds a frame with this panel as its content: a button row and status label at
 * the top, a progress bar in the middle and the name field at the bottom. Every button reports to
 * actionPerformed, which branches on the action command string. The shared recording flag decides
 * which commands may run. "record" starts an AudioRecorder on name.wav, "stop" ends it and runs
 * the external lame.exe to write name.mp3, and "play" hands name.wav to an AudioPlayer that also
 * receives this panel.
 */
package evletec.editor.audio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

// ---------- AudioRecorderPanel
public class AudioRecorderPanel extends JPanel implements ActionListener {

  /**
   * Holds the base file name without extension; ".wav" and ".mp3" are appended to it. It is made
   * read-only while recording, so "stop" reads the same name the recorder writes to.
   */
  JTextField jname = new JTextField();
  /**
   * Receives the AudioPlayer file info text after "stop" and "play".
   */
  JTextField jinfo = new JTextField();
  JLabel blacklabel;
  /**
   * Set only by "record" once the name is not blank, and cleared by "stop" and "new".
   */
  boolean recording = false;
  /**
   * A new recorder is made on each "record" and a new player on each "play"; stopPlayer sets
   * player back to null.
   */
  AudioRecorder recorder;
  AudioPlayer player;

  /**
   * "play" sets its maximum from player.getMaximumInfo() and its overlay text to that value
   * divided by 1000, so 4500 becomes "4.5 sec.".
   */
  AudioRecorderProgressBar progress = new AudioRecorderProgressBar();

  private String path;

  /**
   * Sets the look and feel and opens the recorder window. If Nimbus fails it falls back to the
   * system look and feel, and if that also fails the default stays. The decoration flags affect
   * only frames and dialogs created after this call, so they come before the window.
   */
  public static void main(String args[]) {

    try {
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
    } catch (Exception e) {
      try {
        UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e2) {
      }
    }
    // force java to use lnf-decorations 
    JFrame.setDefaultLookAndFeelDecorated(true);
    JDialog.setDefaultLookAndFeelDecorated(true);
    // The constructor builds and shows its own frame, so no reference needs to be kept.
    new AudioRecorderPanel("./projects/");
  }

  /**
   * Closing the frame exits the JVM. pack() sizes the window from the preferred sizes set below,
   * such as 160x22 for the status label and 300x19 for the progress bar.
   */
  public AudioRecorderPanel(String path) {
    this.path = path;

    JFrame jf = new JFrame("Simple Audio Recorder");
    jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    Container c = jf.getContentPane();
    c.setLayout(new BorderLayout());
    c.add(this, BorderLayout.CENTER);
    setLayout(new BorderLayout(5, 5));

    JPanel jp = new JPanel();
    jp.setLayout(new GridLayout(1, 2, 5, 5));

    jp.add(addButtons());

    blacklabel = new JLabel("...", JLabel.CENTER);
    blacklabel.setBorder(new LineBorder(Color.gray));
    blacklabel.setPreferredSize(new Dimension(160, 22));
    blacklabel.setForeground(Color.red);
    blacklabel.setBackground(Color.black);
    jp.add(blacklabel);

    // The icon is loaded as a class loader resource from the classpath root.
    jf.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("evletec_icon.png")));

    add(jp, BorderLayout.NORTH);
    add(showInfo(), BorderLayout.CENTER);
    add(setName(), BorderLayout.SOUTH);
    jf.pack();
    jf.setVisible(true);

  }

  JPanel showInfo() {
    JPanel jp = new JPanel();
    jp.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 1));
    progress.setPreferredSize(new Dimension(300, 19));
    jp.add(progress);
    return jp;
  }

  JPanel setName() {
    JPanel jp = new JPanel();
    jp.setLayout(new GridLayout(1, 2));
    jp.add(new JLabel(" enter file name here"));
    jp.add(jname);
    return jp;
  }

  JPanel addButtons() {
    JPanel jp = new JPanel();
    Toolkit t = Toolkit.getDefaultToolkit();
    // A GridLayout with a nonzero row count works out its columns from the number of components,
    // so the seven components added below (five buttons and two struts) get seven equal cells, not
    // five.
    jp.setLayout(new GridLayout(1, 5, 5, 0));
    jp.setPreferredSize(new Dimension(160, 28));

    JButton jb_stop = new JButton(new ImageIcon(t.getImage(getClass().getClassLoader().getResource("icons/snd_record_stop.gif"))));
    // Each action command string must match a branch in actionPerformed exactly, including
    // "stopPalyer" below.
    jb_stop.setActionCommand("stop");
    jb_stop.addActionListener(this);
    jb_stop.setToolTipText("stop recording sound file");
    jb_stop.setMaximumSize(new Dimension(26, 26));

    JButton jb_record = new JButton(new ImageIcon(t.getImage(getClass().getClassLoader().getResource("icons/snd_record_start.gif"))));
    jb_record.setActionCommand("record");
    jb_record.setToolTipText("record new sound file");
    jb_record.addActionListener(this);
    jb_record.setMaximumSize(new Dimension(26, 26));

    JButton jb_play = new JButton(new ImageIcon(t.getImage(getClass().getClassLoader().getResource("icons/snd_play.gif"))));
    jb_play.setActionCommand("play");
    jb_play.setToolTipText("play sound");
    jb_play.addActionListener(this);
    jb_play.setMaximumSize(new Dimension(26, 26));

    JButton jb_convert = new JButton(new ImageIcon(t.getImage(getClass().getClassLoader().getResource("icons/snd.gif"))));
    jb_convert.setActionCommand("convert");
    jb_convert.setToolTipText("convert to mp3");
    jb_convert.addActionListener(this);
    jb_convert.setMaximumSize(new Dimension(26, 26));

    JButton jb_stopplayer = new JButton(new ImageIcon(t.getImage(getClass().getClassLoader().getResource("icons/snd_stop.gif"))));
    jb_stopplayer.setActionCommand("stopPalyer");
    jb_stopplayer.addActionListener(this);
    jb_stopplayer.setToolTipText("stop sound");
    jb_stopplayer.setMaximumSize(new Dimension(26, 26));

    jp.add(jb_stop);
    jp.add(jb_record);
    jp.add(Box.createHorizontalStrut(10));
    jp.add(jb_play);
    jp.add(jb_stopplayer);
    jp.add(Box.createHorizontalStrut(10));
    jp.add(jb_convert);

    return jp;
  }

  public String getSoundName() {
    return jname.getText();
  }

  /**
   * The value is measured against the maximum that "play" last set.
   */
  public void updateProgress(int i) {
    System.out.println("updateProgress -> " + i);
    progress.setValue(i);
  }

  /**
   * "play" and "convert" are ignored while recording is true, and "stop" while it is false.
   */
  public void actionPerformed(ActionEvent ae) {

    String com = ae.getActionCommand();
    System.out.println("actionPerformed -> " + com);

    // Resets the recording flag, the name field and the status label.
    if (com.equals("new")) {
      recording = false;
      jname.setText("");
      blacklabel.setText("...");
    } else if (com.equals("stop") && recording) {
      recording = false;

      // Needs a recorder from an earlier "record", which recording tells.
      recorder.stopRecording();
      blacklabel.setText("...");

      String filename = jname.getText();

      // The finished wav is opened here only to fill jinfo; it is not played.
      AudioPlayer sap = new AudioPlayer(filename + ".wav", this);
      jinfo.setText(sap.getFileInfo());
      // Unlocks the name field that "record" locked.
      jname.setEditable(true);

      progress.setIndeterminate(false);

      // convert to mp3
      try {
        // Passing an array keeps each file name as one argument even if it contains spaces.
        // lame.exe is looked up by the operating system, and the mp3 is written next to the wav.
        Process p = Runtime.getRuntime().exec(new String[] {"lame.exe", filename + ".wav", filename + ".mp3"});

        // The loop runs on the calling thread and ends only when lame closes its error stream, so
        // the click waits for the conversion to finish. The exit code is not read; "convert
        // failed" appears only when starting the process or reading its output throws.
        BufferedReader input = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String line;
        while ((line = input.readLine()) != null) {
          System.out.println(line);
        }
        input.close();
      } catch (Exception ex) {
        ex.printStackTrace();
        blacklabel.setText("convert failed");
      }

    } else if (com.equals("record")) {
      String filename = jname.getText() + ".wav";

      // An empty or whitespace-only name returns before any state changes.
      if (jname.getText().trim().equals("")) {
        return;
      }
      recording = true;

      jname.setEditable(false);
      recorder = new AudioRecorder(filename);
      recorder.start();
      blacklabel.setText("recording");
    } else if (com.equals("stopPalyer")) {
      // Not gated by recording, so playback can be stopped at any time.
      stopPlayer();
    } else if (com.equals("play") && !recording) {
      String filename = jname.getText() + ".wav";

      if (jname.getText().trim().equals("")) {
        return;
      }
      player = new AudioPlayer(filename, this);
      jinfo.setText(player.getFileInfo());
      blacklabel.setText("playing");
      System.out.println("sap.getMaximumInfo() -> " + player.getMaximumInfo());
      // Must come before play() so that progress values reported during playback fall within the
      // right range.
      progress.setMaximum(player.getMaximumInfo());
      progress.setText("" + (player.getMaximumInfo() / 1000f) + " sec.");
      player.play();
    } else if (com.equals("convert") && !recording) {

      String filename = jname.getText();

      if (filename.trim().equals("")) {
        return;
      }

      // convert to mp3
      try {
        // Converts an existing name.wav on demand, the same way "stop" does after recording.
        Process p = Runtime.getRuntime().exec(new String[] {"lame.exe", filename + ".wav", filename + ".mp3"});

        BufferedReader input = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        String line;
        while ((line = input.readLine()) != null) {
          System.out.println(line);
        }
        input.close();
      } catch (Exception ex) {
        ex.printStackTrace();
        blacklabel.setText("convert failed");
      }

    }
  }

  /**
   * Safe to call when nothing is playing; it always resets the label and sets the bar back to 0.
   */
  public void stopPlayer() {
    if (player != null) {
      player.stopPlayer();
    }
    blacklabel.setText("...");
    player = null;
    progress.setValue(0);
  }

  /**
   * Progress bar that also draws a text string over the bar.
   */
  class AudioRecorderProgressBar extends JProgressBar {

    String text = "";

    public void setText(String text) {
      this.text = text;
    }

    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      // With alpha enabled, the top byte 0x66 is the alpha value, so the text is drawn partly
      // transparent over the bar.
      g.setColor(new Color(0x66003366, true));
      // Baseline 4 px above the bottom edge and 5 px in from the left.
      g.drawString(text, 5, getHeight() - 4);
    }
  }
}
