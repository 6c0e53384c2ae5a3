/*
 * Lets the user fix an address on a Baidu map and hands it on as an AddressSelectEvent. It starts
 * from an AddressVO passed in, or from a GPS fix when none is given. Map taps reverse-geocode into
 * region names and street text. The find button runs a city-scoped POI keyword search, cached per
 * city and keyword, and falls back to forward geocoding when the search fails. province, city,
 * district and the current coordinates are shared state written by every path and read only when
 * confirming.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.PoiAddressAdapter;
import com.rennelio.duolabaoagent.entity.AddressVO;
import com.rennelio.duolabaoagent.event.AddressSelectEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址设置
 */
public class AddressMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BDLocationListener, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {

    TextView provinceCityText;
    EditText addressEdit;
    MapView mapView;
    Button confirmButton; // 确认
    Button locateButton; // 定位当前位置
    Button findButton; // 查找地址
    View mapLayout;

    LocationClient locationClient;
    BaiduMap baiduMap;
    PoiSearch poiSearch;
    ListView poiListView;
    /**
     * Keyed by city concatenated with the typed keyword, so the same keyword in another city is a
     * separate entry. Entries are overwritten but never removed.
     */
    Map<String, List<PoiInfo>> poiCache; // poi搜索缓存

    GeoCoder geoCoder = null;

    /**
     * Either the "address" extra or a new empty AddressVO. On confirm it is updated in place and
     * wrapped in the event.
     */
    AddressVO addressData;

    /**
     * Last position drawn by showLocation. Confirm stores these values, so the saved point is
     * always the last marker placed.
     */
    double currentLatitude;
    double currentLongitude;

