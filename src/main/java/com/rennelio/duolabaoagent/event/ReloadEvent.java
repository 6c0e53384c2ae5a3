package com.rennelio.duolabaoagent.event;

/**
 * Tells the declare statistics screens to reload their counts when they are shown again.
 */
public class ReloadEvent {
    public boolean needReload;

    public ReloadEvent(boolean needReload) {
        this.needReload = needReload;
    }
}
