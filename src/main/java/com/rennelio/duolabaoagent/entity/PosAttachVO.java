package com.rennelio.duolabaoagent.entity;

/**
 * The three POS qualification images: ID card held by the legal person, ID card back, licence.
 */
public class PosAttachVO {
    private ImageInfo identityfronthanle;
    private ImageInfo identityopposite;
    private ImageInfo licence;

    /**
     * Stores an image in the slot of its type; an unknown type is dropped.
     */
    public void setImageInfo(ImageInfo info) {
        if ("IDENTITYFRONTHANLE".equals(info.getType())) {
            identityfronthanle = info;
        } else if ("IDENTITYOPPOSITE".equals(info.getType())) {
            identityopposite = info;
        } else if ("LICENCE".equals(info.getType())) {
            licence = info;
        }
    }

    public ImageInfo getIdentityfronthanle() {
        return identityfronthanle;
    }

    public void setIdentityfronthanle(ImageInfo identityfronthanle) {
        this.identityfronthanle = identityfronthanle;
    }

    public ImageInfo getIdentityopposite() {
        return identityopposite;
    }

    public void setIdentityopposite(ImageInfo identityopposite) {
        this.identityopposite = identityopposite;
    }

    public ImageInfo getLicence() {
        return licence;
    }
}
