// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a view that keeps
// the camera (focus position in spherical Mercator, zoom), its options and layers as the code sets
// them, and draws nothing but a plain background. A camera change reports onMapMoved, then
// onMapIdle and onMapStable once its duration has passed; a drag pans the camera the same way, and
// a tap reports onMapClicked with the map position under the finger once the double-tap time has
// passed (a single click). Events come on the main thread.
package com.carto.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.carto.components.Layers;
import com.carto.components.Options;
import com.carto.core.MapBounds;
import com.carto.core.MapPos;
import com.carto.core.MapRange;
import com.carto.core.ScreenBounds;

public class MapView extends View {
    // width of the spherical Mercator world, in map units
    private static final double WORLD_SIZE = 2 * Math.PI * 6378137.0;

    private final Options options = new Options();
    private final Layers layers = new Layers();
    private final Handler events = new Handler(Looper.getMainLooper());
    private MapPos focusPos = new MapPos();
    private float zoom;
    private MapEventListener mapEventListener;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private final Runnable moved = new Runnable() {
        @Override
        public void run() {
            if (mapEventListener != null) {
                mapEventListener.onMapMoved();
            }
        }
    };

    private final Runnable settled = new Runnable() {
        @Override
        public void run() {
            if (mapEventListener != null) {
                mapEventListener.onMapIdle();
            }
            if (mapEventListener != null) {
                mapEventListener.onMapStable();
            }
        }
    };

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFEDEAE4);
    }

    public Options getOptions() {
        return options;
    }

    public Layers getLayers() {
        return layers;
    }

    public MapEventListener getMapEventListener() {
        return mapEventListener;
    }

    public void setMapEventListener(MapEventListener listener) {
        mapEventListener = listener;
    }

    public MapPos getFocusPos() {
        return focusPos;
    }

    public void setFocusPos(MapPos pos, float durationSeconds) {
        focusPos = new MapPos(pos.getX(), pos.getY());
        cameraChanged(durationSeconds);
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom, float durationSeconds) {
        MapRange range = options.getZoomRange();
        this.zoom = Math.max(range.getMin(), Math.min(range.getMax(), zoom));
        cameraChanged(durationSeconds);
    }

    public void zoom(float deltaZoom, float durationSeconds) {
        setZoom(zoom + deltaZoom, durationSeconds);
    }

    /**
     * Centres the bounds in the screen box and, when they have an extent, zooms so that they fill
     * it (to a whole zoom level when integerZoom is set).
     */
    public void moveToFitBounds(MapBounds mapBounds, ScreenBounds screenBounds, boolean integerZoom, float durationSeconds) {
        float boxWidth = screenBounds.getMax().getX() - screenBounds.getMin().getX();
        float boxHeight = screenBounds.getMax().getY() - screenBounds.getMin().getY();
        double width = mapBounds.getMax().getX() - mapBounds.getMin().getX();
        double height = mapBounds.getMax().getY() - mapBounds.getMin().getY();
        if ((width > 0 || height > 0) && boxWidth > 0 && boxHeight > 0) {
            double units = Math.max(width / boxWidth, height / boxHeight);
            double fitZoom = Math.log(WORLD_SIZE / (256 * getResources().getDisplayMetrics().density * units)) / Math.log(2);
            MapRange range = options.getZoomRange();
            zoom = (float) Math.max(range.getMin(), Math.min(range.getMax(), integerZoom ? Math.floor(fitZoom) : fitZoom));
        }
        double units = unitsPerPixel();
        MapPos center = mapBounds.getCenter();
        float boxCenterX = (screenBounds.getMin().getX() + screenBounds.getMax().getX()) / 2;
        float boxCenterY = (screenBounds.getMin().getY() + screenBounds.getMax().getY()) / 2;
        focusPos = new MapPos(center.getX() - (boxCenterX - getWidth() / 2f) * units,
                center.getY() + (boxCenterY - getHeight() / 2f) * units);
        cameraChanged(durationSeconds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double units = unitsPerPixel();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                focusPos = new MapPos(focusPos.getX() - dx * units, focusPos.getY() + dy * units);
                lastX = event.getX();
                lastY = event.getY();
                cameraChanged(-1);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    cameraChanged(0);
                } else {
                    final MapClickInfo info = new MapClickInfo(new MapPos(
                            focusPos.getX() + (event.getX() - getWidth() / 2f) * units,
                            focusPos.getY() - (event.getY() - getHeight() / 2f) * units));
                    events.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mapEventListener != null) {
                                mapEventListener.onMapClicked(info);
                            }
                        }
                    }, ViewConfiguration.getDoubleTapTimeout());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    cameraChanged(0);
                }
                return true;
            default:
                return true;
        }
    }

    // map units per screen pixel at the current zoom (256 dp tiles)
    private double unitsPerPixel() {
        return WORLD_SIZE / (256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom));
    }

    // Reports the move now and the rest after the duration; a negative duration (a drag still
    // going on) reports no rest.
    private void cameraChanged(float durationSeconds) {
        events.removeCallbacks(settled);
        events.post(moved);
        if (durationSeconds >= 0) {
            events.postDelayed(settled, (long) (durationSeconds * 1000));
        }
        invalidate();
    }
}
