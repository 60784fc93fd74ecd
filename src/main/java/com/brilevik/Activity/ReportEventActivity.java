/*
 * Shows a dialog-like screen listing reasons for reporting an event and submits the checked ones
 * for the event id passed in the intent. On start it fetches the reasons, keeps the panel hidden
 * until some arrive, and closes with a toast if there are none or the fetch fails. The report
 * button collects the checked reason ids, joins them with commas and posts them with the event id.
 * Only a successful submit makes finish() return RESULT_OK to the caller.
 */
package com.brilevik.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.EventReportListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.EventReport;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportEventActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llHead;
    private Context mContext;
    private RecyclerView mRecyclerReport;
    private EventReportListAdapter mEventReportListAdapter;
    /**
     * Shared with the adapter, which presumably toggles each item's checked flag that addData
     * reads.
     */
    private ArrayList<EventReport> eventReportList;
    private MyLoading_User myLoading_user;
    private AppCompatImageView imvClose;
    private TextView txtReport, btnReport;
    /**
     * Set only by a successful submit; finish() reads it to choose the result.
     */
    private boolean isSubmit;
    private String eventId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report_event);
        initView();
    }

    private void initView() {
        llHead = findViewById(R.id.ll_head);
        imvClose = findViewById(R.id.imv_close);
        txtReport = findViewById(R.id.txt_report);
        btnReport = findViewById(R.id.btn_report);
        mRecyclerReport = findViewById(R.id.recycler_report);
        eventReportList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerReport.setLayoutManager(layoutManager);
        mEventReportListAdapter = new EventReportListAdapter(mContext, eventReportList);
        mRecyclerReport.setAdapter(mEventReportListAdapter);
        myLoading_user = new MyLoading_User(mContext);
        imvClose.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        // Requires an extras bundle; getExtras() returning null would throw here.
        eventId = getIntent().getExtras().getString("eventId");
        setMyTheme();
        getReportList();
    }

    private void setMyTheme() {
        // Login type 2 swaps the header, close icon, button and title to the blue styling; any
        // other value keeps the layout's defaults.
        if (Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE") == 2) {
            llHead.setBackgroundResource(R.drawable.popup_small_other);
            Utility.ChangeImageViewColor(mContext, imvClose, R.color.bottom_icon_color_other);
            btnReport.setBackgroundResource(R.drawable.rounded_all_blue);
            txtReport.setTextColor(getResources().getColor(R.color.app_blue));
        }
    }

    private void getReportList() {
        try {
            // show progress
            myLoading_user.show("", Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
            // Plain GET with the auth token; the reasons do not depend on the event.
            new API_Call(mContext).get_data_with_token(API.GET_EVENT_REPORT_CONTENT, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject responseObj, String message, String code) {
                    try {
                        JSONArray jsonArray = responseObj.getJSONArray("reportContent");
                        // The panel stays hidden until reasons arrive. With none to pick from, or a
                        // reply that cannot be read, the screen shows the server message and closes.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Type listType = new TypeToken<ArrayList<EventReport>>() {
                            }.getType();
                            Gson gson = new Gson();
                            ArrayList<EventReport> tempReportList = gson.fromJson(jsonArray.toString(), listType);
                            eventReportList.addAll(tempReportList);
                            mEventReportListAdapter.notifyDataSetChanged();
                            llHead.setVisibility(View.VISIBLE);
                        } else {
                            Utility.showToast(mContext, message);
                            finish();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.showToast(mContext, message);
                        finish();
                    }
                    // remove progress
                    myLoading_user.dismiss();
                }

                @Override
                public void onError(String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, message);
                    finish();
                }

                @Override
                public void onFailed(String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, message);
                    finish();
                }

                @Override
                public void onToken_expire(String message, String code) {
                    // Unlike the block case, the screen stays open behind the expired-token alert.
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_close:
                finish();
                break;
            case R.id.btn_report:
                addData();
                break;
        }
    }

    /**
     * Scans all reasons and, after the last one, submits if at least one is checked, otherwise
     * asks for a reason. The count check runs inside the loop, so an empty list submits nothing
     * and shows no message.
     */
    private void addData() {
        ArrayList<String> ids = new ArrayList<>();
        int count = 0;
        for (EventReport mEventReport : eventReportList) {
            if (mEventReport.isChecked())
                ids.add(mEventReport.getContentId());
            // Counting rows lets the decision run once, at the final element.
            ++count;
            if (count >= eventReportList.size()) {
                if (ids.size() >= 1) // one checked
                {
                    if (Utility.isNetworkAvailable(mContext)) {
                        sendData(ids);
                    } else {
                        Utility.showToast(mContext, getString(R.string.check_network));
                    }
                } else { // none checked
                    Utility.showToast(mContext, getString(R.string.reason_for_report));
                }
            }
        }
    }

    private void sendData(ArrayList<String> ids) {
        // show progress
        myLoading_user.show("", Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
        try {
            // post json data
            JSONObject jsonObject = new JSONObject();
            // Ids are sent as one string, so checked ids "3" and "7" become "3,7".
            jsonObject.put("reportContentId", TextUtils.join(",", ids));
            jsonObject.put("eventId", eventId);
            new API_Call(mContext).post_json_with_token(API.REPORT_EVENT, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject responseObj, String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, message);
                    isSubmit = true;
                    finish();
                }

                @Override
                public void onError(String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, message);
                    // Errors close the screen without setting isSubmit, so the caller gets no OK
                    // result.
                    finish();
                }

                @Override
                public void onFailed(String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showToast(mContext, message);
                    finish();
                }

                @Override
                public void onToken_expire(String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String code) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    @Override
    public void finish() {
        // Without a successful submit no result is set, so the caller receives Android's default
        // RESULT_CANCELED.
        if (isSubmit)
            setResult(Activity.RESULT_OK);
        super.finish();
    }
}
