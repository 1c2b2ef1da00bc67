package com.core.model;

/**
 * One playable quality: its name and its link.
 */
public class Quality {
    private final String name, link;

    public Quality(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }
}
