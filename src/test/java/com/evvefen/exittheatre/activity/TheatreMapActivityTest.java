/*
 * Robolectric tests of the map screen, which @Before builds and takes through setup. They check
 * the title and that locationsList holds every collected location. They then drive the action
 * dialog fragment, built as a marker's info window click builds it, through its phone row, its
 * cancel row and a screen recreate.
 */
package com.evvefen.exittheatre.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.data.model.locations.LocationDataCollection;
import com.evvefen.exittheatre.data.model.locations.LocationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TheatreMapActivityTest {

    private ActivityController<TheatreMapActivity> controller;
    private TheatreMapActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(TheatreMapActivity.class).setup();
        activity = controller.get();
    }

    // the dialog as a marker's info window opens it: the number is what follows "Tel" in the marker's snippet
    private ListView showActionDialog(LocationItem location) {
        // The fragment is built directly and its fields are set by hand, the way the activity does
        // for a tapped marker.
        TheatreMapActivity.FireMissilesDialogFragment dialog = new TheatreMapActivity.FireMissilesDialogFragment();
        dialog.location = location.location;
        String snippet = location.address + " Tel:" + location.telNum;
        // Cutting at the index of "Tel:" plus 3 keeps the colon: a snippet "Ilica 208 Tel:123"
        // gives ":123". The row text and the dial number assert on that result.
        dialog.locationTelNum = snippet.substring(snippet.indexOf("Tel:") + 3);
        dialog.show(activity.getSupportFragmentManager(), "tag");
        // Runs the committed show transaction, so getDialog returns a built dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) dialog.getDialog().findViewById(R.id.customHeader_listView);
    }

    private static void click(ListView rows, int position) {
        // A real row view from the adapter is passed, because the click handler may read the
        // clicked view.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTitleAndLocations() {
        assertEquals("Karta", ((TextView) activity.findViewById(R.id.actionBarLogo)).getText().toString());
        // The map lists every location the shared collection holds.
        assertEquals(LocationDataCollection.getInstance().getAllLocations().size(), activity.locationsList.size());
    }

    @Test
    public void actionDialogCallsTheLocationOrCancels() {
        LocationItem theatre = LocationDataCollection.getInstance().getAllLocations().get(0);
        ListView rows = showActionDialog(theatre);
        // Four rows: walking directions, driving directions, the phone number and cancel.
        assertEquals(4, rows.getCount());
        assertEquals("Upute do lokacije - hodanje", rows.getItemAtPosition(0));
        assertEquals("Upute do lokacije - automobil", rows.getItemAtPosition(1));
        assertEquals("Tel. :" + theatre.telNum, rows.getItemAtPosition(2));
        assertEquals("Odustani", rows.getItemAtPosition(3));

        // The phone row opens the dialer on the location's number.
        click(rows, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:" + theatre.telNum, intent.getData().toString());

        // Cancel dismisses the dialog, so its rows are no longer shown.
        click(rows, 3);
        assertFalse(rows.isShown());

        // This location has no number set, so the dialog drops the phone row and cancel moves to
        // the third row.
        LocationItem withoutNumber = new LocationItem();
        withoutNumber.location = theatre.location;
        rows = showActionDialog(withoutNumber);
        assertEquals(3, rows.getCount());
        assertEquals("Odustani", rows.getItemAtPosition(2));
    }

    @Test
    public void actionDialogKeepsItsLocationWhenTheScreenIsRecreated() {
        LocationItem theatre = LocationDataCollection.getInstance().getAllLocations().get(0);
        showActionDialog(theatre);
        // Recreating destroys the activity and lets the fragment manager rebuild the fragment. The
        // number and location must come back from what the fragment saved, not from fields set by
        // hand.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        TheatreMapActivity.FireMissilesDialogFragment dialog =
                (TheatreMapActivity.FireMissilesDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        ListView rows = (ListView) dialog.getDialog().findViewById(R.id.customHeader_listView);
        assertEquals("Tel. :" + theatre.telNum, rows.getItemAtPosition(2));
        assertEquals(theatre.location, dialog.location);
    }
}
