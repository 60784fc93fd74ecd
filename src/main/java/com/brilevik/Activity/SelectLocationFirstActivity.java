/*
 * Collects a location as one step of a setup flow and posts it to the server, together with the
 * genre and profile strings passed in by the launching intent, before opening the home screen. A
 * location comes from one of three routes. The first is a Places autocomplete overlay whose result
 * arrives in onActivityResult. The second is the locate-me chain: permission check,
 * location-settings check, a delayed read of coordinates kept in shared preferences, then reverse
 * geocoding. The third is a skip that posts default coordinates at once. The picker and locate-me
 * routes fill LAT, LONG and the place text, which the Next handler checks before SetData_API sends
 * them. The Google API client the settings check needs is connected in init and disconnected in
 * onDestroy.
 */
package com.brilevik.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.brilevik.Constant.OTHER;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.R;
import com.brilevik.Utility.FusedLocationService;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.PermissionsUtils;
import com.brilevik.Utility.Utility;
import com.brilevik.Utility.amplitudeTracking;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SelectLocationFirstActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both stay empty until a route sets them, and Next refuses to post while either is empty.
     * They hold String.valueOf of a double, so a latitude of 12.5 is sent as "12.5".
     */
    private String LAT="", LONG="";
    private GoogleApiClient googleApiClient;
    private LocationSettingsRequest.Builder builder;
    /**
     * Activity-result codes that onActivityResult branches on: 1 for the autocomplete picker, 3
     * for the location-settings dialog. The permission request also uses 1, but its answer arrives
     * in onRequestPermissionsResult instead, so the two never meet.
     */
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1,REQUEST_CHECK_SETTINGS=3;
    private TextView tvPlace;
    private MyLoading_User myLoading_user;
    private Context context;
    private CoordinatorLayout layout;
    /**
     * Read from the launching intent in init, trimmed, and sent unchanged in the request body.
     */
    private String genreID,Artist,Venue;


    @Override
    public void onResume() {
        super.onResume();

        // Keeps the keyboard hidden each time the screen comes back to the front.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A marquee only scrolls on a selected, single-line TextView, so all three settings are
        // needed for a long address to scroll instead of being cut off.
        if (tvPlace != null) {
            tvPlace.setSelected(true);
            tvPlace.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvPlace.setSingleLine(true);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides in from the right; finish plays the reverse slide.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Both window settings must come before setContentView, because a window feature cannot be
        // requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_selectlocation_first);

        // Set before init because init and every later helper use this context.
        context=this;
       init();
    }

    private void init()
    {
        // The launching intent must carry the genre, artist and venue string extras; if one is
        // missing, trim throws and the screen fails to start.
        genreID=getIntent().getExtras().getString("genre").trim();
        Artist=getIntent().getExtras().getString("artist").trim();
        Venue=getIntent().getExtras().getString("venue").trim();
        myLoading_user=new MyLoading_User(context);
        layout=findViewById(R.id.Cordinator);
        ((ImageView)findViewById(R.id.imvNext)).setOnClickListener(this);
        ((TextView)findViewById(R.id.txtNext)).setOnClickListener(this);
        ((TextView)findViewById(R.id.txtPlace)).setOnClickListener(this);
        ((TextView)findViewById(R.id.txtSkip)).setOnClickListener(this);
        ((TextView)findViewById(R.id.tvLocateMe)).setOnClickListener(this);
        // The same view both opens the place picker when tapped and shows the chosen or geocoded
        // place.
        tvPlace=findViewById(R.id.txtPlace);

        // Only the location services API is added; connect is asynchronous, and the settings check
        // in displayLocationSettingsRequest is issued through this client.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();

        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        // Tints the place view's drawables white.
        Utility.setTextViewDrawableColor(context,tvPlace,R.color.white);

        // Records a visit to this screen for analytics.
        new amplitudeTracking(context,getApplication()).TrackLocationScreen();

    }

    @Override
    protected void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * From API 23 the runtime permission must be granted first. When it is not yet granted,
     * PermissionsUtils is asked for it with request code 1 and this method returns;
     * onRequestPermissionsResult then continues into the settings check. Older versions grant the
     * permission at install, so they go straight to the settings check. This method also runs
     * again after the user accepts the settings dialog.
     */
    private void CheckLocationPermission()
    {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!PermissionsUtils.getInstance(context).isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION, "Location", 1)) {
                return;
            }
            else {

                displayLocationSettingsRequest();
            }
        }
        else {
            displayLocationSettingsRequest();

        }
    }

    @Override
    public void onClick(View v) {
        // The arrow image and the Next label act as one button.
        if (v.getId() == R.id.imvNext || v.getId() == R.id.txtNext) {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            String strPlace = tvPlace.getText().toString().trim();

            // The place text, LAT and LONG must all be non-blank, which happens only after the
            // picker or a geocoded current location has filled them.
            if (LAT.length() == 0 || LONG.length() == 0 || strPlace.length()==0)
            {
                Utility.ShowSnackbarOther(context,layout,getString(R.string.txt_location_blank));
            }
            else
            {
                if (Utility.isNetworkAvailable(context)) {
                    SetData_API(strPlace);
                }
                else
                {
                    Utility.ShowSnackbarOther(context,layout,getString(R.string.check_network));
                }

            }



        }
        else if (v.getId() == R.id.txtPlace) {
            // Place search needs the network. A Play Services error while building the picker
            // opens no picker and shows a message instead.
            if (Utility.isNetworkAvailable(context)) {

                    try {
                        // Limits suggestions to street addresses and opens the picker as an
                        // overlay on this screen; the result arrives in onActivityResult with
                        // PLACE_AUTOCOMPLETE_REQUEST_CODE.
                        AutocompleteFilter typeFilter =
                                new AutocompleteFilter.Builder()
                                        .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS).build();
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).setFilter(typeFilter).build(SelectLocationFirstActivity.this);

                        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

                    } catch (GooglePlayServicesRepairableException e) {
                        Utility.ShowSnackbarOther(context,layout,getString(R.string.try_again));
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Utility.ShowSnackbarOther(context,layout,getString(R.string.try_again));
                    }

            }
            else
            {
                Utility.ShowSnackbarOther(context,layout,getString(R.string.check_network));
            }

        }
        else if (v.getId() == R.id.txtSkip)
        {
            // Skip uses the preset coordinates from OTHER and the default address string. It posts
            // without the blank check or the network check that Next applies.
            LAT=OTHER.CURRENT_LAT;
            LONG=OTHER.CURRENT_LNG;
            SetData_API(getString(R.string.default_address));
        }
        else if (v.getId()==R.id.tvLocateMe)
        {
            CheckLocationPermission();
        }
    }

    /**
     * Builds and posts a body shaped as
     * {"type":"4","id":"0","userGenre":genre,"userProfile":{"artistProfile","venueProfile"},"userLocation":{"city","userLat","userLng"}}.
     * The loading dialog shows first, and every callback path, including the catch, dismisses it.
     */
    private void SetData_API(String City)
    {
        try
        {
            myLoading_user.show(getString(R.string.wait));
            JSONObject userProfile=new JSONObject();
            userProfile.put("artistProfile",Artist);
            userProfile.put("venueProfile",Venue);


            JSONObject userLocation=new JSONObject();
            userLocation.put("city",City);
            userLocation.put("userLat",LAT);
            userLocation.put("userLng",LONG);


            JSONObject jsonObjectmain=new JSONObject();
            jsonObjectmain.put("type","4");
            jsonObjectmain.put("id","0");
            jsonObjectmain.put("userGenre",genreID);
            jsonObjectmain.put("userProfile",userProfile);
            jsonObjectmain.put("userLocation",userLocation);


            new API_Call(context).post_json_with_token(API.UPDATE_GENRE_USERTYPE_LOCATION_API, jsonObjectmain, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject json, String msg, String status) {
                    // On success the returned profile JSON is stored as USER_INFORMATION, the
                    // login type is set to 1 and pending notifications are cleared. The home
                    // screen then starts with clear-task and new-task flags, so it leaves no back
                    // stack behind it.
                    myLoading_user.dismiss();
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    Utility.setSharedPreferencesString(context, "USER_INFORMATION", json.toString());
                    Utility.setSharedPreferencesInteger(context, "USER_LOGIN_TYPE", 1);
                    ((NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE)).cancelAll();
                    finish();
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("type", "");
                    intent.putExtra("id", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onError(String msg, String status) {
                    Utility.ShowSnackbarOther(context,layout,msg);
                    myLoading_user.dismiss();

                }

                @Override
                public void onFailed(String msg, String status) {
                    Utility.ShowSnackbarOther(context,layout,msg);
                    myLoading_user.dismiss();

                }

                @Override
                public void onToken_expire(String msg, String status) {
                    // An expired token and an admin block both show the same alert.
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }

                @Override
                public void onBlock_admin(String msg, String status) {
                    Utility.showAlert_token_expire(context, context.getString(R.string.txt_alert), msg, 1);
                    myLoading_user.dismiss();
                }
            });
        }
        catch (Exception ex)
        {
            // Catches a failure while building the JSON or starting the call, so the loading
            // dialog does not stay on screen.
            ex.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {


            if (resultCode == this.RESULT_OK) {
                // Shows the chosen place's name and stores its coordinates as strings. Any other
                // result code, including a cancel, leaves the earlier place and coordinates as
                // they were.
                Place place = PlaceAutocomplete.getPlace(this, data);

                tvPlace.setText(place.getName());
                LatLng QueriedLocation = place.getLatLng();

                LAT = String.valueOf(QueriedLocation.latitude);
                LONG = String.valueOf(QueriedLocation.longitude);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                PlaceAutocomplete.getStatus(this, data);
            }
        }
        else if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Once the user turns location on in the system dialog, the chain restarts from the
            // permission check and reaches GetCurrentLocation. A refusal ends the chain silently.
            if (resultCode == this.RESULT_OK) {
                CheckLocationPermission();
            }

        }

    }

    private void displayLocationSettingsRequest() {

        try
        {
            // Asks for high accuracy with a 10 s interval and a 5 s fastest interval.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            // The builder is made once and reused on later calls, so these values come from the
            // first call. setAlwaysShow makes the resolution dialog appear without the option to
            // dismiss it for good.
            if (builder == null) {
                builder = new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest);
                builder.setAlwaysShow(true);

            }


            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // SUCCESS moves on to reading the location. RESOLUTION_REQUIRED opens the
                    // system dialog, whose answer comes back with REQUEST_CHECK_SETTINGS.
                    // SETTINGS_CHANGE_UNAVAILABLE is only logged, so the user sees nothing.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            Log.i("SHOW", "All location settings are satisfied.");
                            GetCurrentLocation();

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.i("SHOW", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                            try {
                                status.startResolutionForResult(SelectLocationFirstActivity.this, REQUEST_CHECK_SETTINGS);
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
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    /**
     * Needs the network because either geocoding path may go online. The FusedLocationService is
     * created, and one second later the LATITUDE and LONGITUDE strings are read from shared
     * preferences. They are geocoded only when both are non-blank, and the service is stopped
     * either way.
     */
    private void GetCurrentLocation() {
        if (Utility.isNetworkAvailable(context)) {

            final FusedLocationService service = new FusedLocationService(context);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (Utility.getSharedPreferencesString(context, "LATITUDE").trim().length() > 0
                            && Utility.getSharedPreferencesString(context, "LONGITUDE").trim().length() > 0)
                    {
                        // Assumes non-blank stored strings parse as doubles; a non-numeric value
                        // would throw inside the runnable.
                        getCity(Double.parseDouble(Utility.getSharedPreferencesString(context, "LATITUDE")), Double.parseDouble(Utility.getSharedPreferencesString(context, "LONGITUDE")));

                    }
                    service.stopService();
                }
            }, 1000);
        } else
            Utility.ShowSnackbarOther(context,layout,getString(R.string.check_network));
    }

    /**
     * Uses the platform Geocoder when the device has one and the web geocoding call otherwise. At
     * most one address is asked for.
     */
    public void getCity(double lat, double longi) {
        if (!Geocoder.isPresent()) {
            GetLocationGeocoder_API(lat,longi);
        }
        else {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(context, Locale.ENGLISH);
            try {
                addresses = geocoder.getFromLocation(lat, longi, 1); // 1 = maximum number of results
                // LAT and LONG are set only when an address is found; an empty list changes
                // nothing on screen.
                if (addresses.size() != 0) {
                    String city = addresses.get(0).getLocality();
                    tvPlace.setText(city);
                    LAT = String.valueOf(lat);
                    LONG = String.valueOf(longi);
                    String address = addresses.get(0).getAddressLine(0);
                    // Replaces the locality set just above, so the view ends up showing the first
                    // full address line.
                    tvPlace.setText(address);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    private void GetLocationGeocoder_API(double lat, double longi)
    {
        try
        {

            // The coordinates go into the query as "lat,lng"; for example, 12.5 and 77.25 give
            // latlng=12.5,77.25.
            String URL="https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+longi+"&sensor=true&key=YOUR_GOOGLE_MAPS_API_KEY";
            new API_Call(context).get_data_geocoder(URL, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject json, String msg,String responseCode) {
                    try
                    {
                        // getJSONArray throws rather than returning null when a key is missing, so
                        // a response without address_components ends in the catch and changes
                        // nothing.
                        if(json.getJSONArray("address_components")!=null && json.getJSONArray("address_components").length()>0)
                        {
                            for(int i=0;i<json.getJSONArray("address_components").length();i++)
                            {
                                JSONObject obj=json.getJSONArray("address_components").getJSONObject(i);
                                if(obj.getJSONArray("types")!=null && obj.getJSONArray("types").length()>0)
                                {
                                    for(int j=0;j<obj.getJSONArray("types").length();j++)
                                    {
                                        // Only a component typed "locality" is used: its short
                                        // name is preferred and the long name is the fallback. The
                                        // coordinates are stored at the same time, so only a
                                        // locality match unblocks Next.
                                        if (obj.getJSONArray("types").get(j).equals("locality"))
                                        {
                                            if (obj.getString("short_name").trim().length() > 0)
                                            {
                                                tvPlace.setText(obj.getString("short_name").trim());
                                                LAT = String.valueOf(lat);
                                                LONG = String.valueOf(longi);
                                            }
                                            else if (obj.getString("long_name").trim().length() > 0)
                                            {
                                                tvPlace.setText(obj.getString("long_name").trim());
                                                LAT = String.valueOf(lat);
                                                LONG = String.valueOf(longi);
                                            }
                                        }
                                    }
                                }

                            }
                            // When present, the full formatted address replaces the locality as
                            // the text shown. The coordinates still depend on the locality match
                            // above.
                            if(json.has("formatted_address"))
                            {
                                tvPlace.setText(json.getString("formatted_address").trim());
                            }

                        }

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }


                }

                @Override
                public void onError(String msg, String status) {
                    // Only a reported error reaches the user; the other outcomes are ignored.
                    Utility.ShowSnackbarOther(context,layout,msg);

                }

                @Override
                public void onFailed(String msg, String status) {

                }

                @Override
                public void onToken_expire(String msg, String status) {

                }

                @Override
                public void onBlock_admin(String msg, String status) {

                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:

                // Case 1 matches the request code that CheckLocationPermission passes. A grant
                // continues into the settings check; a denial stops the locate-me chain.
                if (PermissionsUtils.getInstance(context).areAllPermissionsGranted(grantResults)) {
                    displayLocationSettingsRequest();

                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one before the home screen opens, so leaving
        // always slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onBackPressed() {
        // Goes through finish so the reverse slide also plays on back.
        finish();
        super.onBackPressed();
    }


}
