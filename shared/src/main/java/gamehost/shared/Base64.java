/*
 * Encodes text to Base64 and back, three chars to four alphabet chars, with the alphabet in
 * _keyStr where index 64 is the '=' pad. Connection.send encodes each outgoing "method#data" line
 * with encode, and ClientConnection.receive unwraps incoming lines with decode.
 */
package gamehost.shared;

import java.nio.charset.StandardCharsets;

public class Base64 {

  // Keystring
  private static final String _keyStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

  public static String encode(String input) {
    String output = "";
    int i = 0;
    char char1, char2, char3;
    int enc1, enc2, enc3, enc4;
    // One byte of ISO-8859-1 per char; a char outside it becomes '?', as Java's encoder makes it.
    char[] _input = new String(input.getBytes(StandardCharsets.ISO_8859_1),
            StandardCharsets.ISO_8859_1).toCharArray();

    while (i < _input.length) {
      // A missing char counts as 0 and gives '=' padding.
      int left = _input.length - i;
      char1 = _input[i++];
      char2 = (left > 1) ? _input[i++] : 0;
      char3 = (left > 2) ? _input[i++] : 0;

      // Example: "Ma" (77, 97) with left 2 gives enc1 19, enc2 16|6=22, enc3 (1<<2)|0=4 and enc4
      // 64, which gives "TWE=".
      enc1 = char1 >> 2;

      enc2 = ((char1 & 3) << 4) | (char2 >> 4);

      enc3 = ((char2 & 0xf) << 2) | (char3 >> 6);
      enc4 = char3 & 63;

      if (left == 1) {
        enc4 = enc3 = 64;
      } else if (left == 2) {
        enc4 = 64;
      }
      System.out.println("encode -> " + char1 + " " + char2 + " " + char3 + " " + enc2);

      output = output + _keyStr.charAt(enc1) + _keyStr.charAt(enc2)
              + _keyStr.charAt(enc3) + _keyStr.charAt(enc4);
    }

    return output;
  }

  public static String decode(String input) {
    String output = "";
    int i = 0;
    int char1, char2, char3;
    int enc1, enc2, enc3, enc4;

    // After this filter the length should be a multiple of four, or charAt reads past the end.
    input = input.replaceAll("[^A-Za-z0-9\\+\\/\\=]", "");
    while (i < input.length()) {
      enc1 = _keyStr.indexOf(input.charAt(i++));
      enc2 = _keyStr.indexOf(input.charAt(i++));
      enc3 = _keyStr.indexOf(input.charAt(i++));
      enc4 = _keyStr.indexOf(input.charAt(i++));

      char1 = (enc1 << 2) | (enc2 >> 4);
      char2 = ((enc2 & 0xf) << 4) | (enc3 >> 2);
      char3 = ((enc3 & 3) << 6) | enc4;

      output = output + (char) char1;

      // Index 64 is the '=' pad, so that char is not output.
      if (enc3 != 64) {
        output = output + (char) char2;
      }
      if (enc4 != 64) {
        output = output + (char) char3;
      }
    }

    return output;
  }
}
