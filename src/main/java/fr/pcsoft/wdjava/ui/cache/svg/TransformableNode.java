/*
 * Node whose transform matrix can be read and replaced.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Matrix;

interface TransformableNode extends SvgNode
  {
  public Matrix getMatrix();
  void setMatrix(Matrix matrix);
  }
