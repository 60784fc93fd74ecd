/*
 * Lists report reasons, each shown as a text label with a checkbox that mirrors the EventReport
 * model's checked flag. Each row has two checkboxes, and the view holder shows only one of them,
 * chosen from the stored USER_LOGIN_TYPE preference. Both boxes are bound from the same flag. A
 * click flips the model flag through changeData and notifies the row, so the rebind redraws it
 * from the model.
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

import com.brilevik.Model.EventReport;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.util.ArrayList;

public class EventReportListAdapter extends RecyclerView.Adapter<EventReportListAdapter.ViewHolder> {
    private ArrayList<EventReport> eventReports;
    private Context mContext;

    public EventReportListAdapter(Context context, ArrayList<EventReport> eventReports) {
        this.eventReports = eventReports;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final EventReport eventReport = eventReports.get(position);
        holder.txtName.setText(eventReport.getContent());

        // Both boxes are set from the model on every bind, because a recycled holder may still
        // carry the previous row's state.
        if (eventReport.isChecked()) {
            holder.chkBoxBlue.setChecked(true);
        } else {
            holder.chkBoxBlue.setChecked(false);
        }
        if (eventReport.isChecked()) {
            holder.chkBoxGreen.setChecked(true);
        } else {
            holder.chkBoxGreen.setChecked(false);
        }

        // Both listeners use the position and record captured at bind time.
        holder.chkBoxGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeData(holder.chkBoxGreen, position, eventReport);
            }
        });
        holder.chkBoxBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeData(holder.chkBoxBlue, position, eventReport);
            }
        });
    }

    /**
     * Toggles the flag: an unchecked record becomes checked and a checked one becomes unchecked.
     * It updates the clicked box and the list entry before notifying, so the rebind draws the same
     * state.
     */
    private void changeData(CheckBox chkBox, int position, EventReport eventReport) {
        if (!eventReport.isChecked()) {
            chkBox.setChecked(true);
            eventReports.get(position).setChecked(true);
            notifyItemChanged(position);
        } else {
            chkBox.setChecked(false);
            eventReports.get(position).setChecked(false);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return eventReports.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox chkBoxGreen, chkBoxBlue;
        TextView txtName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            chkBoxGreen = itemView.findViewById(R.id.chkBoxGreen);
            chkBoxBlue = itemView.findViewById(R.id.chkBoxBlue);
            txtName = itemView.findViewById(R.id.txtName);

            // Login type 1 shows the green box and any other value shows the blue one. The choice
            // is made once per inflated holder, not on each bind.
            if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
                chkBoxGreen.setVisibility(View.VISIBLE);
                chkBoxBlue.setVisibility(View.GONE);
            } else {
                chkBoxGreen.setVisibility(View.GONE);
                chkBoxBlue.setVisibility(View.VISIBLE);
            }


        }
    }


}
