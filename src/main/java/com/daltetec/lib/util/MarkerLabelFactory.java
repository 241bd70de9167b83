/*
 * Draws a text label in white, using the given typeface and size, onto a copy of a bitmap resource
 * and returns the result as a drawable, with the text centred horizontally and placed in the lower
 * part of the image.
 */
package com.daltetec.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.daltetec.lib.ColorIds;

public final class MarkerLabelFactory {

    public static BitmapDrawable createLabeledDrawable(Context context, int bitmapResource,
                                                       String label, Typeface typeface, final int textSize) {

        Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), bitmapResource);
        // Canvas can only draw on a mutable bitmap, so the decoded image is copied into a mutable
        // ARGB_8888 bitmap and the label is drawn on that copy.
        Bitmap myBitmap32 = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(ColorIds.ugc_button_white));
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        Rect boxDimesions = new Rect();
        paint.getTextBounds(label, 0, label.length(), boxDimesions);

        Canvas canvas = new Canvas(myBitmap32);
        // Integer arithmetic happens before the float conversion. For a 90x120 bitmap and text
        // bounds of 40x15, xPos = (90-40)/2 = 25 and yPos = 120*2/3 + 15/3 = 80 + 5 = 85, which is
        // the text baseline.
        float xPos = ((myBitmap32.getWidth() - boxDimesions.width()) / 2);
        float yPos = ((myBitmap32.getHeight() * 2 / 3) + boxDimesions.height() / 3);

        canvas.drawText(label, xPos, yPos, paint);
        return new BitmapDrawable(context.getResources(), myBitmap32);
    }

}
