/*
 * Tests the full-screen wallpaper activity against a local HTTP server that serves a generated 8x8
 * PNG at /wallpaper.png and answers 404 for any other path. Each test opens the activity with an
 * IMG_KEY URL on that server. It checks the banner and colours, the storage permission request and
 * its result toasts, and the back button. It also checks three flows: set-as, which saves a jpg
 * under Downloads/Car_Folder and offers it through a content URI; save, which is gated on the
 * permission; and share. Downloads finish on a background thread and post back to the main looper,
 * so tests wait with idleUntil, which sleeps for real, instead of a single idle.
 */
package com.zenvivia.pitbullwallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.ads.AdView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WallpaperViewTest {

    /**
     * Requested by the activity when it opens and granted by grant() for flows that need storage.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private HttpServer server;
    /**
     * The exact served bytes, compared with saved files and with what the content URI yields.
     */
    private byte[] image;

    /** Serves a small image made here at /wallpaper.png on this machine; other paths are 404. */
    @Before
    public void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        image = png.toByteArray();
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/wallpaper.png");
            // A length of -1 tells HttpServer there is no body, so a 404 carries none; a 200
            // declares the image's exact length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
            if (found) {
                exchange.getResponseBody().write(image);
            }
            // Closing ends the exchange; without it the client would wait for more of the
            // response.
            exchange.close();
        });
        server.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // As on a device, the public Downloads folder lies in external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
    }

    @After
    public void stopServer() {
        // Stops at once, so each test gets its own server and port.
        server.stop(0);
    }

    /**
     * Builds the loopback URL for the given path and runs setup, so the activity is created and
     * resumed with that URL as IMG_KEY.
     */
    private WallpaperView open(String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return Robolectric.buildActivity(WallpaperView.class, new Intent().putExtra("IMG_KEY", url))
                .setup().get();
    }

    /**
     * Granted on the application rather than one activity, so it also covers an activity that is
     * already open, as the save test relies on.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
    }

    /**
     * Runs the main looper and the clock (Picasso batches its results by time) while the
     * downloads go on, until done or about ten seconds pass.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each with 20 ms of real sleep, giving about ten seconds; on timeout it
        // returns quietly and the following assertions report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real time lets the download thread progress while the virtual clock is held still.
            Thread.sleep(20);
        }
    }

    private static File[] downloads() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "Car_Folder").listFiles();
        // listFiles gives null when the folder does not exist yet, so an empty array is returned
        // and a missing download fails as an index error at downloads()[0].
        return files == null ? new File[0] : files;
    }

    private static boolean interstitialShown() {
        // Drains posted callbacks first so a display log from a just-finished action is present.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("Interstitial ad displayed."));
    }

    @Test
    public void screenShowsBannerAndFabColoursAsksForStorageAndClosesOnBack() {
        WallpaperView activity = open("/wallpaper.png");
        assertTrue(((LinearLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertEquals(ContextCompat.getColor(activity, R.color.toolbarColor), activity.getWindow().getStatusBarColor());
        FloatingActionButton save = activity.findViewById(R.id.downloadWallpaper);
        assertEquals(ContextCompat.getColor(activity, R.color.colorLayout), save.getColorNormal());
        assertEquals(ContextCompat.getColor(activity, R.color.customLayoutColor), save.getColorPressed());
        // Requested on open, before any button is pressed.
        assertArrayEquals(new String[]{PERMISSION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Empty result arrays get the same denied toast as an explicit denial.
        activity.onRequestPermissionsResult(12102, new String[0], new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(12102, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(12102, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setWallpaperDownloadsTheJpgThenOffersItToSetAs() throws Exception {
        grant();
        WallpaperView activity = open("/wallpaper.png");
        FloatingActionMenu menu = activity.findViewById(R.id.fabMenu);
        // Opened without animation so the menu is open at once; the click must close it.
        menu.open(false);
        activity.findViewById(R.id.setWallpaper).performClick();
        assertFalse(menu.isOpened());

        // The chooser starts only after the download has finished and been posted back, so its
        // arrival marks the saved file as present.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File saved = downloads()[0];
        // Saved with a jpg name although a PNG was served; the byte comparison shows the body is
        // stored unchanged.
        assertTrue(saved.getName().matches("DogPro\\d+\\.jpg"));
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Set As", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content", attach.getData().getScheme());
        // The read grant is set on the chooser so the chosen app can open the content URI.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver shows the content URI points at the saved bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(attach.getData())) {
            assertArrayEquals(image, in.readAllBytes());
        }

        // A 404 path: the download errors, a failure toast appears and no chooser starts.
        WallpaperView failing = open("/missing.png");
        failing.findViewById(R.id.setWallpaper).performClick();
        idleUntil(() -> ShadowToast.showedToast("Download Failed"));
        assertTrue(ShadowToast.showedToast("Download Failed"));
        assertNull(shadowOf(failing).getNextStartedActivity());
    }

    @Test
    public void saveAsksForThePermissionUntilGrantedThenDownloadsThePng() throws Exception {
        WallpaperView activity = open("/wallpaper.png");
        // Kept to show that pressing save without permission makes a new request.
        ShadowActivity.PermissionsRequest onOpen = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.downloadWallpaper).performClick();
        assertTrue(ShadowToast.showedToast("You Should Grant Permission"));
        assertNotSame(onOpen, shadowOf(activity).getLastRequestedPermission());
        // A refused save must not show an interstitial.
        assertFalse(interstitialShown());

        grant();
        activity.findViewById(R.id.downloadWallpaper).performClick();
        idleUntil(() -> ShadowToast.showedToast("Image Downloaded"));
        File saved = downloads()[0];
        // Unlike set-as, save keeps the png extension.
        assertTrue(saved.getName().matches("DogPro\\d+\\.png"));
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        assertTrue(interstitialShown());

        // Permission is granted by now, so only the 404 can cause the failure toast.
        open("/missing.png").findViewById(R.id.downloadWallpaper).performClick();
        idleUntil(() -> ShadowToast.showedToast("Download Failed"));
        assertTrue(ShadowToast.showedToast("Download Failed"));
    }

    @Test
    public void shareSendsTheShownBitmapAndNothingWithoutOne() throws Exception {
        grant();
        // This image never loads, so the ImageView holds no bitmap and share must start nothing.
        WallpaperView missing = open("/missing.png");
        missing.findViewById(R.id.shareWallpaper).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());

        WallpaperView activity = open("/wallpaper.png");
        ImageView img = activity.findViewById(R.id.img);
        // Waits until Picasso has put a BitmapDrawable in the view, which share needs.
        idleUntil(() -> img.getDrawable() instanceof BitmapDrawable);
        activity.findViewById(R.id.shareWallpaper).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Wallpaper using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A URI under the media provider's authority shows the bitmap was handed over through the
        // media store.
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/"));
    }
}
