/*
 * Reply wrapper holding the list of areas in its address field.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class AreaInfoVO {
    private List<AreaInfo> address;

    public List<AreaInfo> getAddress() {
        return address;
    }
}
