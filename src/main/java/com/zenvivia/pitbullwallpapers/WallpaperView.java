/*
 * Shows one wallpaper, whose URL arrives in the IMG_KEY extra from RecyclerviewAdapter, with a
 * banner ad and a floating menu of three actions. Set-as-wallpaper downloads the image as a jpg
 * into a subfolder of the public Downloads directory and, on success, hands that file to a Set As
 * chooser through a FileProvider content Uri. Save checks write-storage permission, then downloads
 * a png copy and starts an interstitial load; share inserts the on-screen bitmap into the media
 * store and sends its Uri. The storage permission is first requested in onCreate, and onDestroy
 * releases the banner and the latest interstitial.
 */
package com.zenvivia.pitbullwallpapers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.esafirm.rxdownloader.RxDownloader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.io.File;

public class WallpaperView extends AppCompatActivity {

    /**
     * Latest interstitial from fullScreenAd; it stays null until Save first calls downloadImage,
     * which is why onDestroy checks it.
     */
    private InterstitialAd interstitialAd;

    //for audience network banner
    private AdView adView;

    //back button
    private ImageButton back;

    /**
     * Looked up in onCreate; each button's handler closes the menu afterwards, Save only when
     * permission is already granted.
     */
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton setWallpaper;
    FloatingActionButton shareImage;
    FloatingActionButton saveImage;



    //constants
    private static final int PERMISSION_REQUEST_CODE = 12102;
    /**
     * Uses MainActivity's name, so this screen's ad logs share that activity's tag.
     */
    private final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's own request code is handled; other codes are ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as when the request is interrupted, counts as denied.
                // Only the first entry is checked because a single permission is requested with
                // this code. A grant only shows a toast, so the user must tap Save again to
                // download.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WallpaperView.this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WallpaperView.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the findViewById calls below, which return null until the layout is set.
        setContentView(R.layout.activity_wallpaper_view);

        // Back Button imagebutton
        back = findViewById(R.id.btnBack);

        // Back just finishes this activity, returning to MainActivity, whose onResume then runs
        // the five-tap ad check.
        back.setOnClickListener(v -> {
            finish();
        });

        //for audience network banners
        adView = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        // The banner is added to this container at runtime, so the layout must provide a
        // LinearLayout with this id.
        LinearLayout adContainer = findViewById(R.id.ad_view_container);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();

        statusBarColorChange();

