/*
 * Builds a ServiceRegistry from a WSDL document. readWsdl parses the file, and readDefinitions
 * then hands each top-level child to readTypes, readMessage, readPortType, readBinding,
 * readService or readImportedWsdl according to its qualified name. A reference to a message, port
 * type or binding that has not been read yet creates a node with setResolved(true); when the
 * definition itself is read later, the existing node is reused and set to setResolved(false).
 * Schemas that have been loaded are kept in a static map keyed by location, so each external
 * schema is parsed once per readWsdl call. Every complex type read is queued in pendingLinks, and
 * readWsdl calls link() on each one only after the whole document, imports included, has been
 * read.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.NumberParser;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ws.WSNamedObject;
import fr.pcsoft.wdjava.ws.value.SoapVersion;
import fr.pcsoft.wdjava.ws.tree.GroupNode;
import fr.pcsoft.wdjava.ws.tree.NodeContainer;
import fr.pcsoft.wdjava.ws.tree.NodeRegistry;
import fr.pcsoft.wdjava.ws.tree.NodeVisitor;
import fr.pcsoft.wdjava.ws.tree.ResolvedNode;
import fr.pcsoft.wdjava.ws.tree.SchemaElement;
import fr.pcsoft.wdjava.ws.tree.TextNode;
import fr.pcsoft.wdjava.ws.tree.XmlNode;
import fr.pcsoft.wdjava.xml.QName;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.XmlUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Lecteur de fichier WSDL
 */
public class WsdlReader
{
	// -----------------------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------

	private static final String	attributeTag				= decodeChars( toDecodeChars( "" ) );
	private static final String	sequenceTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	targetNamespaceAttr			= decodeChars( toDecodeChars( "" ) );
	private static final String	encodingArrayName			= decodeChars( toDecodeChars( "" ) );
	private static final String	inputTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	complexTypeTag				= decodeChars( toDecodeChars( "" ) );
	private static final String	simpleTypeTag				= decodeChars( toDecodeChars( "" ) );
	private static final String	partTag						= decodeChars( toDecodeChars( "" ) );
	private static final String	includeTag					= decodeChars( toDecodeChars( "" ) );
	public static final String	unboundedValue				= decodeChars( toDecodeChars( "" ) );
	private static final String	reservedValue				= decodeChars( toDecodeChars( "" ) );
	private static final String	schemaTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	parameterOrderAttr			= decodeChars( toDecodeChars( "" ) );
	private static final String	locationAttr				= decodeChars( toDecodeChars( "" ) );
	private static final String	reservedAttr				= decodeChars( toDecodeChars( "" ) );
	private static final String	portTypeTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	nameAttr					= decodeChars( toDecodeChars( "" ) );
	private static final String	complexContentTag			= decodeChars( toDecodeChars( "" ) );
	private static final String	arrayTypeName				= decodeChars( toDecodeChars( "" ) );
	private static final String	typesTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	restrictionTag				= decodeChars( toDecodeChars( "" ) );
	private static final String	messageTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	soapFaultTag				= decodeChars( toDecodeChars( "" ) );
	public static final String	maxOccursAttr				= decodeChars( toDecodeChars( "" ) );
	private static final String	bindingTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	schemaLocationAttr			= decodeChars( toDecodeChars( "" ) );
	private static final String	definitionsTag				= decodeChars( toDecodeChars( "" ) );
	private static final String	headerTag					= decodeChars( toDecodeChars( "" ) );
	public static final String	styleAttr					= decodeChars( toDecodeChars( "" ) );
	private static final String	outputTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	faultTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	importTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	encodingNamespace			= decodeChars( toDecodeChars( "" ) );
	private static final String	serviceTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	reservedTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	redefineTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	baseAttr					= decodeChars( toDecodeChars( "" ) );
	private static final String	extensionTag				= decodeChars( toDecodeChars( "" ) );
	private static final String	soap12Namespace				= decodeChars( toDecodeChars( "" ) );
	private static final String	nillableAttr				= decodeChars( toDecodeChars( "" ) );
	public static final String	soapActionAttr				= decodeChars( toDecodeChars( "" ) );
	public static final String	minOccursAttr				= decodeChars( toDecodeChars( "" ) );
	private static final String	portTag						= decodeChars( toDecodeChars( "" ) );
	private static final String	soapNamespace				= decodeChars( toDecodeChars( "" ) );
	private static final String	operationTag				= decodeChars( toDecodeChars( "" ) );
	private static final String	reservedName				= decodeChars( toDecodeChars( "" ) );
	public static final String	sharedValue					= decodeChars( toDecodeChars( "" ) );
	public static final String	formDefaultAttr				= decodeChars( toDecodeChars( "" ) );
	private static final String	addressTag					= decodeChars( toDecodeChars( "" ) );
	public static final String	typeAttr					= decodeChars( toDecodeChars( "" ) );
	private static final String	elementTag					= decodeChars( toDecodeChars( "" ) );
	private static final String	wsdlNamespace				= decodeChars( toDecodeChars( "" ) );
	private static final String	reservedLabel				= decodeChars( toDecodeChars( "" ) );
	private static final String	choiceTag					= decodeChars( toDecodeChars( "" ) );