    /**
     * When set from Baidu results, these hold names trimmed of a trailing 省 or 市. From the area
     * picker they are taken as returned.
     */
    private String province;
    private String city;
    private String district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getSupportActionBar(), R.string.activity_map_address_title);
        setContentView(R.layout.activity_address_map);

        poiCache = new HashMap<>();

        mapLayout = findViewById(R.id.rlay_map);
        provinceCityText = (TextView) findViewById(R.id.txt_province_city);
        provinceCityText.setOnClickListener(this);

        addressEdit = (EditText) findViewById(R.id.edt_address);

        mapView = (MapView) findViewById(R.id.map_mapview);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        locateButton = (Button) findViewById(R.id.btn_locate);
        locateButton.setOnClickListener(this);

        findButton = (Button) findViewById(R.id.btn_find);
        findButton.setOnClickListener(this);

        poiListView = (ListView) findViewById(R.id.list_poi_search);
        poiListView.setOnItemClickListener(this);
        // The POI list starts hidden; showPoiResults slides it in and hidePoiList slides it out.
        poiListView.setVisibility(View.GONE);

        // A non-null extra means editing an existing address. Null leads to a fresh location fix
        // below.
        addressData = (AddressVO) getIntent().getSerializableExtra("address");
        // 隐藏地图上的缩放组件和图标
        int childCount = mapView.getChildCount();
        // Only direct children of the MapView are checked and hidden.
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls ||
                    child instanceof ImageView) {
                child.setVisibility(View.GONE);
            }
        }

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapClickListener(this);

        // 地理编码搜索模块
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        // 定位模块
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        // bd09ll coordinates are what the map draws, and the address flag fills
        // bdLocation.getAddress(). The 1000 ms scan would repeat, but onReceiveLocation stops the
        // client after the first callback that gets past its checks.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        if (addressData == null) {
            addressData = new AddressVO();
            locationClient.start();
            // Progress stays visible until onReceiveLocation hides it.
            showProgress();
        } else {
            // The saved point is drawn and panned to. Region names are restored so confirming
            // without changes writes them back as they were.
            showLocation(addressData.getLatitude(), addressData.getLongitude(), true);
            addressEdit.setText(addressData.getAddress());
            province = addressData.getProvince();
            city = addressData.getCity();
            district = addressData.getDistrict();
            provinceCityText.setText(addressData.getProvinceCity());
        }
    }

    @Override
    protected void onPause() {
        // Forwards the activity's pause and resume to the MapView.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before the map is torn down. mapView is set to null, and
        // onReceiveLocation checks for that so a late fix is dropped.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        // 释放地理编码检索实例
        geoCoder.destroy();
        // 释放poi检索实例
        poiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Progress is hidden in onGetReverseGeoCodeResult on both success and failure.
        showProgress();
        // 根据经纬度搜索地址
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latLng));
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        showProgress();
        LatLng latLng = mapPoi.getPosition();
        if (latLng != null)
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latLng));
        return false;
    }

    // 根据地址和城市查找经纬度
    private void geocodeAddress(String address) {
        // Forward geocoding needs a city. Before any fix or picker result, city is null and an
        // error is shown instead, with the progress of the search that led here hidden.
        if (city != null && address != null) {
            geoCoder.geocode(new GeoCodeOption()
                    .city(city)
                    .address(address));
        } else {
            hideProgress();
            showError("地址出现错误");
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        hideProgress();
        if (geoCodeResult != null &&
                geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // On success the field takes the geocoder's address and the map pans there. province,
            // city and district are not changed here.
            addressEdit.setText(geoCodeResult.getAddress());
            showLocation(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude, true);
        } else {
            showError("抱歉，未能找到结果");
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        hideProgress();
        if (reverseGeoCodeResult != null &&
                reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
            // The stored names are trimmed, but the label uses the raw names. For example "广东省 广州市
            // 天河区" is shown while province is "广东" and city "广州".
            province = trimProvince(addressDetail.province);
            city = trimCity(addressDetail.city);
            district = addressDetail.district;
            String provinceCity = addressDetail.province + " " +
                    addressDetail.city + " " + addressDetail.district;
            addressEdit.setText(reverseGeoCodeResult.getAddress());
            provinceCityText.setText(provinceCity);

            // notify is false, so the marker moves under the tap without panning the map.
            showLocation(reverseGeoCodeResult.getLocation().latitude, reverseGeoCodeResult.getLocation().longitude, false);

        } else {
            showError("抱歉，未能找到结果");
        }
    }

    /**
     * Drops one trailing 省, or else one trailing 市: "广东省" gives "广东" and "上海市" gives "上海". Null or
     * empty input is returned unchanged.
     */
    private String trimProvince(String province) {
        if (!TextUtils.isEmpty(province)) {
            if (province.lastIndexOf("省") == province.length() - 1)
                province = province.substring(0, province.length() - 1);
            else if (province.lastIndexOf("市") == province.length() - 1)
                province = province.substring(0, province.length() - 1);
        }

        return province;
    }

    /**
     * Drops one trailing 市, so "广州市" gives "广州". Null or empty input is returned unchanged.
     */
    private String trimCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            if (city.lastIndexOf("市") == city.length() - 1)
                city = city.substring(0, city.length() - 1);
        }

        return city;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        hideProgress();
        // A fix that arrives after onDestroy finds mapView null and is ignored.
        if (bdLocation == null || mapView == null)
            return;

        // Stopping here makes the repeating scan a one-shot fix. The locate button starts it
        // again.
        locationClient.stop();
        Address baiduAddress = bdLocation.getAddress();
        province = trimProvince(baiduAddress.province);
        city = trimCity(baiduAddress.city);
        district = baiduAddress.district;
        //拼接省市地址
        String provinceCity = baiduAddress.province + " " +
                baiduAddress.city + " " + baiduAddress.district;
        //判断有无获取到省市地址
        if (baiduAddress.province == null
                || baiduAddress.city == null
                || baiduAddress.district == null) {
            // Reached when any of the three names is null. The fields set above keep whatever the
            // trims returned, null included, and confirm would store them.
            provinceCityText.setText("");
            addressEdit.setText("");
        } else {
            provinceCityText.setText(provinceCity);
            addressEdit.setText(baiduAddress.address);
        }
        // 显示当前位置
        showLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), true);
    }

    /**
     * Clearing all overlays first keeps exactly one marker on the map. notify decides whether the
     * camera follows it.
     */
    private void showLocation(double latitude, double longitude, boolean notify) {
        currentLatitude = latitude;
        currentLongitude = longitude;

        LatLng latLng = new LatLng(latitude, longitude);
        baiduMap.clear();
        baiduMap.addOverlay(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_on_map)));

        if (notify) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001, the area picker, is handled. Cancelled or empty results change
        // nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1001:
                    String area = data.getStringExtra("selectArea");
                    provinceCityText.setText(area);

                    province = data.getStringExtra("selectProvince");
                    city = data.getStringExtra("selectCity");
                    district = data.getStringExtra("selectedDistrict");
                    // The city name is passed as the address too, and onGetGeoCodeResult then
                    // overwrites the address text and recenters the map.
                    geocodeAddress(city);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_province_city:
                Intent areaIntent = new Intent(this, AreaSelectActivity.class);
                areaIntent.putExtra("district_enabled", true);
                // 1001 must match the case handled in onActivityResult.
                startActivityForResult(areaIntent, 1001);
                break;
            case R.id.btn_confirm:
                // 确认地址录入
                String address = addressEdit.getText().toString();
                // Empty text keeps the address already in addressData. Coordinates and region
                // names are always overwritten.
                if (!TextUtils.isEmpty(address))
                    addressData.setAddress(address);
                addressData.setLatitude(currentLatitude);
                addressData.setLongitude(currentLongitude);

                // Stored as province and city joined by a space, without the district that the
                // label text shows.
                addressData.setProvinceCity(province + " " + city);
                addressData.setProvince(province);
                addressData.setCity(city);
                addressData.setDistrict(district);
                EventBus.getDefault().post(new AddressSelectEvent(addressData));
                finish();
                break;
            case R.id.btn_find:
                String name = addressEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showError("请输入地址信息");
                    return;
                }
                // For example, city "广州" and keyword "天河城" give the key "广州天河城". The same key is
                // rebuilt in showPoiResults from the unchanged text.
                String cacheKey = city + name;
                if (poiCache.get(cacheKey) != null &&
                        poiCache.get(cacheKey).size() > 0) {
                    showPoiResults(poiCache.get(cacheKey));
                } else { // 按关键字在当前城市中搜索POI
                    showProgress();
                    poiSearch.searchInCity(new PoiCitySearchOption()
                            .city(city)
                            .keyword(addressEdit.getText().toString())
                            .pageNum(1));
                }
                break;
            case R.id.btn_locate:
                locationClient.start();
                break;
        }
    }

    /**
     * Slides the list up from one screen height below to 0 over 500 ms and hides the map layout.
     * onBackPressed uses the hidden map layout to tell that the list is open.
     */
    void showPoiResults(List<PoiInfo> pois) {
        PoiAddressAdapter adapter = new PoiAddressAdapter(pois);
        poiListView.setAdapter(adapter);
        poiListView.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ObjectAnimator animator = ObjectAnimator.ofFloat(poiListView, "translationY", dm.heightPixels, 0);
        animator.setDuration(500);
        animator.start();
        // 设置缓存
        poiCache.put(city + addressEdit.getText().toString(), pois);
        mapLayout.setVisibility(View.GONE);
        getSupportActionBar().setTitle("查询结果");
    }

    /**
     * The map reappears at once while the list slides down over 400 ms. animatorListener sets the
     * list GONE at the end.
     */
    private void hidePoiList() {
        // show map layout
        mapLayout.setVisibility(View.VISIBLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                poiListView,
                "translationY",
                0, dm.heightPixels)
                .setDuration(400);
        animator.addListener(animatorListener);
        animator.start();
        getSupportActionBar().setTitle(R.string.activity_map_address_title);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // A failed or empty search falls back to geocoding the typed text. onGetGeoCodeResult
            // then hides the progress.
            geocodeAddress(addressEdit.getText().toString());
        } else {
            hideProgress();
            showPoiResults(poiResult.getAllPoi());
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The marker moves to the chosen POI and its address fills the field. Region names are not
        // updated from the POI.
        hidePoiList();

        PoiInfo clicked = (PoiInfo) parent.getAdapter().getItem(position);
        showLocation(clicked.location.latitude, clicked.location.longitude, true);
        addressEdit.setText(clicked.address);
    }

    /**
     * Setting GONE only when the slide-out ends keeps the list visible during the animation and
     * removes it from layout and touches afterwards.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            poiListView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    @Override
    public void onBackPressed() {
        // A hidden map layout means the POI list is open, so back closes the list instead of
        // leaving the screen.
        if (!mapLayout.isShown()) {
            hidePoiList();
        } else {
            super.onBackPressed();
        }
    }
}
