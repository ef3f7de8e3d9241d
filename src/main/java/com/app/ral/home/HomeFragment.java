/*
 * Fills a single TextView from the state object given at construction, each time the fragment's
 * view is created.
 */
package com.app.ral.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.devlib.models.SystemStateBean;
import com.app.ral.R;

/**
 * Home page: the whole-house state of the selected box.
 */
public class HomeFragment extends Fragment {

    private final SystemStateBean state;

    public HomeFragment(SystemStateBean state) {
        super(R.layout.home_fragment);
        this.state = state;
    }

    /**
     * Values fill the home_state format in the order scene, switch, mode, wind speed; e.g. 1, 1,
     * 2, 3 reads "Scene: 1 … Wind speed: 3".
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.state_tv)).setText(getString(R.string.home_state, state.scene, state.systemSwitch, state.mode, state.windSpeed));
    }
}
