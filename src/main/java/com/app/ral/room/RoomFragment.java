/*
 * A page that only inflates room_fragment and has no code of its own.
 */
package com.app.ral.room;

import androidx.fragment.app.Fragment;

import com.app.ral.R;

public class RoomFragment extends Fragment {

    public RoomFragment() {
        super(R.layout.room_fragment);
    }
}
