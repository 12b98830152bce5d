/*
 * Row kinds; ReceiptAdapter uses each ordinal as a view type.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

public enum ReceiptType {
    HEADER,
    DIVIDER,
    CONTENT,
    /** 數位簽單 */
    DIGITAL_SIGNATURE,

    /** 警語 */
    WARNING_SIGNS
}
