/*
 * Declares one callback that shows a list of EntityMachine entries.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.EntityMachine;

import java.util.List;

public interface MachineListView extends BaseView {

    void showMachines(List<EntityMachine> machines);
}
