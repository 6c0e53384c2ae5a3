package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * One stored attachment image: its number, type, remote URL and file name.
 */
public class ImageInfo implements Serializable {
    private String num;
    private String type;
    private String remoteUrl;
    private String fileName;
    private String ownerNum;
    /** True unless the server marks the image as locked; a new image can always be chosen. */
    public boolean canModify = true;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOwnerNum(String ownerNum) {
        this.ownerNum = ownerNum;
    }
}
