package com.google.android.libraries.places.api.net;

/** Stand-in for the Google Places client (see Places): the app only creates it. */
public interface PlacesClient {
}
