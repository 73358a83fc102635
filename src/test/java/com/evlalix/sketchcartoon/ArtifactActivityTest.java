/*
 * Drives ArtifactActivity under Robolectric from start to end. Each test opens it with a photo
 * written to the cache folder and waits for background work by pumping the main looper. The tests
 * then check the padded and encoded upload, the style grid, filtering through a FilterServer,
 * saving, back handling and the ad banner. All tests share the MediaStore shadow, the GL ES 2
 * device setting from setUp and the helpers open, waitFor and tapStyle. Most tests begin with open
 * or openWithoutPhoto, so the activity has finished setup before anything is tapped.
 */
package com.evlalix.sketchcartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import com.google.android.gms.ads.AdView;
import com.photoarteffect.photocartooneditor.R;

import filterservice.FilterServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real Bitmap pixels and real JPEG and PNG coding, which the colour and
 * size checks below depend on. The shadow listed in Config applies to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ArtifactActivityTest.ShadowMedia.class)
public class ArtifactActivityTest {
    /** Decodes the picked photo for real, where Robolectric's MediaStore answers a blank 100x100 bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // For a file URI that does not exist, as in openWithoutPhoto, openInputStream throws
            // FileNotFoundException, which reaches the caller as the declared IOException.
            // Try-with-resources closes the stream once it has been decoded.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ConfigurationInfo glEs2 = new ConfigurationInfo();
        // Marks the device as supporting OpenGL ES 2.0, whose major version sits in the upper 16
        // bits of reqGlEsVersion, so code that asks ActivityManager for the device configuration
        // finds GL ES 2 support.
        glEs2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(glEs2);
    }

    /** Writes a 40x30 red JPEG photo with the given EXIF orientation. */
    private File writePhoto(int orientation) throws IOException {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Each call creates a new temp file, so photos from several calls never overwrite each
        // other.
        File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the colour close to pure red, so the later checks of red above 200
            // and green below 60 still hold after JPEG loss.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation tag is added after compress has written the JPEG, and saveAttributes
        // rewrites the file in place with the tag included.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 30 seconds. Each pass runs the queued main-looper work, so results that
        // worker threads post back get delivered. A time-out fails through assertTrue instead of
        // hanging the run.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the worker threads time to run between idles.
            Thread.sleep(20);
        }
    }

    /** Opens a photo taken upright (EXIF: turn 90 degrees), and waits until it is encoded for upload. */
    private ArtifactActivity open(String extra) throws Exception {
        Intent intent = new Intent(context, ArtifactActivity.class)
                .putExtra(extra, Uri.fromFile(writePhoto(ExifInterface.ORIENTATION_ROTATE_90)).toString());
        ArtifactActivity activity = Robolectric.buildActivity(ArtifactActivity.class, intent).setup().get();
        // encodedImage stays empty until the photo has been loaded and encoded, so a non-empty
        // string is the sign that the upload is ready.
        waitFor(() -> !activity.encodedImage.isEmpty());
        return activity;
    }

    /** Opens the screen with a photo that does not exist, so none ever loads. */
    private ArtifactActivity openWithoutPhoto() {
        // setup takes the activity through create, start and resume. Nothing is awaited here
        // because the load can only fail.
        return Robolectric.buildActivity(ArtifactActivity.class,
                new Intent(context, ArtifactActivity.class).putExtra("ImageUri", "file:///none.png")).setup().get();
    }

    private static boolean hudShowing() {
        // Takes the latest dialog shown as the HUD, so any other dialog opened later would be
        // mistaken for it.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Taps a style cell, requires the HUD to appear at once, waits for it to close and returns the
     * new resultBitmap.
     */
    private static Bitmap tapStyle(ArtifactActivity activity, int position) throws Exception {
        Bitmap before = activity.resultBitmap;
        GridView styles = activity.findViewById(R.id.gridview1);
        styles.performItemClick(null, position, position);
        assertTrue(hudShowing());
        waitFor(() -> !hudShowing());
        // Bitmap inherits equals from Object, so this compares references: any new Bitmap object
        // passes, even one with the same pixels.
        assertNotEquals(before, activity.resultBitmap);
        return activity.resultBitmap;
    }

    @Test
    public void opensPhotoPaddedAndEncodedWithStyleGrid() throws Exception {
        // Both extras that the activity accepts are tried, and each must give the same result.
        for (String extra : new String[] {"ImageUri", "image"}) {
            ArtifactActivity activity = open(extra);
            // encodedImage holds the upload as a Base64 PNG, so it is decoded back into a Bitmap
            // to be measured.
            byte[] png = Base64.decode(activity.encodedImage, Base64.DEFAULT);
            Bitmap upload = BitmapFactory.decodeByteArray(png, 0, png.length);
            // turned upright (30x40), a fifth more height, fitted into 1024x1024
            assertEquals(1024, upload.getHeight());
            // Worked numbers: the upright 30x40 photo padded to 30x48 is scaled so that 48 becomes
            // 1024, and the width becomes 30*1024/48 = 640. The last argument allows 2 pixels of
            // slack for rounding.
            assertEquals(1024 * 30 * 10 / (40 * 12), upload.getWidth(), 2);
            // The photo fills about the top 1024*40/48 ≈ 853 rows, so row 400 lies inside it and
            // must still be red after the turn.
            int photo = upload.getPixel(upload.getWidth() / 2, 400);
            assertTrue(Color.red(photo) > 200 && Color.green(photo) < 60);
            // Row 1019 falls in the black padding below the photo. An exact match works because
            // PNG keeps the padding lossless.
            assertEquals(Color.BLACK, upload.getPixel(upload.getWidth() / 2, 1019));
            // The result is expected to be exactly as wide as gpuImageView.
            assertEquals(activity.gpuImageView.getWidth(), activity.resultBitmap.getWidth());
            assertEquals("Image Effect Prisma", activity.getSupportActionBar().getTitle());
            // 90 cells, one for each thumbnail in FilterResources.themes.
            assertEquals(90, ((GridView) activity.findViewById(R.id.gridview1)).getAdapter().getCount());
        }
        // loaded before the first layout, while the view is still 0 wide
        Intent intent = new Intent(context, ArtifactActivity.class)
                .putExtra("image", Uri.fromFile(writePhoto(ExifInterface.ORIENTATION_NORMAL)).toString());
        // create only, with no start, resume or layout, so the view still has 0 width when the
        // photo arrives.
        ArtifactActivity early = Robolectric.buildActivity(ArtifactActivity.class, intent).create().get();
        waitFor(() -> !early.encodedImage.isEmpty());
        // With a view that is 0 wide, the test expects the result to take the screen width from
        // DisplayMetrics instead.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, early.resultBitmap.getWidth());
    }

    @Test
    public void appliesStylesThroughFilterService() throws Exception {
        // Started before the activity and stopped in finally, so port 80 is released even when an
        // assertion fails.
        FilterServer server = new FilterServer(80);
        try {
            ArtifactActivity activity = open("ImageUri");
            byte[] png = Base64.decode(activity.encodedImage, Base64.DEFAULT);
            Bitmap upload = BitmapFactory.decodeByteArray(png, 0, png.length);
            Bitmap first = tapStyle(activity, 0);
            Bitmap second = tapStyle(activity, 1);
            // The test expects the static upload path in the upload/<name>.php form, which is the
            // only POST path that FilterServer answers.
            assertEquals("upload/filte-58-hd.php", MainActivity.uploadPath);
            // The service keeps the image size, so the result has the upload's width.
            assertEquals(upload.getWidth(), first.getWidth());
            // only the padding is cropped: the photo keeps its aspect
            assertEquals((double) first.getWidth() * 40 / 30, first.getHeight(), 2);
            int firstColour = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
            // The middle pixel is no longer plain red, so some effect has been applied.
            assertTrue(Color.red(firstColour) < 200 || Color.green(firstColour) > 60);
            // Positions 0 and 1 must pick styles that draw differently.
            assertNotEquals(firstColour, second.getPixel(second.getWidth() / 2, second.getHeight() / 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServiceToastsAndHidesHud() throws Exception {
        // No FilterServer is running in this test, so the filter request fails and the activity
        // must show the toast and close the HUD.
        ArtifactActivity activity = open("ImageUri");
        ((GridView) activity.findViewById(R.id.gridview1)).performItemClick(null, 2, 2);
        assertTrue(hudShowing());
        waitFor(() -> !hudShowing());
        assertEquals("Please Check Internet Connection !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneSavesResultAndShowsItAndUpCloses() throws Exception {
        ArtifactActivity activity = open("ImageUri");
        // Done is expected to write resultBitmap to a file and start SaveActivity with that file's
        // path.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        String path = saved.getStringExtra("path");
        // The file lies in a folder named after the app_name string.
        assertTrue(path.contains("/" + context.getString(R.string.app_name) + "/"));
        Bitmap file = BitmapFactory.decodeFile(path);
        assertEquals(activity.resultBitmap.getWidth(), file.getWidth());
        assertEquals(activity.resultBitmap.getHeight(), file.getHeight());

        // Built from the very intent that Done started, so SaveActivity decodes the file the
        // activity wrote.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, saved).setup().get();
        Bitmap shown = ((BitmapDrawable) save.imageView.getDrawable()).getBitmap();
        assertEquals(file.getWidth(), shown.getWidth());
        assertEquals(file.getHeight(), shown.getHeight());

        // a second save, a moment later, keeps the first
        Thread.sleep(1000);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        String second = shadowOf(activity).getNextStartedActivity().getStringExtra("path");
        // The two paths must differ and both files must still exist, so a later save never
        // overwrites an earlier one.
        assertNotEquals(path, second);
        assertTrue(new File(path).exists() && new File(second).exists());

        // android.R.id.home is the action bar's up arrow, which must close the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // Done before the photo has loaded saves nothing and stays
        ArtifactActivity unloaded = openWithoutPhoto();
        shadowOf(unloaded).clickMenuItem(R.id.action_done);
        // No photo ever loaded, so Done starts nothing.
        assertEquals(null, shadowOf(unloaded).getNextStartedActivity());
        assertFalse(unloaded.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() {
        ArtifactActivity activity = openWithoutPhoto();
        // The first press only warns and starts the three-second window.
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Advances the main looper's clock by 3 seconds, long enough for the first press to
        // expire, so the next press only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Comes right after the second press, inside its three-second window, so this press closes
        // the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backArrowShowsStyleGrid() {
        ArtifactActivity activity = openWithoutPhoto();
        View styles = activity.findViewById(R.id.gridview1);
        View filters = activity.findViewById(R.id.gridview);
        View arrow = activity.findViewById(R.id.ic_back_filter);
        // Puts the screen by hand into the state where the filter grid shows and the arrow is
        // visible.
        styles.setVisibility(View.GONE);
        filters.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
        arrow.performClick();
        assertEquals(View.VISIBLE, styles.getVisibility());
        assertEquals(View.GONE, filters.getVisibility());
        assertEquals(View.GONE, arrow.getVisibility());
        // The tap must also leave a drawable on the background layer.
        assertNotNull(((ImageView) activity.findViewById(R.id.BackgroundBlurLayer)).getDrawable());
    }

    @Test
    public void bannerOnlyWithNetworkAndHiddenWhenNotFilled() {
        RelativeLayout banner = openWithoutPhoto().findViewById(R.id.adView);
        // Runs the posted ad load. When the AdView reports no fill, the banner is expected to be
        // hidden while still holding the AdView.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());

        // Without an active network, no AdView is added to the banner at all.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        banner = openWithoutPhoto().findViewById(R.id.adView);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void exifRotationAndScaleToFit() throws Exception {
        // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees. Orientation 2 is a
        // horizontal mirror and maps to 0, so flips are not treated as turns.
        int[][] orientationToDegrees = {{3, 180}, {6, 90}, {8, 270}, {2, 0}};
        for (int[] pair : orientationToDegrees) {
            assertEquals(pair[1], ArtifactActivity.getExifRotation(writePhoto(pair[0]).getPath()));
        }
        // Worked numbers: for 100x50 into 1024x1024, the width sets the limit with a scale of
        // 10.24, which gives 1024x512, so the aspect ratio is kept rather than stretched.
        Bitmap scaled = ArtifactActivity.scaleBitmapToFit(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 1024, 1024);
        assertEquals(1024, scaled.getWidth());
        assertEquals(512, scaled.getHeight());
    }
}
