package ebi.tm.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/** Helpers for reading files. */
public class FileUtil {

	//===========================================================
	// Public method(s)
	//===========================================================

	/** Return the whole content of a file. */
	public static String getContent(File file) throws IOException {
		StringBuffer sb = new StringBuffer();
		// FileReader decodes with the platform's default charset, so non-ASCII content reads
		// differently from machine to machine.
		Reader reader = new FileReader(file);
		try {
			char[] buf = new char[4096];
			int read;
			while ((read = reader.read(buf)) != -1) {
				sb.append(buf, 0, read);
			}
		} finally {
			// Closed in finally, so a failed read does not leave the file open.
			reader.close();
		}
		return sb.toString();
	}
}
