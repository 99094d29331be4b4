/*
 * Turns a view in 3D about its X or Y axis between two angles while moving the camera along Z by
 * up to 100 units. initialize must run before applyTransformation, because it creates the Camera
 * that each frame uses. In reverse mode the Z offset shrinks from 100 to 0 instead of growing.
 */
package com.umeng.xp.b;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float depth;
	private float centerX;
	private float centerY;
	private Camera camera;
	private boolean reverse;
	private boolean rotateX;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, boolean reverse, boolean rotateX) {
		this.depth = 100f;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		this.rotateX = rotateX;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		// The angle is linear in interpolated time: going from 0 to 90 at t=0.5 gives 45 degrees.
		float degrees = fromDegrees
				+ (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();
		camera.save();
        if (reverse) {
        	// In reverse, t=0.25 gives a Z offset of 75, which ends at 0 when t reaches 1.
        	camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        } else {
        	camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        }
        if(rotateX)
		camera.rotateX(degrees);
        else
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Translating by the center before and after the camera matrix makes the view turn about
		// (centerX, centerY) rather than its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		// a reversed animation waits one full duration before it starts
		if (reverse && this.getDuration() > 0) {
			this.setStartOffset(this.getDuration());
		}
	}
}
