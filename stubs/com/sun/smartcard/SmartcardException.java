/*
 * Stand-in for the smart-card framework, which this host lacks: a failure of the framework.
 */
package com.sun.smartcard;

public class SmartcardException extends Exception {
    public SmartcardException(String message) {
        super(message);
    }
}
