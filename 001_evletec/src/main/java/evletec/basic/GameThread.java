package evletec.basic;

import java.util.ArrayList;

/**
 * The game clock: one shared daemon thread, started with the first listener, calls each listener
 * every frequency milliseconds and drops the listeners that no longer run.
 */
public class GameThread extends Thread {

  private static GameThread gameThread;
  private static final ArrayList<Timing> timings = new ArrayList<Timing>();

  public static synchronized void addGameThreadListener(GameThreadListener listener, int frequency) {
    timings.add(new Timing(listener, frequency));
    if (gameThread == null) {
      gameThread = new GameThread();
      gameThread.setDaemon(true);
      gameThread.start();
    }
  }

  public static synchronized void removeGameThreadListener(GameThreadListener listener) {
    for (int i = timings.size() - 1; i >= 0; i--) {
      if (timings.get(i).listener == listener) {
        timings.remove(i);
      }
    }
  }

  private static synchronized ArrayList<Timing> getTimings() {
    return new ArrayList<Timing>(timings);
  }

  @Override
  public void run() {
    while (true) {
      for (Timing timing : getTimings()) {
        long now = System.currentTimeMillis();
        if (!timing.listener.isRunning()) {
          removeGameThreadListener(timing.listener);
        } else if (now - timing.last >= timing.frequency) {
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
