package de.obvitix.mobile.devices.standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the phone's camera (android.hardware.Camera) where Robolectric's camera hands the app an empty picture:
 * a shadow, given to a run with {@code @Config(shadows = CameraStandIn.class)}, whose autofocus reports the picture in
 * focus and whose shutter gives the app a JPEG of the picture size the camera is set to (a plain grey scene), each on
 * the main looper after the call, as the device's callbacks come.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

	@RealObject
	private Camera camera;
	private final Handler main = new Handler(Looper.getMainLooper());

	@Implementation
	@Override
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		main.post(() -> callback.onAutoFocus(true, camera));
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Camera.Size size = camera.getParameters().getPictureSize();
		byte[] picture = jpeg(size.width, size.height);
		main.post(() -> {
			if (shutter != null) shutter.onShutter();
			if (raw != null) raw.onPictureTaken(null, camera);
			if (jpeg != null) jpeg.onPictureTaken(picture, camera);
		});
	}

	private static byte[] jpeg(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D scene = image.createGraphics();
		scene.setColor(Color.GRAY);
		scene.fillRect(0, 0, width, height);
		scene.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
