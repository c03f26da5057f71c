/*
 * Drives the order dialog from the main menu under Robolectric. One test searches, picks a shop
 * and saves, then checks the stored choices and the page that replaces the menu. The other checks
 * that saving without a shop is refused and that the exit button closes the dialog.
 */
package com.ixteria.dur_novvot_agent;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_agent.BuyurtmaFragment.BuyurtmaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixteria.dur_novvot_agent.Yordamchi.bosish;
import static com.ixteria.dur_novvot_agent.Yordamchi.dialog;
import static com.ixteria.dur_novvot_agent.Yordamchi.idle;
import static com.ixteria.dur_novvot_agent.Yordamchi.kutish;
import static com.ixteria.dur_novvot_agent.Yordamchi.matn;
import static com.ixteria.dur_novvot_agent.Yordamchi.menyu;
import static com.ixteria.dur_novvot_agent.Yordamchi.royh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogBuyurtmaTest {

    @Test
    public void dokonQidirilibTanlanadi_saqlashBuyurtmaSahifasiniOchadi() throws Exception {
        MainActivity activity = menyu(true);
        Dialog dialog = dialog(activity, R.id.btn_buyurtma);

        RecyclerView royh = royh(dialog);
        // The list opens with two shops.
        assertEquals(2, royh.getAdapter().getItemCount());
        ((EditText) royh.getRootView().findViewById(R.id.edt_search)).setText("НУР");
        // Filtering finishes off the main thread, so the test waits for the count to drop to one
        // instead of reading it at once.
        kutish(() -> royh.getAdapter().getItemCount() == 1);
        bosish(royh, 0);

        assertEquals("Нур", matn(dialog, R.id.combo_dokon));
        assertEquals("Чилонзор", matn(dialog, R.id.combo_region));
        // The debt is shown with its whole part grouped by threes and a space.
        assertEquals("350 000 сум", matn(dialog, R.id.txt_qarzi_naqd));
        assertEquals("0 $", matn(dialog, R.id.txt_qarzi_val));

        RadioGroup savdo = (RadioGroup) dialog.findViewById(R.id.radio_xisobot_menu).getParent();
        // Picks the second button of the group that holds radio_xisobot_menu; the saved savdo_turi
        // "1" below reflects that index.
        savdo.getChildAt(1).performClick();
        dialog.findViewById(R.id.btn_saqlash).performClick();
        idle();

        SharedPreferences user = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        assertEquals("1", user.getString("savdo_turi", ""));
        assertEquals("0", user.getString("valyuta_turi", ""));
        assertFalse(dialog.isShowing());
        // The container now holds BuyurtmaFragment, whose TextView shows the name saved under
        // tan_dokon_nomi.
        BuyurtmaFragment sahifa = (BuyurtmaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Нур", ((TextView) sahifa.getView()).getText().toString());
    }

    @Test
    public void dokonsizSaqlanmaydi_chiqishYopadi() {
        Dialog dialog = dialog(menyu(true), R.id.btn_buyurtma);
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Дўконни танланг!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_chiqish).performClick();
        assertFalse(dialog.isShowing());
    }
}
