/*
 * Checks that the refresh button in the order and payment dialogs fetches a shop's debt from the
 * server, then shows it and saves it. Each test opens the main menu on a fresh database, picks a
 * shop from the dialog's list and taps refresh. It then runs the main thread until the reply
 * lands. The DOKON server answers a request's first poll with "no" and its later polls with the
 * debt, so a result needs at least one repeated poll.
 */
package com.ixteria.dur_novvot_agent;

import android.app.Dialog;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixteria.dur_novvot_agent.Yordamchi.bosish;
import static com.ixteria.dur_novvot_agent.Yordamchi.dialog;
import static com.ixteria.dur_novvot_agent.Yordamchi.kutish;
import static com.ixteria.dur_novvot_agent.Yordamchi.matn;
import static com.ixteria.dur_novvot_agent.Yordamchi.menyu;
import static com.ixteria.dur_novvot_agent.Yordamchi.royh;
import static com.ixteria.dur_novvot_agent.Yordamchi.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QarzYangilashTest {
    /**
     * Shop 1's debt on the server differs from the 1250.5 and 12.5 the database starts with, so a
     * changed value can only come from the server, which sends it as "1 250 000,50:120,5".
     */
    private static final String DOKON = "gt_kontr|dokon_id=1|region_id=10|nomi=Баҳор|qarzi_som=1250000.50|qarzi_val=120.5";

    @After
    public void tochtatish() {
        // Ends the process that server() started; tests that build their own HttpServer leave
        // nothing for this to stop.
        Yordamchi.serverniTochtatish();
    }

    /** Picks shop 1 in the dialog the main menu button opens, then taps its refresh button. */
    private static Dialog yangilash(MainActivity activity, int tugma) {
        Dialog dialog = dialog(activity, tugma);
        // Row 0 of agent 1's list is shop 1.
        bosish(royh(dialog), 0);
        dialog.findViewById(R.id.btn_update).performClick();
        return dialog;
    }

    private static String qarz(MainActivity activity, String dokon_id) {
        // Reads the stored debt rather than the shown one, so asserts prove the answer was saved;
        // callers pass only ids 1 and 2, which menyu(true) inserts.
        Cursor cursor = Splash.Mal_ulanish(activity).getData("SELECT qarzi_som, qarzi_val FROM " + Splash.tb_dokon + " WHERE dokon_id = '" + dokon_id + "'");
        cursor.moveToFirst();
        return cursor.getString(0) + ":" + cursor.getString(1);
    }

    private static void serverdanQarz(int tugma) throws Exception {
        server(DOKON);
        MainActivity activity = menyu(true);
        Dialog dialog = yangilash(activity, tugma);
        // The reply comes from a background request, so the dollar field is polled; kutish fails
        // after about ten seconds.
        kutish(() -> matn(dialog, R.id.txt_qarzi_val).equals("120.5 $"));
        // The server's "1 250 000,50" is shown with a dot and "сум".
        assertEquals("1 250 000.50 сум", matn(dialog, R.id.txt_qarzi_naqd));
        assertEquals("1250000.50:120.5", qarz(activity, "1"));
    }

    @Test
    public void buyurtmaDialogidaQarzServerdanYangilanadi() throws Exception {
        serverdanQarz(R.id.btn_buyurtma);
    }

    @Test
    public void tolovDialogidaQarzServerdanYangilanadi() throws Exception {
        serverdanQarz(R.id.btn_tolov);
    }

    /** The answer goes to the shop it was asked for, though another shop is picked meanwhile. */
    @Test
    public void tolovDialogidaQarzSoralganDokongaYoziladi() throws Exception {
        server(DOKON);
        MainActivity activity = menyu(true);
        Dialog dialog = yangilash(activity, R.id.btn_tolov);
        // Right after the tap, the latest dialog is the one shown while the request waits.
        Dialog kutilmoqda = ShadowDialog.getLatestDialog();
        // Row 1 picks shop 2 before the answer for shop 1 arrives.
        bosish(royh(dialog), 1);
        kutish(() -> !kutilmoqda.isShowing());
        assertEquals("1250000.50:120.5", qarz(activity, "1"));
        // Shop 2 keeps its starting debt, and its own value stays on screen.
        assertEquals("350000:0", qarz(activity, "2"));
        assertEquals("350 000 сум", matn(dialog, R.id.txt_qarzi_naqd));
    }

    /** A poll that fails is no answer: the task polls again until cancelled, then shows the error. */
    @Test
    public void tolovDialogidaSorovXatosiJavobEmas() throws Exception {
        AtomicInteger sorovlar = new AtomicInteger();
        HttpServer xato = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers in_svl with request id 7 and every other path, the polls, with status 500,
        // counting only the polls.
        xato.createContext("/", x -> {
            boolean in_svl = x.getRequestURI().getPath().equals("/in_svl.php");
            if (!in_svl)
                sorovlar.incrementAndGet();
            // The declared length 1 matches the single byte written.
            x.sendResponseHeaders(in_svl ? 200 : 500, 1);
            x.getResponseBody().write('7');
            x.close();
        });
        xato.start();
        System.setProperty("server_url", "http://127.0.0.1:" + xato.getAddress().getPort() + "/");
        MainActivity activity = menyu(true);
        Dialog dialog = yangilash(activity, R.id.btn_tolov);
        Dialog kutilmoqda = ShadowDialog.getLatestDialog();
        // Two failed polls show that a 500 reply does not end the wait.
        kutish(() -> sorovlar.get() >= 2);
        // Cancelling the waiting dialog is what stops the polls and brings up the error.
        kutilmoqda.cancel();
        assertEquals("Маълумот юкланишда хатолик бўлди! Илтимос қайтадан харакат қилинг.", snackbar(dialog));
        // The starting debt is kept.
        assertEquals("1250.5:12.5", qarz(activity, "1"));
        xato.stop(0);
    }

    /** The Snackbar's text, once one is shown in the dialog. */
    private static String snackbar(Dialog dialog) throws Exception {
        // Fails if no Snackbar appears within about ten seconds.
        kutish(() -> dialog.findViewById(R.id.snackbar_text) != null);
        return matn(dialog, R.id.snackbar_text);
    }

    @Test
    public void dokonsizServerYoqInternetYoq() throws Exception {
        MainActivity activity = menyu(true);
        // With no shop picked, refresh only shows a toast.
        for (int tugma : new int[]{R.id.btn_buyurtma, R.id.btn_tolov}) {
            dialog(activity, tugma).findViewById(R.id.btn_update).performClick();
            assertEquals("Дўконни танланг", ShadowToast.getTextOfLatestToast());
        }

        // Nothing listens on port 1, so the request fails.
        System.setProperty("server_url", "http://127.0.0.1:1/");
        for (int tugma : new int[]{R.id.btn_buyurtma, R.id.btn_tolov})
            assertEquals("Маълумот юкланишда хатолик бўлди! Илтимос қайтадан харакат қилинг.", snackbar(yangilash(activity, tugma)));

        server(DOKON);
        // With the server running but no active network, the message differs from the server
        // error.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int tugma : new int[]{R.id.btn_buyurtma, R.id.btn_tolov})
            assertEquals("Интернет билан алоқа паст!", snackbar(yangilash(activity, tugma)));
    }
}
