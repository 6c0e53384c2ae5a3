/*
 * The merchant-management screen of HomeActivity's first tile. It hosts DeclareStatisFragment,
 * which shows the declarations counted by status and resets this screen's title bar when it
 * attaches. The search item of declare_search_menu opens DeclareSearchActivity.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.fragment.DeclareStatisFragment;

public class DeclareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getSupportActionBar(), R.string.activity_declare_title);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DeclareStatisFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.declare_search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_merchant_search:
                startActivity(new Intent(this, DeclareSearchActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
