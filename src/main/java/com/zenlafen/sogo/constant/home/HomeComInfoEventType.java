/*
 * Lists the company-information entries on the home page, and each constant carries a fixed
 * display label that getMessage returns.
 */
package com.zenlafen.sogo.constant.home;

/**
 * Intro:首頁-企業資訊
 */
public enum HomeComInfoEventType {
    STORE_INFO("營業資訊"),
    FLOOR("樓層導覽"),
    DM("線上DM"),
    RESTAURANT("餐飲服務"),
    ABOUT("公司簡介"),
    ESG("ESG企業永續"),
    SOGO_PLUS("SOGO PLUS線上購物"),
    RELATED("相關連結"),
    CONTACK_US("顧客服務建議"),
    FB("Facebook"),
    LINE("LINE"),
    INSTAGRAM("Instagram"),
    YOUTUBE("Youtube"),
    Thread("Thread")
    ;
    private final String message;
    /**
     * Each label is set once when the enum is initialised and cannot change afterwards.
     */
    HomeComInfoEventType(String message){
        this.message = message;
    }
    public String getMessage(){
        return this.message;
    }
}
