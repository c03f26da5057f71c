/*
 * Lets the agent pick one of their assigned shops, see its cash and currency debt, optionally
 * refresh that debt from the server, and confirm the sale and currency types before moving on.
 * Tapping the shop label rebuilds the list from the local tables via getData and opens a
 * searchable picker. A pick stores the shop in the "user" preferences and reads its debt from
 * tb_dokon. The refresh button runs DebtUpdateTask, which posts a request, polls for the answer
 * and writes it to tb_dokon and the labels. The picker and the task share tan_dokon_id, qarz_som
 * and qarz_val, and saving is allowed only once tan_dokon_id is set.
 */
package com.ixteria.dur_novvot_agent.MainMenuWindow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ixteria.dur_novvot_agent.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_agent.Endpoints;
import com.ixteria.dur_novvot_agent.MainMenuWindow.royh.Press_royh_adapter;
import com.ixteria.dur_novvot_agent.MainMenuWindow.royh.Press_royh_list;
import com.ixteria.dur_novvot_agent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import static com.ixteria.dur_novvot_agent.Decimal_formatter.getDecimalFormattedString;
import static com.ixteria.dur_novvot_agent.Splash.Mal_ulanish;
import static com.ixteria.dur_novvot_agent.Splash.XATOLIK_YOZISH;
import static com.ixteria.dur_novvot_agent.Splash.is_online;
import static com.ixteria.dur_novvot_agent.Splash.server_url;
import static com.ixteria.dur_novvot_agent.Splash.tb_agent;
import static com.ixteria.dur_novvot_agent.Splash.tb_dokon;
import static com.ixteria.dur_novvot_agent.Splash.tb_region;

/**
 * Window opened by a host that passes a DialogBuyurtmaInterface; it reads and writes the local
 * database through Mal_ulanish and keeps its choices in the "user" SharedPreferences.
 */
public class DialogBuyurtma extends Dialog {
    Context context;
    //variables
    TextView txt_qarzi_naqd, txt_qarzi_val, txt_dokon, txt_region;
    Button btn_saqlash, btn_chiqish;
    ImageView btn_update;
    RadioButton radio_naqt;
    RadioButton radio_xisobot_menu;
    /**
     * An empty tan_dokon_id means no shop has been picked yet, and both the refresh and the save
     * buttons check for that. qarz_som and qarz_val start at "0" and hold the last debt read from
     * the database or the server.
     */
    String tan_region_id = "", tan_dokon_id = "", tan_dokon_nomi = "", qarz_som = "0", qarz_val = "0";
    /**
     * Filled by getData and wrapped by a new adapter each time the picker opens, so the picker
     * shows the same list object that getData has just refilled.
     */
    List<Press_royh_list> pressroyh_lists;
    //interfaces
    DialogBuyurtmaInterface dialogBuyurtmaInterface;

    /**
     * Called once the user saves with a shop chosen, after the choice has been written to
     * preferences and before this dialog closes.
     */
    public interface DialogBuyurtmaInterface {
        void nextPage();
    }

