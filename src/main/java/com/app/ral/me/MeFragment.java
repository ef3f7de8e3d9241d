/*
 * A page that only inflates me_fragment and has no code of its own.
 */
package com.app.ral.me;

import androidx.fragment.app.Fragment;

import com.app.ral.R;

public class MeFragment extends Fragment {

    public MeFragment() {
        super(R.layout.me_fragment);
    }
}
