/*
 * Layout that hides itself on any touch, both through its own touch handling and as a touch
 * listener attached to other views.
 */
package com.welvidex.ebooklib.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

// 터치시, 무조건 렌더링 된 화면 내용을 가리는 layout
public abstract class HideOnTouchLayout
        extends FrameLayout
        implements View.OnTouchListener {

    public HideOnTouchLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // INVISIBLE keeps the layout's space in the parent, and returning true consumes the touch
        // event.
        setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setVisibility(View.INVISIBLE);
        return true;
    }
}
