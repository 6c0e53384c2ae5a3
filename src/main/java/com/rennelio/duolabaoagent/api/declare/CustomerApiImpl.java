/*
 * Turns customer and POS declaration actions into POST requests, one server path per method. Each
 * method collects its arguments as named string parameters, builds a new DeclareRequest whose URL
 * comes from DialogUtils.buildUrl on that path, and posts it with the caller's ApiCallback, which
 * receives the outcome. The class holds no fields, so calls are independent and can be made in any
 * order. Each path string is written twice in its method, once for the URL and once as the tag,
 * and must also appear in cancelRequests.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.CustomerApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request is tagged with its URL path, which cancelRequests uses to cancel in-flight calls.
 */
public class CustomerApiImpl implements CustomerApi {
    /**
     * Builds the map itself rather than chaining addParam so that the three filters can be
     * skipped. A null keyWord, product type or status leaves that key out, while an empty string
     * is still sent. userNum, pageNum and pageSize are put on every call.
     */
    @Override
    public void listCustomerProducts(String userNum, String keyWord, String selectedProductType, String selectedStatus,
                                     int pageNum, int pageSize, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("userNum", userNum);
        if (keyWord != null) {
            // The search word goes out under the key customerName, e.g. keyWord "abc" becomes
            // customerName=abc.
            params.put("customerName", keyWord);
        }
        if (selectedProductType != null) {
            params.put("productType", selectedProductType);
        }
        if (selectedStatus != null) {
            params.put("customerProductStatus", selectedStatus);
        }
        // Paging ints become decimal strings because the map holds only strings; pageNum 2 and
        // pageSize 20 are sent as "2" and "20".
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        // The tag repeats the path exactly; cancelRequests passes this same string to HttpClient
        // to cancel the call.
        new DeclareRequest().url(DialogUtils.buildUrl("/v1/product/customer/detail"))
                .tag("/v1/product/customer/detail")
                .params(params)
                .post(apiCallback);
    }

    /**
     * Looks up POS basic info with customerNum as the single parameter.
     */
    @Override
    public void getPosBasicInfo(String customerNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/basicinfo/query"))
                .tag("/declare/customer/pos/basicinfo/query")
                .addParam("customerNum", customerNum)
                .post(apiCallback);
    }

    /**
     * Posts the ticket name and the legal-person and license fields exactly as passed, with no
     * null or empty checks, so whatever addParam does with a null value applies to each of them.
     */
    @Override
    public void createPosBasicInfo(String customerNum, String smallTicketName, String legalPersonName,
                                   String legalPersonIdCard, String legalPersonAddress, String licenseNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/basicinfo/create"))
                .tag("/declare/customer/pos/basicinfo/create")
                .addParam("customerNum", customerNum)
                .addParam("smallTicketName", smallTicketName)
                .addParam("legalPersonName", legalPersonName)
                .addParam("legalPersonIdCard", legalPersonIdCard)
                .addParam("legalPersonAddress", legalPersonAddress)
                .addParam("licenseNum", licenseNum)
                .post(apiCallback);
    }

    /**
     * The two rates travel as the caller's strings, so the caller sets their format, such as the
     * number of decimal places.
     */
    @Override
    public void uploadTradeFee(String customerNum, String productType, String creditRate, String debitRate, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/settleinfo/tradefee/upload"))
                .tag("/declare/customer/pos/settleinfo/tradefee/upload")
                .addParam("customerNum", customerNum)
                .addParam("productType", productType)
                .addParam("creditRate", creditRate)
                .addParam("debitRate", debitRate)
                .post(apiCallback);
    }

    /**
     * Sends all nine bank-card fields with customerNum, each under a key named like its argument;
     * status is passed through as a string.
     */
    @Override
    public void uploadBankCard(String customerNum, String accountType, String bankAccountName, String bankAccountNum, String bankName,
                               String bankBranchName, String province, String city, String status, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/bankcard/upload"))
                .tag("/declare/customer/pos/bankcard/upload")
                .addParam("customerNum", customerNum)
                .addParam("accountType", accountType)
                .addParam("bankAccountName", bankAccountName)
                .addParam("bankAccountNum", bankAccountNum)
                .addParam("bankName", bankName)
                .addParam("bankBranchName", bankBranchName)
                .addParam("province", province)
                .addParam("city", city)
                .addParam("status", status)
                .post(apiCallback);
    }

    /**
     * Posts customerNum alone to the qualification upload path.
     */
    @Override
    public void uploadQualification(String customerNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/qualification/upload"))
                .tag("/declare/customer/pos/qualification/upload")
                .addParam("customerNum", customerNum)
                .post(apiCallback);
    }

    /**
     * Sends the image type, image name and customer number as plain strings; this method attaches
     * no file content.
     */
    @Override
    public void uploadAttachment(String imageType, String imageName, String customerNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/attach/upload"))
                .tag("/declare/customer/pos/attach/upload")
                .addParam("imageType", imageType)
                .addParam("imageName", imageName)
                .addParam("customerNum", customerNum)
                .post(apiCallback);
    }

    /**
     * Takes the same fields as uploadAttachment plus imageNum, and posts to the modify path
     * instead of the upload path.
     */
    @Override
    public void modifyAttachment(String imageType, String imageName, String customerNum, String imageNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/attach/modify"))
                .tag("/declare/customer/pos/attach/modify")
                .addParam("imageType", imageType)
                .addParam("imageName", imageName)
                .addParam("customerNum", customerNum)
                .addParam("imageNum", imageNum)
                .post(apiCallback);
    }

    /**
     * Sends customerNum and posSn to the POS bind path.
     */
    @Override
    public void bindPos(String customerNum, String posSn, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/customer/pos/bind/possn"))
                .tag("/declare/customer/pos/bind/possn")
                .addParam("customerNum", customerNum)
                .addParam("posSn", posSn)
                .post(apiCallback);
    }

    @Override
    public void cancelRequests() {
        // One cancel per tag, covering all nine paths used above; each tag is distinct, so the
        // order of these calls does not matter.
        HttpClient.getInstance().cancel("/v1/product/customer/detail");
        HttpClient.getInstance().cancel("/declare/customer/pos/basicinfo/query");
        HttpClient.getInstance().cancel("/declare/customer/pos/basicinfo/create");
        HttpClient.getInstance().cancel("/declare/customer/pos/settleinfo/tradefee/upload");
        HttpClient.getInstance().cancel("/declare/customer/pos/bankcard/upload");
        HttpClient.getInstance().cancel("/declare/customer/pos/qualification/upload");
        HttpClient.getInstance().cancel("/declare/customer/pos/attach/upload");
        HttpClient.getInstance().cancel("/declare/customer/pos/attach/modify");
        HttpClient.getInstance().cancel("/declare/customer/pos/bind/possn");
    }
}
