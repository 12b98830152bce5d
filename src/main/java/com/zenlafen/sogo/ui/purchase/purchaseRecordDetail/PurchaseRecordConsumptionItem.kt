/*
 * Immutable holder of three text fields and an integer type, compared by value.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail

data class PurchaseRecordConsumptionItem(
    val title:String,
    val content:String,
    val count:String,
    val type:Int
)
