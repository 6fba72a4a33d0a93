package com.evvefen.exittheatre.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.data.model.locations.LocationDataCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TheatreMapActivityTest {

    @Test
    public void startsWithTitleAndLocations() {
        TheatreMapActivity activity = Robolectric.buildActivity(TheatreMapActivity.class).setup().get();

        assertEquals("Karta", ((TextView) activity.findViewById(R.id.actionBarLogo)).getText().toString());
        assertEquals(LocationDataCollection.getInstance().getAllLocations().size(), activity.locationsList.size());
    }
}
