/*
 * Lays out a three-row ListView and runs a ListItemCollapseAnimator on row 0, recording the row's
 * layout height at every animation update. The recorded heights show the shrink, and the height
 * read once the animation is over shows it was given back.
 */
package fr.pcsoft.wdjava.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Deleting the first row of a list: the row shrinks to height 0, then gets its height back for the row that
 * takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class ListItemCollapseAnimatorTest {
   @Test
   public void collapsesTheRowThenRestoresItsHeight() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      ListView list = new ListView(activity);
      list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
      activity.setContentView(list);
      // Idling the main looper runs the pending layout, so the first row exists and has a height
      // before it is read.
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      View row = list.getChildAt(0);
      int rowHeight = row.getHeight();
      assertTrue(rowHeight > 0);

      ListItemCollapseAnimator animator = new ListItemCollapseAnimator(list, 0);
      final List<Integer> heights = new ArrayList<>();
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator a) {
            // The height is read during each update, so a value set after the last update is never
            // recorded.
            heights.add(row.getLayoutParams().height);
         }
      });
      animator.start();
      // 500 ms of looper time is expected to cover the whole animation, and the checks below rely
      // on it having ended.
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);

      assertTrue(heights.stream().anyMatch(h -> h > 0 && h < rowHeight));
      // The last update ends at 0 while the height is back to full afterwards, which places the
      // restore after the final update.
      assertEquals(0, (int) heights.get(heights.size() - 1));
      assertEquals(rowHeight, row.getLayoutParams().height);
      assertEquals(0, animator.getPosition());
   }
}
