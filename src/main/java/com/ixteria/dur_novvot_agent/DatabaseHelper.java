/*
 * Creates the seven tables the first time agent.db is opened, then serves raw reads through
 * getData and bound writes through yozish and its wrappers. Splash.Mal_ulanish keeps one helper
 * built on the application context, and each call reaches the database through SQLiteOpenHelper's
 * cached connection.
 */
package com.ixteria.dur_novvot_agent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.ixteria.dur_novvot_agent.Splash.tb_agent;
import static com.ixteria.dur_novvot_agent.Splash.tb_dokon;
import static com.ixteria.dur_novvot_agent.Splash.tb_gruppa;
import static com.ixteria.dur_novvot_agent.Splash.tb_kurs;
import static com.ixteria.dur_novvot_agent.Splash.tb_region;
import static com.ixteria.dur_novvot_agent.Splash.tb_tolov;
import static com.ixteria.dur_novvot_agent.Splash.tb_tovar;

/**
 * The app's database. Ids and amounts are stored as text. Each runWithValues binds its values,
 * in order, to the "?" of the SQL given last and runs it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // A raised version number would call onUpgrade, which leaves every table as it is.
        super(context, "agent.db", null, 1);
    }

    /**
     * Runs only when the database file does not exist yet. No table has a key or constraint, so
     * duplicate rows are stored as given; MainMenuFragment clears a table before refilling it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tb_agent + " (agent_id TEXT, kontrlar TEXT)");
        db.execSQL("CREATE TABLE " + tb_dokon + " (dokon_id TEXT, region_id TEXT, nomi TEXT, qarzi_som TEXT, qarzi_val TEXT)");
        db.execSQL("CREATE TABLE " + tb_region + " (region_id TEXT, nomi TEXT)");
        // These eight columns match the eight values of the widest runWithValues.
        db.execSQL("CREATE TABLE " + tb_tolov + " (region_id TEXT, dokon_id TEXT, summa_sum TEXT, summa_val TEXT, summa_plastik TEXT, vaqti TEXT, izox TEXT, tur TEXT)");
        db.execSQL("CREATE TABLE " + tb_tovar + " (tovar_id TEXT, gruppa_id TEXT, nomi TEXT, narxi TEXT)");
        db.execSQL("CREATE TABLE " + tb_kurs + " (kurs TEXT)");
        db.execSQL("CREATE TABLE " + tb_gruppa + " (gruppa_id TEXT, nomi TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The sql takes no bound values, and the caller must close the returned cursor.
     */
    public Cursor getData(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Binds the values, in order, to the "?" of sql and runs it.
     */
    public void yozish(String sql, String... qiymatlar) {
        // With no values the statement runs as written; the number of values has to match the "?"
        // placeholders, or the statement fails.
        getWritableDatabase().execSQL(sql, qiymatlar);
    }

    public void runWithValues(String a, String sql) {
        yozish(sql, a);
    }

    public void runWithValues(String a, String b, String sql) {
        yozish(sql, a, b);
    }

    public void runWithValues(String a, String b, String c, String d, String e, String f, String g, String h, String sql) {
        yozish(sql, a, b, c, d, e, f, g, h);
    }
}
