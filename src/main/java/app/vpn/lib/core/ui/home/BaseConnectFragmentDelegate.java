package app.vpn.lib.core.ui.home;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The views of the connect fragment: its layout, the fragment and, while attached, its activity.
 */
public abstract class BaseConnectFragmentDelegate {
    public final Fragment fragment;
    /**
     * Taken from the fragment once at construction, so it is null if the fragment is not attached
     * then.
     */
    public Activity activity;

    public BaseConnectFragmentDelegate(Fragment fragment) {
        this.fragment = fragment;
        // Made in onCreateView, after onAttach: take the activity the fragment is attached to.
        this.activity = fragment.getActivity();
    }

    /**
     * The layout resource id of the connect fragment.
     */
    public abstract int getLayoutId();
}
