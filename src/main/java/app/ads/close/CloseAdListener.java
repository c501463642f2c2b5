/*
 * Once an ad closes, opens a follow-up screen from the given activity; the default target is the
 * main screen. Nothing happens if the activity is null or finishing, or if no target is set. A
 * requestCode above zero starts the target for a result with EXIT_SHOW_ADS set to false; otherwise
 * AppUtils opens it.
 */
package app.ads.close;

import android.app.Activity;
import android.content.Intent;

import com.dradatro.app.anyvpn.ui.home.MainActivity;

import app.util.common.AppUtils;
import app.vpn.client.core.ads.callback.ShownAdListener;

public class CloseAdListener implements ShownAdListener {

    public Activity activity;

    public Class targetClass;

    public int requestCode = 0;

    public CloseAdListener(Activity activity){
        this.activity = activity;
        this.targetClass = MainActivity.class;
    }

    @Override
    public void onAdClosed() {
        if(activity != null && !activity.isFinishing() && targetClass != null){
            if(requestCode > 0){
                Intent intent = new Intent(activity, targetClass);
                intent.putExtra("EXIT_SHOW_ADS", false);
                activity.startActivityForResult(intent, requestCode);
            }else {
                AppUtils.openActivity(activity, targetClass);
            }
        }
    }
}
