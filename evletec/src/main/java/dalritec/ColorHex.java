package dalritec;

import java.awt.Color;

/**
 * Converts between colours and their "#RRGGBB" text.
 */
public class ColorHex {

	public static String hexcode(Color color) {
		return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * alpha runs from 0 to 1 (1f is opaque). Text that names no colour gives black.
	 */
	public static Color stringColor(String text, float alpha) {
		String hex = text.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		if (!hex.matches("[0-9a-fA-F]{6}")) {
			return Color.BLACK;
		}
		int rgb = Integer.parseInt(hex, 16);
		return new Color((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, Math.round(alpha * 255));
	}
}
