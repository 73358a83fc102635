/*
 * Turns a picked photo into a remotely filtered image and lets the user save it. On start, the
 * image URI from the intent is shown at once while a background thread decodes, rotates and scales
 * it, and storeEncodedBitmap then pads and Base64-encodes it into encodedImage. A tap in the style
 * grid, sometimes after an interstitial, runs FilterLoadTask. That task reads a page for the
 * chosen filter name and stores the parsed upload path in MainActivity.uploadPath before starting
 * ImageUploadTask. ImageUploadTask posts encodedImage, downloads the output, crops off the padding
 * and puts the result in resultBitmap and the view; Done writes resultBitmap to a PNG and opens
 * SaveActivity.
 */
package com.evlalix.sketchcartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.BitmapCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.photoarteffect.photocartooneditor.R;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class ArtifactActivity extends AppCompatActivity {
    /**
     * Fetches the page for one filter name and extracts the relative upload path from its script.
     * It runs on a style-grid tap and always hands off to ImageUploadTask, even when the extracted
     * path is empty.
     */
    public class FilterLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String result) {
            Log.e("data", result.toString());
            // The path goes into a static field of MainActivity, which ImageUploadTask reads when
            // it builds its request URL, so it must be set before that task starts.
            MainActivity.uploadPath = result;
            ArtifactActivity.this.hasFilterScript = true;
            // The progress hud shown by the tap handler stays up until ImageUploadTask dismisses
            // it. An empty result from a failed fetch still starts this upload, with nothing
            // appended to the base address.
            ArtifactActivity.this.new ImageUploadTask(ArtifactActivity.this.encodedImage, ArtifactActivity.this.gpuImageView, ArtifactActivity.this.selectedFilter).execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String variableName = "";
            String filter = "";
            // Stored on the activity, from the background thread, so the chosen name outlives this
            // task; ImageUploadTask also receives it as a constructor argument.
            ArtifactActivity.this.selectedFilter = params[0];
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.useragent", System.getProperty("http.agent"));
            HttpGet httpRequest = new HttpGet("http://color.photofuneditor.com/" + params[0]);
            Log.e("HttpGet", "======== http://color.photofuneditor.com/" + params[0]);
            try {
                InputStream is = httpClient.execute(httpRequest).getEntity().getContent();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                // The page defines the filter name in a variable and builds the upload path from pieces joined with '+'
                while (true) {
                    String line = rd.readLine();
                    if (line == null) {
                        break;
                    }
                    // Example: a line var filtern = "abc"; splits on '=' into "var filtern " and "
                    // \"abc\";". Stripping whitespace and every occurrence of var leaves
                    // variableName as filtern, and stripping quotes, spaces and ';' leaves filter
                    // as abc.
                    if (line.contains("var filtern =")) {
                        String[] temp = line.split("=");
                        variableName = temp[0].replaceAll("\\s", "").replaceAll("var", "");
                        filter = temp[1].replaceAll("\"", "").replaceAll("\\s", "").replaceAll(";", "");
                    }
                    // Example: with filter abc, a line path = 'x/' + filtern + '.y'; yields the
                    // pieces x/, filtern and .y after stripping quotes, ';' and spaces. The piece
                    // equal to variableName becomes abc, giving x/abc.y. Only the text after the
                    // first '=' is used, and the var line must come earlier or no piece is
                    // replaced.
                    if (line.contains("+filtern")) {
                        String[] filterArray = line.split("=")[1].split("\\+");
                        int size = filterArray.length;
                        for (int i = 0; i < size; i++) {
                            String value = filterArray[i].replaceAll("'", "").replaceAll(";", "").replaceAll("\\s", "");
                            if (value.equals(variableName)) {
                                value = filter;
                            }
                            builder.append(value);
                        }
                        // Reading stops at the first matching line, so later lines are ignored; if
                        // no line matches, the builder stays empty.
                        break;
                    }
                }
                is.close();
                result = builder.toString();
                Log.e("html", "======== " + result);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
        }
    }

    /**
     * Posts the encoded image to the upload path, downloads the filtered output and shows it. Any
     * failure along the way yields null, which onPostExecute reports as a connection problem.
     */
    private class ImageUploadTask extends AsyncTask<Object, Object, Bitmap> {
        String encodedImage;
        GPUImageView imageView;
        String uploadedFileName;

        /**
         * The encoded string is captured at construction, so a later change to the activity's
         * encodedImage does not affect a running upload.
         */
        public ImageUploadTask(String encodedImage, GPUImageView imageView, String filter) {
            this.encodedImage = encodedImage;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both ways into this task have already shown the hud; onPostExecute dismisses it on
            // success and on failure alike.
            ArtifactActivity.this.progressHud.show();
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            ArrayList formData = new ArrayList<>();
            formData.add(new FormField("fileToUpload", this.encodedImage));
            try {
                // Sends the image as the form field fileToUpload and keeps the file_link value
                // from the reply as the output's file name under output/.
                this.uploadedFileName = new JsonPostClient().requestJson("http://color.photofuneditor.com/" + MainActivity.uploadPath, formData).optString("file_link");
                // downloadBitmap returns null on any failure; the getHeight call below then
                // throws, and the outer catch turns that into a null result.
                Bitmap bitmap = ArtifactActivity.this.downloadBitmap("http://color.photofuneditor.com/output/" + this.uploadedFileName);
                double y = bitmap.getHeight();
                // One sixth of the downloaded height equals the 20% padding added before upload,
                // since 0.2h / 1.2h = 1/6. Example: a 1000-pixel-high image is sent 1200 high, and
                // 1200 / 6 = 200 rows are cut, leaving 1000. The ratio survives the 1024 scaling,
                // though integer rounding can shift the cut by a row.
                int yHeight = (int) (y / 6.0d);
                try {
                    // Crop off the padding that was added below the image before upload
                    ArtifactActivity.this.resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() - yHeight);
                    return ArtifactActivity.this.resultBitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap means the upload, download or crop failed; the previous image stays on
            // screen.
            if (bitmap == null) {
                ArtifactActivity.this.progressHud.dismiss();
                Toast.makeText(ArtifactActivity.this, "Please Check Internet Connection !!", Toast.LENGTH_LONG).show();
                return;
            }
            this.imageView.setRotation(Rotation.NORMAL);
            // Rotation is reset to NORMAL and the old image is released from the GPU view before
            // the new bitmap is set, so no earlier rotation applies to it.
            this.imageView.getGPUImage().deleteImage();
            this.imageView.setImage(bitmap);
            ArtifactActivity.this.progressHud.dismiss();
        }
    }

    /**
     * Google interstitial preloaded in onCreate and reloaded after each close; the style grid
     * shows it on every third tap.
     */
    com.google.android.gms.ads.InterstitialAd adInterstitial;
    /**
     * Counts style-grid taps since the last interstitial. It is reset to 0 when the ad shows, and
     * set to 2 when the ad was not ready, so the next tap tries again.
     */
    int adCounter = 0;
    ImageView backButton;
    ImageView backgroundBlurView;
    /**
     * True for 3 seconds after the first back press; a second press within that window finishes
     * the activity.
     */
    private boolean backPressedOnce = false;
    /**
     * Working copy used for encoding: first the scaled photo, then the padded version that gets
     * compressed.
     */
    Bitmap currentBitmap;
    /**
     * Base64 PNG sent to the server. The empty string means encoding has not finished, and in that
     * case the tap handlers encode the view's current bitmap first.
     */
    String encodedImage = "";
    KProgressHUD progressHud;
    /**
     * Server filter names, indexed directly by style-grid position, so their order must match the
     * order of FilterResources.themes as shown by ThemeAdapter.
     */
    public ArrayList<String> filterNames = new ArrayList();
    private TwoWayGridView filterGridView;
    GPUImageView gpuImageView;
    boolean hasFilterScript;
    /**
     * Source image; its path is also read for EXIF orientation in rotateAndScale.
     */
    Uri imageUri;
    /**
     * The bitmap Done saves: first the rotated, scaled input once encoding runs, then the cropped
     * server output after each successful upload. It is null before either, in which case saving
     * reports failure.
     */
    Bitmap resultBitmap;
    String selectedFilter;
    private TwoWayGridView styleGridView;
    Toolbar toolbar;

    /**
     * Binds the views and fills filterNames; this must run before any grid tap, since taps index
     * that list.
     */
    private void initViews() {
        this.gpuImageView = (GPUImageView) findViewById(R.id.img);
        this.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        this.backButton = (ImageView) findViewById(R.id.ic_back_filter);
        this.filterGridView = (TwoWayGridView) findViewById(R.id.gridview);
        this.styleGridView = (TwoWayGridView) findViewById(R.id.gridview1);
        this.backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        this.filterNames.add("filte-57-hd");
        this.filterNames.add("filte-58-hd");
        this.filterNames.add("filte-59-hd");
        this.filterNames.add("filte-60-hd");
        this.filterNames.add("filte-61-hd");
        this.filterNames.add("filte-62-hd");
        this.filterNames.add("filte-63-hd");
        this.filterNames.add("filte-64-hd");
        this.filterNames.add("filte-65-hd");
        this.filterNames.add("filte-66-hd");
        this.filterNames.add("filte-67-hd");
        this.filterNames.add("filte-68-hd");
        this.filterNames.add("filte-69-hd");
        this.filterNames.add("filte-70-hd");
        this.filterNames.add("filte-71-hd");
        this.filterNames.add("filte-72-hd");
        this.filterNames.add("filte-73-hd");
        this.filterNames.add("filte-74-hd");
        this.filterNames.add("filte-75-hd");
        this.filterNames.add("filte-76-hd");
        this.filterNames.add("filte-77-hd");
        this.filterNames.add("filte-78-hd");
        this.filterNames.add("filte-79-hd");
        this.filterNames.add("filte-80-hd");
        this.filterNames.add("filte-81-hd");
        this.filterNames.add("filte-82-hd");
        this.filterNames.add("filte-83-hd");
        this.filterNames.add("filte-84-hd");
        this.filterNames.add("filter-3-th-hd");
        this.filterNames.add("filter-4-th-hd");
        this.filterNames.add("filter-5-th-hd");
        this.filterNames.add("filter-6-th-hd");
        this.filterNames.add("filter-7-th-hd");
        this.filterNames.add("filter-8-th-hd");
        this.filterNames.add("filter-9-th-hd");
        this.filterNames.add("filter-10-th-hd");
        this.filterNames.add("filter-11-th-hd");
        this.filterNames.add("filter-12-th-hd");
        this.filterNames.add("filter-13-th-hd");
        this.filterNames.add("filter-14-th-hd");
        this.filterNames.add("filter-15-th-hd");
        this.filterNames.add("filter-16-th-hd");
        this.filterNames.add("filter-17-th-hd");
        this.filterNames.add("filter-18-th-hd");
        this.filterNames.add("filter-19-th-hd");
        this.filterNames.add("filter-20-th-hd");
        this.filterNames.add("filter-21-th-hd");
        this.filterNames.add("filter-22-th-hd");
        this.filterNames.add("filter-23-th-hd");
        this.filterNames.add("filter-24-th-hd");
        this.filterNames.add("filter-25-th-hd");
        this.filterNames.add("filter-26-th-hd");
        this.filterNames.add("filter-27-th-hd");
        this.filterNames.add("filter-28-th-hd");
        this.filterNames.add("filter-29-th-hd");
        this.filterNames.add("filter-30-th-hd");
        this.filterNames.add("filter-33-th-hd");
        this.filterNames.add("filter-34-th-hd");
        this.filterNames.add("filter-35-th-hd");
        this.filterNames.add("filter-36-th-hd");
        this.filterNames.add("filter-37-th-hd");
        this.filterNames.add("filter-38-th-hd");
        this.filterNames.add("filter-39-th-hd");
        this.filterNames.add("filter-40-th-hd");
        this.filterNames.add("filter-41-hd");
        this.filterNames.add("filter-42-hd");
        this.filterNames.add("filter-43-hd");
        this.filterNames.add("filter-44-hd");
        this.filterNames.add("filter-45-hd");
        this.filterNames.add("filter-46-hd");
        this.filterNames.add("filter-47-hd");
        this.filterNames.add("filter-48-hd");
        this.filterNames.add("filter-49-hd");
        this.filterNames.add("filter-50-hd");
        this.filterNames.add("filter-51-hd");
        this.filterNames.add("filter-52-hd");
        this.filterNames.add("filter-53-hd");
        this.filterNames.add("filter-54-hd");
        this.filterNames.add("filter-55-hd");
        this.filterNames.add("filter-56-hd");
        this.filterNames.add("filter-57-hd");
        this.filterNames.add("filter-58-hd");
        this.filterNames.add("filter-59-hd");
        this.filterNames.add("filter-60-hd");
        this.filterNames.add("filter-61-hd");
        this.filterNames.add("filter-62-hd");
        this.filterNames.add("flame3-th-hd");
        this.filterNames.add("molnia2-th-hd");
        this.filterNames.add("plast7-hd");
        this.filterNames.add("z18-hd");
    }

    @Override
    public void onBackPressed() {
        if (this.backPressedOnce) {
            finish();
            return;
        }
        Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
        this.backPressedOnce = true;
        // The Handler posts to the main looper, so clearing the flag runs on the same thread as
        // this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArtifactActivity.this.backPressedOnce = false;
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artifact);
        // The banner is only attempted when there is a connection; the interstitial below is
        // requested regardless.
        if (NetworkUtils.isConnected(getBaseContext())) {
            loadBannerAd((RelativeLayout) findViewById(R.id.adView), this);
        }
        this.adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        this.adInterstitial.setAdUnitId(getString(R.string.ads_inter));
        this.adInterstitial.loadAd(new AdRequest.Builder().build());
        KProgressHUD hud = KProgressHUD.create(this);
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setLabel("Loading...");
        this.progressHud = hud;
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Image Effect Prisma");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        // Callers pass the URI under either the image or the ImageUri extra; both branches do the
        // same work.
        if (getIntent().hasExtra("image")) {
            this.imageUri = Uri.parse(getIntent().getStringExtra("image"));
            // The original is shown at once, and the encoded copy is prepared off the main thread
            // so that decoding and rotating a full-size bitmap does not block the UI.
            this.gpuImageView.setImage(this.imageUri);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = MediaStore.Images.Media.getBitmap(ArtifactActivity.this.getContentResolver(), ArtifactActivity.this.imageUri);
                        final Bitmap rotBitmap = ArtifactActivity.this.rotateAndScale(bitmap);
                        ArtifactActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // storeEncodedBitmap runs on the UI thread, so encodedImage and
                                // resultBitmap are written on the same thread as the tap handlers
                                // that read them.
                                ArtifactActivity.this.storeEncodedBitmap(rotBitmap);
                            }
                        });
                    } catch (IOException e) {
                        // If decoding fails, encodedImage stays empty and the first style tap
                        // encodes the view's bitmap instead.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            this.imageUri = Uri.parse(getIntent().getStringExtra("ImageUri"));
            this.gpuImageView.setImage(this.imageUri);
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap rotBitmap = ArtifactActivity.this.rotateAndScale(MediaStore.Images.Media.getBitmap(ArtifactActivity.this.getContentResolver(), ArtifactActivity.this.imageUri));
                        ArtifactActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArtifactActivity.this.storeEncodedBitmap(rotBitmap);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (getIntent().hasExtra("module")) {
            Integer.valueOf(getIntent().getIntExtra("module", 1));
        }
        this.backgroundBlurView = (ImageView) findViewById(R.id.BackgroundBlurLayer);
        this.backgroundBlurView.setImageResource(FilterResources.backgroundResource);
        // Switches back from the filter grid to the style grid.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtifactActivity.this.styleGridView.setVisibility(View.VISIBLE);
                ArtifactActivity.this.filterGridView.setVisibility(View.GONE);
                ArtifactActivity.this.backButton.setVisibility(View.GONE);
            }
        });
        this.filterGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View v, int position, long id) {
            }
        });
        setupSecondaryGrid();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done saves resultBitmap; any other item, including the home arrow, closes the activity.
        if (id == R.id.action_done) {
            String path = saveBitmapToFile(this.resultBitmap);
            if (path == null) {
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                return true;
            }
            Intent intent = new Intent(getApplicationContext(), SaveActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
            // The Audience Network interstitial is requested after SaveActivity starts and shows
            // whenever it finishes loading.
            showInterstitialAd(this);
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupSecondaryGrid() {
        // Each tap runs the filter whose name sits at the same index in filterNames.
        this.styleGridView.setAdapter(new ThemeAdapter(this, FilterResources.themes));
        this.styleGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView parent, View v, final int position, long id) {
                // The listener is replaced on every tap, so when an ad closes it loads the filter
                // for the position that triggered that ad. It also requests the next ad.
                ArtifactActivity.this.adInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ArtifactActivity.this.adInterstitial.loadAd(new AdRequest.Builder().build());
                        try {
                            // Encodes the current view bitmap if startup encoding has not finished
                            // or has failed, so the upload has data.
                            if (ArtifactActivity.this.encodedImage.equals("")) {
                                ArtifactActivity.this.storeEncodedBitmap(ArtifactActivity.this.gpuImageView.getGPUImage().getBitmapWithFilterApplied());
                            }
                            ArtifactActivity.this.progressHud.show();
                            new FilterLoadTask().execute(ArtifactActivity.this.filterNames.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Every third selection tries to show the interstitial first
                ArtifactActivity.this.adCounter = ArtifactActivity.this.adCounter + 1;
                // Example: taps 1 and 2 run the filter at once. Tap 3 shows a loaded ad and resets
                // the counter to 0, and the filter then runs from onAdClosed. If no ad is ready,
                // the counter drops to 2, the filter runs now, and tap 4 tries again.
                if (ArtifactActivity.this.adCounter != 3) {
                    try {
                        if (ArtifactActivity.this.encodedImage.equals("")) {
                            ArtifactActivity.this.storeEncodedBitmap(ArtifactActivity.this.gpuImageView.getGPUImage().getBitmapWithFilterApplied());
                        }
                        ArtifactActivity.this.progressHud.show();
                        new FilterLoadTask().execute(ArtifactActivity.this.filterNames.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ArtifactActivity.this.adInterstitial.isLoaded()) {
                    ArtifactActivity.this.adInterstitial.show();
                    ArtifactActivity.this.adCounter = 0;
                } else {
                    ArtifactActivity.this.adCounter = 2;
                    try {
                        if (ArtifactActivity.this.encodedImage.equals("")) {
                            ArtifactActivity.this.storeEncodedBitmap(ArtifactActivity.this.gpuImageView.getGPUImage().getBitmapWithFilterApplied());
                        }
                        ArtifactActivity.this.progressHud.show();
                        new FilterLoadTask().execute(ArtifactActivity.this.filterNames.get(position));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens a plain connection and decodes the body directly. It returns null if the request fails
     * or the body is not a decodable image.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap image = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            image = BitmapFactory.decodeStream(connection.getInputStream());
            connection.disconnect();
            if (image != null) {
                return image;
            }
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Maps the EXIF orientation tag of a file path to clockwise degrees; mirrored orientations, a
     * missing tag and an unreadable file all give 0.
     */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            Log.d("exifOrientation", exifOrientation + "");
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("orientation :", orientation + "");
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keeps the unpadded bitmap in resultBitmap, then builds a padded copy and stores it as Base64
     * PNG text in encodedImage.
     */
    private void storeEncodedBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
        this.resultBitmap = bitmap;
        // Pad the image with 20% extra height before encoding it for upload
        Bitmap paddedBitmap = Bitmap.createBitmap(this.currentBitmap.getWidth(), (int) (0.2d * this.currentBitmap.getHeight()) + this.currentBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(paddedBitmap);
        canvas.drawBitmap(this.currentBitmap, new Matrix(), null);
        canvas.drawBitmap(this.currentBitmap, 0.0f, 0.0f, null);
        this.currentBitmap = paddedBitmap;
        // RGB_565 uses 2 bytes a pixel, so this branch covers padded images under 256000 pixels,
        // for example 500x480.
        if (BitmapCompat.getAllocationByteCount(this.currentBitmap) < 512000) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Bitmap currentBitmapResized = scaleBitmapToFit(this.currentBitmap, 1024, 1024);
            // Both branches scale the bitmap into a 1024x1024 box before compressing it.
            currentBitmapResized.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
            this.encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            return;
        }
        // Larger images get a quality inversely proportional to their byte size. Example:
        // 1080x1728 at 2 bytes is 3,732,480 bytes, giving 6. Anything above 25,600,000 bytes gives
        // 0, which is clamped to 1.
        int quality = 25600000 / BitmapCompat.getAllocationByteCount(this.currentBitmap);
        if (quality == 0) {
            quality = 1;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaleBitmapToFit(this.currentBitmap, 1024, 1024).compress(Bitmap.CompressFormat.PNG, quality, byteArrayOutputStream);
        this.encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Rotates by the EXIF angle of imageUri's path, then scales to the view's width, or the screen
     * width if the view is not laid out yet, keeping the aspect ratio. Example: a 3000x4000 bitmap
     * at width 1080 becomes 1080x1440. Returns null on any exception.
     */
    private Bitmap rotateAndScale(Bitmap b) {
        try {
            // If the path is not a readable file, getExifRotation returns 0 and no rotation is
            // applied.
            int rotation = getExifRotation(this.imageUri.getPath());
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotation);
            Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            int viewWidth = this.gpuImageView.getWidth() > 0 ? this.gpuImageView.getWidth() : getResources().getDisplayMetrics().widthPixels;
            double d = (double) viewWidth;
            double height = (double) bitmap.getHeight();
            double width = (double) bitmap.getWidth();
            return Bitmap.createScaledBitmap(bitmap, viewWidth, (int) (d * (height / width)), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales bm uniformly, up or down, to fit inside reqWidth x reqHeight without cropping; note
     * that height comes first in the parameters. Example: fitting 1080x1728 into 1024x1024 uses
     * the factor 1024/1728 ≈ 0.593, giving about 640x1024.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bm, int reqHeight, int reqWidth) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0.0f, 0.0f, (float) bm.getWidth(), (float) bm.getHeight()), new RectF(0.0f, 0.0f, (float) reqWidth, (float) reqHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

    /**
     * Builds a timestamped PNG path in a folder named after the app at the external storage root,
     * creating the folder if needed. Returns null if the folder cannot be created. Saves within
     * the same second get the same name, and the later one overwrites the earlier.
     */
    private File createImageFile() {
        File file = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())).append("/").append(getResources().getString(R.string.app_name)).toString());
        if (file.exists() || file.mkdirs()) {
            return new File(new StringBuilder(String.valueOf(file.getPath())).append(File.separator).append("img_-").append(new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date())).append(".png").toString());
        }
        return null;
    }

    /**
     * Loads an Audience Network interstitial and shows it as soon as it loads. Load errors and
     * exceptions are ignored, so nothing appears on failure.
     */
    public void showInterstitialAd(Context context) {
        try {
            final InterstitialAd interstitialAd = new InterstitialAd(context, getString(R.string.fb_inter));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Adds a smart banner to the container, hides the container when loading fails and makes it
     * visible once an ad loads.
     */
    public void loadBannerAd(final RelativeLayout adContainer, Context context) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.ads_bnr));
        mAdView.loadAd(new AdRequest.Builder().build());
        adContainer.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Writes the image as a full-quality PNG and returns its path, or null if the image is null,
     * the folder cannot be made or writing fails.
     */
    private String saveBitmapToFile(Bitmap image) {
        if (image == null) {
            return null;
        }
        File file = createImageFile();
        if (file == null) {
            return null;
        }
        try {
            FileOutputStream os = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (IOException e) {
            return null;
        }
        return file.toString();
    }
}
