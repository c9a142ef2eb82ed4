package com.lanbetec.model;

/**
 * A photo shown by the picker: its id is its index in the list it was loaded from.
 */
public class Photo {
    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
