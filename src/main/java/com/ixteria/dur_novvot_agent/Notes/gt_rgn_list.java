package com.ixteria.dur_novvot_agent.Notes;

/**
 * One region row of the server's gt_rgn list; the fields are its JSON keys.
 */
public class gt_rgn_list {
    public String region_id;
    public String nomi;
}
