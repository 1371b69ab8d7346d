/*
 * Stand-in for the smart-card framework, which this host lacks: stores privatekey.<name> and
 * certificate.<name> on the card, the bytes in base64.
 */
package com.sun.smartcard;

import java.io.IOException;
import java.util.Base64;

public class KeyImportCardService {
    private final Card card;

    KeyImportCardService(Card card) {
        this.card = card;
    }

    public void importPrivateKey(String name, byte[] key) throws IOException {
        card.set("privatekey." + name, Base64.getEncoder().encodeToString(key));
    }

    public void importCertificate(String name, byte[] certificate) throws IOException {
        card.set("certificate." + name, Base64.getEncoder().encodeToString(certificate));
    }
}
