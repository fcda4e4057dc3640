/*
 * Holds the binding details of one SOAP message: its name, SOAP action, input complex type, output
 * simple type, faults and an optional style. Package-private setters fill these in and public
 * getters read them back. getStyle uses this binding's own style when a style name was given and
 * otherwise asks the Binding2 definition, so setDefinition must come first in that case. release
 * frees the input, the output and each fault, then drops the references.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.util.Collection;
import java.util.LinkedList;

public class MessageBinding implements Component
{
  /**
   * Comparison values for setStyleName, filled once by the static block; entry 1 is only the
   * message passed to DebugLog.assertTrue, not a style.
   */
  private static final String[] styleNames = new String[3];
  static
  {
    styleNames[0] = decode( prepareKey( "" ) );
    styleNames[1] = decode( prepareKey( "" ) );
    styleNames[2] = decode( prepareKey( "" ) );
  }

  private Operation operation = null;
  private Binding2 definition = null;
  private String name = "";
  private String soapAction = null;
  private ComplexType input = null;
  private SimpleType output = null;
  private LinkedList<BindingFault> faults = null;
  /**
   * Stays null until setStyleName gets a non-null name; while null, getStyle defers to the
   * definition.
   */
  private BindingStyle style = null;

  public MessageBinding( String pName )
  {
    // A null name is stored as empty, so getName returns non-null until release.
    name = ( ( pName == null ) ? "" : pName );
  }

  final void setFaults( Collection<BindingFault> pFaults )
  {
    // Copies into a new list, so later changes to the caller's collection do not reach this
    // binding; a null collection makes the LinkedList constructor throw.
    faults = new LinkedList<BindingFault>( pFaults );
  }

  final void setOutput( SimpleType pOutput )
  {
    output = pOutput;
  }

  final void setStyleName( String pStyleName )
  {
    // A null name leaves any earlier style untouched.
    if( pStyleName != null )
    {
      // A case-insensitive match with entry 0 selects DOCUMENT; every other non-null name becomes
      // RPC, after a debug assertion that it matched entry 2.
      if( pStyleName != null && pStyleName.equalsIgnoreCase( styleNames[0] ) )
      {
        style = BindingStyle.DOCUMENT;
      }
      else
      {
        DebugLog.assertTrue( pStyleName.equalsIgnoreCase( styleNames[2] ), styleNames[1] );
        style = BindingStyle.RPC;
      }
    }
  }

  final void setSoapAction( String pSoapAction )
  {
    soapAction = pSoapAction;
  }

  final void setInput( ComplexType pInput )
  {
    input = pInput;
  }

  public final ComplexType getInput()
  {
    return input;
  }

  public final String getName()
  {
    return name;
  }

  public BindingStyle getStyle()
  {
    // For example, with no style name set and a definition whose style is RPC, this returns RPC; a
    // definition is needed whenever style is null.
    return style == null ? definition.getStyle() : style;
  }

  public final String getSoapAction()
  {
    return soapAction;
  }

  public final SimpleType getOutput()
  {
    return output;
  }

  public final Binding2 getDefinition()
  {
    return definition;
  }

  final void setOperation( Operation pOperation )
  {
    operation = pOperation;
  }

  final void setDefinition( Binding2 pDefinition )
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
    // Definition and style are kept; name becomes null, so getName returns null after release.
    operation = null;
    name = null;
    if( input != null )
    {
      input.release();
      input = null;
    }
    if( output != null )
    {
      output.release();
      output = null;
    }
    if( faults != null )
    {
      // Each fault is released before the list is emptied, so no fault is left unreleased.
      for( BindingFault lFault : faults )
      {
        lFault.release();
      }
      faults.clear();
      faults = null;
    }
  }

  @Override
  public ServiceRegistry getRegistry()
  {
    // The registry is reached through the operation, so this is null before setOperation and after
    // release.
    return operation != null ? operation.getRegistry() : null;
  }

  // Décodage des chaînes de caractères
  private static String decode( char[] pKey )
  {
    // Each char is XORed in place with a key picked by its position modulo 5, so positions 0, 5,
    // 10 use 59 and position 1 uses 14; the result is interned.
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

    // A one-char value gets an extra XOR on its first char before decode.
    if( lCryptedKey.length < 2 )
    {
      lCryptedKey[0] = (char) ( lCryptedKey[0] ^ 89 );
    }
    return lCryptedKey;
  }
}
