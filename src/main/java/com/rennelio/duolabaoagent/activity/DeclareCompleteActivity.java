/*
 * Confirmation screen for a submitted declaration that AttachActivity opens when the status is not
 * NOTPASS. It is ModifyCompleteActivity's page as it stands: the merchant's mobile number from the
 * "declareCompleteVo" extra, a button home and one to machine binding, and a ReloadEvent so the
 * declaration lists reload.
 */
package com.rennelio.duolabaoagent.activity;

public class DeclareCompleteActivity extends ModifyCompleteActivity {
}
