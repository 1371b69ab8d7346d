/*
 * Checks OCFGetOpt by calling getopt step by step and reading optArgGet and optIndexGet after each
 * call.
 */
package com.sun.opencard.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OCFGetOptTest {

	@Test
	public void groupedAttachedAndSeparateArguments() {
		// "-vT" gives v, then T taking the next word "x"; "-iin" takes "in" attached; "name=value"
		// stops parsing at index 5.
		OCFGetOpt g = new OCFGetOpt(
			new String[] {"-vT", "x", "-iin", "-o", "out", "name=value"}, "T:vi:o:");
		assertEquals('v', g.getopt());
		assertNull(g.optArgGet());
		assertEquals('T', g.getopt());
		assertEquals("x", g.optArgGet());
		assertEquals('i', g.getopt());
		assertEquals("in", g.optArgGet());
		assertEquals('o', g.getopt());
		assertEquals("out", g.optArgGet());
		assertEquals(-1, g.getopt());
		assertEquals(5, g.optIndexGet());
	}

	@Test
	public void doubleDashEndsOptionsAndIsSkipped() {
		// "--" is consumed, so the index of 2 points at the second "-v", which is not parsed.
		OCFGetOpt g = new OCFGetOpt(new String[] {"-v", "--", "-v"}, "v");
		assertEquals('v', g.getopt());
		assertEquals(-1, g.getopt());
		assertEquals(2, g.optIndexGet());
	}

	@Test
	public void unknownLetterAndMissingArgumentGiveQuestionMark() {
		// x is not in the option string and "-T" has no following word, so each gives '?', and
		// parsing still advances to index 2.
		OCFGetOpt g = new OCFGetOpt(new String[] {"-xv", "-T"}, "vT:");
		assertEquals('?', g.getopt());
		assertEquals('v', g.getopt());
		assertEquals('?', g.getopt());
		assertEquals(-1, g.getopt());
		assertEquals(2, g.optIndexGet());
	}
}
