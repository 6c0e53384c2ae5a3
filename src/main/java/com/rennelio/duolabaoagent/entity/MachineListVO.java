/*
 * Reply wrapper holding a shop's bound machines in machineList.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class MachineListVO {
    private List<MachineVO> machineList;

    public List<MachineVO> getMachineList() {
        return machineList;
    }
}
