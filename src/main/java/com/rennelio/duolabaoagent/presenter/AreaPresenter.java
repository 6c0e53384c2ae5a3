/*
 * Declares province, city and district loading, each keyed by its parent's code.
 */
package com.rennelio.duolabaoagent.presenter;

public interface AreaPresenter {

    void loadProvinces();

    void loadCities(String provinceCode);

    void loadDistricts(String cityCode);

    void cancel();
}
