/*
 * Holds one shop with its region's id and name. Every field is final and set once in the
 * constructor, so a shop never changes after it is built.
 */
package com.ixteria.dur_novvot_agent.MainMenuWindow.royh;

/**
 * One shop of the shop list, with its region.
 */
public class Press_royh_list {
    private final String reg_id, reg_nomi, id, nomi;

    public Press_royh_list(String reg_id, String reg_nomi, String id, String nomi) {
        this.reg_id = reg_id;
        this.reg_nomi = reg_nomi;
        this.id = id;
        this.nomi = nomi;
    }

    public String getReg_id() {
        return reg_id;
    }

    public String getReg_nomi() {
        return reg_nomi;
    }

    public String getId() {
        return id;
    }

    public String getNomi() {
        return nomi;
    }
}
