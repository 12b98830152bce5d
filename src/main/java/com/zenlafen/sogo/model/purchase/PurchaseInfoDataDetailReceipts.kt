/*
 * Holds the fields of one purchase receipt as nullable strings, amounts and counts included, so no
 * parsing or checking happens here and callers must convert values themselves.
 */
package com.zenlafen.sogo.model.purchase

/**
 * Every property defaults to null, so a no-argument instance can be built; all are mutable and
 * feed the generated equals, hashCode and copy, so changing one after storing the object in a hash
 * set breaks lookups.
 */
data class PurchaseInfoDataDetailReceipts(
    var merchantId: String? = null,
    var terminalId: String? = null,
    var serverId: String? = null,
    var waveCard: String? = null,
    var transType: String? = null,
    var receiptNo: String? = null,
    var approvalNo: String? = null,
    var batchNo: String? = null,
    var referenceNo: String? = null,
    var foreignCurrencyAmount: String? = null,
    var taiwanCurrencyAmount: String? = null,
    var creditCardNoBank: String? = null,
    var easyCardTransNo: String? = null,
    var balanceBeforeAmount: String? = null,
    var balanceAfterAmount: String? = null,
    var easyCardTopup: String? = null,
    var rdmTotalAmount: String? = null,
    var numberOfStages: String? = null,
    var firstPaymentAmount: String? = null,
    var installmentPaymentAmount: String? = null,
    var rdmPaidAmt: String? = null,
    var redeemAmt: String? = null,
    var rdmPoint: String? = null,
    var pointsOfBalance: String? = null,
    var guid: String? = null
)
