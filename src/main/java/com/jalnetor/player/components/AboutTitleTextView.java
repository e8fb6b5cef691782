/*
 * A title text view that applies a fixed style when inflated: 18sp bold text in dark orange with
 * extra space above and below.
 */
package com.jalnetor.player.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnetor.player.R;

public class AboutTitleTextView extends AppCompatTextView {

    public AboutTitleTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        applyStyle(context, attrs);
    }

    private void applyStyle(Context context, AttributeSet attrs) {

        this.setTextSize(18f);
        this.setTypeface(null, Typeface.BOLD);
        this.setTextColor(getResources().getColor(R.color.dark_orange));
        // setPadding takes pixels, so these 30 and 15 offsets don't scale with screen density.
        this.setPadding(0, 30, 0, 15);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }
}
