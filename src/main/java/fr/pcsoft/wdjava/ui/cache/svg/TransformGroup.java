/*
 * A TransformContainer also tagged as Renderable; it adds no behaviour.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

final class TransformGroup extends TransformContainer implements Renderable
	{
	public TransformGroup()
		{
		super();
		}
	}
