/*
 * Collects a merchant's identity certificate and business-licence details, then opens one of two
 * attachment screens. onCreate reads the customer number, account type and edit flags from the
 * launching Intent and creates the presenter. It then binds the views and asks the presenter for
 * saved data, which arrives through showAttach. The certificate type is picked in
 * AttachTypeActivity and returned under request code 1006, and licence dates come from two date
 * pickers that are built once and reused. Submit validates the fields and, when editable, passes
 * them to the presenter; the onAttachSaved callback, or a read-only submit, opens the next screen
 * chosen by accountType.
 */
package com.rennelio.duolabaoagent.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.AttachView;
import com.rennelio.duolabaoagent.entity.AttachBaseVO;
import com.rennelio.duolabaoagent.entity.AttachTypeVO;
import com.rennelio.duolabaoagent.presenter.AttachPresenter;
import com.rennelio.duolabaoagent.presenter.impl.AttachPresenterImpl;
import com.rennelio.duolabaoagent.util.InputUtil;
import com.rennelio.duolabaoagent.util.ActionThrottle;
import com.rennelio.duolabaoagent.widget.TitleEditText;
import com.rennelio.duolabaoagent.widget.TitleTextView;

import java.util.Calendar;

public class AttachBaseActivity extends BaseActivity implements View.OnClickListener,
        AttachView {
    /**
     * Never read here except to forward to the next screen; defaults to true when the extra is
     * absent.
     */
    boolean isCreateNew = true;
    /**
     * When false, the input views are disabled, and submit skips the presenter and goes straight
     * to the next screen after the basic checks.
     */
    boolean isEditable = true;
    RadioGroup privateAttachGroup;
    RadioButton unitRadio;
    RadioButton personRadio;
    TitleTextView certificateTypeView;
    TitleEditText certificateNameInput;
    TitleEditText certificateNumInput;
    TitleEditText licenseNumInput;
    TitleTextView licenseStartView;
    TitleTextView licenseEndView;
    LinearLayout individualLayout;
    LinearLayout personLayout;
    Button submitButton;
    /**
     * Holds the certificate type code, not its label. It is set from loaded data or from the
     * picker's getCode, while certificateTypeView shows the label.
     */
    String certificateType;
    /**
     * "INDIVIDUAL" or "PERSON" for non-public accounts and null for PUBLIC. It picks the visible
     * layout, decides whether licence fields are required and sent, and sets the CERTIFICATE_TYPE
     * extra.
     */
    String accountKind;
    String declareStatus;
    String customerNum;
    String accountType;
    /**
     * Null until showAttach supplies it; forwarded to the type picker and to the next screen.
     */
    String bankType;
    AttachPresenter presenter;
    DatePickerDialog startDateDialog;
    DatePickerDialog endDateDialog;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    /**
     * Set by the date listeners. The pickers themselves are seeded from the current date, not from
     * these.
     */
    Calendar startDate;
    Calendar endDate;

    /**
     * Only the two known radio ids change state; any other id leaves accountKind and both layouts
     * as they were.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.private_attach_unit:
                    accountKind = "INDIVIDUAL";
                    individualLayout.setVisibility(View.VISIBLE);
                    personLayout.setVisibility(View.GONE);
                    break;
                case R.id.private_attach_person:
                    accountKind = "PERSON";
                    personLayout.setVisibility(View.VISIBLE);
                    individualLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_base);
        initActionBar();
        // Must run before initViews, which reads accountType and isEditable and calls the
        // presenter created here.
        readIntentExtras();
        initViews();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Skips setup when getSupportActionBar() returns null, so a screen without that bar does not fail here.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.activity_attach_title_new);
        }
    }

    private void initViews() {
        certificateTypeView = (TitleTextView) findViewById(R.id.tedt_certificate_type);
        certificateNameInput = (TitleEditText) findViewById(R.id.tedt_certificate_name);
        certificateNumInput = (TitleEditText) findViewById(R.id.tedt_certificate_num);
        licenseNumInput = (TitleEditText) findViewById(R.id.business_license_number);
        licenseStartView = (TitleTextView) findViewById(R.id.business_license_start_date);
        licenseEndView = (TitleTextView) findViewById(R.id.effective_date);
        submitButton = (Button) findViewById(R.id.btn_submit_attach_info);
        privateAttachGroup = (RadioGroup) findViewById(R.id.private_attach);
        unitRadio = (RadioButton) findViewById(R.id.private_attach_unit);
        personRadio = (RadioButton) findViewById(R.id.private_attach_person);
        individualLayout = (LinearLayout) findViewById(R.id.individual_show);
        personLayout = (LinearLayout) findViewById(R.id.person_show);
        // PUBLIC hides the private choice and nulls accountKind, so every check for "PERSON" fails
        // and the licence layout rules apply. Any other value, including null, starts on the
        // INDIVIDUAL layout without checking a radio button.
        if ("PUBLIC".equals(accountType)) {
            privateAttachGroup.setVisibility(View.GONE);
            accountKind = null;
        } else {
            accountKind = "INDIVIDUAL";
            individualLayout.setVisibility(View.VISIBLE);
            personLayout.setVisibility(View.GONE);
        }
        privateAttachGroup.setOnCheckedChangeListener(checkedChangeListener);
        // The submit button is left out, so a read-only user can still move on.
        setViewsEnabled(isEditable, certificateTypeView, certificateNameInput, certificateNumInput, licenseNumInput,
                licenseStartView, licenseEndView);
        setClickListeners(certificateTypeView, licenseStartView, licenseEndView, submitButton);
        // Called after all views are bound because showAttach writes into them. A missing customer
        // number is sent as "".
        presenter.loadAttachInfo(getCustomerNum());
        InputUtil.setupTitleEdits(this, certificateTypeView, certificateNameInput, certificateNumInput, licenseNumInput,
                licenseStartView, licenseEndView);
    }

    private void readIntentExtras() {
        customerNum = getIntent().getStringExtra("customerNum");
        isCreateNew = getIntent().getBooleanExtra("isCreateNew", true);
        isEditable = getIntent().getBooleanExtra("isEditable", true);
        accountType = getIntent().getStringExtra("accountType");
        declareStatus = getIntent().getStringExtra("declare_status");
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        presenter = new AttachPresenterImpl(this);
    }

    public String getCustomerNum() {
        // Maps a missing extra to "" so callers and Intent extras never get null.
        return customerNum == null ? "" : customerNum;
    }

    @Override
    public void showAttach(AttachBaseVO responseObj) {
        // A null response changes nothing. accountKind is not taken from the response, so the
        // layout follows the current choice.
        if (responseObj != null) {
            certificateType = responseObj.getCertificateType();
            bankType = responseObj.getDelcareBankType();
            certificateTypeView.setText(AttachTypeVO.getType(certificateType));
            certificateNameInput.setText(responseObj.getCertificateName());
            // The code and licence id only overwrite when non-empty, which keeps text already in
            // the field. Both dates are set unconditionally.
            if (!TextUtils.isEmpty(responseObj.getCertificateCode())) {
                certificateNumInput.setText(responseObj.getCertificateCode());
            }

            if ("PERSON".equals(accountKind)) {
                personLayout.setVisibility(View.VISIBLE);
                individualLayout.setVisibility(View.GONE);
            } else {
                personLayout.setVisibility(View.GONE);
                individualLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(responseObj.getLicenseId())) {
                    licenseNumInput.setText(responseObj.getLicenseId());
                }
                licenseStartView.setText(responseObj.getLicenseValidBeginDate());
                licenseEndView.setText(responseObj.getLicenseValidDate());
            }
        }
    }

    @Override
    public void onAttachSaved() {
        // Reached once the presenter reports the upload, giving the same hand-off as a read-only
        // submit.
        openNextActivity();
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getCertificateName() {
        return certificateNameInput.getInputText();
    }

    public String getCertificateCode() {
        return certificateNumInput.getInputText();
    }

    public String getLicenseId() {
        return licenseNumInput.getInputText();
    }

    public String getLicenseStartDate() {
        return licenseStartView.getInputText();
    }

    public String getLicenseEndDate() {
        return licenseEndView.getInputText();
    }

    public String getAccountKind() {
        return accountKind;
    }

    @Override
    public void showErrorDialog(String message) {
        alertBuilder = new AlertDialog.Builder(this);
        alertDialog = alertBuilder.setTitle("银行验证失败原因").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.show();
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1006:
                    AttachTypeVO selectedType = (AttachTypeVO) data.getSerializableExtra("selectAccountType");
                    // The label is only replaced when getValue is non-empty, but the stored code
                    // is always replaced by getCode.
                    setCertificateTypeText(selectedType.getValue());
                    certificateType = selectedType.getCode();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tedt_certificate_type:
                Intent certificateTypeIntent = new Intent(this, AttachTypeActivity.class);
                certificateTypeIntent.putExtra("BANK_TYPE", bankType);
                startActivityForResult(certificateTypeIntent, 1006);
                break;
            case R.id.business_license_start_date:
                showStartDatePicker();
                break;
            case R.id.effective_date:
                showEndDatePicker();
                break;
            case R.id.btn_submit_attach_info:
                // Taps that ActionThrottle reports as duplicates for this id do nothing.
                if (!ActionThrottle.isDuplicate(R.id.btn_submit_attach_info)) {
                    // Checks run in order: certificate code, then type, then, for non-PERSON
                    // kinds, licence id and start date. The end date is never required, and the
                    // first failure shows its toast and stops.
                    if (TextUtils.isEmpty(getCertificateCode())) {
                        showError("请输入证件号码！");
                    } else if (TextUtils.isEmpty(getCertificateType())) {
                        showError("请选择证件类型！");
                    } else if (isEditable) {
                        if ("PERSON".equals(accountKind)) {
                            // A PERSON account sends null for the licence id and both dates.
                            presenter.submitAttach(getCertificateType(), getCertificateName(), getCertificateCode(), null, null, null, getCustomerNum(), getAccountKind());
                        } else {
                            if (TextUtils.isEmpty(getLicenseId())) {
                                showError("请输入营业执照号！");
                            } else if (TextUtils.isEmpty(getLicenseStartDate())) {
                                showError("请输入营业执照开始时间！");
                            } else {
                                presenter.submitAttach(getCertificateType(), getCertificateName(), getCertificateCode(), getLicenseId(),
                                        getLicenseStartDate(), getLicenseEndDate(), getCustomerNum(), getAccountKind());
                            }
                        }
                    } else {
                        openNextActivity();
                    }
                }

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // super is still called after finish, and its result is returned.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openNextActivity() {
        Intent intent = new Intent();
        intent.putExtra("isCreateNew", isCreateNew);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("customerNum", getCustomerNum());
        // CERTIFICATE_TYPE is true only for PERSON; public accounts with a null kind get false.
        if ("PERSON".equals(accountKind)) {
            intent.putExtra("CERTIFICATE_TYPE", true);
        } else {
            intent.putExtra("CERTIFICATE_TYPE", false);
        }
        intent.putExtra("BANK_TYPE", bankType);
        // PRIVATE opens the screen without a licence and PUBLIC the one with a licence. Any other
        // value, null included, shows a toast and stays here.
        if ("PRIVATE".equals(accountType)) {
            intent.setClass(this, AttachWithoutLicenceActivity.class);
            startActivity(intent);
        } else if ("PUBLIC".equals(accountType)) {
            intent.setClass(this, AttachWithLicenceActivity.class);
            startActivity(intent);
        } else {
            showError("商户类型获取失败，无法进行下一步~");
        }
    }

    /************************************** 显示营业执照开始日期 *************************************/

    private void showStartDatePicker() {
        // Today's date only seeds the first opening. Later calls reuse the same dialog, which
        // keeps whatever date it last held.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (startDateDialog == null) {
            startDateDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, startDateSetListener, year, month, day);
            startDateDialog.show();
        } else {
            startDateDialog.show();
        }
    }

    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startDate.set(year, monthOfYear, dayOfMonth);
            // monthOfYear is zero-based, so 0 becomes "1" and then "01"; day 5 becomes "05",
            // giving year-01-05 in the view.
            String month = String.valueOf(monthOfYear + 1);
            month = padTwoDigits(month);
            String day = String.valueOf(dayOfMonth);
            day = padTwoDigits(day);
            licenseStartView.setText(year + "-" + month + "-" + day);
        }
    };

    /************************************** 显示营业执照有效期 *************************************/

    private void showEndDatePicker() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (endDateDialog == null) {
            endDateDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, endDateSetListener, year, month, day);
            endDateDialog.show();
        } else {
            endDateDialog.show();
        }
    }

    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same formatting as the start date, written to the end-date view.
            endDate.set(year, monthOfYear, dayOfMonth);
            String month = String.valueOf(monthOfYear + 1);
            month = padTwoDigits(month);
            String day = String.valueOf(dayOfMonth);
            day = padTwoDigits(day);
            licenseEndView.setText(year + "-" + month + "-" + day);
        }
    };

    public String padTwoDigits(String oldValue) {
        // Only single-character input is padded: "7" becomes "07", while "12" and "" come back
        // unchanged.
        if (oldValue.length() == 1) {
            return "0" + oldValue;
        } else {
            return oldValue;
        }
    }

    public void setCertificateTypeText(String certificateType) {
        // An empty or null label leaves the current text in place.
        if (!TextUtils.isEmpty(certificateType)) {
            certificateTypeView.setText(certificateType);
        }
    }
}
