/*
 * Holds one purchase record's details as a mutable data class whose every field is a nullable
 * String defaulting to null, plus an optional list of nested payment entries, with no parsing or
 * validation.
 */
package com.zenlafen.sogo.model

/**
 * Every parameter has a default, so an instance can be built empty and filled field by field;
 * amounts stay text and need converting before arithmetic.
 */
data class PurchaseInfoDataDetail(
        var buyerIdno: String? = null,
        var salTime: String? = null,
        var posNo: String? = null,
        var trnNo: String? = null,
        var invRandomNo: String? = null,
        var vehicleType: String? = null,
        var vehicleNo: String? = null,
        var lovePoint: String? = null,
        var friendlyPoint: String? = null,
        var appId: String? = null,
        var burui1: String? = null,
        var burui2: String? = null,
        var burui3: String? = null,
        var burui4: String? = null,
        var burui1Amt: String? = null,
        var burui2Amt: String? = null,
        var burui3Amt: String? = null,
        var burui4Amt: String? = null,
        var productName1: String? = null,
        var productName2: String? = null,
        var productName3: String? = null,
        var productName4: String? = null,
        var creditCardNo: String? = null,
        var numberOfStages: String? = null,
        var cardType: String? = null,
        var hpgNo: String? = null,
        var qrCode: String? = null,
        var paymentInfo: List<PaymentInfo>? = null
) {
    /**
     * One payment entry, also text-only; generated equality compares both fields.
     */
    data class PaymentInfo(
            var payKindDesc: String? = null,
            var payAmount: String? = null
    )
}
