/*
 * Maps each stroke corner style to the matching android.graphics.Paint.Join, which toPaintJoin
 * hands to a Paint.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Paint;

/** Corner of a stroked line. */
public enum JoinStyle {
   MITER(Paint.Join.MITER), ROUND(Paint.Join.ROUND), BEVEL(Paint.Join.BEVEL);

   private final Paint.Join join;

   JoinStyle(Paint.Join j) {
      join = j;
   }

   public Paint.Join toPaintJoin() {
      return join;
   }
}
