package com.rennelio.duolabaoagent.entity;

/**
 * A merchant's base info (/declare/customerinfo/detail); the code only passes it on to the view.
 */
public class CustomerBaseInfoVO {
}
