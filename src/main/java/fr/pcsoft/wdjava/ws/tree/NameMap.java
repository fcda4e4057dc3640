/*
 * Holds a map between qualified names that is set once and then queried.
 * GroupNode.resolveReferences reads the child NameMaps of an XmlNode this way. String lookups wrap
 * the key in a QName built from that string alone. While no map is set every lookup returns null,
 * and reset clears and releases the map.
 */
package fr.pcsoft.wdjava.ws.tree;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Map;

/** Table d'association entre noms qualifiés */
public class NameMap implements Resettable
{
  private static final String key       = decompose(prepare(""));

  private static char [] prepare(String value)
    {
    char [] chars = value.toCharArray();
    if ( chars.length < 2 )
      chars[0] ^= 0x23;
    return chars;
    }
    
  private static String decompose(char [] chars )
    {
    int i = 0, n = chars.length;
      
    for ( ; n > i ; i++ )
      {
      switch ( i % 5 )
        {
        case 0 :  chars[i] ^= 0x31; break;
        case 1 :  chars[i] ^= 0x15; break;
        case 2 :  chars[i] ^= 0x10; break;
        case 3 :  chars[i] ^= 0x3d; break;
        default : chars[i] ^= 0x23;
        }
      }
          
    return new String(chars).intern();
    }

	private Map<QName, QName>  mappings = null;

	public NameMap()
		{
		super();
		}

  @Override
  public void reset()
    {
    if ( this.mappings != null )
      {
      this.mappings.clear();
      this.mappings = null;
      }
    }
  
  
  public final QName lookupMapping(QName qname )
    {
    return this.mappings != null ? this.mappings.get(qname) : null;
    }

  public final QName lookupMapping(String qname )
    {
    return lookupMapping(new QName(qname));
    }
  
	/**
	 * Meant to be called while no map is held. The given map is kept by reference, so later
	 * changes to it show up in lookups.
	 */
	public final void setMappings(Map<QName, QName> map)
	  {
	  DebugLog.checkNull(this.mappings, key);
	  
	  this.mappings = map;
	  }

}
