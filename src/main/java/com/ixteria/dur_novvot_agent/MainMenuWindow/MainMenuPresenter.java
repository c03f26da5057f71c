/*
 * Each public method starts its own Yuklash task, and the tasks can run at the same time. A task
 * posts the form to its endpoint and parses the JSON body with Gson into the list type carried by
 * its TypeToken. Every task calls showLoading before it starts and hideLoading before it reports.
 * A failure of any kind ends in view.onErrorLoading.
 */
package com.ixteria.dur_novvot_agent.MainMenuWindow;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteria.dur_novvot_agent.Endpoints;
import com.ixteria.dur_novvot_agent.Notes.gt_agent;
import com.ixteria.dur_novvot_agent.Notes.gt_gruppa;
import com.ixteria.dur_novvot_agent.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_agent.Notes.gt_kurs;
import com.ixteria.dur_novvot_agent.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_agent.Notes.gt_tvr_list;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import static com.ixteria.dur_novvot_agent.Splash.server_url;

/**
 * Loads the main menu's lists from the server, each as the agent's user_id posted to its
 * endpoint, and hands each list, or the error's message, to the view on the main thread.
 */
public class MainMenuPresenter {
    private final MainMenuInterface view;
    /**
     * Sent as the form field user_id with every request.
     */
    private final String user_id;

    public MainMenuPresenter(MainMenuInterface view, String user_id) {
        this.view = view;
        this.user_id = user_id;
    }

    public void gt_tvr() {
        // The anonymous TypeToken subclass keeps the list's element type at run time, which Gson
        // needs because generics are erased. THREAD_POOL_EXECUTOR lets the loads run in parallel
        // instead of one after another.
        new Yuklash<>(Endpoints.gt_tvr, new TypeToken<List<gt_tvr_list>>() {}, view::onGetResult_gt_tvr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void gt_kontr() {
        new Yuklash<>(Endpoints.gt_kontr, new TypeToken<List<gt_kontr_list>>() {}, view::onGetResult_gt_kontr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void gt_kurs() {
        new Yuklash<>(Endpoints.gt_kurs, new TypeToken<List<gt_kurs>>() {}, view::onGetResult_gt_kurs).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void gt_rgn() {
        new Yuklash<>(Endpoints.gt_rgn, new TypeToken<List<gt_rgn_list>>() {}, view::onGetResult_gt_rgn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void gt_gruppa() {
        new Yuklash<>(Endpoints.gt_gruppa, new TypeToken<List<gt_gruppa>>() {}, view::onGetResult_gt_gruppa).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void get_agent() {
        new Yuklash<>(Endpoints.get_agent, new TypeToken<List<gt_agent>>() {}, view::onGetResult_get_agent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One list's load: a null result in onPostExecute means the load failed with xato.
     */
    @SuppressLint("StaticFieldLeak")
    private class Yuklash<T> extends AsyncTask<Void, Void, List<T>> {
        final String nomi;
        final TypeToken<List<T>> tur;
        final Consumer<List<T>> natija;
        /**
         * Stays "" unless an exception replaces it, and getMessage may also return null.
         */
        String xato = "";

        Yuklash(String nomi, TypeToken<List<T>> tur, Consumer<List<T>> natija) {
            this.nomi = nomi;
            this.tur = tur;
            this.natija = natija;
        }

        @Override
        protected void onPreExecute() {
            view.showLoading();
        }

        @Override
        protected List<T> doInBackground(Void... voids) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", user_id));
                HttpPost post = new HttpPost(server_url() + nomi + Endpoints.suffix);
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                // BasicResponseHandler throws for a status of 300 or above, so server errors reach
                // the catch and never reach Gson.
                String javob = new DefaultHttpClient().execute(post, new BasicResponseHandler());
                // An empty body parses to null, which takes the error path with xato still "". A
                // body of "[]" gives an empty list, which empties the matching table.
                return new Gson().fromJson(javob, tur.getType());
            } catch (Exception e) {
                // This also catches malformed JSON, because Gson's parse errors are unchecked.
                xato = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<T> list) {
            // The bar is hidden before the result is handed on, whether the load worked or not.
            view.hideLoading();
            if (list != null)
                natija.accept(list);
            else
                view.onErrorLoading(xato);
        }
    }
}
