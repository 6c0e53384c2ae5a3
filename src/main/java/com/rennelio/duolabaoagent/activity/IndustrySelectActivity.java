/*
 * Lets the user pick an industry and returns the choice to the caller through setResult. In card
 * mode, the fixed list from buildIndustryList is shown, and one tap returns the name plus its
 * number. Otherwise the presenter loads the top-level industries. If the caller asked for two
 * levels, a first tap loads that industry's sub-industries and a second tap returns both names.
 * Together, selectTwoLevel and secondLevelShown decide whether a tap returns or descends, and
 * whether back or home re-shows the top list or closes the screen.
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
import com.rennelio.duolabaoagent.adapter.IndustryAdapter;
import com.rennelio.duolabaoagent.activity.view.IndustryView;
import com.rennelio.duolabaoagent.entity.IndustryInfo;
import com.rennelio.duolabaoagent.presenter.IndustryContract;
import com.rennelio.duolabaoagent.presenter.IndustryPresenter;

import java.util.ArrayList;
import java.util.List;

public class IndustrySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        IndustryView {

    TextView hintText;

    ListView listView;

    /**
     * The top-level list is kept so back navigation can show it again without reloading.
     */
    List<IndustryInfo> industryList;

    List<IndustryInfo> subIndustryList;

    /**
     * Set by the first-level tap and read again when the second-level tap builds the result.
     */
    IndustryInfo firstIndustry;

    IndustryInfo secondIndustry;

    IndustryContract presenter;

    boolean selectTwoLevel = false;

    /**
     * True while sub-industries are on screen. Every showIndustries call resets it to false.
     */
    boolean secondLevelShown = false;

    boolean cardIndustryMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_select);
        hintText = (TextView) findViewById(R.id.txt_data_select);
        hintText.setText(R.string.please_select_industry);
        listView = (ListView) findViewById(R.id.list_data);
        listView.setOnItemClickListener(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.activity_industry_select);
        cardIndustryMode = getIntent().getBooleanExtra("CARD_INDUSTRY", false);
        presenter = new IndustryPresenter(this);
        // Card mode never loads through the presenter and forces single-level selection, whatever
        // the intent asked for.
        if (cardIndustryMode) {
            selectTwoLevel = false;
            List<IndustryInfo> industries = buildIndustryList();
            showIndustries(industries);
        }
        else {
            // Two-level selection is opt-in through this extra and defaults to a single level.
            selectTwoLevel = getIntent().getBooleanExtra("selectNeedTwoIndustry", false);
            presenter.loadIndustries();
        }
    }

    @Override
    public void showIndustries(List<IndustryInfo> industries) {
        industryList = industries;
        IndustryAdapter adapter = new IndustryAdapter(IndustrySelectActivity.this, industries);
        listView.setAdapter(adapter);
        secondLevelShown = false;
    }

    @Override
    public void showSubIndustries(List<IndustryInfo> subIndustries) {
        subIndustryList = subIndustries;
        IndustryAdapter adapter = new IndustryAdapter(IndustrySelectActivity.this, subIndustries);
        listView.setAdapter(adapter);
        secondLevelShown = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button mirrors onBackPressed: from the second level it re-shows the top
                // list instead of closing.
                if (selectTwoLevel && secondLevelShown) {
                    showIndustries(industryList);
                }
                else {
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Single level: the tapped row is the answer. Only card mode adds the industry number,
        // under SELECT_INDUSTRY_ID.
        if (!selectTwoLevel) {
            firstIndustry = (IndustryInfo)adapterView.getAdapter().getItem(i);
            Intent intent = new Intent();
            intent.putExtra("selectIndustry", firstIndustry.getIndustryName());
            if (cardIndustryMode) {
                intent.putExtra("SELECT_INDUSTRY_ID", firstIndustry.getIndustryNum());
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else {
            // When sub-industries are on screen, the earlier tap has already set firstIndustry, so
            // both names can be returned.
            if (secondLevelShown) {
                secondIndustry = (IndustryInfo)adapterView.getAdapter().getItem(i);
                Intent intent = new Intent();
                intent.putExtra("selectOneIndustry", firstIndustry.getIndustryName());
                intent.putExtra("selectTwoIndustry", secondIndustry.getIndustryName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else {
                firstIndustry = (IndustryInfo)adapterView.getAdapter().getItem(i);
                // Does not switch the list itself. showSubIndustries does that when the presenter
                // delivers the sub-list.
                presenter.loadSubIndustries(firstIndustry.getIndustryNum());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (selectTwoLevel && secondLevelShown) {
            showIndustries(industryList);
        }
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     *     美食　2
     超市便利 3
     酒店 4
     医院药店　5
     服装鞋饰 6
     影院  7
     丽人  8
     汽车  9
     休闲娱乐  10
     综合购物 11
     其他  12
     咖啡厅 13
     */
    public List<IndustryInfo> buildIndustryList() {
        // Builds the fixed card-mode list in display order. Each entry pairs a name with a number
        // string, which is returned as SELECT_INDUSTRY_ID when picked. For example, tapping the
        // first entry returns its name and "2".
        List<IndustryInfo> simpleIndustryList = new ArrayList<IndustryInfo>();
        IndustryInfo food = new IndustryInfo("美食", "2");
        IndustryInfo market = new IndustryInfo("超市便利", "3");
        IndustryInfo hotel = new IndustryInfo("酒店", "4");
        IndustryInfo hospital = new IndustryInfo("医院药店", "5");
        IndustryInfo clothes = new IndustryInfo("服装鞋饰", "6");
        IndustryInfo cinema = new IndustryInfo("影院", "7");
        IndustryInfo beauty = new IndustryInfo("丽人", "8");
        IndustryInfo car = new IndustryInfo("汽车", "9");
        IndustryInfo relaxation = new IndustryInfo("休闲娱乐", "10");
        IndustryInfo store = new IndustryInfo("综合购物", "11");
        IndustryInfo other = new IndustryInfo("其他", "12");
        IndustryInfo coffee = new IndustryInfo("咖啡厅", "13");
        simpleIndustryList.add(food);
        simpleIndustryList.add(market);
        simpleIndustryList.add(hotel);
        simpleIndustryList.add(hospital);
        simpleIndustryList.add(clothes);
        simpleIndustryList.add(cinema);
        simpleIndustryList.add(beauty);
        simpleIndustryList.add(car);
        simpleIndustryList.add(relaxation);
        simpleIndustryList.add(store);
        simpleIndustryList.add(other);
        simpleIndustryList.add(coffee);
        return simpleIndustryList;
    }
}
