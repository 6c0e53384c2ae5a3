package com.rennelio.duolabaoagent.entity;

/**
 * Detail of a shop (/shop/detail); the code only passes it on to the shop detail view.
 */
public class ShopDetailVO {
}
