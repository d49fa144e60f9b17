/*
 * Lets the user set a default country either from the device location or by picking one on a
 * search screen, storing name and country code in BConnectPreference. With the switch on,
 * getLocation looks for a cached fix from LocationManager; without one it may open a Play Services
 * settings dialog, whose outcome returns through onActivityResult and, if needed, through fused
 * updates to onLocationChanged. Each path that resolves a country sends a push notification call
 * with the Firebase token. The Play Services client exists only when the isAmazon resource is
 * "false"; onStart and onStop connect and disconnect it.
 */
package core2.maz.com.core2.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.iid.FirebaseInstanceId;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.features.feedrefresh.RefreshFeedService;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;

import java.io.IOException;
import java.util.List;

public class LocationActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    @BindView(R.id.toolbarContainer)
    Toolbar toolbarContainer;
    @BindView(R.id.sc_default_country)
    SwitchCompat sc_default_country;
    @BindView(R.id.linLay_location)
    LinearLayout linLay_location;
    @BindView(R.id.tv_countryName)
    TextView tv_countryName;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    /**
     * Platform location source used by getLocation for last-known fixes on every build.
     */
    private LocationManager locationManager;
    private BConnectPreference bConnectPreference;

    /**
     * Request code for the fine location permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int LOCATION_PERMISSION = 19;
    /**
     * Request code for the settings dialog, handled in onActivityResult; the country search screen
     * uses 9868 instead.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Both stay null when isAmazon is not "false"; the null checks in onStart and onStop rely on
     * that.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_layout);
        ButterKnife.bind(this);
        // Play Services objects are built only on this branch; later code reaches them only behind
        // the same check or through the settings dialog it guards.
        if (getString(R.string.isAmazon).equalsIgnoreCase("false")) {
            buildGoogleApiClient();
            createLocationRequest();
        }
        locationManager = (LocationManager) this
                .getSystemService(LOCATION_SERVICE);
        bConnectPreference = BConnectPreference.get();
        setUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Asks for updates every 10 s, accepting them as often as every 1 s, at low-power
        // accuracy; the same request drives the settings check and the fused updates.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    private void setUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        // The action bar title is emptied because toolbar_title shows the screen name instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.kLocationText));
        ColorUtils.setLightThemeColors(toolbar_title, null, null, null);
        // Set before the listener is attached, so this initial state does not run it. getLocation
        // runs only when the preference is already automatic, and it has side effects: it may
        // store a country, send the push call, or show the settings dialog.
        sc_default_country.setChecked(bConnectPreference.getIsSetAutomatic() && getLocation());
        sc_default_country.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on either reads the location now or asks for permission, with
                // the read continuing in onRequestPermissionsResult.
                if (b) {
                    int location = ActivityCompat.checkSelfPermission(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (location == PackageManager.PERMISSION_GRANTED) {
                        getLocation();
                    } else {
                        ActivityCompat.requestPermissions(LocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
                    }
                }
                // The preference follows the switch at once, even while permission or a fix is
                // still pending; turning it off stores false but keeps the last country.
                bConnectPreference.setIsSetAutomatic(b);
            }
        });
        if (!TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
            tv_countryName.setText(bConnectPreference.getDefaultCountry());
        }
    }

    /**
     * Returns true only when permission is granted and some provider has a cached fix; it never
     * waits for a new one.
     */
    private boolean getLocation() {
        if (ActivityCompat.checkSelfPermission(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        boolean myLocationUpdated = false;
        // Providers are tried in the order LocationManager lists them; the first non-null fix is
        // used and the rest are skipped.
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                myLocationUpdated = true;
                setLocationData(location);
                break;
            }
        }
        if (!myLocationUpdated) {
            if (getString(R.string.isAmazon).equalsIgnoreCase("false")) {
                int location = ActivityCompat.checkSelfPermission(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                // The settings dialog is offered only when no fix was found and GPS is off; with
                // GPS on, a false return is all that happens.
                if (location == PackageManager.PERMISSION_GRANTED && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    displayLocationSettingsRequest();
                }
            }
        }
        return myLocationUpdated;
    }

    private void setLocationData(Location location) {
        Geocoder geocoder = new Geocoder(getApplicationContext());
        try {
            // Asks for at most one address. An empty result or an IOException leaves the stored
            // country unchanged and sends no push call.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                String countryName = addresses.get(0).getCountryName();
                String alpha2CountryName = addresses.get(0).getCountryCode();
                bConnectPreference.setDefaultCountry(countryName);
                bConnectPreference.setDefaultCountryAlpha(alpha2CountryName);
                // A resolved country marks the setting automatic, also when reached from the
                // settings dialog or a location update.
                bConnectPreference.setIsSetAutomatic(true);
                tv_countryName.setText(countryName);
                // Re-sends the push registration with the current Firebase token and flag true
                // after each country change; the search branch of onActivityResult does the same.
                ApiManager.sendPushNotificationCall(FirebaseInstanceId.getInstance().getToken(), true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void displayLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi
                        .checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                int statusCode = status.getStatusCode();
                // SUCCESS needs no action; RESOLUTION_REQUIRED opens the system dialog, whose
                // answer arrives in onActivityResult with REQUEST_CHECK_SETTINGS. Any other status
                // is ignored.
                switch (statusCode) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(LocationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION:
                // Only one permission is requested, so only the first result is checked; a denial
                // leaves the switch as it is with no location read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // After finishing on home, the item still goes to super, whose return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.linLay_location})
    void onClickEvents(View view) {
        switch (view.getId()) {
            case R.id.linLay_location:
                // Manual selection works only with the switch off; while automatic, tapping the
                // row does nothing.
                if (!sc_default_country.isChecked()) {
                    startActivityForResult(new Intent(this, SearchCountryActivity.class), 9868);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS:
                    // The user has just been through the settings dialog, so a fused fix may
                    // already exist; if not, updates are requested and the country is set later in
                    // onLocationChanged.
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (location != null) {
                        setLocationData(location);
                    } else {
                        int loc = ActivityCompat.checkSelfPermission(LocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (loc == PackageManager.PERMISSION_GRANTED) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                        }
                    }
                    break;
                // Country search result: the Country and alpha2 extras replace the stored country
                // without changing the automatic flag.
                case 9868:
                    if (data != null) {
                        String countryName = data.getStringExtra("Country");
                        String alpha2CountryName = data.getStringExtra("alpha2");
                        bConnectPreference.setDefaultCountry(countryName);
                        bConnectPreference.setDefaultCountryAlpha(alpha2CountryName);
                        tv_countryName.setText(countryName);
                        ApiManager.sendPushNotificationCall(FirebaseInstanceId.getInstance().getToken(), true);
                        // A feed refresh is enqueued unless the service reports it is already
                        // running; a failure to enqueue is only printed.
                        if (!RefreshFeedService.isIntentServiceRunning) {
                            try {
                                RefreshFeedService.enqueueWork(LocationActivity.this, new Intent(LocationActivity.this, RefreshFeedService.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        // Connecting while the activity is visible gives the settings check and fused calls a
        // connection; onStop disconnects it again.
        super.onStart();
        if (null != mGoogleApiClient) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (null != mGoogleApiClient) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            setLocationData(location);
            // Syncs the switch with the preference, which setLocationData sets to true when a
            // country was resolved.
            sc_default_country.setChecked(bConnectPreference.getIsSetAutomatic());
            // Updates are removed here only when a device token is stored; otherwise this listener
            // stays registered and later fixes repeat the address lookup and push call.
            if (PersistentManager.getDeviceToken() != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }
}
