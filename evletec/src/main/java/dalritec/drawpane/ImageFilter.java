package dalritec.drawpane;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and the ".v" files that DrawPaneImage.save writes.
 */
public class ImageFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith(".v");
	}

	public String getDescription() {
		return "DrawPane images (.v)";
	}
}
