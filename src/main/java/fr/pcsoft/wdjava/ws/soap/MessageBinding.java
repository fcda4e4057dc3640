package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.util.Collection;
import java.util.LinkedList;

public class MessageBinding implements Component
{
  private static final String[] styleNames = new String[3];
  static
  {
    styleNames[0] = decode( prepareKey( "" ) );
    styleNames[1] = decode( prepareKey( "" ) );
    styleNames[2] = decode( prepareKey( "" ) );
  }

  private Operation operation = null;
  private Definition definition = null;
  private String name = "";
  private String namespace = null;
  private Message message = null;
  private Output output = null;
  private LinkedList<Part> parts = null;
  private SoapStyle style = null;

  public MessageBinding( String pName )
  {
    name = ( ( pName == null ) ? "" : pName );
  }

  final void setParts( Collection<Part> pParts )
  {
    parts = new LinkedList<Part>( pParts );
  }

  final void setOutput( Output pOutput )
  {
    output = pOutput;
  }

  final void setStyleName( String pStyleName )
  {
    if( pStyleName != null )
    {
      if( pStyleName != null && pStyleName.equalsIgnoreCase( styleNames[0] ) )
      {
        style = SoapStyle.DOCUMENT;
      }
      else
      {
        DebugLog.assertTrue( pStyleName.equalsIgnoreCase( styleNames[2] ), styleNames[1] );
        style = SoapStyle.RPC;
      }
    }
  }

  final void setNamespace( String pNamespace )
  {
    namespace = pNamespace;
  }

  final void setMessage( Message pMessage )
  {
    message = pMessage;
  }

  public final Message getMessage()
  {
    return message;
  }

  public final String getName()
  {
    return name;
  }

  public SoapStyle getStyle()
  {
    return style == null ? definition.getStyle() : style;
  }

  public final String getNamespace()
  {
    return namespace;
  }

  public final Output getOutput()
  {
    return output;
  }

  public final Definition getDefinition()
  {
    return definition;
  }

  final void setOperation( Operation pOperation )
  {
    operation = pOperation;
  }

  final void setDefinition( Definition pDefinition )
  {
    definition = pDefinition;
  }

  public final Operation getOperation()
  {
    return operation;
  }

  @Override
  public void release()
  {
    operation = null;
    name = null;
    if( message != null )
    {
      message.release();
      message = null;
    }
    if( output != null )
    {
      output.release();
      output = null;
    }
    if( parts != null )
    {
      for( Part lPart : parts )
      {
        lPart.release();
      }
      parts.clear();
      parts = null;
    }
  }

  @Override
  public ServiceRegistry getRegistry()
  {
    return operation != null ? operation.getRegistry() : null;
  }

  // Décodage des chaînes de caractères
  private static String decode( char[] pKey )
  {
    for( int i = 0, c = pKey.length; i < c; i++ )
    {
      switch( i % 5 )
      {
        case 1:
          pKey[i] = (char) ( pKey[i] ^ 14 );
          break;
        case 2:
          pKey[i] = (char) ( pKey[i] ^ 90 );
          break;
        case 3:
          pKey[i] = (char) ( pKey[i] ^ 43 );
          break;
        case 4:
          pKey[i] = (char) ( pKey[i] ^ 89 );
          break;
        default:
          pKey[i] = (char) ( pKey[i] ^ 59 );
          break;
      }
    }
    return new String( pKey ).intern();
  }

  private static char[] prepareKey( String pValue )
  {
    char[] lCryptedKey = pValue.toCharArray();

    if( lCryptedKey.length < 2 )
    {
      lCryptedKey[0] = (char) ( lCryptedKey[0] ^ 89 );
    }
    return lCryptedKey;
  }
}
