/*
 * Runs the legacy Camera preview through SurfaceHolder callbacks registered on a separate
 * SurfaceView that is passed in, not on this view's own surface. surfaceCreated opens a camera
 * only when none was supplied. surfaceChanged stops the preview, sets the orientation and restarts
 * it on the stored holder. surfaceDestroyed releases the camera and unregisters the callback. The
 * camera field is shared state: after release it is null, so the next surfaceCreated opens a new
 * one. The context must be a PhotoReporterActivity, because rotation and the restart path cast to
 * it.
 */
package cz.syrerio.app.photoreporter.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cz.syrerio.app.photoreporter.activity.PhotoReporterActivity;

import java.io.IOException;

import timber.log.Timber;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Context mContext;

    /**
     * This constructor leaves every field null and registers no callback; only the three-argument
     * constructor wires the preview up.
     */
    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, Camera camera, SurfaceView surfaceView) {
        super(context);

        this.mContext = context;
        this.mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        this.mHolder = surfaceView.getHolder();
        // The callback is added to the other view's holder, so this object reacts to that view's
        // surface events.
        this.mHolder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A camera handed in through the constructor is used as is; its preview is started in
            // surfaceChanged, not here.
            if (mCamera == null) {
                // getting camera
                mCamera = Camera.open();

                // initializing surface
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (IOException e) {
            // An IOException from setPreviewDisplay is only logged, and the preview stays stopped
            // until surfaceChanged retries it.
            Timber.d(e);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // stop preview, remove preview callback and finally release camera
            try {
                mCamera.stopPreview();
                // The preview callback is cleared before release so no frames are delivered to a
                // released camera.
                mCamera.setPreviewCallback(null);
                holder.removeCallback(this);
                mCamera.release();
                // Nulling the field lets a later surfaceCreated open a fresh camera.
                mCamera = null;
            } catch (Exception e) {
                Timber.d(e);
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // if the surface is not exist, return immediately
        if (mHolder.getSurface() == null) {
            return;
        }

        // stop preview before changing it, then restart it
        try {
            // A failure to stop is logged and ignored so that the orientation update still runs.
            mCamera.stopPreview();
        } catch (Exception e) {
	        Timber.d(e);
        }

        try {
            // set orientation of camera
            setRotationParams((PhotoReporterActivity) mContext);
        } catch (Exception e) {
	        Timber.d(e);
	
	        // restart the activity with the same intent
	        PhotoReporterActivity activity = (PhotoReporterActivity) mContext;
	        Intent intent = activity.getIntent();
	        activity.finish();
	        activity.startActivity(intent);
        }

        // start preview of camera
        try {
            // The preview is restarted on the stored holder every time this callback gets past the
            // surface check.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
	        Timber.d(e);
        }
    }

    /**
     * Sets the preview orientation and the saved-picture rotation from the display rotation and
     * camera 0's mounting angle. For example, with info.orientation 90 at ROTATION_90, degrees is
     * 90, the display orientation is set to 0 and result is (90 - 90 + 360) % 360 = 0; at
     * ROTATION_0 the result is 90.
     */
    private void setRotationParams(PhotoReporterActivity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                mCamera.setDisplayOrientation(90);
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                mCamera.setDisplayOrientation(0);
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                mCamera.setDisplayOrientation(270);
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                mCamera.setDisplayOrientation(180);
                break;
        }

        // Adding 360 keeps the value non-negative before the modulo: orientation 90 at 180 degrees
        // gives (90 - 180 + 360) % 360 = 270.
        int result = (info.orientation - degrees + 360) % 360;

        Camera.Parameters parameters = mCamera.getParameters();
        // setRotation affects the captured picture, while setDisplayOrientation above affects only
        // the preview.
        parameters.setRotation(result);
        mCamera.setParameters(parameters);
    }

}
