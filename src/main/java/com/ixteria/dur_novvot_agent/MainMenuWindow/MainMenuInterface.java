/*
 * Callback contract through which a presenter reports to the main-menu view. It has one result
 * method per fetched data set, each receiving a list of the matching Notes type, plus a method for
 * an error message and two methods to show and hide loading state.
 */
package com.ixteria.dur_novvot_agent.MainMenuWindow;

import com.ixteria.dur_novvot_agent.Notes.gt_agent;
import com.ixteria.dur_novvot_agent.Notes.gt_gruppa;
import com.ixteria.dur_novvot_agent.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_agent.Notes.gt_kurs;
import com.ixteria.dur_novvot_agent.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_agent.Notes.gt_tvr_list;

import java.util.List;

public interface MainMenuInterface {
    void onErrorLoading(String message);
    void onGetResult_gt_tvr(List<gt_tvr_list> gt_tvr_lists);
    void onGetResult_gt_kontr(List<gt_kontr_list> gt_kontr_listss);
    void onGetResult_gt_kurs(List<gt_kurs> gt_kurs);
    void onGetResult_gt_rgn(List<gt_rgn_list> gt_rgn_lists);
    void onGetResult_gt_gruppa(List<gt_gruppa> gt_gruppa_lines);
    void onGetResult_get_agent(List<gt_agent> get_agents);

    void showLoading();
    void hideLoading();
}
