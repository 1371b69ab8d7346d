/*
 * Stand-in for the smart-card framework, which this host lacks: a card, held in its properties file;
 * each write is saved to the file at once.
 */
package com.sun.smartcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Card {
    final Properties props = new Properties();
    private final File file;

    Card(File file) throws IOException {
        this.file = file;
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
        }
    }

    /** Returns the service of that class name, working on this card. */
    public Object getCardService(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor(Card.class).newInstance(this);
    }

    void set(String key, String value) throws IOException {
        props.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
    }
}
