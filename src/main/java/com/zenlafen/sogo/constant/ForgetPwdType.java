/*
 * Distinguishes the two password-recovery paths, NORMAL and SOGO_BANK.
 */
package com.zenlafen.sogo.constant;

public enum ForgetPwdType {
    NORMAL,
    SOGO_BANK,
}
