/*
 * A MixerProvider offering one mixer with a capture line and an output line, which does less than
 * a real mixer where noted below.
 */
package stubs;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound device, for machines that have none: one mixer whose capture line
 * delivers a steady tone in real time and whose output line takes bytes at the pace of their
 * format and drops them. Registered in META-INF/services; only what the audio recorder calls
 * does anything.
 */
public class StandInMixerProvider extends MixerProvider {

  static final Mixer.Info INFO = new Mixer.Info("stand-in", "stubs", "stand-in sound device", "1") { };
  static final Mixer MIXER = new StandInMixer();

  @Override
  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {INFO};
  }

  @Override
  public Mixer getMixer(Mixer.Info info) {
    if (info == null || info.equals(INFO)) {
      return MIXER;
    }
    throw new IllegalArgumentException("no such mixer: " + info);
  }

  static class StandInMixer extends NoControls implements Mixer {

    public Mixer.Info getMixerInfo() {
      return INFO;
    }

    public boolean isLineSupported(Line.Info info) {
      Class<?> c = info.getLineClass();
      return c == TargetDataLine.class || c == SourceDataLine.class;
    }

    public Line getLine(Line.Info info) throws LineUnavailableException {
      if (!isLineSupported(info)) {
        throw new IllegalArgumentException("not supported: " + info);
      }
      return new StandInLine(info.getLineClass() == TargetDataLine.class);
    }

    public int getMaxLines(Line.Info info) {
      return isLineSupported(info) ? javax.sound.sampled.AudioSystem.NOT_SPECIFIED : 0;
    }

    public Line.Info[] getSourceLineInfo() {
      return new Line.Info[] {new Line.Info(SourceDataLine.class)};
    }

    public Line.Info[] getTargetLineInfo() {
      return new Line.Info[] {new Line.Info(TargetDataLine.class)};
    }

    public Line.Info[] getSourceLineInfo(Line.Info info) {
      return info.getLineClass() == SourceDataLine.class ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
      return info.getLineClass() == TargetDataLine.class ? getTargetLineInfo() : new Line.Info[0];
    }

    /**
     * Always empty here, while a real Mixer lists the lines currently open on it.
     */
    public Line[] getSourceLines() {
      return new Line[0];
    }

    public Line[] getTargetLines() {
      return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
      throw new IllegalArgumentException("no synchronization");
    }

    public void unsynchronize(Line[] lines) {
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
      return false;
    }

    public Line.Info getLineInfo() {
      return new Line.Info(Mixer.class);
    }

    /**
     * open and close do nothing and isOpen stays true, unlike a real mixer, which reports false
     * after close.
     */
    public void open() {
    }

    public void close() {
    }

    public boolean isOpen() {
      return true;
    }
  }

  /**
   * The Line members that the mixer and its lines share: no controls, and no listeners told.
   */
  abstract static class NoControls implements Line {

    public Control[] getControls() {
      return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
      return false;
    }

    public Control getControl(Control.Type control) {
      throw new IllegalArgumentException("no controls");
    }

    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }
  }
}
