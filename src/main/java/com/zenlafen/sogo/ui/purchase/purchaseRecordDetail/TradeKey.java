/*
 * An immutable record of three strings with generated equals and hashCode.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

public record TradeKey(String host, String card, String trade) {
}
