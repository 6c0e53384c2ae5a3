/*
 * Builds the attachment requests for declaring a customer: customer and shop image upload, update,
 * listing and removal, the attachment base record and the final completeNew call. Each method
 * fills a string map or adds parameters one by one, then posts straight away. Results come back
 * only through the passed callback, and the class keeps no fields, so calls do not depend on one
 * another. Calls made with DeclareRequest carry their path as a tag for HttpClient.cancel. The
 * three PostRequest calls pass a bare path and set no tag.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.AttachApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.http.request.PostRequest;
import com.rennelio.duolabaoagent.http.request.ResponseCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;

public class AttachApiImpl implements AttachApi {
    @Override
    public void uploadAttach(String imageName, String imageNum, String customerNum, String imageType, ApiCallback apiCallback) {
        // customerNum, imageType and imageName go into the map even when they are null, because
        // HashMap stores a null value under its key; nothing here checks them.
        HashMap<String, String> map = new HashMap<>();
        map.put("customerNum", customerNum);
        map.put("imageType", imageType);
        map.put("imageName", imageName);
        // The branch is picked on null alone. A null imageNum posts the three fields to the upload
        // path with no imageNum key. Any other value, even "", adds imageNum and posts all four
        // fields to the update path, so the tag changes with the branch.
        if (imageNum == null) {
            new DeclareRequest()
                    .url(DialogUtils.buildUrl("/declare/v1/attach/upload"))
                    .tag("/declare/v1/attach/upload")
                    .params(map)
                    .post(apiCallback);
        } else {
            map.put("imageNum", imageNum);
            new DeclareRequest()
                    .url(DialogUtils.buildUrl("/declare/v1/attach/update"))
                    .tag("/declare/v1/attach/update")
                    .params(map)
                    .post(apiCallback);
        }
    }

    @Override
    public void listCustomerAttach(String customerNum, ApiCallback apiCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("customerNum", customerNum);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/v1/customer/attach/list"))
                .tag("/declare/v1/customer/attach/list")
                .params(map)
                .post(apiCallback);
    }

    @Override
    public void removeAttach(int type, String customerNum, String shopNum, String imageNum, ApiCallback apiCallback) {
        // type picks the owner of the image. 0 posts customerNum and imageNum to the customer
        // remove path, and 1 posts shopNum and imageNum to the shop remove path; the number not
        // needed is not sent. Any other type sends nothing and apiCallback is never called.
        switch (type) {
            case 0:
                new DeclareRequest()
                        .url(DialogUtils.buildUrl("/declare/customer/attach/remove"))
                        .tag("/declare/customer/attach/remove")
                        .addParam("customerNum", customerNum)
                        .addParam("imageNum", imageNum)
                        .post(apiCallback);
                break;
            case 1:
                new DeclareRequest()
                        .url(DialogUtils.buildUrl("/declare/shop/attach/remove"))
                        .tag("/declare/shop/attach/remove")
                        .addParam("shopNum", shopNum)
                        .addParam("imageNum", imageNum)
                        .post(apiCallback);
                break;
            default:
                break;
        }
    }


    /**
     * shopImg is sent under the imageName key, alongside customerNum, shopNum and imageType.
     * Unlike uploadAttach there is no update branch, so each call goes to the shop upload path.
     */
    public void uploadShopAttach(String shopImg, String customerNum,
                                 String shopNum, String imageType, ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/shop/attach/upload"))
                .tag("/declare/shop/attach/upload")
                .addParam("customerNum", customerNum)
                .addParam("shopNum", shopNum)
                .addParam("imageType", imageType)
                .addParam("imageName", shopImg)
                .post(apiCallback);
    }

    @Override
    public void uploadAttachByType(int type, String imageName, String imageType,
                                   String customerNum, String shopNum, ApiCallback apiCallback) {
        // type 0 calls uploadAttach with a null imageNum, so it always takes the upload path,
        // never update, and shopNum is dropped. Type 1 calls uploadShopAttach with every argument.
        // Any other value sends nothing and leaves the callback uncalled.
        switch (type) {
            case 0:
                uploadAttach(imageName,null, customerNum, imageType, apiCallback);
                break;
            case 1:
                uploadShopAttach(imageName, customerNum, shopNum, imageType, apiCallback);
                break;
            default:
                break;
        }

    }


    /**
     * Unlike the other calls here, this goes through PostRequest with a bare path and a
     * ResponseCallback, so it carries no tag that cancelRequests could cancel.
     */
    @Override
    public void getAttachBaseDetail(String customerNum, ResponseCallback callback) {
        new PostRequest.Builder()
                .setUrl("/declare/attach/base/detail")
                .addParam("customerNum", customerNum)
                .send(callback);
    }

    @Override
    public void createAttachBase(String certificateType, String certificateName, String certificateCode, String licenseId, String licenseValidBeginDate, String licenseValidDate, String customerNum, String privateType, ResponseCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("certificateType", certificateType);
        map.put("certificateName", certificateName);
        map.put("certificateCode", certificateCode);
        // The three license fields are optional: a null or "" value leaves the key out of the map
        // entirely. The certificate fields, customerNum and privateType are put even when null.
        if (licenseId != null && !"".equals(licenseId)) {
            map.put("licenseId", licenseId);
        }
        if (licenseValidBeginDate != null && !"".equals(licenseValidBeginDate)) {
            map.put("licenseValidBeginDate", licenseValidBeginDate);
        }
        if (licenseValidDate != null && !"".equals(licenseValidDate)) {
            map.put("licenseValidDate", licenseValidDate);
        }
        map.put("customerNum", customerNum);
        map.put("privateType", privateType);
        new PostRequest.Builder()
                .setUrl("/declare/attach/base/create")
                .setParams(map)
                .send(callback);
    }

    @Override
    public void completeNewDeclare(String customerNum, ResponseCallback callback) {
        // Like the other two PostRequest calls it sets no tag, so cancelRequests does not stop it.
        new PostRequest.Builder()
                .setUrl("/v1/declare/completeNew")
                .addParam("customerNum", customerNum)
                .send(callback);
    }

    /**
     * Only the upload, update and list paths are covered, so remove, shop upload and base calls
     * keep running.
     */
    @Override
    public void cancelRequests() {
        HttpClient.getInstance().cancel("/declare/v1/attach/upload");
        HttpClient.getInstance().cancel("/declare/v1/attach/update");
        HttpClient.getInstance().cancel("/declare/v1/customer/attach/list");
    }

}
