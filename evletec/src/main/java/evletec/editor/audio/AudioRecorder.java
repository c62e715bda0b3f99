package evletec.editor.audio;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

// ---------- AudioRecorder
public class AudioRecorder extends Thread {

  /**
   * Records from the default capture line into a WAVE file on its own thread, from start() until
   * stopRecording().
   */
  private File file;
  private TargetDataLine line;

  public AudioRecorder(String fileName) {
    file = new File(fileName);
    // 44.1 kHz, 16 bit, mono, signed, little endian
    AudioFormat format = new AudioFormat(44100f, 16, 1, true, false);
    try {
      line = AudioSystem.getTargetDataLine(format);
      line.open(format);
    } catch (Exception ex) {
      ex.printStackTrace();
      line = null;
    }
  }

  @Override
  public void run() {
    if (line == null) {
      return;
    }
    line.start();
    try {
      // Returns once the line is closed.
      AudioSystem.write(new AudioInputStream(line), AudioFileFormat.Type.WAVE, file);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns once the file is completely written.
   */
  public void stopRecording() {
    if (line == null) {
      return;
    }
    line.stop();
    line.close();
    try {
      join();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }
}
