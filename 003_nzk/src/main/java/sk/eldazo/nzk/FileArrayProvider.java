/*
 * Reads a whole text file, decoded as UTF-8, into an array holding one string per line.
 */
package sk.eldazo.nzk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileArrayProvider {
	public String[] readLines(String filename) throws IOException {
		return Files.readAllLines(Paths.get(filename)).toArray(new String[0]);
	}
}
