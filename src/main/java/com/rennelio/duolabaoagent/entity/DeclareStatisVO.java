package com.rennelio.duolabaoagent.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Number of the agent's declarations in each status.
 */
public class DeclareStatisVO {
    private String init;
    private String waitCheck;
    private String notPass;
    private String pass;

    /**
     * One grid cell per status, in the order of the declaration's progress; a missing count
     * shows as "0".
     */
    public List<DeclareStatisListItemVO> parseToList() {
        List<DeclareStatisListItemVO> list = new ArrayList<>();
        list.add(new DeclareStatisListItemVO("INIT", "未提交", count(init)));
        list.add(new DeclareStatisListItemVO("WAIT_CHECK", "审核中", count(waitCheck)));
        list.add(new DeclareStatisListItemVO("NOTPASS", "未通过", count(notPass)));
        list.add(new DeclareStatisListItemVO("PASS", "已通过", count(pass)));
        return list;
    }

    private static String count(String number) {
        return number == null ? "0" : number;
    }
}
