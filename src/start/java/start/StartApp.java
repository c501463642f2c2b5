/*
 * Robolectric test that walks the app from its launcher activity through each activity it starts,
 * with BackendStandIn serving on a local port. Each activity is built through create, start,
 * postCreate and resume, captured once, then made visible. If its layout has the privacy accept
 * button, that button is clicked. The next started intent is then awaited for up to 12000 ms of
 * looper time. The walk ends when nothing new starts in that time, and the last activity is
 * captured again with the -settled suffix. The screens counter numbers both the console headings
 * and the PNG files in the order captured.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.any.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.backend.BackendStandIn;
import app.util.common.AppUtils;

/**
 * The start (see README): the host's part only. Starts the stand-in backend, launches the app's
 * launcher activity, starts each activity the app asks for, taps the privacy accept button like a
 * user, and prints and saves (target/start-N-Name.png) every screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StartApp {
    /**
     * Incremented just before each capture, so files are numbered from 1 and a finishing activity
     * uses no number.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA);
        // The bound port returned by start(0) goes into AppUtils.backendHost before any activity
        // is built.
        AppUtils.backendHost = "http://127.0.0.1:" + backend.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // an installed app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1})};
        // The finally block stops the backend even when building an activity or loading its class
        // throws.
        try {
            // the launcher activity of the manifest (SplashActivity)
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity last = null;
            while (intent != null) {
                // Class.forName fails for a class not on the classpath and asSubclass throws
                // ClassCastException for a non-Activity, either of which ends the run.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                Activity activity = controller.create().start().postCreate(null).resume().get();
                // drawn as it first appears, before its window runs what it posted
                show(activity, "");
                controller.visible();
                last = activity;
                View accept = activity.findViewById(R.id.privacy_accept);
                if (accept != null) {
                    accept.performClick();
                }
                // A null result, after 12000 ms with no new start, ends the loop with last holding
                // the final activity reached.
                intent = next(app, 12000);
            }
            // the screen the run ended on, once what it loads has come in
            show(last, "-settled");
        } finally {
            backend.stop();
        }
    }

    /** The next activity the app started, waiting for it while the main looper runs. */
    private static Intent next(Application app, long ms) throws InterruptedException {
        // Polls in 100 ms steps, so 12000 ms gives 120 checks, each followed by one 100 ms looper
        // advance; an intent without a component is taken from the queue and ignored.
        for (long t = 0; t < ms; t += 100) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            idle(100);
        }
        return null;
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            // Advancing the Robolectric clock runs what came due, and the real 50 ms sleep gives
            // other threads time to post their results back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity, String suffix) throws Exception {
        String name = activity.getClass().getSimpleName() + suffix;
        // A finishing activity is only logged: it takes no screen number and writes no file.
        if (activity.isFinishing()) {
            System.out.println("== " + name + " finished at once");
            return;
        }
        System.out.println("== screen " + (++screens) + ": " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is sized by hand because it has to be laid out before it can be drawn. At
        // w360dp-h800dp-xhdpi this is 720 by 1600 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the first capture of SplashActivity becomes
        // target/start-1-SplashActivity.png.
        File file = new File("target", "start-" + screens + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so only text a
        // user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
