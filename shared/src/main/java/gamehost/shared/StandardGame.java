/*
 * A game implements this to get its client connection, draw itself, take mouse and key input with
 * the shift state, and handle decoded messages passed on by method.
 */
package gamehost.shared;

import java.awt.Graphics2D;

public interface StandardGame 
{  
  
  public void setClientConnection(ClientConnection connection) ;
  
  public void paint(Graphics2D g) ;
  
  public void mousePressed(int x, int y, boolean shift) ;
  
  public void mouseDragged(int x, int y, boolean shift) ;
  
  public void mouseReleased(int x, int y, boolean shift) ;
  
  public void mouseMoved(int x, int y) ;
  
  public void keyPressed(int keyCode, boolean shift) ;  
  
  public void keyReleased(int keyCode, boolean shift) ;
  
  public void receive(String method, String data);
}
