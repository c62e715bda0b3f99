package evletec.editor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A project is a directory, so the project chooser shows directories only.
 */
public class SimpleFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory();
	}

	@Override
	public String getDescription() {
		return "slideshow projects";
	}
}
