package com.applozic.mobicommons.people.channel;

/** Stand-in for a chat group: its key and name. */
public class Channel {
    private final Integer key;
    private final String name;

    public Channel(Integer key, String name) {
        this.key = key;
        this.name = name;
    }

    public Integer getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
