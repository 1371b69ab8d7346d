/*
 * Stand-in for the smart-card framework, which this host lacks: which applet to wait for; any applet is taken.
 */
package com.sun.smartcard;

public class AIDSpec {
}
