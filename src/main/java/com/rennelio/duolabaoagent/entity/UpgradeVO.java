/*
 * The read-only result of an upgrade check: whether a newer version exists, whether it is forced,
 * its content text and a URL.
 */
package com.rennelio.duolabaoagent.entity;

/**
 * Reply of the upgrade check.
 */
public class UpgradeVO {
    private boolean hasNew;
    /**
     * Both flags default to false.
     */
    private boolean force;
    private String content;
    private String url;

    public boolean isHasNew() {
        return hasNew;
    }

    public boolean isForce() {
        return force;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
