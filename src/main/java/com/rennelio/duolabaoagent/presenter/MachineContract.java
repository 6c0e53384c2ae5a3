/*
 * Declares loading a shop's machines and relating a list of machine numbers to one virtual
 * machine.
 */
package com.rennelio.duolabaoagent.presenter;

import java.util.List;

public interface MachineContract {

    void loadMachines(String shopNum, String virtualMachineNum);

    void relateMachines(List<String> machineNums, String virtualMachineNum);

    void onDestroy();
}
