/*
 * korinadi is the list the rows show and the list getItem reads. The Filter builds its matches
 * from hammasi off the main thread. publishResults then swaps korinadi and redraws, so positions
 * refer to the list shown now.
 */
package com.ixteria.dur_novvot_agent.MainMenuWindow.royh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_agent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the shops with their regions. The filter keeps the shops whose name contains the typed
 * text, case aside, and getItem answers from the list shown now.
 */
public class Press_royh_adapter extends RecyclerView.Adapter<Press_royh_adapter.Qator> implements Filterable {
    /**
     * Kept as given, without a copy, and every search starts from it.
     */
    private final List<Press_royh_list> hammasi;
    private List<Press_royh_list> korinadi;

    public Press_royh_adapter(List<Press_royh_list> lists) {
        hammasi = lists;
        korinadi = lists;
    }

    static class Qator extends RecyclerView.ViewHolder {
        TextView txt_nomi, txt_region;

        Qator(View view) {
            super(view);
            txt_nomi = view.findViewById(R.id.txt_nomi);
            txt_region = view.findViewById(R.id.txt_region);
        }
    }

    @NonNull
    @Override
    public Qator onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Qator(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_royh, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Qator qator, int position) {
        // position indexes the shown list, so after a search position 0 is the first match, not
        // the first shop.
        qator.txt_nomi.setText(korinadi.get(position).getNomi());
        qator.txt_region.setText(korinadi.get(position).getReg_nomi());
    }

    @Override
    public int getItemCount() {
        return korinadi.size();
    }

    public Object getItem(int position) {
        return korinadi.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lower-cased, so "НУР" finds "Нур". Empty text is contained in
                // every name and brings back all shops.
                String soz = constraint.toString().toLowerCase();
                List<Press_royh_list> topildi = new ArrayList<>();
                for (Press_royh_list dokon : hammasi)
                    if (dokon.getNomi().toLowerCase().contains(soz))
                        topildi.add(dokon);
                FilterResults results = new FilterResults();
                // Only values is set, and publishResults reads nothing else.
                results.values = topildi;
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so the swap and notifyDataSetChanged happen where the
                // RecyclerView reads korinadi.
                korinadi = (List<Press_royh_list>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
