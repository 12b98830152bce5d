/*
 * Groups a purchase's sales, receipts and transactions parts with optional payments and QR code.
 */
package com.zenlafen.sogo.model.purchase

data class PurchaseInfoDataDetail(
        var salesInfo: PurchaseInfoDataDetailSalesInfo,
        var receiptsInfo: PurchaseInfoDataDetailReceipts,
        var transactionsInfo: PurchaseInfoDataDetailTransactionsInfo,
        var paymentInfo: List<PaymentInfo>? = null,
        var qrCode: String? = null
) {
    /**
     * One payment line; payAmount stays a nullable String, unlike PurchaseInfo's Int amounts.
     */
    data class PaymentInfo(
            var payKindDesc: String? = null,
            var payAmount: String? = null
    )
}
