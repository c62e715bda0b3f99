package gamehost.shared;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConnectionTest {

  @Test(timeout = 20000)
  public void aHostThatClosesEndsTheReaderAndTheClientDropsItsConnection() throws Exception {
    ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    ArrayBlockingQueue<Connection> added = new ArrayBlockingQueue<Connection>(2);
    CountDownLatch removed = new CountDownLatch(1);
    AbstractClientPane pane = new AbstractClientPane(null, false) {
      public void kill() {
      }

      public void paintComponent(Graphics g) {
      }
    };
    new ClientConnection(pane, host.getLocalPort()) {
      @Override
      public void addConnection(Connection connection) {
        super.addConnection(connection);
        added.add(connection);
      }

      @Override
      public void removeConnection(Connection connection) {
        super.removeConnection(connection);
        removed.countDown();
      }
    };
    Socket accepted = host.accept();
    Connection connection = added.poll(5, TimeUnit.SECONDS);
    Thread reader = connection.reader;
    assertTrue(connection.isOnline());

    accepted.close();
    host.close();
    assertTrue(removed.await(5, TimeUnit.SECONDS));
    reader.join(5000);
    assertFalse(reader.isAlive());
    assertFalse(connection.isOnline());
  }
}
