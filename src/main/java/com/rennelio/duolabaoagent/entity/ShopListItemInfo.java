package com.rennelio.duolabaoagent.entity;

/**
 * One declared shop of a merchant; the code only passes it on to the shop list view.
 */
public class ShopListItemInfo {
}
