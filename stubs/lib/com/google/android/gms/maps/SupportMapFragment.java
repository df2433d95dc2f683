// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps, not served): a plain view that holds a GoogleMap stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment of the map. It shows an empty view; the map keeps what the app gives it.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * @return the map of this fragment
     */
    public final GoogleMap getMap() {
        return map;
    }
}
