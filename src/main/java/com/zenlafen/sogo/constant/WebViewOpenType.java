package com.zenlafen.sogo.constant;

/**
 * Carries no data; only the constant names distinguish how a page opens.
 */
public enum WebViewOpenType {

    DEFAULT,
    EDM,
    VOUCHER,            //實體提貨
    VIP_PERK,           //vip 福利
}
