package stubs;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in for a sound device's line (see StandInMixerProvider). As a capture line, read delivers
 * a 440 Hz tone of 16 bit signed PCM no faster than real time; as an output line, write takes the
 * bytes at the pace of their format and drops them.
 */
public class StandInLine extends StandInMixerProvider.NoControls
    implements TargetDataLine, SourceDataLine {

  private final boolean capture;
  private AudioFormat format;
  private volatile boolean open = false;
  private volatile boolean running = false;
  /** frames read or written since open */
  private long frames = 0;
  /** the time at which frame 0 was due */
  private long startMillis;

  StandInLine(boolean capture) {
    this.capture = capture;
  }

  public void open(AudioFormat format, int bufferSize) {
    open(format);
  }

  public void open(AudioFormat format) {
    this.format = format;
    frames = 0;
    open = true;
  }

  public void open() {
    open(new AudioFormat(44100f, 16, 1, true, false));
  }

  public void start() {
    startMillis = System.currentTimeMillis() - millis(frames);
    running = true;
  }

  public void stop() {
    running = false;
  }

  public void close() {
    running = false;
    open = false;
  }

  private long millis(long frameCount) {
    return (long) (frameCount * 1000 / format.getFrameRate());
  }

  /** the frames due since start, as real time goes */
  private long framesDue() {
    return (long) ((System.currentTimeMillis() - startMillis) * format.getFrameRate() / 1000);
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(Math.max(1, millis));
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
    }
  }

  /** Blocks until the frames are due; returns fewer, or none, when the line stops. */
  public int read(byte[] b, int off, int len) {
    int frameSize = format.getFrameSize();
    int wanted = len / frameSize;
    int done = 0;
    while (done < wanted && running) {
      long due = Math.min(wanted - done, framesDue() - frames);
      for (int i = 0; i < due; i++) {
        short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * frames / format.getFrameRate()));
        for (int c = 0; c < format.getChannels(); c++) {
          int at = off + (done * frameSize) + c * 2;
          byte high = (byte) (sample >> 8);
          byte low = (byte) sample;
          b[at] = format.isBigEndian() ? high : low;
          b[at + 1] = format.isBigEndian() ? low : high;
        }
        frames++;
        done++;
      }
      if (done < wanted) {
        sleep(5);
      }
    }
    return done * frameSize;
  }

  /** Takes the bytes as fast as the format plays them; returns early when the line stops. */
  public int write(byte[] b, int off, int len) {
    int frameSize = format.getFrameSize();
    int wanted = len / frameSize;
    if (!running) {
      start();
    }
    long end = frames + wanted;
    while (running && framesDue() < end) {
      sleep(millis(end - framesDue()));
    }
    long taken = Math.min(wanted, Math.max(0, framesDue() - frames));
    frames += taken;
    return (int) taken * frameSize;
  }

  public void drain() {
  }

  public void flush() {
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isActive() {
    return running;
  }

  public AudioFormat getFormat() {
    return format;
  }

  public int getBufferSize() {
    return format == null ? 0 : (int) format.getFrameRate() * format.getFrameSize();
  }

  public int available() {
    return 0;
  }

  public int getFramePosition() {
    return (int) frames;
  }

  public long getLongFramePosition() {
    return frames;
  }

  public long getMicrosecondPosition() {
    return millis(frames) * 1000;
  }

  public float getLevel() {
    return AudioSystem.NOT_SPECIFIED;
  }

  public Line.Info getLineInfo() {
    return new DataLine.Info(capture ? TargetDataLine.class : SourceDataLine.class, format);
  }

  public boolean isOpen() {
    return open;
  }
}
