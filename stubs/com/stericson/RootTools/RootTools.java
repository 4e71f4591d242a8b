/*
 * Stand-in for the RootTools library, which no registry reached here serves. It holds only the
 * member the app calls: isAccessGiven asks for a root shell and reports whether it runs as uid 0.
 */
package com.stericson.RootTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RootTools {

	public static boolean isAccessGiven() {
		try {
			Process process = new ProcessBuilder("su", "-c", "id").redirectErrorStream(true).start();
			// No password is typed: a su that asks for one reads the end of input and refuses.
			process.getOutputStream().close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			process.waitFor();
			return line != null && line.contains("uid=0");
		} catch (Exception e) {
			return false;
		}
	}
}
