package gamehost.shared;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * Connection represents a Socket connection between localhost and remotehost
 *
 * Has ability to read and write data to defined output.
 * Outgoing data is sent as a method number and data, Base64 encoded, one line per message.
 *
 */
public class Connection {

  Reader reader;

  ConnectionListener listener;

  BufferedReader bufferReader;
  BufferedWriter bufferWriter;

  Socket socket;

  volatile boolean online = false;

  private final int clientId;

  public Connection(Socket socket, ConnectionListener listener, int clientId) {

    this.socket = socket;
    this.clientId = clientId;
    this.listener = listener;

    // The reader starts inside the constructor, so the listener may be called before the caller
    // has the returned reference.
    initialized = false;

    reader = new Reader(this);
    reader.start();
  }

  public Connection(Socket socket, ConnectionListener listener) {
    this.socket = socket;
    this.listener = listener;
    this.clientId = -1;

    initialized = false;

    reader = new Reader(this);
    reader.start();
  }

  public int getClientId() {
    return clientId;
  }

  public boolean isOnline() {
    return online;
  }
  volatile boolean initialized = false;

  /**
   * Reader class constantly reads the incoming data through Streams and send it to Connection.receive method
   *
   */
  class Reader extends Thread {

    private Connection connection;

    public Reader(Connection owner) {
      this.connection = owner;
    }

    @Override
    public void run() {
      // The streams are opened on this thread, and send waits until that has been tried and
      // initialized becomes true.
      if (!initialized) {
        try {
          bufferReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          bufferWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
          online = true;
        } catch (Exception ex) {
          ex.printStackTrace();
          System.out.println("abroted clientId is " + clientId);
          online = false;
          Connection.this.kill();
          return;
        } finally {
          synchronized (Connection.this) {
            initialized = true;
            Connection.this.notifyAll();
          }
        }
      }

      listener.addConnection(connection);

      // This ends after an exception or when the other side closes, and then leads to kill.
      while (online) {
        try {
          String base64data = bufferReader.readLine();

          if (base64data != null) {
            // we have incoming data
            // pass Stream data into Connection.receive method           
            receive(base64data);
          } else {
            online = false;
          }
        } catch (Exception ex) {
          online = false;
          ex.printStackTrace();
        }
      }

      Connection.this.kill();
    }
  }

  /**
   * Receive data and set it to the listener.receive
   *
   * @param base64data
   *
   */
  public void receive(String base64data) {
    System.out.println("connection.receive-> " + base64data);

    listener.receive(base64data, this);
  }

  /**
   * Send defined data to the defined bufferWriter Outputstream
   *
   * @param method
   * @param data
   *
   */
  public void send(int method, String data) throws Exception {
    System.out.println("connection.send-" + method + "|" + data + " " + online + " " + initialized);

    // Ready means write one Base64 line; offline means kill and throw. A send made before the
    // reader thread has opened the streams waits for it.
    synchronized (this) {
      while (!initialized) {
        wait();
      }
    }
    if (online && initialized) {
      try {
        bufferWriter.write(Base64.encode(method + "#" + data));
        bufferWriter.newLine();
        bufferWriter.flush();
      } catch (Exception ex) {
        ex.printStackTrace();

        kill();

        throw ex;
      }
    } else if (!online && initialized) {
      kill();

      throw new Exception("Connection is offline");
    }
  }

  public void kill() {
    // The listener is told first, and each close that follows is wrapped on its own, so one
    // failure does not stop the others.
    listener.removeConnection(this);

    online = false;
    // The socket goes first: that ends a readLine the reader thread may wait in, which holds the
    // lock that closing the reader needs.
    try {
      socket.close();
    } catch (Exception ex) {
    }

    try {
      bufferReader.close();
    } catch (Exception ex) {
    }

    bufferReader = null;

    try {
      bufferWriter.flush();
      bufferWriter.close();
    } catch (Exception ex) {
    }

    bufferWriter = null;

    socket = null;

    Reader.yield();
    reader = null;
  }
}
