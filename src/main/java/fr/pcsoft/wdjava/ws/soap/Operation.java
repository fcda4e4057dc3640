/*
 * Models a WSDL operation: it holds its body, header, handlers, SOAP action and style, and derives
 * its header value and parameter list from the parts of the body and header elements.
 * getFirstValue and getParameters compute their result on first call and cache it in a field. Each
 * resolves a part's QName either as a built-in type through TypeNode or as an element found in the
 * ServiceRegistry reached through the binding, so setBinding must come before them when parts name
 * schema elements. The cached results are not recomputed, so setting the body or header afterwards
 * has no effect on them. The style picks the suffix used by getStyledName and getWireName.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ws.tree.AbstractNode;
import fr.pcsoft.wdjava.ws.tree.EmptyNode;
import fr.pcsoft.wdjava.ws.tree.SchemaElement;
import fr.pcsoft.wdjava.ws.tree.TypeNode;
import fr.pcsoft.wdjava.xml.QName;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * Représentation du nœud <code>&lt;operation&gt;</code> dans le fichier wsdl.<br>
 * 
 */
public class Operation implements Component
{
  /**
   * Built once at class load; the first is the message for failed element lookups, the other three
   * are suffixes appended to the name by style.
   */
  private static final String assertMessage = decode( prepareKey( "" ) );
  private static final String rpcSuffix = decode( prepareKey( "" ) );
  private static final String documentSuffix = decode( prepareKey( "" ) );
  private static final String wireNameSuffix = decode( prepareKey( "" ) );

  private Binding binding = null;
  private String name = "";
  private Style style = Style.NONE;
  private Body body = null;
  private Header header = null;
  private LinkedList<Handler2> handlers = null;
  private String soapAction = null;
  /**
   * Only stored and returned here; nothing in this class sets it from its own data.
   */
  private boolean resolved = false;
  private String parameterOrder = null;
  /**
   * Cache for getParameters; null means not yet computed.
   */
  private ValueArray parameters = null;

  /**
   * Shared zero-length result, so getParameters never returns null once computed, even with no
   * body.
   */
  private static final ValueArray EMPTY_VALUES = new ValueArray( 0 );

  /**
   * Cache for getFirstValue; null means not yet computed or a failed lookup.
   */
  private Object firstValue = null;

  final void setHandlers( Collection<Handler2> pHandlers )
  {
    handlers = new LinkedList<Handler2>( pHandlers );
  }

  final void setBinding( Binding pBinding )
  {
    binding = pBinding;
  }

  final void setBody( Body pBody )
  {
    body = pBody;
  }

  final void setHeader( Header pHeader )
  {
    header = pHeader;
  }

  final void setSoapAction( String pSoapAction )
  {
    soapAction = pSoapAction;
  }

  final void setParameterOrder( String pParameterOrder )
  {
    parameterOrder = pParameterOrder;
  }

  final void setResolved( boolean pResolved )
  {
    resolved = pResolved;
  }

  final String getStyledName()
  {
    // REQUEST_RESPONSE appends documentSuffix and SOLICIT_RESPONSE appends rpcSuffix; NONE and
    // every other style return the bare name.
    switch( style )
    {
      case REQUEST_RESPONSE:
        return name + documentSuffix;
      case SOLICIT_RESPONSE:
        return name + rpcSuffix;
      default:
        return name;
    }
  }

  final String getWireName()
  {
    // Both response styles share the same suffix; any other style returns the bare name.
    switch( style )
    {
      case SOLICIT_RESPONSE:
      case REQUEST_RESPONSE:
        return name + wireNameSuffix;
      default:
        return name;
    }
  }

  final void setStyle( Style pStyle )
  {
    style = pStyle;
  }

  public final Object getFirstValue()
  {
    if( firstValue != null )
    {
      return firstValue;
    }
    Header lHeader = getHeader();
    if( lHeader != null )
    {
      ElementNode lHeaderElement = lHeader.getElement();
      if( lHeaderElement != null )
      {
        // Only the first part of the header element is read; later parts are ignored.
        ChildNode lNodes = lHeaderElement.getPart( 0 );
        if( lNodes != null )
        {
          QName lQName = lNodes.getXmlNode();
          // Built-in type names map straight to a TypeNode; any other name needs the registry,
          // which is null unless a binding with a registry was set.
          if( TypeNode.isTypeName( lQName ) )
          {
            firstValue = TypeNode.forTypeName( lQName.getLocalPart() );
          }
          else
          {
            firstValue = getRegistry().lookupElement( lQName );
            // The assertion does not stop execution; if the lookup fails, null is cached, and
            // since null means not computed, the next call repeats the lookup.
            DebugLog.assertNotNull( firstValue, assertMessage );
          }

          return firstValue;
        }
      }
    }

    // With no header, header element or first part, EmptyNode.INSTANCE is cached and returned from
    // then on.
    firstValue = EmptyNode.INSTANCE;
    return firstValue;
  }

