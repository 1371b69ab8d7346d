/*
 * Stand-in for the smart-card framework, which this host lacks: a client property that is not set.
 */
package com.sun.smartcard;

public class SmartcardNoSuchPropertyException extends SmartcardException {
    public SmartcardNoSuchPropertyException(String name) {
        super(name);
    }
}
