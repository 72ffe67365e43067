package com.calnodor.layout;

/** One medium of a media list (screen, print, all...). */
class MediaType {
    private final String name;

    MediaType(String name) {
        // Stored as given, with no case folding or trimming.
        this.name = name;
    }

    String getName() {
        return name;
    }
}
