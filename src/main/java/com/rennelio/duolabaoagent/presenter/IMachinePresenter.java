/*
 * Declares machine operations for a shop: binding, unbinding by machine and list position, shop
 * detail, a paged machine list, scan binding, and clearing.
 */
package com.rennelio.duolabaoagent.presenter;

import android.content.Context;

import com.rennelio.duolabaoagent.entity.MachineVO;

public interface IMachinePresenter {

    void bindMachine(Context context, String shopNum);

    void unbindMachine(Context context, MachineVO machine, int position);

    void loadShopDetail(String shopNum);

    void loadMachineList(int page, int pageSize, String shopNum);

    void scanBind(String shopNum, String scanContent, String type);

    void clear();
}
