package astral.teffexf.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Screen capture of the GL surface (AstralRenderer, on the GL thread after a frame). */
public class GLFrameBuffer {

	/**
	 * Reads the w x h pixels at (x, y) of the current framebuffer and saves them as a PNG in the
	 * public Pictures folder. GL rows run bottom-up and RGBA, a Bitmap's top-down and ARGB, so
	 * rows are flipped and channels reordered.
	 */
	public static void savePixels(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		int[] argb = new int[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int i = (row * w + col) * 4;
				int r = buffer.get(i) & 0xff, g = buffer.get(i + 1) & 0xff;
				int b = buffer.get(i + 2) & 0xff, a = buffer.get(i + 3) & 0xff;
				argb[(h - 1 - row) * w + col] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(dir, "astral_" + System.currentTimeMillis() + ".png");
		try {
			dir.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (IOException e) {
			Log.e("GLFrameBuffer", "Could not save " + file, e);
		}
		bitmap.recycle();
	}
}
