/*
 * Data holder for one map location: name, coordinates, address, phone, group, category and pin
 * value.
 */
package com.evvefen.exittheatre.data.model.locations;

import com.google.android.gms.maps.model.LatLng;

public class LocationItem {

	public String name = "";

	public LatLng location;

	public String address = "";

	public String telNum = "";

	public String locationGroup = "";

	public String locationGroupCategory = "";

	public int locationMapPin;

}
