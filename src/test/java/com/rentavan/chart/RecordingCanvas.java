package com.rentavan.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** A canvas that records the lines and text drawn on it, in the coordinates of the drawing view. */
public class RecordingCanvas extends Canvas {
  public final List<float[]> lines = new ArrayList<>();
  public final List<String> texts = new ArrayList<>();

  public RecordingCanvas() {
    super(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
  }

  @Override
  public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
    lines.add(new float[] {startX, startY, stopX, stopY});
  }

  @Override
  public void drawText(String text, float x, float y, Paint paint) {
    texts.add(text);
  }

  public List<Float> startXs() {
    List<Float> xs = new ArrayList<>();
    for (float[] line : lines) {
      xs.add(line[0]);
    }
    return xs;
  }
}
