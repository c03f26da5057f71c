package com.ixteria.dur_novvot_agent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * The app's shared statics: the table names, its one database helper, error logging, the
 * connectivity check and the server root.
 */
public class Splash {
    public static final String tb_agent = "tb_agent";
    public static final String tb_dokon = "tb_dokon";
    public static final String tb_region = "tb_region";
    public static final String tb_tolov = "tb_tolov";
    public static final String tb_tovar = "tb_tovar";
    public static final String tb_kurs = "tb_kurs";
    public static final String tb_gruppa = "tb_gruppa";

    static DatabaseHelper baza;

    public static DatabaseHelper Mal_ulanish(Context context) {
        if (baza == null)
            baza = new DatabaseHelper(context.getApplicationContext());
        return baza;
    }

    public static void XATOLIK_YOZISH(Exception e, Context context) {
        Log.e("XATOLIK", String.valueOf(e.getMessage()), e);
    }

    public static boolean is_online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The server root, ending in "/". The system property server_url points it elsewhere; by
     * default it is this machine.
     */
    public static String server_url() {
        return System.getProperty("server_url", "http://localhost:8089/");
    }
}
