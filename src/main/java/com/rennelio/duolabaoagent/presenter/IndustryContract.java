/*
 * Declares loading the top-level industries and the sub-industries of one industry number.
 */
package com.rennelio.duolabaoagent.presenter;

public interface IndustryContract {

    void loadIndustries();

    void loadSubIndustries(String industryNum);

    void onDestroy();
}
