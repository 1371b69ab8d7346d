/*
 * Stand-in for the smart-card framework, which this host lacks: the reader to wait in; no name means any
 * reader.
 */
package com.sun.smartcard;

public class ReaderSpec {
    final String name;

    public ReaderSpec() {
        this(null);
    }

    public ReaderSpec(String name) {
        this.name = name;
    }
}
