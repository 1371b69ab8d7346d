/*
 * Runs OCFAdmin in a child JVM against the real PAM configuration file and /etc/smartcard, then
 * checks the desktop properties through DesktopConfig and the PAM file line by line. save() runs
 * before each test: it keeps the PAM bytes, moves the settings directory aside and seeds the PAM
 * file with OTHER. restore() runs after each test and undoes all three steps. PAM checks compare
 * the file with otherLinesThen(module), the seed lines plus the eight lines a run is expected to
 * append.
 */
package com.sun.opencard.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs as root, as CI does; /etc/pam.conf and /etc/smartcard are put back as they were.
 */
public class OCFAdminTest {

	private static final Path PAM = Paths.get(OCFAppPropNames.PAM_CONF_FILENAME);
	private static final Path DIR = Paths.get("/etc/smartcard");
	private static final Path SAVED_DIR = Paths.get("/etc/smartcard.test-saved");
	/**
	 * Mixes unrelated lines, a comment and one disable line, so a run must keep the first three in
	 * their order and drop the disable line from the middle before appending its own lines.
	 */
	private static final List<String> OTHER = Arrays.asList(
		"other auth required pam_unix.so.1", "# a comment",
		OCFAppPropNames.PAM_DISABLE_AUTH_LINE, "login account required pam_unix.so.1");

	/**
	 * Null means no PAM file existed before the test, so restore deletes the one the test made.
	 */
	private byte[] savedPam;

	@Before
	public void save() throws Exception {
		savedPam = Files.exists(PAM) ? Files.readAllBytes(PAM) : null;
		// Moving the directory aside makes each test start with no desktop settings.
		if (Files.exists(DIR))
			Files.move(DIR, SAVED_DIR);
		Files.write(PAM, OTHER);
	}

	@After
	public void restore() throws Exception {
		if (savedPam != null)
			Files.write(PAM, savedPam);
		else
			Files.deleteIfExists(PAM);
		if (Files.exists(DIR))
			try (Stream<Path> s = Files.walk(DIR)) {
				// Reverse order sorts each path after its children, for example
				// /etc/smartcard/desktop.properties before /etc/smartcard, so files are deleted
				// before the directory holding them.
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		// Runs only after the test's directory is gone, because Files.move fails when the target
		// already exists.
		if (Files.exists(SAVED_DIR))
			Files.move(SAVED_DIR, DIR);
	}

	/**
	 * Builds the expected file: OTHER without its disable line, then dtlogin and dtsession each
	 * with auth, account, session and password. That gives eight lines such as "dtlogin auth
	 * required   /usr/lib/security/pam_smartcard.so.1", with three spaces before the path.
	 */
	private List<String> otherLinesThen(String module) {
		List<String> lines = new ArrayList<String>(OTHER);
		lines.remove(OCFAppPropNames.PAM_DISABLE_AUTH_LINE);
		for (String service : new String[] {"dtlogin", "dtsession"})
			for (String type : new String[] {"auth", "account", "session", "password"})
				lines.add(service + " " + type + " required   /usr/lib/security/" + module);
		return lines;
	}

	@Test
	public void enableWritesDefaultsAndSmartCardPamLines() throws Exception {
		Child c = Child.run("com.sun.opencard.cmd.OCFAdmin", "enable");
		// Passing the child's output as the message shows what it printed when the exit code is
		// wrong.
		assertEquals(c.out, 0, c.exit);

		// With no settings directory, enable must write the first six desktop properties at their
		// defaults.
		for (int i = 0; i < 6; i++)
			assertEquals(OCFAppPropNames.CDE_PROP_DEFAULT[i],
				DesktopConfig.getProp(OCFAppPropNames.CDE_PROP_NAME[i]));
		assertEquals(otherLinesThen("pam_smartcard.so.1"), Files.readAllLines(PAM));
	}

	@Test
	public void disableKeepsSettingsAndSwapsPamLines() throws Exception {
		Files.createDirectories(DIR);
		Files.write(DIR.resolve("desktop.properties"),
			"desktop.useSmartCard=True\ndesktop.reauthTimeout=5\n".getBytes());

		Child c = Child.run("com.sun.opencard.cmd.OCFAdmin", "disable");
		assertEquals(c.out, 0, c.exit);

		// Disable turns only the smart card flag off and keeps the other setting, here the timeout
		// of 5.
		assertEquals("False", DesktopConfig.getProp("desktop.useSmartCard"));
		assertEquals("5", DesktopConfig.getProp("desktop.reauthTimeout"));
		assertEquals(otherLinesThen("pam_unix.so.1"), Files.readAllLines(PAM));

		// The exit code is not checked here; the flag must go back to True while the timeout stays
		// 5.
		Child.run("com.sun.opencard.cmd.OCFAdmin", "enable");
		assertEquals("True", DesktopConfig.getProp("desktop.useSmartCard"));
		assertEquals("5", DesktopConfig.getProp("desktop.reauthTimeout"));
	}

	@Test
	public void disableFailsWhenTheDesktopPropertiesCannotBeWritten() throws Exception {
		// A directory stands at the path desktop.properties.new, so writing a file there fails and
		// disable must exit non-zero.
		Files.createDirectories(DIR.resolve("desktop.properties.new"));

		Child c = Child.run("com.sun.opencard.cmd.OCFAdmin", "disable");
		assertTrue(c.out, c.exit != 0);
	}

	@Test
	public void pamScriptTwiceGivesTheSameFile() throws Exception {
		PAMscriptAdmin.runPAMscript("-e");
		byte[] once = Files.readAllBytes(PAM);
		// A second run removes the lines the first appended and appends them again, so the bytes
		// must match.
		PAMscriptAdmin.runPAMscript("-e");
		assertArrayEquals(once, Files.readAllBytes(PAM));

		Files.delete(PAM);
		// With no PAM file, only the eight disable lines are written.
		PAMscriptAdmin.runPAMscript("-d");
		assertEquals(8, Files.readAllLines(PAM).size());
	}

	@Test
	public void withoutCommandPrintsUsage() throws Exception {
		// Both runs need a child JVM because main calls System.exit(1) after printing the usage.
		for (Child c : new Child[] {Child.run("com.sun.opencard.cmd.OCFAdmin"),
				Child.run("com.sun.opencard.cmd.OCFAdmin", "foo")}) {
			assertEquals(1, c.exit);
			assertTrue(c.out.startsWith("Usage: OCFAdmin enable | disable"));
		}
	}
}
