// Stand-in for Yandex MapKit's MapView (the view that shows a map; drawn by the stand-in Map, no native renderer).
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.yandex.mapkit.map.Map;

/**
 * Lacks the onStart and onStop that MapKit's MapView needs.
 */
public class MapView extends View {
    private final Map mMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new Map(this);
    }

    public Map getMap() {
        return mMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMap.draw(canvas, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
    }
}
