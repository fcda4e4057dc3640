/*
 * Singleton Node2 that stands for no content: it is never scalar, always empty, creates no value
 * and is the same only as INSTANCE. Its name is a fixed string built when the class loads.
 * getQName wraps that name with an empty namespace and makes a new QName on each call.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.ws.value.ValueAccessor;
import fr.pcsoft.wdjava.xml.QName;

public class EmptyNode implements Node2
{
	private static final String label		= decompose(prepare(""));

	private static char [] prepare(String value)
	  {
	  char [] chars = value.toCharArray();
	  if ( chars.length < 2 )
	    chars[0] ^= 0x55;
	  return chars;
	  }
	
	private static String decompose(char [] chars )
	  {
	  int i = 0, n = chars.length;
    
	  for ( ; n > i ; i++ )
			{
		  switch ( i % 5 )
        {
        case 0 :  chars[i] ^= 0x42; break;
        case 1 :  chars[i] ^= 0x16; break;
        case 2 :  chars[i] ^= 0x2b; break;
        case 3 :  chars[i] ^= 0x67; break;
        default : chars[i] ^= 0x55;
        }
      }
			    
	  return new String(chars).intern();
	  }

	public final static EmptyNode INSTANCE	= new EmptyNode();
	
	/**
	 * The constructor is private so that INSTANCE is the only instance, which lets isSame compare
	 * by identity.
	 */
	private EmptyNode()
	{
		super();
	}

	@Override
	public boolean isScalar()
	{
		return false;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public boolean isSame(Node2 other)
	{
		return other==INSTANCE;
	}

	@Override
	public String getName()
	{
		return EmptyNode.label;
	}

	@Override
	public QName getQName()
	{
		return new QName("", getName());
	}

	public void clear()
	{
	}

	@Override
	public ValueAccessor createValue()
	{
		// GroupNode.createValue skips empty nodes before it asks for a value, so this null never
		// reaches its property group.
		return null;
	}
}
