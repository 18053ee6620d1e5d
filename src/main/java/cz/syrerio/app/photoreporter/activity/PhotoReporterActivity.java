/*
 * Runs one photo report from camera to e-mail. onStart opens the camera preview, and the
 * take-photo button triggers a JPEG capture; onPictureTaken keeps the bitmap and time, shows the
 * report form and starts a location search. MyLocationListener callbacks disable sending while the
 * search runs, keep the latest location, and end the search when a location with an address
 * arrives; a timer ends it anyway after MAX_TIME_TO_FIND_LOCATION seconds. sendReport stamps the
 * collected data on the photo, writes it as a JPEG to the cache dir and hands it to a mail app
 * through a FileProvider URI.
 */
package cz.syrerio.app.photoreporter.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cz.syrerio.app.R;
import cz.syrerio.app.SyrerioApp;
import cz.syrerio.app.photoreporter.camera.CameraPreview;
import cz.syrerio.app.photoreporter.location.MyLocationListener;
import cz.syrerio.app.photoreporter.model.Report;
import cz.syrerio.app.photoreporter.utils.BitmapProcessing;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.view.activity.base.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import timber.log.Timber;

/**
 * Photo reporter: takes a photo, finds the location and address while the user writes a description,
 * stamps them on the photo and sends it by e-mail.
 */
