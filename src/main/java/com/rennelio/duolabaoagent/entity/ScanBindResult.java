package com.rennelio.duolabaoagent.entity;

/**
 * Reply of a scan bind: type "request" when bound, "validate" with a tip to confirm.
 */
public class ScanBindResult {
    private String type;
    private String tip;

    public String getType() {
        return type;
    }

    public String getTip() {
        return tip;
    }
}