    public DialogBuyurtma(Context context, DialogBuyurtmaInterface dialogBuyurtmaInterface) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.dialogBuyurtmaInterface = dialogBuyurtmaInterface;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buyurtma);
        init();
        // Created after init and before any listener can run, because getData clears it each time
        // the picker opens.
        pressroyh_lists = new ArrayList<>();
        txt_dokon.setText(R.string.dokon_nomi_tanlang);
        btn_update.setOnClickListener(view -> {
            String user_id = BuyurtmaFragment.getAgentid(context);
            // The task gets its arguments in the order agent id, request type "1", shop id. The
            // thread pool executor lets it run alongside other AsyncTasks instead of waiting on
            // the default serial one.
            if (!tan_dokon_id.equals(""))
                new DebtUpdateTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_id, "1", tan_dokon_id);
            else
                Toast.makeText(context, "Дўконни танланг", Toast.LENGTH_SHORT).show();
        });
        btn_chiqish.setOnClickListener(view -> {
            try {
                this.dismiss();
            } catch (Exception e) {
                XATOLIK_YOZISH(e, getContext());
            }
        });
        btn_saqlash.setOnClickListener(view -> {
            if (!tan_dokon_id.equals("")) {
                // Both values are stored as strings. savdo_turi is "0" when radio_xisobot_menu is
                // checked and "1" otherwise; valyuta_turi is "0" when radio_naqt is checked and
                // "1" otherwise. apply updates the in-memory preferences at once, so code run by
                // nextPage already reads the new values.
                SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                editor.putString("savdo_turi", radio_xisobot_menu.isChecked() ? "0" : "1");
                editor.putString("valyuta_turi", radio_naqt.isChecked() ? "0" : "1");
                editor.apply();
                dialogBuyurtmaInterface.nextPage();
                try {
                    this.dismiss();
                } catch (Exception e) {
                    XATOLIK_YOZISH(e, getContext());
                }
            } else
                Toast.makeText(getContext(), "Дўконни танланг!", Toast.LENGTH_SHORT).show();
        });

        // Opens a second, searchable dialog over this one; any failure while building it is only
        // logged through XATOLIK_YOZISH.
        txt_dokon.setOnClickListener(view -> {
            try {
                // Reloads the shop list first so the adapter built below sees the current tables.
                getData();
                Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_royh);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                ImageView btn_ortga = dialog.findViewById(R.id.btn_ortga);
                RecyclerView recyclerView = dialog.findViewById(R.id.listView);
                btn_ortga.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                Press_royh_adapter press_royh_adapter = new Press_royh_adapter(pressroyh_lists);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(press_royh_adapter);
                press_royh_adapter.notifyDataSetChanged();
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Press_royh_list press_royh_list = (Press_royh_list) press_royh_adapter.getItem(position);
                        txt_dokon.setText(press_royh_list.getNomi());
                        txt_region.setText(press_royh_list.getReg_nomi());
                        // These fields drive the refresh and save buttons, and the check in
                        // DebtUpdateTask.onPostExecute that decides whether its answer still
                        // belongs on the labels.
                        tan_dokon_id = press_royh_list.getId();
                        tan_region_id = press_royh_list.getReg_id();
                        tan_dokon_nomi = press_royh_list.getNomi();
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        editor.putString("tan_dokon_id", tan_dokon_id);
                        editor.putString("tan_region_id", tan_region_id);
                        editor.putString("tan_dokon_nomi", tan_dokon_nomi);
                        editor.apply();
                        // The shop id is escaped as an SQL string literal. When several rows
                        // match, the loop leaves the last row's values. When none match, qarz_som
                        // and qarz_val keep what they held before, either "0" or the previous
                        // shop's debt.
                        Cursor cursor = Mal_ulanish(getContext()).getData("SELECT qarzi_som, qarzi_val FROM " + tb_dokon + " WHERE dokon_id = " + DatabaseUtils.sqlEscapeString(tan_dokon_id));
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                do {
                                    qarz_som = cursor.getString(0);
                                    qarz_val = cursor.getString(1);
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        txt_qarzi_naqd.setText(getDecimalFormattedString(qarz_som) + " сум");
                        txt_qarzi_val.setText(getDecimalFormattedString(qarz_val) + " $");
                        dialog.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

                EditText edt_search = dialog.findViewById(R.id.edt_search);
                edt_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke refilters the adapter by the full text typed so far.
                        press_royh_adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                dialog.show();
                // The list is empty when there is no agent row, no shop matches, or the query
                // failed, and in that case the user is offered a download. Choosing yes while
                // online asks the presenter for six data sets and closes the picker; offline it
                // only shows a toast.
                if (pressroyh_lists.size() == 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setTitle("Маълумотларни юклаш");
                    alertDialog.setMessage("Маълумотлар сервердан юкланмаган, юклашни хохлайсизми?");
                    alertDialog.setIcon(R.drawable.icon_refresh);
                    alertDialog.setPositiveButton("Ха", (dialog1, which) -> {
                        if (is_online(getContext())) {
                            MainMenuFragment.mainMenuPresenter.gt_tvr();
                            MainMenuFragment.mainMenuPresenter.gt_kontr();
                            MainMenuFragment.mainMenuPresenter.gt_kurs();
                            MainMenuFragment.mainMenuPresenter.gt_rgn();
                            MainMenuFragment.mainMenuPresenter.gt_gruppa();
                            MainMenuFragment.mainMenuPresenter.get_agent();
                            if (dialog != null)
                                dialog.dismiss();
                        } else {
                            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                        }
                    });
                    alertDialog.setNegativeButton("Йўқ", null);
                    alertDialog.show();
                }
            } catch (Exception e) {
                XATOLIK_YOZISH(e, getContext());
            }
        });

    }

    // Loads the shops assigned to the agent (kontrlar) together with their region names
    private void getData() {
        // Starts empty so that, with no agent row, list.contains never matches and the picker
        // stays empty.
        List<String> list = new ArrayList<>();
        try {
            Cursor cursor = Mal_ulanish(getContext()).getData("SELECT kontrlar FROM " + tb_agent);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String kontrlar = cursor.getString(0);
                        // kontrlar is a colon-separated list of shop ids; for example "12:15:20"
                        // becomes ["12", "15", "20"]. If the agent table holds several rows, only
                        // the last one's list survives the loop.
                        list = Arrays.asList(kontrlar.split(":"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // Cleared before refilling so that opening the picker again does not duplicate
            // entries.
            pressroyh_lists.clear();
            // The LEFT JOIN keeps shops whose region is missing, and for those reg_nomi is null.
            Cursor cursor1 = Mal_ulanish(getContext()).getData("SELECT kon.region_id, kon.dokon_id, kon.nomi, reg.nomi FROM " + tb_dokon + " AS kon LEFT JOIN " + tb_region + " AS reg ON kon.region_id = reg.region_id");
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    do {
                        String region_id = cursor1.getString(0);
                        String kon_id = cursor1.getString(1);
                        String kon_nomi = cursor1.getString(2);
                        String reg_nomi = cursor1.getString(3);
                        // The match is an exact string comparison, so a shop is listed only when
                        // its id appears in kontrlar spelled the same way.
                        if (list.contains(kon_id))
                            pressroyh_lists.add(new Press_royh_list(region_id, reg_nomi, kon_id, kon_nomi));
                    } while (cursor1.moveToNext());
                }
                cursor1.close();
            }
        } catch (Exception e) {
            XATOLIK_YOZISH(e, getContext());
        }

    }

    /**
     * Non-static inner task that reads and writes the dialog's fields and views. It returns "ok"
     * once an answer has been stored, "inter" when the device goes offline while polling, and "no"
     * for a refused request, a cancel or an error.
     */
    @SuppressLint("StaticFieldLeak")
    private class DebtUpdateTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        String qarz_naqd = "";
        /**
         * Polling flag that stays true until the progress dialog is cancelled or storing the
         * answer throws; either one ends the loop with "no".
         */
        boolean tugadi = true;
        String dokon_id = "", user_id = "", sorov_turi = "", qur = "";
        Context context;

        DebtUpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle("");
                // Cancelling the progress dialog only clears tugadi. The worker notices on its
                // next loop pass, after at most one request or one 500 ms sleep.
                progressDialog.setOnCancelListener(dialogInterface -> tugadi = false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Маълумот юкланмоқда...");
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            user_id = strings[0];
            sorov_turi = strings[1];
            dokon_id = strings[2];
            try {
                // The first post registers the request, and the reply is kept as the request id.
                // An empty reply, "no" or "no_c" skips polling and ends with "no".
                String url_sorov = server_url() + Endpoints.in_svl + Endpoints.suffix;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
                nameValuePairs.add(new BasicNameValuePair("sorov_turi", sorov_turi));
                nameValuePairs.add(new BasicNameValuePair("sorov_izox", dokon_id));
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url_sorov);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                String sorov_id = httpClient.execute(httpPost, new BasicResponseHandler());
                if (sorov_id != null) {
                    if ((sorov_id.equals("")) || sorov_id.equals("no_c") || sorov_id.equals("no")) {

                    } else {
                        // Poll the server until the answer to the request is ready or the dialog is cancelled
                        while (tugadi) {
                            // Connectivity is checked on each pass, and losing it returns "inter"
                            // at once.
                            if (is_online(context)) {
                                try {
                                    String qu = server_url() + Endpoints.gt_jvb + Endpoints.suffix;
                                    List<NameValuePair> nameValuePairs1 = new ArrayList<>();
                                    nameValuePairs1.add(new BasicNameValuePair("user_id", user_id));
                                    nameValuePairs1.add(new BasicNameValuePair("sorov_id", sorov_id));
                                    DefaultHttpClient httpClient1 = new DefaultHttpClient();
                                    HttpPost httpPost1 = new HttpPost(qu);
                                    httpPost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1, HTTP.UTF_8));
                                    qur = httpClient1.execute(httpPost1, new BasicResponseHandler());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    qur = null;
                                }
                                // A failed post (qur null) or a "no"/"no_c" reply waits 500 ms and
                                // polls again, with no retry limit other than tugadi.
                                if (qur != null) {
                                    if ((qur.equals("no")) || qur.equals("no_c")) {
                                        Thread.sleep(500);
                                    } else {
                                        try {
                                            qarz_naqd = qur;
                                            if (qarz_naqd != null) {
                                                try {
                                                    // Strips all whitespace and turns commas into dots,
                                                    // so " 1 500,5:20 " becomes "1500.5:20".
                                                    qarz_naqd = qarz_naqd.trim().replace(" ", "").replace(",", ".").replaceAll("\\s+", "");
                                                } catch (Exception e) {
                                                    XATOLIK_YOZISH(e, context);
                                                }
                                            } else
                                                qarz_naqd = "0";
                                            // At this point the whole answer, both parts still
                                            // joined by ":", is written to qarzi_som.
                                            // onPostExecute then splits it and writes both columns
                                            // again.
                                            String yang = "UPDATE " + tb_dokon + " SET qarzi_som = ? WHERE dokon_id = " + DatabaseUtils.sqlEscapeString(dokon_id);
                                            Mal_ulanish(context).runWithValues(qarz_naqd, yang);
                                            return "ok";
                                        } catch (Exception e) {
                                            XATOLIK_YOZISH(e, context);
                                            // Ends polling so the method returns "no".
                                            this.tugadi = false;
                                        }
                                    }
                                } else Thread.sleep(500);
                            } else return "inter";
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "no";
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is closed first, whatever the result.
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
                XATOLIK_YOZISH(e, context);
            }
            // On "ok" the answer is expected as "som:val", so "1500.5:20" gives qarz_som "1500.5"
            // and qarz_val "20". Without a ":" the index 1 access throws and is logged; by then
            // qarz_som is already set, while qarz_val keeps its old value.
            if (result.equals("ok")) {
                if (qarz_naqd != null) {
                    if (!qarz_naqd.equals("")) {
                        try {
                            String[] split = qarz_naqd.split(":");
                            qarz_som = split[0];
                            qarz_val = split[1];
                        } catch (Exception e) {
                            XATOLIK_YOZISH(e, context);
                        }
                    } else qarz_naqd = "0";
                    if (!qarz_naqd.equals("")) {
                        // The labels show the answer only while its shop is still the picked one.
                        if (dokon_id.equals(tan_dokon_id)) {
                            txt_qarzi_naqd.setText(getDecimalFormattedString(qarz_som) + " сум");
                            txt_qarzi_val.setText(getDecimalFormattedString(qarz_val) + " $");
                        }
                        try {
                            // Writes to the shop the task was started for, using the values just
                            // parsed.
                            String yang = "UPDATE " + tb_dokon + " SET qarzi_som = ?, qarzi_val = ?  WHERE dokon_id = " + DatabaseUtils.sqlEscapeString(dokon_id);
                            Mal_ulanish(context).runWithValues(qarz_som, qarz_val, yang);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else txt_qarzi_naqd.setText("0");
                }
            } else if (result.equals("inter"))
                Snackbar.make(btn_saqlash, "Интернет билан алоқа паст!", Snackbar.LENGTH_SHORT).show();
            else
                Snackbar.make(btn_saqlash, "Маълумот юкланишда хатолик бўлди! Илтимос қайтадан харакат қилинг.", Snackbar.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Looks up the views in dialog_buyurtma, so it must run after setContentView; the listeners
     * set in onCreate rely on these fields being non-null.
     */
    private void init() {
        btn_saqlash = findViewById(R.id.btn_saqlash);
        btn_chiqish = findViewById(R.id.btn_chiqish);
        txt_qarzi_naqd = findViewById(R.id.txt_qarzi_naqd);
        txt_qarzi_val = findViewById(R.id.txt_qarzi_val);
        txt_dokon = findViewById(R.id.combo_dokon);
        txt_region = findViewById(R.id.combo_region);
        btn_update = findViewById(R.id.btn_update);
        radio_xisobot_menu = findViewById(R.id.radio_xisobot_menu);
        radio_naqt = findViewById(R.id.radio_naqt);
    }
}
