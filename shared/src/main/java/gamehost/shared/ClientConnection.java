/*
 * The client side of a socket link: the constructor opens a Connection to the given port on the
 * applet's code base host, or on localhost if there is no applet or the host is empty. Outgoing
 * calls go through send, and each incoming Base64 line is decoded, split at its first '#' into
 * method and data, and passed to the pane.
 */
package gamehost.shared;

import java.net.Socket;

public class ClientConnection implements ConnectionListener {

  private Connection connection;

  private AbstractClientPane client;

  private int port=3456;
  

  public ClientConnection(AbstractClientPane client,int port) throws Exception {
    this.port=port;
    this.client = client;
    startConnection();
  }

  public void startConnection() throws Exception {
    try {
      String host = "localhost";

      if (client.hasApplet()) {
        host = client.getApplet().getCodeBase().getHost();
        System.out.println("clientconnection is = " + host+":"+port); 
        if(host.equals(""))
          host="localhost";
      } else {
        System.out.println("has no applet: " + client.getApplet());
      }	

      connection = new Connection(new Socket(host, port),this);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  

  public void send(int method, String data) throws Exception {
    // This field is null after removeConnection, so a dropped link fails here.
    if (connection == null) {
      throw new Exception("Connection is offline");
    }
    try {
      connection.send(method, data);
    } catch (Exception ex) {
      removeConnection(connection);
      throw ex;
    }
  }

  public void receive(String base64data, Connection connection) {
    String _data = Base64.decode(base64data);

    System.out.println("ClientConnection,receive -> " + _data);

    // The limit of 2 keeps any later '#' inside data, and a line with no '#' gives one part, so
    // s[1] throws.
    String[] s = _data.split("#", 2);

    String method = s[0];

    String data = s[1];

    client.receive(method, data);
  }

  

  public void addConnection(Connection connection) {
    this.connection = connection;
  }

  public void removeConnection(Connection connection) {
    this.connection = null;
  }
  
  public void kill()  {
    // The connection is gone already once it has dropped.
    if (connection != null) {
      connection.kill(); 
    }
  }
}
