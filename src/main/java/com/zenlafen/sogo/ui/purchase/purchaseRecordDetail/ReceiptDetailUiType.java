/*
 * Six constants, UI_A to UI_F, with no fields or behaviour.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

public enum ReceiptDetailUiType {
    UI_A,
    UI_B,
    UI_C,

    UI_D,
    UI_E,
    UI_F
}
