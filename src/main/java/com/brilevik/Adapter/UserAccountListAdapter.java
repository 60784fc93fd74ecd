/*
 * Shows the user's accounts with name, role label and avatar, and reports a tap on any row except
 * the first back to the caller. Row 0 is drawn as the selected account, with its radio button
 * checked. A tap on another row, once it passes the click gate, calls UpdateAccount.onSuccess with
 * that row's position and account. Each ViewHolder picks a green or blue theme once, when it is
 * created, from the stored login type.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Interface.UpdateAccount;
import com.brilevik.Model.AccountDetail;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserAccountListAdapter extends RecyclerView.Adapter<UserAccountListAdapter.ViewHolder> {
    /**
     * The caller's list, stored by reference; the count and row data are read from it on each
     * call.
     */
    private ArrayList<AccountDetail> AccountDetailList;
    private Context mContext;
    private AQuery aq;
    private int mPosition;
    /**
     * Receives the position and account of a tapped row; row 0 is never reported.
     */
    private UpdateAccount updateAccount;

    public UserAccountListAdapter(Context mContext, ArrayList<AccountDetail> accountDetailList, UpdateAccount updateAccount) {
        this.AccountDetailList = accountDetailList;
        this.mContext = mContext;
        aq = new AQuery(this.mContext);
        this.updateAccount = updateAccount;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AccountDetail accountDetail = AccountDetailList.get(position);

        // An empty name shows the R.string.na placeholder instead.
        if (!accountDetail.getName().isEmpty()) {
            holder.txtName.setText(accountDetail.getName());
        } else {
            holder.txtName.setText(mContext.getString(R.string.na));
        }

        // Role codes map to labels: "U" shows Fan, "V" Venue and "A" Artist. Any other non-empty
        // code shows a blank label, while an empty code shows the na placeholder.
        if (!accountDetail.getType().isEmpty()) {
            String string;
            switch (accountDetail.getType()) {
                case "U":
                    string = "Fan";
                    break;
                case "V":
                    string = "Venue";
                    break;
                case "A":
                    string = "Artist";
                    break;
                default:
                    string = "";
                    break;
            }
            holder.txtType.setText(string);
        } else {
            holder.txtType.setText(mContext.getString(R.string.na));
        }

        if (!accountDetail.getImage().isEmpty()) {
            // Loads with memory and file caching at a 300-pixel target width, with the default
            // avatar as the fallback if loading fails.
            aq.id(holder.imvProfile).image(accountDetail.getImage(), true, true, 300, R.mipmap.avtar_user);
        } else {
            holder.imvProfile.setImageResource(R.mipmap.avtar_user);
        }

        // Both radio buttons are set, because only one of them is visible, depending on the theme.
        // Resetting them for other positions stops a recycled holder from keeping an old check.
        if (position == 0) {
            holder.rdGreenSelected.setChecked(true);
            holder.rdBlueSelected.setChecked(true);
        } else {
            holder.rdGreenSelected.setChecked(false);
            holder.rdBlueSelected.setChecked(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on row 0 are ignored. The whole row and the inner view deliver the same
                // callback, so either one can be tapped.
                if (position != 0) {
                    if (Utility.buttonClickTime()) {
                        updateAccount.onSuccess(position, accountDetail);
                    }
                }
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 0) {
                    if (Utility.buttonClickTime()) {
                        updateAccount.onSuccess(position, accountDetail);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return AccountDetailList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtType;
        private CircleImageView imvProfile;
        private View view;
        private RelativeLayout rlHeader;
        private AppCompatRadioButton rdGreenSelected, rdBlueSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txt_name);
            this.txtType = itemView.findViewById(R.id.txt_type);
            this.imvProfile = itemView.findViewById(R.id.imv_profile);
            this.rdGreenSelected = itemView.findViewById(R.id.rd_green_selected);
            this.rdBlueSelected = itemView.findViewById(R.id.rd_blue_selected);
            this.rlHeader = itemView.findViewById(R.id.rl_header);
            this.view = itemView.findViewById(R.id.view);

            // Login type 1 uses the primary header colour and the green radio button. Any other
            // value uses the alternate colours and the blue radio button.
            if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 1) {
                rlHeader.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                txtType.setTextColor(mContext.getResources().getColor(R.color.colorAccountType));
                rdGreenSelected.setVisibility(View.VISIBLE);
                rdBlueSelected.setVisibility(View.GONE);
            } else {
                rlHeader.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary_other));
                txtType.setTextColor(mContext.getResources().getColor(R.color.colorTxtColor));
                rdGreenSelected.setVisibility(View.GONE);
                rdBlueSelected.setVisibility(View.VISIBLE);
            }
        }
    }
}
