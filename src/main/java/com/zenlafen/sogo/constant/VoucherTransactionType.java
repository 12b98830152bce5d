package com.zenlafen.sogo.constant;

/**
 * Voucher transaction kinds: CONSUME for use and TRANSFER for gifting.
 */
public enum VoucherTransactionType {

    CONSUME,    //使用
    TRANSFER,   //轉贈
}
