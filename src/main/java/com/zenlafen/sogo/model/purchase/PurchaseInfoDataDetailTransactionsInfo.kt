/*
 * Holds up to four burui entries for one purchase, each with a matching amount and product name,
 * all nullable strings.
 */
package com.zenlafen.sogo.model.purchase

/**
 * Amounts are strings, so they must be parsed before any arithmetic; the suffix number links each
 * burui to its amount and product name.
 */
data class PurchaseInfoDataDetailTransactionsInfo(

  var burui1:String? = null
  , var burui2:String? = null
  , var burui3:String? = null
  , var burui4:String? = null
  , var burui1Amt:String? = null
  , var burui2Amt:String? = null
  , var burui3Amt:String? = null
  , var burui4Amt:String? = null
  , var productName1:String? = null
  , var productName2:String? = null
  , var productName3:String? = null
  , var productName4:String? = null
)
