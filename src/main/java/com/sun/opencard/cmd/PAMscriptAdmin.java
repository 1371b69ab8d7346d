package com.sun.opencard.cmd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class switches the PAM configuration between smart card and
 * password login.
 */
public class PAMscriptAdmin {

	private static final List<String> ENABLE_LINES = Arrays.asList(
		OCFAppPropNames.PAM_ENABLE_AUTH_LINE,
		OCFAppPropNames.PAM_ENABLE_ACCOUNT_LINE,
		OCFAppPropNames.PAM_ENABLE_SESSION_LINE,
		OCFAppPropNames.PAM_ENABLE_PASSWORD_LINE,
		OCFAppPropNames.PAM_ENABLE_DTSESSION_AUTH_LINE,
		OCFAppPropNames.PAM_ENABLE_DTSESSION_ACCOUNT_LINE,
		OCFAppPropNames.PAM_ENABLE_DTSESSION_SESSION_LINE,
		OCFAppPropNames.PAM_ENABLE_DTSESSION_PASSWORD_LINE);

	private static final List<String> DISABLE_LINES = Arrays.asList(
		OCFAppPropNames.PAM_DISABLE_AUTH_LINE,
		OCFAppPropNames.PAM_DISABLE_ACCOUNT_LINE,
		OCFAppPropNames.PAM_DISABLE_SESSION_LINE,
		OCFAppPropNames.PAM_DISABLE_PASSWORD_LINE,
		OCFAppPropNames.PAM_DISABLE_DTSESSION_AUTH_LINE,
		OCFAppPropNames.PAM_DISABLE_DTSESSION_ACCOUNT_LINE,
		OCFAppPropNames.PAM_DISABLE_DTSESSION_SESSION_LINE,
		OCFAppPropNames.PAM_DISABLE_DTSESSION_PASSWORD_LINE);

	/**
	 * Rewrites the PAM configuration file: every line that is not a smart
	 * card or password login line stays in its order, then the chosen lines
	 * are appended
	 * @param option "-e" for the smart card lines, "-d" for the password lines
	 * @throws Exception in case of error
	 */
	public static void runPAMscript(String option) throws Exception {
		File pamConf = new File(OCFAppPropNames.PAM_CONF_FILENAME);
		List<String> lines = new ArrayList<String>();

		if (pamConf.exists())
			lines.addAll(Files.readAllLines(pamConf.toPath(),
				StandardCharsets.ISO_8859_1));
		lines.removeAll(ENABLE_LINES);
		lines.removeAll(DISABLE_LINES);
		lines.addAll(option.equals("-e") ? ENABLE_LINES : DISABLE_LINES);
		Files.write(pamConf.toPath(), lines, StandardCharsets.ISO_8859_1);
	}
}
