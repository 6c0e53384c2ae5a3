/*
 * Groups a merchant's attachment images by document type into eleven lists that start out null.
 * setImageInfo routes an image to its list by the type string and creates that list on first use
 * through add, while the plain setters replace a whole list. Readers must expect null from any
 * getter whose type has never received an image.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.ArrayList;

/**
 * A merchant's attachment images, one list per document type.
 */
public class AttachVO {
    private ArrayList<ImageInfo> protocol;
    private ArrayList<ImageInfo> licence;
    private ArrayList<ImageInfo> authorization;
    private ArrayList<ImageInfo> organizationCode;
    private ArrayList<ImageInfo> identify;
    private ArrayList<ImageInfo> bank;
    private ArrayList<ImageInfo> identifyDoor;
    private ArrayList<ImageInfo> shop;
    private ArrayList<ImageInfo> cashierDesk;
    private ArrayList<ImageInfo> permit;
    private ArrayList<ImageInfo> general;

    /**
     * Adds an image to the list of its type; both sides of the bank card and of the identity
     * card share one list. An unknown type is dropped.
     */
    public void setImageInfo(String type, ImageInfo info) {
        // Type strings are matched exactly and case-sensitively; the string PROTOCAL selects the
        // protocol list. Putting each literal first makes a null type match nothing instead of
        // throwing.
        if ("PROTOCAL".equals(type)) {
            protocol = add(protocol, info);
        } else if ("LICENCE".equals(type)) {
            licence = add(licence, info);
        } else if ("AUTHORIZATION".equals(type)) {
            authorization = add(authorization, info);
        } else if ("ORGANIZATIONCODE".equals(type)) {
            organizationCode = add(organizationCode, info);
        } else if ("BANKFRONT".equals(type) || "BANKOPPOSITE".equals(type)) {
            // Both bank card sides land in one list in arrival order, so a front then a back read
            // back as index 0 and 1; nothing records which side each entry is.
            bank = add(bank, info);
        } else if ("PERMIT".equals(type)) {
            permit = add(permit, info);
        } else if ("GENERAL".equals(type)) {
            general = add(general, info);
        } else if ("IDENTITYDOOR".equals(type)) {
            identifyDoor = add(identifyDoor, info);
        } else if ("IDENTITYOPPOSITE".equals(type) || "IDENTITYFRONT".equals(type) || "IDENTITY".equals(type)) {
            // Three identity type strings share this list, while IDENTITYDOOR, tested earlier,
            // goes to its own identifyDoor list.
            identify = add(identify, info);
        } else if ("SHOP".equals(type)) {
            shop = add(shop, info);
        } else if ("CASHIERDESK".equals(type)) {
            cashierDesk = add(cashierDesk, info);
        }
    }

    /**
     * Returns the given list, or a new one when it was null, with the image appended; callers must
     * store the result back in the field, because a freshly made list is referenced nowhere else.
     */
    private static ArrayList<ImageInfo> add(ArrayList<ImageInfo> list, ImageInfo info) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Duplicates are not checked, so setting the same image twice stores it twice.
        list.add(info);
        return list;
    }

    public ArrayList<ImageInfo> getProtocol() {
        return protocol;
    }

    public void setProtocol(ArrayList<ImageInfo> protocol) {
        this.protocol = protocol;
    }

    public ArrayList<ImageInfo> getLicence() {
        return licence;
    }

    public void setLicence(ArrayList<ImageInfo> licence) {
        this.licence = licence;
    }

    public ArrayList<ImageInfo> getAuthorization() {
        return authorization;
    }

    public void setAuthorization(ArrayList<ImageInfo> authorization) {
        this.authorization = authorization;
    }

    public ArrayList<ImageInfo> getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(ArrayList<ImageInfo> organizationCode) {
        this.organizationCode = organizationCode;
    }

    public ArrayList<ImageInfo> getIdentify() {
        return identify;
    }

    public void setIdentify(ArrayList<ImageInfo> identify) {
        this.identify = identify;
    }

    public ArrayList<ImageInfo> getBank() {
        return bank;
    }

    public void setBank(ArrayList<ImageInfo> bank) {
        this.bank = bank;
    }

    public ArrayList<ImageInfo> getIdentifyDoor() {
        return identifyDoor;
    }

    public void setIdentifyDoor(ArrayList<ImageInfo> identifyDoor) {
        this.identifyDoor = identifyDoor;
    }

    public ArrayList<ImageInfo> getShop() {
        return shop;
    }

    public void setShop(ArrayList<ImageInfo> shop) {
        this.shop = shop;
    }

    public ArrayList<ImageInfo> getCashierDesk() {
        return cashierDesk;
    }

    public void setCashierDesk(ArrayList<ImageInfo> cashierDesk) {
        this.cashierDesk = cashierDesk;
    }

    public void setPermit(ArrayList<ImageInfo> permit) {
        this.permit = permit;
    }

    public ArrayList<ImageInfo> getPermit() {
        return permit;
    }

    public ArrayList<ImageInfo> getGeneral() {
        return general;
    }

    public void setGeneral(ArrayList<ImageInfo> general) {
        this.general = general;
    }
}
