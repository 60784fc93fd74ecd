/*
 * Lets the user change their saved location, either by picking an address from the Places
 * autocomplete overlay or by resolving the device's current position to an address, and then posts
 * the city, latitude and longitude to the server. On start it reads the saved user JSON from
 * shared preferences to prefill the place text and coordinates, then shows a dialog offering to
 * fetch the current location. Accepting that dialog leads to a permission check, then a
 * location-settings check, then a delayed read of coordinates stored in preferences, and then
 * reverse geocoding through the platform Geocoder or a web geocode request. LAT, LONG and txtPlace
 * are the shared state that every path writes and the submit button reads; after a successful
 * save, finish reports RESULT_OK only when the place text changed.
 */
package com.brilevik.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.AutocompleteFilter;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.FusedLocationService;
import com.brilevik.Utility.MyLoading_Other;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.PermissionsUtils;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Handles its own clicks; onClick tells the back, submit and place-picker views apart by view id.
 */
public class EditLocationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Coordinates are kept as decimal strings, and an empty string means unknown; onClick refuses
     * to submit while either one is empty. The saved profile, autocomplete, Geocoder and web
     * geocode paths each set both together.
     */
    private String LAT = "";
    private String LONG = "";
    private Context context;
    private AlertDialog dialogConform;
    /**
     * Saved profile parsed in init; a successful save overwrites only its three location keys and
     * writes the whole object back, so its other keys are kept.
     */
    private JSONObject UserOBJ;
    private GoogleApiClient googleApiClient;
    /**
     * Built on the first settings check and reused afterwards, so later checks send the
     * LocationRequest from that first call.
     */
    private LocationSettingsRequest.Builder builder;
    /**
     * Request codes matched in onActivityResult; the two values must stay different so each result
     * reaches the right branch.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    private int REQUEST_CHECK_SETTINGS = 3;
    /**
     * Set by the save callback and read by finish, together with oldLocation, to decide whether to
     * report RESULT_OK.
     */
    private boolean isEdit;
    /**
     * Place text as loaded in init, compared case-insensitively in finish.
     */
    private String oldLocation = "";

    private TextView txtPlace;
    //  Other

    private MyLoading_Other myLoading_other;
