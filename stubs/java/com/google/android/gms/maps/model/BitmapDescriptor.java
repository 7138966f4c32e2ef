// Stand-in for Google Maps' BitmapDescriptor: the marker icon, here only the hue of a default marker.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
