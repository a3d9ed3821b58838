/*
 * Runs the home screen: a toolbar with share and rate actions, a banner ad and a three-column grid
 * of remote wallpaper images. imageDetail builds a list of Model URLs, shuffles it and hands it to
 * RecyclerviewAdapter, which opens WallpaperView on a tap and bumps the static counter. onResume
 * reads that counter and, once it equals 5, starts an interstitial load and resets the counter, so
 * an ad follows five wallpaper taps. fullScreenAd is also started by the share menu item, and each
 * interstitial it makes displays itself as soon as it loads.
 */
package com.zenvivia.pitbullwallpapers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    // Variables
    private List<Model> mList;
    /**
     * Grid of images; it is configured and given its adapter in imageDetail.
     */
    private RecyclerView recyclerView;
    private RecyclerviewAdapter adapter;

    private InterstitialAd interstitialAd;

    private Toolbar toolbar;

    //for audience network banners
    private AdView adView;
    /**
     * Static, so it outlives this activity instance: RecyclerviewAdapter increments it on every
     * grid tap and onResume compares it to 5. Being static, it is shared by every MainActivity in
     * the process and is lost if the process ends.
     */
    public static int counter = 0;

    /**
     * Log tag; WallpaperView also uses this class's simple name, so both activities log under the
     * same tag.
     */
    private final String TAG = MainActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, because until the layout is set they
        // return null and the toolbar setup would throw.
        setContentView(R.layout.activity_main);

        // Retrieve toolbar from layout
        toolbar = findViewById(R.id.toolbar);
        // Set title
        toolbar.setTitle(getString(R.string.app_name));
        // Change title color
        toolbar.setTitleTextColor(Color.WHITE);

        // Adds the menu items whose ids (shareApp, rateApp) the click listener below switches on.
        toolbar.inflateMenu(R.menu.main_menu);

        //for audience network banners
        AudienceNetworkAds.initialize(this);
        // The Audience Network SDK is initialized on the line above, before any ad view is
        // created; the banner uses the placement id from string resources and a fixed 50dp height.
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        // The banner is added to this container at runtime, so activity_main must contain a
        // LinearLayout with this id or addView throws a NullPointerException.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        //Menu Items Names
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();

                        // Only the two ids below are handled; any other item falls through the
                        // switch and is still reported as consumed by the return below.
                        switch (id) {
                            case R.id.shareApp:
                                shareApp();
                                // Share opens the chooser and at the same time starts an
                                // interstitial load, which shows itself from onAdLoaded whenever
                                // the load completes, possibly while the chooser is still open.
                                fullScreenAd();
                                break;

                            case R.id.rateApp:
                                // Rating starts no ad.
                                rateApp();
                                break;

                        }

                        return true;
                    }
                });


        statusBarColorChange();
        // Fills and shuffles the grid; because this runs on every onCreate, a recreated activity
        // shows a new random order.
        imageDetail();

    }

    //method to add image

    private void imageDetail() {

        recyclerView = findViewById(R.id.recyclerview);
        // Three equal columns; with the 50 items below that gives 17 rows, the last holding two
        // images.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(MainActivity.this, 3);
        // Tells the RecyclerView its own size does not depend on the adapter's content, which
        // holds because the list is not changed after it is set.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        // A fresh list on each call; the adapter keeps this very reference, so any later change to
        // mList would need an adapter notify call to appear.
        mList = new ArrayList<>();

        // 50 URLs are added across the blocks below; each Model holds one string that Picasso
        // loads in the grid and that the adapter passes on to WallpaperView. Their written order
        // has no effect on screen because of the shuffle that follows.
        mList.add(new Model("https://i.pinimg.com/564x/27/91/98/279198a1cc57794cae3a9390edae2dbd.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/10/f5/0e/10f50eb003fec88ae63daa4a02044912.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/de/3e/76/de3e76da119c68bf39e53e907595e46a.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/5f/a0/f6/5fa0f65d7ac789a54200083c8bf1645e.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/74/4a/a5/744aa5219caa1303a2fcc05920d7d1ee.jpg"));
        mList.add(new Model("https://i.pinimg.com/750x/71/83/04/718304f3abdec29680a454f0c1d235e8.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/c0/c5/53/c0c553a52796a956f19dcf74cd4c2609.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/02/00/11/0200118f15ef6ec2e625081f3a1bb535.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/2c/44/f7/2c44f79a81ba9b0550fb5394951f5c3c.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/27/61/bd/2761bd3a2638bb59e931bd6b39554d94.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/6a/5b/60/6a5b606c9df34f61e4bf49140d83e8ba.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/36/03/cf/3603cfa2fc020ff06bad9ec6a642b602.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/21/c7/57/21c757d5cdef3f0f32225cf8d27a5a8c.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/b6/b2/cf/b6b2cf6d78365df0833d081b5483e889.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/23/af/ed/23afed2c50327ad348f827887963f02f.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/51/d6/ce/51d6ce5dd20a3184f275a0134d143f6c.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/1c/bf/42/1cbf42e2ec719382d4fb7fcda29614f7.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/8b/34/f8/8b34f8269e3cf71802eb168d7af7b02d.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/28/96/73/289673593ccc2bf62325819068c1c7b0.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/ac/4d/8d/ac4d8dfdb1c739699c7088689d6de3e6.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/c8/17/cc/c817cc60308b26db711206e02eddfd42.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/b3/01/05/b30105d1a0a495b4cfc194a15f17cf5d.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/58/3f/74/583f740e016c12b454eab0a8da2fa480.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/9f/db/da/9fdbda73a47b57184b6062ba92b08d7d.jpg"));
        mList.add(new Model("https://i.pinimg.com/750x/5c/53/59/5c535962cebb5589f8fee1f624977f57.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/46/2a/a0/462aa0d995b2e23db6c9f8d70f56f2b5.jpg"));
        mList.add(new Model("https://i.pinimg.com/750x/da/1e/34/da1e34dcc57f0431ea4f52f5c5c545c6.jpg"));
        mList.add(new Model("https://i.pinimg.com/750x/31/cb/52/31cb52215144eff8c34cc0e514e47927.jpg"));

        mList.add(new Model("https://i.pinimg.com/564x/39/03/ce/3903ce6abc9e3edb94111032617166df.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/55/ee/2c/55ee2c9bcd9f5133948e2f4e2e0106cb.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/57/51/e1/5751e182b90e629cee4d32ee61b08489.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/57/51/e1/5751e182b90e629cee4d32ee61b08489.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/21/4d/8a/214d8a5d758c7a4d8945a511b1764ca5.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/d1/bf/55/d1bf55afe8a9d520705100c5ae4a71d0.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/57/92/2b/57922bd1e38802ea07d8ac52b31675ef.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/21/29/a5/2129a5acc0001658c53acd185c69945d.jpg"));

        mList.add(new Model("https://i.pinimg.com/750x/6e/fe/f6/6efef652c97e16859b8b2e2c53a77531.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/e0/20/c0/e020c014ee10636796f2fae8532620ba.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/c2/e0/00/c2e0002e2493596f32e502e0e316b341.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/e2/06/33/e206338a0b4294fa1852dc9f6d3f4d23.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/db/a1/15/dba115f9bd675f8397ca885a8d0a982b.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/8c/5d/2d/8c5d2d2a8bfa51ea37a5c1aa17f05a3f.jpg"));
        mList.add(new Model("https://i.pinimg.com/750x/80/fc/70/80fc706c4c0c8c05263a18c763486f4b.jpg"));
        mList.add(new Model("https://i.pinimg.com/750x/21/7d/a5/217da5067a1a8aa7e5087cd990d4c200.jpg"));

        mList.add(new Model("https://i.pinimg.com/750x/21/7d/a5/217da5067a1a8aa7e5087cd990d4c200.jpg"));
        mList.add(new Model("https://i.pinimg.com/750x/65/a6/75/65a675c1db84d65ceb66844ab265255d.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/05/93/16/05931641ffc1b4ca23cd15caf9a7c8ab.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/31/12/90/311290845322edb5414c8fb0729c6d20.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/bc/a3/64/bca364033c65c74980eb6b571743b2a9.jpg"));
        mList.add(new Model("https://i.pinimg.com/564x/1c/02/62/1c0262545c20148d41e0fb1043deccf1.jpg"));

        // Randomizes the order in place before the adapter sees the list, so grid positions follow
        // the shuffled order; the adapter's click handler reads the URL by that same position,
        // which keeps the tapped image and the opened wallpaper in step.
        Collections.shuffle(mList);
        // The activity serves as the adapter's context, which is used to inflate cells and to
        // start WallpaperView.
        adapter = new RecyclerviewAdapter(mList, MainActivity.this);
        recyclerView.setAdapter(adapter);

    }

    // method to change status bar color

    private void statusBarColorChange() {
        Window window = this.getWindow();
        // FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set,
        // otherwise the window does not paint the status bar itself and setStatusBarColor has no
        // visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor requires API 21; the color comes from the toolbarColor resource, so
        // the bar matches the toolbar.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.toolbarColor));
    }

    //Method to share App

    private void shareApp() {

        // Any exception while building or starting the share intent is caught and dropped, so a
        // failure gives the user no feedback.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String shareMessage = "\nLet me recommend you this application\n\n";
            // For a package p the text becomes a blank line, the recommendation line, a blank
            // line, then the store details URL ending in id=p followed by two newlines.
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName() + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // The chooser makes the user pick the target app each time instead of using a
            // remembered default.
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {

        }

    }

    //Method to rate App

    private void rateApp() {

        try {
            // The market: scheme is handled only by an installed store app; when none is present
            // startActivity throws ActivityNotFoundException and the catch opens the same details
            // page over https.
            Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    // for Audience network

    private void fullScreenAd() {
        // A new InterstitialAd is made on every call. The field always points to the latest one;
        // onAdLoaded shows the one that loaded.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_Interstitial_id));


        // Every callback logs; onAdLoaded also displays the ad. Errors are only logged, so a
        // failed load shows nothing and is not retried.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad that loaded, not a newer one made since
                ((InterstitialAd) ad).show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // Loading is asynchronous: this call returns at once and the listener above fires later,
        // on success or on error.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including the first start. The test is exact
        // equality: after taps 1 to 4 nothing happens, and on the resume after the fifth tap the
        // interstitial load starts and the count begins again from 0.
        super.onResume();
        if (counter==5) {
            fullScreenAd();
            // The reset follows the load request, not the ad's display, so a failed load still
            // uses up the five taps.
            counter=0;
        }


    }


}
