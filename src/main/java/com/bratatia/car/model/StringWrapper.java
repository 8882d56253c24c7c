package com.bratatia.car.model;

/**
 * A string as a list row (search history, suggestions, categories). Rows are told apart by
 * identity, not by text.
 */
public class StringWrapper {
    private String text;

    public StringWrapper(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
