/*
 * Stand-in for the smart-card framework, which this host lacks: the smart-card service is not available.
 */
package com.sun.smartcard;

public class SmartcardServerException extends SmartcardException {
    public SmartcardServerException(String message) {
        super(message);
    }
}
