package com.ixteria.dur_novvot_agent.Notes;

/**
 * One shop row of the server's gt_kontr list, with its debt; the fields are its JSON keys.
 */
public class gt_kontr_list {
    public String dokon_id;
    public String region_id;
    public String nomi;
    public String qarzi_som;
    public String qarzi_val;
}
