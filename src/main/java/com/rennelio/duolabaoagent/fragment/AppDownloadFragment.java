/*
 * Shows a QR code for an app download link. onCreateView reads a link cached in preferences under
 * "appUrl". If none is cached, loadDownloadUrl posts a signed request; on a successful result it
 * caches the returned link and passes it to showQrCode, so later views skip the request.
 * showQrCode encodes the link with ZXing into a fixed-size bitmap and only then shows the second
 * image view.
 */
package com.rennelio.duolabaoagent.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.bean.CommAppInfo;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class AppDownloadFragment extends Fragment {

    ImageView qrImage;
    ImageView merchantImage;
    TextView hintText;

    /**
     * Bitmap size in pixels; the same values size the encoded matrix and the pixel array, so each
     * matrix cell maps to exactly one pixel.
     */
    private int qrWidth = 300;
    private int qrHeight = 300;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(UiUtils.getAppContext(), R.layout.ios2dimensional_code, null);
        qrImage = (ImageView) root.findViewById(R.id.imageview);
        merchantImage = (ImageView) root.findViewById(R.id.iv_shanghu_xx);
        hintText = (TextView) root.findViewById(R.id.comm_textview);
        String downloadUrl = PrefsUtils.getString(getContext(), "appUrl", "");
        // Stays hidden until showQrCode finishes, so it never appears beside an empty code image.
        merchantImage.setVisibility(View.INVISIBLE);
        hintText.setText("扫描二维码,下载星河商户app");
        // A missing key and a stored empty string both lead to the network fetch, because the
        // default passed above is empty.
        if (TextUtils.isEmpty(downloadUrl)) {
            loadDownloadUrl();
        } else {
            showQrCode(downloadUrl);
        }
        return root;
    }

    public void loadDownloadUrl() {
        DialogUtils.showLoading(getContext(), null);
        String domain = "https://agent.example";
        String url = HttpUtils.concat(domain, "/download/info");
        Map<String, String> data = new HashMap<>();
        data.put("", "");
        // onError closes the loading dialog and shows a toast; onSuccess caches and displays the
        // link only when the result reports success, and otherwise closes the dialog and shows the
        // server's message.
        HttpUtils.postSigned(url, data, new ApiCallback<CommAppInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                DialogUtils.dismissLoading();
                UiUtils.showToast( "网络异常");
            }

            @Override
            public void onSuccess(Object data) {
                ApiResult result = (ApiResult) data;
                if (result.isSuccess()) {
                    String url = ((CommAppInfo) result.getData()).url;
                    // Caching the link here lets the next onCreateView draw the code without a
                    // request.
                    PrefsUtils.putString(getContext(), "appUrl", url);
                    showQrCode(url);
                    DialogUtils.dismissLoading();
                } else {
                    DialogUtils.dismissLoading();
                    UiUtils.showToast(result.getErrorMsg());
                }
            }
        });
    }

    public void showQrCode(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // The hint makes the writer encode the link as UTF-8; a WriterException goes to the
            // catch below and leaves the image view unchanged.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);

            // 二维矩阵转为一维像素数组
            int[] pixels = new int[qrWidth * qrHeight];
            // Row-major flattening: cell (x, y) goes to index y * qrWidth + x, so with width 300
            // the cell at x=5, y=2 lands at 2*300+5 = 605.
            for (int y = 0; y < qrHeight; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (matrix.get(x, y)) {
                        // Set cells get this fixed opaque colour; unset cells get opaque white.
                        pixels[y * qrWidth + x] = 0xff00a0e6;

                    } else {
                        pixels[y * qrWidth + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride equals qrWidth because the array's rows are packed end to end with no
            // padding.
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

            // 显示到一个ImageView上面
            qrImage.setImageBitmap(bitmap);
            merchantImage.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
