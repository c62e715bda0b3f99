package evletec.editor.audio;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.SwingUtilities;

// ---------- AudioPlayer
public class AudioPlayer implements Runnable {

  /**
   * Plays a WAVE file through the default output line on its own thread and reports the
   * milliseconds played to the panel. A file that can't be read has length 0 and plays nothing.
   */
  private File file;
  private AudioRecorderPanel panel;
  private AudioFileFormat fileFormat;
  private volatile boolean stopped = false;

  public AudioPlayer(String fileName, AudioRecorderPanel panel) {
    this.file = new File(fileName);
    this.panel = panel;
    try {
      fileFormat = AudioSystem.getAudioFileFormat(file);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public String getFileInfo() {
    if (fileFormat == null) {
      return file.getName() + ": not readable";
    }
    return file.getName() + ": " + fileFormat.getFormat() + ", " + getMaximumInfo() + " ms";
  }

  /**
   * The length in milliseconds.
   */
  public int getMaximumInfo() {
    if (fileFormat == null) {
      return 0;
    }
    return millis(fileFormat.getFrameLength(), fileFormat.getFormat());
  }

  private static int millis(long frames, AudioFormat format) {
    return (int) (frames * 1000L / (long) format.getFrameRate());
  }

  public void play() {
    if (fileFormat != null) {
      new Thread(this).start();
    }
  }

  public void stopPlayer() {
    stopped = true;
  }

  /**
   * Reports on the event thread, and nothing once stopped.
   */
  private void report(final int millis) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (!stopped) {
          panel.updateProgress(millis);
        }
      }
    });
  }

  @Override
  public void run() {
    try {
      AudioInputStream in = AudioSystem.getAudioInputStream(file);
      AudioFormat format = in.getFormat();
      SourceDataLine line = AudioSystem.getSourceDataLine(format);
      line.open(format);
      line.start();
      // a tenth of a second at a time
      byte[] buffer = new byte[(int) format.getFrameRate() / 10 * format.getFrameSize()];
      long played = 0;
      int read;
      while (!stopped && (read = in.read(buffer)) > 0) {
        line.write(buffer, 0, read);
        played += read;
        report(millis(played / format.getFrameSize(), format));
      }
      if (!stopped) {
        line.drain();
      }
      line.close();
      in.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
