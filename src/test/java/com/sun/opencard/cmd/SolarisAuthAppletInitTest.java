/*
 * Runs SolarisAuthAppletInit in child JVMs against a card held in a properties file, then reloads
 * that file to check what was written. makeCard gives each test a fresh card in reader r1, with
 * PIN 1234 and two applets.
 */
package com.sun.opencard.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolarisAuthAppletInitTest {

	private static final String MAIN = "com.sun.opencard.cmd.SolarisAuthAppletInit";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private File card;
	private String cardProp;

	@Before
	public void makeCard() throws Exception {
		card = dir.newFile("card.properties");
		Files.write(card.toPath(),
			"reader=r1\npin=1234\napplets=A000000062030400,A000000003000000\n".getBytes());
		// JVM options must come before the main class in Child.run, so every run puts this first.
		cardProp = "-Dsmartcard.card=" + card.getPath();
	}

	private Properties card() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(card)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void personalizeWritesUserKeyCertificateAndNewPin() throws Exception {
		File key = dir.newFile("key.der");
		// The encoded bytes of a fresh RSA private key must come back unchanged from the base64
		// stored on the card.
		byte[] keyBytes = KeyPairGenerator.getInstance("RSA").generateKeyPair()
			.getPrivate().getEncoded();
		Files.write(key.toPath(), keyBytes);
		byte[] certBytes = new byte[100];
		Arrays.fill(certBytes, (byte)7);
		// The MIME encoder breaks the body into 76-character lines, which are wrapped here in
		// BEGIN/END lines.
		String b64 = Base64.getMimeEncoder().encodeToString(certBytes);
		File pem = dir.newFile("cert.pem");
		Files.write(pem.toPath(), ("-----BEGIN CERTIFICATE-----\n" + b64
			+ "\n-----END CERTIFICATE-----\n").getBytes());

		// -P gives the current PIN. The name=value words set the user and password for dtlogin,
		// import the key and the certificate, and change the PIN to 5678.
		Child c = Child.run(cardProp, MAIN, "-P", "1234", "application=dtlogin",
			"user=alice", "password=secret", "privatekey=" + key, "certificate=" + pem,
			"pin=5678");

		assertEquals(c.out, 0, c.exit);
		assertEquals("The PIN was changed.", c.out.trim());
		Properties p = card();
		assertEquals("alice", p.getProperty("user.dtlogin"));
		assertEquals("secret", p.getProperty("password.dtlogin"));
		// The key and the certificate are expected under the name "default".
		assertArrayEquals(keyBytes, Base64.getDecoder().decode(p.getProperty("privatekey.default")));
		assertArrayEquals(certBytes, Base64.getDecoder().decode(p.getProperty("certificate.default")));
		assertEquals("5678", p.getProperty("pin"));

		// bare base64, with no BEGIN/END lines, gives the same certificate
		File bare = dir.newFile("cert.b64");
		Arrays.fill(certBytes, (byte)9);
		Files.write(bare.toPath(), Base64.getMimeEncoder().encode(certBytes));
		// This run must use the new PIN 5678, since the first run changed it.
		assertEquals(0, Child.run(cardProp, MAIN, "-P", "5678", "certificate=" + bare).exit);
		assertArrayEquals(certBytes, Base64.getDecoder().decode(card().getProperty("certificate.default")));
	}

	@Test
	public void listPropertiesPrintsTheSixNames() throws Exception {
		// Each of the six lines must hold its name, then ": ", then some text.
		Child c = Child.run(cardProp, MAIN, "-L");
		assertEquals(0, c.exit);
		String[] lines = c.out.split("\n");
		assertEquals(6, lines.length);
		String[] names = {"pin", "application", "user", "password", "privatekey", "certificate"};
		for (int i = 0; i < 6; i++)
			assertTrue(lines[i], lines[i].startsWith(names[i] + ": ") && lines[i].length() > names[i].length() + 2);
	}

	@Test
	public void listAppletsPrintsOneALine() throws Exception {
		// -r selects reader r1. The card's applets are expected one per line, in the card's order.
		Child c = Child.run(cardProp, MAIN, "-r", "r1", "-A", "A000000062030400");
		assertEquals(0, c.exit);
		assertEquals("A000000062030400\nA000000003000000\n", c.out);

		SolarisAuthAppletInit init = new SolarisAuthAppletInit();
		// The test expects knows to be true for the first AID and false for the second.
		assertTrue(init.knows("A000000062030400"));
		assertFalse(init.knows("A000000003000000"));
	}

	@Test
	public void mistakesPrintTheirMessageAndExit1() throws Exception {
		// Kept so the end of the test can check that no failing run changed the card.
		byte[] before = Files.readAllBytes(card.toPath());
		// The runs are, in order: a wrong PIN; user=bob without an application, which prints
		// usage; no card property; a card file that does not exist; reader r2 where the card names
		// r1; and no arguments, which prints usage.
		String[][] runs = {
			{cardProp, MAIN, "-P", "9999", "application=x", "user=bob"},
			{cardProp, MAIN, "-P", "1234", "user=bob"},
			{MAIN, "-L"},
			{"-Dsmartcard.card=" + dir.getRoot() + "/none", MAIN, "-L"},
			{cardProp, MAIN, "-r", "r2", "-L"},
			{cardProp, MAIN}};
		String[] messages = {"The PIN is not valid.", "Usage: SolarisAuthAppletInit",
			"The smart card service is not available.", "No card was found in the reader.",
			"No card was found in the reader.", "Usage: SolarisAuthAppletInit"};
		for (int i = 0; i < runs.length; i++) {
			Child c = Child.run(runs[i]);
			assertEquals(c.out, 1, c.exit);
			assertTrue(c.out, c.out.startsWith(messages[i]));
		}
		assertArrayEquals(before, Files.readAllBytes(card.toPath()));
	}
}
