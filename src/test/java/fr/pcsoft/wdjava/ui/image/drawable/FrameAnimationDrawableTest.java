/*
 * Runs FrameAnimationDrawable with a test callback that keeps scheduled frame steps in a list
 * instead of posting them, so a step runs only when the test pulls it out. A three-frame
 * back-and-forth loop is stepped through six frames and stopped. The same frames are then rebuilt
 * with fromDrawable as a one-shot played in reverse, and its listener events are recorded.
 */
package fr.pcsoft.wdjava.ui.image.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A frame animation played back and forth in a loop, then the same frames taken again as a one-shot animation
 * played in reverse: frame order, and the listener told of the start and then of the end.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameAnimationDrawableTest {
   /**
    * Holds the steps the drawable has scheduled and not unscheduled, oldest first.
    */
   private final List<Runnable> scheduled = new ArrayList<>();

   private final Drawable.Callback callback = new Drawable.Callback() {
      @Override
      public void invalidateDrawable(Drawable who) {
      }

      @Override
      public void scheduleDrawable(Drawable who, Runnable what, long when) {
         scheduled.add(what);
      }

      @Override
      public void unscheduleDrawable(Drawable who, Runnable what) {
         scheduled.remove(what);
      }
   };

   @Test
   public void playsBackAndForthThenOnceInReverse() {
      Drawable[] frames = {new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN), new ColorDrawable(Color.BLUE)};
      FrameAnimationDrawable loop = new FrameAnimationDrawable(frames, 40, true, false, true);
      loop.setCallback(callback);
      // Back and forth adds the middle frame again on the way back (red, green, blue, green), so
      // there are 4 frames and the loop goes on with red and green.
      assertEquals(4, loop.getNumberOfFrames());

      loop.start();
      for (int expected : new int[] {0, 1, 2, 1, 0, 1}) {
         assertSame(frames[expected], loop.getCurrent());
         assertEquals(40, loop.getDuration(0));
         // Each run advances one frame, and removing it leaves only the next scheduled step in the
         // list.
         scheduled.remove(0).run();
      }
      loop.stop();

      final List<String> events = new ArrayList<>();
      FrameAnimationDrawable once = FrameAnimationDrawable.fromDrawable(loop, -1, false, true, false);
      once.setCallback(callback);
      once.setListener(new LoadListener() {
         @Override
         public void onLoadStarted(Drawable d) {
            events.add("start");
         }

         @Override
         public void onLoadFinished(Drawable d) {
            events.add("end");
         }
      });
      assertEquals(3, once.getNumberOfFrames());
      // Clears any step left from the looping animation so that remove(0) takes the one-shot's own
      // step.
      scheduled.clear();
      once.start();
      assertSame(frames[2], once.getCurrent());
      scheduled.remove(0).run();
      assertSame(frames[1], once.getCurrent());
      scheduled.remove(0).run();
      assertSame(frames[0], once.getCurrent());
      // After the last reverse frame the animation has stopped, and the listener has had start and
      // then end.
      assertFalse(once.isRunning());
      assertEquals(List.of("start", "end"), events);
   }
}
