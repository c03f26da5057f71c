/*
 * Builds the page's whole view as one TextView from fragment_buyurtma and fills it from the "user"
 * preferences key tan_dokon_nomi, so it shows the shop last saved there, or nothing while the key
 * is unset; getAgentid only forwards to MainActivity.
 */
package com.ixteria.dur_novvot_agent.BuyurtmaFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixteria.dur_novvot_agent.MainActivity;
import com.ixteria.dur_novvot_agent.R;

/**
 * The order page opened from DialogBuyurtma; it shows the shop chosen there.
 */
public class BuyurtmaFragment extends Fragment {

    public static String getAgentid(Context context) {
        return MainActivity.getAgentid(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only while the layout's root view is a TextView.
        TextView txt_dokon_nomi = (TextView) inflater.inflate(R.layout.fragment_buyurtma, container, false);
        txt_dokon_nomi.setText(requireContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("tan_dokon_nomi", ""));
        return txt_dokon_nomi;
    }
}
