package com.rennelio.duolabaoagent.event;

/**
 * Posted after an attachment image has been saved.
 */
public class AttachUpdateEvent {
    private boolean attached;

    public AttachUpdateEvent(boolean attached) {
        this.attached = attached;
    }

    public boolean isAttached() {
        return attached;
    }
}
