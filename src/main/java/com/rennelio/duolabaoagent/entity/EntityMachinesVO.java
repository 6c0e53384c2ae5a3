/*
 * Reply wrapper holding a shop's physical machines in machines.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class EntityMachinesVO {
    private List<EntityMachine> machines;

    public List<EntityMachine> getMachines() {
        return machines;
    }
}
