/*
 * Acts as the view of MainMenuPresenter: its callbacks arrive here on the main thread, and each
 * list result overwrites one table through almashtirish, so that table mirrors the last successful
 * load. DialogBuyurtma calls back into this fragment to swap in BuyurtmaFragment. The
 * saved-payment count is redrawn on every resume through the static updateInfo. Database access
 * goes through the shared helper from Splash.Mal_ulanish.
 */
package com.ixteria.dur_novvot_agent.MainMenuWindow;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixteria.dur_novvot_agent.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_agent.DatabaseHelper;
import com.ixteria.dur_novvot_agent.MainActivity;
import com.ixteria.dur_novvot_agent.Notes.gt_agent;
import com.ixteria.dur_novvot_agent.Notes.gt_gruppa;
import com.ixteria.dur_novvot_agent.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_agent.Notes.gt_kurs;
import com.ixteria.dur_novvot_agent.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_agent.Notes.gt_tvr_list;
import com.ixteria.dur_novvot_agent.R;

import java.util.List;
import java.util.function.Function;

import static com.ixteria.dur_novvot_agent.Splash.Mal_ulanish;
import static com.ixteria.dur_novvot_agent.Splash.tb_agent;
import static com.ixteria.dur_novvot_agent.Splash.tb_dokon;
import static com.ixteria.dur_novvot_agent.Splash.tb_gruppa;
import static com.ixteria.dur_novvot_agent.Splash.tb_kurs;
import static com.ixteria.dur_novvot_agent.Splash.tb_region;
import static com.ixteria.dur_novvot_agent.Splash.tb_tolov;
import static com.ixteria.dur_novvot_agent.Splash.tb_tovar;

/**
 * The main menu: opens the order and payment dialogs, shows how many payments are saved, and
 * stores each list that mainMenuPresenter loads from the server in its table.
 */
public class MainMenuFragment extends Fragment implements MainMenuInterface, DialogBuyurtma.DialogBuyurtmaInterface {
    /**
     * Static, and replaced on every onCreateView by a presenter bound to this fragment and the
     * agent id from resources, so its callbacks reach the latest view.
     */
    public static MainMenuPresenter mainMenuPresenter;
    /**
     * Set only in onCreateView, so showLoading and hideLoading need the view to exist.
     */
    ProgressBar progress;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        progress = view.findViewById(R.id.progress);
        mainMenuPresenter = new MainMenuPresenter(this, MainActivity.getAgentid(requireContext()));
        // DialogBuyurtma gets this fragment as its DialogBuyurtmaInterface callback; DialogTolov
        // gets only the context.
        view.findViewById(R.id.btn_buyurtma).setOnClickListener(v -> new DialogBuyurtma(requireContext(), this).show());
        view.findViewById(R.id.btn_tolov).setOnClickListener(v -> new DialogTolov(requireContext()).show());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also redraws the count when Back returns from BuyurtmaFragment. The activity is
        // passed because updateInfo casts its context to Activity.
        updateInfo(requireActivity());
    }

    /**
     * Shows the count of saved payments on the main menu of the activity given as context.
     */
    public static void updateInfo(Context context) {
        // The context must be an Activity whose layout holds txt_info. COUNT(*) always yields one
        // row, so moveToFirst succeeds on an empty table and the text shows 0; after one saved
        // payment it reads "Сақланган тўловлар: 1".
        Cursor cursor = Mal_ulanish(context).getData("SELECT COUNT(*) FROM " + tb_tolov);
        cursor.moveToFirst();
        TextView txt_info = ((Activity) context).findViewById(R.id.txt_info);
        txt_info.setText("Сақланган тўловлар: " + cursor.getInt(0));
        cursor.close();
    }

    @Override
    public void nextPage() {
        // addToBackStack lets Back return to the menu instead of closing the activity.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new BuyurtmaFragment()).addToBackStack(null).commit();
    }

    /**
     * Replaces the rows of jadval with one row for each of qatorlar, its values in the order of
     * ustunlar.
     */
    private <T> void almashtirish(String jadval, String ustunlar, List<T> qatorlar, Function<T, String[]> qiymatlar) {
        // Every row is deleted first, so an empty list leaves the table empty and a repeated load
        // never doubles rows. The placeholders come from the column list: each run of non-comma
        // characters becomes "?", so "region_id, nomi" gives "?,?". The array from qiymatlar must
        // hold as many values as ustunlar names, in the same order.
        DatabaseHelper baza = Mal_ulanish(requireContext());
        baza.yozish("DELETE FROM " + jadval);
        String sql = "INSERT INTO " + jadval + " (" + ustunlar + ") VALUES (" + ustunlar.replaceAll("[^,]+", "?") + ")";
        for (T qator : qatorlar)
            baza.yozish(sql, qiymatlar.apply(qator));
    }

    @Override
    public void onErrorLoading(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetResult_gt_tvr(List<gt_tvr_list> gt_tvr_lists) {
        almashtirish(tb_tovar, "tovar_id, gruppa_id, nomi, narxi", gt_tvr_lists, t -> new String[]{t.tovar_id, t.gruppa_id, t.nomi, t.narxi});
    }

    @Override
    public void onGetResult_gt_kontr(List<gt_kontr_list> gt_kontr_listss) {
        // Values bind to these five columns by position, so this order and the array's order must
        // stay the same.
        almashtirish(tb_dokon, "dokon_id, region_id, nomi, qarzi_som, qarzi_val", gt_kontr_listss, d -> new String[]{d.dokon_id, d.region_id, d.nomi, d.qarzi_som, d.qarzi_val});
    }

    @Override
    public void onGetResult_gt_kurs(List<gt_kurs> gt_kurs) {
        almashtirish(tb_kurs, "kurs", gt_kurs, k -> new String[]{k.kurs});
    }

    @Override
    public void onGetResult_gt_rgn(List<gt_rgn_list> gt_rgn_lists) {
        almashtirish(tb_region, "region_id, nomi", gt_rgn_lists, r -> new String[]{r.region_id, r.nomi});
    }

    @Override
    public void onGetResult_gt_gruppa(List<gt_gruppa> gt_gruppa_lines) {
        almashtirish(tb_gruppa, "gruppa_id, nomi", gt_gruppa_lines, g -> new String[]{g.gruppa_id, g.nomi});
    }

    @Override
    public void onGetResult_get_agent(List<gt_agent> get_agents) {
        almashtirish(tb_agent, "agent_id, kontrlar", get_agents, a -> new String[]{a.agent_id, a.kontrlar});
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }
}
