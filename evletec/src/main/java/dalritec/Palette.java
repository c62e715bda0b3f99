package dalritec;

import java.awt.Color;

/**
 * Implementations keep both methods in step: the int is getRGB() of the returned Color.
 */
interface Palette {

	//returns the selected color of the palette as a Color
	//these functions are usually called externally from a drawing class
	//so that this drawing class can get the input from the palette
	//or the user
	public Color getSelectedColor();

	//returns the converted color value
	public int getSelectedColorRGB();
	
}