  public final ValueArray getParameters()
  {
    if( parameters != null )
    {
      return parameters;
    }
    Body lBody = getBody();
    if( lBody != null )
    {
      ElementNode lBodyElement = lBody.getElement();
      // A body element with zero parts is handled like a missing body and yields EMPTY_VALUES.
      if( lBodyElement != null && lBodyElement.getPartCount() > 0 )
      {
        int lCursor = 0;
        // Sized to the part count, but lCursor advances only when a part yields a type; for
        // example, with 3 parts where the second lookup fails, slots 0 and 1 are filled and slot 2
        // stays null.
        parameters = new ValueArray( lBodyElement.getPartCount() );
        Iterator<ChildNode> lNodes = lBodyElement.getParts();
        QName lQName;
        ChildNode lChildNode;
        while( lNodes.hasNext() )
        {
          lChildNode = lNodes.next();
          lQName = lChildNode.getXmlNode();
          if( TypeNode.isTypeName( lQName ) )
          {
            parameters.names[lCursor] = lChildNode.getName();
            parameters.types[lCursor++] = TypeNode.forTypeName( lQName.getLocalPart() );
          }
          else
          {
            AbstractNode lNode = getRegistry().lookupElement( lQName );
            DebugLog.assertNotNull( lNode, assertMessage );
            if( lNode != null )
            {
              // A SchemaElement contributes its own name; any other node keeps the name of the
              // part.
              parameters.names[lCursor] = ( ( lNode instanceof SchemaElement ) ? lNode.getName() : lChildNode.getName() );
              parameters.types[lCursor++] = lNode.resolve();
            }
          }
        }
        return parameters;
      }
    }
    // Cached, so later calls skip the body checks.
    parameters = EMPTY_VALUES;
    return parameters;
  }

  public final Body getBody()
  {
    return body;
  }

  public final Binding getBinding()
  {
    return binding;
  }

  public final boolean getResolved()
  {
    return resolved;
  }

  public Operation( String pName )
  {
    name = ( ( pName == null ) ? "" : pName );
  }

  public final Style getStyle()
  {
    return style;
  }

  public final String getName()
  {
    return name;
  }

  public final Header getHeader()
  {
    return header;
  }

  @Override
  public void release()
  {
    // Style, SOAP action and the cached values are kept; name becomes null.
    binding = null;
    name = null;
    if( body != null )
    {
      body.release();
      body = null;
    }
    if( header != null )
    {
      header.release();
      header = null;
    }
    if( handlers != null )
    {
      for( Handler2 lHandler : handlers )
      {
        lHandler.release();
      }
      handlers.clear();
      handlers = null;
    }
  }

  @Override
  public ServiceRegistry getRegistry()
  {
    // Null before setBinding and after release, which makes the lookups in getFirstValue and
    // getParameters depend on a set binding.
    return binding != null ? binding.getRegistry() : null;
  }

  // Décodage des chaînes de caractères
  private static String decode( char[] pKey )
  {
    // Each char is XORed in place with a key picked by its position modulo 5, 70 for positions 0,
    // 5, 10 and 98 for position 1; the result is interned.
    for( int i = 0, c = pKey.length; i < c; i++ )
    {
      switch( i % 5 )
      {
        case 1:
          pKey[i] = (char) ( pKey[i] ^ 98 );
          break;
        case 2:
          pKey[i] = (char) ( pKey[i] ^ 124 );
          break;
        case 3:
          pKey[i] = (char) ( pKey[i] ^ 28 );
          break;
        case 4:
          pKey[i] = (char) ( pKey[i] ^ 92 );
          break;
        default:
          pKey[i] = (char) ( pKey[i] ^ 70 );
          break;
      }
    }
    return new String( pKey ).intern();
  }

  private static char[] prepareKey( String pValue )
  {
    char[] lCryptedKey = pValue.toCharArray();

    // A one-char value gets an extra XOR on its first char before decode.
    if( lCryptedKey.length < 2 )
    {
      lCryptedKey[0] = (char) ( lCryptedKey[0] ^ 92 );
    }
    return lCryptedKey;
  }
}
