/*
 * Reply wrapper holding the list of declarations in declareList.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class DeclareVO {
    private List<DeclareInfo> declareList;

    public List<DeclareInfo> getDeclareList() {
        return declareList;
    }
}
