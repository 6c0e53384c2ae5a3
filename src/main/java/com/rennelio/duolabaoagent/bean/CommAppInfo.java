package com.rennelio.duolabaoagent.bean;

/**
 * Where the merchant app is downloaded from.
 */
public class CommAppInfo {
    public String url;
}
