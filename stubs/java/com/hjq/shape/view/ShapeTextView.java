/*
 * Stand-in for ShapeView's ShapeTextView (com.hjq.shape.view): a TextView whose background is a
 * shape built in code. Only the members this app calls. The real library is not served here.
 */
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeTextView extends AppCompatTextView {

    private ShapeDrawableBuilder shapeDrawableBuilder;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        // Unlike ShapeView, the shape_ attributes in attrs are ignored, so no shaped background is
        // built here.
        super(context, attrs);
    }

    /** The builder of this view's background shape; its fill starts as the current background colour. */
    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        if (shapeDrawableBuilder == null) shapeDrawableBuilder = new ShapeDrawableBuilder(this);
        return shapeDrawableBuilder;
    }
}
