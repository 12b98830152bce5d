/*
 * Holds one purchase record as a mutable data class that Gson maps to and from JSON, with an
 * optional nested detail and reward point value.
 */
package com.zenlafen.sogo.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class PurchaseInfo(
        var branchName: String = "",

        @field:SerializedName("branchId")
        var branchId: String = "",
        var counterName: String = "",
        var dataSource: String = "",
        var invDate: String = "",
        var invNo: String = "",
        var invAmt: Int = 0,
        var prizeAmt: Int = 0,
        var taxableAmt: Int = 0,
        var dutyFreeAmt: Int = 0,
        var burui: String? = null,
        var isExchanged: Boolean = false,

        var detail: PurchaseInfoDataDetail? = null,
        var rewardHpgPoint: String? = null)
