/*
 * Lets a signed-in user build a classified listing with a cropped cover image, a title, a
 * description, a one-day schedule and one or more genres, then posts it to the server and closes.
 * Clicks are routed through onClick. The image area opens a camera or gallery sheet, and its
 * result passes through onActivityResult and a 5:3 crop into the BannerFile bytes. The schedule
 * dialog stores EventDate, StartTime and EndTime as formatted text, and the genre flow fetches
 * genres, drops those already chosen and adds the ticked ones to SelectedCategoriesList.
 * SubmitEvent checks all of this state in a fixed order before CreateClassifiedAPI sends it and
 * clears the form on success.
 */
package com.brilevik.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.app.BottomSheetDialog;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.TimePickerDialog;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Adapter.CategoriesListAdapter;
import com.brilevik.Adapter.SelectedCategoriesListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Model.All_Genre;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.PermissionsUtils;
import com.brilevik.Utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateClassifiedActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    /**
     * Parsed in init from the stored user JSON; CreateClassifiedAPI reads its accountType and id
     * to fill the createdBy fields of the request.
     */
    private JSONObject UserOBJ;
    private CoordinatorLayout layout;
    private MyLoading_Other myLoading_other;

    /**
     * Genres from the latest fetch. It is cleared before each fetch and after Apply, so every
     * opening of the picker starts from fresh server data.
     */
    private ArrayList<All_Genre> CategoriesList;
    /**
     * The subset of CategoriesList offered in the picker, that is the fetched genres whose id is
     * not already in SelectedCategoriesList. Apply reads the selection flag on these same items.
     */
    private ArrayList<All_Genre> CategoriesListPassAdapter;
    /**
     * Genres the user has chosen, shown as chips in the flexbox list and joined into
     * comma-separated id and name strings on submit.
     */
    private ArrayList<All_Genre> SelectedCategoriesList;

    private CategoriesListAdapter CategoriesAdapter;
    private SelectedCategoriesListAdapter SelectedCategoriesAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Bytes of the cropped cover image. It stays null until a crop finishes, and SubmitEvent
     * refuses to continue while it is null.
     */
    private byte[] BannerFile = null;
    /**
     * For the camera, this is where the photo is written. For the gallery, it is the picked image.
     * onActivityResult hands it to the cropper either way.
     */
    private Uri mImageCaptureUri;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult alongside the
     * cropper's own request code.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;

    /**
     * Holds whichever dialog was shown last, either the schedule dialog or the genre picker. The
     * listeners of both look up their views through this field rather than through a local
     * variable.
     */
    private AlertDialog dialogConform;
    /**
     * Schedule values as the user confirmed them. They stay empty until the schedule dialog's
     * submit passes its checks, and a successful post resets them to empty.
     */
    private String EventDate = "";
    private String StartTime = "";
    private String EndTime = "";
    /**
     * Both formats use the device's default locale. The date and time texts they write are later
     * joined and parsed back with the combined pattern in SubmitEvent, so all three patterns must
     * stay consistent.
     */
    private SimpleDateFormat dateFormater = new SimpleDateFormat("MMM dd, yyyy");
    private SimpleDateFormat timeFormater = new SimpleDateFormat("hh:mm a");

    private BottomSheetDialog mBottomSheetDialog;


    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard closed each time the screen comes to the front, including on
        // return from the camera, gallery or cropper.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation slides this screen in from the right; the overridden finish plays
        // the reverse.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // The theme and the no-title feature are set before setContentView. Window features must
        // be requested before content is added, and the theme must be in place before the layout
        // is inflated.
        setTheme(R.style.AppTheme_other);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_classified);
        this.context = this;
        init();
    }

    private void init() {
        // Any exception during setup is only logged. The steps after the failing line in this
        // block then do not run.
        try {
            layout = findViewById(R.id.Cordinator);
            myLoading_other = new MyLoading_Other(context);
            // Reads the saved user record as JSON; a missing or malformed value throws here.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));

            CategoriesList = new ArrayList<>();
            CategoriesList.clear();
            CategoriesListPassAdapter = new ArrayList<>();
            CategoriesListPassAdapter.clear();
            SelectedCategoriesList = new ArrayList<>();
            SelectedCategoriesList.clear();


            ((ImageView) findViewById(R.id.imv_cover)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txtSubmit)).setOnClickListener(this);
            ((RelativeLayout) findViewById(R.id.LayRelImage)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.LayLinAddSchedule)).setOnClickListener(this);
            ((TextView) findViewById(R.id.txtAddCategories)).setOnClickListener(this);


            // A flexbox layout lets the selected genre chips wrap onto several rows. The adapter
            // holds the same SelectedCategoriesList instance, so changing that list and calling
            // notifyDataSetChanged is enough to refresh it.
            FlexboxLayoutManager layoutManagerr = new FlexboxLayoutManager(context);
            RecyclerView recy_view_Categories = findViewById(R.id.recy_view_Categories);
            recy_view_Categories.setLayoutManager(layoutManagerr);
            SelectedCategoriesAdapter = new SelectedCategoriesListAdapter(context, SelectedCategoriesList);
            recy_view_Categories.setAdapter(SelectedCategoriesAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before branching, using the clicked view's window
        // token.
        InputMethodManager immm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        immm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (v.getId() == R.id.LayRelImage) {
            // The image, schedule and genre actions run only when Utility.buttonClickTime2()
            // returns true; back and submit are not gated by it.
            if (Utility.buttonClickTime2()) {
                // From Android 6.0 on, the sheet opens here only when PermissionsUtils reports the
                // required permissions granted. Otherwise it can still open from
                // onRequestPermissionsResult. Older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionsUtils.getInstance(context).requiredPermissionsGranted(this.context)) {
                        showBottomSheet();
                    }
                } else {
                    showBottomSheet();
                }
            }
        } else if (v.getId() == R.id.LayLinAddSchedule) {
            if (Utility.buttonClickTime2()) {
                ShowScheduleDialog();
            }
        } else if (v.getId() == R.id.txtAddCategories) {
            // The network check comes before the click gate, so being offline shows the toast on
            // every tap.
            if (Utility.isNetworkAvailable(context)) {
                if (Utility.buttonClickTime2()) {
                    // Both lists are emptied before the request; otherwise the new genres would be
                    // appended to those from an earlier fetch.
                    CategoriesList.clear();
                    CategoriesListPassAdapter.clear();
                    GetCategoriesListAPI();
                }
            } else {
                Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.imv_cover) {
            // Closing goes through the overridden finish, which plays the exit animation.
            finish();
        } else if (v.getId() == R.id.txtSubmit) {
            // SubmitEvent does its own validation and network check, so nothing is checked here.
            SubmitEvent();
        }
    }

    /**
     * Opens the schedule dialog prefilled with the last confirmed values. The pickers only edit
     * the dialog's text views, and the fields change only when its submit button passes the three
     * empty checks, so cancelling discards any picks.
     */
    private void ShowScheduleDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LayoutInflater Lay_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = Lay_inflater.inflate(R.layout.dialog_add_schedule, null);
        mBuilder.setView(dialogView);

        ((TextView) dialogView.findViewById(R.id.txtEventDate)).setHint(R.string.txt_date);
        ((TextView) dialogView.findViewById(R.id.txtEventDate)).setText(EventDate);
        ((TextView) dialogView.findViewById(R.id.txtStartTime)).setText(StartTime);
        ((TextView) dialogView.findViewById(R.id.txtEndTime)).setText(EndTime);

        Utility.change_view__Color(context, (TextView) dialogView.findViewById(R.id.txtEventDate), R.color.edit_profile_bg_other);
        Utility.change_view__Color(context, (TextView) dialogView.findViewById(R.id.txtStartTime), R.color.edit_profile_bg_other);
        Utility.change_view__Color(context, (TextView) dialogView.findViewById(R.id.txtEndTime), R.color.edit_profile_bg_other);

        // The listeners below look up views through the shown dialog, so the dialog is created and
        // shown before they are attached.
        dialogConform = mBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the dialog; only imvCancel or a valid submit dismisses
        // it.
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();


        ((TextView) dialogConform.findViewById(R.id.txtEventDate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Picker range: the earliest date is today and the latest is the same day and
                    // month one year ahead.
                    Calendar c = Calendar.getInstance();
                    int MIN = c.get(Calendar.DAY_OF_MONTH);
                    int MIN_MONTH = c.get(Calendar.MONTH);
                    int MIN_YEAR = c.get(Calendar.YEAR);

                    int MAX = c.get(Calendar.DAY_OF_MONTH);
                    int MAX_MONTH = c.get(Calendar.MONTH);
                    int MAX_YEAR = c.get(Calendar.YEAR) + 1;

                    // When the field already holds a date, the picker opens on it. If parsing
                    // fails, the calendar stays on today.
                    if (((TextView) dialogConform.findViewById(R.id.txtEventDate)).getText().toString().trim().length() > 0) {
                        try {
                            Date mDate = dateFormater.parse(((TextView) dialogConform.findViewById(R.id.txtEventDate)).getText().toString().trim());
                            c.setTime(mDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    int DATE = c.get(Calendar.DAY_OF_MONTH);
                    int MONTH = c.get(Calendar.MONTH);
                    int YEAR = c.get(Calendar.YEAR);

                    // The builder takes the minimum, maximum and initial dates, each as day, month
                    // and year, with months zero-based as Calendar returns them.
                    DatePickerDialog.Builder builder = new DatePickerDialog.Builder(MIN, MIN_MONTH, MIN_YEAR, MAX, MAX_MONTH, MAX_YEAR, DATE, MONTH, YEAR) {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            try {
                                // Both the chosen and the current moment are formatted to "MMM dd,
                                // yyyy" and parsed back, which drops the time of day. The
                                // comparison is therefore by calendar day: picking today passes,
                                // while an earlier day shows the date_wrong toast and keeps the
                                // old text.
                                long datel = ((DatePickerDialog) fragment.getDialog()).getDate();
                                Date mCurrentDate = Calendar.getInstance().getTime();
                                Date CurrentDate = dateFormater.parse(dateFormater.format(mCurrentDate));
                                Date TimeCompare = dateFormater.parse(dateFormater.format(new Date(datel)));
                                if (TimeCompare.before(CurrentDate)) {
                                    Toast.makeText(context, R.string.date_wrong, Toast.LENGTH_LONG).show();
                                } else {
                                    ((TextView) dialogConform.findViewById(R.id.txtEventDate)).setText(dateFormater.format(new Date(datel)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onPositiveActionClicked(fragment);
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);
                        }
                    };
                    builder.positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.txt_cancel_big)).style(R.style.Date_Picker);
                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView) dialogConform.findViewById(R.id.txtStartTime)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts from the field's text, or from the current time formatted the same
                    // way when the field is empty, so the parsing below always sees the "hh:mm a"
                    // shape.
                    String TimeFET = "";
                    if (((TextView) dialogConform.findViewById(R.id.txtStartTime)).getText().toString().trim().length() > 0) {
                        TimeFET = ((TextView) dialogConform.findViewById(R.id.txtStartTime)).getText().toString().trim();
                    } else {
                        Calendar c = Calendar.getInstance();
                        TimeFET = timeFormater.format(c.getTime());
                    }

                    // Positions follow "hh:mm a": for "07:45 PM" the hour is 07, the minute 45 and
                    // the rest "PM", or the afternoon marker of the device language.
                    int mCurrentHour = Integer.parseInt(TimeFET.substring(0, 2));
                    int mCurrentMinute = Integer.parseInt(TimeFET.substring(3, 5));

                    // Convert the 12-hour text to a 24-hour value for the picker
                    if (TimeFET.substring(5).trim().equalsIgnoreCase(timeFormater.getDateFormatSymbols().getAmPmStrings()[1])) {
                        // In the afternoon, 12 is added except at noon: "07:45 PM" gives hour 19,
                        // while "12:15 PM" keeps 12.
                        if (!(mCurrentHour + "").equals("12")) {
                            mCurrentHour = mCurrentHour + 12;
                        }
                    } else {
                        // Before noon only 12 changes: "12:30 AM" gives hour 0, while "09:10 AM"
                        // stays 9.
                        if ((mCurrentHour + "").equals("12")) {
                            mCurrentHour = Integer.parseInt("00");
                        }
                    }

                    // The picker opens at the converted 24-hour time, styled with Time_Picker.
                    TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.Time_Picker, mCurrentHour, mCurrentMinute) {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            // The chosen time is written back through timeFormater, so the text
                            // keeps the "hh:mm a" shape that both the parsing above and
                            // SubmitEvent rely on.
                            TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                            super.onPositiveActionClicked(fragment);
                            ((TextView) dialogConform.findViewById(R.id.txtStartTime)).setText(dialog.getFormattedTime(timeFormater));
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);
                        }
                    };

                    builder.positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.txt_cancel_big));
                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView) dialogConform.findViewById(R.id.txtEndTime)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Repeats the start-time logic against txtEndTime, including the same 12-hour
                    // to 24-hour conversion; a change to one listener belongs in the other as
                    // well.
                    String TimeFET = "";
                    if (((TextView) dialogConform.findViewById(R.id.txtEndTime)).getText().toString().trim().length() > 0) {
                        TimeFET = ((TextView) dialogConform.findViewById(R.id.txtEndTime)).getText().toString().trim();
                    } else {
                        Calendar c = Calendar.getInstance();
                        TimeFET = timeFormater.format(c.getTime());
                    }

                    int mCurrentHour = Integer.parseInt(TimeFET.substring(0, 2));
                    int mCurrentMinute = Integer.parseInt(TimeFET.substring(3, 5));

                    // Convert the 12-hour text to a 24-hour value for the picker
                    if (TimeFET.substring(5).trim().equalsIgnoreCase(timeFormater.getDateFormatSymbols().getAmPmStrings()[1])) {
                        if (!(mCurrentHour + "").equals("12")) {
                            mCurrentHour = mCurrentHour + 12;
                        }
                    } else {
                        if ((mCurrentHour + "").equals("12")) {
                            mCurrentHour = Integer.parseInt("00");
                        }
                    }

                    // The end-time picker opens on the converted value and writes back in the same
                    // format as the start-time picker.
                    TimePickerDialog.Builder builder = new TimePickerDialog.Builder(R.style.Time_Picker, mCurrentHour, mCurrentMinute) {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            TimePickerDialog dialog = (TimePickerDialog) fragment.getDialog();
                            super.onPositiveActionClicked(fragment);
                            ((TextView) dialogConform.findViewById(R.id.txtEndTime)).setText(dialog.getFormattedTime(timeFormater));
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);
                        }
                    };

                    builder.positiveAction(getString(R.string.ok)).negativeAction(getString(R.string.txt_cancel_big));
                    DialogFragment fragment = DialogFragment.newInstance(builder);
                    fragment.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConform.dismiss();
            }
        });
        ((Button) dialogConform.findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the dialog's text views, not from the fields, so picks are
                // committed only by this button.
                String EventDatee = ((TextView) dialogConform.findViewById(R.id.txtEventDate)).getText().toString().trim();
                String StartTimee = ((TextView) dialogConform.findViewById(R.id.txtStartTime)).getText().toString().trim();
                String EndTimee = ((TextView) dialogConform.findViewById(R.id.txtEndTime)).getText().toString().trim();

                // The first empty value in the order date, start time, end time shows its own
                // toast and keeps the dialog open.
                if (EventDatee.length() == 0) {
                    Toast.makeText(context, R.string.txt_no_date, Toast.LENGTH_SHORT).show();
                } else if (StartTimee.length() == 0) {
                    Toast.makeText(context, R.string.txt_no_start_time_cla, Toast.LENGTH_SHORT).show();
                } else if (EndTimee.length() == 0) {
                    Toast.makeText(context, R.string.txt_no_end_time_cla, Toast.LENGTH_SHORT).show();
                } else {
                    // Only now are the fields set. The summary line then shows start, end and
                    // date, for example "07:45 PM-09:00 PM" followed by the date text.
                    EventDate = EventDatee;
                    StartTime = StartTimee;
                    EndTime = EndTimee;
                    dialogConform.dismiss();
                    ((TextView) findViewById(R.id.txtAddSchedule)).setText(StartTime + "-" + EndTime + " " + EventDate);
                }
            }
        });
    }

    /**
     * Fetches the genres with the user's token while a loading dialog is shown; every callback
     * dismisses that dialog. On success it fills CategoriesList, builds the offer list and opens
     * the picker only when at least one genre remains to offer.
     */
    private void GetCategoriesListAPI() {
        try {
            myLoading_other.show(getString(R.string.wait));

            new API_Call(context).get_data_with_token(API.GET_GENRE_API, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject json_main, String message, String code) {
                    myLoading_other.dismiss();
                    try {
                        // An empty genre_list does nothing: no dialog opens and no message
                        // appears.
                        if (json_main.getJSONArray("genre_list").length() > 0) {
                            if (json_main.getJSONArray("genre_list") != null) {
                                // Gson needs the TypeToken to keep the generic element type, so
                                // each JSON entry becomes an All_Genre.
                                Type listTypee = new TypeToken<ArrayList<All_Genre>>() {
                                }.getType();
                                ArrayList<All_Genre> genreList = new Gson().fromJson(json_main.getJSONArray("genre_list").toString(), listTypee);


                                CategoriesList.addAll(genreList);

                                // With nothing selected yet, every fetched genre is offered.
                                if (SelectedCategoriesList.size() == 0) {
                                    CategoriesListPassAdapter.addAll(genreList);
                                } else {
                                    // Offer only the genres that are not selected yet
                                    CategoriesListPassAdapter.clear();
                                    // Matches by id. For example, fetched ids 1, 2 and 3 with 2
                                    // already selected leave 1 and 3 in the offer list.
                                    for (int j = 0; j < CategoriesList.size(); j++) {
                                        boolean isFound = false;
                                        for (int i = 0; i < SelectedCategoriesList.size(); i++) {
                                            if (CategoriesList.get(j).getId().equals(SelectedCategoriesList.get(i).getId())) {
                                                isFound = true;
                                            }
                                        }
                                        if (!isFound) {
                                            CategoriesListPassAdapter.add(CategoriesList.get(j));
                                        }
                                    }
                                }

                                // When every fetched genre is already selected, the offer list is
                                // empty and no dialog appears.
                                if (CategoriesListPassAdapter.size() > 0) {
                                    ShowCategoriesDialog();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String code) {
                    myLoading_other.dismiss();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(String message, String code) {
                    myLoading_other.dismiss();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onToken_expire(String message, String code) {
                    myLoading_other.dismiss();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String code) {
                    myLoading_other.dismiss();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
            });
        } catch (Exception e) {
            // A failure while starting the call is logged and the loading dialog is closed.
            e.printStackTrace();
            myLoading_other.dismiss();
        }

    }

    /**
     * Shows the offered genres in a vertical list inside the dialog_add_venue layout, relabelled
     * and with its Apply button made visible. The adapter receives CategoriesListPassAdapter
     * itself, so Apply reads getIsSelected() on the very items the list displays.
     */
    private void ShowCategoriesDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        LayoutInflater Lay_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = Lay_inflater.inflate(R.layout.dialog_add_venue, null);
        mBuilder.setView(dialogView);

        ((TextView) dialogView.findViewById(R.id.txtAlert)).setText(R.string.txt_select_categories);
        ((Button) dialogView.findViewById(R.id.btnApply)).setVisibility(View.VISIBLE);

        RecyclerView recycler_view = dialogView.findViewById(R.id.recy_view);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);
        CategoriesAdapter = new CategoriesListAdapter(context, CategoriesListPassAdapter);
        recycler_view.setAdapter(CategoriesAdapter);
        CategoriesAdapter.notifyDataSetChanged();

        dialogConform = mBuilder.create();
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.show();


        ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConform.dismiss();
            }
        });

        ((Button) dialogConform.findViewById(R.id.btnApply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticked items, those whose getIsSelected() equals "1", are appended to
                // SelectedCategoriesList. Both working lists are then cleared, so the next opening
                // fetches again, and the chips are refreshed.
                if (CategoriesListPassAdapter.size() > 0) {
                    for (int i = 0; i < CategoriesListPassAdapter.size(); i++) {
                        if (CategoriesListPassAdapter.get(i).getIsSelected().equals("1")) {
                            SelectedCategoriesList.add(CategoriesListPassAdapter.get(i));
                        }
                    }
                    dialogConform.dismiss();
                    CategoriesList.clear();
                    CategoriesListPassAdapter.clear();
                    SelectedCategoriesAdapter.notifyDataSetChanged();
                } else {
                    dialogConform.dismiss();
                }
            }
        });
    }

    /**
     * Removes the first selected genre whose id matches, so a different object with the same id
     * also matches, then refreshes the chips. It is public, so code outside this class can call
     * it.
     */
    public void DeleteCatigories(All_Genre genre) {
        for (int i = 0; i < SelectedCategoriesList.size(); i++) {
            if (SelectedCategoriesList.get(i).getId().equals(genre.getId())) {
                SelectedCategoriesList.remove(i);
                break;
            }
        }
        SelectedCategoriesAdapter.notifyDataSetChanged();
    }

    private void showBottomSheet() {
        // The sheet offers two choices, and each one closes the sheet before starting its
        // activity.
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.selectimage_bottomsheet, null);
        Utility.ChangeImageViewColor(context, (ImageView) sheetView.findViewById(R.id.imvCamera), R.color.app_blue);
        Utility.ChangeImageViewColor(context, (ImageView) sheetView.findViewById(R.id.imvFile), R.color.app_blue);

        ((ImageView) sheetView.findViewById(R.id.imvCamera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // Up to Android 6.0 the camera gets a plain file Uri. Newer versions get a content
                // Uri from the FileProvider registered under the package name plus ".provider",
                // because file Uris may not be passed to other apps there.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // Both branches point at the same file in the external storage root, so each
                    // capture overwrites the previous one.
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "brilevik_profile" + ".jpeg"));
                } else {
                    mImageCaptureUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(Environment.getExternalStorageDirectory(), "brilevik_profile" + ".jpeg"));
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the photo goes to mImageCaptureUri. That is why
                // onActivityResult uses the stored Uri for camera results rather than the returned
                // intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PICK_FROM_CAMERA);

            }
        });
        ((ImageView) sheetView.findViewById(R.id.imvFile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // Gallery pick; the chosen image's Uri comes back in the result intent.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_FROM_FILE);

            }
        });

        mBottomSheetDialog.contentView(sheetView).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    if (mImageCaptureUri != null) {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                    break;
                case PICK_FROM_FILE:
                    // For gallery picks, the returned Uri replaces any stored camera Uri before
                    // cropping.
                    mImageCaptureUri = data.getData();
                    if (mImageCaptureUri != null) {
                        cropImage_rectangle(mImageCaptureUri);
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // The cropped image's Uri is shown as the cover preview and then converted
                    // into the bytes that get posted.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    ((ImageView) findViewById(R.id.imvBackGround)).setImageURI(result.getUri());
                    CreateFileForSend(result.getUri());
                    break;
            }
        }
    }

    private void cropImage_rectangle(Uri imageCaptureUri) {

        // Starts the cropper as a rectangle locked to 5:3, so a crop 1000 pixels wide is 600
        // pixels high. A padding ratio of 0 lets the initial window reach the image edges as far
        // as the ratio allows. Its result arrives in onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageCaptureUri).setActivityTitle(getString(R.string.txt_crop)).setCropShape(CropImageView.CropShape.RECTANGLE)
                .setInitialCropWindowPaddingRatio(0).setAspectRatio(5, 3).setFixAspectRatio(true).start((Activity) context);

    }

    public void CreateFileForSend(Uri resultUri) {
        // Replaces any earlier cover, so only the latest crop is sent.
        BannerFile = Utility.convertImageToByte(context, resultUri);
    }

    /**
     * Checks the form in a fixed order and shows only the first failing message. The order is
     * cover image, title present and at least 4 characters, description present and at least 15,
     * schedule, then at least one genre. Lengths are counted after trimming, so "  abc " counts as
     * 3 and is too short for a title.
     */
    public void SubmitEvent() {
        String EventTitle = ((EditText) findViewById(R.id.edtEventTitle)).getText().toString().trim();
        String Description = ((EditText) findViewById(R.id.edtDescription)).getText().toString().trim();

        if (BannerFile == null) {
            Toast.makeText(context, R.string.txt_no_photo, Toast.LENGTH_SHORT).show();
        } else if (EventTitle.length() == 0) {
            Toast.makeText(context, R.string.txt_no_title_cla, Toast.LENGTH_SHORT).show();
        } else if (EventTitle.length() < 4) {
            Toast.makeText(context, R.string.title_length_cla, Toast.LENGTH_LONG).show();
        } else if (Description.length() == 0) {
            Toast.makeText(context, R.string.txt_no_description_cla, Toast.LENGTH_SHORT).show();
        } else if (Description.length() < 15) {
            Toast.makeText(context, R.string.description_length_cla, Toast.LENGTH_LONG).show();
        } else if (((TextView) findViewById(R.id.txtAddSchedule)).getText().toString().trim().length() == 0 ||
                EventDate.length() == 0 || StartTime.length() == 0 || EndTime.length() == 0) {
            Toast.makeText(context, R.string.no_schedule, Toast.LENGTH_SHORT).show();
        } else if (SelectedCategoriesList.size() == 0) {
            Toast.makeText(context, R.string.no_categories, Toast.LENGTH_SHORT).show();
        } else {
            // The network check runs only after every field check has passed.
            if (Utility.isNetworkAvailable(context)) {
                try {
                    // Joins the date and time texts, for example the date text followed by " 07:45
                    // PM". The combined pattern parses them into epoch milliseconds in the
                    // device's time zone. Text that does not fit throws and is only logged, so
                    // nothing is sent.
                    String StartDateTime = EventDate + " " + StartTime;
                    String EndDateTime = EventDate + " " + EndTime;

                    SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                    long StartLong = format.parse(StartDateTime).getTime();
                    long EndLong = format.parse(EndDateTime).getTime();

                    String GenreId = "";
                    String Genre = "";
                    // Builds matching comma lists in selection order: ids "3" and "7" named "Rock"
                    // and "Jazz" give "3,7" and "Rock,Jazz".
                    for (int i = 0; i < SelectedCategoriesList.size(); i++) {
                        if (i == 0) {
                            GenreId = SelectedCategoriesList.get(i).getId();
                            Genre = SelectedCategoriesList.get(i).getName();
                        } else {
                            GenreId = GenreId + "," + SelectedCategoriesList.get(i).getId();
                            Genre = Genre + "," + SelectedCategoriesList.get(i).getName();
                        }
                    }

                    CreateClassifiedAPI(EventTitle, Description, StartDateTime, StartLong, EndDateTime, EndLong, GenreId, Genre);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the form as a parameter map with the user's token, showing a loading dialog that every
     * callback closes. The millisecond values go under the Utc keys, the display texts under the
     * plain date keys, and createdBy and createdById come from the stored user record.
     */
    private void CreateClassifiedAPI(String EventTitle, String Description, String StartDateTime, long StartLong, String EndDateTime, long EndLong, String GenreId, String Genre) {
        try {
            myLoading_other.show(getString(R.string.wait));
            Map<String, Object> postParam = new HashMap<>();
            postParam.put("title", EventTitle);
            postParam.put("description", Description);
            postParam.put("startDateTimeUtc", StartLong);
            postParam.put("endDateTimeUtc", EndLong);
            postParam.put("startDateTime", StartDateTime);
            postParam.put("endDateTime", EndDateTime);
            postParam.put("genre", Genre);
            postParam.put("genreId", GenreId);
            // getString throws if accountType or id is missing. The catch below then logs it and
            // ends the attempt before any request is made.
            postParam.put("createdBy", UserOBJ.getString("accountType").trim());
            postParam.put("createdById", UserOBJ.getString("id").trim());
            // Always true when reached from SubmitEvent, which rejects a null banner before
            // calling this method.
            if (BannerFile != null) {
                postParam.put("coverImage", BannerFile);
            }

            new API_Call(context).post_param_with_token(API.CREATE_CLASSIFIED, postParam, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject json_main, String message, String code) {
                    // On success the server's message is shown, the form and its state are reset,
                    // and the screen closes.
                    myLoading_other.dismiss();
                    try {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        BannerFile = null;
                        ((ImageView) findViewById(R.id.imvBackGround)).setImageResource(0);
                        ((EditText) findViewById(R.id.edtEventTitle)).setText("");
                        ((EditText) findViewById(R.id.edtDescription)).setText("");
                        EventDate = "";
                        StartTime = "";
                        EndTime = "";
                        ((TextView) findViewById(R.id.txtAddSchedule)).setText("");
                        SelectedCategoriesList.clear();
                        SelectedCategoriesAdapter.notifyDataSetChanged();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message, String code) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    myLoading_other.dismiss();
                }

                @Override
                public void onFailed(String message, String code) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    myLoading_other.dismiss();
                }

                @Override
                public void onToken_expire(String message, String code) {
                    // Same alert as in the genre fetch, shown before the loading dialog is closed.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }

                @Override
                public void onBlock_admin(String message, String code) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    myLoading_other.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            myLoading_other.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, final int[] grantResults) {
        // Request code 2 opens the image sheet once every requested permission is granted;
        // otherwise Utility.checkIfPermissionsGranted handles the refusal. All other codes go to
        // the default handling.
        switch (requestCode) {
            case 2:
                boolean enableContinue = PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults);
                if (enableContinue) {
                    showBottomSheet();
                } else {
                    Utility.checkIfPermissionsGranted(context, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void finish() {
        // Plays the reverse slide on every close, whether from the back image or after a
        // successful post.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
