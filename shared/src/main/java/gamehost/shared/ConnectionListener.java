package gamehost.shared;

/**
 * Interface to be implemented by the client to listen the incoming data through Connection.
 * 
 */
public interface ConnectionListener {
  /**
   * Connection calls addConnection after its streams open and calls removeConnection from kill.
   */
  public void send(int method, String data) throws Exception;

  public void receive(String base64data, Connection connection);
  
  public void addConnection(Connection connection) ;
  public void removeConnection(Connection connection) ;
}
