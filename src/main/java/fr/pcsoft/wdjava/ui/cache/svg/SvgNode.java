/*
 * Defines the contract every tree node meets: a parent link, attachment to an SvgParent, access to
 * the owning SvgImage, and release.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

public interface SvgNode
{
	SvgNode getParent();

	void attach( SvgParent a_iParent ) throws SvgException;

	SvgImage getDocument();

	void release();
}
