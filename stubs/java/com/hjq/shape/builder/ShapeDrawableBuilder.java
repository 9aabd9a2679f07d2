/*
 * Stand-in for ShapeView's ShapeDrawableBuilder (com.hjq.shape.builder): builds a filled rounded
 * rectangle and sets it as the view's background. Only the members this app calls. The real
 * library is not served here.
 */
package com.hjq.shape.builder;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeDrawableBuilder {

    private final View view;
    private final int solidColor;
    private float radius;

    public ShapeDrawableBuilder(View view) {
        this.view = view;
        // The fill comes from the background the view has now, not from shape_solidColor as in
        // ShapeView; any other kind of drawable gives 0.
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            solidColor = ((ColorDrawable) background).getColor();
        } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            solidColor = ((GradientDrawable) background).getColor().getDefaultColor();
        } else {
            solidColor = 0;
        }
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /** Sets the built shape as the view's background. */
    public void intoBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(solidColor);
        shape.setCornerRadius(radius);
        view.setBackground(shape);
    }
}
