// Stand-in for the chat SDK (not served by any registry): session, peers and each desk's messages held in memory. Peers come from the system property stubs.imkf.peers ("id:name;id:name", default one peer). Listeners are called on the main thread.
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.moor.imkf.model.entity.FromToMessage;
import com.moor.imkf.model.entity.Peer;

import java.util.ArrayList;
import java.util.List;

public class IMChatManager {
    private static final IMChatManager INSTANCE = new IMChatManager();
    private static final int PAGE_SIZE = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<FromToMessage> messages = new ArrayList<>();
    private InitListener initListener;
    private volatile boolean initialized;

    public static IMChatManager getInstance() { return INSTANCE; }

    public void setOnInitListener(InitListener listener) { initListener = listener; }

    /** Succeeds when an access id is given; may be called off the main thread. */
    public void init(Context context, String receiverAction, String accessId, String userName, String userId) {
        final boolean ok = accessId != null && !accessId.isEmpty();
        initialized = ok;
        final InitListener listener = initListener;
        if (listener != null) handler.post(new Runnable() {
            @Override
            public void run() { if (ok) listener.oninitSuccess(); else listener.onInitFailed(); }
        });
    }

    public void getPeers(final GetPeersListener listener) {
        final List<Peer> peers = new ArrayList<>();
        String setting = System.getProperty("stubs.imkf.peers", "1:客服");
        for (String entry : setting.split(";")) {
            String[] f = entry.split(":", 2);
            if (!f[0].trim().isEmpty()) peers.add(new Peer(f[0].trim(), f.length > 1 ? f[1].trim() : f[0].trim()));
        }
        final boolean ok = initialized;
        handler.post(new Runnable() {
            @Override
            public void run() { if (ok) listener.onSuccess(peers); else listener.onFailed(); }
        });
    }

    /** A copy of page {@code page} (from 1, ten messages each) of all stored messages; empty past the end. */
    public synchronized List<FromToMessage> getMessages(int page) { return getMessages(null, page); }

    /** The same for the messages with one desk only. */
    public synchronized List<FromToMessage> getMessages(String peerId, int page) {
        List<FromToMessage> held = new ArrayList<>();
        for (FromToMessage message : messages) if (peerId == null || peerId.equals(message.peerId)) held.add(message);
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return new ArrayList<>(held.subList(Math.min(from, held.size()), Math.min(from + PAGE_SIZE, held.size())));
    }

    /** Stores a text message from the user to the given desk after the others; no reply comes. */
    public synchronized FromToMessage sendMessage(String text, String peerId) {
        FromToMessage message = new FromToMessage();
        message.message = text;
        message.peerId = peerId;
        messages.add(message);
        return message;
    }

    public synchronized void deleteInvestigateMsg(FromToMessage message) { messages.remove(message); }

    /** Ends the session; init must run again before getPeers succeeds. */
    public void quit() { initialized = false; }
}
