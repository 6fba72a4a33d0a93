/*
 * Shows every location from the shared LocationDataCollection as a marker on a Google map and,
 * when a marker's info window is tapped, opens a dialog offering walking directions, driving
 * directions, a phone call or cancel. The map arrives asynchronously in onMapReady, which stores
 * it and draws the markers; addMarkersToMap and showDirections2Location both depend on that stored
 * map. The GoogleApiClient is connected in onStart and disconnected in onStop, and once connected
 * it requests location updates so getLastLocation has a recent fix when directions are asked for.
 * A route is fetched on a background thread and drawn as a polyline on the main thread through the
 * handler. The dialog needs its location and number set by onInfoWindowClick before it is shown.
 */
package com.evvefen.exittheatre.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.data.model.locations.LocationDataCollection;
import com.evvefen.exittheatre.data.model.locations.LocationItem;
import com.evvefen.exittheatre.framework.activity.ExitActivity;
import com.evvefen.exittheatre.framework.util.GMapV2Direction;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class TheatreMapActivity extends ExitActivity implements GoogleApiClient.ConnectionCallbacks
,GoogleApiClient.OnConnectionFailedListener,LocationListener,GoogleMap.OnInfoWindowClickListener,OnMapReadyCallback {

    MapView mapView;
    List<Marker> mMarkerSet;
    /**
     * One row per location in list order, holding latitude at index 0 and longitude at index 1;
     * rebuilt by addMarkersToMap at the list's size.
     */
    double markerList[][];
    ArrayList<LocationItem> locationsList;
    GoogleMap map;
    /**
     * Static and shared by all instances; passed to requestLocationUpdates in onConnected.
     */
    static final private LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000) // 5 seconds
            .setFastestInterval(16) // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    /**
     * Recreated for each directions request in showDirections2Location and read from its
     * background thread.
     */
    GMapV2Direction md;
    /**
     * Created on the main thread in onCreate, so runnables posted to it run where map calls are
     * allowed.
     */
    Handler handler;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Fallback frame size for fitting the camera when the map view has not been laid out yet.
     */
    int screenWidth;
    int screenHeight;
    ActionBar ab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theatre_map);
        this.handler = new Handler();
        mapView = (MapView) findViewById(R.id.theatremap_mapview);
        // MapView needs onCreate before getMapAsync and needs every later lifecycle call
        // forwarded, as the overrides below do.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        setupCustomActionBar(getString(R.string.title_activity_theatre_map));

        // Initialises the maps library before BitmapDescriptorFactory is used in addMarkersToMap.
        MapsInitializer.initialize(this);

        locationsList = LocationDataCollection.getInstance().getAllLocations();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // The result is not handled here, so onConnected and showDirections2Location check the
        // permission themselves each time.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.schedule_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up is enabled in setupCustomActionBar, so the home button closes this screen.
        if (id == android.R.id.home)
        {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The connection is asynchronous; onConnected or onConnectionFailed is called later.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // keeps the last location fresh for the directions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Fixes are not used here; the updates only keep getLastLocation current for
     * showDirections2Location.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public void onResume() {
        mapView.onResume();
        // mGoogleApiClient is built in onCreate, so this normally does nothing.
        setUpLocationClientIfNeeded();
        // A null map means onMapReady has not run yet; asking again makes sure the markers are
        // drawn.
        if (map == null) {
            mapView.getMapAsync(this);
        }
        super.onResume();
    }

    public void onInfoWindowClick(Marker marker) {
        FireMissilesDialogFragment newFragment = new FireMissilesDialogFragment();
        newFragment.location = marker.getPosition();
        // keeps the leading ':' of "Tel:" so an empty number becomes ":"
        newFragment.locationTelNum = marker.getSnippet().substring(marker.getSnippet().indexOf("Tel:") + 3);
        // The fragment reads location and locationTelNum in onCreateDialog, so both must be set
        // before show.
        newFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Dialog offering directions or a call for the selected location.
     */
    public static class FireMissilesDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
        TextView customTitleTextView;
        View customTitle;
        /**
         * Set by the activity before the dialog is shown and saved across recreation in
         * onSaveInstanceState.
         */
        LatLng location;
        /**
         * Carries the leading ':' from the snippet; ":" alone means the location has no number.
         */
        String locationTelNum;

        // keeps the location and number that the activity set when the system recreates the dialog
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("location", location);
            outState.putString("locationTelNum", locationTelNum);
        }

        /**
         * Builds the dialog with the list of available actions.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // On recreation the fields are empty until restored here from the keys written in
            // onSaveInstanceState.
            if (savedInstanceState != null) {
                location = savedInstanceState.getParcelable("location");
                locationTelNum = savedInstanceState.getString("locationTelNum");
            }
            // Use the Builder class for convenient dialog construction
            String[] actions;
            // Without a number the call entry is left out, giving three entries instead of four.
            if (locationTelNum.equals(":")) {
                actions = new String[3];
            } else {
                actions = new String[4];
            }

            customTitle = getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_custom_header, null);
            actions[0] = "Upute do lokacije - hodanje";
            actions[1] = "Upute do lokacije - automobil";
            // The call entry sits in slot 2 only when four entries exist, which pushes cancel to
            // slot 3.
            if (actions.length > 3) {
                actions[2] = "Tel. " + locationTelNum;
                actions[3] = "Odustani";
            } else
            {
                actions[2] = "Odustani";
            }

            this.customTitleTextView = (TextView) this.customTitle.findViewById(R.id.customHeader_textView);
            this.customTitleTextView.setText("Izaberite radnju za lokaciju");
            // create a custom arrayAdapter to have the items in separate lines
            ListView myList = (ListView) this.customTitle.findViewById(R.id.customHeader_listView);
            // Each entry is shown in its own row layout with the text placed in the
            // customHeader_listItemTxt view.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.dialog_custom_header_listitem, R.id.customHeader_listItemTxt);
            for (String action : actions) {
                adapter.add(action);
            }
            myList.setAdapter(adapter);
            // Row clicks come to onItemClick below; the dialog itself has no buttons.
            myList.setOnItemClickListener(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(this.customTitle);
            return builder.create();
        }

        @Override
        public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
            // Acts only when the clicked row view carries the text view id; anything else is
            // ignored.
            if (arg1.getId() == R.id.customHeader_listItemTxt)
            {
                TextView clickedListItemTextView = (TextView) arg1;
                // Rows are matched by their text, so any change to an entry label in
                // onCreateDialog must be repeated here.
                if (clickedListItemTextView.getText().equals("Upute do lokacije - hodanje"))
                {
                    ((TheatreMapActivity) getActivity()).showDirections2Location(location, "walking");
                    dismiss();
                }
                else if (clickedListItemTextView.getText().equals("Upute do lokacije - automobil"))
                {
                    ((TheatreMapActivity) getActivity()).showDirections2Location(location, "driving");
                    dismiss();
                }
                else if (clickedListItemTextView.getText().equals("Tel. " + locationTelNum))
                {
                    // ACTION_DIAL only opens the dialer with the number filled in; the dialog is
                    // not dismissed for this entry.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // substring(1) drops the ':' kept from the snippet, so ":0123" becomes
                    // "tel:0123".
                    intent.setData(Uri.parse("tel:" + locationTelNum.substring(1)));
                    startActivity(intent);
                }
                else if (clickedListItemTextView.getText().equals("Odustani"))
                {
                    dismiss();
                }
            }
        }
    }

    // method to set location from results
    private void getMarkerLocations(ArrayList<LocationItem> locationItemList)
    {
        // Writes rows in list order; markerList must already have at least as many rows as the
        // list has items.
        int markerNumber = 0;

        for (LocationItem u : locationItemList) {
            double lat = u.location.latitude;
            double lon = u.location.longitude;
            markerList[markerNumber][0] = lat;
            markerList[markerNumber][1] = lon;

            markerNumber++;
        }
    }

    /**
     *  Adds a marker for every location and fits the camera to them.
     */
    public void addMarkersToMap() {
        // A null or empty list only clears the map, leaving mMarkerSet and markerList unchanged.
        if (locationsList != null && locationsList.size() > 0)
        {
            mMarkerSet = new ArrayList<Marker>();
            // Allocated before getMarkerLocations, which writes into it by index.
            markerList = new double[locationsList.size()][2];
            getMarkerLocations(locationsList);
            if (map != null) {
                // Clearing removes the earlier markers and any drawn route, so calling this again
                // does not duplicate markers.
                map.clear();
                for (LocationItem u : locationsList) {
                    // A positive value is used as the drawable resource for the pin; otherwise the
                    // default pin is used.
                    if (u.locationMapPin > 0) {
                        mMarkerSet.add(map.addMarker(new MarkerOptions()
                                .position(u.location)
                                .snippet(u.address + " Tel:" + u.telNum)
                                .title(u.name)
                                .icon(BitmapDescriptorFactory.fromResource(u.locationMapPin))));
                    } else {
                        mMarkerSet.add(map.addMarker(new MarkerOptions()
                                .position(u.location)
                                .snippet(u.address + " Tel:" + u.telNum)
                                .title(u.name)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin))));
                    }
                }

                // bounds that keep all markers in a single frame
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker m : mMarkerSet) {
                    builder.include(m.getPosition());
                }
                // At least one marker exists here because the list is non-empty, so the builder
                // has a point to build from.
                LatLngBounds bounds = builder.build();

                CameraUpdate cu;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    Point size = new Point();
                    try {
                        getWindowManager().getDefaultDisplay().getRealSize(size);
                        screenWidth = size.x;
                        screenHeight = size.y;
                    } catch (java.lang.NoSuchMethodError ie) {
                        Log.i("ERROR", "it can't work");
                    }
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    screenWidth = metrics.widthPixels;
                    screenHeight = metrics.heightPixels;
                }

                // With a single location the camera centres on it at zoom 16 and opens its info
                // window instead of fitting bounds.
                if (mMarkerSet.size() == 1) {
                    CameraUpdate center = CameraUpdateFactory.newLatLng(mMarkerSet.get(0).getPosition());
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(16);
                    mMarkerSet.get(0).showInfoWindow();
                    map.moveCamera(center);
                    map.animateCamera(zoom);
                } else {
                    // use the map view size when it is already laid out
                    if (this.mapView != null && mapView.getWidth() > 0 && mapView.getHeight() > 100) {
                        cu = CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(),
                                mapView.getHeight() - 100, 50);
                        map.animateCamera(cu);
                    } else {
                        // otherwise fall back to the screen size
                        cu = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenHeight - 300, 50);
                        map.animateCamera(cu);
                    }
                }
            }
        }
        else
        {
            if (map != null)
                map.clear();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every other use of map depends on this assignment; addMarkersToMap does nothing to the
        // map while it is null.
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setOnInfoWindowClickListener(this);
        addMarkersToMap();
    }

    /**
     * Method to display the directions.
     *
     * @param directionMode : walking or driving mode
     * @param toPosition:   to Position as LatLng
     */
    private void showDirections2Location(LatLng toPosition, String directionMode) {
        LatLng fromPosition;
        Location myLocation = null;
        // the user's location only with the location permission granted
        boolean locationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Clearing and redrawing the markers removes any earlier route before a new one is added.
        map.clear();
        addMarkersToMap();
        if (locationGranted)
            map.setMyLocationEnabled(true);
        // check Google Play services availability
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // When Play services are unavailable, an error dialog is shown and myLocation stays null,
        // so the toast below follows.
        if (status != ConnectionResult.SUCCESS) {

            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            if (locationGranted && mGoogleApiClient != null && mGoogleApiClient.isConnected())
                myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        md = new GMapV2Direction();
        // A fix counts only when it exists and its latitude is greater than zero; otherwise the
        // toast asks the user to turn on location services.
        if (myLocation != null && myLocation.getLatitude() > 0) {
            fromPosition = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            // The route is fetched off the main thread; the map is only touched in the runnable
            // posted to handler, because GoogleMap must be used on the main thread.
            new Thread() {
                public void run() {
                    final Document doc = md.getDocument(fromPosition, toPosition, directionMode);
                    handler.post(new Runnable() {
                        public void run() {
                            // Each point returned for the document is added in order to a 5-pixel
                            // light blue polyline.
                            ArrayList<LatLng> directionPoint = md.getDirection(doc);
                            PolylineOptions rectLine = new PolylineOptions()
                                    .width(5).color(Color.rgb(0, 191, 255));

                            for (int i = 0; i < directionPoint.size(); i++) {
                                rectLine.add(directionPoint.get(i));
                            }
                            map.addPolyline(rectLine);
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(fromPosition);
                            builder.include(toPosition);
                            LatLngBounds bounds = builder.build();
                            // The padding-only form needs the map already laid out, which holds
                            // once a route is being drawn on it.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                            map.animateCamera(cu);
                        }
                    });
                }
            }.start();
        } else {
            Toast.makeText(this, "Ukljucite svoje lokacijske usluge da bi pokazali upute!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the client with the same settings as onCreate, but only when the field is null.
     */
    private void setUpLocationClientIfNeeded() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
    }

    private void setupCustomActionBar(String pageTitle) {
        // Set up action bar.
        this.ab = getSupportActionBar();
        // Home-as-up is turned off and then on again below, so the final state is enabled and the
        // home item reaches onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setCustomView(R.layout.actionbar_layout);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        // With an empty title the custom layout's own text is left as it is.
        if (!pageTitle.equals("")) {
            TextView myTitle;
            // set action bar logo text
            myTitle = (TextView) findViewById(R.id.actionBarLogo);
            myTitle.setText(pageTitle);
        }
    }
}
