/*
 * Schema node for text content. It has no children, is scalar and never empty, and every value it
 * creates is a STRING scalar whatever valueName holds. valueName is a qualified name kept for
 * callers and cleared by reset.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.ws.value.ScalarValue;
import fr.pcsoft.wdjava.ws.value.ValueAccessor;
import fr.pcsoft.wdjava.xml.QName;

/** Node Xsd décrivant un élément de type texte */
public class TextNode extends ResolvedNode
{
  private QName                     valueName = null;
  
  TextNode(String name, NodeRegistry owner)
  {
  super(name, owner);
  }

	@Override
	public void reset()
	{
    super.reset();
    this.valueName = null;
	}
	
  public final void setValueName(QName qname)
    {
    this.valueName = qname;
    }
  
	@Override
	public ValueAccessor createValue()
	  {
	  return ScalarValue.create(ValueType.STRING);
	  }

	public final QName getValueName()
		{
		return this.valueName;
		}

	@Override
	public boolean isEmpty()
	  {
	  return false;
	  }

  @Override
  public SchemaElement getChild(int index)
    {
    return null;
    }

  @Override
  public int childCount()
    {
    return 0;
    }
  
  @Override
  public boolean isScalar()
    {
    return true;
    }
    
}
