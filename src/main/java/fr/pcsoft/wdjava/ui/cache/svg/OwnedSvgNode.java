/*
 * Adds an owner reference to SvgNode, written by setOwner and read back by getOwner.
 */
package fr.pcsoft.wdjava.ui.cache.svg;

interface OwnedSvgNode extends SvgNode
{
	void setOwner( SvgOwner a_iOwner );

	SvgOwner getOwner();
}
