package com.sun.opencard.cmd;

import java.text.MessageFormat;

/**
 * Command line option parser for the smart card commands.
 * A letter of the option string followed by ':' takes an argument, given
 * attached (-Tx) or as the next word (-T x); letters may be grouped (-vT x).
 * Parsing stops at the first word that is not an option, or after "--".
 */
public class OCFGetOpt {

	/**
	 * When true, getopt prints a line on stderr for each '?' it returns
	 */
	public boolean optErr = false;

	private String argv[];
	private String optString;
	private int optIndex = 0;
	private int charIndex = 0;
	private String optArg = null;

	/**
	 * @param argv the arguments, without the program name
	 * @param optString the option letters, each followed by ':' when it takes an argument
	 */
	public OCFGetOpt(String argv[], String optString) {
		this.argv = argv;
		this.optString = optString;
	}

	/**
	 * Returns the next option letter, '?' for an unknown letter or a missing
	 * argument, or -1 when there are no more options
	 */
	public int getopt() {
		optArg = null;
		if (charIndex == 0) {
			if (optIndex >= argv.length)
				return -1;
			if (argv[optIndex].equals("--")) {
				optIndex++;
				return -1;
			}
			if (!argv[optIndex].startsWith("-") || argv[optIndex].length() == 1)
				return -1;
			charIndex = 1;
		}

		String arg = argv[optIndex];
		char c = arg.charAt(charIndex++);
		int pos = (c == ':') ? -1 : optString.indexOf(c);
		boolean takesArg = pos != -1 && pos + 1 < optString.length()
			&& optString.charAt(pos + 1) == ':';

		if (takesArg) {
			if (charIndex < arg.length())
				optArg = arg.substring(charIndex);
			else if (optIndex + 1 < argv.length)
				optArg = argv[++optIndex];
			charIndex = arg.length();
		}
		if (charIndex >= arg.length()) {
			optIndex++;
			charIndex = 0;
		}

		if (pos == -1 || (takesArg && optArg == null)) {
			if (optErr)
				System.err.println(MessageFormat.format(
					CmdUtils.getMessageBundle(CmdUtils.initLocale())
					.getString("Cmd.badOption"), String.valueOf(c)));
			return '?';
		}
		return c;
	}

	/**
	 * Returns the argument of the option just returned by getopt
	 */
	public String optArgGet() {
		return optArg;
	}

	/**
	 * Returns the index of the first argument not yet parsed
	 */
	public int optIndexGet() {
		return optIndex;
	}
}
