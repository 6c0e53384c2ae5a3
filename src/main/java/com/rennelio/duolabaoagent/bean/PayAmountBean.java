package com.rennelio.duolabaoagent.bean;

/**
 * State of a card fee payment order; status SUCCESS once paid.
 */
public class PayAmountBean {
    public String status;
    public String amount;
    public String operateName;
}
