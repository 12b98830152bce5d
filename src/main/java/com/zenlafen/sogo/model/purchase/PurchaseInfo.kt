/*
 * Holds one purchase record: branch, counter, invoice number, date and amounts, plus an optional
 * nested detail block; every property is mutable and defaulted.
 */
package com.zenlafen.sogo.model.purchase

import com.google.gson.annotations.SerializedName

/**
 * Amounts are Ints starting at 0; salTime, burui, detail and rewardHpgPoint start null, other
 * strings empty.
 */
data class PurchaseInfo(
        var branchName: String = "",

        @SerializedName("branchId")
        var branchId: String = "",

        var counterName: String = "",
        var dataSource: String = "",
        var invDate: String = "",
        var salTime: String? = null,
        var invNo: String = "",
        var invAmt: Int = 0,
        var prizeAmt: Int = 0,
        var taxableAmt: Int = 0,
        var dutyFreeAmt: Int = 0,
        var burui: String? = null,
        var isExchanged: Boolean = false,
        var ctbcCoBrandedCard: String = "",
        var detail: PurchaseInfoDataDetail? = null,
        var rewardHpgPoint: String? = null
)