//  User

    private MyLoading_User myLoading_user;
    /**
     * Anchor view for every snackbar shown by this screen.
     */
    private CoordinatorLayout layout;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the screen returns to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Guarded because init assigns txtPlace inside a try block that can stop before reaching
        // it. A marquee scrolls only while the view is selected, single-line and ellipsized with
        // MARQUEE.
        if (txtPlace != null) {
            txtPlace.setSelected(true);
            txtPlace.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txtPlace.setSingleLine(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_location);
        context = this;
        init();
    }

    @Override
    protected void onDestroy() {
        // Releases the client connected in init.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Everything runs in one try block: if USER_INFORMATION is missing or lacks userLocation,
     * userLat or userLng, the JSON calls throw, and the remaining steps, including the dialog and
     * tracking, are skipped with only a stack trace.
     */
    private void init() {
        try {
            myLoading_user = new MyLoading_User(context);
            myLoading_other = new MyLoading_Other(context);
            layout = findViewById(R.id.Cordinator);

            findViewById(R.id.imv_cover).setOnClickListener(this);
            findViewById(R.id.imvNext).setOnClickListener(this);
            findViewById(R.id.txtNext).setOnClickListener(this);
            txtPlace = findViewById(R.id.txtPlace);
            txtPlace.setOnClickListener(this);
            // Only LocationServices.API is added; displayLocationSettingsRequest passes this
            // client to SettingsApi, so it has to be connected here first.
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .build();
            if (googleApiClient != null) {
                googleApiClient.connect();
            }

            Utility.setTextViewDrawableColor(context, txtPlace, R.color.white);
            UserOBJ = new JSONObject(Utility.getSharedPreferencesString(context, "USER_INFORMATION"));
            txtPlace.setText(UserOBJ.getString("userLocation").trim());
            // Read back from the view, so it holds the trimmed value that finish later compares
            // against.
            oldLocation = txtPlace.getText().toString();

            LAT = UserOBJ.getString("userLat").trim();
            LONG = UserOBJ.getString("userLng").trim();

            // The current-location offer is shown every time the screen opens.
            GetCurrentLocation_confirm_dialog();


            // Tracking is sent only when the stored login type is 1.
            int LoginType = Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE");
            if (LoginType == 1) {
                new amplitudeTracking(context, this.getApplication()).TrackLocationScreen();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the confirm dialog by reusing the dialog_resend_email layout with new texts. Its
     * confirm button starts the location flow, and its cancel icon just closes it and keeps the
     * saved location.
     */
    private void GetCurrentLocation_confirm_dialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_resend_email, null);
        dialogBuilder.setView(dialogView);

        TextView txtAlert = dialogView.findViewById(R.id.txtAlert);
        TextView txtmsg = dialogView.findViewById(R.id.txtmsg);

        TextView txtResend = dialogView.findViewById(R.id.txtResend);
        TextView txtmsgHint = dialogView.findViewById(R.id.txtmsgHint);
        txtAlert.setText(R.string.location_drawer);
        txtmsg.setText(R.string.txt_get_current_location);
        txtResend.setText(R.string.location_drawer);
        txtmsgHint.setVisibility(View.VISIBLE);


        int LoginType = Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE");
        // Any login type other than 1 gets the alternate background, title colour, icon tint and
        // button shape.
        if (LoginType != 1) {

            LinearLayout layLinBack = dialogView.findViewById(R.id.layLinBack);
            layLinBack.setBackgroundResource(R.drawable.popup_small_other);
            txtAlert.setTextColor(context.getResources().getColor(R.color.app_blue));
            ImageView imvCancel = dialogView.findViewById(R.id.imvCancel);
            Utility.ChangeImageViewColor(context, imvCancel, R.color.bottom_icon_color_other);
            txtResend.setBackgroundResource(R.drawable.rounded_all_blue);
        }

        dialogConform = dialogBuilder.create();

        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it.
        dialogConform.setCanceledOnTouchOutside(false);
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogConform.show();

        // Looked up on the dialog after show(), once its content view is in place.
        ImageView imvCancel = dialogConform.findViewById(R.id.imvCancel);
        imvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConform.dismiss();
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so that the permission and settings prompts that follow are not
                // covered by it.
                dialogConform.dismiss();
                CheckLocationPermission();
            }
        });
    }


    /**
     * On API 23 and above, fine-location permission is checked with request code 1; when it is not
     * reported as granted the method stops here, and onRequestPermissionsResult continues the
     * flow. Below 23 the method goes straight to the settings check.
     */
    private void CheckLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION, "Location", 1)) {
                return;
            }
            displayLocationSettingsRequest();
        }else {
            displayLocationSettingsRequest();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_cover) {
            finish();


        } else if (v.getId() == R.id.imvNext || v.getId() == R.id.txtNext) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the clicked view's window token before validating.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            String location = txtPlace.getText().toString().trim();
            // All three values must be non-empty: a profile saved with an empty userLat loads LAT
            // as "", so the blank-location snackbar shows until a place is picked or located.
            if (LAT.length() != 0 && LONG.length() != 0 && location.length() != 0) {
                if (Utility.isNetworkAvailable(context)) {
                    SetData_API(location);
                } else {
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
                }
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.txt_location_blank));
            }
        } else if (v.getId() == R.id.txtPlace) {
            if (Utility.isNetworkAvailable(context)) {
                try {
                    // Launch place autocomplete.
                    AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                            .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                            .build();
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                    .setFilter(typeFilter)
                                    .build(this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // When Play services are missing or need repair, only a retry snackbar is
                    // shown.
                    Utility.ShowSnackbarOther(context, layout, getString(R.string.try_again));
                }
            } else {
                Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
            }
        }
    }


    /**
     * Shows the loader that matches the login type, then posts
     * {"type":"3","id":"0","userLocation":{"city","userLat","userLng"}}. Here city is the trimmed
     * place text and the coordinates are the current LAT and LONG strings. Every callback closes
     * the loader again.
     */
    private void SetData_API(String city) {
        try {
            int LoginType = Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE");
            if (LoginType == 1) {
                myLoading_user.show(getString(R.string.wait));
            } else {
                myLoading_other.show(getString(R.string.wait));
            }

            JSONObject userLocation = new JSONObject();
            userLocation.put("city", city);
            userLocation.put("userLat", LAT);
            userLocation.put("userLng", LONG);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "3");
            jsonObject.put("id", "0");
            jsonObject.put("userLocation", userLocation);

            new API_Call(context).post_json_with_token(API.UPDATE_GENRE_USERTYPE_LOCATION_API, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String value) {
                    // Set before the response is checked, so even a success with an empty body
                    // counts as an edit when finish runs.
                    isEdit = true;
                    try {
                        // Only a non-empty response updates the profile and closes the screen; the
                        // stored values come from the server reply, trimmed, not from the local
                        // fields.
                        if (response.length() > 0 && response != null) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                            UserOBJ.put("userLocation", response.getString("userLocation").trim());
                            UserOBJ.put("userLat", response.getString("userLat").trim());
                            UserOBJ.put("userLng", response.getString("userLng").trim());

                            Utility.setSharedPreferencesString(context, "USER_INFORMATION", UserOBJ.toString());
                            // finish runs before closeProgress, so the loader is dismissed after
                            // the screen has started closing.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    closeProgress();
                }

                @Override
                public void onFailed(String message, String value) {
                    Utility.ShowSnackbarOther(context, layout, message);
                    closeProgress();
                }

                @Override
                public void onError(String message, String value) {
                    Utility.ShowSnackbarOther(context, layout, message);
                    closeProgress();
                }

                @Override
                public void onToken_expire(String message, String value) {
                    // Token expiry and an admin block show the same alert, passing the login type
                    // so it can be styled to match.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    closeProgress();
                }

                @Override
                public void onBlock_admin(String message, String value) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE"));
                    closeProgress();

                }
            });
        } catch (Exception e) {
            // If building the body or starting the call throws, no callback will run, so the
            // loader is dismissed here.
            e.printStackTrace();
            int LoginType = Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE");
            if (LoginType == 1) {
                myLoading_user.dismiss();
            } else {
                myLoading_other.dismiss();
            }
        }
    }

    /**
     * Re-reads the login type so that it dismisses the same loader variant SetData_API showed, as
     * long as that preference has not changed in between.
     */
    private void closeProgress() {
        int LoginType = Utility.getSharedPreferencesInteger(context, "USER_LOGIN_TYPE");
        if (LoginType == 1) {
            myLoading_user.dismiss();
        } else {
            myLoading_other.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a picked place, its name becomes the text and its coordinates become decimal strings,
        // for example latitude 12.97 becomes "12.97".
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                txtPlace.setText(place.getName());
                LatLng latLng = place.getLatLng();
                LAT = String.valueOf(latLng.latitude);
                LONG = String.valueOf(latLng.longitude);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == RESULT_OK) {
                CheckLocationPermission();
            }
        }
    }

    //   Check Gps is on or off
    private void displayLocationSettingsRequest() {
        // Requests high accuracy with a 10 000 ms interval and a 5 000 ms fastest interval.
        // SUCCESS goes on to GetCurrentLocation, RESOLUTION_REQUIRED opens the system dialog whose
        // answer arrives with request code 3, and SETTINGS_CHANGE_UNAVAILABLE is only logged.
        try{
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        // Built once; later calls reuse this builder and ignore the newly created request.
        if (builder == null) {
            builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
        }
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("SHOW", "All location settings are satisfied.");
                        GetCurrentLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("SHOW", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(EditLocationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("SHOW", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("SHOW", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    private void GetCurrentLocation() {
        // Network is required because every later step reverse-geocodes the coordinates.
        if (Utility.isNetworkAvailable(context)) {
            final FusedLocationService fusedLocationService = new FusedLocationService(context);
            // The Handler belongs to the calling main thread, so the delayed task can update views
            // directly.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 1000 ms, reads the coordinates stored under LATITUDE and LONGITUDE; if
                    // either is blank nothing changes. The service is stopped after the read in
                    // both cases.
                    if (Utility.getSharedPreferencesString(context, "LATITUDE").trim().length() > 0 &&
                            Utility.getSharedPreferencesString(context, "LONGITUDE").trim().length() > 0) {
                        getCity(Double.parseDouble(Utility.getSharedPreferencesString(context, "LATITUDE")),
                                Double.parseDouble(Utility.getSharedPreferencesString(context, "LONGITUDE")));
                    }
                    fusedLocationService.stopService();
                }
            }, 1000);

        } else {
            Utility.ShowSnackbarOther(context, layout, getString(R.string.check_network));
        }
    }

    public void getCity(double lat, double longi) {
        try {
            if (Geocoder.isPresent()) {
                Geocoder gcd = new Geocoder(context, Locale.ENGLISH);
                List<Address> addresses = null;
                try {
                    addresses = gcd.getFromLocation(lat, longi, 1);
                    if (addresses.size() != 0) {
                        String city = addresses.get(0).getLocality(); // coimbatore
                        txtPlace.setText(city);
                        LAT = String.valueOf(lat);
                        LONG = String.valueOf(longi);

                        String cityName = addresses.get(0).getAddressLine(0); // coimbatore, tamil nadu
                        txtPlace.setText(cityName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                GetLocationGeocoder_API(lat, longi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the query from the raw doubles, for example 11.0 and 76.9 give "latlng=11.0,76.9",
     * and parses the reply in the callback.
     */
    private void GetLocationGeocoder_API(final double lat, final double longi) {
        try {
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + ","+ longi + "&sensor=true&key=YOUR_GOOGLE_API_KEY";
            new API_Call(context).get_data_geocoder(url,new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String value) {
                    try {
                        // Scans address_components at the top level of the reply for a component
                        // typed "locality", preferring short_name over long_name; LAT and LONG are
                        // updated only when such a name is non-empty. A missing array throws, and
                        // the catch leaves everything unchanged.
                        if (response.getJSONArray("address_components") != null && response.getJSONArray("address_components").length() > 0) {
                            for (int i = 0; i < response.getJSONArray("address_components").length(); i++) {
                                JSONObject jsonObject1 = response.getJSONArray("address_components").getJSONObject(i);
                                if (jsonObject1.getJSONArray("types") != null && jsonObject1.getJSONArray("types").length() > 0) {
                                    for (int j = 0; j < jsonObject1.getJSONArray("types").length(); j++) {
                                        if (jsonObject1.getJSONArray("types").get(j).equals("locality")) {
                                            if (jsonObject1.getString("short_name").trim().length() > 0) {
                                                txtPlace.setText(jsonObject1.getString("short_name").trim());
                                                LAT = String.valueOf(lat);
                                                LONG = String.valueOf(longi);
                                            } else if (jsonObject1.getString("long_name").trim().length() > 0) {
                                                txtPlace.setText(jsonObject1.getString("long_name").trim());
                                                LAT = String.valueOf(lat);
                                                LONG = String.valueOf(longi);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // formatted_address, when present, replaces the text whether or not a
                        // locality was found, so the text can change while the coordinates keep
                        // their old values.
                        if (response.has("formatted_address")) {
                            txtPlace.setText(response.getString("formatted_address").trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String message, String value) {

                }

                @Override
                public void onError(String message, String value) {
                    // Only onError reports to the user; the failure, token and block callbacks of
                    // this lookup do nothing.
                    Utility.ShowSnackbarOther(context, layout, message);

                }

                @Override
                public void onToken_expire(String message, String value) {

                }

                @Override
                public void onBlock_admin(String message, String value) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made in CheckLocationPermission; when every result is granted
        // the flow continues to the settings check, and a denial ends it silently.
        switch (requestCode) {
            case 1:
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    displayLocationSettingsRequest();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void finish() {
        // Reports RESULT_OK only after a save whose place text differs from the loaded one,
        // ignoring case: loading "Pune" and saving "pune" leaves the default result. Both the back
        // view and the save callback reach this method.
        if (isEdit && !oldLocation.equalsIgnoreCase(txtPlace.getText().toString())) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
