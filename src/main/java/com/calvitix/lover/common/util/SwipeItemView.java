/*
 * A list item whose content layer slides left to reveal a fixed-width delete area behind it.
 * onInterceptTouchEvent records the press and takes the gesture once the finger moves sideways
 * past the touch slop. onTouchEvent then drags the content between 0 and -holderWidth and snaps it
 * open or shut on release, and shrink closes it from outside.
 */
package com.calvitix.lover.common.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.calvitix.lover.R;

/**
 * 类名称: SwipeItemView<br>
 * 类描述: 向左滑动露出删除区域(holder)的列表项<br>
 *
 */
public class SwipeItemView extends FrameLayout {

    private final FrameLayout contentLayout;
    private final int holderWidth;
    private final int touchSlop;
    private float downX;
    private float startX;

    public SwipeItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.swipe_item_view, this);
        contentLayout = (FrameLayout) findViewById(R.id.swipe_content);
        // The width comes from the holder's layout params, so the layout must give it a fixed
        // size; MATCH_PARENT or WRAP_CONTENT would yield a negative number.
        holderWidth = findViewById(R.id.holder).getLayoutParams().width;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    /**
     * 收起删除区域
     */
    public void shrink() {
        contentLayout.setTranslationX(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startX = contentLayout.getTranslationX();
        }
        // Only horizontal distance counts: a move of more than touchSlop along x takes the gesture
        // from the children, so plain taps still reach them.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startX = contentLayout.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Clamped to the range from -holderWidth to 0; with holderWidth 200, starting at 0
                // and dragging 250 px left gives -200.
                contentLayout.setTranslationX(Math.max(-holderWidth, Math.min(0, startX + event.getX() - downX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps open once past half the width: with holderWidth 200, a release at -120
                // goes to -200 and a release at -80 goes back to 0.
                contentLayout.setTranslationX(contentLayout.getTranslationX() < -holderWidth / 2f ? -holderWidth : 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
