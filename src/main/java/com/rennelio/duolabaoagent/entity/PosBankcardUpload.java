package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * Reply of the POS bank card upload: the POS product's settlement type and rates.
 */
public class PosBankcardUpload implements Serializable {
    public String productType;
    /** "true" when the rates may still be edited. */
    public String canModify;
    public String debitRate;
    public String creditRate;
}
