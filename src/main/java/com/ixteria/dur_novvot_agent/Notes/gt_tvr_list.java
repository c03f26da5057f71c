package com.ixteria.dur_novvot_agent.Notes;

/**
 * One goods row of the server's gt_tvr list; the fields are its JSON keys.
 */
public class gt_tvr_list {
    public String tovar_id;
    public String gruppa_id;
    public String nomi;
    public String narxi;
}
