/*
 * Stand-in for the Facebook Android SDK 3 widget.LoginButton: a plain Button whose click opens a
 * new active stand-in Session, which opens only for the access token given beforehand through
 * Session.setStandInAccessToken and otherwise ends CLOSED_LOGIN_FAILED.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

/**
 * Button that logs in to Facebook when clicked.
 */
public class LoginButton extends Button {

    private List<String> readPermissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Logs in with no dialog and ignores readPermissions, which the SDK's button asks for
        // during login.
        Session.login(getContext());
        return handled;
    }
}
