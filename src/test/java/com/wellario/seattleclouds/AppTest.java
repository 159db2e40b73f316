/*
 * Drives the app under Robolectric. The first test opens the launcher and checks that its list has
 * one row per configured page, with the first page's title first. It then taps that row and
 * confirms that the started single-fragment host shows that page's fragment and finishes through
 * App.closeFragment. The second test checks that App.handleUrlScheme turns mail and map links into
 * started intents and declines a plain web link.
 */
package com.wellario.seattleclouds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherOpensTheChosenPageAndClosesIt() {
        SeattleCloudsActivity launcher = Robolectric.setupActivity(SeattleCloudsActivity.class);
        // The launcher's content view holds the list as its first child; the cast relies on that
        // layout.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        AppConfig.Page page = App.appConfig.pages.get(0);
        assertEquals(App.appConfig.pages.size(), list.getAdapter().getCount());
        assertEquals(page.title, list.getAdapter().getItem(0));

        // Robolectric only records the activity this click starts and does not launch it, so the
        // host is built from the recorded intent by hand.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        OneFragmentActivity host = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(page.info.getClassName(), fragment.getClass().getName());
        // Only the argument keys are compared, not their values.
        assertEquals(page.info.getArguments().keySet(), fragment.getArguments().keySet());

        // closeFragment has to report success and also finish the host that holds the fragment.
        assertTrue(App.closeFragment(fragment));
        assertTrue(host.isFinishing());
    }

    @Test
    public void urlSchemesOpenMailAndMapsOnly() {
        OneFragmentActivity host = Robolectric.buildActivity(OneFragmentActivity.class,
                App.createIntent(App.appConfig.pages.get(0).info, Robolectric.setupActivity(SeattleCloudsActivity.class))).setup().get();
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(android.R.id.content);

        assertTrue(App.handleUrlScheme("sendmail://ann@example.com", fragment));
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:ann@example.com", mail.getDataString());

        // The percent-encoded address goes into the geo query unchanged.
        assertTrue(App.handleUrlScheme("map://Main%20St%201", fragment));
        assertEquals("geo:0,0?q=Main%20St%201", shadowOf(host).getNextStartedActivity().getDataString());

        // Schemes other than the two above return false.
        assertFalse(App.handleUrlScheme("http://example.com", fragment));
    }
}
