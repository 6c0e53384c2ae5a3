/*
 * Lists the certificate types a legal person may use, each a code with its label, and maps a
 * stored code back to its label; every factory builds a new instance per call.
 */
package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * Certificate type of the merchant's legal person: the code sent to the server and its label.
 */
public class AttachTypeVO implements Serializable {
    private String code;
    private String value;

    public AttachTypeVO(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public static AttachTypeVO getIDENTIFICATION() {
        return new AttachTypeVO("IDENTIFICATION", "身份证");
    }

    public static AttachTypeVO getPASSPORT() {
        return new AttachTypeVO("PASSPORT", "护照");
    }

    public static AttachTypeVO getCERTIFICATEOFFICERS() {
        return new AttachTypeVO("CERTIFICATEOFFICERS", "军官证");
    }

    public static AttachTypeVO getHOMEPERMIT() {
        return new AttachTypeVO("HOMEPERMIT", "回乡证");
    }

    public static AttachTypeVO getMAINLANDTRAVELPERMIT() {
        return new AttachTypeVO("MAINLANDTRAVELPERMIT", "台胞证");
    }

    public static AttachTypeVO getPOLICECERTIFICATE() {
        return new AttachTypeVO("POLICECERTIFICATE", "警官证");
    }

    public static AttachTypeVO getSOLDIERCERTIFICATE() {
        return new AttachTypeVO("SOLDIERCERTIFICATE", "士兵证");
    }

    /**
     * Label of a certificate type code; "" for an unknown or null code.
     */
    public static String getType(String code) {
        // All seven types are built afresh on each call and walked in this order, returning the
        // first whose code matches; for example "PASSPORT" stops at the second entry and yields
        // 护照.
        AttachTypeVO[] types = {getIDENTIFICATION(), getPASSPORT(), getCERTIFICATEOFFICERS(), getHOMEPERMIT(),
                getMAINLANDTRAVELPERMIT(), getPOLICECERTIFICATE(), getSOLDIERCERTIFICATE()};
        for (AttachTypeVO type : types) {
            // Calling equals on the known code rather than on the argument is what lets a null
            // code fall through to the empty result instead of throwing.
            if (type.code.equals(code)) {
                return type.value;
            }
        }
        return "";
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
