/*
 * Holds one purchase's sales-receipt details as nullable strings, each defaulting to null so any
 * subset can be filled.
 */
package com.zenlafen.sogo.model.purchase

/**
 * Equality, hashCode and copy cover all eleven properties; the card and ID numbers are held as
 * plain strings.
 */
data class PurchaseInfoDataDetailSalesInfo(

  var posNo:String? = null
  , var trnNo:String? = null
  , var invRandomNo:String? = null
  , var vehicleType:String? = null
  , var vehicleNo:String? = null
  , var buyerIdno:String? = null
  , var lovePoint:String? = null
  , var friendlyPoint:String? = null
  , var appId:String? = null
  , var hpgNo:String? = null
  , var creditCardNo:String? = null
)
