package com.sun.opencard.cmd;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * This class administers smart card support on the host.
 */
public class OCFAdmin {

	/**
	 * Returns the numeric user id of a user
	 * @param user the user name, or null for the user running the program
	 * @throws Exception in case of error
	 */
	public static int getuid(String user) throws Exception {
		Process id = Runtime.getRuntime().exec(user == null ?
			new String[] {"id", "-u"} : new String[] {"id", "-u", user});
		BufferedReader in = new BufferedReader(
			new InputStreamReader(id.getInputStream()));
		String uid = in.readLine();
		id.waitFor();
		return Integer.parseInt(uid.trim());
	}
}
