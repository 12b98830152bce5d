package com.zenlafen.sogo.constant;

/**
 * Two-month purchase periods, with ids 1 to 6 in calendar order.
 */
public enum PurchasePeriod {
    JAN_FEB(1),             //1、2月
    MAR_APR(2),             //3、4月
    MAY_JUN(3),             //5、6月
    JUL_AUG(4),             //7、8月
    SEP_OCT(5),             //9、10月
    NOV_DEC(6),             //11、12月
    ;

    /**
     * For month m, the id is (m + 1) / 2 in integer division; May, month 5, gives 6 / 2 = 3, which
     * is MAY_JUN.
     */
    private int id;

    PurchasePeriod(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
