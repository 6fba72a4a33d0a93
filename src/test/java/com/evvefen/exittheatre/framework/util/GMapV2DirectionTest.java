/*
 * Runs GMapV2Direction against a local DirectionsStub for both walking and driving. The parsed
 * route should start at the origin and run along its latitude to the destination's longitude, then
 * end at the destination. Once the stub has stopped, getDocument is expected to return null.
 */
package com.evvefen.exittheatre.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvefen.exittheatre.appsettings.AppSettings;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.DirectionsStub;

@RunWith(RobolectricTestRunner.class)
public class GMapV2DirectionTest {

    @Test
    public void routeRunsFromOriginToDestination() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports.
        DirectionsStub stub = new DirectionsStub(0);
        // The app's static directions URL is pointed at the stub and keeps that value after this
        // test.
        AppSettings.APP_DIRECTIONS_URL = "http://localhost:" + stub.getPort() + "/maps/api/directions/xml";
        LatLng from = new LatLng(45.80012, 15.92111);
        LatLng to = new LatLng(45.812571, 15.950036);
        try {
            for (String mode : new String[]{"walking", "driving"}) {
                GMapV2Direction direction = new GMapV2Direction();
                List<LatLng> route = direction.getDirection(direction.getDocument(from, to, mode));

                // per step: its start, the three points of its polyline, its end
                assertEquals(10, route.size());
                assertEquals(from, route.get(0));
                // Polyline points come back rounded to 1e-5 degrees, hence the tolerance; index 1
                // is the first polyline point, the origin.
                assertEquals(from.latitude, route.get(1).latitude, 1E-5);
                assertEquals(from.longitude, route.get(1).longitude, 1E-5);
                // Index 3 ends the first step's polyline at the corner, which already has the
                // destination's longitude; index 8 ends the second at the destination.
                assertEquals(to.longitude, route.get(3).longitude, 1E-5);
                assertEquals(to.latitude, route.get(8).latitude, 1E-5);
                assertEquals(to, route.get(9));
            }
        } finally {
            stub.stop();
        }
        // With the stub stopped the request cannot connect, and getDocument is expected to give
        // null.
        assertNull(new GMapV2Direction().getDocument(from, to, "walking"));
    }
}