	/**
	 * Message and literal table used by index: 0 and 1 are the assertions for a repeated input or
	 * output, 2 is compared case-insensitively with the nillable attribute, 3 is logged when
	 * reflective instantiation fails, 4 is the null-registry assertion, 5 is the error for a bad
	 * part or a bad root element, 6 is the platform error, and 7 and 8 form the prefix and
	 * separator of a parse error.
	 */
	private final static String	messageStrings[]			= new String[]{
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) ),
			decodeChars( toDecodeChars( "" ) )
	};
	// -----------------------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------

	private final static QName	definitionsQName		= new QName( WsdlReader.wsdlNamespace,WsdlReader.definitionsTag );
	/**
	 * Top-level and nested WSDL constructs, all matched in wsdlNamespace; a child in any other
	 * namespace does not match and is skipped by the dispatch loops.
	 */
	private final static QName	typesQName				= new QName( WsdlReader.wsdlNamespace,WsdlReader.typesTag );
	private final static QName	messageQName			= new QName( WsdlReader.wsdlNamespace,WsdlReader.messageTag );
	private final static QName	portTypeQName			= new QName( WsdlReader.wsdlNamespace,WsdlReader.portTypeTag );
	private final static QName	bindingQName			= new QName( WsdlReader.wsdlNamespace,WsdlReader.bindingTag );
	private final static QName	serviceQName			= new QName( WsdlReader.wsdlNamespace,WsdlReader.serviceTag );
	private final static QName	importQName				= new QName( WsdlReader.wsdlNamespace,WsdlReader.importTag );
	private final static QName	partQName				= new QName( WsdlReader.wsdlNamespace,WsdlReader.partTag );
	private final static QName	operationQName			= new QName( WsdlReader.wsdlNamespace,WsdlReader.operationTag );
	private final static QName	inputQName				= new QName( WsdlReader.wsdlNamespace,WsdlReader.inputTag );
	private final static QName	outputQName				= new QName( WsdlReader.wsdlNamespace,WsdlReader.outputTag );
	private final static QName	faultQName				= new QName( WsdlReader.wsdlNamespace,WsdlReader.faultTag );
	private final static QName	portQName				= new QName( WsdlReader.wsdlNamespace,WsdlReader.portTag );
	// -----------------------------------------------------------------------------------------------------------
	private final static QName	wsdlSchemaQName			= new QName( WsdlReader.decodeChars( WsdlReader.toDecodeChars( "" ) ),WsdlReader.schemaTag );
	private final static QName	schemaQName				= new QName( WsdlReader.decodeChars( WsdlReader.toDecodeChars( "" ) ),WsdlReader.schemaTag );
	private final static QName	schemaSchemaQName		= new QName( WsdlReader.decodeChars( WsdlReader.toDecodeChars( "" ) ),WsdlReader.schemaTag );
	// -----------------------------------------------------------------------------------------------------------
	public final static QName	arrayTypeQName			= new QName( WsdlReader.wsdlNamespace,WsdlReader.arrayTypeName );

	// -----------------------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------
	private final static QName	soapBindingQName		= new QName( WsdlReader.soapNamespace,WsdlReader.bindingTag );
	private final static QName	soap12BindingQName		= new QName( WsdlReader.soap12Namespace,WsdlReader.bindingTag );
	private final static QName	soapOperationQName		= new QName( WsdlReader.soapNamespace,WsdlReader.operationTag );
	private final static QName	soap12OperationQName	= new QName( WsdlReader.soap12Namespace,WsdlReader.operationTag );
	private final static QName	soapHeaderQName			= new QName( WsdlReader.soapNamespace,WsdlReader.headerTag );
	private final static QName	soap12HeaderQName		= new QName( WsdlReader.soap12Namespace,WsdlReader.headerTag );
	private final static QName	soapFaultQName			= new QName( WsdlReader.soapNamespace,WsdlReader.soapFaultTag );
	private final static QName	soap12FaultQName		= new QName( WsdlReader.soap12Namespace,WsdlReader.soapFaultTag );
	// -----------------------------------------------------------------------------------------------------------
	// -----------------------------------------------------------------------------------------------------------

	public final static QName	encodingArrayQName		= new QName( WsdlReader.encodingNamespace,WsdlReader.encodingArrayName );
	public final static QName	encodingArrayTypeQName	= new QName( WsdlReader.encodingNamespace,WsdlReader.arrayTypeName );

	/**
	 * Registres de schéma déjà lus, indexés par emplacement du document.
	 */
	private static Map<String,NodeRegistry> schemasByLocation = new HashMap<String,NodeRegistry>();

	/**
	 * Created lazily by readGroup and drained by readWsdl once parsing is finished; it stays null
	 * if the document declares no complex type.
	 */
	private LinkedList<Linkable>	pendingLinks	= null;


	/**
	 * Reads one portType operation. The style is derived from the order of input and output: input
	 * then output gives NONE, then ONE_WAY, then REQUEST_RESPONSE; output then input gives
	 * NOTIFICATION, then SOLICIT_RESPONSE; input alone stays ONE_WAY and output alone stays
	 * NOTIFICATION. The input is read as a Body and the output as a Header, and each fault becomes
	 * a Handler2. An operation with the same name and messages, created earlier by a binding, is
	 * reused rather than duplicated.
	 */
	private final void readPortTypeOperation(Binding binding,Element operationElement) throws WSNamedObject
	{
		Operation bindingOperation;
		Style style = Style.NONE;
		final Element operationChild = XmlUtils.getFirstChildOfType( operationElement,Element.class );
		// Collecte des éléments sous balise
		Body inputBody = null;
		Header outputHeader = null;


		LinkedList<Handler2> faultHandlers = null;
		for (Element element = operationChild;element != null;element = XmlUtils.getNextSiblingOfType( element,Element.class ))
		{
			final QName nodeQName = XmlUtils.getQName( element );

			if (inputQName.equals( nodeQName ))
			{
				// A second input in the same operation only triggers a debug assertion; the later
				// input then replaces the earlier one.
				DebugLog.assertNull( inputBody,messageStrings[0] );
				// Init du nom d'une entrée
				inputBody = createItem( binding.getDefinitions(),element,Body.class );
				if (Style.NOTIFICATION == style)
				{
					style = Style.SOLICIT_RESPONSE;
				}
				else
				{
					style = Style.ONE_WAY;
				}
			}
			else if (outputQName.equals( nodeQName ))
			{
				DebugLog.assertNull( outputHeader,messageStrings[1] );
				// Init du nom d'une sortie
				outputHeader = createItem( binding.getDefinitions(),element,Header.class );
				if (Style.ONE_WAY == style)
				{
					style = Style.REQUEST_RESPONSE;
				}
				else
				{
					style = Style.NOTIFICATION;
				}
			}
			else if (faultQName.equals( nodeQName ))
			{
				// The list is created only when at least one fault appears, so an operation
				// without faults never calls setHandlers.
				if (null == faultHandlers)
				{
					faultHandlers = new LinkedList<Handler2>();
				}
				faultHandlers.add( createItem( binding.getDefinitions(),element,Handler2.class ) );
			}
		}
		String functionName = XmlUtils.getAttributeValue( nameAttr,null,operationElement );

		if (functionName != null)
		{
			// The lookup matches on name and both messages, which keeps overloaded operations with
			// the same name apart.
			bindingOperation = binding.findOperation( functionName,inputBody,outputHeader );
			if (null == bindingOperation)
			{
				// Création d'une fonction
				bindingOperation = binding.addOperation( functionName );
			}
			else
			{
				// The operation was created earlier as a placeholder by readBindingOperation; it
				// is marked false now that its portType definition has been read.
				bindingOperation.setResolved( false );
			}
		}
		else
		{
			bindingOperation = binding.addOperation( "" );
		}


		bindingOperation.setStyle( style );
		bindingOperation.setParameterOrder( XmlUtils.getAttributeValue( parameterOrderAttr,null,operationElement ) );
		bindingOperation.setBody( inputBody );
		bindingOperation.setHeader( outputHeader );


		if (faultHandlers != null && faultHandlers.size() > 0)
		{
			bindingOperation.setHandlers( faultHandlers );
		}
	}

	// -----------------------------------------------------------------------------------------------------------



	private final SchemaElement readSchemaElement(NodeRegistry registry,Element schemaElement,boolean topNode) throws WSNamedObject
	{
		// Reads an xsd element declaration. minOccurs and maxOccurs default to 1 when absent, map
		// unboundedValue to -1, and are otherwise parsed as integers, so maxOccurs="3" gives 3. An
		// element with a type attribute keeps the referenced QName; one without it takes its first
		// anonymous complexType or simpleType child as its target. topNode tells the registry
		// whether this is a schema-level declaration.
		final SchemaElement element = registry.createElement( XmlUtils.getAttributeValue( nameAttr,null,schemaElement ),topNode );
		// The type QName is resolved using the element's own namespace URI as the default.
		element.setNodeName( XmlUtils.resolveAttributeQName( schemaElement,typeAttr,schemaElement.getNamespaceURI(),null ) );
		final String nillableValue = XmlUtils.getAttributeValue( nillableAttr,null,schemaElement );
		// Nillable is true only when the attribute is present and equals messageStrings[2],
		// ignoring case; a missing attribute gives false.
		element.setNillable( (nillableValue != null) && (nillableValue.equalsIgnoreCase( messageStrings[2] )) );

		String occursValue;
		int minOccurs;
		occursValue = XmlUtils.getAttributeValue( minOccursAttr,null,schemaElement );
		if (occursValue != null)
		{
			minOccurs = (occursValue.equals( WsdlReader.unboundedValue )) ? -1
					: NumberParser.parseInt( occursValue );
		}
		else
		{
			minOccurs = 1;
		}

		element.setMinOccurs( minOccurs );


		occursValue = XmlUtils.getAttributeValue( maxOccursAttr,null,schemaElement );

		int maxOccurs;
		if (occursValue != null)
		{
			maxOccurs = (occursValue.equals( WsdlReader.unboundedValue )) ? -1
					: NumberParser.parseInt( occursValue );
		}
		else
		{
			maxOccurs = 1;
		}

		element.setMaxOccurs( maxOccurs );

		// The type QNames are built in the element's own namespace, so an anonymous type written
		// under another schema prefix is not recognised.
		if (null == element.getNodeName())
		{
			// Type anonyme défini sous l'élément
			final QName complexTypeQName = new QName( schemaElement.getNamespaceURI(),WsdlReader.complexTypeTag );
			final QName simpleTypeQName = new QName( schemaElement.getNamespaceURI(),WsdlReader.simpleTypeTag );
			ResolvedNode valueNode;
			for (Element child = XmlUtils.getFirstChildOfType( schemaElement,Element.class );child != null;child = XmlUtils.getNextSiblingOfType( child,Element.class ))
			{
				final QName name = XmlUtils.getQName( child );
				if (name.equals( complexTypeQName ))
				{
					valueNode = readGroup( registry, child, true );
				}
				else if (name.equals( simpleTypeQName ))
				{
					valueNode = readTextNode( registry, child, true );
				}
				else
				{
					valueNode = null;
				}

				// Only the first complexType or simpleType child is used; the break skips any
				// later ones.
				if (null != valueNode)
				{
					// On pré résoud les éléments
					element.setTarget( valueNode );
					break;
				}
			}
		}

		// Every attribute on the element is also stored as a QName-to-QName mapping, including
		// name, type and the occurrence attributes.
		element.setMappings( readAttributeMappings( schemaElement,registry ) );
		return element;
	}


	// -----------------------------------------------------------------------------------------------------------




	private final void readBinding(Resolver location,Element bindingElement) throws WSNamedObject
	{
		// Reads a binding. It reuses or creates the binding node, attaches the port type named by
		// its type attribute, and then reads operations and the SOAP binding extension. The port
		// type is attached before the children are read because readBindingOperation relies on
		// port.getPortType() to link each operation.
		final String name = XmlUtils.getAttributeValue( nameAttr,null,bindingElement );
		Binding2 port;
		if (name != null)
		{
			port = location.getRegistry().findNode( name );
			if (port == null)
			{
				port = location.createBinding( name );
			}
			else
			{
				port.setResolved( false );
			}
		}
		else
		{
			// On créé le nœud
			port = location.createBinding( "" );
		}
		final QName bindingTypeQName = XmlUtils.resolveAttributeQName( bindingElement,typeAttr,null,null );
		if (bindingTypeQName != null)
		{
			Binding binding = location.getRegistry().lookup( bindingTypeQName );
			if (binding == null)
			{
				// The port type has not been read yet, so a placeholder is registered under the
				// referenced QName and set to true; readPortType later finds it and resets it to
				// false.
				binding = location.addPortType( bindingTypeQName );
				binding.setResolved( true );
			}
			port.setPortType( binding );
		}

		for (Element element = XmlUtils.getFirstChildOfType( bindingElement,Element.class );element != null;element = XmlUtils.getNextSiblingOfType( element,Element.class ))
		{
			final QName nodeQName = XmlUtils.getQName( element );
			if (operationQName.equals( nodeQName ))
			{
				readBindingOperation( port,element );
			}
			else if (soap12BindingQName.equals( nodeQName ) || soapBindingQName.equals( nodeQName ))
			{
				SoapVersion bodySoapVersion;

				// La version SOAP dépend de l'espace de noms de la balise
				if (nodeQName.getNamespaceUri().equalsIgnoreCase( WsdlReader.soap12Namespace ))
				{
					bodySoapVersion = SoapVersion.VERSION_12;
				}
				else
				{
					bodySoapVersion = SoapVersion.VERSION_11;
				}

				port.setSoapVersion( bodySoapVersion );
				port.setStyle( XmlUtils.getAttributeValue( styleAttr,null,element ) );

			}
		}
	}

	/**
	 * Adds a named port to the service and links it to its binding, creating a binding node set to
	 * true when that binding has not been read yet.
	 */
	private final void readPort(Service2 service,Element portElement) throws WSNamedObject
	{
		final Port servicePort = service.addPort( XmlUtils.getAttributeValue( nameAttr,null,portElement ) );
		final QName portBindingQName = XmlUtils.resolveAttributeQName( portElement,bindingTag,null,null );
		if (portBindingQName != null)
		{
			Binding2 port = service.getRegistry().findNode( portBindingQName );
			if (port == null)
			{
				port = service.getDefinitions().addBinding( portBindingQName );
				port.setResolved( true );
			}
			servicePort.setBinding( port );

		}
		for (Element e = XmlUtils.getFirstChildOfType( portElement,Element.class );e != null;e = XmlUtils.getNextSiblingOfType( e,Element.class ))
		{
			// Address children are matched by local name only, so a SOAP 1.1 address, a SOAP 1.2
			// address or one in any other namespace are all accepted; if several appear, the last
			// location wins.
			if (e.getLocalName().equals( WsdlReader.addressTag ))
			{
				servicePort.setAddress( XmlUtils.getAttributeValue( locationAttr,null,e ) );
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------

	private final void readBindingOperation(Binding2 port,Element operationElement) throws WSNamedObject
	{
		// Reads one operation inside a binding. The input becomes a ComplexType, the output a
		// SimpleType and each fault a BindingFault, each taking its owning message from a SOAP
		// header child. The SOAP operation extension supplies the action and the style. The
		// operation is then matched to the port type operation of the same name, or one is created
		// if none matches.
		final String name = XmlUtils.getAttributeValue( nameAttr,null,operationElement );
		final MessageBinding messageBinding = port.addOperation( name );
		ComplexType input = null;
		SimpleType output = null;
		LinkedList<BindingFault> faults = null;
		for (Element element = XmlUtils.getFirstChildOfType( operationElement,Element.class );element != null;element = XmlUtils.getNextSiblingOfType( element,Element.class ))
		{
			final QName nodeQName = XmlUtils.getQName( element );
			if (inputQName.equals( nodeQName ))
			{
				DebugLog.assertNull( input,messageStrings[0] );
				input = createNamedComponent( messageBinding,element,ComplexType.class );
			}
			else if (outputQName.equals( nodeQName ))
			{
				DebugLog.assertNull( output,messageStrings[1] );
				output = createNamedComponent( messageBinding,element,SimpleType.class );
			}
			else if (faultQName.equals( nodeQName ))
			{
				if (null == faults)
				{
					faults = new LinkedList<BindingFault>();
				}
				faults.add( createNamedComponent( messageBinding,element,BindingFault.class ) );
			}
			else if (soapOperationQName.equals( nodeQName ) || soap12OperationQName.equals( nodeQName ))
			{
				messageBinding.setSoapAction( XmlUtils.getAttributeValue( soapActionAttr,null,element ) );
				messageBinding.setStyleName( XmlUtils.getAttributeValue( styleAttr,null,element ) );
			}
		}

		messageBinding.setInput( input );
		messageBinding.setOutput( output );

		if (faults != null && faults.size() > 0)
		{
			messageBinding.setFaults( faults );
		}

		final Binding binding = port.getPortType();
		if (binding != null)
		{
			// The first lookup matches name, input and output. If it fails, it is retried with the
			// unnamed messages left out: for example, an operation named Get with an unnamed input
			// and an output named GetResponse is looked up as findOperation(Get, null, output).
			Operation operation = binding.findOperation( name,input,output );
			if (operation == null)
			{
				// Nouvelle recherche en ignorant les messages sans nom
				if (input != null && input.getName().equals( "" ) && output != null && output.getName().equals( "" ))
				{
					operation = binding.findOperation( name,null,null );
				}
				else if (input != null && input.getName().equals( "" ))
				{
					operation = binding.findOperation( name,null,output );
				}
				else if (output != null && output.getName().equals( "" ))
				{
					operation = binding.findOperation( name,input,null );
				}
			}
			// No port type operation matches, so one is created from the binding's message names,
			// and the port type is set to true as having been completed from the binding side.
			if (operation == null)
			{
				// Création d'une fonction
				operation = binding.addOperation( name );
				final Body body = input != null ? new Body( input.getName() ) : null;
				operation.setBody( body );
				final Header header = output != null ? new Header( output.getName() ) : null;
				operation.setHeader( header );
				binding.setResolved( true );
			}
			messageBinding.setOperation( operation );
		}
	}

	// -----------------------------------------------------------------------------------------------------------

	private final void readChildElement(ElementNode parent,Element sourceElement) throws WSNamedObject
	{
		// Reads a message part. The type attribute is used first and the element attribute second;
		// if a part has neither, reading stops with a WSNamedObject built from messageStrings[5].
		final ChildNode mapping = parent.addPart( XmlUtils.getAttributeValue( nameAttr,null,sourceElement ) );
		QName qName = XmlUtils.resolveAttributeQName( sourceElement,typeAttr,null,null );
		if (qName != null)
		{
			mapping.setXmlNode( qName );
		}
		else
		{
			qName = XmlUtils.resolveAttributeQName( sourceElement,elementTag,null,null );
			if (qName != null)
			{
				mapping.setXmlNode( qName );
			}
			else
			{
				throw new WSNamedObject( Messages.getMessage( messageStrings[5],new String[0] ) );
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	private final void readOperationSection(NodeRegistry registry,NodeVisitor visitor,Element sourceElement) throws WSNamedObject
	{
		// Walks a sequence or choice, recursing into nested sequence and choice children, so the
		// whole nesting is flattened into one stream of visitor.visit calls. Each element is read
		// as a non-top SchemaElement, and other children are ignored. The QNames use the section's
		// own namespace.
		final QName elementQName = new QName( sourceElement.getNamespaceURI(),elementTag );
		final QName sequenceQName = new QName( sourceElement.getNamespaceURI(),sequenceTag );
		final QName choiceQName = new QName( sourceElement.getNamespaceURI(),choiceTag );
		for (Element e = XmlUtils.getFirstChildOfType( sourceElement,Element.class );e != null;e = XmlUtils.getNextSiblingOfType( e,Element.class ))
		{
			final QName qName = XmlUtils.getQName( e );
			if (qName.equals( elementQName ))
			{
				visitor.visit( readSchemaElement( registry,e,false ) );
			}
			else if (qName.equals( sequenceQName ) || qName.equals( choiceQName ))
			{
				readOperationSection( registry,visitor,e );
			}
		}
	}

	/**
	 * Reads one schema into a new registry for location, taking the base URI from targetNamespace
	 * and the form setting from formDefaultAttr. Schemas referenced through import, include or
	 * redefine are loaded recursively into the same Types. Top-level complexType, simpleType and
	 * element children are registered as top nodes.
	 */
	private final void readSchema(Types definitions,Element sourceElement,String location) throws WSNamedObject
	{

		final NodeRegistry resolver = definitions.addSchema( location );

		resolver.setBaseUri( XmlUtils.getAttributeValue( targetNamespaceAttr,null,sourceElement ) );
		resolver.setStrictFrom( XmlUtils.getAttributeValue( formDefaultAttr,null,sourceElement ) );

		// The registry is stored before any children are processed, so a schema that includes
		// itself, or a cycle of includes, finds its own entry and is not parsed again. Inline
		// schemas are stored under the WSDL location, so a later inline schema replaces the
		// earlier entry.
		schemasByLocation.put( location,resolver );

		final QName importElemQName = new QName( sourceElement.getNamespaceURI(),importTag );
		final QName includeQName = new QName( sourceElement.getNamespaceURI(),includeTag );
		final QName redefineQName = new QName( sourceElement.getNamespaceURI(),redefineTag );
		final QName complexTypeQName = new QName( sourceElement.getNamespaceURI(),complexTypeTag );
		final QName simpleTypeQName = new QName( sourceElement.getNamespaceURI(),simpleTypeTag );
		final QName elementQName = new QName( sourceElement.getNamespaceURI(),elementTag );
		for (Element e = XmlUtils.getFirstChildOfType( sourceElement,Element.class );e != null;e = XmlUtils.getNextSiblingOfType( e,Element.class ))
		{
			final QName qName = XmlUtils.getQName( e );
			if (qName.equals( importElemQName ) || qName.equals( includeQName ) || qName.equals( redefineQName ))
			{
				// Chargement du schéma référencé s'il n'a pas encore été lu
				String httpLocation = XmlUtils.getAttributeValue( schemaLocationAttr,null,e );

				// A reference without schemaLocation, such as a namespace-only import, loads
				// nothing.
				if (httpLocation != null)
				{
					// A location that contains a slash or a backslash is used unchanged. A bare
					// file name such as types.xsd is prefixed with the part of the WSDL location
					// that FileUtils.extractPathPart returns for selector 3.
					if (httpLocation.indexOf( '/' ) != -1 || httpLocation.indexOf( '\\' ) != -1)
					{
						// Not change anything
					}
					else
					{
						// Make absolute simple resources name
						final String srcLocation = definitions.getRegistry().getLocation();
						httpLocation = FileUtils.extractPathPart( srcLocation,3 ) + httpLocation;
					}
					NodeRegistry registry = schemasByLocation.get( httpLocation );
					if (null == registry)
					{
						final Document document = parseDocument( httpLocation );
						// A referenced document whose root is not a schema element is parsed but
						// otherwise ignored.
						if (isSchemaNode( document.getDocumentElement() ))
						{
							readSchema( definitions,document.getDocumentElement(),httpLocation );
						}
					}

				}
			}
			else if (qName.equals( complexTypeQName ))
			{
				readGroup( resolver,e,false );
			}
			else if (qName.equals( simpleTypeQName ))
			{
				readTextNode( resolver,e,false );
			}
			else if (qName.equals( elementQName ))
			{
				readSchemaElement( resolver,e,true );
			}
		}
	}

	/**
	 * Reads an extension or restriction. The base attribute becomes the node's XML element, each
	 * attribute child adds one mapping child, and each sequence child is walked with xmlSources as
	 * the visitor. The cast means xmlSources must also implement NodeVisitor, or a
	 * ClassCastException is thrown.
	 */
	private final void readXmlNodeChildren(NodeRegistry registry,XmlNode xmlSources,Element sourceElement) throws WSNamedObject
	{
		xmlSources.setXmlElement( XmlUtils.resolveAttributeQName( sourceElement,baseAttr,null,null ) );
		final QName attributeQName = new QName( sourceElement.getNamespaceURI(),attributeTag );
		final QName sequenceQName = new QName( sourceElement.getNamespaceURI(),sequenceTag );
		for (Element e = XmlUtils.getFirstChildOfType( sourceElement,Element.class );e != null;e = XmlUtils.getNextSiblingOfType( e,Element.class ))
		{
			final QName qName = XmlUtils.getQName( e );
			if (qName.equals( attributeQName ))
			{
				readXmlNodeMappings( registry,xmlSources,e );
			}
			else if (qName.equals( sequenceQName ))
			{
				readOperationSection( registry,(NodeVisitor)xmlSources,e );
			}
		}
	}

	/**
	 * Lecture d'un fichier WSDL
	 * @param wsdlLocation
	 * @return un objet de réflexion sur le fichier WSDL
	 * @throws WSNamedObject
	 */
	public final ServiceRegistry readWsdl(String wsdlLocation) throws WSNamedObject
	{
		// On Android, an SDK level below FROYO is reported through WDErreurManager before any
		// parsing is attempted.
		if( PlatformUtils.getPlatform() == Platform.ANDROID && !PlatformUtils.isSdkAtLeast( AndroidVersion.FROYO ) )
		{
			WDErreurManager.raiseError( Messages.getMessage( messageStrings[6],new String[0] ) );
		}

		final ServiceRegistry registry = new ServiceRegistry();
		// Clearing the shared cache makes each read reload its external schemas, even when an
		// earlier read on any instance has already loaded them.
		schemasByLocation.clear();

		registry.setLocation( wsdlLocation );

		final Document doc = parseDocument( wsdlLocation );
		readDefinitions( registry,doc.getDocumentElement() );

		// Linking runs only after the whole tree, imported documents included, has been read, so a
		// group can refer to a type declared later or in another file. The list is then cleared so
		// that a second readWsdl on the same reader does not link these groups again.
		if (pendingLinks != null)
		{
			for(Linkable pendingLink:pendingLinks)
			{
				pendingLink.link();
			}
			pendingLinks.clear();
		}
		return registry;
	}

	/**
	 * Instantiates clzz through its no-argument constructor, sets its name from the name attribute
	 * (null when absent) and, when a message attribute is present, sets as owner the message found
	 * in the registry or a new one set to true. If instantiation fails, the error is logged and
	 * null is returned, and callers store that null as they would any other result.
	 */
	private final <T extends NamedComponent2> T createItem(Resolver location,Element containerElement,Class<T> clzz) throws WSNamedObject
	{
		final String attrName = XmlUtils.getAttributeValue( nameAttr,null,containerElement );
		T ret;
		try
		{
			ret = clzz.newInstance();
		}
		catch (final Exception e1)
		{
			DebugLog.logError( messageStrings[3],e1 );
			return null;
		}
		ret.setName( attrName );

		final QName qName = XmlUtils.resolveAttributeQName( containerElement,messageTag,null,null );
		if (qName != null)
		{
			ElementNode element = location.getRegistry().findElement( qName );
			if (null == element)
			{
				element = location.addMessage( qName );
				element.setResolved( true );
			}
			ret.setOwner( element );
		}
		return ret;
	}

	/**
	 * Test si le nœud XML est un nœud de schema ou non
	 * @param node Le nœud XML à tester
	 * @return true si le nœud est de type schema, false sinon
	 */
	private final boolean isSchemaNode(Node node)
	{
		// Compares the node's qualified name with the three schema QNames declared above.
		final QName nodeQName = XmlUtils.getQName( node );
		return nodeQName.equals( wsdlSchemaQName ) || nodeQName.equals( schemaQName ) || nodeQName.equals( schemaSchemaQName );
	}

	/**
	 * Lecture du document
	 * @param url url du document à lire
	 * @return Le document lu
	 * @throws WSNamedObject si la lecture du document échoue
	 */
	private final static Document parseDocument(String url) throws WSNamedObject
	{
		try
		{
			return XmlUtils.parseResource( XmlUtils.getDocumentBuilder(),url );
		}
		catch (final XmlException e)
		{
			throw new WSNamedObject( Messages.getMessage( messageStrings[7],new String[0] ) + messageStrings[8] + e.getMessage(),e.getDetail() );
		}
	}

	/**
	 * Lecture du nœud de définitions
	 * @param schemaRegistry Le gestionnaire de schéma
	 * @param defNode Le nœud de définitions
	 * @throws WSNamedObject
	 */
	private final void readDefinitions(ServiceRegistry schemaRegistry,Element defNode) throws WSNamedObject
	{
		if (!WsdlReader.definitionsQName.equals( XmlUtils.getQName( defNode ) ))
		{
			throw new WSNamedObject( Messages.getMessage( WsdlReader.messageStrings[5],new String[0] ) );
		}
		final Resolver location = schemaRegistry.createResolver();
		location.setNamespace( XmlUtils.getAttributeValue( WsdlReader.targetNamespaceAttr,null,defNode ) );
		for (Element elem = XmlUtils.getFirstChildOfType( defNode,Element.class );elem != null;elem = XmlUtils.getNextSiblingOfType( elem,Element.class ))
		{
			final QName nodeQName = XmlUtils.getQName( elem );
			if (WsdlReader.typesQName.equals( nodeQName ))
			{
				readTypes( location,elem );
			}
			else if (WsdlReader.messageQName.equals( nodeQName ))
			{
				readMessage( location,elem );
			}
			else if (WsdlReader.portTypeQName.equals( nodeQName ))
			{
				readPortType( location,elem );
			}
			else if (WsdlReader.bindingQName.equals( nodeQName ))
			{
				readBinding( location,elem );
			}
			else if (WsdlReader.serviceQName.equals( nodeQName ))
			{
				readService( location,elem );
			}
			else if (WsdlReader.importQName.equals( nodeQName ))
			{
				readImportedWsdl( location,elem );
			}
		}
	}

	/**
	 * Maps each attribute's QName to its value resolved as a QName, using the schema registry's
	 * base URI as the default namespace. Because DOM returns an attribute map for any Element, the
	 * result is non-null here and is empty when the element has no attributes.
	 */
	protected final static Map<QName,QName> readAttributeMappings(Element sourceElement,NodeRegistry schemaRegistry)
	{
		final NamedNodeMap nodeMap = sourceElement.getAttributes();
		Map<QName,QName> mapping = null;
		if (nodeMap != null)
		{
			final int nodeLength = nodeMap.getLength();
			mapping = new HashMap<QName,QName>( nodeLength );
			Node itemNode;
			for (int i=0;i<nodeLength;i++)
			{
				itemNode = nodeMap.item( i );
				mapping.put( XmlUtils.getQName( itemNode ),XmlUtils.resolveAttributeQName( sourceElement,itemNode.getLocalName(),schemaRegistry.getBaseUri(),itemNode.getNamespaceURI() ) );
			}
		}
		return mapping;
	}

	/**
	 * Lecture d'un nœud de message et de ses parties
	 * @param location Le nœud de résolution
	 * @param containerElement Le nœud d'où provient l'élément
	 * @throws WSNamedObject L'erreur pendant la lecture du nœud
	 */
	private final void readMessage(Resolver location,Element containerElement) throws WSNamedObject
	{
		final String name = XmlUtils.getAttributeValue( WsdlReader.nameAttr,null,containerElement );
		ElementNode ret = null;
		if (name != null)
		{
			ret = location.getRegistry().findElementByName( name );
			if (ret == null)
			{
				ret = location.createMessage( name );
			}
			else
			{
				ret.setResolved( false );
			}
		}
		else
		{
			ret = location.createMessage( "" );
		}

		Element node;
		for (node = XmlUtils.getFirstChildOfType( containerElement,Element.class );node != null;node = XmlUtils.getNextSiblingOfType( node,Element.class ))
		{
			final QName nodeQName = XmlUtils.getQName( node );
			if (WsdlReader.partQName.equals( nodeQName ))
			{
				readChildElement( ret,node );
			}
		}


	}


	// -----------------------------------------------------------------------------------------------------------

	private final void readTypes(Resolver location,Element containerElement) throws WSNamedObject
	{
		// All schema blocks of one definitions element go into a single Types, which is created on
		// first use.
		final Types definitions = location.getTypes() != null ? location.getTypes() : location.createTypes();
		for (Element e = XmlUtils.getFirstChildOfType( containerElement,Element.class );e != null;e = XmlUtils.getNextSiblingOfType( e,Element.class ))
		{
			if (isSchemaNode( e ))
			{
				readSchema( definitions,e,location.getRegistry().getLocation() );
			}
		}
	}

	/**
	 * Creates the named service and reads each of its port children; other children are skipped.
	 */
	private final void readService(Resolver location,Element serviceElement) throws WSNamedObject
	{
		final Service2 service = location.createService( XmlUtils.getAttributeValue( nameAttr,null,serviceElement ) );
		Element e;
		QName qName;
		for (e = XmlUtils.getFirstChildOfType( serviceElement,Element.class );e != null;e = XmlUtils.getNextSiblingOfType( e,Element.class ))
		{
			qName = XmlUtils.getQName( e );

			if (portQName.equals( qName ))
			{
				readPort( service,e );
			}
		}
	}

	/**
	 * Follows a WSDL import. An empty or missing location is skipped. A definitions root is read
	 * recursively into the same registry, and a schema root is read into this resolver's types
	 * under the import location. Any other root is ignored. The location is used exactly as
	 * written, without the bare-file-name prefixing that readSchema applies.
	 */
	private final void readImportedWsdl(Resolver location,Element reqElement) throws WSNamedObject
	{
		final String schemaLocation = XmlUtils.getAttributeValue( locationAttr,null,reqElement );
		// empty import
		if (schemaLocation == null || schemaLocation.equals( "" ))
			return;

		final ServiceRegistry registry = location.getRegistry();
		DebugLog.assertNotNull( registry,WsdlReader.messageStrings[4] );

		if (registry != null)
		{
			final Document document = parseDocument( schemaLocation );
			final Element element = document.getDocumentElement();
			if (WsdlReader.definitionsQName.equals( XmlUtils.getQName( element ) ))
			{
				// Include d'un WSDL externe
				readDefinitions( registry,element );
			}
			else if (isSchemaNode( element ))
			{
				final Types definitions = location.getTypes() != null ? location.getTypes() : location.createTypes();
				readSchema( definitions,element,schemaLocation );
			}
		}
	}

	// -----------------------------------------------------------------------------------------------------------

	private final NodeContainer readNodeContainer(GroupNode parent,Element reqElement) throws WSNamedObject
	{
		final NodeContainer container = parent.createBody();
		final QName sectionQName = new QName( reqElement.getNamespaceURI(),WsdlReader.extensionTag );
		final QName groupQName = new QName( reqElement.getNamespaceURI(),WsdlReader.restrictionTag );

		for (Element elem = XmlUtils.getFirstChildOfType( reqElement,Element.class );elem != null;elem = XmlUtils.getNextSiblingOfType( elem,Element.class ))
		{
			final QName nodeQName = XmlUtils.getQName( elem );
			if (nodeQName.equals( sectionQName ))
			{
				readXmlNodeChildren( parent.getOwner(),container.addSection(),elem );
			}
			else if (nodeQName.equals( groupQName ))
			{
				readXmlNodeChildren( parent.getOwner(),container.addGroup(),elem );
			}
		}
		return container;
	}

	/**
	 * Each attribute declaration becomes one new child whose mappings hold all of that
	 * declaration's attributes.
	 */
	private final void readXmlNodeMappings(NodeRegistry registry,XmlNode xmlSources,Element reqElement) throws WSNamedObject
	{
		xmlSources.addChild().setMappings( readAttributeMappings( reqElement,registry ) );
	}

	/**
	 * Works like createItem for binding messages, except that the owning message comes from the
	 * message attribute of a SOAP 1.1 or 1.2 header child, not from the element itself. When
	 * several headers name a message, the last one sets the owner. A message not yet read is added
	 * as a placeholder set to true.
	 */
	private final <T extends NamedComponent> T createNamedComponent(MessageBinding parent,Element reqElement,Class<T> node) throws WSNamedObject
	{
		final String attrName = XmlUtils.getAttributeValue( WsdlReader.nameAttr,null,reqElement );

		T ret;
		try
		{
			ret = node.newInstance();
		}
		catch (final Exception e)
		{
			DebugLog.logError( WsdlReader.messageStrings[3],e );
			return null;
		}
		ret.setName( attrName );
		Element firstNode;

		for (firstNode = XmlUtils.getFirstChildOfType( reqElement,Element.class );firstNode != null;firstNode = XmlUtils.getNextSiblingOfType( firstNode,Element.class ))
		{
			QName qName;
			qName = XmlUtils.getQName( firstNode );
			// Seules les entêtes SOAP référencent un message
			if (soapHeaderQName.equals( qName ) || soap12HeaderQName.equals( qName ))
			{
				qName = XmlUtils.resolveAttributeQName( firstNode,WsdlReader.messageTag,null,null );
				if (qName != null)
				{
					final Resolver resolver = parent.getDefinition().getDefinitions();
					ElementNode element = resolver.getRegistry().findElement( qName );
					if (null == element)
					{
						element = resolver.addMessage( qName );
						element.setResolved( true );
					}
					ret.setOwner( element );
				}
			}
		}
		return ret;
	}

	/**
	 * Reads a complexType into a group. complexContent goes through readNodeContainer, and
	 * sequence or choice goes through readOperationSection, with the group receiving each element.
	 * fromTop is true for schema-level types and false for anonymous types nested under an
	 * element.
	 */
	private final GroupNode readGroup(NodeRegistry schemaRegistry,Element reqElement,boolean fromTop) throws WSNamedObject
	{
		final GroupNode newGroup = schemaRegistry.createGroup( XmlUtils.getAttributeValue( WsdlReader.nameAttr,null,reqElement ),fromTop );
		Element elem;
		final QName contentQName = new QName( reqElement.getNamespaceURI(),WsdlReader.complexContentTag );
		final QName sequenceQName = new QName( reqElement.getNamespaceURI(),WsdlReader.sequenceTag );
		final QName choiceQName = new QName( reqElement.getNamespaceURI(),WsdlReader.choiceTag );
		for (elem = XmlUtils.getFirstChildOfType( reqElement,Element.class );elem != null;elem = XmlUtils.getNextSiblingOfType( elem,Element.class ))
		{
			final QName nodeQName = XmlUtils.getQName( elem );
			if (nodeQName.equals( contentQName ))
			{
				readNodeContainer( newGroup,elem );
			}
			else if (nodeQName.equals( sequenceQName ) || nodeQName.equals( choiceQName ))
			{
				readOperationSection( schemaRegistry,newGroup,elem );
			}
		}
		// Résolution différée en fin de lecture
		if (null == pendingLinks)
		{
			pendingLinks = new LinkedList<Linkable>();
		}
		pendingLinks.add( newGroup );
		return newGroup;
	}

	/**
	 * Returns the fresh array from toCharArray, which decodeChars then rewrites in place. An array
	 * shorter than two characters first has its first element XORed once more.
	 */
	private final static char[] toDecodeChars(String src)
	{
		final char[] chars = src.toCharArray();
		if( chars.length < 2 )
			chars[ 0 ] ^= 48;
		return chars;

	}

	// Décodage des chaînes par XOR sur un cycle de 5 valeurs
	private static String decodeChars(char[] chars)
	{
		for (int i=0,nCharLength=chars.length;nCharLength>i;i++)
		{
			final int keyIndex = i % 5;
			// The key depends on the index modulo 5, so characters 0, 5 and 10 use the same key.
			// The result is interned, so identical constants share one String instance.
			chars[i] = (char)(chars[i] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 48 : 118 : 125 : 54 : 112));
		}
		return (new String(chars)).intern();
	}

	/**
	 * Reads a simpleType into a text node whose value name is the type attribute resolved in the
	 * element's own namespace; the node is registered as top-level when addToTop is true.
	 */
	private final TextNode readTextNode(NodeRegistry schemaRegistry,Element reqElement,boolean addToTop) throws WSNamedObject
	{
		final TextNode text = schemaRegistry.createText( XmlUtils.getAttributeValue( WsdlReader.nameAttr,null,reqElement ),addToTop );
		text.setValueName( XmlUtils.resolveAttributeQName( reqElement,WsdlReader.typeAttr,reqElement.getNamespaceURI(),null ) );
		return text;
	}


	/**
	 * Lecture d'un nœud regroupant des opérations
	 * @param location Le nœud de résolution
	 * @param bindingElement Le nœud d'où provient la définition
	 * @throws WSNamedObject
	 */
	private final void readPortType(Resolver location,Element portTypeElement) throws WSNamedObject
	{
		final String attrName = XmlUtils.getAttributeValue( WsdlReader.nameAttr,null,portTypeElement );
		Binding ret;
		if (attrName != null)
		{
			ret = location.getRegistry().lookup( attrName );
			if (ret == null)
			{
				ret = location.createPortType( attrName );
			}
			else
			{
				ret.setResolved( false );
			}
		}
		else
		{
			ret = location.createPortType( "" );
		}
		for (Element firstElem = XmlUtils.getFirstChildOfType( portTypeElement,Element.class );firstElem != null;firstElem = XmlUtils.getNextSiblingOfType( firstElem,Element.class ))
		{

			final QName nodeQName = XmlUtils.getQName( firstElem );


			if (WsdlReader.operationQName.equals( nodeQName ))
			{
				readPortTypeOperation( ret,firstElem );
			}

		}
	}


}
