// Stand-in for MaterialScrollBar's AlphabetIndicator (that library is served nowhere): a round
// bubble that shows the letter of the element under the DragScrollBar's thumb, taken from the
// adapter's INameableAdapter.getCharacterForElement.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AlphabetIndicator extends TextView {
    final int size;

    public AlphabetIndicator(Context context) {
        super(context);
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(Color.DKGRAY);
        setBackground(bubble);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    void showElement(RecyclerView.Adapter adapter, int position) {
        Character letter = null;
        if (adapter instanceof INameableAdapter && position >= 0 && position < adapter.getItemCount()) {
            letter = ((INameableAdapter) adapter).getCharacterForElement(position);
        }
        setText(letter == null ? "" : String.valueOf(letter));
    }
}
