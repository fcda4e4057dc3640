/*
 * Gathers the Resolvers created while a WSDL file is read and answers lookups across all of them.
 * Every find and lookup method asks the resolvers in the order they were added and returns the
 * first non-null match, or null when none matches. Names given as plain strings are qualified with
 * each resolver's own namespace before that resolver is asked. parse builds a registry through
 * WsdlReader and turns a reader failure into a raised error. close releases every resolver and
 * drops the list, so the registry must not be queried afterwards.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.ws.WSNamedObject;
import fr.pcsoft.wdjava.ws.tree.AbstractNode;
import fr.pcsoft.wdjava.ws.tree.Node2;
import fr.pcsoft.wdjava.ws.tree.TypeNode;
import fr.pcsoft.wdjava.xml.QName;

import java.util.LinkedList;

/**
 * 
 * Noeud <code>&lt;definitions&gt;</code> du fichier wsdl.
 */
public class ServiceRegistry
{
  /**
   * Message key formatted with the WSDL location when parse fails.
   */
  private static final String errorFormat = decode( prepareKey( "" ) );

  private String location = "";
  /**
   * The order of adding sets search precedence: on a duplicate name, the earliest resolver wins.
   */
  private LinkedList<Resolver> resolvers = new LinkedList<Resolver>();

  /**
   * Package-private, so registries can be created only from this package.
   */
  ServiceRegistry()
  {
  }

  /**
   * Crée un Resolver rattaché à ce registre et l'ajoute à la liste des
   * resolvers.
   * 
   */
  final Resolver createResolver()
  {
    Resolver lResolver = new Resolver();
    // The resolver is linked back to this registry before it joins the search list.
    lResolver.setDocument( this );
    addResolver( lResolver );
    return lResolver;
  }

  private final void addResolver( Resolver pResolver )
  {
    resolvers.add( pResolver );
  }

  final ElementNode findElement( QName pReference )
  {
    ElementNode lResult;
    for( Resolver lResolver : resolvers )
    {
      lResult = lResolver.getMessage( pReference );
      if( lResult != null )
      {
        return lResult;
      }
    }
    return null;
  }

  final ElementNode findElementByName( String pNodeName )
  {
    ElementNode lResult;
    for( Resolver lResolver : resolvers )
    {
      // For example, "Foo" is asked as Foo in the namespace of resolver 1, then in the namespace
      // of resolver 2, and so on.
      lResult = lResolver.getMessage( new QName( lResolver.getNamespace(), pNodeName ) );
      if( lResult != null )
      {
        return lResult;
      }
    }
    return null;
  }

  /**
   * Recherche de la definition de l'élément <code>pElementName</code>.
   * 
   * @return la {@link Binding2} de l'élément si trouvée, <code>null</code>
   *         sinon.
   */
  final Binding2 findNode( Object pElementName )
  {
    Binding2 lDefinition;
    for( Resolver lResolver : resolvers )
    {
      // A QName is used as given; any other object is turned into a string and qualified by the
      // resolver's namespace, so pElementName must not be null.
      lDefinition = lResolver.getBinding( pElementName instanceof QName ? (QName) pElementName : new QName( lResolver.getNamespace(), pElementName.toString() ) );
      if( lDefinition != null )
      {
        return lDefinition;
      }
    }
    return null;
  }

  final Binding lookup( Object pBindingName )
  {
    Binding lBinding;
    for( Resolver lResolver : resolvers )
    {
      // Same naming rule as findNode, but searched among port types.
      lBinding = lResolver.getPortType( pBindingName instanceof QName ? (QName) pBindingName : new QName( lResolver.getNamespace(), pBindingName.toString() ) );
      if( lBinding != null )
      {
        return lBinding;
      }
    }
    return null;
  }

  public final Service2 findService( String pServiceName )
  {
    Service2 lService;
    for( Resolver lResolver : resolvers )
    {
      lService = lResolver.getService( new QName( lResolver.getNamespace(), pServiceName ) );
      if( lService != null )
      {
        return lService;
      }
    }
    return null;
  }

  public final AbstractNode lookupElement( Object pKeyName )
  {
    AbstractNode lResult;
    for( Resolver lResolver : resolvers )
    {
      // Resolvers without a types section are skipped, not treated as a miss that stops the
      // search.
      lResult = lResolver.getTypes() != null ? lResolver.getTypes().findElement( pKeyName ) : null;
      if( lResult != null )
      {
        return lResult;
      }
    }
    return null;
  }

  public final Node2 resolveType( QName pQName )
  {
    // Built-in type names never reach the resolvers.
    if( TypeNode.isTypeName( pQName ) )
    {
      return TypeNode.forTypeName( pQName.getLocalPart() );
    }
    for( Resolver lResolver : resolvers )
    {
      Node2 lNode = lResolver.getTypes() != null ? lResolver.getTypes().findType( pQName ) : null;
      if( lNode != null )
      {
        return lNode;
      }
    }
    return null;
  }

  public final void setLocation( String pLocation )
  {
    location = pLocation;
  }

  /**
   * 
   * @return l'adresse du fichier wsdl
   */
  public final String getLocation()
  {
    return location;
  }

  public static final ServiceRegistry parse( String pLocation )
  {
    WsdlReader lWSDLReader = new WsdlReader();
    try
    {
      // The reader returns the registry it built; a WSNamedObject thrown while reading is caught
      // below.
      ServiceRegistry lDefinition = lWSDLReader.readWsdl( pLocation );
      return lDefinition;
    }
    catch( WSNamedObject lMsg )
    {
      // The error carries the reader's code, the formatted location message and the reader's own
      // message; if raiseError returns, parse returns null.
      WDErreurManager.raiseError( lMsg.getErrorCode(), new String[]{ Messages.getMessage( errorFormat, pLocation ), lMsg.getMessage() } );
    }
    return null;
  }

  public void close()
  {
    // location and the resolver list become null, so toString returns null afterwards.
    location = null;
    if( resolvers != null )
    {
      for( Resolver lResolver : resolvers )
      {
        lResolver.release();
      }
      resolvers.clear();
      resolvers = null;
    }
  }

  @Override
  public String toString()
  {
    return location;
  }

  // Décodage des chaînes de caractères
  private static String decode( char[] pKey )
  {
    // Each char is XORed in place with a key picked by its position modulo 5, 39 for positions 0,
    // 5, 10 and 66 for position 1; the result is interned.
    for( int i = 0, c = pKey.length; i < c; i++ )
    {
      switch( i % 5 )
      {
        case 1:
          pKey[i] = (char) ( pKey[i] ^ 66 );
          break;
        case 2:
          pKey[i] = (char) ( pKey[i] ^ 69 );
          break;
        case 3:
          pKey[i] = (char) ( pKey[i] ^ 30 );
          break;
        case 4:
          pKey[i] = (char) ( pKey[i] ^ 61 );
          break;
        default:
          pKey[i] = (char) ( pKey[i] ^ 39 );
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
      lCryptedKey[0] = (char) ( lCryptedKey[0] ^ 61 );
    }
    return lCryptedKey;
  }

}
