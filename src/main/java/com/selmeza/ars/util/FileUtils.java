/*
 * Reads a whole file into one string and writes a string to a file as UTF-8 bytes, replacing any
 * existing content.
 */
package com.selmeza.ars.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

	public static String readFile(File file) {

        StringBuilder sb = new StringBuilder("");

		InputStreamReader inputreader = null;
		try {
			// If opening fails, inputreader stays null, so the finally block has nothing to close.
			FileInputStream instream = new FileInputStream(file);

			inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);

			String line = buffreader.readLine();

			// The lines are joined with no separators, so line breaks are lost.
			while (line != null) {
				sb.append(line);
				line = buffreader.readLine();
			}

		} catch (IOException e) {
			// Read errors are only logged. The caller gets whatever was read so far, possibly "".
			e.printStackTrace();
		} finally {
			if (inputreader != null) {
				try {
					inputreader.close();
				} catch (IOException ignored) {
				}
			}
		}

		// Decoding uses the platform default charset, which is not necessarily the UTF-8 that
		// writeFile writes.
		return sb.toString();
	}

	/**
	 * A failed write, or a failed flush on close, reaches the caller.
	 */
	public static void writeFile(File file, String content) throws IOException {
		BufferedOutputStream fob = null;
		try {
			fob = new BufferedOutputStream(new FileOutputStream(file));
			byte[] bytes = content.getBytes("UTF-8");
			fob.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fob != null) {
				// Closing flushes the buffer. An exception thrown here replaces any exception
				// thrown by the write.
				fob.close();
			}
		}
	}
}
