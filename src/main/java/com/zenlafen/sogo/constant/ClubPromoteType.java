/*
 * Four club promotion categories, each with a fixed Chinese display label returned by getMessage.
 */
package com.zenlafen.sogo.constant;

public enum ClubPromoteType {
    MEMBERSHIP_SERVICE("會員服務"),
    SHOPPING_COIN("點點換購物金"),
    SOGO_CASH("SOGO金"),
    OTHER_SERVICE("其他服務")
    ;

    private final String message;

    ClubPromoteType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
