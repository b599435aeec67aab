// Stand-in for Yandex MapKit runtime's ImageProvider (supplies a bitmap for map icons).
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads its image lazily, on the first {@link #getImage()}, and keeps it.
 */
public abstract class ImageProvider {
    private Bitmap mImage;

    public static ImageProvider fromResource(final Context context, final int resourceId) {
        return new ImageProvider() {
            @Override
            protected Bitmap load() {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                if (bitmap != null) {
                    return bitmap;
                }
                // Vector and other non-bitmap drawables are rendered at their intrinsic size
                Drawable drawable = ContextCompat.getDrawable(context, resourceId);
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
                int width = Math.max(1, drawable.getIntrinsicWidth());
                int height = Math.max(1, drawable.getIntrinsicHeight());
                Bitmap rendered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(rendered));
                return rendered;
            }
        };
    }

    /**
     * MapKit's ImageProvider has abstract getId() and getImage() instead; subclasses of this stub
     * implement only load().
     */
    protected abstract Bitmap load();

    public synchronized Bitmap getImage() {
        if (mImage == null) {
            mImage = load();
        }
        return mImage;
    }
}
