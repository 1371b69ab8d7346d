/*
 * Stand-in for the smart-card framework, which this host lacks: a user name for an application.
 */
package com.sun.smartcard;

public class UserInfo {
    final String application;
    final String user;

    public UserInfo(String application, String user) {
        this.application = application;
        this.user = user;
    }
}
