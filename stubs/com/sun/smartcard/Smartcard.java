/*
 * Stand-in for the smart-card framework, which this host lacks: the client session. The card is a
 * java.util.Properties file named by the system property smartcard.card.
 */
package com.sun.smartcard;

import java.io.File;
import java.io.IOException;

public class Smartcard {
    private File cardFile;

    public Smartcard(String application, String version) throws SmartcardServerException {
        String name = System.getProperty("smartcard.card");
        if (name == null)
            throw new SmartcardServerException("smartcard.card is not set");
        cardFile = new File(name);
    }

    /**
     * Unlike the framework, which waits for a matching card, this stub reads the file once,
     * ignoring the card, applet and timeout specs.
     */
    public Card waitForCardInserted(CardSpec cardSpec, ReaderSpec readerSpec, AIDSpec aidSpec,
                                    TimeoutSpec timeoutSpec) throws SmartcardException {
        Card card;
        try {
            card = new Card(cardFile);
        } catch (IOException e) {
            throw new SmartcardException("no card: " + e.getMessage());
        }
        if (readerSpec.name != null && !readerSpec.name.equals(card.props.getProperty("reader")))
            throw new SmartcardException("no card in reader " + readerSpec.name);
        return card;
    }

    public void cleanup() {
    }

    public String getClientProperty(String name) throws SmartcardNoSuchPropertyException {
        String value = System.getProperty(name);
        if (value == null)
            throw new SmartcardNoSuchPropertyException(name);
        return value;
    }
}
