package com.ixteria.dur_novvot_agent.Notes;

/**
 * The dollar rate from the server's gt_kurs list.
 */
public class gt_kurs {
    public String kurs;
}
