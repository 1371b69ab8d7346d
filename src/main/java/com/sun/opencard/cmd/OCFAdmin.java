package com.sun.opencard.cmd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * This class administers smart card support on the host.
 */
public class OCFAdmin {

	/**
	 * Runs the command named by the first argument, enable or disable,
	 * with the arguments that follow it
	 * @param argv the command name, then its arguments
	 * @throws Exception in case of error
	 */
	public static void main(String argv[]) throws Exception {
		OCFCommand command = null;

		if (argv.length > 0 && argv[0].equals("enable"))
			command = new OCFEnable();
		else if (argv.length > 0 && argv[0].equals("disable"))
			command = new OCFDisable();

		if (command == null) {
			CmdUtils.printError("Cmd.usage");
			System.exit(1);
		}
		command.run(Arrays.copyOfRange(argv, 1, argv.length));
	}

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
