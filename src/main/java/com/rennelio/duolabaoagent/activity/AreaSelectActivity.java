/*
 * Walks the user down a province, city and district list inside one ListView, and returns the
 * chosen names to the caller as an activity result. At each level the screen swaps in a new
 * adapter and a new click listener. AreaPresenterImpl delivers each level through showProvinces,
 * showCities or showDistricts. Each click listener records the picked name and asks the presenter
 * for the next level by that item's code. When the caller passes district_enabled false, a city
 * click ends the screen with only the province and city. Back navigation depends on the level's
 * click listener, showingCities and allowBackToParent, and the presenter is cancelled in onDestroy.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.AreaListView;
import com.rennelio.duolabaoagent.adapter.AreaListAdapter;
import com.rennelio.duolabaoagent.entity.AreaInfo;
import com.rennelio.duolabaoagent.presenter.AreaPresenter;
import com.rennelio.duolabaoagent.presenter.impl.AreaPresenterImpl;

import java.util.List;

public class AreaSelectActivity extends BaseActivity implements AreaListView {

    ListView listView;

    TextView titleText;

    /**
     * 当前的省市地域变量定义
     */
    String provinceName;
    String provinceCode;

    String cityName;
    /**
     * Kept so that back navigation can show a level again from memory instead of asking the
     * presenter.
     */
    List<AreaInfo> provinces;
    List<AreaInfo> cities;

    String districtName;

    AreaPresenter presenter;

    /**
     * True while the city list is on screen. showCities sets it and showProvinces clears it.
     * onBackPressed reads it to decide whether to return to provinces.
     */
    boolean showingCities = false;

    /**
     * 区县是否可用，为false时，点击市则直接返回
     */
    boolean districtEnabled = true;

    /**
     * Starts true. onCreate copies false into it when districts are disabled, and showCities and
     * showDistricts set it back to true.
     */
    boolean allowBackToParent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_select);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.activity_area_select);

        // Defaults to true when the extra is absent, so callers get the three-level flow unless
        // they pass false.
        districtEnabled = getIntent().getBooleanExtra("district_enabled", true);

        presenter = new AreaPresenterImpl(this);

        listView = (ListView) findViewById(R.id.list_data);
        titleText = (TextView) findViewById(R.id.txt_data_select);
        titleText.setText(R.string.please_select_province);

        // Loading starts only after listView and titleText are bound, because showProvinces writes
        // to both.
        presenter.loadProvinces();

        if (!districtEnabled) {
            allowBackToParent = districtEnabled;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProvinces(List<AreaInfo> provinces) {

        this.provinces = provinces;

        showingCities = false;

        titleText.setText(R.string.please_select_province);

        // Every level gets a fresh adapter. The listener set next decides whether a click means
        // province, city or district.
        AreaListAdapter adapter = new AreaListAdapter(this, provinces);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(provinceClickListener);
    }

    @Override
    public void showCities(List<AreaInfo> cities) {

        this.cities = cities;

        AreaListAdapter adapter = new AreaListAdapter(this, cities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(cityClickListener);

        allowBackToParent = true;

        showingCities = true;
    }

    @Override
    public void showDistricts(List<AreaInfo> districts) {

        AreaListAdapter adapter = new AreaListAdapter(this, districts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(districtClickListener);

        allowBackToParent = true;
    }

    public void showTitle(String title) {
        titleText.setText(title);
    }

    AdapterView.OnItemClickListener provinceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AreaInfo province = (AreaInfo) parent.getAdapter().getItem(position);
            provinceName = province.getName();
            provinceCode = province.getCode();

            // The city lookup is keyed by the province's code, not its display name.
            presenter.loadCities(province.getCode());

            showTitle(provinceName);

        }
    };
    AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AreaInfo city = (AreaInfo) parent.getAdapter().getItem(position);
            cityName = city.getName();
            // Builds "province city" with one space, for example "A B". The same string becomes
            // the title and the selectArea extra.
            StringBuilder builder = new StringBuilder();
            builder.append(provinceName);
            builder.append(" ");
            builder.append(cityName);
            String selectArea = builder.toString();//所选择的地址
            showTitle(selectArea);

            // With districts disabled, a city click is final: it returns RESULT_OK with
            // selectArea, selectProvince and selectCity, then finishes.
            if (districtEnabled) {
                presenter.loadDistricts(city.getCode());
            } else {
                //直接返回选中的地址,省和市
                Intent intent = new Intent();
                intent.putExtra("selectArea", selectArea);
                intent.putExtra("selectProvince", provinceName);
                intent.putExtra("selectCity", cityName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
    };

    AdapterView.OnItemClickListener districtClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AreaInfo district = (AreaInfo) parent.getAdapter().getItem(position);
            districtName = district.getName();

            // Builds the three-part "province city district" string from the names stored by the
            // earlier clicks.
            StringBuilder builder = new StringBuilder();
            builder.append(provinceName);
            builder.append(" ");
            builder.append(cityName);
            builder.append(" ");
            builder.append(districtName);
            String selectArea = builder.toString();//所选择大地址
            showTitle(selectArea);

            //直接返回选中的地址,省、市和区县
            Intent intent = new Intent();
            intent.putExtra("selectArea", selectArea);
            //所选择省和市县地址
            intent.putExtra("selectProvince", provinceName);
            intent.putExtra("selectCity", cityName);
            // The district key is "selectedDistrict", not "select…" like the others, so callers
            // must read it by exactly this name.
            intent.putExtra("selectedDistrict", districtName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void onBackPressed() {

        // While the district list is shown, the city list is shown again under the province's
        // title. Otherwise the city list goes back to provinces, and the province list closes
        // the screen.
        if (districtEnabled && allowBackToParent && listView.getOnItemClickListener() == districtClickListener) {
            showCities(cities);
            showTitle(provinceName);
        }else if(showingCities){
            showProvinces(provinces);
        }else{
            finish();
        }

    }

    @Override
    protected void onDestroy() {

        // Cancels the presenter's pending work before the activity is torn down, so callbacks do
        // not reach a destroyed view.
        presenter.cancel();

        super.onDestroy();
    }
}
