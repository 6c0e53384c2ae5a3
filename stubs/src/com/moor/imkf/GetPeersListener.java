// Stand-in for the chat SDK (not served by any registry): receives the peer list.
package com.moor.imkf;

import com.moor.imkf.model.entity.Peer;

import java.util.List;

public interface GetPeersListener {
    void onSuccess(List<Peer> peers);
    void onFailed();
}
