package evletec.basic;

/**
 * Called by the game clock, GameThread.
 */
public interface GameThreadListener {

  /**
   * @param t the milliseconds since the last call
   */
  void timeElapsed(long t);

  /**
   * The milliseconds between two calls.
   */
  int getFrequenceTime();

  /**
   * A listener that is no longer running is dropped.
   */
  boolean isRunning();
}
