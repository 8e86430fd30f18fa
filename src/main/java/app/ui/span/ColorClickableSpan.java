/*
 * A clickable text span that draws its text without an underline, optionally in a fixed colour;
 * clicking it does nothing.
 */
package app.ui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ColorClickableSpan extends ClickableSpan {

    public int color = 0x00000000;

    public ColorClickableSpan() {}

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The default color 0 keeps the link colour already applied by super.updateDrawState. Any
        // non-zero ARGB value replaces it.
        if (color != 0) {
            textPaint.setColor(color);
        }
        textPaint.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View view) {

    }

    public interface LinkClickListener{
        void onClick(View v);
    }

}
