package com.rennelio.duolabaoagent.entity;

/**
 * One picture cell of the upload screens: a new local file (type 1) or a stored image (type 0),
 * with the upload progress shown over it. A cell without a path is the add placeholder.
 */
public class UploadFileInfo {
    private int type;
    private String path;
    private String num;
    private int position;
    private boolean showProgress;
    private String progress;

    public UploadFileInfo() {
    }

    public UploadFileInfo(int type, String path, String num) {
        this.type = type;
        this.path = path;
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
