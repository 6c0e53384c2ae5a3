package com.rennelio.duolabaoagent.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the shop detail list: the shop itself (type 0) or one of its machines (type 1).
 */
public class ShopDetailWithMachinesVO {
    public int type;
    public ShopDetailVO shopDetail;
    public MachineVO machine;

    public ShopDetailWithMachinesVO(int type, ShopDetailVO shopDetail) {
        this.type = type;
        this.shopDetail = shopDetail;
    }

    /**
     * One machine row per machine; a null list gives an empty one.
     */
    public static List<ShopDetailWithMachinesVO> parseFromMachines(List<MachineVO> machines) {
        List<ShopDetailWithMachinesVO> list = new ArrayList<>();
        if (machines != null) {
            for (MachineVO machine : machines) {
                ShopDetailWithMachinesVO item = new ShopDetailWithMachinesVO(1, null);
                item.machine = machine;
                list.add(item);
            }
        }
        return list;
    }
}
