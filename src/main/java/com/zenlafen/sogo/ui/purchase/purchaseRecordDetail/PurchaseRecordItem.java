/*
 * Immutable pair of strings that PaymentAdapter binds to tvTitle and tvContent of one payment row.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

/**
 * One payment row of the detail screen: the pay kind and its formatted amount.
 */
public final class PurchaseRecordItem {
    private final String title;
    private final String content;

    public PurchaseRecordItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
