/*
 * Runs a ClientConnection and a bare Connection against a ServerSocket on loopback with a backlog
 * of 1. The first test closes the host side and expects three things: the reader thread ends,
 * removeConnection is called, and sends then fail. The second test holds back the socket's input
 * stream and expects a send made meanwhile to wait, then arrive intact. Latches and queues carry
 * events from the connection threads to the test thread, each awaited for at most five seconds.
 */
package gamehost.shared;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
    // The pane only has to exist for the ClientConnection, so kill and paintComponent stay empty.
    AbstractClientPane pane = new AbstractClientPane(null, false) {
      public void kill() {
      }

      public void paintComponent(Graphics g) {
      }
    };
    // Each override calls super before signalling, so the connection's own bookkeeping is done
    // when the test thread wakes.
    ClientConnection client = new ClientConnection(pane, host.getLocalPort()) {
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
    // accept returns once the socket is in, but addConnection may run later, hence the bounded
    // poll.
    Connection connection = added.poll(5, TimeUnit.SECONDS);
    // Taken before the host closes, so the join below waits on that very reader thread.
    Thread reader = connection.reader;
    assertTrue(connection.isOnline());

    // Closing the accepted socket gives the client's reader end of stream, which must drop the
    // connection.
    accepted.close();
    host.close();
    assertTrue(removed.await(5, TimeUnit.SECONDS));
    reader.join(5000);
    assertFalse(reader.isAlive());
    assertFalse(connection.isOnline());

    // the caller learns that a send is lost, and a kill after the drop does nothing
    try {
      client.send(Protocol.CHAT_MESSAGE, "hello");
      fail("sent on a dropped connection");
    } catch (Exception expected) {
    }
    client.kill();
    // a host that can't be reached fails the client at once
    try {
      // The ServerSocket is closed by now, so this connect is refused and the constructor must
      // throw.
      new ClientConnection(pane, host.getLocalPort());
      fail("connected to a closed host");
    } catch (Exception expected) {
    }
  }

  @Test(timeout = 20000)
  public void aSendBeforeTheStreamsAreOpenWaitsForThem() throws Exception {
    ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    CountDownLatch opened = new CountDownLatch(1);
    // getInputStream blocks until the latch opens, which keeps the Connection's streams unopened
    // for the 200 ms that the sender runs first.
    Socket socket = new Socket(InetAddress.getLoopbackAddress(), host.getLocalPort()) {
      @Override
      public InputStream getInputStream() throws IOException {
        try {
          opened.await();
        } catch (InterruptedException ex) {
          throw new IOException(ex);
        }
        return super.getInputStream();
      }
    };
    Connection connection = new Connection(socket, new QuietListener());
    Thread sender = new Thread(() -> {
      try {
        connection.send(Protocol.LOGIN, "M");
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });
    sender.start();
    Thread.sleep(200);
    opened.countDown();
    sender.join(5000);
    // Accepted only after the send: the backlog of 1 holds the pending connection, and the sent
    // bytes wait in the socket buffers.
    BufferedReader in = new BufferedReader(new InputStreamReader(host.accept().getInputStream()));
    // Each message travels as one line holding the Base64 form of "method#data".
    assertEquals("1#M", Base64.decode(in.readLine()));
    connection.kill();
    host.close();
  }

  /**
   * Ignores every callback, for a Connection whose events the test does not watch.
   */
  static class QuietListener implements ConnectionListener {
    public void send(int method, String data) {
    }

    public void receive(String base64data, Connection connection) {
    }

    public void addConnection(Connection connection) {
    }

    public void removeConnection(Connection connection) {
    }
  }
}
