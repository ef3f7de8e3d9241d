/*
 * Inflates menu_pop as a focusable white popup sized to its content that closes on outside
 * touches. Each direct child of its root gets a click handler bound to its position.
 */
package com.app.ral.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.ral.R;

/**
 * Page menu: entry i (0 home, 1 room, 2 me) dismisses it and calls onMenuSelected(i).
 */
public class MenuPop extends PopupWindow {

    private OnMenuSelectListener menuSelectListener;

    public MenuPop(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.menu_pop, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // The root must be a ViewGroup, and indices follow child order, so reordering the layout
        // changes which page an entry opens.
        ViewGroup menu = (ViewGroup) getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            final int index = i;
            menu.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the popup is gone before the listener acts; with no
                    // listener set, a click only closes the menu.
                    dismiss();
                    if (null != menuSelectListener)
                        menuSelectListener.onMenuSelected(index);
                }
            });
        }
    }

    public void setMenuSelectListener(OnMenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    public interface OnMenuSelectListener {
        void onMenuSelected(int index);
    }
}
