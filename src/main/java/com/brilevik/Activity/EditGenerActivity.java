/*
 * Lets the signed-in account choose genres from a server list and save the choice. init loads the
 * genre list through GetGenerAPI, marks each genre as selected when its id appears in the stored
 * "userGenre" array, and draws the names as a multi-select chip cloud. Search text filters the
 * names and rebuilds the chips, and chip taps write the selection back into GenreList, the shared
 * state behind every rebuild. Next joins the selected ids and posts them through EditGenreAPI. On
 * success it stores the new user data and finishes, with RESULT_OK only when the saved genre array
 * text differs from the one loaded. Login type 1 and every other type differ in loader, colour,
 * heading text and the id sent.
 */
package com.brilevik.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class EditGenerActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private MyLoading_User myLoading_user;
    private MyLoading_Other myLoading_other;
    private CoordinatorLayout layout;
    private Animation fadeIN, fadeOUT, fadeShow, fadeHide;

    private TextView txtHeading;
    private ChipCloud chipCloud;
    /**
     * Parsed from the stored "USER_INFORMATION" string. Its "userGenre" array sets the first
     * selection, its "id" is sent for non-type-1 logins, and after a save it is updated and
     * written back.
     */
    private JSONObject UserOBJ;
    /**
     * Each element is a genre object from the server with an added "isSelected" of "1" or "0".
     * Chips are rebuilt on every search and lose their own state, so this list is where the
     * selection is kept; chips are matched to it by trimmed name.
     */
    private LinkedList<JSONObject> GenreList;
    private TextView txtnoRecord;
    /**
     * Text forms of the "userGenre" array before and after a save, compared in finish. oldGenre
     * stays "" when the user had no saved genres, so any successful save then counts as a change.
     */
    private String oldGenre = "";
    private String newGenre = "";
    /**
     * Set only after a successful save; finish reads it to decide whether to report a result.
     */
    private boolean isEdit;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the screen comes back to the front, until the search
        // icon opens it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws; the
        // fullscreen flag is set at the same stage.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editgener);
        context = this;
        // context must be assigned first, because init uses it for the loaders, preferences and
        // animations.
        init();
    }

    private void init() {
        myLoading_user = new MyLoading_User(context);
        myLoading_other = new MyLoading_Other(context);
        layout = findViewById(R.id.Cordinator);
        chipCloud = findViewById(R.id.chip_cloud);
        txtHeading = this.findViewById(R.id.txt_heading);
        txtnoRecord = this.findViewById(R.id.txtnoRecord);

        ((ImageView) findViewById(R.id.imvSearch)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvCancel)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.imvNext)).setOnClickListener(this);

        fadeIN = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOUT = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeShow = AnimationUtils.loadAnimation(context, R.anim.show);
        fadeHide = AnimationUtils.loadAnimation(context, R.anim.hide);

        // Created before the request starts, so SearchMethod finds an empty list, not null, while
        // the genres are still loading.
        GenreList = new LinkedList<>();

        //<----Header heading--------->
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            Utility.setTextViewDrawableColor(context, (TextView) findViewById(R.id.txtnoRecord), R.color.app_green);
            txtHeading.setText(getString(R.string.txt_select_topics));
            txtHeading.setTextSize(16);
        } else {
            Utility.setTextViewDrawableColor(context, (TextView) findViewById(R.id.txtnoRecord), R.color.app_blue);
            txtHeading.setText(getString(R.string.txt_select_topics_other));
            txtHeading.setTextSize(14);

        }
        // The request is asynchronous, so the search listener below is attached before any genre
        // has arrived.
        GetGenerAPI();
        //-------Search Edit text functionality here---->
        SearchTopic_functionality();
        Utility.setEditTextDrawableColor(context, findViewById(R.id.edtSearch), R.color.white);

    }

    //-------Genre API here--------->
    private void GetGenerAPI() {
        try {
            // If the stored string is not valid JSON this throws, and the catch below runs before
            // any request is sent.
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            //---------Show loader here----->
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                myLoading_user.show(getString(R.string.wait));
            } else {
                myLoading_other.show(getString(R.string.wait));
            }
            //-----------method call heres---------->
            API_Call api_call = new API_Call(context);
            api_call.get_data_with_token(API.GET_GENRE_API, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject json, String msg, String response_code) {
                    try {
                        //----------Genre Name ArrayList Are here---->
                        if (json.getJSONArray("genre_list").length() > 0 && json.getJSONArray("genre_list") != null) {
                            //----Genre Array For Chip cloud------>
                            String[] NAME = new String[json.getJSONArray("genre_list").length()];
                            for (int i = 0; i < json.getJSONArray("genre_list").length(); i++) {
                                JSONObject jsonObject = json.getJSONArray("genre_list").getJSONObject(i);
                                NAME[i] = jsonObject.getString("name");
                                String IS_Select = "0";
                                //---Now i match to my selected Genre-->
                                if (UserOBJ.getJSONArray("userGenre").length() > 0) {
                                    // Reassigned on every pass with the same text; it only records
                                    // the array as loaded.
                                    oldGenre = UserOBJ.getJSONArray("userGenre").toString();
                                    for (int j = 0; j < UserOBJ.getJSONArray("userGenre").length(); j++) {
                                        if (jsonObject.getString("id").trim().equals(UserOBJ.getJSONArray("userGenre").getJSONObject(j).getString("id").trim())) {
                                            IS_Select = "1";
                                        }
                                    }
                                }else {
                                    // With no saved genres nothing is selected, so Next stays
                                    // hidden until Select_Unselect_chip counts a selection.
                                    findViewById(R.id.imvNext).setVisibility(View.INVISIBLE);
                                }
                                //------Genre List Is here-------->
                                jsonObject.put("isSelected", IS_Select);
                                GenreList.addLast(jsonObject);
                            }
                            //------Chip cloud method here------>
                            ChipText_init(NAME);
                        } else {
                            //---No record data set here-->
                            ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                            ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                            findViewById(R.id.imvNext).setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Closes the loader whether the list loaded or an exception was caught.
                    closeProgress();
                }

                @Override
                public void onError(String msg, String response_code) {
                    ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                    findViewById(R.id.imvNext).setVisibility(View.INVISIBLE);
                    closeProgress();
                }

                @Override
                public void onFailed(String msg, String response_code) {
                    ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                    findViewById(R.id.imvNext).setVisibility(View.INVISIBLE);
                    closeProgress();

                }

                @Override
                public void onToken_expire(String msg, String response_code) {
                    // Token expiry shows an alert that receives the login type; the list stays
                    // empty.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    closeProgress();
                }

                @Override
                public void onBlock_admin(String msg, String response_code) {
                    //---No record data set here-->
                    ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                    findViewById(R.id.imvNext).setVisibility(View.INVISIBLE);

                    // A blocked account gets both the no-record text and the same alert used for
                    // token expiry.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    closeProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                myLoading_user.dismiss();
            } else {
                myLoading_other.dismiss();
            }
        }
    }

    //-----Close Progress Bar Here------>
    private void closeProgress() {
        // Picks the loader by the same login-type test used to show it, so the type must not
        // change while a request is running.
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            myLoading_user.dismiss();
        } else {
            myLoading_other.dismiss();
        }
    }

    //--------Create seatrch Functionality Here------>
    private void SearchTopic_functionality() {
        ((EditText) findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including the setText("") calls in onClick, so clearing
                // the field shows the full list again.
                SearchMethod(String.valueOf(s).trim());
            }
        });
    }

    //-----Search method Here--->
    public void SearchMethod(String keyword) {
        try {
            // Typing before the genres arrive does nothing.
            if (GenreList.size() <= 0) return;
            ArrayList<String> NameSearch_List = new ArrayList<String>();
            NameSearch_List.clear();
            for (int i = 0; i < GenreList.size(); i++) {
                try {
                    //--True Genre input data here----->
                    if (keyword.length() > 0) {
                        // Case-insensitive substring match on trimmed names; the keyword is
                        // already trimmed. Example: "ro" matches both "Rock" and "Metro".
                        if (GenreList.get(i).getString("name").trim().toLowerCase().contains(keyword.toLowerCase())) {
                            NameSearch_List.add(GenreList.get(i).getString("name").trim());
                        }
                    } else {
                        //--empty input search shows all------>
                        NameSearch_List.add(GenreList.get(i).getString("name").trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //------No Filter data match here------>
            if (NameSearch_List.size() == 0) {
                // Both branches set the same text.
                if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                    txtnoRecord.setText(R.string.txt_no_search_topics);
                } else {
                    txtnoRecord.setText(R.string.txt_no_search_topics);
                }
                txtnoRecord.setVisibility(View.VISIBLE);
                // A zero-length array clears the chip cloud, so stale chips do not stay next to
                // the no-record text.
                ChipText_init(new String[NameSearch_List.size()]);
            } else {
                //----Filter data Here----->
                txtnoRecord.setVisibility(View.GONE);
                // Matching names keep GenreList order.
                String[] NAME = NameSearch_List.toArray(new String[NameSearch_List.size()]);
                ChipText_init(NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----Chip Cloud Method Here---->
    private void ChipText_init(final String[] name) {
        //---tag Color set Here------>
        int COLOR = R.color.app_green;
        // The initial value is overwritten in both branches.
        if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
            COLOR = R.color.app_green;
        } else {
            COLOR = R.color.app_blue;
        }
        //------Ad text chip cloud to view------>
        new ChipCloud.Configure()
                .chipCloud(chipCloud)
                .selectedColor(getResources().getColor(COLOR))
                .selectedFontColor(getResources().getColor(R.color.white))
                .deselectedColor(getResources().getColor(R.color.white))
                .deselectedFontColor(getResources().getColor(R.color.black))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .labels(name)
                .mode(ChipCloud.Mode.MULTI)
                .allCaps(false)
                .gravity(FlowLayout.Gravity.CENTER)
                .textSize(getResources().getDimensionPixelSize(R.dimen.text_size_12))
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_20))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_11))
                .typeface(Typeface.createFromAsset(context.getAssets(), "p_regular.TTF"))
                .chipListener(new ChipListener() {
                    // The listener maps a chip index back to name[index], the label array of this
                    // build, so a selection is stored by name and survives a later filter. Genres
                    // that share a name all change together.
                    @Override
                    public void chipSelected(int index) {
                        Select_Unselect_chip(name[index], "1");
                    }

                    @Override
                    public void chipDeselected(int index) {
                        Select_Unselect_chip(name[index], "0");
                    }
                }).build();

        //-----set Selected chip Herre------>
        if (name.length > 0) {
            for (int i = 0; i < name.length; i++) {
                for (int j = 0; j < GenreList.size(); j++) {
                    try {
                        if (GenreList.get(j).getString("name").trim().equals(name[i])) {
                            if (GenreList.get(j).getString("isSelected").trim().equals("1")) {
                                chipCloud.setSelectedChip(i);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }

    //----select unselect chip Herre--->
    private void Select_Unselect_chip(String NAME, String isSelect) {
        // Counts selections in the whole GenreList, not only the visible chips. A genre hidden by
        // the filter therefore still keeps Next visible. Example: two selected, one deselected,
        // count 1, Next stays; the last deselected, count 0, Next hides.
        int isCheckNext = 0;
        for (int i = 0; i < GenreList.size(); i++) {
            try {
                if (GenreList.get(i).getString("name").trim().equals(NAME)) {
                    GenreList.get(i).put("isSelected", isSelect);
                }
                if (GenreList.get(i).getString("isSelected").trim().equals("1")) {
                    isCheckNext++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isCheckNext >= 1) {
            findViewById(R.id.imvNext).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imvNext).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        //   <--Search click Here -->
        if (view.getId() == R.id.imvSearch) {
            // Opening search clears the field, which through the watcher restores the full chip
            // list.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            ((EditText) findViewById(R.id.edtSearch)).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edtSearch)).setText("");
            // The panel animates in before it is made visible; the search icon then fades out and
            // is removed from layout.
            findViewById(R.id.layReySearch).startAnimation(fadeShow);
            findViewById(R.id.layReySearch).setVisibility(View.VISIBLE);
            // The keyboard opens only for a shown field that has the focus.
            findViewById(R.id.edtSearch).requestFocus();
            imm.showSoftInput(findViewById(R.id.edtSearch), 0);
            findViewById(R.id.imvSearch).startAnimation(fadeOUT);
            findViewById(R.id.imvSearch).setVisibility(View.GONE);
        }
        //   <--Back click Here -->
        else if (view.getId() == R.id.imvCancel) {
            //----Search data clear Herer----->
            if (((EditText) findViewById(R.id.edtSearch)).getText().toString().trim().length() > 0) {
                ((EditText) findViewById(R.id.edtSearch)).setText("");
            }
            //-----Back data Here ---------->
            else {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.edtSearch)).getWindowToken(), 0);

                ((EditText) findViewById(R.id.edtSearch)).setVisibility(View.GONE);
                findViewById(R.id.layReySearch).startAnimation(fadeHide);
                findViewById(R.id.layReySearch).setVisibility(View.GONE);
                findViewById(R.id.imvSearch).startAnimation(fadeIN);
                findViewById(R.id.imvSearch).setVisibility(View.VISIBLE);
            }
        }
        //---Next click Here------>
        else if (view.getId() == R.id.imvNext) {
            // Without a network only a toast is shown and nothing is sent.
            if (Utility.isNetworkAvailable(context)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String Genre_list = "";
                //----For loop here------>
                for (int i = 0; i < GenreList.size(); i++) {
                    try {
                        if (GenreList.get(i).getString("isSelected").trim().equals("1")) {
                            if (Genre_list.length() == 0) {
                                Genre_list = GenreList.get(i).getString("id").trim();
                            } else {
                                Genre_list = Genre_list + "," + GenreList.get(i).getString("id").trim();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EditGenreAPI(Genre_list);
            } else {
                Toast.makeText(context, R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void EditGenreAPI(String genreList) {
        API_Call api_call;
        try {
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                myLoading_user.show(getString(R.string.wait));
            } else {
                myLoading_other.show(getString(R.string.wait));
            }

            // Payload: "type" "1", an "id", and "userGenre" as the comma-joined ids, for example
            // {"type":"1","id":"0","userGenre":"3,9"}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "1");
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                // Login type 1 sends "0"; other types send the trimmed id from the stored user
                // object.
                jsonObject.put("id", "0");//0=user
            } else {
                jsonObject.put("id", UserOBJ.getString("id").trim());
            }
            jsonObject.put("userGenre", genreList);
            api_call = new API_Call(context);
            api_call.post_json_with_token(API.UPDATE_GENRE_USERTYPE_LOCATION_API, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject json, String msg, String response_code) {
                    // Closes the loader first, so it does not stay open on any path below.
                    closeProgress();
                    try {
                        // The screen closes only when the response holds a non-empty "userGenre"
                        // array. An empty array leaves it open with no message, and a missing one
                        // throws into the catch.
                        if (json.getJSONArray("userGenre").length() > 0 && json.getJSONArray("userGenre") != null) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            //---Genre data set Here-------->
                            UserOBJ.put("userGenre", json.getJSONArray("userGenre"));
                            // Must be set before finish, which compares it with oldGenre.
                            newGenre = json.getJSONArray("userGenre").toString();
                            Utility.setSharedPreferencesString(context, "USER_INFORMATION", UserOBJ.toString());
                            // Set before finish() so the override below can report the change.
                            isEdit = true;
                            finish();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg, String response_code) {
                    closeProgress();
                    // Errors and failures keep the screen open and show the message in a snackbar
                    // on the coordinator layout.
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onFailed(String msg, String response_code) {
                    closeProgress();
                    Utility.ShowSnackbarOther(context, layout, msg);
                }

                @Override
                public void onToken_expire(String msg, String response_code) {
                    closeProgress();
                    // Token expiry and blocking both close the loader and show the same alert,
                    // without leaving the screen.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));

                }

                @Override
                public void onBlock_admin(String msg, String response_code) {
                    closeProgress();
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE") == 1) {
                myLoading_user.dismiss();
            } else {
                myLoading_other.dismiss();
            }
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after a saved edit whose array text differs from the loaded one,
        // compared ignoring case. The same genres in another order or with other fields count as a
        // change. Leaving without saving sets no result.
        if (isEdit) {
            if (!oldGenre.equalsIgnoreCase(newGenre)) {
                setResult(Activity.RESULT_OK);
            }

        }
        super.finish();
    }
}
