package com.rennelio.duolabaoagent.bean;

import java.io.Serializable;

/**
 * An image registered with the card service: its URL and file name.
 */
public class CardImageInfo implements Serializable {
    public String remoteURl;
    public String fileName;
    /** True unless the screen that opens the upload locks it. */
    public boolean canModify = true;
}
