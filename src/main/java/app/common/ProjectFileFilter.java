/*
 * Accepts directory entries whose name ends in ".prj", case-sensitively, ignoring the directory
 * argument.
 */
package app.common;

import java.io.File;
import java.io.FilenameFilter;

public final class ProjectFileFilter implements FilenameFilter {
	@Override
	public final boolean accept(File file, String fileName) {
		if (fileName.endsWith(".prj")) {
			return true;
		}
		return false;
	}
}
