// Stand-in for Yandex MapKit's Map (camera, map objects and user location layer of one MapView).
package com.yandex.mapkit.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;

/**
 * Holds the map state and draws it flat (Web Mercator, no tiles): the objects of the collection
 * around the camera target, rotated by the camera azimuth; the tilt is kept but not drawn.
 */
public class Map {
    /** Tile size in dp at zoom 0: the whole world is this wide. */
    private static final float WORLD_SIZE_DP = 256f;

    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final View mView;
    private final MapObjectCollection mMapObjects = new MapObjectCollection(this);
    private final UserLocationLayer mUserLocationLayer = new UserLocationLayer();
    private CameraPosition mCameraPosition = new CameraPosition(new Point(0, 0), 0f, 0f, 0f);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** @param view the view that shows this map and is redrawn on every change */
    public Map(View view) {
        mView = view;
    }

    public MapObjectCollection getMapObjects() {
        return mMapObjects;
    }

    public UserLocationLayer getUserLocationLayer() {
        return mUserLocationLayer;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * Puts the camera at {@code position} at once; the callback, if any, is told the move finished
     * once the animation's duration has passed.
     */
    public void move(CameraPosition position, Animation animation, final CameraCallback callback) {
        // The camera jumps at once and the callback always gets true, where MapKit animates the
        // move and passes false when it is interrupted.
        mCameraPosition = position;
        redraw();
        if (callback != null) {
            long delay = animation == null ? 0 : (long) (animation.getDuration() * 1000);
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onMoveFinished(true);
                }
            }, delay);
        }
    }

    void redraw() {
        mView.postInvalidate();
    }

    /** Draws the map on a canvas of the given size in pixels; called by MapView. */
    public void draw(Canvas canvas, int width, int height, float density) {
        canvas.drawColor(0xFFEEEBE4);
        float cx = width / 2f;
        float cy = height / 2f;
        canvas.save();
        canvas.rotate(-mCameraPosition.getAzimuth(), cx, cy);
        double worldSize = WORLD_SIZE_DP * density * Math.pow(2, mCameraPosition.getZoom());
        PointF center = project(mCameraPosition.getTarget(), worldSize);
        for (MapObject object : mMapObjects.getObjects()) {
            if (object instanceof PolylineMapObject) {
                PolylineMapObject polyline = (PolylineMapObject) object;
                Path path = new Path();
                boolean first = true;
                for (Point point : polyline.getGeometry().getPoints()) {
                    PointF p = project(point, worldSize);
                    float x = p.x - center.x + cx;
                    float y = p.y - center.y + cy;
                    if (first) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    first = false;
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(4 * density);
                mPaint.setColor(polyline.getStrokeColor());
                canvas.drawPath(path, mPaint);
            } else if (object instanceof PlacemarkMapObject) {
                PlacemarkMapObject placemark = (PlacemarkMapObject) object;
                PointF p = project(placemark.getGeometry(), worldSize);
                float x = p.x - center.x + cx;
                float y = p.y - center.y + cy;
                Bitmap icon = placemark.getIcon() == null ? null : placemark.getIcon().getImage();
                if (icon != null) {
                    float halfWidth = icon.getWidth() * placemark.getIconStyle().getScale() / 2;
                    float halfHeight = icon.getHeight() * placemark.getIconStyle().getScale() / 2;
                    canvas.drawBitmap(icon, null,
                            new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight), null);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(0xFFFF3333);
                    canvas.drawCircle(x, y, 6 * density, mPaint);
                }
            }
        }
        canvas.restore();
    }

    /** Web Mercator: pixel position of a point in a world {@code worldSize} pixels wide. */
    private static PointF project(Point point, double worldSize) {
        double x = (point.getLongitude() + 180) / 360 * worldSize;
        // Latitude is clamped to the Mercator limit, where y would become infinite at the poles
        double latitude = Math.max(-85.05, Math.min(85.05, point.getLatitude()));
        double sin = Math.sin(Math.toRadians(latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new PointF((float) x, (float) y);
    }
}
