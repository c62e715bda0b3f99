/*
 * Runs registered listeners on one shared clock. Each add queues a Timing that holds the
 * listener's period and the time of its last call, and the first add starts a single daemon
 * thread. That thread polls every Timing about once a millisecond, calls a listener once its
 * period has passed, and removes listeners that no longer run. The copy-on-write list lets other
 * threads add and remove listeners while the loop iterates.
 */
package evletec.basic;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game clock: one shared daemon thread, started with the first listener, calls each listener
 * every frequency milliseconds and drops the listeners that no longer run.
 */
public class GameThread extends Thread {

  private static GameThread gameThread;
  private static final CopyOnWriteArrayList<Timing> timings = new CopyOnWriteArrayList<Timing>();

  public static synchronized void addGameThreadListener(GameThreadListener listener, int frequency) {
    timings.add(new Timing(listener, frequency));
    if (gameThread == null) {
      gameThread = new GameThread();
      gameThread.setDaemon(true);
      gameThread.start();
    }
  }

  public static void removeGameThreadListener(GameThreadListener listener) {
    timings.removeIf(timing -> timing.listener == listener);
  }

  @Override
  public void run() {
    while (true) {
      for (Timing timing : timings) {
        long now = System.currentTimeMillis();
        if (!timing.listener.isRunning()) {
          removeGameThreadListener(timing.listener);
        } else if (now - timing.last >= timing.frequency) {
          // The listener gets the real time since its last call, which can exceed its period: with
          // frequency 20 and a last call 23 ms ago, it is passed 23.
          timing.listener.timeElapsed(now - timing.last);
          timing.last = now;
        }
      }
      try {
        sleep(1);
      } catch (InterruptedException ex) {
        return;
      }
    }
  }

  // ------------------------------------------------------------------ Timing
  static class Timing {

    GameThreadListener listener;
    int frequency;
    long last = System.currentTimeMillis();

    Timing(GameThreadListener listener, int frequency) {
      this.listener = listener;
      this.frequency = frequency;
    }
  }
}
