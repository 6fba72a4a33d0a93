/*
 * Checks the lookups of the shared LocationDataCollection instance against its first location.
 * Name search ignores case. Suggestions match a fragment of the name. Locations can be filtered by
 * group and by group plus category, and found through a key built from a location's hashCode.
 * Unknown names, groups and categories give null or empty results.
 */
package com.evvefen.exittheatre.data.model.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationDataCollectionTest {

    /**
     * getInstance returns a shared instance, so the test relies on the data it already holds
     * rather than on data built here.
     */
    private final LocationDataCollection locations = LocationDataCollection.getInstance();

    @Test
    public void findsLocationsByNameGroupCategoryAndMarker() {
        LocationItem theatre = locations.getAllLocations().get(0);

        assertEquals(theatre, locations.searchLocation("main STAGE"));
        assertNull(locations.searchLocation("Opera"));
        assertEquals(1, locations.searchLocationSuggestions("stage").size());
        assertTrue(locations.searchLocationSuggestions("Opera").isEmpty());

        assertEquals(1, locations.getLocations4Group("TheatarExit").size());
        // The first entry of getLocationGroups is expected to cover every location, so filtering
        // by it returns the whole list.
        assertEquals(locations.getAllLocations().size(), locations.getLocations4Group(locations.getLocationGroups()[0]).size());
        assertTrue(locations.getLocations4Group("Opera").isEmpty());
        assertEquals(1, locations.getLocations4GroupCategory("TheatarExit", "Sve").size());
        assertTrue(locations.getLocations4GroupCategory("TheatarExit", "Opera").isEmpty());
        assertTrue(locations.getLocations4GroupCategory("Opera", "Sve").isEmpty());

        // searchLocation4LatLng takes the decimal string of a location's hashCode; adding one
        // gives a key that no location is expected to have.
        assertEquals(theatre, locations.searchLocation4LatLng(String.valueOf(theatre.location.hashCode())));
        assertNull(locations.searchLocation4LatLng(String.valueOf(theatre.location.hashCode() + 1)));
    }
}
