/*
 * Shows a server-provided list of genres as selectable chips, lets the user filter them by typing,
 * and passes the chosen genre ids to ChooseProfileFirstActivity. onCreate calls init, which wires
 * the buttons, starts GetGenerAPI and attaches the search watcher. The request fills GenreList,
 * and every JSON entry gets an "isSelected" flag. Each search rebuilds the chip cloud through
 * ChipText_init, which reselects chips from those flags. Chip taps write the flags back through
 * Select_Unselect_chip, so GenreList is the shared state that survives every rebuild and is read
 * again when the next button joins the selected ids.
 */
package com.brilevik.Activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.adroitandroid.chipcloud.FlowLayout;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Acts as the click listener for the search, cancel and next image views, and onClick tells them
 * apart by view id.
 */
public class SelectGenerActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    /**
     * Holds one JSON object per genre in server order. Each one carries an added "isSelected"
     * string of "0" or "1", and this flag is the only record of selection because the chip cloud
     * is rebuilt on every search.
     */
    private LinkedList<JSONObject> GenreList;
    private CoordinatorLayout layout;
    /**
     * fadeShow and fadeHide animate the search bar in and out, while fadeIN and fadeOUT animate
     * the search icon.
     */
    private Animation fadeIN, fadeOUT, fadeShow, fadeHide;
    private ChipCloud chipCloud;
    /**
     * Loading dialog for the genre request, dismissed on every callback path and when issuing the
     * request throws.
     */
    private MyLoading_User myLoading_user;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the screen resumes, so it only appears through the
        // explicit showSoftInput call when search is opened.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide-in transition on entry, mirrored by the reverse slide set in finish.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Window features must be requested before setContentView, so the title removal and
        // fullscreen flags come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.drawable.splash_background);
        setContentView(R.layout.activity_selectgener_first);

        // Kept as a field because the request callbacks, chip setup and helpers all need a
        // Context.
        context = SelectGenerActivity.this;
        init();
    }

    private void init() {
        // Stores true under GOTO_GENER_SCREEN in shared preferences whenever this screen
        // initialises.
        Utility.setSharedPreferencesBoolean(context, "GOTO_GENER_SCREEN", true);
        myLoading_user = new MyLoading_User(context);
        layout = (CoordinatorLayout) findViewById(R.id.Cordinator);
        chipCloud = (ChipCloud) findViewById(R.id.chip_cloud);
        ((ImageView) findViewById(R.id.imvSearch)).setOnClickListener(SelectGenerActivity.this);
        ((ImageView) findViewById(R.id.imvCancel)).setOnClickListener(SelectGenerActivity.this);
        ((ImageView) findViewById(R.id.imvNext)).setOnClickListener(SelectGenerActivity.this);
        ((ImageView) findViewById(R.id.imvNext)).setVisibility(View.INVISIBLE);

        fadeIN = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOUT = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeShow = AnimationUtils.loadAnimation(context, R.anim.show);
        fadeHide = AnimationUtils.loadAnimation(context, R.anim.hide);

        // Created before GetGenerAPI because its success callback appends to this list.
        GenreList = new LinkedList<>();

        Utility.setTextViewDrawableColor(context, (TextView) findViewById(R.id.txtnoRecord), R.color.app_green);
        GetGenerAPI();
        SearchTopic_functionality();
        Utility.setEditTextDrawableColor(context, (EditText) findViewById(R.id.edtSearch), R.color.white);
    }

    /**
     * Loads the genre list from the server and shows it as chips.
     */
    private void GetGenerAPI() {
        try {
            // Shown before the request is issued; each callback below dismisses it.
            myLoading_user.show(getString(R.string.wait));

            API_Call jsonRequest = new API_Call(context);
            jsonRequest.get_data_with_token(API.GET_GENRE_API, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, String msg, String code) {
                    try {
                        // Proceeds only when the response holds at least one genre; otherwise the
                        // server message is shown in the no-record text.
                        if (jsonObject.getJSONArray("genre_list").length() > 0 && jsonObject.getJSONArray("genre_list") != null) {
                            // Label array and GenreList are filled in the same loop, so label i is
                            // the name of the i-th appended entry.
                            String[] genre_list_item = new String[jsonObject.getJSONArray("genre_list").length()];
                            for (int i = 0; i < jsonObject.getJSONArray("genre_list").length(); i++) {
                                JSONObject jsonObject1 = jsonObject.getJSONArray("genre_list").getJSONObject(i);

                                genre_list_item[i] = jsonObject1.getString("name");
                                // Every genre starts unselected, so later getString("isSelected")
                                // reads find a value instead of throwing.
                                jsonObject1.put("isSelected", "0");
                                GenreList.addLast(jsonObject1);
                            }
                            // First build of the cloud with every genre name and no chip selected.
                            ChipText_init(genre_list_item);
                        } else {
                            ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                            ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.imvNext)).setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        // A parse error is only logged; control falls through so the dialog is
                        // still dismissed below.
                        e.printStackTrace();
                    }
                    myLoading_user.dismiss();
                }

                // Server error: shows its message in place of the chips and hides the next button.
                @Override
                public void onError(String msg, String code) {
                    ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.imvNext)).setVisibility(View.INVISIBLE);
                    myLoading_user.dismiss();
                }

                // Same handling as onError, for a request that failed outright.
                @Override
                public void onFailed(String msg, String code) {
                    ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.imvNext)).setVisibility(View.INVISIBLE);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String msg, String code) {
                    // On token expiry only the alert is shown; the chip area is left as it is.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }

                // On an admin block the message replaces the chips and the alert is shown as well.
                @Override
                public void onBlock_admin(String msg, String code) {
                    ((TextView) findViewById(R.id.txtnoRecord)).setText(msg);
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.imvNext)).setVisibility(View.INVISIBLE);
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while issuing the request, which no callback would report.
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    /**
     * Filters the genre chips while the search text changes.
     */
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
                // Filters on every edit with trimmed text, so input of only spaces counts as empty
                // and shows all genres.
                SearchMethod(String.valueOf(s).trim());
            }
        });
    }

    /**
     * Shows the genres whose name contains the given text, or all of them for empty text.
     */
    public void SearchMethod(String text) {
        try {
            // Does nothing until genres have loaded, so typing before the response leaves the
            // cloud untouched.
            if (GenreList.size() > 0) {
                ArrayList<String> search_lst_data = new ArrayList<>();
                search_lst_data.clear();

                for (int i = 0; i < GenreList.size(); i++) {
                    try {
                        if (text.length() > 0) {
                            // Case-insensitive substring match on the trimmed name; for example,
                            // "ROCK" lowercases to "rock" and matches "Hard Rock".
                            if (GenreList.get(i).getString("name").trim().toLowerCase().contains(text.toLowerCase())) {
                                search_lst_data.add(GenreList.get(i).getString("name").trim());
                            }
                        } else {
                            search_lst_data.add(GenreList.get(i).getString("name").trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // With no match the message is shown and the cloud is rebuilt from an empty array,
                // which clears every chip.
                if (search_lst_data.size() == 0) {
                    ((TextView) findViewById(R.id.txtnoRecord)).setText(R.string.txt_no_search_topics);
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.VISIBLE);
                    ChipText_init(new String[search_lst_data.size()]);
                } else {
                    ((TextView) findViewById(R.id.txtnoRecord)).setVisibility(View.GONE);
                    // Rebuilds the cloud with only the matching names, in GenreList order.
                    ChipText_init(search_lst_data.toArray(new String[search_lst_data.size()]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the chip cloud from the given names and restores the chips already selected.
     */
    private void ChipText_init(final String[] genre_listdata) {
        // Replaces the chips with the given labels in multi-select mode. The listener indexes into
        // this array, so a chip index refers to the filtered list, not to GenreList.
        new ChipCloud.Configure()
                .chipCloud(chipCloud)
                .selectedColor(getResources().getColor(R.color.app_green))
                .selectedFontColor(getResources().getColor(R.color.white))
                .deselectedColor(getResources().getColor(R.color.white))
                .deselectedFontColor(getResources().getColor(R.color.black))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .labels(genre_listdata)
                .mode(ChipCloud.Mode.MULTI)
                .allCaps(false)
                .gravity(FlowLayout.Gravity.CENTER)
                .textSize(getResources().getDimensionPixelSize(R.dimen.text_size_12))
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_20))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimen_11))
                .typeface(Typeface.createFromAsset(context.getAssets(), "p_regular.TTF"))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        // Looks the genre up by its label so the choice is stored on GenreList and
                        // survives the next rebuild.
                        Select_Unselect_chip(genre_listdata[index], "1");
                    }

                    @Override
                    public void chipDeselected(int index) {
                        Select_Unselect_chip(genre_listdata[index], "0");
                    }
                })
                .build();

        // Restores selection after a rebuild. For each label it finds a GenreList entry whose
        // trimmed name equals the label and selects chip i when that entry's flag is "1".
        if (genre_listdata.length > 0) {
            for (int i = 0; i < genre_listdata.length; i++) {
                for (int j = 0; j < GenreList.size(); j++) {
                    try {
                        if (GenreList.get(j).getString("name").trim().equals(genre_listdata[i])) {
                            if (GenreList.get(j).getString("isSelected").trim().equals("1")) {
                                chipCloud.setSelectedChip(i);
                                // Stops at the first selected entry with that name, so chip i is
                                // selected only once.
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

    /**
     * Stores the selection state of a genre and shows the next button while any genre is selected.
     */
    private void Select_Unselect_chip(String text, String select) {
        // Counts selected entries over the whole GenreList, not only the visible chips, so the
        // next button stays visible when a selected genre is filtered out.
        int selectCount = 0;
        for (int i = 0; i < GenreList.size(); i++) {
            try {
                // Updates every entry whose trimmed name equals the label, so genres sharing a
                // name change together.
                if (GenreList.get(i).getString("name").trim().equals(text)) {
                    GenreList.get(i).put("isSelected", select);
                }

                if (GenreList.get(i).getString("isSelected").trim().equals("1"))
                    selectCount = selectCount + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The next button shows while at least one genre is selected; for example, deselecting the
        // last one hides it again.
        if (selectCount >= 1) {
            ((ImageView) findViewById(R.id.imvNext)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.imvNext)).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Opening search clears old text, which through the watcher restores the full list, and
        // then shows the bar and keyboard in place of the search icon.
        if (v.getId() == R.id.imvSearch) {
            ((EditText) findViewById(R.id.edtSearch)).setVisibility(View.VISIBLE);
            ((EditText) findViewById(R.id.edtSearch)).setText("");

            ((RelativeLayout) findViewById(R.id.layReySearch)).startAnimation(fadeShow);
            ((RelativeLayout) findViewById(R.id.layReySearch)).setVisibility(View.VISIBLE);
            // The keyboard opens only for a shown field that has the focus.
            ((EditText) findViewById(R.id.edtSearch)).requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput((EditText) findViewById(R.id.edtSearch), 0);

            ((ImageView) findViewById(R.id.imvSearch)).startAnimation(fadeOUT);
            ((ImageView) findViewById(R.id.imvSearch)).setVisibility(View.GONE);
        } else if (v.getId() == R.id.imvCancel) {
            // Cancel works in two steps: with text present it only clears it, bringing back all
            // chips; with the field empty it hides the keyboard and search bar and shows the
            // search icon again.
            if (((EditText) findViewById(R.id.edtSearch)).getText().toString().trim().length() > 0) {
                ((EditText) findViewById(R.id.edtSearch)).setText("");
            } else {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((EditText) findViewById(R.id.edtSearch)).getWindowToken(), 0);
                ((EditText) findViewById(R.id.edtSearch)).setVisibility(View.GONE);

                ((RelativeLayout) findViewById(R.id.layReySearch)).startAnimation(fadeHide);
                ((RelativeLayout) findViewById(R.id.layReySearch)).setVisibility(View.GONE);

                ((ImageView) findViewById(R.id.imvSearch)).startAnimation(fadeIN);
                ((ImageView) findViewById(R.id.imvSearch)).setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.imvNext) {
            // Joins the ids of selected genres in GenreList order; for example, selected ids 3 and
            // 7 give "3,7".
            String Select_text = "";
            for (int i = 0; i < GenreList.size(); i++) {
                try {
                    if (GenreList.get(i).getString("isSelected").trim().equals("1")) {
                        if (Select_text.length() == 0) {
                            Select_text = GenreList.get(i).getString("id").trim();
                        } else {
                            Select_text = Select_text + "," + GenreList.get(i).getString("id").trim();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Passes the joined ids under the "genre" extra and keeps this screen on the back
            // stack.
            Intent intent = new Intent(context, ChooseProfileFirstActivity.class);
            intent.putExtra("genre", Select_text);
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the reverse slide when this screen closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Closes through finish so the reverse slide transition is set for a back press.
        finish();

        super.onBackPressed();
    }
}
