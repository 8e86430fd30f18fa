/*
 * Clickable span with an empty click handler that recolors its text with colorId when nonzero and
 * always removes the underline.
 */
package com.calvario.client.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ColorClickableSpan extends ClickableSpan {
    public int colorId;

    public ColorClickableSpan(){
        super();
    }

    public ColorClickableSpan(int colorId){
        super();
        this.colorId = colorId;
    }

    @Override
    public void onClick(@NonNull View widget) {

    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // colorId goes straight to setColor as an ARGB value, not a resource id, and 0 keeps the
        // link color.
        if(colorId != 0){
            ds.setColor(colorId);
        }
        ds.setUnderlineText(false);
    }

    public interface OnClickListener{
        void onClick(View view);
    }
}
