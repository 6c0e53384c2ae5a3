/*
 * An AttachActivity variant opened for PRIVATE accounts. It shows the six common upload views and
 * sets withLicence false. When certificateFlag is set, it shows only the certificate
 * authorization view and hides both the licence and organizing-code views. Otherwise it follows
 * the same rule as the licensed variant: the licence is shown, and organizing code appears for
 * every bank type except "CMBC".
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.view.View;

public class AttachWithoutLicenceActivity extends AttachActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        merchantsDealView.setVisibility(View.VISIBLE);
        identityCardView.setVisibility(View.VISIBLE);
        bankCardFrontView.setVisibility(View.VISIBLE);
        doorHeadAccordView.setVisibility(View.VISIBLE);
        accordingStoreView.setVisibility(View.VISIBLE);
        cashierDeskView.setVisibility(View.VISIBLE);
        withLicence = false;
        // This branch replaces the licence documents entirely, so the bankType check applies only
        // when the flag is false.
        if (certificateFlag) {
            organizingCodeView.setVisibility(View.GONE);
            businessLicenseView.setVisibility(View.GONE);
            certificateAuthorizationView.setVisibility(View.VISIBLE);
        } else {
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
}
