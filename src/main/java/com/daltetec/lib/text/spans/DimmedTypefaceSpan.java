/*
 * Span that draws and measures text with a given typeface, optionally with a fixed pixel size and
 * a dimmed grey colour. Both state callbacks run applyStyle, so measured widths match what is
 * drawn.
 */
package com.daltetec.lib.text.spans;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class DimmedTypefaceSpan extends MetricAffectingSpan {
  private final int textSize;
  private final Typeface typeface;
  private final boolean colorDimmed;

  public DimmedTypefaceSpan(Typeface typeface) {
    this.typeface = typeface;
    // -1 means keep the paint's current size, because applyStyle only sets sizes above 0.
    textSize = -1;
    colorDimmed = false;
  }

  public DimmedTypefaceSpan(Typeface typeface, int textSize) {
    this.typeface = typeface;
    this.textSize = textSize;
    this.colorDimmed = false;
  }

  public DimmedTypefaceSpan(Typeface typeface, int textSize, byte dimLetters) {
    this.typeface = typeface;
    this.textSize = textSize;
    this.colorDimmed = true;
  }

  private void applyStyle(Paint paint) {
    Typeface _typeface = paint.getTypeface();
    int style = 0;
    if (_typeface != null) {
      style = _typeface.getStyle();
    }
    // Styles the new typeface lacks are faked on the paint.
    style &= ~typeface.getStyle();
    if ((style & 0x1) != 0) {
      paint.setFakeBoldText(true);
    }
    if ((style & 0x2) != 0) {
      paint.setTextSkewX(-0.25F);
    }

    if (textSize > 0) {
      paint.setTextSize(textSize);
    }

    if (colorDimmed) {
      // Grey with each channel 0x66 (102).
      int dimmingColor = Color.rgb(Integer.parseInt("66", 16), Integer.parseInt("66", 16), Integer.parseInt("66", 16));
      paint.setColor(dimmingColor);
    }

    paint.setTypeface(this.typeface);
  }

  @Override
  public void updateDrawState(TextPaint paint) {
    applyStyle(paint);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    applyStyle(paint);
  }
}
