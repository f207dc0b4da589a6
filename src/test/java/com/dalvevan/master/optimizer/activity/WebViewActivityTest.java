/*
 * Tests the in-app web page screen, which takes its address and title from two intent extras. The
 * start helper builds the activity with those extras. The WebView's client, taken from its shadow,
 * is then called by hand to stand for the page finishing and for a link being followed, because
 * Robolectric loads no page itself.
 */
package com.dalvevan.master.optimizer.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvevan.master.optimizer.TestDevice;
import com.dalvevan.master.optimizer.powercleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The page loads under its title, the circle shows until it has loaded, links open outside. */
    @Test
    public void showsPageUnderTitleUntilLoaded() {
        String url = "https://example.org/help";
        WebViewActivity activity = start(url);
        WebView web = activity.findViewById(R.id.webBrowser);
        View circle = activity.findViewById(R.id.circleWait);
        assertFalse(activity.isFinishing());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, circle.getVisibility());
        // The wait circle has to be animating while the page loads, not just visible.
        assertTrue(circle.getAnimation().hasStarted());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling onPageFinished stands for the load completing. Both the circle and the tips text
        // must then be gone.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, circle.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtTips).getVisibility());
        // Returning true means the WebView does not load the link itself. The link is handed to a
        // started activity that carries the same address.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/more"));
        assertEquals("https://example.org/more", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** An empty address closes the screen without a crash. */
    @Test
    public void emptyUrlCloses() {
        assertTrue(start("").isFinishing());
    }

    private static WebViewActivity start(String url) {
        // The extra keys must match the ones the activity reads exactly, as written. An empty
        // address makes the activity finish at once.
        Intent intent = new Intent(TestDevice.context(), WebViewActivity.class)
                .putExtra("webUriString", url).putExtra("webTittleString", "Help");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
