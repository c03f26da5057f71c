/*
 * Runs a modal form that records an entered amount for a shop chosen from the local database,
 * inserting one row into Splash.tb_tolov when saved. Picking a shop fills the two debt labels from
 * Splash.tb_dokon and also stores the shop and region ids in the "user" shared preferences. The
 * refresh button reads those preferences to start DebtUpdateTask, which sends a request to the
 * server and polls for the answer on a background thread. Back on the UI thread, the task writes
 * the returned amounts into tb_dokon and into qarz_som and qarz_val, the same fields the shop-pick
 * handler sets. onCreate must call init right after setContentView, because every listener
 * attached later uses the views that init looks up.
 */
package com.ixteria.dur_novvot_agent.MainMenuWindow;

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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ixteria.dur_novvot_agent.DatabaseHelper;
import com.ixteria.dur_novvot_agent.Decimal_formatter;
import com.ixteria.dur_novvot_agent.Endpoints;
import com.ixteria.dur_novvot_agent.MainActivity;
import com.ixteria.dur_novvot_agent.MainMenuWindow.royh.Press_royh_adapter;
import com.ixteria.dur_novvot_agent.MainMenuWindow.royh.Press_royh_list;
import com.ixteria.dur_novvot_agent.R;
import com.ixteria.dur_novvot_agent.Splash;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class DialogTolov extends Dialog {
    TextView combo_agent,combo_dokon,combo_region,txt_qarzi_naqd,txt_qarzi_val;
    Button  btn_chiqish, btn_saqlash;
    LinearLayout liner1,liner2,liner3;
    View view1,view2;
    ImageView btn_update;
    RadioGroup radi_grop;
    RadioButton radio_naqt,radio_plastik,radio_val;
    EditText edt_summa_sumda,edt_summa_dullar,edt_summa_palstik,edt_izox;
    /**
     * Ids and name of the picked shop, filled only by the item click in the shop list. vid is set
     * by the radio buttons and stays "" if none of them is checked.
     */
    String tan_region_id="",tan_dokon_id="",tan_agent_id="",tan_dokon_nomi="",vid ="";
    /**
     * Debt amounts shown in the labels. Both the shop-pick handler and
     * DebtUpdateTask.onPostExecute write them, and each keeps its last value when a lookup finds
     * nothing.
     */
    String qarz_som = "0";
    String qarz_val = "0";
    /**
     * Backing list for the shop picker. init creates it, and getData clears and refills it each
     * time the picker opens.
     */
    List<Press_royh_list> pressroyh_lists;
    Context context;
    public DialogTolov(Context con) {
        // Passes the alert dialog theme to the base class. The context is kept separately so
        // toasts and DebtUpdateTask can use it.
        super(con, R.style.Theme_AppCompat_Light_Dialog_Alert);
        context = con;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tolov_oyna);
    // Must follow setContentView, because init looks up every view in the inflated layout and the
    // code below attaches listeners to those views.
    init();
    btn_chiqish.setOnClickListener(view -> dismiss());

        // Clears the shop and region ids stored by an earlier dialog. Until a shop is picked here,
        // btn_update then shows a toast instead of starting a request.
        SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putString("tan_dokon_id_tolov", "");
        editor.putString("tan_region_id_tolov", "");
        editor.apply();

        // Shows only the input row for the checked kind and empties the other two amount fields. A
        // switch therefore leaves at most one amount filled, which is the one btn_saqlash sends
        // next to vid.
        radi_grop.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (radio_naqt.isChecked()) {
               vid="0";
                liner1.setVisibility(View.VISIBLE);
                liner2.setVisibility(View.GONE);
                liner3.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                edt_summa_palstik.setText("");
                edt_summa_dullar.setText("");
            }
            if (radio_plastik.isChecked()) {
                vid="2";
                liner1.setVisibility(View.GONE);
                liner2.setVisibility(View.GONE);
                liner3.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                edt_summa_dullar.setText("");
                edt_summa_sumda.setText("");
            }
            if (radio_val.isChecked()) {
               vid="1";
                liner1.setVisibility(View.GONE);
                liner2.setVisibility(View.VISIBLE);
                liner3.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                edt_summa_sumda.setText("");
                edt_summa_palstik.setText("");
            }
        });
        // The change listener fires only on later changes, so the layout and vid for the button
        // already checked in the layout are set here by hand.
        if (radio_naqt.isChecked()) {
            vid = "0";
            liner1.setVisibility(View.VISIBLE);
            liner2.setVisibility(View.GONE);
            liner3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);

        }
        if (radio_plastik.isChecked()) {
            vid = "2";
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.GONE);
            liner3.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        if (radio_val.isChecked()) {
            vid = "1";
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.VISIBLE);
            liner3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // The shop id comes from shared preferences rather than from tan_dokon_id. Both are set
        // together when a shop is picked.
        btn_update.setOnClickListener(view -> {
           if (!((getContext().getSharedPreferences("user", Context.MODE_PRIVATE)).getString("tan_dokon_id_tolov","")).equals("")){
               // The arguments must follow the order doInBackground reads them: user id, request
               // type "1", shop id. The thread pool executor starts the task without waiting
               // behind other AsyncTasks.
               new DebtUpdateTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,MainActivity.getAgentid(getContext()),"1",(getContext().getSharedPreferences("user", Context.MODE_PRIVATE)).getString("tan_dokon_id_tolov","") );
           }

           else Toast.makeText(context,"Дўконни танланг",Toast.LENGTH_SHORT).show();
        });
        // Each tap rebuilds the shop list from the database and opens a new picker dialog on top
        // of this one.
        combo_dokon.setOnClickListener(view -> {
            try {
                getData();

                Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_royh);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                ImageView btn_ortga = dialog.findViewById(R.id.btn_ortga);
                RecyclerView view_royh = dialog.findViewById(R.id.listView);
                btn_ortga.setOnClickListener(view12 -> dialog.dismiss());

                // The adapter gets the list only after getData has filled it, so it shows the
                // current rows.
                Press_royh_adapter adapter = new Press_royh_adapter(pressroyh_lists);
                view_royh.setLayoutManager(new LinearLayoutManager(getContext()));
                view_royh.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                view_royh.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), view_royh, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position) {
                        try {
                            // The item is taken from the adapter rather than from pressroyh_lists,
                            // so the click maps to the row the user sees.
                            Press_royh_list rn = (Press_royh_list) adapter.getItem(position);
                            combo_dokon.setText( rn.getNomi());
                            combo_region.setText(rn.getReg_nomi());
                            tan_dokon_id = rn.getId();
                            tan_region_id = rn.getReg_id();
                            tan_dokon_nomi = rn.getNomi();

                            // Saves the ids for btn_update. apply writes them in the background,
                            // and the in-memory preferences read by btn_update already hold the
                            // new values.
                            SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                            editor.putString("tan_dokon_id_tolov", tan_dokon_id);
                            editor.putString("tan_region_id_tolov", tan_region_id);
                            editor.apply();


                            // The shop id is quoted with sqlEscapeString because it is joined into
                            // the SQL text. If no row matches, qarz_som and qarz_val keep their
                            // earlier values, either "0" or the previous shop's amounts.
                            Cursor cr = Splash.Mal_ulanish(getContext()).getData("SELECT qarzi_som, qarzi_val FROM " + Splash.tb_dokon + " WHERE dokon_id = " + DatabaseUtils.sqlEscapeString(tan_dokon_id));
                            if (cr != null) {
                                if (cr.getCount() > 0) {
                                    cr.moveToFirst();
                                    // When several rows share the id, each pass overwrites the
                                    // amounts, so the labels show the last row.
                                    do {
                                        qarz_som = cr.getString(0);
                                        qarz_val = cr.getString(1);
                                    } while (cr.moveToNext());
                                }
                                cr.close();
                            }
                            txt_qarzi_naqd.setText(Decimal_formatter.getDecimalFormattedString(qarz_som) + " сум");
                            txt_qarzi_val.setText(Decimal_formatter.getDecimalFormattedString(qarz_val) + " $");


                            // Closes only the picker. The form stays open with the shop filled in.
                            dialog.dismiss();
                        }catch (Exception e){
                            Splash.XATOLIK_YOZISH(e,getContext());
                        }

                    }

                    @Override
                    public void onLongItemClick(View itemView, int position) {

                    }
                }));
                EditText edt_search = dialog.findViewById(R.id.edt_search);
                edt_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filters the adapter on every keystroke. Item clicks then resolve through
                        // adapter.getItem against the filtered rows.
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                dialog.show();
                // The check runs after the picker is shown. An empty list, where no shop id
                // matched the agent's kontrlar, leads to an offer to load the data from the
                // server.
                if (pressroyh_lists.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Маълумотларни юклаш");
                    builder.setMessage("Маълумотлар сервердан юкланмаган, юклашни хохлайсизми?");
                    builder.setIcon(R.drawable.icon_refresh);
                    builder.setPositiveButton("Ха", (dialog22, which) -> {
                        // When online, the six presenter calls are made and the empty picker is
                        // closed, so the user reopens it once loading has finished. When offline,
                        // only a toast is shown.
                        if (Splash.is_online(getContext())) {
                            MainMenuFragment.mainMenuPresenter.gt_tvr();
                            MainMenuFragment.mainMenuPresenter.gt_kontr();
                            MainMenuFragment.mainMenuPresenter.gt_kurs();
                            MainMenuFragment.mainMenuPresenter.gt_rgn();
                            MainMenuFragment.mainMenuPresenter.gt_gruppa();
                            MainMenuFragment.mainMenuPresenter.get_agent();
                            if (dialog != null) dialog.dismiss();

                        } else {
                            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton("Йўқ", null);
                    builder.show();

                }
            }
            catch (Exception e) {
                Splash.XATOLIK_YOZISH(e,getContext());
            }
        });
        // Removes leading zeros while the user types. For example, "05" is parsed to 5 and
        // replaced by "5". The setText call fires this watcher again with "5", which changes
        // nothing, so the loop stops. "00" becomes "0", and "0" or "" is left as it is. The cursor
        // is moved to the end after each replacement.
        edt_summa_sumda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String tekst = s.toString().trim();
                    // "00" is handled on its own because Long.parseLong would turn it into "0"
                    // anyway, and this branch skips the parse. Text that is not a whole number,
                    // such as "0.5", makes parseLong throw, and the exception is logged while the
                    // text is left unchanged.
                    if (tekst.equals("00")) {
                        edt_summa_sumda.setText("0");
                        edt_summa_sumda.setSelection(edt_summa_sumda.getText().length());
                    } else if (!tekst.equals("0") && !tekst.equals("") && tekst.substring(0, 1).equals("0")) {
                        try {
                            long son = Long.parseLong(tekst);
                            edt_summa_sumda.setText("" + son);
                            edt_summa_sumda.setSelection(edt_summa_sumda.getText().length());
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    }
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e, context);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same leading-zero rule as the first amount field, applied to the edt_summa_dullar field.
        edt_summa_dullar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String tekst = s.toString().trim();
                    if (tekst.equals("00")) {
                        edt_summa_dullar.setText("0");
                        edt_summa_dullar.setSelection(edt_summa_dullar.getText().length());
                    } else if (!tekst.equals("0") && !tekst.equals("") && tekst.substring(0, 1).equals("0")) {
                        try {
                            long son = Long.parseLong(tekst);
                            edt_summa_dullar.setText("" + son);
                            edt_summa_dullar.setSelection(edt_summa_dullar.getText().length());
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    }
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e, context);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same leading-zero rule again, applied to the edt_summa_palstik field.
        edt_summa_palstik.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String tekst = s.toString().trim();
                    if (tekst.equals("00")) {
                        edt_summa_palstik.setText("0");
                        edt_summa_palstik.setSelection(edt_summa_palstik.getText().length());
                    } else if (!tekst.equals("0") && !tekst.equals("") && tekst.substring(0, 1).equals("0")) {
                        try {
                            long son = Long.parseLong(tekst);
                            edt_summa_palstik.setText("" + son);
                            edt_summa_palstik.setSelection(edt_summa_palstik.getText().length());
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    }
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e, context);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Validates the form, stores one row, then closes the dialog and refreshes the main menu.
        // Any failure is logged and leaves the dialog open.
        btn_saqlash.setOnClickListener(view -> {
            // All spaces are removed, so an amount typed as "1 000" is stored as "1000".
            String summa_sum = edt_summa_sumda.getText().toString().trim().replaceAll(" ", "");
            String summa_val = edt_summa_dullar.getText().toString().trim().replaceAll(" ", "");
            String summa_plastik = edt_summa_palstik.getText().toString().trim().replaceAll(" ", "");
            // Apostrophes become backticks, newlines become spaces, and the outer whitespace is
            // trimmed before the text is stored.
            String izox = edt_izox.getText().toString().replaceAll("'", "`").replaceAll("\n", " ").trim();
            if (!tan_dokon_id.equals("")) {
                // At least one of the three amounts must be non-empty and not exactly "0". For
                // example, sum "0" with the other two empty fails and shows a toast, while sum "0"
                // with val "15" passes. A value such as "00.0" is not checked here.
                if ((!summa_sum.equals("") && !summa_sum.equals("0")) ||
                        (!summa_val.equals("") && !summa_val.equals("0")) || (!summa_plastik.equals("") && !summa_plastik.equals("0"))) {
                    Calendar calendar = Calendar.getInstance();
                    // The timestamp uses the device's current local time in the pattern dd.MM.yyyy
                    // HH:mm:ss, for example 05.03.2024 14:07:09.
                    SimpleDateFormat sdf_izox = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                    String vaqti = sdf_izox.format(calendar.getTime());
                    try {
                        // The eight values are passed in the same order as the column list and
                        // placeholders, with the SQL text last. Amount fields left empty are
                        // stored as "".
                        Splash.Mal_ulanish(context).runWithValues(tan_region_id, tan_dokon_id, summa_sum, summa_val, summa_plastik, vaqti, izox, vid, "INSERT INTO " + Splash.tb_tolov +
                                " (region_id, dokon_id, summa_sum, summa_val, summa_plastik, vaqti, izox, tur) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");

                        // The dialog is dismissed before updateInfo runs, and only after the
                        // insert has returned without an exception.
                        dismiss();
                        MainMenuFragment.updateInfo(context);
                    } catch (Exception e) {
                        Splash.XATOLIK_YOZISH(e,getContext());
                    }

                } else Toast.makeText(context, "Суммани киритинг!", Toast.LENGTH_SHORT).show();

            } else Toast.makeText(context, "Дўконни танланг!", Toast.LENGTH_SHORT).show();

        });
    }



    /**
     * Fills pressroyh_lists with the shops whose ids appear in the agent's colon-separated
     * kontrlar value. Any exception is logged, and the list may then be empty or partly filled.
     */
    private void getData () {
        List<String> list = new ArrayList<>();
        try {
            Cursor idCur = Splash.Mal_ulanish(getContext()).getData("SELECT kontrlar FROM " + Splash.tb_agent);
            if (idCur != null) {
                if (idCur.getCount() > 0) {
                    idCur.moveToFirst();
                    do {
                        // Each row replaces the list, so with several agent rows only the last
                        // row's ids are used. With no agent row, the list stays empty and no shop
                        // passes the filter below.
                        list = Arrays.asList(idCur.getString(0).split(":"));
                    } while (idCur.moveToNext());
                }
                idCur.close();
            }
            // Cleared before the query, so repeated opens of the picker never duplicate rows.
            pressroyh_lists.clear();
            // The LEFT JOIN keeps shops that have no matching region. Their region name is then
            // null.
            String sql = "SELECT kon.region_id, kon.dokon_id, kon.nomi, reg.nomi FROM " + Splash.tb_dokon + " AS kon LEFT JOIN " + Splash.tb_region + " AS reg ON kon.region_id = reg.region_id";
            Cursor cr = Splash.Mal_ulanish(getContext()).getData(sql);
            if (cr != null) {
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    do {
                        String region_id = cr.getString(0);
                        String nomi_dokon = cr.getString(2);
                        String nomi_reg = cr.getString(3);
                        String dokon_id = cr.getString(1);
                        // An exact string match on the split ids. For example, kontrlar "12:15"
                        // admits shop ids "12" and "15" but not "1".
                        if (list.contains(dokon_id))
                            pressroyh_lists.add(new Press_royh_list(
                                    region_id,
                                    nomi_reg,
                                    dokon_id,
                                    nomi_dokon
                            ));
                    } while (cr.moveToNext());
                }
                cr.close();
            }
        }catch (Exception e){
            Splash.XATOLIK_YOZISH(e,getContext());
        }
    }

    /**
     * Runs one debt refresh: a first POST registers a request, and repeated POSTs then poll for
     * its answer. The UI thread shows the answer if its shop is still selected.
     */
    private class DebtUpdateTask extends AsyncTask<String, String, String> {
        String qarz_naqd = "";
        /**
         * Keeps the poll loop running. Cancelling the progress dialog or failing to write the
         * answer sets it to false, and doInBackground then returns "no".
         */
        boolean tugadi = true;
        String dokon_id = "";
        String user_id = "";
        String sorov_turi = "";
        /**
         * Holds the latest poll response. An exception during a poll sets it to null, which leads
         * to a 500 ms wait and another try.
         */
        String qur ="";
        ProgressDialog dlg;
        Context context;
        DebtUpdateTask(Context con){
            context = con;
        }
        @Override
        protected void onPreExecute() {
            try {
                dlg = new ProgressDialog(context);
                dlg.setTitle("");
                // The dialog is cancelable by the back key but not by a touch outside. Cancelling
                // only clears the flag; the loop notices it on its next check.
                dlg.setOnCancelListener(dialog -> tugadi = false);
                dlg.setCanceledOnTouchOutside(false);
                dlg.setMessage("Маълумот юкланмоқда...");
                dlg.show();
            } catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String sorov_id = "";
            // The argument order is fixed by the caller: user id, request type, then the shop id,
            // which is sent under the name "sorov_izox".
            user_id = strings[0];
            sorov_turi = strings[1];
            dokon_id = strings[2];
            try {
                String adress = Splash.server_url() + Endpoints.in_svl + Endpoints.suffix;
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", user_id));
                params.add(new BasicNameValuePair("sorov_turi", sorov_turi));
                params.add(new BasicNameValuePair("sorov_izox", dokon_id));


                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(adress);

                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                // The body of the response is taken as the request id. An empty body, "no" or
                // "no_c" skips polling, and the method returns "no".
                sorov_id = client.execute(post, new BasicResponseHandler());

                if (sorov_id != null && !sorov_id.equals("") && !sorov_id.equals("no_c") && !sorov_id.equals("no")) {

                    // poll for the answer to the request until it arrives or the dialog is cancelled
                    while (tugadi) {
                        // Connectivity is checked before each poll. Losing it ends the task with
                        // "inter" at once, without waiting.
                        if (Splash.is_online(context)) {
                            try {
                                adress = Splash.server_url() + Endpoints.gt_jvb + Endpoints.suffix;
                                params = new ArrayList<>();
                                params.add(new BasicNameValuePair("user_id", user_id));
                                params.add(new BasicNameValuePair("sorov_id", sorov_id));

                                client = new DefaultHttpClient();
                                post = new HttpPost(adress);
                                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                                // A fresh client and form are built for each poll, using the same
                                // user id and the request id from the first call.
                                qur = client.execute(post, new BasicResponseHandler());
                            } catch (Exception e) {
                                e.printStackTrace();
                                qur = null;
                            }
                            if (qur != null) {
                                // "no" and "no_c" mean the answer is not ready yet, so the task
                                // sleeps 500 ms and polls again. There is no attempt limit, so
                                // polling ends only on an answer, a cancel, an offline check or a
                                // database error.
                                if (!qur.equals("no") && !qur.equals("no_c")) {
                                    try {
                                        qarz_naqd = qur;
                                        if (qarz_naqd != null) {
                                            try {
                                                // Normalizes the answer by dropping all whitespace
                                                // and turning commas into dots. For example, "1
                                                // 250,5:30" becomes "1250.5:30".
                                                qarz_naqd = qarz_naqd.trim().replace(" ", "").replace(",", ".").replaceAll("\\s+", "");


                                            } catch (Exception e) {
                                                Splash.XATOLIK_YOZISH(e, context);
                                            }
                                        } else qarz_naqd = "0";

                                        String query = "UPDATE " + Splash.tb_dokon + " SET qarzi_som = ? WHERE dokon_id = ?";
                                        // Writes the whole normalized answer, colon included, into
                                        // qarzi_som. onPostExecute later splits it and overwrites
                                        // both columns.
                                        Splash.Mal_ulanish(context).runWithValues(qarz_naqd, dokon_id, query);
                                        return "ok";
                                    } catch (Exception e) {
                                        Splash.XATOLIK_YOZISH(e, context);
                                        // A failed write stops the loop, and doInBackground then
                                        // returns "no".
                                        tugadi = false;
                                    }
                                } else Thread.sleep(500);
                            } else Thread.sleep(500);
                        } else return "inter";
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a rejected request, a stopped loop or any exception from the first
            // request.
            return "no";
        }

        @Override
        protected void onPostExecute(String values) {
            try {
                // The progress dialog is closed first, whatever the result.
                if (dlg != null) dlg.dismiss();
            }catch (Exception e){
                Splash.XATOLIK_YOZISH(e, context);
            }

            if(values.equals("ok")){
                if( qarz_naqd != null) {
                    if (!qarz_naqd.equals("")) {
                        try {
                            // The text before the first colon goes to qarz_som, and the text after
                            // it goes to qarz_val. For example, "1250.5:30" gives "1250.5" and
                            // "30". With no colon, m[1] throws: qarz_som has already taken the
                            // whole text, qarz_val keeps its old value, and the exception is
                            // logged.
                            String[] m = qarz_naqd.split(":");
                            qarz_som = m[0];
                            qarz_val = m[1];
                        }catch (Exception e){
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    }else qarz_naqd = "0";

                    if(!qarz_naqd.equals("")) {
                        // The labels show the answer only while its shop is still the picked one.
                        if (dokon_id.equals(tan_dokon_id)) {
                            txt_qarzi_naqd.setText(Decimal_formatter.getDecimalFormattedString(qarz_som) + " сум");
                            txt_qarzi_val.setText(Decimal_formatter.getDecimalFormattedString(qarz_val) + " $");
                        }


                        try {
                            DatabaseHelper baza = Splash.Mal_ulanish(context);
                            String query = "UPDATE " + Splash.tb_dokon + " SET qarzi_som = ? WHERE dokon_id = ?";
                            // Both columns are written for the task's own shop id, even when the
                            // labels were not updated because another shop is now picked.
                            baza.runWithValues(qarz_som, dokon_id, query);
                            query = "UPDATE " + Splash.tb_dokon + " SET qarzi_val = ? WHERE dokon_id = ?";
                            baza.runWithValues(qarz_val, dokon_id, query);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else  txt_qarzi_naqd.setText("0");
                }
            }else if(values.equals("inter")){
                // Both snackbars are anchored to btn_saqlash, so they appear inside this dialog's
                // view.
                Snackbar.make(btn_saqlash,"Интернет билан алоқа паст!", Snackbar.LENGTH_SHORT).show();
            }else Snackbar.make(btn_saqlash,"Маълумот юкланишда хатолик бўлди! Илтимос қайтадан харакат қилинг.", Snackbar.LENGTH_SHORT).show();

        }

        @Override
        protected void onCancelled() {
        }
    }




    /**
     * Creates the shop list and binds all views from dialog_tolov_oyna. It must run after
     * setContentView, or findViewById finds none of these ids.
     */
    private void init() {
        pressroyh_lists = new ArrayList<>();
        btn_chiqish = findViewById(R.id.btn_chiqish);
        btn_saqlash = findViewById(R.id.btn_saqlash);
        radio_plastik = findViewById(R.id.radio_plastik);
        radio_val = findViewById(R.id.radio_val);
        radio_naqt = findViewById(R.id.radio_naqt);
        radi_grop = findViewById(R.id.radi_grop);
        liner1 = findViewById(R.id.liner1);
        liner2 = findViewById(R.id.liner2);
        liner3 = findViewById(R.id.liner3);
        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        combo_agent = findViewById(R.id.combo_agent);
        combo_dokon = findViewById(R.id.combo_dokon);
        combo_region = findViewById(R.id.combo_region);
        txt_qarzi_naqd = findViewById(R.id.txt_qarzi_naqd);
        txt_qarzi_val = findViewById(R.id.txt_qarzi_val);
        edt_summa_sumda = findViewById(R.id.edt_summa_sumda);
        edt_summa_dullar = findViewById(R.id.edt_summa_dullar);
        edt_summa_palstik = findViewById(R.id.edt_summa_palstik);
        edt_izox = findViewById(R.id.edt_izox);
        // The note field takes single-line text and capitalizes the first letter of each sentence.
        edt_izox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        btn_update = findViewById(R.id.btn_update);

    }
}
