/*
 * Fixed script names that MainMenuPresenter posts to, one for each list.
 */
package com.ixteria.dur_novvot_agent;

/**
 * The server's endpoint names; a request goes to Splash.server_url() + name + suffix.
 */
public class Endpoints {
    public static final String in_svl = "in_svl";
    public static final String gt_jvb = "gt_jvb";
    /**
     * Appended after the name, so gt_kurs becomes gt_kurs.php.
     */
    public static final String suffix = ".php";
    public static final String gt_tvr = "gt_tvr";
    public static final String gt_kontr = "gt_kontr";
    public static final String gt_kurs = "gt_kurs";
    public static final String gt_rgn = "gt_rgn";
    public static final String gt_gruppa = "gt_gruppa";
    public static final String get_agent = "get_agent";
}
