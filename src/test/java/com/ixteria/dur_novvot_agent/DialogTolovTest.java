/*
 * Drives the payment dialog under Robolectric and reads tb_tolov back through tolovlar. A sum
 * payment is stored and the menu count updates. A missing shop or a zero amount is refused with a
 * toast and stores nothing. The dollar and card choices swap the entry panel and store the amount
 * in their own column.
 */
package com.ixteria.dur_novvot_agent;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixteria.dur_novvot_agent.Yordamchi.bosish;
import static com.ixteria.dur_novvot_agent.Yordamchi.dialog;
import static com.ixteria.dur_novvot_agent.Yordamchi.menyu;
import static com.ixteria.dur_novvot_agent.Yordamchi.royh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogTolovTest {

    /**
     * Reads every column except vaqti, in an order the index checks below rely on.
     */
    private static Cursor tolovlar(MainActivity activity) {
        return Splash.Mal_ulanish(activity).getData("SELECT region_id, dokon_id, summa_sum, summa_val, summa_plastik, izox, tur FROM " + Splash.tb_tolov);
    }

    @Test
    public void tolovSaqlanadi_menyuYangilanadi() {
        MainActivity activity = menyu(true);
        Dialog dialog = dialog(activity, R.id.btn_tolov);
        bosish(royh(dialog), 0);
        EditText summa = dialog.findViewById(R.id.edt_summa_sumda);
        summa.setText("007");
        // The field drops leading zeros as the text is set, so "007" becomes "7".
        assertEquals("7", summa.getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_izox)).setText("Нақд\nтўлов");
        dialog.findViewById(R.id.btn_saqlash).performClick();

        assertFalse(dialog.isShowing());
        Cursor cursor = tolovlar(activity);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String[] qator = new String[7];
        for (int i = 0; i < 7; i++)
            qator[i] = cursor.getString(i);
        // The unused amount columns hold empty strings, because a null would print as "null" here.
        // The line break in izox is stored as a space, and tur is "0" for the default sum entry.
        assertEquals("[10, 1, 7, , , Нақд тўлов, 0]", Arrays.toString(qator));
        assertEquals("Сақланган тўловлар: 1", ((TextView) activity.findViewById(R.id.txt_info)).getText().toString());
    }

    @Test
    public void dokonVaSummasizSaqlanmaydi() {
        MainActivity activity = menyu(true);
        Dialog dialog = dialog(activity, R.id.btn_tolov);
        ((EditText) dialog.findViewById(R.id.edt_summa_sumda)).setText("5");
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Дўконни танланг!", ShadowToast.getTextOfLatestToast());

        bosish(royh(dialog), 0);
        ((EditText) dialog.findViewById(R.id.edt_summa_sumda)).setText("00");
        // "00" collapses to "0", which still counts as no amount.
        assertEquals("0", ((EditText) dialog.findViewById(R.id.edt_summa_sumda)).getText().toString());
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Суммани киритинг!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Neither refused attempt left a row.
        assertEquals(0, tolovlar(activity).getCount());
    }

    @Test
    public void tolovTuriPaneliVaTurYoziladi() {
        MainActivity activity = menyu(true);
        int[][] turlar = {{R.id.radio_val, R.id.liner2, R.id.edt_summa_dullar}, {R.id.radio_plastik, R.id.liner3, R.id.edt_summa_palstik}};
        for (int[] tur : turlar) {
            // Each pass opens a fresh dialog and picks the first shop before switching the payment
            // type.
            Dialog dialog = dialog(activity, R.id.btn_tolov);
            bosish(royh(dialog), 0);
            dialog.findViewById(tur[0]).performClick();
            // Choosing a type shows that type's own panel and hides the sum panel liner1.
            assertEquals(View.VISIBLE, dialog.findViewById(tur[1]).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.liner1).getVisibility());
            ((EditText) dialog.findViewById(tur[2])).setText("012");
            dialog.findViewById(R.id.btn_saqlash).performClick();
        }
        Cursor cursor = tolovlar(activity);
        cursor.moveToFirst();
        // Rows come back in insertion order. The dollar payment has its amount in summa_val with
        // tur "1", and the card payment has it in summa_plastik with tur "2"; each "012" is stored
        // as "12".
        assertEquals("12", cursor.getString(3));
        assertEquals("1", cursor.getString(6));
        cursor.moveToNext();
        assertEquals("12", cursor.getString(4));
        assertEquals("2", cursor.getString(6));
    }
}
