/*
 * Shows a styled confirmation dialog whose title, message, button labels, button count and click
 * listener are collected through chained setters and applied in onCreate. onCreate reads these
 * fields once, when the dialog is first built, so they must be set before the first show; setter
 * calls after that leave the views unchanged. Either button dismisses the dialog and then reports
 * which side was tapped through OnClickListener.
 */
package com.app.ral.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.devlib.app.App;
import com.app.ral.R;

public class ConfirmDialog extends Dialog
{
    private TextView title_tv;
    private TextView content_tv;
    private TextView left_tv;
    private TextView right_tv;

    /**
     * 0 hides both buttons, 1 shows only the left one, 2 shows only the right one, and 3 shows
     * both with the divider line between them; the default is 3.
     */
    private int showBtnNum = 3;
    private String title;
    private String content;
    private String left;
    private String right;
    private OnClickListener clickListener;

    public ConfirmDialog(Context context)
    {
        super(context, R.style.DialogStyle);
    }

    public ConfirmDialog setShowBtnNum(int showBtnNum)
    {
        this.showBtnNum = showBtnNum;

        return this;
    }

    /**
     * This String overload only stores the text for onCreate to put in title_tv; it does not set
     * the Dialog's own window title.
     */
    public ConfirmDialog setTitle(String title)
    {
        this.title = title;

        return this;
    }

    public ConfirmDialog setContent(String content)
    {
        this.content = content;

        return this;
    }

    public ConfirmDialog setLeft(String left)
    {
        this.left = left;

        return this;
    }

    public ConfirmDialog setRight(String right)
    {
        this.right = right;

        return this;
    }

    public ConfirmDialog setClickListener(OnClickListener listener)
    {
        this.clickListener = listener;

        return this;
    }

    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        setContentView(R.layout.confirm_dialog);

        // Sets the dialog width to a third of App.width, so a value of 1920 gives 640.
        findViewById(R.id.dialog_main).getLayoutParams()
                .width = App.width / 3;

        title_tv = findViewById(R.id.title_tv);
        content_tv = findViewById(R.id.content_tv);
        left_tv = findViewById(R.id.left_tv);
        right_tv = findViewById(R.id.right_tv);
        View btn_line = findViewById(R.id.btn_line);

        left_tv.setVisibility(0 == showBtnNum || 2 == showBtnNum ? View.GONE : View.VISIBLE);
        right_tv.setVisibility(0 == showBtnNum || 1 == showBtnNum ? View.GONE : View.VISIBLE);
        btn_line.setVisibility(3 == showBtnNum ? View.VISIBLE : View.GONE);

        // Null or empty text keeps whatever the layout already shows.
        if(!TextUtils.isEmpty(title))
            title_tv.setText(title);

        if(!TextUtils.isEmpty(content))
            content_tv.setText(content);

        if(!TextUtils.isEmpty(left))
            left_tv.setText(left);

        if(!TextUtils.isEmpty(right))
            right_tv.setText(right);

        left_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before the listener is called, so it closes even when no
                // listener is set.
                ConfirmDialog.this.dismiss();

                if(null != clickListener)
                    clickListener.onLeftClick();
            }
        });

        right_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ConfirmDialog.this.dismiss();

                if(null != clickListener)
                    clickListener.onRightClick();
            }
        });
    }

    /**
     * Callback for the two buttons; each method runs after the dialog has been dismissed.
     */
    public interface OnClickListener
    {
        void onLeftClick();

        void onRightClick();
    }
}
