package com.zenlafen.sogo.ui.common;

/**
 * Kinds of page a web view can be opened for; the values carry no data.
 */
public enum WebViewOpenType {
    DEFAULT,
    EDM,
    VOUCHER,
    VIP_PERK;
}
