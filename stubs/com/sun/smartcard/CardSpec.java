/*
 * Stand-in for the smart-card framework, which this host lacks: which card to wait for; any card is taken.
 */
package com.sun.smartcard;

public class CardSpec {
}
