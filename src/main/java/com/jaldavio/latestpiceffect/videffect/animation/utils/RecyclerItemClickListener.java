/*
 * Reports a single tap on a RecyclerView row to a callback, with the row view and its adapter
 * position. Each touch event goes through onInterceptTouchEvent, which passes it to a
 * GestureDetector that reports only single tap-ups. The listener never claims the touch stream, so
 * scrolling and child clicks carry on as usual.
 */
package com.jaldavio.latestpiceffect.videffect.animation.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a single tap on a row into onItemClick(rowView, position).
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp is what makes detector.onTouchEvent return true on a
        // tap's ACTION_UP. Other gestures keep the default false.
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // Quick taps each count: none is taken as the second half of a double tap.
        this.detector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The child is looked up at this event's coordinates, so a tap between rows finds null and
        // reports nothing.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (detector.onTouchEvent(e) && child != null) {
            // For a row being removed, the position can be RecyclerView.NO_POSITION (-1), and it
            // is passed on unchanged.
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves every event with the list and its children, so onTouchEvent below
        // is never driven.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
