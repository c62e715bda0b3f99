/*
 * Adds the lobby's open-game message number to the Protocol codes.
 */
package gamehost.shared;

public class LobbyProtocol implements Protocol {
  public static final int OPEN_GAME=27;
}
