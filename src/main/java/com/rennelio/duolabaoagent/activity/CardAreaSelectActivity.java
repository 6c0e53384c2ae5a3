/*
 * Lets the user pick a province and then a city, and hands the choice back to the caller as an
 * activity result. The presenter delivers provinces through showCardAreas and cities through
 * showCardCities. Both levels appear in the same ListView. Tapping a province stores its name and
 * id and requests that province's cities. Tapping a city builds a "province city" label and
 * returns it with the city's cityId and cityPy as RESULT_OK, then finishes.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.CardAreaView;
import com.rennelio.duolabaoagent.adapter.CardAreaCityAdapter;
import com.rennelio.duolabaoagent.adapter.CardAreaProvinceAdapter;
import com.rennelio.duolabaoagent.bean.CardAreaCityInfo;
import com.rennelio.duolabaoagent.bean.CardAreaInfo;
import com.rennelio.duolabaoagent.presenter.CardContract;
import com.rennelio.duolabaoagent.presenter.CardPresenter;

import java.util.List;

public class CardAreaSelectActivity extends BaseActivity implements CardAreaView {
    CardContract presenter;
    ListView listView;
    TextView hintText;
    /**
     * Set by showCardCities and cleared by showCardAreas.
     */
    boolean isCityLevel = false;
    List<CardAreaInfo> provinceList;
    List<CardAreaCityInfo> cityList;
    String provinceName;
    String provinceId;
    String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_area_select);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.activity_area_select);

        presenter = new CardPresenter(this);
        listView = (ListView) findViewById(R.id.list_data);
        hintText = (TextView) findViewById(R.id.txt_data_select);
        hintText.setText(R.string.please_select_province);
        presenter.loadCardAreas();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCardAreas(List<CardAreaInfo> infos) {
        this.provinceList = infos;
        // The flag and the prompt are reset here because a province tap replaced the prompt with
        // the province name.
        isCityLevel = false;
        hintText.setText(R.string.please_select_province);
        CardAreaProvinceAdapter adapter = new CardAreaProvinceAdapter(this, infos);
        listView.setAdapter(adapter);
        // Both levels share one ListView, and each listener casts items to its own level's type,
        // so the listener must always be swapped together with the adapter.
        listView.setOnItemClickListener(provinceClickListener);
    }

    @Override
    public void showCardCities(List<CardAreaCityInfo> cityInfos) {
        this.cityList = cityInfos;
        CardAreaCityAdapter adapter = new CardAreaCityAdapter(this, cityInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(cityClickListener);
        isCityLevel = true;
    }

    /**
     * Created as a field initializer, so it already exists when showCardAreas first assigns it
     * during onCreate's load.
     */
    AdapterView.OnItemClickListener provinceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CardAreaInfo info = (CardAreaInfo) parent.getAdapter().getItem(position);
            provinceName = info.provinceName;
            provinceId = info.provinceId;
            // provinceName is saved because the later city tap prefixes it to the city name. The
            // hint shows the chosen province while its cities load.
            presenter.loadCardAreaCities(info.provinceId);
            setHintText(provinceName);
        }

    };

    AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CardAreaCityInfo cityInfo = (CardAreaCityInfo) parent.getAdapter().getItem(position);
            cityName = cityInfo.cityName;
            StringBuilder strBuf = new StringBuilder();
            // For example, province "A" and city "B" give "A B". That string is used both as the
            // hint and as the selectArea result.
            strBuf.append(provinceName).append(" ").append(cityName);
            setHintText(strBuf.toString());
            String cityId = cityInfo.cityId;
            String cityPy = cityInfo.cityPy;
            Intent intent = new Intent();
            intent.putExtra("selectArea", strBuf.toString());
            intent.putExtra("CITY_ID", cityId);
            intent.putExtra("CITY_PY", cityPy);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    public void setHintText(String hintStr) {
        hintText.setText(hintStr);
    }

    @Override
    public void onBackPressed() {
        // The city list goes back to provinces, and the province list closes the screen.
        if(isCityLevel){
            showCardAreas(provinceList);
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }
}
