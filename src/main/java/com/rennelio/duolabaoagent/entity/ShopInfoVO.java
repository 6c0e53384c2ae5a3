package com.rennelio.duolabaoagent.entity;

/**
 * A declared shop's info (/declare/shopinfo/detail); the code only passes it on to the shop view.
 */
public class ShopInfoVO {
}
