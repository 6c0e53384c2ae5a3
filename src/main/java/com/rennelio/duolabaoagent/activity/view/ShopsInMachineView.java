/*
 * Declares a show and an append callback, each taking a list of ShopsInMachine entries.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.ShopsInMachine;

import java.util.List;

public interface ShopsInMachineView extends BaseView {

    void showMachineShops(List<ShopsInMachine> shops);

    void appendMachineShops(List<ShopsInMachine> shops);
}
