/*
 * Opens WebViewActivity with URL and title extras and checks that the page is loaded and the title
 * is shown. It also checks that the progress bar follows the chrome client's progress callback,
 * resets to 0 when the page finishes, and that the back icon finishes the activity. The callbacks
 * are called directly on the clients that the activity registered, taken from the WebView shadow,
 * so no real page is loaded.
 */
package com.elrivia.doctorletter.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrivia.doctorletter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheGivenPageUnderItsTitleAndTheBarFollowsTheProgress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.KEY_URL, "http://127.0.0.1/help.html")
                .putExtra(WebViewActivity.KEY_TITLE, "帮助");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/help.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("帮助", ((TextView) activity.findViewById(R.id.title_view_title_tv)).getText().toString());

        ProgressBar bar = activity.findViewById(R.id.progress_bar);
        // A progress report of 60 from the chrome client sets the bar to 60, and onPageFinished
        // from the view client then puts it back to 0.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, bar.getProgress());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/help.html");
        assertEquals(0, bar.getProgress());

        // The back icon in the title bar must close the screen.
        activity.findViewById(R.id.title_view_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
