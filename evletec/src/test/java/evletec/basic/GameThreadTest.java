/*
 * Registers two listeners with the static GameThread at periods of 20 and 50 ms and counts the
 * calls each gets over half a second. Then it stops one through its running flag and removes the
 * other, and checks that neither gets further calls. The counts are checked against ranges, not
 * exact values, since the timing depends on the scheduler.
 */
package evletec.basic;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The game clock that repaints the game.
 */
public class GameThreadTest {

  static class Listener implements GameThreadListener {

    final List<Long> calls = Collections.synchronizedList(new ArrayList<Long>());
    volatile boolean running = true;

    public void timeElapsed(long t) {
      calls.add(t);
    }

    public int getFrequenceTime() {
      return 20;
    }

    public boolean isRunning() {
      return running;
    }
  }

  @Test
  public void callsEachListenerAtItsFrequencyAndDropsTheStoppedAndRemoved() throws Exception {
    Listener stopping = new Listener();
    Listener removed = new Listener();
    GameThread.addGameThreadListener(stopping, 20);
    GameThread.addGameThreadListener(removed, 50);
    Thread.sleep(500);
    // Over 500 ms, a 20 ms period gives at most about 25 calls and a 50 ms period about 10; the
    // lower bounds allow for a late start.
    assertTrue(stopping.calls.size() >= 10 && stopping.calls.size() <= 26);
    assertTrue(removed.calls.size() >= 4 && removed.calls.size() <= 11);
    for (long t : new ArrayList<Long>(stopping.calls)) {
      assertTrue(t >= 20);
    }

    stopping.running = false;
    GameThread.removeGameThreadListener(removed);
    // The first 100 ms lets a call that is already under way finish before the counts are taken as
    // the baseline.
    Thread.sleep(100);
    int stopped = stopping.calls.size();
    int gone = removed.calls.size();
    Thread.sleep(200);
    assertEquals(stopped, stopping.calls.size());
    assertEquals(gone, removed.calls.size());
  }
}
