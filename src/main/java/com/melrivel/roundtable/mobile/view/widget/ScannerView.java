/*
 * Shows a live camera preview and decodes codes from it one frame at a time, off the main thread,
 * handing each decoded text to the listener. The surface callbacks and window focus call
 * startCamera. It opens the camera only when the surface is ready and the permission is granted.
 * stopCamera undoes all of it and may be called repeatedly. Frames are pulled one by one:
 * requestFrame arms a one-shot callback, onPreviewFrame posts the bytes to the decode thread, and
 * onDecoded asks for the next frame at once when nothing was found, or after PAUSE_AFTER_CATCH_MS
 * when a code was. camera, rotation and decodeHandler are set and cleared on the main thread.
 */
package com.melrivel.roundtable.mobile.view.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera preview that decodes barcodes and QR codes (zxing) from its frames and reports each code
 * to the CodeCaughtListener on the main thread. It runs the camera itself: opened while its
 * surface exists, released when the surface goes (the screen pauses) or the view is detached.
 * Without a camera, or without the camera permission, it stays an empty frame and never throws.
 * XML children are drawn over the preview.
 */
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** After a catch, frames are ignored this long, so one code held in view is not caught again at once. */
    private static final long PAUSE_AFTER_CATCH_MS = 1500;

    /**
     * The child whose holder callbacks (this view) open and close the camera.
     */
    private final SurfaceView surfaceView;
    /**
     * Carries decode results and delayed frame requests back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the decode thread uses the reader, and that thread runs its tasks one after another.
     * decode resets it after every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Asks the camera for exactly one more frame. The null check makes a run that comes after
     * stopCamera do nothing.
     */
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.setOneShotPreviewCallback(ScannerView.this);
            }
        }
    };
    private Camera camera;
    /**
     * Frame width and height, read once the parameters are applied; onPreviewFrame copies them
     * into each decode task.
     */
    private Camera.Size previewSize;
    /** Degrees the sensor image is turned to appear upright on the display. */
    private int rotation;
    /**
     * The decode thread and its handler exist only while a camera is open; onPreviewFrame drops
     * frames while decodeHandler is null.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * setPreviewDisplay needs a live surface, so startCamera waits for this flag.
     */
    private boolean surfaceReady;
    /**
     * The permission is requested at most once per view, so a refusal does not bring the dialog
     * back on every focus gain.
     */
    private boolean permissionAsked;
    private boolean soundEnabled = true;
    private CodeCaughtListener codeCaughtListener;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registering this view is what ties the camera to the surface's life.
        surfaceView.getHolder().addCallback(this);
    }

    /** Whether a beep is played on each caught code (default true). */
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void setCodeCaughtListener(CodeCaughtListener listener) {
        codeCaughtListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // If the permission is still missing, startCamera returns and onWindowFocusChanged tries
        // again later.
        startCamera();
    }

    /**
     * The preview parameters are not touched when the surface size changes, so nothing is done
     * here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera must let go of the surface before the surface is gone.
        stopCamera();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus returns when the permission dialog closes; the camera may be allowed now.
        if (hasWindowFocus) {
            // startCamera ignores the call while a camera is open or the surface is missing, so
            // repeated focus gains are harmless.
            startCamera();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The camera is released here as well; a second stopCamera finds everything null and does
        // nothing.
        stopCamera();
        super.onDetachedFromWindow();
    }

    private void startCamera() {
        // These checks make repeated calls harmless and leave the view empty on devices without a
        // camera.
        if (camera != null || !surfaceReady || Camera.getNumberOfCameras() == 0) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions needs an Activity; with any other context the view just stays
            // empty. The result callback is not used here; the focus change after the dialog is.
            if (!permissionAsked && getContext() instanceof Activity) {
                permissionAsked = true;
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.CAMERA}, 0);
            }
            return;
        }
        try {
            // The loop counts down, so the lowest-indexed back camera is chosen. With no back
            // camera, id stays 0 and camera 0 is used.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                }
            }
            // Reloads info for the chosen id, because after the loop it holds index 0's data.
            Camera.getCameraInfo(id, info);
            camera = Camera.open(id);
            int degrees = displayDegrees();
            // Example: a back camera with orientation 90 on a display at 0 gives (90 - 0 + 360) %
            // 360 = 90. A front camera with orientation 270 on a display at 90 gives (360 - (360 %
            // 360)) % 360 = 0, which allows for its mirrored preview.
            rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(rotation);
            Camera.Parameters params = camera.getParameters();
            // The mode is set only when listed, since setParameters rejects an unsupported value
            // with a RuntimeException.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            // Read after setParameters, so it is the size the frames will really have.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // Each opened camera gets a new decode thread; stopCamera quits it.
            decodeThread = new HandlerThread("ScannerView");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
            // Starts the frame chain; every later request comes from onDecoded.
            requestFrame.run();
        } catch (Exception e) {
            // Camera busy or broken: no scanning, but the screen keeps working.
            e.printStackTrace();
            // Frees whatever was opened before the failure and leaves camera null, so a later
            // surface or focus event can try again.
            stopCamera();
        }
    }

    private int displayDegrees() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void stopCamera() {
        // Drops a request still waiting out the pause after a catch.
        mainHandler.removeCallbacks(requestFrame);
        if (camera != null) {
            try {
                // The callback is cleared before stopping, so no frame is delivered during the
                // shutdown.
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // release is outside the try, so the camera is freed even when stopPreview throws.
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            // quit drops decode tasks not yet started. A decode already running still posts its
            // result, and onDecoded ignores it because camera is null.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /** Called on the main thread with one frame (NV21); decoding runs on the decode thread. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // A frame from a camera already released and replaced by a new one fails the cam != camera
        // test and is dropped.
        if (cam != camera || decodeHandler == null || data == null) {
            return;
        }
        // The values are taken now, on the main thread, so the decode task never reads fields that
        // startCamera may change.
        final int width = previewSize.width;
        final int height = previewSize.height;
        final int rot = rotation;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, width, height, rot);
                // The result is handled on the main thread, where camera and the listener are
                // used.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(code);
                    }
                });
            }
        });
    }

    private void onDecoded(String code) {
        // The camera was stopped during the decode: no frame is requested and the result is
        // dropped.
        if (camera == null) {
            return;
        }
        if (code == null) {
            // No code in this frame, so the next frame is asked for at once; only one frame is
            // ever being decoded.
            requestFrame.run();
            return;
        }
        if (soundEnabled) {
            beep();
        }
        codeCaughtListener.onCodeCaught(code);
        // Scanning resumes only after the pause, through the same requestFrame.
        mainHandler.postDelayed(requestFrame, PAUSE_AFTER_CATCH_MS);
    }

    /** Runs on the decode thread; returns the code's text or null when the frame holds none. */
    private String decode(byte[] data, int width, int height, int rot) {
        // rot is 90 or 270 in portrait, where the sensor's landscape image lies on its side.
        if (rot % 180 != 0) {
            // Portrait: turn the landscape luminance plane 90° clockwise so a barcode held level
            // on screen is level in the image too.
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixel (x, y) goes to row x, column height-1-y of an image height
                    // wide. Example with width 4 and height 3: the bottom-left pixel (0, 2) lands
                    // at index 0*3 + 3 - 1 - 2 = 0, the top-left. Only the first width*height
                    // bytes, the luminance plane, are copied.
                    turned[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            data = turned;
            int t = width;
            width = height;
            height = t;
        }
        try {
            // The crop covers the whole frame, and the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // A frame without a code and a frame the luminance source rejects both count as
            // nothing found.
            return null;
        } finally {
            // decodeWithState keeps state between calls, so it is cleared after every frame,
            // success or not.
            reader.reset();
        }
    }

    private void beep() {
        try {
            // Volume 80 on the generator's 0 to 100 scale.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            // The generator is released after 300 ms, twice the 150 ms tone, so the tone is not
            // cut short.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, 300);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public interface CodeCaughtListener {
        /** Called on the main thread with the decoded text. */
        void onCodeCaught(String code);
    }
}
