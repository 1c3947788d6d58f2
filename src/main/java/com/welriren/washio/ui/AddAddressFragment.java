/*
 * Lets the user add a new delivery address or edit or delete one from the cached address list,
 * with a Places autocomplete field, a zip field and a small non-interactive map preview. Arguments
 * pick the mode: an address index of -1 means adding, and a sign-up or missing-info flag decides
 * the toolbar and where the user goes after saving. Once the map finishes loading, the fragment
 * registers for the sticky AddressList event, and that event fills the form and the map when
 * editing. Saving first checks that the zip is serviceable, then geocodes, adds or edits,
 * re-fetches the list and reposts it as a sticky event before navigating.
 */
package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.network.ZipService;
import com.brademex.washiocore.objects.AddressesV1;
import com.brademex.washiocore.objects.creators.AddressCreatorV1;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.Statics;
import com.welriren.washio.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AddAddressFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMapLoadedCallback {
    /**
     * Joined with the two constants below to form the autocomplete JSON endpoint that
     * autocomplete() queries.
     */
    private static final String PLACES_API_BASE = ConfigBase.googleMapsApi() + "place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    private AutoCompleteTextView mEdtFirstAdd;
    private EditText apt;
    private EditText zip;
    private EditText notes;
    private Spinner locations;
    private ArrayAdapter<CharSequence> locationAdapter;

    private MapView mapView;
    private GoogleMap googleMap;
    private boolean mapLoaded;
    /**
     * The address being edited, set only by onEvent; the delete listener does nothing while it is
     * still null.
     */
    AddressesV1 address;

    /**
     * Taken when the view is created, so the save analytics can report how long the screen was
     * open.
     */
    private Date start;

    /**
     * -1 means a new address; any other value indexes the sticky AddressList, both in onEvent and
     * when editing on save.
     */
    private int addressIndex = -1;
    private boolean isSigningUp;
    private boolean isInfoMissing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, so loadTime in addAddress counts from the latest view, not
        // from the first one.
        start = new Date();

        View view = inflater.inflate(R.layout.add_address_view, container, false);

        Bundle args = getArguments();

        if (args != null) {
            // Missing arguments keep the add-mode and plain-flow defaults.
            addressIndex = args.getInt("ADDRESS_INDEX", -1);
            isSigningUp = args.getBoolean("SIGNING_UP", false);
            isInfoMissing = args.getBoolean("MISSING_INFO", false);
        } else {
            isSigningUp = false;
            isInfoMissing = false;
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.app_bar);

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        // Edit mode is chosen purely by a non-negative index; the list itself is not checked here.
        title.setText(addressIndex == -1 ? R.string.add_address : R.string.edit_address);
        title.setVisibility(View.VISIBLE);

        // The plain flow gets a back arrow tinted with the primary colour that pops back. In
        // sign-up alone, no nav button is set up here, so the user can only go forward.
        if (!isSigningUp && !isInfoMissing) {
            ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
            leftNavButton.setImageResource(R.drawable.ic_action_back);
            Drawable drawable = leftNavButton.getDrawable();
            drawable.setColorFilter(ContextCompat.getColor(activity, R.color.primary), PorterDuff.Mode.SRC_IN);
            leftNavButton.setImageDrawable(drawable);
            leftNavButton.setVisibility(View.VISIBLE);
            leftNavButton.setOnClickListener(v -> activity.onBackPressed());
        }
        // In the missing-info flow, the layout's existing icon is tinted white and clicks go to
        // the activity, which must implement OnViewItemActionListener or the cast fails at click
        // time.
        if (isInfoMissing) {
            ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
            leftNavButton.setOnClickListener(navButton -> ((OnViewItemActionListener) activity).onNavIconClicked());
            Drawable drawable = leftNavButton.getDrawable();
            drawable.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
            leftNavButton.setImageDrawable(drawable);
            leftNavButton.setVisibility(View.VISIBLE);
        }

        locations = (Spinner) view.findViewById(R.id.location);
        locationAdapter = ArrayAdapter.createFromResource(activity,
                R.array.locations, R.layout.spinner_location);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locations.setAdapter(locationAdapter);

        mEdtFirstAdd = (AutoCompleteTextView) view.findViewById(R.id.address);
        // Suggestions come from PlacesAutoCompleteAdapter, whose filter calls autocomplete() with
        // the typed text.
        mEdtFirstAdd.setAdapter(new PlacesAutoCompleteAdapter(activity, R.layout
                .item_address));

        apt = (EditText) view.findViewById(R.id.apt);
        zip = (EditText) view.findViewById(R.id.zip);
        notes = (EditText) view.findViewById(R.id.notes);

        mapView = (MapView) view.findViewById(R.id.map);
        // Restores the map's own state from the nested bundle written in onSaveInstanceState, so
        // the map does not read the fragment's other keys.
        mapView.onCreate(savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null);
        // onMapReady, and later onMapLoaded, finish the setup asynchronously; the item-click
        // handler and the event registration wait for them.
        mapView.getMapAsync(this);

        if(addressIndex != -1) {
            View deleteAddress = view.findViewById(R.id.delete_address);
            deleteAddress.setVisibility(View.VISIBLE);
            // Delete is offered only when editing; the listener holds this fragment so it can read
            // address and activity when clicked.
            deleteAddress.setOnClickListener(new DeleteAddressListener(this));
        }

        FloatingActionButton fabButtonDone = (FloatingActionButton) view.findViewById(R.id.fab_button_done);
        fabButtonDone.setImageResource(isSigningUp ? R.drawable.ic_action_forward : R.drawable.ic_action_done);
        fabButtonDone.setOnClickListener(v -> addAddress());
        // Hidden at first when adding and shown when editing; the text-change stream below then
        // overrides this as the fields change.
        fabButtonDone.setVisibility(addressIndex == -1 ? View.GONE : View.VISIBLE);

        // Each stream maps a text change to whether the field is non-empty. Apartment and notes
        // are optional and never gate the button.
        Observable<Boolean> addObs = RxTextView.textChangeEvents(mEdtFirstAdd).map(text -> !TextUtils.isEmpty(text.text()));
        Observable<Boolean> zipObs = RxTextView.textChangeEvents(zip).map(text -> !TextUtils.isEmpty(text.text()));

        // Show the done button only while both address and zip are filled in
        Observable.combineLatest(addObs, zipObs, (add, zip) -> new Boolean[]{add, zip})
                .subscribe(arr -> {
                    if (arr[0] && arr[1]) {
                        fabButtonDone.setVisibility(View.VISIBLE);
                    } else {
                        fabButtonDone.setVisibility(View.GONE);
                    }
                });

        notes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action on the last field saves only when the button is showing;
                // otherwise it shows a toast. Returning true consumes the action in both cases.
                if (fabButtonDone.getVisibility() == View.VISIBLE) {
                    addAddress();
                } else {
                    Utils.showToast(activity, R.string.complete_your_info);
                }
                return true;
            }
        });

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Cleared here so onEvent ignores events until the tiles have loaded and onMapLoaded sets
        // it.
        mapLoaded = false;
        this.googleMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        UiSettings settings = googleMap.getUiSettings();
        settings.setCompassEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        // The map is only a preview: every gesture and map control is switched off.
        settings.setAllGesturesEnabled(false);

        if(addressIndex == -1) {
            // A new address starts on a fixed wide view at zoom 3; when editing, the camera is
            // left for onEvent to move.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.50, -98.35), 3));
        }
        // Registered only after load, so picking a suggestion can safely move the camera and add a
        // marker.
        mEdtFirstAdd.setOnItemClickListener((adapterView, view, position, id) -> {
            if(view instanceof TextView) {
                // The chosen suggestion text is geocoded again; if nothing is found, the field
                // keeps the raw suggestion and the zip is left alone.
                Address address = Utils.getGeoAddress(activity, ((TextView)view).getText().toString());
                if(address != null) {
                    if(!TextUtils.isEmpty(address.getSubThoroughfare()) && !TextUtils.isEmpty(address.getThoroughfare())) {
                        // Uses street number plus street name when both exist, e.g. "12" and "Oak
                        // Ave" give "12 Oak Ave"; otherwise the first address line.
                        mEdtFirstAdd.setText(address.getSubThoroughfare() + " " + address.getThoroughfare());
                    } else {
                        mEdtFirstAdd.setText(address.getAddressLine(0));
                    }
                    zip.setText(address.getPostalCode());
                    CameraPosition cameraPosition = new CameraPosition.Builder().
                            target(new LatLng(address.getLatitude(), address.getLongitude())).zoom(17).build();
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Markers are added and never cleared, so each pick leaves its earlier markers
                    // on the map.
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(address.getLatitude(), address.getLongitude())).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user)));
                }
            }
        });
        // Sticky registration delivers the last posted AddressList right away, so onEvent runs
        // once the map is usable.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onMapLoaded. The fragment gets no list
        // events after stopping.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded by hand; these overrides do that for resume,
        // pause, destroy and low memory.
        mapView.onResume();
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

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the outgoing bundle and lets the map write its state into the copy, which is then
        // stored under the key onCreateView reads back.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the edit form from the sticky list. It does nothing before the map has loaded or when
     * adding, and it assumes addressIndex is within the list.
     */
    public void onEvent(AddressList addressList) {
        if (mapLoaded && addressIndex >= 0) {
            address = addressList.getAddressListV1().get(addressIndex);

            double latitude = address.getLatitude();
            double longitude = address.getLongitude();
            // A stored position of exactly (0, 0) counts as missing, so the text address plus zip
            // is geocoded instead. If that fails too, no marker is drawn.
            if(latitude == 0 && longitude == 0) {
                Address geoAddress = Utils.getGeoAddress(activity, address.getAddress() + " " +
                        address.getZip());
                if (geoAddress != null) {
                    latitude = geoAddress.getLatitude();
                    longitude = geoAddress.getLongitude();
                }
            }
            // A zero latitude or a zero longitude alone also skips the camera move and marker, not
            // only both at once.
            if(latitude != 0 && longitude != 0) {
                CameraPosition cameraPosition = googleMap.getCameraPosition();
                // If the camera sits at a point with either coordinate zero, it jumps straight to
                // the address; otherwise it animates there at zoom 17.
                if (cameraPosition.target.latitude != 0 && cameraPosition.target.longitude != 0) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17));
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17));
                }
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user)));
            }
            // Selects the spinner entry whose text matches the saved name. An unknown name, where
            // getPosition returns -1, falls back to the first entry.
            int pos = locationAdapter.getPosition(address.getName());
            if (pos == -1) {
                pos = 0;
            }
            locations.setSelection(pos);
            mEdtFirstAdd.setText(address.getAddress());
            apt.setText(address.getApartmentNumber());
            zip.setText(address.getZip());
            notes.setText(address.getNote());
        }
    }

    /**
     * Keeps the loading dialog up across the whole chain of promises; every end of the chain hides
     * it once, on success, failure or an unserviceable zip.
     */
    private void addAddress() {
        Date requestStart = new Date();

        ((BaseActivity) activity).showLoadingDialog();
        new AndroidDeferredManager().when(ZipService.IsServiceableArea(zip.getText().toString()))
        .done(result -> {
            // The zip check resolves to a list, and an empty list means the area is not served,
            // which shows a dialog instead of saving.
            if(((ArrayList) result).size() > 0) {
                String add = mEdtFirstAdd.getText().toString();
                String zip = this.zip.getText().toString();

                double lat = 0;
                double lng = 0;

                // Coordinates stay (0, 0) if geocoding fails, which onEvent later treats as
                // "unknown" and geocodes again.
                Address address = Utils.getGeoAddress(activity, add + " " + zip);
                if (address != null) {
                    lat = address.getLatitude();
                    lng = address.getLongitude();
                }
                AddressCreatorV1 addressCreator = new AddressCreatorV1(zip,
                        locations.getSelectedItem().toString(),
                        notes.getText().toString(),
                        add,
                        apt.getText().toString(),
                        lat, lng);
                Promise addressPromise;
                if (addressIndex == -1) {
                    addressPromise = UserService.AddAddress(userIdStr, addressCreator);
                } else {
                    // Editing takes the server id from the sticky AddressList at addressIndex, so
                    // that event must still be posted.
                    addressPromise = UserService.EditAddress(EventBus.getDefault().getStickyEvent(AddressList.class).getAddressListV1().get(addressIndex).getId(), addressCreator);
                }
                new AndroidDeferredManager().when(addressPromise).done(saved -> {
                    Date end = new Date();
                    // Both durations are whole seconds, rounded down: with start 0 ms,
                    // requestStart 40000 ms and end 43500 ms, loadTime is 43 and addressTime is 3.
                    long loadTime = TimeUnit.MILLISECONDS.toSeconds(end.getTime() - this.start.getTime());
                    long addressTime = TimeUnit.MILLISECONDS.toSeconds(end.getTime() - requestStart.getTime());
                    WashioApplicationEvents.addAddressWithZip(activity, zip, loadTime, addressTime, isSigningUp);
                    // The save has already succeeded here; the list is re-fetched so other screens
                    // see the change through the sticky event.
                    new AndroidDeferredManager().when(UserService.GetAddresses(userIdStr))
                            .done(addresses -> {
                                // An empty result is not posted, so the previous sticky list is
                                // kept in that case.
                                if (((ArrayList) addresses).size() > 0) {
                                    EventBus.getDefault().postSticky(new AddressList((ArrayList) addresses));
                                }
                            }).always((state, resolved, rejected) -> {
                        ((BaseActivity) activity).hideLoadingDialog();
                        // state here is that of the re-fetch, not of the save: a save that works
                        // but a refresh that fails still shows the failure toast and stays on the
                        // screen.
                        if (isSigningUp) {
                            if (state == Promise.State.RESOLVED) {
                                if (activity instanceof OnSignupViewRequestListener) {
                                    ((OnSignupViewRequestListener) activity).onAddPayment();
                                }
                            } else {
                                Utils.showToast(activity, R.string.failed_add_address);
                            }
                        } else {
                            if (state == Promise.State.RESOLVED) {
                                // After a successful save, the missing-info flow restarts the app,
                                // while the plain flow goes back.
                                if (isInfoMissing) {
                                    Utils.restartApp(activity);
                                } else {
                                    activity.onBackPressed();
                                }
                            } else {
                                Utils.showToast(activity, R.string.failed_add_address);
                            }
                        }
                    });
                }).fail(error -> {
                    ((BaseActivity) activity).hideLoadingDialog();
                    // The save itself failed; no analytics are logged and no refresh is made.
                    Utils.showToast(activity, R.string.failed_add_address);
                });
            } else {
                ((BaseActivity) activity).hideLoadingDialog();
                Statics.showDialogMessage(activity, R.string.service_unavailable);
            }
        }).fail(result -> {
            ((BaseActivity) activity).hideLoadingDialog();
            // The zip check itself failed, as opposed to returning no matches.
            Utils.showToast(activity, R.string.failed_service_check);
        });
    }

    /**
     * Returns suggestion texts limited to US results. It returns null if the URL or network read
     * fails. On a JSON error it returns null if the predictions array could not be read, or the
     * entries parsed so far if a later entry is bad.
     */
    private ArrayList<String> autocomplete(String input) {
        ArrayList<String> resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?key=" + getString(R.string.api_key));
            sb.append("&components=country:us");
            // The typed text is URL-encoded as UTF-8 so spaces and commas survive in the query
            // string.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads the whole response in 1024-char chunks before parsing; the connection is
            // always closed in finally, even on an early return.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            return resultList;
        } catch (IOException e) {
            return resultList;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                String description = predsJsonArray.getJSONObject(i).getString("description");
                // Removes the country suffix, e.g. "1 Main St, Springfield, IL, United States"
                // becomes "1 Main St, Springfield, IL".
                description = description.replace(", United States", "");
                resultList.add(description);
            }
        } catch (JSONException e) {
        }

        return resultList;
    }

    /**
     * Holds its own list rather than the ArrayAdapter's storage, so getCount and getItem read only
     * what the filter last published.
     */
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

        private ArrayList<String> resultList;

        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // A null list, from no search yet or a failed search, shows as zero rows.
            return resultList != null ? resultList.size() : 0;
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on every call; resultList is the only state shared with the
            // adapter.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Android runs performFiltering on a worker thread, which is why the blocking
                    // HTTP call in autocomplete() can run here. Empty input returns an empty list
                    // without a request.
                    ArrayList<String> array = !TextUtils.isEmpty(constraint) ? autocomplete(constraint.toString()) : new ArrayList<>();
                    // When autocomplete() returns null, values stays null and count stays 0, so
                    // the published list becomes null.
                    if (array != null) {
                        filterResults.values = array;
                        filterResults.count = array.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the UI thread and swaps the list in. A zero count
                    // invalidates the data so the dropdown closes instead of showing stale rows.
                    resultList = (ArrayList<String>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Static class that reaches the fragment through its reference, reading address, activity and
     * userIdStr only at click time.
     */
    static class DeleteAddressListener implements View.OnClickListener {
        final AddAddressFragment fragment;

        DeleteAddressListener(AddAddressFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            if (this.fragment.address != null) {
                // Asks for confirmation first; only the positive button deletes, while cancel just
                // closes the dialog.
                new AlertDialog.Builder(this.fragment.activity).setMessage(R.string.confirm_delete_address).setTitle(R.string.delete_address).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseActivity) fragment.activity).showLoadingDialog();
                        new AndroidDeferredManager().when(UserService.DeleteAddress(fragment.address.getId())).done(deleted -> {
                            WashioApplicationEvents.deleteAddress(fragment.activity, fragment.address.getZip());
                            // Reload the addresses so the cached list no longer holds the deleted one
                            new AndroidDeferredManager().when(UserService.GetAddresses(fragment.userIdStr)).done(result -> {
                                ArrayList addressList = (ArrayList) result;
                                // Unlike the save path, any non-null list is reposted here, even
                                // an empty one, so the cache can become empty after the last
                                // address is deleted.
                                if (addressList != null) {
                                    EventBus.getDefault().postSticky(new AddressList(addressList));
                                }
                            }).always((state, resolved, rejected) -> {
                                ((BaseActivity) fragment.activity).hideLoadingDialog();
                                // Goes back whether or not the refresh worked, because the delete
                                // itself has already succeeded.
                                fragment.activity.onBackPressed();
                            });
                        }).fail(exception -> {
                            ((BaseActivity) fragment.activity).hideLoadingDialog();
                            // Only a failed delete stays on the screen, with a toast.
                            Utils.showToast(fragment.activity, R.string.failed_address_delete);
                        });
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        }
    }
}
