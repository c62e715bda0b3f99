/*
 * Message numbers sent as the method field of each message. Session and chat codes count up from
 * 0, mouse codes from 1000 and key codes from 1010, so the three groups do not overlap.
 */
package gamehost.shared;

/**
 *
 * Protocol interface is an interface to the known protocols to the program.
 *
 */
public interface Protocol {

  public static final int ADD_CLIENT = 0;
  public static final int LOGIN = ADD_CLIENT + 1;
  public static final int LOGOUT = LOGIN + 1;
  public static final int REMOVE_CLIENT = LOGOUT + 1;
  public static final int CHAT_MESSAGE = REMOVE_CLIENT + 1;
  public static final int SHOW_PROFILE = CHAT_MESSAGE + 1;


  public static final int MOUSE_PRESSSED = 1000;
  public static final int MOUSE_RELEASED = MOUSE_PRESSSED + 1;
  public static final int MOUSE_DRAGGED = MOUSE_RELEASED + 1;

  public static final int KEY_PRESSED = 1010;
  public static final int KEY_RELEASED = KEY_PRESSED + 1;
}
