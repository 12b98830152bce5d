/*
 * How a point transfer is entered: by QR scan or by manual input.
 */
package com.zenlafen.sogo.constant;

public enum PointTransferMethod {
    SCAN_QR_CODE,       //掃碼
    ENTER_INFO          //輸入資料
}
