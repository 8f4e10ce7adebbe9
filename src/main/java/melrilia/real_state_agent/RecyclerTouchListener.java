/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks. A GestureDetector
 * watches every intercepted event: when it reports a single tap, the row under the finger is
 * passed to onItemClick, and a long press is resolved to a row inside the detector's own callback.
 * The listener never claims the touch stream, so the rows and scrolling still get every event.
 */
package melrilia.real_state_agent;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private ClickListener listener;
    private GestureDetector gestureDetector;

    /**
     * Callers get the touched row view and its adapter position, read through getChildPosition.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the tap's up
                // event, which is what lets onInterceptTouchEvent fire the click.
                return true;
            }



            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A press outside any row, or a null listener, produces no callback.
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildPosition(child));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Every event is passed to the detector, but a click fires only when it recognises a tap
        // and a row is under the touch.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {

            listener.onItemClick(child, rv.getChildPosition(child));
        }

        // Always false, so the RecyclerView never routes later events to onTouchEvent and its
        // children keep handling touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
