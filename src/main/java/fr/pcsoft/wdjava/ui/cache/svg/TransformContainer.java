/*
 * Child container with an optional transform matrix, null until setMatrix; release frees the
 * children through the superclass, then drops the matrix.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

import android.graphics.Matrix;

class TransformContainer extends SvgNodeContainer implements TransformableNode
	{
	private Matrix matrix;

	public TransformContainer()
		{
		}

	@Override
	public void release()
		{
		super.release();
		this.matrix = null;
		}

	@Override
	public Matrix getMatrix()
		{
		return matrix;
		}

	@Override
	public void setMatrix(Matrix matrix)
		{
		this.matrix=matrix;
		}


	}
