/*
 * Shows genres as rows of a name and a checkbox and lets the user toggle each one. The choice is
 * written back into the genre objects in the list given to the constructor, as the string "0" for
 * unchecked or "1" once toggled on, so the caller reads the selection from that same list.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Model.All_Genre;
import com.brilevik.R;

import java.util.ArrayList;

public class CategoriesListAdapter extends RecyclerView.Adapter<CategoriesListAdapter.ViewHolder> {
    private Context appContext;
    private ArrayList<All_Genre> CategoriesList;

    public CategoriesListAdapter(Context appContext, ArrayList<All_Genre> Genres) {
        this.CategoriesList = Genres;
        this.appContext = appContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final All_Genre genre = CategoriesList.get(position);

        holder.txtName.setText(genre.getName());

        // Only "0" counts as unchecked; any other stored value shows the box checked.
        if (genre.getIsSelected().equals("0")) {
            holder.CHK.setChecked(false);
        } else {
            holder.CHK.setChecked(true);
        }

        // The listener uses the genre captured at bind time to pick the direction, and writes the
        // new flag through position. notifyItemChanged then rebinds the row, which sets the box
        // again from the flag and attaches a fresh listener.
        holder.CHK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (genre.getIsSelected().equals("0")) {
                    // The box is set by hand so that it matches the new flag before the rebind
                    // runs.
                    holder.CHK.setChecked(true);
                    CategoriesList.get(position).setIsSelected("1");
                    notifyItemChanged(position);
                } else {
                    holder.CHK.setChecked(false);
                    CategoriesList.get(position).setIsSelected("0");
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CategoriesList.size();
    }

    /**
     * Looks up the checkbox and name views once for each inflated row, so binding does no view
     * searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox CHK;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.CHK = (CheckBox)itemView.findViewById(R.id.chkBox);
            this.txtName = (TextView) itemView.findViewById(R.id.txtName);
        }
    }
}
