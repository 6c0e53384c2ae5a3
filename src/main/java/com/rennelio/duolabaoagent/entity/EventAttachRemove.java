package com.rennelio.duolabaoagent.entity;

/**
 * Posted when an attachment image has been removed: its type and number.
 */
public class EventAttachRemove {
    private String type;
    private String imageNum;

    public EventAttachRemove(String type, String imageNum) {
        this.type = type;
        this.imageNum = imageNum;
    }

    public String getType() {
        return type;
    }

    public String getImageNum() {
        return imageNum;
    }
}
