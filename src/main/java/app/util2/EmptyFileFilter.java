package app.util2;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps existing directories and non-empty files; rejects missing paths.
 */
final class EmptyFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		if (!pathname.exists())
			return false;
		
		// directories pass, files only when they have content
		if (pathname.isDirectory())
			return true;
		
		return pathname.length()!=0;
	}
	
}
