package com.ixteria.dur_novvot_agent.Notes;

/**
 * The agent row of the server's get_agent list: kontrlar holds its shop ids, separated by ':'.
 */
public class gt_agent {
    public String agent_id;
    public String kontrlar;
}
