package com.ixteria.dur_novvot_agent;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the main menu on a fresh database, the stub server, waiting and tapping.
 */
public class Yordamchi {
    static Process server;

    /**
     * MainActivity on a fresh database; with dokonlar, agent 1 holds shops 1 and 2 of region 10,
     * and shop 3 is another agent's.
     */
    public static MainActivity menyu(boolean dokonlar) {
        Splash.baza = null;
        if (dokonlar) {
            DatabaseHelper baza = Splash.Mal_ulanish(RuntimeEnvironment.getApplication());
            baza.yozish("INSERT INTO tb_agent VALUES (?, ?)", "1", "1:2");
            baza.yozish("INSERT INTO tb_region VALUES (?, ?)", "10", "Чилонзор");
            baza.yozish("INSERT INTO tb_dokon VALUES (?, ?, ?, ?, ?)", "1", "10", "Баҳор", "1250.5", "12.5");
            baza.yozish("INSERT INTO tb_dokon VALUES (?, ?, ?, ?, ?)", "2", "10", "Нур", "350000", "0");
            baza.yozish("INSERT INTO tb_dokon VALUES (?, ?, ?, ?, ?)", "3", "10", "Бозор", "0", "0");
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a main menu button and answers the dialog it opens. */
    public static Dialog dialog(MainActivity activity, int tugma) {
        activity.findViewById(tugma).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's shop label and answers the shop list it opens. */
    public static RecyclerView royh(Dialog dialog) {
        dialog.findViewById(R.id.combo_dokon).performClick();
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    /** Taps the row at joy of the list, as a finger would. */
    public static void bosish(RecyclerView royh, int joy) {
        View qator = royh.getLayoutManager().findViewByPosition(joy);
        float x = qator.getX() + qator.getWidth() / 2f, y = qator.getY() + qator.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        royh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        royh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static String matn(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main thread until shart holds, for ten seconds at most. */
    public static void kutish(BooleanSupplier shart) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (shart.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        assertTrue(shart.getAsBoolean());
    }

    /** Starts stubs/CompanyServer.java on a free port with these data rows and points the app at it. */
    public static void server(String... qatorlar) throws IOException {
        Path malumot = Files.createTempFile("malumot", ".txt");
        Files.write(malumot, List.of(qatorlar));
        server(malumot);
    }

    /** Starts stubs/CompanyServer.java on a free port with this data file and points the app at it. */
    public static void server(Path malumot) throws IOException {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CompanyServer.java", malumot.toString(), "0")
                .redirectErrorStream(true).start();
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().substring("port ".length());
        System.setProperty("server_url", "http://127.0.0.1:" + port + "/");
    }

    public static void serverniTochtatish() {
        if (server != null)
            server.destroy();
        server = null;
    }
}
