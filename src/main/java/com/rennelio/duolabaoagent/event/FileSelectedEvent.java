package com.rennelio.duolabaoagent.event;

/**
 * A picture chosen from the gallery or taken with the camera: its local path and size text.
 */
public class FileSelectedEvent {
    public String path;
    public String size;

    public FileSelectedEvent(String path, String size) {
        this.path = path;
        this.size = size;
    }
}
