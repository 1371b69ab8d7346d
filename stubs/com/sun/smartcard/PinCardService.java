/*
 * Stand-in for the smart-card framework, which this host lacks: checks and changes the card's pin value.
 */
package com.sun.smartcard;

import java.io.IOException;

public class PinCardService {
    private final Card card;

    PinCardService(Card card) {
        this.card = card;
    }

    public boolean validateAndUnlock(String pin) {
        return pin != null && pin.equals(card.props.getProperty("pin"));
    }

    public void changePin(String oldPin, String newPin) throws SmartcardException, IOException {
        if (!validateAndUnlock(oldPin))
            throw new SmartcardException("wrong PIN");
        card.set("pin", newPin);
    }
}
