package com.zenlafen.sogo.constant;

/**
 * Whether an invoice has been issued for a pickup voucher.
 */
public enum VoucherType {

    NON_INVOICED,           //未開立提貨卷
    INVOICED,           //已開立提貨卷
}
