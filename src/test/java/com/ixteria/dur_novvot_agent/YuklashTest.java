/*
 * Checks the first load of data. On an empty database the dialog's shop list offers to fetch
 * everything from the server, and answering yes fills the six tables so the list shows the agent's
 * shops. It also checks that a refused connection and a missing network are reported by toast and
 * leave the shop table empty.
 */
package com.ixteria.dur_novvot_agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixteria.dur_novvot_agent.Yordamchi.bosish;
import static com.ixteria.dur_novvot_agent.Yordamchi.dialog;
import static com.ixteria.dur_novvot_agent.Yordamchi.idle;
import static com.ixteria.dur_novvot_agent.Yordamchi.kutish;
import static com.ixteria.dur_novvot_agent.Yordamchi.matn;
import static com.ixteria.dur_novvot_agent.Yordamchi.menyu;
import static com.ixteria.dur_novvot_agent.Yordamchi.royh;
import static com.ixteria.dur_novvot_agent.Yordamchi.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YuklashTest {

    @After
    public void tochtatish() {
        Yordamchi.serverniTochtatish();
    }

    /** Opens the empty shop list of the dialog and answers "Ха" to the reload it offers. */
    private static void xa(Dialog dialog) {
        // On an empty database the tap opens a question instead of the list, so the returned list
        // is left unused.
        royh(dialog);
        AlertDialog savol = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Маълумотлар сервердан юкланмаган, юклашни хохлайсизми?", shadowOf(savol).getMessage().toString());
        savol.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the click posted.
        idle();
    }

    private static int qatorlar(MainActivity activity, String jadval) {
        // try-with-resources closes the cursor once the rows are counted.
        try (Cursor cursor = Splash.Mal_ulanish(activity).getData("SELECT * FROM " + jadval)) {
            return cursor.getCount();
        }
    }

    @Test
    public void malumotlarServerdanYuklanadi_royhatDokonlarniKorsatadi() throws Exception {
        server("get_agent|agent_id=1|kontrlar=1:2",
                "get_agent|agent_id=2|kontrlar=3",
                "gt_rgn|region_id=10|nomi=Чилонзор",
                "gt_kontr|dokon_id=1|region_id=10|nomi=Баҳор|qarzi_som=1250.5|qarzi_val=12.5",
                "gt_kontr|dokon_id=2|region_id=10|nomi=Нур|qarzi_som=0|qarzi_val=0",
                "gt_kontr|dokon_id=3|region_id=10|nomi=Бозор|qarzi_som=0|qarzi_val=0",
                "gt_tvr|tovar_id=1|gruppa_id=1|nomi=Сок|narxi=12000",
                "gt_gruppa|gruppa_id=1|nomi=Ичимликлар",
                "gt_kurs|kurs=12850");
        MainActivity activity = menyu(false);
        Dialog dialog = dialog(activity, R.id.btn_buyurtma);
        xa(dialog);
        // Eight rows: one agent, since get_agent returns only the asking agent's row, plus three
        // shops and one each of region, product, group and rate.
        kutish(() -> qatorlar(activity, Splash.tb_agent) + qatorlar(activity, Splash.tb_dokon) + qatorlar(activity, Splash.tb_region)
                + qatorlar(activity, Splash.tb_tovar) + qatorlar(activity, Splash.tb_gruppa) + qatorlar(activity, Splash.tb_kurs) == 8);

        RecyclerView royh = royh(dialog);
        // Shop 3 belongs to agent 2, so agent 1's list has two rows.
        assertEquals(2, royh.getAdapter().getItemCount());
        bosish(royh, 0);
        assertEquals("Баҳор", matn(dialog, R.id.combo_dokon));
        assertEquals("Чилонзор", matn(dialog, R.id.combo_region));
        // "1250.5" is shown with its thousands split off by a space.
        assertEquals("1 250.5 сум", matn(dialog, R.id.txt_qarzi_naqd));
    }

    @Test
    public void serverYoqXabarChiqadi_internetYoqYuklanmaydi() throws Exception {
        MainActivity activity = menyu(false);
        System.setProperty("server_url", "http://127.0.0.1:1/");
        xa(dialog(activity, R.id.btn_buyurtma));
        // The toast carries the connection error's text and comes from a background request, so
        // its arrival is awaited.
        kutish(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Connection refused"));

        // Clears the earlier toast so the next assert sees only a new one.
        ShadowToast.reset();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        xa(dialog(activity, R.id.btn_tolov));
        // No waiting is needed here: with no network the toast is already shown once xa returns.
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Neither failed load stored a shop.
        assertEquals(0, qatorlar(activity, Splash.tb_dokon));
    }
}
