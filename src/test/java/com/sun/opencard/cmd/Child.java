package com.sun.opencard.cmd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a command in a child JVM with the test's classpath, as the program runs.
 */
class Child {
	int exit;
	String out;

	/**
	 * @param words JVM options (-D...), the main class, then its arguments
	 */
	static Child run(String... words) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(words));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		Child child = new Child();
		child.exit = p.waitFor();
		child.out = out.toString();
		return child;
	}
}
