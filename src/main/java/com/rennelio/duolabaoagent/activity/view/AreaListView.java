/*
 * Declares how a screen receives province, city and district lists, each as AreaInfo entries.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.AreaInfo;

import java.util.List;

public interface AreaListView extends BaseView {

    void showProvinces(List<AreaInfo> areas);

    void showCities(List<AreaInfo> areas);

    void showDistricts(List<AreaInfo> areas);
}
