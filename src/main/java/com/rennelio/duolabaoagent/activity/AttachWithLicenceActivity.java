/*
 * An AttachActivity variant opened for PUBLIC accounts. After the parent's onCreate it shows the
 * six common upload views, sets withLicence and always shows the business licence. The
 * organizing-code view is hidden only when bankType is "CMBC", and the certificate authorization
 * view stays hidden in both cases.
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.view.View;

public class AttachWithLicenceActivity extends AttachActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The visibility changes below rely on the parent's onCreate having run first.
        super.onCreate(savedInstanceState);
        merchantsDealView.setVisibility(View.VISIBLE);
        identityCardView.setVisibility(View.VISIBLE);
        bankCardFrontView.setVisibility(View.VISIBLE);
        doorHeadAccordView.setVisibility(View.VISIBLE);
        accordingStoreView.setVisibility(View.VISIBLE);
        cashierDeskView.setVisibility(View.VISIBLE);
        withLicence = true;
        if ("CMBC".equals(bankType)) {
            organizingCodeView.setVisibility(View.GONE);
            businessLicenseView.setVisibility(View.VISIBLE);
            certificateAuthorizationView.setVisibility(View.GONE);
        } else {
            organizingCodeView.setVisibility(View.VISIBLE);
            businessLicenseView.setVisibility(View.VISIBLE);
            certificateAuthorizationView.setVisibility(View.GONE);
        }
    }
}
