// Stand-in for the chat SDK (not served by any registry): told whether IMChatManager.init succeeded.
package com.moor.imkf;

public interface InitListener {
    void oninitSuccess();
    void onInitFailed();
}
