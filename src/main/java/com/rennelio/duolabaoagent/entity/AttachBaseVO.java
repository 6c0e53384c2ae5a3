/*
 * Read-only holder of a merchant's qualification base info; it has no constructor or setters, so
 * its fields come only from parsing the reply, and AttachBaseVOFather carries it as data.
 */
package com.rennelio.duolabaoagent.entity;

/**
 * Qualification base info of a merchant: legal person's certificate and business licence.
 */
public class AttachBaseVO {
    /**
     * certificateType holds a code such as IDENTIFICATION, which AttachTypeVO.getType turns into
     * its label.
     */
    private String certificateType;
    private String certificateName;
    private String certificateCode;
    private String licenseId;
    private String licenseValidBeginDate;
    private String licenseValidDate;
    private String delcareBankType;

    public String getCertificateType() {
        return certificateType;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificateCode() {
        return certificateCode;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getLicenseValidBeginDate() {
        return licenseValidBeginDate;
    }

    public String getLicenseValidDate() {
        return licenseValidDate;
    }

    public String getDelcareBankType() {
        return delcareBankType;
    }
}
