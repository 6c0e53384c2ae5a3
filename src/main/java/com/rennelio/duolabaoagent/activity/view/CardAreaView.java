/*
 * Extends BaseView with callbacks that receive a list of card areas and a list of card cities.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.CardAreaCityInfo;
import com.rennelio.duolabaoagent.bean.CardAreaInfo;

import java.util.List;

public interface CardAreaView extends BaseView {
    void showCardAreas(List<CardAreaInfo> list);

    void showCardCities(List<CardAreaCityInfo> list);
}
