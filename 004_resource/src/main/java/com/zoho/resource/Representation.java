/*
 * Converts protobuf messages to and from JSON, XML and protobuf, and prints them as HTML, using
 * static helpers. ContentType maps exact MIME strings to enum values. toMessage and toString pick
 * a converter by content type, and UNDEFINED is handled as JSON. PBRepresentation gets its own
 * JSON layout, in which its nested messages are written out as a JSON array. Instances only hold a
 * URI, a content type, an encoding and content fields.
 */
package com.zoho.resource;

import com.zoho.protobuf.HtmlFormat;
import com.zoho.protobuf.JsonFormat;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.XmlFormat;
import com.zoho.resource.RepresentationProto.PBRepresentation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts messages to and from their JSON, XML, HTML and protobuf forms
 *
 */
public class Representation 
{
	public static enum ContentType
	{
		JSON("application/json"),
		XML("application/xml"),
		PROTOBUF("application/protobuf"),
		HTML("text/html"),
		/**
		 * Shares JSON's MIME string, but getInstance tests JSON first, so "application/json" maps
		 * to JSON. UNDEFINED comes back only for null or unmatched values.
		 */
		UNDEFINED("application/json");

		private String contentType;

		private ContentType(String contentType)
		{
			this.contentType = contentType;
		}

		public String toString()
		{
			return contentType;
		}
		
		/**
		 * Comparison is exact and case-sensitive. For example, "application/json; charset=utf-8"
		 * yields UNDEFINED, which the converters still handle as JSON.
		 */
		public static ContentType getInstance(String value)
		{
			if(PROTOBUF.toString().equals(value))
			{
				return PROTOBUF;
			}
			else if(XML.toString().equals(value))
			{
				return XML;
			}
			else if(JSON.toString().equals(value))
			{
				return JSON;
			}
			else if(HTML.toString().equals(value))
			{
				return HTML;
			}
			else
			{
				return UNDEFINED;
			}
		}
	};

	public static enum CharacterEncoding
	{
		UTF8("utf-8");

		private String encoding;
		private CharacterEncoding(String encoding)
		{
			this.encoding = encoding;
		}
		
		/**
		 * The argument is ignored; every input, null included, gives UTF8.
		 */
		public static CharacterEncoding getInstance(String encoding)
		{
			return UTF8;
		}

		public String toString()
		{
			return encoding;
		}
	}  

	static final Logger LOGGER = Logger.getLogger(Representation.class.getName());
	URI uri;

	ContentType contentType;
	CharacterEncoding characterEncoding;			
	byte[] originalContent	=	null;
	Map<String,Object> values  = null;
	Object nativeObject =null;

	public Representation()
	{}

	public Representation(URI rid, ContentType contentType, CharacterEncoding characterEncoding) throws Exception
	{
		this.uri = rid;
		this.contentType = contentType;
		this.characterEncoding = characterEncoding;
	}

	/**
	 * True only when all three of originalContent, values and nativeObject are non-null.
	 */
	public boolean isInitialized()
	{
		return originalContent != null && values != null && nativeObject != null ;
	}

	public static String toXMLString(Message m)
	{
		return XmlFormat.printToString(m);
	}

	public static Message loadFromXML(Message.Builder builder, String xmlStr) throws Exception
	{
		XmlFormat.merge(xmlStr, builder);
		return builder.build();
	}
	public static Message loadFromXML(Message.Builder builder, Readable readable) throws Exception
	{
		XmlFormat.merge(readable, builder);
		return builder.build();
	}

	/**
	 * For a PBRepresentation, each nested message is printed to JSON and collected into an array.
	 * A copy with the representation field cleared is then printed, and the array is put under
	 * "representation". Example: two nested messages give {..., "representation":[{...},{...}]}.
	 */
	public static String toJSONString(Message m) throws Exception
	{
		if(m instanceof PBRepresentation)
		{
			PBRepresentation pbr = (PBRepresentation)m;
			JSONArray arr = new JSONArray();
			Message[] messages = URI.getMessages(pbr);
			if(messages != null && messages.length > 0)
			{
				for(Message msg : messages)
				{
					arr.put(new JSONObject(JsonFormat.printToString(msg)));
				}
			}
			PBRepresentation pbRepresent=PBRepresentation.newBuilder(pbr).clearRepresentation().build();
			JSONObject jo=new JSONObject(JsonFormat.printToString(pbRepresent));
			// Only when the printed JSON contains the key, its value is replaced with the string
			// from getLocalizedMessage().
			if (jo.has("localizedMessage")) {
				jo.remove("localizedMessage");
				jo.put("localizedMessage", pbr.getLocalizedMessage());
			}
			jo.put("representation", arr);
			return jo.toString();
		}
		else 
		{
			return JsonFormat.printToString(m);
		}
	}

	public static Message loadFromJSON(Message.Builder builder, String jsonStr) throws Exception
	{
		JsonFormat.merge(jsonStr, builder);
		return builder.build();
	}

	public static Message loadFromJSON(Message.Builder builder, Readable readable) throws Exception
	{
		JsonFormat.merge(readable, builder);
		return builder.build();
	}

	public static String toHTMLString(Message m)
	{
		return HtmlFormat.printToString(m);
	}

	/**
	 * Parses with the JSON parser, so the input must be JSON text.
	 */
	public static Message loadFromHTML(Message.Builder builder, String htmlStr) throws Exception
	{
		JsonFormat.merge(htmlStr, builder);
		return builder.build();
	}

	/**
	 * The builder is merged into, not reset, so fields already set on it stay unless overwritten.
	 * PROTOBUF reads raw bytes and ignores the encoding. HTML returns null.
	 */
	public static Message toMessage(ContentType contentType, CharacterEncoding characterEncoding, InputStream is, Message.Builder builder) throws Exception
	{
		switch(contentType)
		{
			case UNDEFINED:
			case JSON:
				return loadFromJSON(builder, new InputStreamReader(is, characterEncoding.toString()));
			case XML:
				return loadFromXML(builder, new InputStreamReader(is, characterEncoding.toString()));
			case PROTOBUF:
				builder.mergeFrom(is);
				return builder.build();
			default:
				return null;
		}		
	}

	/**
	 * PROTOBUF is never converted to text; it throws a RuntimeException.
	 */
	public static String toString(ContentType contentType, Message message) throws Exception
	{
		switch(contentType)
		{
			case UNDEFINED:
			case JSON:
				return Representation.toJSONString(message);
			case XML:
				return toXMLString(message);
			case PROTOBUF:
				throw new RuntimeException("Why is this unnecessary convertion of Message to String ?");
			default:
				// HTML falls through to here and throws.
				throw new RuntimeException("Should not come here");
		}		
	}
}
