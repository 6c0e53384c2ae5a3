/*
 * Declares callbacks for two levels of industries, both passed as IndustryInfo lists.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.IndustryInfo;

import java.util.List;

public interface IndustryView extends BaseView {

    void showIndustries(List<IndustryInfo> industries);

    void showSubIndustries(List<IndustryInfo> industries);
}
