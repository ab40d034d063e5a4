/*
 * Address record for a place where photos were taken, holding a cover path, a photo count and
 * child places. Equality and hash follow only the country/province/city/district key.
 */
package com.elrolix.secret.albums.ai.location;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationInfo implements Serializable, Comparable {

    public long id;
    public String country;
    public String province;
    public String city;
    public String district;
    public String name;
    public String facePath;
    public int photoCount;
    public List<LocationInfo> children = new ArrayList<>();

    @Override
    public int compareTo(@NonNull Object another) {
        return compareByRank((LocationInfo) another);
    }

    public int compareByRank(@NonNull LocationInfo another) {
        // Orders ascending by photoCount using subtraction; 3 against 7 gives -4.
        return this.photoCount - another.photoCount;
    }

    public String getAddressKey() {
        // Null parts appear as "null", so two records that both lack a district still match.
        return country + "," + province + "," + city + "," + district;
    }

    @Override
    public boolean equals(Object obj) {
        // The cast has no type check, so any argument that is not a LocationInfo throws
        // ClassCastException; id, name and counts are ignored.
        LocationInfo info2 = (LocationInfo) obj;
        return getAddressKey().equals(info2.getAddressKey());
    }

    @Override
    public int hashCode() {
        return getAddressKey().hashCode();
    }

    public void addChild(LocationInfo locationInfo) {
        children.add(locationInfo);
    }

    /**
     * Checks this record and its direct children only, not deeper descendants.
     */
    public boolean containsLocation(LocationInfo locationInfo) {
        List<LocationInfo> combineLocations = new ArrayList<>();
        combineLocations.add(this);
        combineLocations.addAll(children);
        for (LocationInfo item : combineLocations) {
            if (item.equals(locationInfo)) {
                return true;
            }
        }
        return false;
    }

    public static class Coordinate {
        public float latitude;
        public float longitude;

        public Coordinate(float latitude, float longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
