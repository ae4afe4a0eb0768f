package com.zaldavo.priveria.ui;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The area the stars float up in: buildPath makes a new curve from the bottom middle to the top
 * that sways to a random side, getPos gives the point a fraction along it, relative to the start.
 */
public class Fllowers extends View {

	private final Random random = new Random();

	public Fllowers(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Path buildPath() {
		float w = getWidth(), h = getHeight();
		Path path = new Path();
		path.moveTo(0, 0);
		path.cubicTo((random.nextFloat() - 0.5f) * w, -h / 3f, (random.nextFloat() - 0.5f) * w, -h * 2 / 3f,
				(random.nextFloat() - 0.5f) * w / 2, -h);
		return path;
	}

	/** {x, y} at the fraction (0..1) of the path's length. */
	public float[] getPos(float fraction, Path path) {
		PathMeasure measure = new PathMeasure(path, false);
		float[] pos = new float[2];
		measure.getPosTan(measure.getLength() * fraction, pos, null);
		return pos;
	}
}
