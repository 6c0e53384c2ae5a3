package com.rennelio.duolabaoagent.bean;

/**
 * The agent's login name and short name (/v1/app/agent/info).
 */
public class ShopId {
    public String name;
    public String shortName;
}
