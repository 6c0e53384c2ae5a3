/*
 * Lets the user pick a seller or a merchant from a searchable, paged list and returns the choice
 * to the calling screen. The "type" extra picks the mode: 1 loads sellers through
 * presenter.loadUsers, and any other value loads merchants of the seller in "mSellNum" through
 * loadDeclares. The presenter answers with showUserList for a first page and appendUserList for
 * later pages, and pageNum is shared by search, refresh and load-more. A selection ends with
 * result code 123 and name, number and type extras, where type is 0 for sellers and 1 for
 * merchants.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.CommerSellAdapter;
import com.rennelio.duolabaoagent.activity.view.CommerSellView;
import com.rennelio.duolabaoagent.bean.CommerAndSellInfo;
import com.rennelio.duolabaoagent.presenter.QueryPresenter;
import com.rennelio.duolabaoagent.widget.xrecyclerview.XRecyclerView;

import java.util.List;

public class QueryCommerAndSell extends BaseActivity2 implements View.OnClickListener, CommerSellAdapter.OnUserClickListener, CommerSellView {
    private QueryPresenter presenter;
    private CommerSellAdapter adapter;//列表适配器

    private ImageView backIv;//返回键
    private EditText searchEdit;//搜索框
    private XRecyclerView recyclerView;//下拉刷新界面

    private int queryType;//1-查询销售  其他-查询商户
    private String titleText;
    private String sellNum;//销售用户num
    /**
     * Page of the last request: reset to 1 for a fresh load or search, raised on load-more, and
     * lowered again when that page comes back null.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_commera_sell);
        titleText = getIntent().getStringExtra("title");
        sellNum = getIntent().getStringExtra("mSellNum");
        queryType = getIntent().getIntExtra("type", 0);
        presenter=new QueryPresenter(this);
        initViews();
    }

    private void initViews() {
        backIv = (ImageView) findViewById(R.id.iv_page_back);
        ((TextView) findViewById(R.id.tv_title_conten)).setText(titleText);
        searchEdit = (EditText) findViewById(R.id.edt_shop_multi);
        recyclerView = (XRecyclerView) findViewById(R.id.list_shop_bind_machine);

        //设置动画
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setLaodingMoreProgressStyle(23);
        recyclerView.setIndicatorColor(0x009EFF);
        //设置LayoutManager
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        //下拉刷新加载更多
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh shows the whole list again and clears the search box, while load-more
                // asks for the next page of the search in the box.
                searchEdit.setText("");
                if (queryType == 1) {
                    pageNum = 1;
                    // An empty keyword asks for the whole list.
                    presenter.loadUsers(pageNum, "");
                } else {
                    pageNum = 1;
                    presenter.loadDeclares(pageNum, sellNum, "");
                }
            }

            @Override
            public void onLoadMore() {
                if (queryType == 1) {
                    pageNum++;
                    // Load-more reads the box at that moment, so text typed but not yet searched
                    // is used for the next page.
                    presenter.loadUsers(pageNum, searchEdit.getText().toString());
                } else {
                    pageNum++;
                    presenter.loadDeclares(pageNum, sellNum, searchEdit.getText().toString());
                }
            }
        });


        setClickListeners(this, backIv);
        searchEdit.setOnEditorActionListener(editorActionListener);
        pageNum = 1;
        if (queryType == 1) {
            searchEdit.setHint("请输入销售名称");
            presenter.loadUsers(pageNum, "");
        } else {
            searchEdit.setHint("请输入商户简称");
            presenter.loadDeclares(pageNum, sellNum, "");
        }


    }

    @Override
    public void onClick(View v) {
        // Every click handled here returns the "all" choice, an empty number with the name 全部; for
        // example, seller mode returns type 0 with an empty number.
        Intent intent = new Intent();
        intent.putExtra("QueryCommerAndSellName", "全部");
        intent.putExtra("QueryCommerAndSellNum", "");//查询全部传空字符串
        if (queryType == 1) {
            intent.putExtra("QueryCommerAndSellType", 0);
        } else {
            intent.putExtra("QueryCommerAndSellType", 1);
        }
        setResult(123, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only seller mode sets a result on back; merchant mode finishes without one, so the
            // caller gets Android's default canceled result.
            if (queryType == 1) {
                Intent intent = new Intent();
                intent.putExtra("QueryCommerAndSellName", "全部");
                intent.putExtra("QueryCommerAndSellNum", "");//查询全部传空字符串
                intent.putExtra("QueryCommerAndSellType", 0);
                setResult(123, intent);
            }
            finish();
            // Returning true consumes the key, so the base back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * editText回车键监听
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A search starts again from page 1, so its matches replace the rows.
                pageNum = 1;
                if (queryType == 1) {
                    searchEdit.setHint("请输入销售简称");
                    presenter.loadUsers(pageNum, searchEdit.getText().toString());
                } else {
                    searchEdit.setHint("请输入商户简称");
                    presenter.loadDeclares(pageNum, sellNum, searchEdit.getText().toString());
                }
            }
            // Returning false leaves the action to the editor's default handling.
            return false;
        }
    };

    @Override
    public void showUserList(List<CommerAndSellInfo.UserListBean> list) {
        // Each first page gets a new adapter, so its rows replace any earlier list.
        adapter = new CommerSellAdapter(this, list);
        recyclerView.setAdapter(adapter);//下拉刷新列表
        adapter.setListener(this);
        recyclerView.refreshComplete();
    }

    @Override
    public void appendUserList(List<CommerAndSellInfo.UserListBean> list) {
        // A null page means nothing more came back; pageNum steps back, for example from 3 to 2,
        // so the next load-more asks for page 3 again.
        if (list == null) {
            pageNum--;
        } else {
            adapter.addUsers(list);
        }
        recyclerView.loadMoreComplete();
    }

    @Override
    public void hideEmptyView() {
        //关闭刷新动画
        recyclerView.loadMoreComplete();
        recyclerView.refreshComplete();
    }

    @Override
    public void onItemClick(int position, List<CommerAndSellInfo.UserListBean> list) {
        Intent intent = new Intent();
        // Position 0 is the "all" row and data rows start at 1, so position 3 reads list.get(2).
        if (position == 0) {
            intent.putExtra("QueryCommerAndSellName", "全部");
            intent.putExtra("QueryCommerAndSellNum", "");
            if (queryType == 1) {
                intent.putExtra("QueryCommerAndSellType", 0);
            } else {
                intent.putExtra("QueryCommerAndSellType", 1);
            }
        } else {
            if (queryType == 1) {
                intent.putExtra("QueryCommerAndSellName", list.get(position - 1).name);
                intent.putExtra("QueryCommerAndSellNum", list.get(position - 1).num);
                intent.putExtra("QueryCommerAndSellType", 0);
            } else {
                intent.putExtra("QueryCommerAndSellName", list.get(position - 1).customerShortName);
                intent.putExtra("QueryCommerAndSellNum", list.get(position - 1).customerNum);
                intent.putExtra("QueryCommerAndSellType", 1);
            }
        }
        setResult(123, intent);
        finish();
    }

}
