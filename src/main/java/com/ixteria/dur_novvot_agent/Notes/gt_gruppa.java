package com.ixteria.dur_novvot_agent.Notes;

/**
 * One goods group row of the server's gt_gruppa list; the fields are its JSON keys.
 */
public class gt_gruppa {
    public String gruppa_id;
    public String nomi;
}
