/*
 * Compares Base64.encode with the JDK encoder over each text's ISO-8859-1 bytes and checks that
 * decode gives every text back. The texts cover lengths needing two, one and no padding
 * characters, an empty string, '=' and '#', and chars above 127.
 */
package gamehost.shared;

import static org.junit.Assert.*;

import org.junit.Test;

public class Base64Test {

  @Test
  public void encodesAsStandardBase64AndGivesEveryStringBack() {
    String[] texts = {"Man", "Ma", "M", "", "a=b", "==", "4#hi #1, a=b", "z\u00e9=\u00ff"};
    for (String text : texts) {
      String encoded = Base64.encode(text);
      assertEquals(text, java.util.Base64.getEncoder().encodeToString(text.getBytes(
          java.nio.charset.StandardCharsets.ISO_8859_1)), encoded);
      assertEquals(text, text, Base64.decode(encoded));
    }
    assertEquals("TWFu", Base64.encode("Man"));
    // 'M' is 0x4D, 01001101: 010011 gives T, and the last 01 padded to 010000 gives Q, then two
    // '=' fill the group.
    assertEquals("TQ==", Base64.encode("M"));
    // a char beyond ISO-8859-1 goes as '?', and the rest of the text goes on
    assertEquals("a?b", Base64.decode(Base64.encode("a\u20acb")));
  }
}
