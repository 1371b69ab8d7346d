/*
 * Stand-in for the smart-card framework, which this host lacks: how long to wait; the card file is looked at once.
 */
package com.sun.smartcard;

public class TimeoutSpec {
}
