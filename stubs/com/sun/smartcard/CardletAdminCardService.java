/*
 * Stand-in for the smart-card framework, which this host lacks: lists the applets named, comma-separated,
 * by the card's applets value.
 */
package com.sun.smartcard;

import java.util.Vector;

public class CardletAdminCardService {
    private final Card card;

    CardletAdminCardService(Card card) {
        this.card = card;
    }

    public Vector listApplets() {
        Vector applets = new Vector();
        for (String aid : card.props.getProperty("applets", "").split(","))
            if (!aid.trim().isEmpty())
                applets.add(aid.trim());
        return applets;
    }
}
