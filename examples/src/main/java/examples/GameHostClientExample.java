package examples;

import gamehost.shared.AbstractClientPane;
import gamehost.shared.ClientConnection;
import gamehost.shared.Connection;
import gamehost.shared.Protocol;
import gamehost.shared.StandardGame;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A caller of gamehost.shared: its own AbstractClientPane and StandardGame, a ClientConnection to
 * the game host on localhost, one chat message sent and what comes back printed.
 *
 * Run the stand-in host first (java stubs.StandInGameHost), then
 * java examples.GameHostClientExample [port] [message].
 */
public class GameHostClientExample extends AbstractClientPane {

  /** "method#data" of each message the game has received */
  final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 3456;
    String message = args.length > 1 ? args[1] : "hello #1, a=b";
    GameHostClientExample client = new GameHostClientExample(port);
    client.clientconnection.send(Protocol.CHAT_MESSAGE, message);
    String reply = client.received.poll(5, TimeUnit.SECONDS);
    System.out.println("received: " + reply);
    client.kill();
  }

  /**
   * Connects and returns once the connection is open.
   */
  public GameHostClientExample(int port) throws Exception {
    super(new BorderLayout(), true);
    game = new ChatGame();
    final CountDownLatch connected = new CountDownLatch(1);
    clientconnection = new ClientConnection(this, port) {
      @Override
      public void addConnection(Connection connection) {
        super.addConnection(connection);
        connected.countDown();
      }
    };
    connected.await(5, TimeUnit.SECONDS);
  }

  public void kill() {
    clientconnection.kill();
  }

  public void paintComponent(Graphics g) {
    game.paint((Graphics2D) g);
  }

  // ------------------------------------------------------------------ ChatGame
  class ChatGame implements StandardGame {

    public void receive(String method, String data) {
      received.add(method + "#" + data);
    }

    public void setClientConnection(ClientConnection connection) {
    }

    public void paint(Graphics2D g) {
    }

    public void mousePressed(int x, int y, boolean shift) {
    }

    public void mouseDragged(int x, int y, boolean shift) {
    }

    public void mouseReleased(int x, int y, boolean shift) {
    }

    public void mouseMoved(int x, int y) {
    }

    public void keyPressed(int keyCode, boolean shift) {
    }

    public void keyReleased(int keyCode, boolean shift) {
    }
  }
}
