/*
 * Runs a TimedInterpolator asked for 5 ms and records the fraction that each frame passes to
 * onStep, which returns true every time.
 */
package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A frame-stepped animation: a too short duration is raised to the minimum (20 ms), each 16 ms frame gets the
 * elapsed fraction, and the animation stops by itself once the duration is over.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedInterpolatorTest {
   @Test
   public void stepsEveryFrameUntilTheDurationIsOver() {
      final List<Float> steps = new ArrayList<>();
      TimedInterpolator animation = new TimedInterpolator(5) {
         @Override
         protected boolean onStep(float elapsed) {
            steps.add(elapsed);
            return true;
         }
      };
      // The requested 5 ms is below AnimationConfig.MIN_DURATION, so it is replaced by that
      // minimum.
      assertEquals(AnimationConfig.MIN_DURATION, animation.getDuration());

      animation.start(0);
      assertTrue(animation.isRunning());
      // idle() runs the first frame at 0 ms. The two 16 ms advances then reach 16 ms, a fraction
      // of 16/20 = 0.8, and 32 ms, past the 20 ms duration, where the test expects a stop with no
      // further step.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);

      assertEquals(List.of(0.0f, 0.8f), steps);
      assertFalse(animation.isRunning());
   }
}
