/*
 * Keeps a hard-coded array of map locations behind a lazily created shared instance and answers
 * group, category, name and coordinate lookups over it. The constructor sizes the array and
 * fillLocations populates every slot, so each query walks a fully built array. Each query returns
 * a new ArrayList or a single element rather than exposing the backing array. The string "Sve
 * lokacije" acts as a match-all filter in getLocations4Group, and "Sve" plays the same role for
 * categories in getLocations4GroupCategory.
 */
package com.evvefen.exittheatre.data.model.locations;

import com.evvefen.exittheatre.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

public class LocationDataCollection {

	private LocationItem[] locations;

	/**
	 * Created on the first getInstance call and reused afterwards; the constructor is public too,
	 * so separate instances can still be made.
	 */
	static LocationDataCollection instance = null;

	//Types Of Location
	private String[] locationGroups = new String[] {
		"Sve lokacije"
	};

	//Data population
	public LocationDataCollection() {
		// The array length fixes how many entries fillLocations creates; growing it needs matching
		// field assignments, since fillLocations sets data for index 0 only.
		locations = new LocationItem[1];
		fillLocations();
	}

	public static LocationDataCollection getInstance() {
		if(instance == null)
			instance = new LocationDataCollection();
		return instance;
	}

	public String[] getLocationGroups() {
		return this.locationGroups;
	}
	
	public ArrayList<LocationItem> getLocations4Group(String locationGroup){
		ArrayList<LocationItem> locationsList = new ArrayList<LocationItem>();
		for (LocationItem loc : locations){
			// Asking for "Sve lokacije" returns every location; otherwise only exact,
			// case-sensitive group matches are kept.
			if (loc.locationGroup.equals(locationGroup) || locationGroup.equals("Sve lokacije")){
				locationsList.add(loc);
			}
		}
		return locationsList;
	}

	public ArrayList<LocationItem> getAllLocations() {
		ArrayList<LocationItem> locationsList = new ArrayList<LocationItem>();
		for (LocationItem l: locations)
			locationsList.add(l);
		return locationsList;
	}

	public ArrayList<LocationItem> getLocations4GroupCategory(String locationGroup, String locationGroupCategory) {
		ArrayList<LocationItem> locationsList = new ArrayList<LocationItem>();
		for (LocationItem loc : locations){
			// The group must match exactly, and the category must match or the requested category
			// must be "Sve"; there is no match-all group here.
			if (loc.locationGroup.equals(locationGroup) && (loc.locationGroupCategory.equals(locationGroupCategory) || locationGroupCategory.equals("Sve"))){
				locationsList.add(loc);
			}
		}
		return locationsList;
	}

	//First location whose name contains the given text, ignoring case
	public LocationItem searchLocation(String locationName) {
		for(LocationItem loc:locations){
			// An empty search string is contained in every name, so the first array entry is
			// returned.
			if(loc.name.toUpperCase(Locale.getDefault()).contains(locationName.toUpperCase(Locale.getDefault())))
				return loc;
		}
		return null;
	}

	//All locations whose name contains the given text, ignoring case
	public ArrayList<LocationItem> searchLocationSuggestions(String locationName) {
		ArrayList<LocationItem> list = new ArrayList<LocationItem>();
		for(LocationItem loc:locations){
			// An empty search string is contained in every name, so every location is returned.
			if(loc.name.toUpperCase(Locale.getDefault()).contains(locationName.toUpperCase(Locale.getDefault())))
				list.add(loc);
		}
		return list;
	}
	
	public LocationItem searchLocation4LatLng(String locationLatLngHash) {
		for(LocationItem loc:locations){
			// The argument must be the decimal text of a LatLng hashCode; equal coordinates give
			// equal hashes, so the first such location wins, and non-numeric text makes parseInt
			// throw NumberFormatException.
			int hashCode = loc.location.hashCode();
			int markerLocationHash = Integer.parseInt(locationLatLngHash);
			if(hashCode == markerLocationHash)
				return loc;
		}
		return null;
	}


	private void fillLocations() {
		// Every slot gets an object before any field is assigned, because a new object array
		// starts out filled with nulls.
		for (int nIx = 0; nIx < locations.length; nIx++){
			locations[nIx] = new LocationItem();
		}

		locations[0].name = "Main Stage";
		locations[0].location = new LatLng(45.812571, 15.950036);
		locations[0].address = "Example Street 1, Example City";
		locations[0].telNum = "+000 0 0000 000";
		locations[0].locationGroup = "TheatarExit";
		
		// The pin icon is applied to all entries in one pass after the per-location data.
		for (LocationItem loc:locations){
			loc.locationMapPin = R.drawable.ic_map_pin;
		}
	}
}
