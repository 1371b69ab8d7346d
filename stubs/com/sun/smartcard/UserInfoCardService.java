/*
 * Stand-in for the smart-card framework, which this host lacks: stores user.<application> and
 * password.<application> on the card.
 */
package com.sun.smartcard;

import java.io.IOException;

public class UserInfoCardService {
    private final Card card;

    UserInfoCardService(Card card) {
        this.card = card;
    }

    public void setUserInfo(UserInfo info) throws IOException {
        card.set("user." + info.application, info.user);
    }

    public void setUserPassword(String application, String password) throws IOException {
        card.set("password." + application, password);
    }
}
