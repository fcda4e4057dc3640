// Stand-in for the ksoap2 clone that no registry serves: writes SoapObject/KvmSerializable bodies (rpc wrapper,
// registered marshals, xsi:type unless implicit, transient properties skipped) and reads the response body back
// into SoapObjects (element children), strings (text), marshalled values (xsi:type) or a SoapFault, with the
// id/href references of rpc/encoded.
package org.ksoap2clone.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.kobjects.isodate.IsoDate;
import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	public boolean dotNet;
	public boolean implicitTypes;

	// [namespace, name, class, marshal] by class and by "namespace:name"
	private final HashMap<Class,Object[]> classToInfo=new HashMap<Class,Object[]>();
	private final HashMap<String,Object[]> qNameToInfo=new HashMap<String,Object[]>();
	private HashMap<String,Object> ids;
	private ArrayList<Object[]> forwardRefs;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
		builtin(String.class,"string");
		builtin(Integer.class,"int");
		builtin(Long.class,"long");
		builtin(Double.class,"double");
		builtin(Boolean.class,"boolean");
		builtin(Date.class,"dateTime");
	}

	private void builtin(Class type, String name)
	{
		classToInfo.put(type,new Object[]{xsd,name,type,null});
	}

	public void setOutputSoapObject(Object body)
	{
		bodyOut=body;
	}

	public void addMapping(String namespace, String name, Class type, Marshal marshal)
	{
		Object[] info=new Object[]{namespace,name,type,marshal};
		classToInfo.put(type,info);
		qNameToInfo.put(namespace+":"+name,info);
	}

	// [namespace, name, class, marshal] for a property type (a Class or a SoapObject) or, failing that, the instance
	public Object[] getInfo(Object type, Object instance)
	{
		if(type==null)
			type=instance instanceof SoapObject||instance==null?instance:instance.getClass();
		if(type instanceof SoapObject)
			return new Object[]{((SoapObject)type).getNamespace(),((SoapObject)type).getName(),null,null};
		Object[] info=classToInfo.get(type);
		if(info==null&&instance!=null&&type!=instance.getClass())
			return getInfo(null,instance);
		return info!=null?info:new Object[]{xsd,"anyType",null,null};
	}

	// rpc: the body object as a wrapper element holding its properties
	@Override
	public void writeBody(XmlSerializer writer) throws IOException
	{
		if(bodyOut==null)
			return;
		Object[] info=getInfo(null,bodyOut);
		String namespace=(String)info[0];
		writer.startTag(dotNet?"":namespace,(String)info[1]);
		if(dotNet)
			writer.attribute(null,"xmlns",namespace);
		writeProperty(writer,bodyOut,info);
		writer.endTag(dotNet?"":namespace,(String)info[1]);
	}

	public void writeObjectBody(XmlSerializer writer, SoapObject object) throws IOException
	{
		writeObjectBody(writer,(KvmSerializable)object);
	}

	public void writeObjectBody(XmlSerializer writer, KvmSerializable object) throws IOException
	{
		for(int i=0,count=object.getPropertyCount();i<count;i++)
		{
			PropertyInfo info=new PropertyInfo();
			object.getPropertyInfo(i,null,info);
			if((info.flags&PropertyInfo.TRANSIENT)!=0)
				continue;
			Object value=object.getProperty(i);
			String namespace=info.namespace!=null?info.namespace:"";
			writer.startTag(namespace,info.name);
			Object[] type=getInfo(info.type,value);
			if(value!=null&&!implicitTypes&&!(value instanceof SoapObject))
				writer.attribute(xsi,"type",writer.getPrefix((String)type[0],true)+":"+type[1]);
			writeProperty(writer,value,type);
			writer.endTag(namespace,info.name);
		}
	}

	private void writeProperty(XmlSerializer writer, Object value, Object[] type) throws IOException
	{
		if(value==null)
			writer.attribute(xsi,"nil","true");
		else if(type[3]!=null)
			((Marshal)type[3]).writeInstance(writer,value);
		else if(value instanceof KvmSerializable)
			writeObjectBody(writer,(KvmSerializable)value);
		else if(value instanceof Date)
			writer.text(IsoDate.dateToString((Date)value,IsoDate.DATE_TIME));
		else
			writer.text(value.toString());
	}

	// Parser on <Body>: bodyIn becomes the first root element (or the Fault)
	@Override
	public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		bodyIn=null;
		ids=new HashMap<String,Object>();
		forwardRefs=new ArrayList<Object[]>();
		parser.nextTag();
		if(parser.getEventType()==XmlPullParser.START_TAG&&env.equals(parser.getNamespace())&&"Fault".equals(parser.getName()))
		{
			SoapFault fault=new SoapFault();
			fault.parse(parser);
			bodyIn=fault;
			return;
		}
		boolean rootFound=false;
		while(parser.getEventType()==XmlPullParser.START_TAG)
		{
			boolean notRoot="0".equals(parser.getAttributeValue(enc,"root"));
			Object value=read(parser,null,-1,parser.getNamespace(),parser.getName());
			if(!rootFound&&!notRoot)
			{
				bodyIn=value;
				rootFound=true;
			}
			parser.nextTag();
		}
		for(Object[] ref:forwardRefs)
			((KvmSerializable)ref[0]).setProperty((Integer)ref[1],ids.get(ref[2]));
	}

	// Parser on a start tag; leaves it on the matching end tag
	private Object read(XmlPullParser parser, KvmSerializable owner, int index, String namespace, String name) throws IOException, XmlPullParserException
	{
		String id=parser.getAttributeValue(null,"id");
		String href=parser.getAttributeValue(null,"href");
		Object value;
		if(href!=null&&owner!=null)
		{
			String ref=href.startsWith("#")?href.substring(1):href;
			value=ids.get(ref);
			if(value==null)
				forwardRefs.add(new Object[]{owner,index,ref});
			readText(parser);
			return value;
		}
		String nil=parser.getAttributeValue(xsi,"nil");
		String type=parser.getAttributeValue(xsi,"type");
		Object[] info=null;
		if(type!=null)
		{
			int colon=type.indexOf(':');
			String typeNamespace=parser.getNamespace(colon>0?type.substring(0,colon):"");
			info=qNameToInfo.get(typeNamespace+":"+type.substring(colon+1));
		}
		if("true".equals(nil)||"1".equals(nil))
		{
			readText(parser);
			value=null;
		}
		else if(info!=null&&info[3]!=null)
		{
			value=((Marshal)info[3]).readInstance(parser,namespace,name,null);
		}
		else
		{
			value=readContent(parser,namespace,name);
		}
		if(id!=null&&value!=null)
			ids.put(id,value);
		return value;
	}

	// Child elements give a SoapObject, text gives a String, an empty element an empty SoapObject
	private Object readContent(XmlPullParser parser, String namespace, String name) throws IOException, XmlPullParserException
	{
		SoapObject object=null;
		StringBuilder text=new StringBuilder();
		for(int event=parser.next();event!=XmlPullParser.END_TAG;event=parser.next())
		{
			if(event==XmlPullParser.START_TAG)
			{
				if(object==null)
					object=new SoapObject(namespace,name);
				PropertyInfo info=new PropertyInfo();
				info.name=parser.getName();
				info.namespace=parser.getNamespace();
				Object child=read(parser,object,object.getPropertyCount(),info.namespace,info.name);
				if(child!=null)
					info.type=child.getClass();
				object.addProperty(info,child);
			}
			else if(event==XmlPullParser.TEXT||event==XmlPullParser.CDSECT||event==XmlPullParser.ENTITY_REF)
			{
				text.append(parser.getText());
			}
			else if(event==XmlPullParser.END_DOCUMENT)
			{
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if(object!=null)
			return object;
		// Text-only content comes back as a plain String in this stub, unlike ksoap2, which reads
		// such a simple value as a SoapPrimitive.
		return text.length()>0?text.toString():new SoapObject(namespace,name);
	}
}
