package com.zenlafen.sogo.constant;

/**
 * Four distinct request codes in one block from 56000 to 56003, so result callbacks can tell which
 * request returned.
 */
public class RequestCode {

    public static final int SCAN_BARCODE = 56000;

    public static final int CHECK_AUTH = 56001;

    public static final int CHECK_AUTH_KEYGUARD = 56002;

    public static final int TRANSFER_GIFT = 56003;

}
