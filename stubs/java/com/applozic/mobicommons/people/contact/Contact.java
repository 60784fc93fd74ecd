package com.applozic.mobicommons.people.contact;

/** Stand-in for a chat contact: user id and display name. */
public class Contact {
    private final String userId;
    private final String displayName;

    public Contact(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
