/*
 * Runs the login screen and hands the login work to a LoginPresenter, which reaches the form
 * through the UploadView methods this activity implements. onCreate binds the inputs, button, link
 * and loading indicator before it creates the presenter, then loads the saved login and clears the cache.
 * A button tap asks the presenter to log in. showProgress and hideProgress toggle the indicator, and
 * onLoggedIn moves on to the home screen.
 */
package com.rennelio.duolabaoagent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.UploadView;
import com.rennelio.duolabaoagent.indicator.AVLoadingIndicatorView;
import com.rennelio.duolabaoagent.presenter.LoginContract;
import com.rennelio.duolabaoagent.presenter.LoginPresenter;
import com.rennelio.duolabaoagent.util.PrefsUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,UploadView {

    LoginContract presenter;

    EditText accountInput;
    EditText passwordInput;

    Button loginButton;

    TextView forgotText;

    AVLoadingIndicatorView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        accountInput = (EditText)findViewById(R.id.et_login_name);
        passwordInput = (EditText)findViewById(R.id.et_login_password);


        loginButton = (Button)findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        forgotText = (TextView)findViewById(R.id.txt_forgot_password);
        forgotText.setOnClickListener(this);

        loadingView = (AVLoadingIndicatorView)findViewById(R.id.indicator_loading);
        loadingView.setIndicatorColor(40703);
        // The presenter gets this activity as its view, so the fields it reads through the getters
        // below are bound before it exists.
        presenter = new LoginPresenter(this);
        presenter.loadSavedCredentials();
        presenter.clearCacheFiles();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public String getLoginId() {
        // Returns the account field's text.
        return accountInput.getText().toString();
    }

    @Override
    public String getPassword() {
        // Returns the password field's text.
        return passwordInput.getText().toString();
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showProgress() {
        loadingView.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideProgress() {
        loadingView.setVisibility(View.GONE);

    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void closePage() {

    }

    @Override
    public String getAgentNum() {
        return null;
    }

    @Override
    public String getUserNum() {
        return null;
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity itself.
        return super.getApplicationContext();
    }

    @Override
    public void showLoginId(String url) {
        // Writes the given value into the account field.
        accountInput.setText(url);
    }

    @Override
    public void showPassword(String name) {
        passwordInput.setText(name);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    @Override
    public void onLoggedIn() {
        // Opens HomeActivity, stores the "star" flag as true, then finishes so Back does not
        // return to this screen.
        startActivity(new Intent(this,HomeActivity.class));
        PrefsUtils.putBoolean(this, "star",true);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // The indicator's visibility acts as a busy flag: while it is shown, taps are
                // ignored, which keeps a second login from starting during a pending one.
                if (loadingView.getVisibility() == View.GONE)
                    presenter.login();
                break;
        }
    }
}
