/*
 * Loads the bundled background picture off the main thread and hands it to a GradientImageView. A
 * mode 0 instance decodes the asset and posts a mode 1 instance to the main looper carrying the
 * result. The mode 1 instance applies the bitmap only if the view still exists and its requestId
 * still equals the one captured here, so results of older requests are dropped.
 */
package pw.paris.home;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

// Mode 0 decodes the background picture in the background and posts the result; mode 1 applies it on the main thread.
public final class BitmapLoadTask implements Runnable {
public final Object payload;
/**
 * A weak reference, so a pending load does not keep the view alive.
 */
public final WeakReference<GradientImageView> targetRef;
/**
 * A copy of the view's requestId at submission, compared again in mode 1.
 */
public final int requestId;
public final int mode;

public BitmapLoadTask(AssetManager assets, WeakReference<GradientImageView> target, int requestId) {
    this.mode = 0;
    this.targetRef = target;
    this.requestId = requestId;
    this.payload = assets;
}

public BitmapLoadTask(WeakReference<GradientImageView> target, int requestId, Bitmap bitmap) {
    this.mode = 1;
    this.targetRef = target;
    this.requestId = requestId;
    this.payload = bitmap;
}

@Override
public final void run() {
    switch (this.mode) {
        case 0:
            AssetManager assets = (AssetManager) this.payload;
            Bitmap bitmap = null;
            // A sample size of 2 halves each dimension, which needs about a quarter of the memory.
            int[] scales = {1, 2};
            // Retry at half resolution when the full-size decode runs out of memory.
            for (int i = 0; i < 2; ++i) {
                try (InputStream stream = assets.open("portal/sakura.png")) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = scales[i];
                    // Disables density scaling so the decoded size depends only on the sample
                    // size.
                    opts.inScaled = false;
                    bitmap = BitmapFactory.decodeStream(stream, null, opts);
                } catch (IOException ignored) {
                    bitmap = null;
                } catch (OutOfMemoryError oom) {
                    continue;
                }
                break;
            }
            // The result is posted even when null, so mode 1 always runs on the main thread, where
            // view calls belong.
            new Handler(Looper.getMainLooper()).post(new BitmapLoadTask(this.targetRef, this.requestId, bitmap));
            break;
        default:
            GradientImageView target = this.targetRef.get();
            if (target == null || target.requestId != this.requestId) break;
            // A null bitmap leaves the view showing whatever it had, such as its gradient
            // background.
            if (this.payload != null) target.setImageBitmap((Bitmap) this.payload);
            break;
    }
}
}
