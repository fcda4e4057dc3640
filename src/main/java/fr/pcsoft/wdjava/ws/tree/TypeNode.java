/*
 * Node2 for the built-in XSD types, each wrapping a ValueType that decides which scalar value it
 * creates. forTypeName maps a type name to a shared instance for most kinds, to a new instance for
 * INT, UNSIGNED and NUMERIC, and to the STRING instance for anything else. Nodes compare equal by
 * ValueType and are named by it inside the first of three namespace strings. isTypeName tests a
 * QName's namespace against all three, ignoring case.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.ws.value.ScalarValue;
import fr.pcsoft.wdjava.ws.value.ValueAccessor;
import fr.pcsoft.wdjava.xml.QName;

/** Abstraction des types primitifs du Xsd */
public class TypeNode implements Node2
{
  private static final String [] names = {decompose(prepare("")),
                                          decompose(prepare("")),
                                          decompose(prepare(""))};

  private static char [] prepare(String value)
    {
    char [] chars = value.toCharArray();
    if ( chars.length < 2 )
      chars[0] ^= 0x50;
    return chars;
    }
    
  private static String decompose(char [] chars )
    {
    int i = 0, n = chars.length;
      
    for ( ; n > i ; i++ )
      {
      switch ( i % 5 )
        {
        case 0 :  chars[i] ^= 0x66; break;
        case 1 :  chars[i] ^= 0x35; break;
        case 2 :  chars[i] ^= 0x7c; break;
        case 3 :  chars[i] ^= 0x33; break;
        default : chars[i] ^= 0x50;
        }
      }
          
    return new String(chars).intern();
    }
  
	private static final TypeNode STRING_TYPE		= new TypeNode(ValueType.STRING); 
  private static final TypeNode INTEGER_TYPE   = new TypeNode(ValueType.INTEGER); 
  private static final TypeNode DATE_TIME_TYPE = new TypeNode(ValueType.DATE_TIME);
  private static final TypeNode DATE_TYPE      = new TypeNode(ValueType.DATE);
  private static final TypeNode TIME_TYPE      = new TypeNode(ValueType.TIME);
  private static final TypeNode LONG_TYPE      = new TypeNode(ValueType.LONG);
  private static final TypeNode BOOLEAN_TYPE   = new TypeNode(ValueType.BOOLEAN);
  private static final TypeNode DOUBLE_TYPE    = new TypeNode(ValueType.DOUBLE);

  /**
   * The ValueType from getTypeFromString must not be null, because a switch on a null enum throws.
   * For example, DOUBLE and FLOAT both give DOUBLE_TYPE, so a float field creates a double value.
   */
  public static final TypeNode forTypeName(String name )
    {
    ValueType valueT = ValueType.getTypeFromString(name);
    
    switch ( valueT )
      {
      case INTEGER :
        return INTEGER_TYPE;
      
      case DOUBLE :
      case FLOAT :
        return DOUBLE_TYPE;
      
      case DATE_TIME :
        return DATE_TIME_TYPE;
      
      case DATE :
        return DATE_TYPE;
      
      case TIME :
        return TIME_TYPE;
      
      case LONG :
        return LONG_TYPE;
      
      case BOOLEAN :
        return BOOLEAN_TYPE;
      
      case INT :
      case UNSIGNED :
      case NUMERIC :
        {
        // A new instance on each call. isSame still treats two such instances as the same because
        // it compares their types.
        return new TypeNode(valueT);
        }
      }
      // Any kind not listed, STRING included, falls through to the shared string node.
      return STRING_TYPE;
    }
  private ValueType                     type = ValueType.STRING;
  
  private TypeNode(ValueType dfType)
  {
  super();
  this.type = dfType;
  }

  @Override
  public String getName()
    {
    // The name is the ValueType's toString, taken from a QName that is built afresh each time.
    return this.getQName().getLocalPart();
    }
  
  @Override
  public QName getQName()
    {
    return new QName(TypeNode.names[0], this.type.toString());
    }
  
  @Override
  public boolean isScalar()
    {
    return true;
    }

	public final static boolean isTypeName(QName qname)
		{
		// The namespace URI must not be null, since equalsIgnoreCase is called on it.
		String namespaceUri=qname.getNamespaceUri();
          
      return    namespaceUri.equalsIgnoreCase(TypeNode.names[0])
             || namespaceUri.equalsIgnoreCase(TypeNode.names[1])
             || namespaceUri.equalsIgnoreCase(TypeNode.names[2]);
		}

	@Override
	public ValueAccessor createValue()
		{
		return ScalarValue.create(type);
		}

	@Override
	public boolean isEmpty()
	  {
	  return false;
	  }

	@Override
	public boolean isSame(Node2 otherNode)
	{
  // Identity of the enum constants decides sameness. Nodes of other classes never match, even with
  // an equal QName.
  return otherNode instanceof TypeNode ? this.type == ((TypeNode)otherNode).type : false;
	}
	public void clear()
	  {
	  this.type = null;
	  }
}
