/*
 * Stand-in for Google Play services' maps.MapFragment: a fragment (usable as a <fragment> in a
 * layout) whose view is a plain View and whose stand-in GoogleMap keeps the map's state.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment showing a map.
 */
public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank View replaces the rendered map, and getMap is never null.
        map.view = new View(inflater.getContext());
        return map.view;
    }

    public GoogleMap getMap() {
        return map;
    }
}
