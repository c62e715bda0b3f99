/*
 * Exercises the recorder panel through its buttons, each found by its action command after the
 * name is typed into the panel's name field. It checks the files written to the working directory
 * and the text of the status label. The helpers wave and seconds write and measure WAVE files with
 * javax.sound. The last test uses AudioRecorder and AudioPlayer directly, without the panel.
 */
package evletec.editor.audio;

import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/**
 * The recorder window's commands, with the stand-in sound device of stubs/ and stubs/lame.exe.
 */
public class AudioTest {

  AudioRecorderPanel panel;

  @After
  public void close() {
    disposeAll();
  }

  void open() {
    // The panel is built on the event thread with the project path and is not placed in a window
    // here.
    onEdt(() -> panel = new AudioRecorderPanel("./projects/"));
  }

  /** Presses the button that sends this command. */
  void press(String command, String name) {
    // The name is set on the event thread before the click, so the command sees it.
    onEdt(() -> panel.jname.setText(name));
    click(find(panel, JButton.class, b -> command.equals(b.getActionCommand())));
  }

  /** Writes <name>.wav, a second of silence. */
  static void wave(String name) throws Exception {
    // 8000 Hz, 16-bit, mono, signed little-endian gives 2 bytes per frame, so 16000 zero bytes
    // make 8000 frames, which is one second.
    AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
    AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000);
    AudioSystem.write(in, AudioFileFormat.Type.WAVE, new File(name + ".wav"));
  }

  static double seconds(String file) throws Exception {
    AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(file));
    // For example, 8000 frames at 8000 frames per second gives 1.0.
    return format.getFrameLength() / format.getFormat().getFrameRate();
  }

  @Test
  public void recordWritesTheWaveAndItsMp3() throws Exception {
    open();
    // The old mp3 is deleted so that any mp3 found later can only come from this test.
    new File("take.mp3").delete();
    // stop before any recording does nothing
    press("stop", "take");
    assertFalse(new File("take.mp3").exists());
    press("record", "take");
    assertEquals("recording", panel.blacklabel.getText());
    pause(1500);
    press("stop", "take");
    // The 1.5 s pause must give a WAVE of about that length, within 0.3 s, and a non-empty mp3.
    assertEquals(1.5, seconds("take.wav"), 0.3);
    assertTrue(new File("take.mp3").length() > 0);
    assertEquals("...", panel.blacklabel.getText());

    // a blank name records nothing and leaves play working
    press("record", " ");
    assertFalse(panel.recording);
    assertEquals("...", panel.blacklabel.getText());
    press("play", "take");
    assertEquals("playing", panel.blacklabel.getText());
  }

  @Test
  public void playShowsLengthAndProgressAndStops() throws Exception {
    wave("tone");
    open();
    press("play", "tone");
    assertEquals("playing", panel.blacklabel.getText());
    assertEquals("1.0 sec.", panel.progress.text);
    assertEquals(1000, panel.progress.getMaximum());
    // Progress is polled until it rises twice, which shows it advances during playback; after
    // stopPalyer it is 0 and stays 0 for a further 300 ms.
    waitFor("progress", () -> panel.progress.getValue() > 0);
    int early = panel.progress.getValue();
    waitFor("more progress", () -> panel.progress.getValue() > early);
    press("stopPalyer", "tone");
    assertEquals(0, panel.progress.getValue());
    assertEquals("...", panel.blacklabel.getText());
    pause(300);
    assertEquals(0, panel.progress.getValue());
  }

  @Test
  public void convertMakesTheMp3() throws Exception {
    wave("speech");
    new File("speech.mp3").delete();
    open();
    // A blank name converts nothing, so no " .mp3" appears.
    press("convert", " ");
    assertFalse(new File(" .mp3").exists());
    press("convert", "speech");
    assertTrue(new File("speech.mp3").length() > 0);
    press("play", "speech");
    assertEquals("playing", panel.blacklabel.getText());
  }

  @Test
  public void mainOpensTheRecorderWindow() {
    // main runs on the event thread and opens a window titled "Simple Audio Recorder" that holds a
    // panel.
    onEdt(() -> AudioRecorderPanel.main(new String[0]));
    assertNotNull(find(window("Simple Audio Recorder"), AudioRecorderPanel.class));
  }

  @Test
  public void recordingLengthFollowsTheTimeAndAnUnreadableFilePlaysNothing() throws Exception {
    // About 700 ms between start and stopRecording must give a file of about 0.7 s, within 0.2 s.
    AudioRecorder recorder = new AudioRecorder("short.wav");
    recorder.start();
    pause(700);
    recorder.stopRecording();
    assertEquals(0.7, seconds("short.wav"), 0.2);

    // A missing file gives a maximum of 0 and file info naming the file; play and stopPlayer must
    // then return without throwing.
    AudioPlayer player = new AudioPlayer("missing.wav", null);
    assertEquals(0, player.getMaximumInfo());
    assertTrue(player.getFileInfo().contains("missing.wav"));
    player.play();
    player.stopPlayer();
  }
}
