/*
 * Reply wrapper holding the list of banks in its bank field.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class BankInfoVO {
    private List<BankInfo> bank;

    public List<BankInfo> getBank() {
        return bank;
    }
}
