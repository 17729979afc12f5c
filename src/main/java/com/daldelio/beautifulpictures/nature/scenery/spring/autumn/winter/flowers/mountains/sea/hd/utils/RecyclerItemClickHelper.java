/*
 * Detects single taps on a RecyclerView by feeding each intercepted touch event to a
 * GestureDetector. On a tap it passes the row view under the touch, and that row's adapter
 * position, to the callback. The detector's listener answers true only in onSingleTapUp, so the
 * detector reports true just for the up event that ends a tap.
 */
package com.daldelio.beautifulpictures.nature.scenery.spring.autumn.winter.flowers.mountains.sea.hd.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports single taps on a RecyclerView's rows with the row's view and adapter position.
 */
public class RecyclerItemClickHelper implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    private ItemClickCallback callback;
    private GestureDetector gestureDetector;

    public RecyclerItemClickHelper(Context context, ItemClickCallback callback) {
        this.callback = callback;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes gestureDetector.onTouchEvent report the tap; the
                // listener's other callbacks keep their false defaults, so downs, scrolls and
                // flings report false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The row is found from the event's coordinates first, and the && skips the detector when
        // no row is under the touch, so taps on empty space never reach the callback.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A row being laid out again has no position yet.
            if (position != RecyclerView.NO_POSITION) {
                callback.onItemClick(child, position);
            }
        }
        // Never takes the gesture over, so rows and scrolling work as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Not called: onInterceptTouchEvent never intercepts.
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Taps are seen in onInterceptTouchEvent only; nothing to keep.
    }
}