public class PhotoReporterActivity extends BaseActivity implements Camera.PictureCallback,
        MyLocationListener.OnMyLocationListener {

    /**
     * Request code that onRequestPermissionsResult matches to pick out this activity's own
     * permission request.
     */
    private static final int REQUEST_PERMISSIONS = 0;
    /**
     * Fixed name in the cache dir, so each send overwrites the previous report file.
     */
    private static final String REPORT_FILE_NAME = "photo_report.jpg";
    private static final int JPEG_QUALITY = 90;
    /**
     * Address kept when the search ends before an address is found.
     */
    private static final String NO_VALUE = "---";

    private SurfaceView mSurfaceView;
    private ImageButton mTakePhotoButton;
    private View mReportLayout;
    private EditText mDescriptionEditText;
    private ProgressBar mLocationProgress;
    private ImageButton mSendButton;

    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private MyLocationListener mLocationListener;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread and stopLocation may change
     * views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private String mEmailRecipient;
    /**
     * Set in onPictureTaken; once it is non-null, startCamera no longer reopens the preview.
     */
    private Bitmap mBitmap;
    private Date mDate;
    /**
     * Stays null when no location is found, and the Report then gets null.
     */
    private Location mLocation;
    private String mAddress = NO_VALUE;

    /**
     * A single Runnable instance, so the object posted as the timeout is the same one
     * removeCallbacks removes.
     */
    private Runnable mStopLocation = this::stopLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_reporter);

        // Missing extras give a black theme and a null recipient.
        int themeColor = getIntent().getIntExtra("theme_color", Color.BLACK);
        mEmailRecipient = getIntent().getStringExtra("email_recipient");
        // Text and icons are white on a dark theme color and black on a light one; the default
        // black, for example, gives white.
        int textColor = ColorUtils.isColorDark(themeColor) ? Color.WHITE : Color.BLACK;

        Toolbar toolbar = findViewById(R.id.photo_reporter_toolbar);
        toolbar.setBackgroundColor(themeColor);
        toolbar.setTitleTextColor(textColor);
        toolbar.getContext().setTheme(ColorUtils.isColorDark(themeColor) ? R.style.ActionBarDark : R.style.ActionBarLight);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mSurfaceView = findViewById(R.id.photo_reporter_surface);
        mTakePhotoButton = findViewById(R.id.photo_reporter_take_photo);
        mReportLayout = findViewById(R.id.photo_reporter_report);
        mDescriptionEditText = findViewById(R.id.photo_reporter_description);
        mLocationProgress = findViewById(R.id.photo_reporter_location_progress);
        mSendButton = findViewById(R.id.photo_reporter_send);

        mTakePhotoButton.setBackgroundColor(themeColor);
        mTakePhotoButton.setColorFilter(textColor);
        mSendButton.setBackgroundColor(themeColor);
        mSendButton.setColorFilter(textColor);

        mTakePhotoButton.setOnClickListener((v) -> takePhoto());
        mSendButton.setOnClickListener((v) -> sendReport());

        // Both permissions are asked for at once when either is missing; if granted, the camera is
        // started from onRequestPermissionsResult.
        if (!hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the foreground; after a photo or without permission,
        // startCamera's checks make it do nothing.
        startCamera();
    }

    @Override
    protected void onStop() {
        // Frees the camera whenever the activity is hidden so other apps can open it; onStart
        // opens it again.
        releaseCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timeout and location updates so neither runs after the activity is
        // gone; the listener is still null if no photo was taken.
        mHandler.removeCallbacks(mStopLocation);
        if (mLocationListener != null) {
            mLocationListener.removeUpdates();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSIONS) {
            // camera permission granted (the location works without its permission, only finds nothing)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                // Without the camera no report can be made, so the activity closes.
                Toasty.info(this, getString(R.string.photo_reporter_camera_permission_denied), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The bytes are JPEG because this activity was passed as takePicture's third, JPEG,
        // callback; mDate records the capture time that goes into the Report.
        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        mDate = new Date();

        mReportLayout.setVisibility(View.VISIBLE);
        // The search starts only now, so the user writes the description while it runs.
        startLocation();
    }

    @Override
    public void onLocationStart() {
        mLocationProgress.setVisibility(View.VISIBLE);
        // Sending waits until the search ends, either with an address or by the timeout.
        mSendButton.setEnabled(false);
    }

    @Override
    public void onLocationFind(Location location) {
        // Keeps the latest location reported, which is sent if the timeout ends the search before
        // onLocationSet.
        mLocation = location;
    }

    @Override
    public void onLocationSet(Location location, String address) {
        mLocation = location;
        mAddress = address;
        stopLocation();
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void startCamera() {
        // the preview runs until the photo is taken
        if (mCamera != null || mBitmap != null || !hasPermission(Manifest.permission.CAMERA)) {
            return;
        }

        // Camera.open takes the first back-facing camera.
        mCamera = Camera.open();
        mCameraPreview = new CameraPreview(this, mCamera, mSurfaceView);
        // the surface is created (and the preview started) when it is shown
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview callback is removed before release so surface events don't reach a
            // released camera; hiding the surface destroys it, and the next startCamera shows it
            // again to recreate it.
            mSurfaceView.getHolder().removeCallback(mCameraPreview);
            mSurfaceView.setVisibility(View.GONE);
            mCamera.release();
            mCamera = null;
        }
    }

    private void takePhoto() {
        // Hiding the button prevents a second takePicture while the first is still running.
        mTakePhotoButton.setVisibility(View.GONE);
        mCamera.takePicture(null, null, this);
    }

    private void startLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new MyLocationListener(this, locationManager);
        mLocationListener.setOnMyLocationListener(this);

        // without an accurate location in time the report is sent with the best one found, or without it
        mHandler.postDelayed(mStopLocation, MyLocationListener.MAX_TIME_TO_FIND_LOCATION * 1000L);
        // The timeout is posted before getLocation, so a stopLocation that runs during getLocation
        // still cancels it; seconds become milliseconds in long arithmetic, so a value of 30 gives
        // 30000.
        mLocationListener.getLocation();
    }

    private void stopLocation() {
        // Reached by the timeout or by onLocationSet; removing the timeout keeps it from running a
        // second time.
        mHandler.removeCallbacks(mStopLocation);
        mLocationListener.removeUpdates();
        mLocationProgress.setVisibility(View.GONE);
        mSendButton.setEnabled(true);
    }

    private void sendReport() {
        // When the search found nothing, the location is null and the address is the placeholder.
        Report report = new Report(mBitmap, mLocation, mDate, mAddress, mDescriptionEditText.getText().toString());
        Bitmap bitmap = BitmapProcessing.process(this, report);

        File file = new File(getCacheDir(), REPORT_FILE_NAME);
        // The stream closes through try-with-resources; a write failure is logged and nothing is
        // sent.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Timber.e(e);
            return;
        }

        // The authority must match the app's declared FileProvider, and its paths must cover the
        // cache dir, or getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(this, SyrerioApp.getInstance().getFileProviderAuthority(), file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mEmailRecipient});
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the receiving mail app read the image URI without any file access of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
