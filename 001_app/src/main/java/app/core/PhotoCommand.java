package app.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The portal's photo command: takes the asked number of pictures with the front camera (the back
 * one when there is none) and hands each one to the action that uploads it.
 */
@SuppressWarnings("deprecation")
public class PhotoCommand extends ConnectionAwareCommand {
    private static final AtomicBoolean running = new AtomicBoolean();
    private final int photoCount;

    public PhotoCommand(SyncListener listener, int photoCount) {
        super(AntiThiefCommandType.GetPhotoFromDevice, listener);
        this.photoCount = photoCount;
    }

    @Override
    public boolean isEnabled() {
        // The reader of the photo switch (setPhotoEnabled), as the anti-theft panel reads it.
        return AppRoot.getAntiThiefSettings().isAlarmEnabled();
    }

    @Override
    protected AtomicBoolean getRunningFlag() {
        return running;
    }

    @Override
    protected void execute() {
        Camera camera = null;
        try {
            camera = Camera.open(findCamera());
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            takePicture(camera, 0);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            sendStatus(8);
            finish();
        }
    }

    private void takePicture(final Camera camera, final int index) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                try {
                    getHandler().execute(getResultFactory().createPhotoResult(data, index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (index + 1 < photoCount) {
                    camera.startPreview();
                    takePicture(camera, index + 1);
                } else {
                    camera.release();
                    finish();
                }
            }
        });
    }

    private void finish() {
        closeSession();
        running.set(false);
    }

    private static int findCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
