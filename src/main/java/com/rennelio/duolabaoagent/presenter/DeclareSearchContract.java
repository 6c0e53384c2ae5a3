/*
 * Declares searching declarations by customer name, plus teardown in onDestroy.
 */
package com.rennelio.duolabaoagent.presenter;

public interface DeclareSearchContract {

    void search(String customerName);

    void onDestroy();
}
