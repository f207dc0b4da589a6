/*
 * Drives the back camera's flash as a torch through the legacy Camera API, with one camera and one
 * preview texture shared statically by all callers. turnOn opens the camera if needed, sets torch
 * mode and starts a preview; turnOff clears the flash and stops the preview but keeps the camera;
 * release frees both. Every step catches and prints its exceptions, so a device without a camera
 * or flash just stays dark.
 */
package com.dalvevan.master.optimizer.device;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * The torch through the back camera's flash. The camera is opened by turnOn, stays held while the
 * light is on and is let go by release.
 */
@SuppressWarnings("deprecation")
public class FlashlightController {
    private static Camera camera;
    private static SurfaceTexture previewTexture;

    public static boolean isTorchOn(Context context) {
        try {
            // Reports off whenever this class holds no camera; it never opens one just to answer.
            if (camera != null) {
                return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void turnOn(Context context) {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // Some devices light the flash only while a preview runs, so one runs on an unseen
            // texture.
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void turnOff(Context context) {
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                // The camera stays open here, so a later turnOn reuses it; only release hands it
                // back to the system.
                camera.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void release(Context context) {
        try {
            if (camera != null) {
                camera.release();
                // Nulled so the next turnOn opens a fresh camera.
                camera = null;
            }
            if (previewTexture != null) {
                previewTexture.release();
                previewTexture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
