/*
 * Draws one clickable slide text as a small rounded square at posX,posY and a 600 px wide box to
 * its right holding the text lines. The mouse methods set the over and hit flags, and paint picks
 * the fill colour from them. Only the 20x20 square responds to the mouse, not the text box.
 */
package evletec.game;

import evletec.simple.SimpleSlideText;

import java.awt.Color;
import java.awt.Graphics2D;

// ----------------------------------------------------------- GameTextPane
class GameTextPane {

  int posX;
  int posY;
  int width = 20;
  int height = 20;
  boolean over;
  boolean hit = false;
  SimpleSlideText text;
  String[] formatedText;

  public GameTextPane(SimpleSlideText text, int posX, int posY, String[] formatedText) {
    this.text = text;
    this.posX = posX;
    this.posY = posY;
    this.formatedText = formatedText;
  }

  public void paint(Graphics2D g) {
    if (!over) {
      g.setColor(new Color(0x99D3D0D0, true));
    } else if (hit) {
      g.setColor(new Color(0x99E0FDD0, true));
    } else {
      g.setColor(new Color(0x99EEEED0, true));
    }

    g.fillRoundRect(posX, posY, width, height, height / 2, height / 2);
    // The text box starts at posX + 30 (20 + 20/2) and is 20 px high per line, so three lines give
    // a 60 px box.
    g.fillRoundRect(posX + height + height / 2, posY, 600, height * formatedText.length, height / 2, height / 2);
    g.setColor(Color.black);
    g.drawRoundRect(posX, posY, width, height, height / 2, height / 2);
    g.drawRoundRect(posX + height + height / 2, posY, 600, height * formatedText.length, height / 2, height / 2);

    // Lines are spaced by the font height, while the box grows by a fixed 20 px per line.
    int h = g.getFontMetrics().getHeight();
    for (int i = formatedText.length - 1; i >= 0; i--) {
      g.drawString(formatedText[i], posX + height * 2, posY + h * (i + 1));
    }
  }

  public String getTarget() {
    return text.getTarget();
  }

  public void isOver(int x, int y) {
    // The inequalities are strict, so points on the square's border do not count.
    over = posX < x && x < posX + width
            && posY < y && y < posY + height; // top-left-corner
  }

  public boolean isHit(int x, int y) {
    hit = posX < x && x < posX + width
            && posY < y && y < posY + height; // top-left-corner
    return hit;
  }

  public boolean releaseHit(int x, int y) {
    // Clears hit wherever the release happens, and returns whether it happened inside the square.
    hit = false;
    return posX < x && x < posX + width
            && posY < y && y < posY + height; // top-left-corner
  }
}
