/*
 * Robolectric tests for the settings, about, privacy-page and FAQ screens. Settings switches are
 * loaded from AppUtils preferences and written back when the screen closes. The about page shows
 * the app name and version and starts PrivateActivity, whose web view loads a URL from string
 * resources. The FAQ adapter pairs each question with one answer taken from two string arrays at
 * the same index.
 */
package com.dradatro.app.anyvpn.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.AboutActivity;
import com.dradatro.app.anyvpn.ui.PrivateActivity;
import com.dradatro.app.anyvpn.ui.questions.FAQActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.common.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesShowStoredValuesAndAreSavedOnClose() {
        // Only "app.start.con.vpn" is set, so the first switch starts checked and the unset
        // notification switch starts unchecked.
        AppUtils.putPreference("app.start.con.vpn", true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        assertTrue(activity.connectVpnStartsBtn.isChecked());
        assertFalse(activity.switchNotification.isChecked());

        activity.connectVpnStartsBtn.performClick();
        activity.switchNotification.performClick();
        // The preferences are read after pause, stop and destroy, so the save on close has already
        // run; each click flipped one value.
        controller.pause().stop().destroy();
        assertFalse(AppUtils.getPreference("app.start.con.vpn", true));
        assertTrue(AppUtils.getPreference("app.notification.flag", false));
    }

    @Test
    public void aboutShowsNameAndVersionAndOpensPrivacyPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String text = about.aboutVer.getText().toString();
        assertTrue(text, text.contains("Any VPN") && text.contains("1.0"));

        about.privacy.performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivateActivity.class.getName(), next.getComponent().getClassName());
        PrivateActivity page = Robolectric.buildActivity(PrivateActivity.class, next).setup().get();
        // The page must have loaded exactly the text of that string resource as its URL.
        assertEquals(page.getString(R.string.jo), shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void faqListsEachQuestionWithItsAnswer() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        String[] questions = faq.getResources().getStringArray(R.array.g);
        String[] answers = faq.getResources().getStringArray(R.array.f);
        ExpandableListAdapter adapter = faq.faqListView.getExpandableListAdapter();
        assertEquals(questions.length, adapter.getGroupCount());
        for (int i = 0; i < questions.length; i++) {
            // A null convertView makes the adapter build fresh views, and group i and its single
            // child are compared with index i of the two arrays.
            TextView q = (TextView) adapter.getGroupView(i, false, null, faq.faqListView);
            TextView a = (TextView) adapter.getChildView(i, 0, true, null, faq.faqListView);
            assertEquals(questions[i], q.getText().toString());
            assertEquals(answers[i], a.getText().toString());
            assertEquals(1, adapter.getChildrenCount(i));
        }
    }
}
