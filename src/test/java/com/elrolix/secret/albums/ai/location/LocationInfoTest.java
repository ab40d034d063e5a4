/*
 * Checks that LocationInfo equality and hashCode ignore facePath while district still tells places
 * apart, so a HashSet keeps one entry per place.
 */
package com.elrolix.secret.albums.ai.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class LocationInfoTest {

    /**
     * Country and province are fixed, so the test places differ only in the arguments.
     */
    private static LocationInfo place(String city, String district, String facePath) {
        LocationInfo info = new LocationInfo();
        info.country = "China";
        info.province = "Shanghai";
        info.city = city;
        info.district = district;
        info.facePath = facePath;
        return info;
    }

    @Test
    public void equalPlacesHashAlikeWhateverTheirCover() {
        LocationInfo a = place("Shanghai", "Huangpu", "/sdcard/a.jpg");
        LocationInfo b = place("Shanghai", "Huangpu", "/sdcard/b.jpg");
        assertTrue(a.equals(b));
        assertEquals(a.hashCode(), b.hashCode());

        Set<LocationInfo> places = new HashSet<>();
        places.add(a);
        places.add(b);
        places.add(place("Shanghai", "Xuhui", "/sdcard/a.jpg"));
        // a and b fall into one entry and the Xuhui place stays separate, giving 2.
        assertEquals(2, places.size());
    }
}