        // Asks for write access up front when it is not yet granted; below API 23 there is no
        // runtime request, so nothing happens there. The answer arrives in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(WallpaperView.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            }
        }


        ImageView image = findViewById(R.id.img);
        // The URL set by RecyclerviewAdapter; the set and save handlers below capture it.
        String link = getIntent().getStringExtra("IMG_KEY");

        // Picasso loads asynchronously, so the ImageView may still be empty when Share is tapped;
        // shareImage checks for that.
        Picasso.get().load(link).into(image);

        setWallpaper = findViewById(R.id.setWallpaper);
        // Normal and pressed colors are set in code, and all three buttons use the same pair.
        setWallpaper.setColorNormalResId(R.color.colorLayout);
        setWallpaper.setColorPressedResId(R.color.customLayoutColor);

        shareImage = findViewById(R.id.shareWallpaper);
        shareImage.setColorNormalResId(R.color.colorLayout);
        shareImage.setColorPressedResId(R.color.customLayoutColor);

        saveImage = findViewById(R.id.downloadWallpaper);
        saveImage.setColorNormalResId(R.color.colorLayout);
        saveImage.setColorPressedResId(R.color.customLayoutColor);

        floatingActionMenu = findViewById(R.id.fabMenu);

        setWallpaper.setOnClickListener(v -> {

            // savedPath below assumes the downloader stores query under this public Downloads
            // directory.
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // With currentTimeMillis 123 the name is DogPro123.jpg and query is
            // Car_Folder/DogPro123.jpg; the timestamp gives each tap a new name unless two taps
            // fall in the same millisecond.
            String Filename = "DogPro" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            String query = Constant.FOLDER_NAME + "/" + Filename;

            // A new downloader per tap, so each tap starts its own download.
            RxDownloader rxDownloader = new RxDownloader(this);

            // once downloaded, offer the file to apps that can set it as wallpaper
            rxDownloader.download(link, query, "image/jpg", true)
                    .subscribe((path) -> {

                        // Rebuilt from folder, FOLDER_NAME and Filename rather than taken from the
                        // path the downloader reports; both must name the same file for the Uri
                        // below to open it.
                        String savedPath = folder.getAbsolutePath() + "/" + Constant.FOLDER_NAME + "/" + Filename;

                        // ACTION_ATTACH_DATA lets the chooser list apps that can use the image,
                        // such as setting it as wallpaper. They read it through a content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Grants the app picked in the chooser read access to the content Uri for
                        // this request; without it that app could not open the file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority must match a FileProvider declared in the manifest whose
                        // paths include this Downloads subfolder, otherwise getUriForFile throws
                        // IllegalArgumentException.
                        intent.setDataAndType(FileProvider.getUriForFile(this,
                                getPackageName() + ".fileprovider", new File(savedPath)), "image/*");
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, "Set As"));

                    }, error -> Toast.makeText(WallpaperView.this, "Download Failed", Toast.LENGTH_SHORT).show());

            // Runs right after subscribing, so the menu closes at once while the download
            // continues.
            floatingActionMenu.close(true);


        });

        saveImage.setOnClickListener(v -> {

            // Write access is checked again on each tap, since the user may have denied the
            // request made in onCreate.
            if (ActivityCompat.checkSelfPermission(WallpaperView.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(WallpaperView.this, "You Should Grant Permission", Toast.LENGTH_SHORT).show();

                // On API 23 and above the request is sent again and the tap ends; below 23 there
                // is nothing to request, so only the toast appears and no download starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_CODE);
                    return;
                }

            } else {

                // Starts the png download and an interstitial load; the menu closes only on this
                // granted path.
                downloadImage(link);
                floatingActionMenu.close(true);

            }

        });

        shareImage.setOnClickListener(v -> {

            // Shares the bitmap already on screen instead of downloading again, so it works only
            // after Picasso has finished loading.
            shareImage(image);
            floatingActionMenu.close(true);


        });


    }

    private void downloadImage(String link) {

        // A relative name with the subfolder, e.g. Car_Folder/DogPro123.png for timestamp 123;
        // save writes png while set-as-wallpaper writes jpg, both under FOLDER_NAME.
        String Filename = Constant.FOLDER_NAME + "/DogPro" + String.valueOf(System.currentTimeMillis()) + ".png";

        RxDownloader rxDownloader = new RxDownloader(this);

        // Success logs the path the downloader reports and shows a toast; failure only shows a
        // toast.
        rxDownloader.download(link, Filename, "image/png", true)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.d("downloadImage", "Path: " + s);
                        Toast.makeText(WallpaperView.this, "Image Downloaded", Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(WallpaperView.this, "Download Failed", Toast.LENGTH_SHORT).show();
                    }
                });

        // Called right after subscribing, so the ad load begins without waiting for the download
        // outcome.
        fullScreenAd();
    }

    private void shareImage(ImageView imgview) {

        // image may not be loaded yet
        Drawable drawable = imgview.getDrawable();
        // instanceof also rejects null, so an ImageView with no drawable yet makes the method
        // return quietly.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Each share adds a new media store entry titled "title"; insertImage returns its content
        // Uri as a string, or null when the insert fails, in which case nothing is shared.
        String insertedPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
        if (insertedPath == null) {
            return;
        }
        Uri uri = Uri.parse(insertedPath);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // A wildcard type lets any app that accepts a stream appear in the chooser.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Wallpaper using"));

    }


    private void statusBarColorChange() {
        Window window = this.getWindow();
        // Same window setup as MainActivity: the translucent flag is cleared and system bar
        // drawing enabled so the color below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.toolbarColor));
    }


    // Releases the banner and the latest interstitial when the screen closes.
    @Override
    protected void onDestroy() {
        // adView is set in onCreate, so it needs no null check, while interstitialAd is null
        // unless Save has run fullScreenAd; both are released before super.onDestroy.
        adView.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    // for Audience network

    private void fullScreenAd() {
        // Overwrites the field, so onDestroy reaches only the instance made by the most recent
        // Save.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_Interstitial_id));


        // Same listener as in MainActivity: every callback logs, and onAdLoaded also shows the
        // loaded ad, which then appears over this screen as soon as it is ready.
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

        // Asynchronous; returns at once and the listener fires later.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }


}
