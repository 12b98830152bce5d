/*
 * Fixed list of the branch ids and display names the app ships with, plus grouped subsets of it.
 * Each constant builds its SimpleBranchInfo once in the constructor, and BranchManager falls back
 * to these infos when no branch list has been synced.
 */
package com.zenlafen.sogo.constant;

import com.zenlafen.sogo.model.SimpleBranchInfo;

import java.util.List;

/**
 * The branches the app knows without asking the server. Each id equals the constant's name, the
 * same id the server sends as branchId. The order is the order of branch pickers.
 */
public enum BranchEnum {
    BRANCH_JS("忠孝館"),
    BRANCH_FS("復興館"),
    BRANCH_DH("敦化館"),
    BRANCH_TM("天母店"),
    BRANCH_ZL("中壢店"),
    BRANCH_HC("新竹店"),
    BRANCH_KH("高雄店"),
    // The main garden and its two sub-gardens
    BRANCH_GC("市區花園"),
    BRANCH_GC_A("花園A館"),
    BRANCH_GC_B("花園B館"),
    // The online shop, picked like a branch
    BRANCH_EC("線上購物"),
    ;

    private final String id;
    private final SimpleBranchInfo info;

    /**
     * Inside the constructor, name() is the constant's identifier such as BRANCH_JS, while the
     * parameter name is the display string; the id and the info's id both come from name(), so
     * renaming a constant changes the id that is sent and matched.
     */
    BranchEnum(String name) {
        this.id = name();
        this.info = new SimpleBranchInfo(id, name, null);
    }

    public String getId() {
        return id;
    }

    public String getBranchId() {
        return id;
    }

    public String getInfoId() {
        return id;
    }

    public SimpleBranchInfo getInfo() {
        return info;
    }

    public SimpleBranchInfo getBranchInfo() {
        return info;
    }

    /**
     * Ids of the department stores, which have no garden.
     */
    public static List<String> getBranchIdNoGarden() {
        // Returns id strings rather than constants, in declaration order; List.of gives a new
        // unmodifiable list on each call.
        return List.of(BRANCH_JS.id, BRANCH_FS.id, BRANCH_DH.id, BRANCH_TM.id, BRANCH_ZL.id, BRANCH_HC.id, BRANCH_KH.id);
    }

    public static List<BranchEnum> getGardenBranch() {
        return List.of(BRANCH_GC, BRANCH_GC_A, BRANCH_GC_B);
    }

    /**
     * The sub-gardens, without the main garden.
     */
    public static List<BranchEnum> getNoMainGarden() {
        return List.of(BRANCH_GC_A, BRANCH_GC_B);
    }

    /**
     * The branches a gift can be filtered by: the department stores and the main garden.
     */
    public static List<BranchEnum> getGiftTypeBranchEnum() {
        // Leaves out BRANCH_GC_A, BRANCH_GC_B and BRANCH_EC.
        return List.of(BRANCH_JS, BRANCH_FS, BRANCH_DH, BRANCH_TM, BRANCH_ZL, BRANCH_HC, BRANCH_KH, BRANCH_GC);
    }
}
