package stubs;

import gamehost.shared.Base64;
import gamehost.shared.Connection;
import gamehost.shared.ConnectionListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game host, a game's server that is not part of the project: it listens on
 * localhost only, takes each client through gamehost.shared.Connection and relays every line it
 * reads to every connected client.
 *
 * Start: java stubs.StandInGameHost [port], 3456 by default.
 */
public class StandInGameHost implements ConnectionListener {

  private final ServerSocket server;
  private final CopyOnWriteArrayList<Connection> connections = new CopyOnWriteArrayList<Connection>();

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 3456;
    StandInGameHost host = new StandInGameHost(port);
    System.out.println("stand-in game host on localhost:" + port);
    host.run();
  }

  public StandInGameHost(int port) throws IOException {
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  }

  /**
   * Takes clients until close().
   */
  public void run() {
    int clientId = 0;
    while (!server.isClosed()) {
      try {
        new Connection(server.accept(), this, clientId++);
      } catch (IOException ex) {
        System.out.println("stand-in game host: " + ex.getMessage());
      }
    }
  }

  public void close() throws IOException {
    server.close();
    for (Connection connection : connections) {
      connection.kill();
    }
  }

  public void send(int method, String data) {
    for (Connection connection : connections) {
      try {
        connection.send(method, data);
      } catch (Exception ex) {
        // that connection has killed itself
        ex.printStackTrace();
      }
    }
  }

  public void receive(String base64data, Connection connection) {
    String[] s = Base64.decode(base64data).split("#", 2);
    send(Integer.parseInt(s[0]), s[1]);
  }

  public void addConnection(Connection connection) {
    connections.addIfAbsent(connection);
  }

  public void removeConnection(Connection connection) {
    connections.remove(connection);
  }
}
