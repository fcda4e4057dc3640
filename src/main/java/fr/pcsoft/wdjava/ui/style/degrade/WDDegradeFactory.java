/*
 * create copies the colour array into a LinearDegrade, which derives both a Shader and single
 * colours from the same evenly spaced stops. The gradient line crosses the centre of the
 * rectangle.
 */
package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Creates the gradients: colours spread evenly from start to end, along an angle in degrees (0: left to right,
 * 90: top to bottom).
 */
public final class WDDegradeFactory
{
	public static IWDDegrade create(int[] couleurs, int angle, Object options)
	{
		// Cloned so later changes to the caller's array do not alter the gradient.
		return new LinearDegrade(couleurs.clone(), angle);
	}

	private static final class LinearDegrade implements IWDDegrade
	{
		private final int[] couleurs;
		private final int angle;

		LinearDegrade(int[] couleurs, int angle)
		{
			this.couleurs = couleurs;
			this.angle = angle;
		}

		@Override
		public Shader getShader(int x, int y, int w, int h)
		{
			double rad = Math.toRadians(angle);
			float cx = x + w / 2.0F;
			float cy = y + h / 2.0F;
			// Line ends are centre ± (cos·w/2, sin·h/2): at 0 degrees on a 100×50 rectangle at 0,0
			// it runs from 0,25 to 100,25.
			float dx = (float) (Math.cos(rad) * w / 2.0);
			float dy = (float) (Math.sin(rad) * h / 2.0);
			if (couleurs.length == 1)
			{
				// LinearGradient needs at least two colours, so the one colour is passed twice for
				// a plain fill.
				return new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, couleurs[0], couleurs[0], Shader.TileMode.CLAMP);
			}
			return new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy, couleurs, null, Shader.TileMode.CLAMP);
		}

		@Override
		public int getColor(int pourcent)
		{
			if (couleurs.length == 1)
			{
				return couleurs[0];
			}
			// pourcent is clamped to 0..100 and mapped onto the stops: with three colours, 75
			// gives pos 1.5, so i 1 and t 0.5, halfway between the second and third colour;
			// capping i keeps i + 1 in range, so 100 gives the last pair with t 1.
			double pos = Math.max(0, Math.min(100, pourcent)) / 100.0 * (couleurs.length - 1);
			int i = Math.min((int) pos, couleurs.length - 2);
			double t = pos - i;
			int a = couleurs[i];
			int b = couleurs[i + 1];
			return (mix(a >>> 24, b >>> 24, t) << 24) | (mix((a >> 16) & 0xFF, (b >> 16) & 0xFF, t) << 16)
					| (mix((a >> 8) & 0xFF, (b >> 8) & 0xFF, t) << 8) | mix(a & 0xFF, b & 0xFF, t);
		}

		private static int mix(int a, int b, double t)
		{
			return (int) Math.round(a + (b - a) * t);
		}
	}

	private WDDegradeFactory()
	{
	}
}
