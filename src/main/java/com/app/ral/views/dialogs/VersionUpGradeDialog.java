/*
 * Extends ConfirmDialog with a download address, which startVersionUpGrade passes as the "url"
 * extra to VersionUpgradeService.
 */
package com.app.ral.views.dialogs;

import android.content.Context;
import android.content.Intent;

import com.app.devlib.service.VersionUpgradeService;

/**
 * Offers the new version; startVersionUpGrade downloads and installs it.
 */
public class VersionUpGradeDialog extends ConfirmDialog
{
    private String upgradeUrl;

    public VersionUpGradeDialog(Context context)
    {
        super(context);
    }

    public VersionUpGradeDialog setUpgradeUrl(String upgradeUrl)
    {
        this.upgradeUrl = upgradeUrl;

        // Returns this so the call chains with ConfirmDialog's setters.
        return this;
    }

    public void startVersionUpGrade()
    {
        // Starts the service whether or not the dialog is showing; without setUpgradeUrl the extra
        // is null.
        getContext().startService(new Intent(getContext(), VersionUpgradeService.class).putExtra("url", upgradeUrl));
    }
}
