package com.rennelio.duolabaoagent.bean;

/**
 * A payment order for the card fee and the URL its QR code shows.
 */
public class QrCodeVO {
    public String payNum;
    public String qrCodeUrl;
}
