/*
 * Drives the launcher activity through a Robolectric controller and checks its home screen:
 * toolbar, status bar colour, banner, and the fifty-item grid of three columns. It also checks
 * that a thumbnail tap starts WallpaperView with that item's image and bumps the static
 * MainActivity.counter, that a resume shows an interstitial once the counter reaches 5, and what
 * the share and rate menu items start. Shown interstitials are detected only through a log line.
 * The main looper is drained after each action so that posted work, such as an interstitial's load
 * callback, has run before anything is asserted.
 */
package com.zenvivia.pitbullwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared tail of the market: and https store addresses, so both rate paths and the share text
     * are checked against the same package id.
     */
    private static final String STORE_ID = "details?id=com.zenvivia.pitbullwallpapers";

    /**
     * Kept so a test can drive the lifecycle again after setup, as the pause and resume test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Set up before the activity is built, so Picasso is ready when the activity first uses
        // it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The counter is static and outlives each activity, so a value left by an earlier test
        // would leak in; the tap test expects exactly 1 after one tap.
        MainActivity.counter = 0;
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Any matching line logged since the test began counts, so once true it stays true for the
     * rest of that test.
     */
    private boolean interstitialShown() {
        return ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("Interstitial ad displayed."));
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    @Test
    public void homeGridShowsFiftyWallpapersThreeToARowUnderTheToolbarAndBanner() {
        // Relies on the title TextView being the toolbar's first child.
        TextView title = (TextView) toolbar().getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), title.getText());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // The two items are the share and rate actions used below.
        assertEquals(2, toolbar().getMenu().size());
        assertEquals(ContextCompat.getColor(activity, R.color.toolbarColor),
                activity.getWindow().getStatusBarColor());
        assertTrue(((LinearLayout) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(50, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Fails if layout never ran, since there would be no bound cells to tap.
        assertTrue(grid.getChildCount() > 0);
    }

    @Test
    public void tappingAThumbnailCountsAndOpensItsWallpaper() throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The second visible cell; its adapter position is read below rather than assumed to be 1.
        View cell = grid.getChildAt(1);
        // The adapter's private list is read by reflection to learn which model was bound to the
        // tapped cell, so the expected IMG_KEY extra comes from that model's images string.
        Field list = RecyclerviewAdapter.class.getDeclaredField("list");
        list.setAccessible(true);
        Model shown = ((List<Model>) list.get(grid.getAdapter())).get(grid.getChildAdapterPosition(cell));
        cell.findViewById(R.id.imgView).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperView.class.getName(), opened.getComponent().getClassName());
        assertEquals(shown.getImages(), opened.getStringExtra("IMG_KEY"));
        assertEquals(1, MainActivity.counter);
    }

    @Test
    public void everyFifthReturnShowsAnInterstitialAndResetsTheCount() {
        // At 4 a resume must leave the count alone and show nothing; this also keeps the log
        // clear, so the check after the second resume reflects that resume alone.
        MainActivity.counter = 4;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, MainActivity.counter);
        assertTrue(!interstitialShown());

        // At 5 the resume shows the interstitial and the count drops back to 0.
        MainActivity.counter = 5;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.counter);
        assertTrue(interstitialShown());
    }

    @Test
    public void shareMenuOffersTheStoreLinkAndLoadsAnInterstitial() {
        toolbar().getMenu().performIdentifierAction(R.id.shareApp, 0);
        // Runs the posted interstitial load callback so its display log appears before the check.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Checked with contains, so the share text may carry words around the store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_ID));
        assertTrue(interstitialShown());
    }

    @Test
    public void rateMenuOpensTheStoreAppOrElseTheStorePage() {
        toolbar().getMenu().performIdentifierAction(R.id.rateApp, 0);
        // By default Robolectric records any started intent without checking that it resolves, so
        // the market: intent counts as started.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://" + STORE_ID, market.getDataString());

        // Without a store app only the web page resolves.
        Intent page = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/" + STORE_ID));
        // A ResolveInfo needs an ActivityInfo with package and class names before the package
        // manager will return it for the intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, browser);
        // From here an intent with no resolving activity throws on start, so the market: intent
        // fails and the activity is expected to start the https page instead.
        shadowOf(activity.getApplication()).checkActivities(true);

        toolbar().getMenu().performIdentifierAction(R.id.rateApp, 0);
        assertEquals(page.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
