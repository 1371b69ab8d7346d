/*
 * Tests OCFBin2Capx by reading the file it writes back as a serialized Hashtable. Successful runs
 * call main in this JVM. The usage case runs in a child JVM because it exits, and it also checks
 * that no file appears.
 */
package com.sun.opencard.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OCFBin2CapxTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Hashtable read(File capx) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(capx))) {
			return (Hashtable)in.readObject();
		}
	}

	@Test
	public void buildsCapxFromBinaryPropertiesAndArguments() throws Exception {
		File bin = dir.newFile("applet.bin");
		byte[] bytes = {1, 2, 3, (byte)0xff};
		Files.write(bin.toPath(), bytes);
		File props = dir.newFile("extra.properties");
		Files.write(props.toPath(), "vendor=acme\nmytype.size=4\n".getBytes());

		// Expects the binary under "<type>.binary", the type under "type", and each name=value
		// argument or properties entry under "<type>.<name>".
		OCFBin2Capx.main(new String[] {"-T", "mytype", "-i", bin.getPath(),
			"-p", props.getPath(), "version=2"});

		// With no -o, the output is the input path with ".capx" appended.
		Hashtable h = read(new File(bin.getPath() + ".capx"));
		assertEquals("mytype", h.get("type"));
		assertArrayEquals(bytes, (byte[])h.get("mytype.binary"));
		assertEquals("2", h.get("mytype.version"));
		assertEquals("acme", h.get("mytype.vendor"));
		assertEquals("4", h.get("mytype.size"));
		// Five keys are expected: type, binary, version, vendor and size, so nothing else may be
		// added.
		assertEquals(5, h.size());
	}

	@Test
	public void mergesEarlierCapxWithCommandLineWinning() throws Exception {
		File old = new File(dir.getRoot(), "old.capx");
		File out = new File(dir.getRoot(), "new.capx");
		OCFBin2Capx.main(new String[] {"-T", "t", "-o", old.getPath(), "a=1", "b=1"});

		// -I loads the earlier file first: a=1 is carried over and the command line b=2 replaces
		// b=1.
		OCFBin2Capx.main(new String[] {"-T", "t", "-o", out.getPath(),
			"-I", old.getPath(), "b=2"});

		Hashtable h = read(out);
		assertEquals("1", h.get("t.a"));
		assertEquals("2", h.get("t.b"));
	}

	@Test
	public void withoutTypePrintsUsageAndWritesNothing() throws Exception {
		File bin = dir.newFile("x.bin");
		Child c = Child.run("com.sun.opencard.cmd.OCFBin2Capx", "-i", bin.getPath());
		assertEquals(1, c.exit);
		assertTrue(c.out.startsWith("Usage: OCFBin2Capx -T type"));
		assertFalse(new File(bin.getPath() + ".capx").exists());
	}
}
