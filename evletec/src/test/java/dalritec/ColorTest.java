/*
 * Tests ColorHex in both directions, and tests the colour palettes by setting their sliders or
 * sending mouse events and reading the selected colour back.
 */
package dalritec;

import static evletec.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The colour controls, and ColorHex that the colour dialog's hex field rests on.
 */
public class ColorTest {

	@Test
	public void colorHexBothWays() {
		assertEquals("#0A80FF", ColorHex.hexcode(new Color(10, 128, 255)));
		assertEquals(new Color(10, 128, 255), ColorHex.stringColor("#0a80ff", 1f));
		// An alpha of 0f rounds to 0, so the colour is fully transparent.
		assertEquals(0, ColorHex.stringColor("#0A80FF", 0f).getAlpha());
		assertEquals(Color.BLACK, ColorHex.stringColor("sky blue", 1f));
		// Five hex digits fail the six-digit pattern, so the result is black, as it is for any
		// text that names no colour.
		assertEquals(Color.BLACK, ColorHex.stringColor("#12345", 1f));
	}

	@Test
	public void simplePaletteSliders() {
		SimplePalette palette = new SimplePalette(Color.WHITE);
		onEdt(() -> {
			palette.jslider_green.setValue(51);
			palette.jslider_alpha.setValue(102);
		});
		// The palette starts white, so only green and alpha change while red and blue stay at 255.
		assertEquals(new Color(255, 51, 255, 102), palette.getSelectedColor());
		assertEquals(new Color(255, 51, 255, 102).getRGB(), palette.getSelectedColorRGB());
	}

	@Test
	public void paintChooserHueSliderKeepsTheMarkersColour() {
		PaintChooserPalette palette = new PaintChooserPalette();
		// the marker starts at the top right, the white corner of the square
		onEdt(() -> palette.colorslider.setValue(105));
		Color color = palette.getSelectedColor();
		assertTrue(color.toString(), color.getRed() > 240 && color.getGreen() > 240 && color.getBlue() > 240);
	}

	@Test
	public void pixelGrayPaletteClick() {
		PixelGrayPalette palette = new PixelGrayPalette();
		Component ramp = palette.getComponent(1);
		// A release at y 128 on the ramp gives gray 128, and a release at y 300, past its end,
		// gives white.
		mouse(ramp, MouseEvent.MOUSE_RELEASED, 5, 128, 1);
		assertEquals(new Color(128, 128, 128), palette.getSelectedColor());
		mouse(ramp, MouseEvent.MOUSE_RELEASED, 5, 300, 1);
		assertEquals(Color.WHITE.getRGB(), palette.getSelectedColorRGB());
	}
}
