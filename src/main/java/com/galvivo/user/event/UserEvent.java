package com.galvivo.user.event;

/**
 * User state changed: 1 login, 2 register, 4 updated, 5 logout.
 */
public class UserEvent {

    public int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
