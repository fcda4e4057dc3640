/*
 * Base of nodes that resolve to themselves. isSame compares qualified names only, so another node
 * kind with an equal name counts as the same.
 */
package fr.pcsoft.wdjava.ws.tree;

public abstract class ResolvedNode extends AbstractNode implements Node2
{
	ResolvedNode(String name, NodeRegistry owner)
	{
		super(name, owner);
	}

	@Override
	public boolean isScalar()
	{
		return false;
	}

	@Override
	public boolean isSame(Node2 otherNode)
	{
    return this.qname.equals(otherNode.getQName());
	}

	@Override
	public Node2 resolve()
	  {
	  return this;
	  }
}
