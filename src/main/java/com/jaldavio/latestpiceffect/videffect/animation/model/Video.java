package com.jaldavio.latestpiceffect.videffect.animation.model;

/**
 * One saved video, known by its file path.
 */
public class Video {
    private final String path;

    public Video(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
