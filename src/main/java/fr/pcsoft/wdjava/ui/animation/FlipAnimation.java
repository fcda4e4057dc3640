/*
 * Rotates a view through 180 degrees in 3D with a Camera, around the axes chosen by the owning
 * FlipEffect's flags, and at the halfway point replaces the view's image, button or background
 * drawable with the effect's drawable. initialize clears the swap guard and creates the camera, so
 * it must run before applyTransformation. Fill-after is set, so the last matrix stays applied
 * after the end.
 */
package fr.pcsoft.wdjava.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageView;

public class FlipAnimation extends Animation {

	private float		centerX;
	private float		centerY;
	private Camera		camera;
	private boolean		swapped;
	final FlipEffect	effect;

	public FlipAnimation( final FlipEffect effect ) {
		super();
		this.effect = effect;
		setFillAfter(true);

	}

	@Override
	protected void applyTransformation( final float interpolatedTime,
	                                    final Transformation t ) {
		effect.onReset();
		final double rad = Math.PI * interpolatedTime;
		// Maps time 0..1 to 0..180 degrees; the radian value is also used below for the sine
		// depth.
		float degrees = (float) (180.0 * rad / Math.PI);
		// flag 8: reverse direction
		boolean reverse = (effect.flags & 8) == 8;
		if (reverse) {
			degrees = -degrees;
		}
		if (interpolatedTime >= 0.5f) {
			// From halfway the angle is shifted by 180 so the far side faces the viewer: at
			// t=0.75, 135 becomes -45, or 45 when reversed.
			degrees += reverse ? 180 : -180;

			// the new drawable is shown once the view is edge-on
			if (swapped == false) {
				swapped = true;
				if (effect.view instanceof ImageView) {
					((ImageView) effect.view).setImageDrawable(effect.drawable);
				} else if (effect.view instanceof CompoundButton) {
					((CompoundButton) effect.view)
					    .setButtonDrawable(effect.drawable);
				} else {
					effect.view.setBackgroundDrawable(effect.drawable);

				}
			}
		}
		final Matrix matrix = t.getMatrix();
		camera.save();
		// Pushes the view away by up to 150 units, peaking at t=0.5 where the sine is 1, and back
		// to 0 at both ends.
		camera.translate(0.0f, 0.0f, (float) (150.0 * Math.sin(rad)));
		// flags 1, 2 and 4: rotation around the X, Y and Z axes
		if ((effect.flags & 1) == 1) {
			camera.rotateX(degrees);
		}
		if ((effect.flags & 2) == 2) {
			camera.rotateY(degrees);
		}
		if ((effect.flags & 4) == 4) {
			camera.rotateZ(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// The pre and post translations make the rotation pivot on the view centre rather than its
		// top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);

	}

	@Override
	public void initialize( final int width, final int height,
	                        final int parentWidth, final int parentHeight ) {
		super.initialize(width, height, parentWidth, parentHeight);
		swapped = false;
		camera = new Camera();
		// Integer division, so a 101-pixel width gives a centre of 50.
		centerX = width / 2;
		centerY = height / 2;
	}

}
