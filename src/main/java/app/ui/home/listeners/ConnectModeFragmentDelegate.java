package app.ui.home.listeners;

import android.app.Activity;

/**
 * What the connect mode fragment leaves to its delegate: its layout; it hands the delegate its
 * activity while attached.
 */
public abstract class ConnectModeFragmentDelegate {
    /**
     * Set by the fragment while it is attached; null otherwise.
     */
    public Activity activity;

    /**
     * The layout the fragment shows for this delegate.
     */
    public abstract int getLayoutId();
}
