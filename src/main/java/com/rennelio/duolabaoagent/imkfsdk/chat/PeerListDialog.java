/*
 * Turns a list of service desks into a titled pick list and starts ChatActivity with the chosen
 * desk's id as the PeerId extra.
 */
package com.rennelio.duolabaoagent.imkfsdk.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.moor.imkf.model.entity.Peer;

import java.util.List;

/**
 * Lets the user pick one of the service desks in the "Peers" argument; the pick opens the chat
 * with it.
 */
public class PeerListDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressWarnings("unchecked")
        final List<Peer> peers = (List<Peer>) getArguments().getSerializable("Peers");
        // names is filled in the same order as peers, so the clicked index which selects the
        // matching Peer.
        String[] names = new String[peers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = peers.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity()).setTitle("选择客服")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("PeerId", peers.get(which).getId());
                        // An item click also dismisses the dialog, as AlertDialog does for
                        // setItems lists.
                        startActivity(intent);
                    }
                }).create();
    }
}
