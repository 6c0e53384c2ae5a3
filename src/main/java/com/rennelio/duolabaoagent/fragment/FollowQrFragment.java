/*
 * Shows a prompt to scan a QR code and follow a public account. The layout is inflated with the
 * application context and no parent, so it is not attached to container. The image and hint views
 * are looked up, and the hint text is set.
 */
package com.rennelio.duolabaoagent.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.util.UiUtils;

public class FollowQrFragment extends Fragment {

    ImageView qrImage;
    TextView hintText;

    private int qrWidth = 200;
    private int qrHeight = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(UiUtils.getAppContext(), R.layout.iodimensional_code, null);
        qrImage = (ImageView) root.findViewById(R.id.imageview);
        hintText = (TextView) root.findViewById(R.id.comm_textview);
        hintText.setText("扫描二维码,关注星河商户通公共号");
        return root;
    }

}
