/*
 * Base for the model classes. It holds an optional integer id and turns any subclass into JSON
 * text, an org.json object or a map by serializing it with a shared Jackson mapper that has the
 * Joda time module registered. The to-conversions catch errors, log them through WLog.Debug and
 * return null instead of throwing. parseSpecialArray turns a JSON object whose field values are
 * list entries into a typed list.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.brademex.washiocore.utils.WLog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BaseObject
	implements Serializable
{
	/**
	 * Static, so every subclass and parseSpecialArray share it; the Joda module lets Joda date
	 * types be written and read.
	 */
	public final static ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());

	public final Integer	id;

	public BaseObject()
	{
		id = null;
	}

	@JsonCreator
	public BaseObject(
		@JsonProperty("id") Integer id)
	{
		this.id	= id;
	}

	// Conversion methods
	private final String __toJSONString(Boolean isPretty)
	{
		// ObjectWriter is immutable, so withDefaultPrettyPrinter returns a new writer that must be
		// reassigned.
		ObjectWriter writer = mapper.writer();
		if(isPretty)
		{
			writer = writer.withDefaultPrettyPrinter();
		}

		String ret;
		try
		{
			ret = writer
				.writeValueAsString(this);
		} catch(Exception e)
		{
			WLog.Debug(e.getMessage());
			ret = null;
		}

		return ret;
	}

	public String			toJSONString()
	{
		return __toJSONString(false);
	}

	public String			toJSONStringPretty()
	{
		return __toJSONString(true);
	}

	@Override
	public String toString()
	{
		// Gives pretty JSON, or null when serialization fails.
		return toJSONStringPretty();
	}

	public JSONObject	toJSON()
	{
		JSONObject json;

		try
		{
			// Goes through the JSON text; if serialization or parsing fails, the exception is
			// caught and null is returned.
			json = new JSONObject(toJSONString());
		}catch (Exception e)
		{
			WLog.Debug(e.getMessage());
			json = null;
		}

		return json;
	}

	public HashMap<String,Object> toHashMap()
	{
		// Reads back with a plain mapper that has no Joda module, giving nested maps, lists,
		// strings, numbers and booleans; on failure the result stays null.
		JsonFactory		factory	= new JsonFactory();
		ObjectMapper	mapper	= new ObjectMapper(factory);
		TypeReference<HashMap<String,Object>>	typeRef	= new TypeReference<HashMap<String,Object>>() {};

		HashMap<String,Object> o = null;
		try
		{
			o =
				mapper.readValue(__toJSONString(false), typeRef);
		}catch(Exception e)
		{
			WLog.Debug(e.getMessage());
		}

		return o;
	}

	/* Special parsers */
	public final static <T> ArrayList<T>	parseSpecialArray(
		final JsonNode	node,
		final Class<T>	outputClass
		)
		throws
			IOException
	{
		// Delegates without wrapping, so each field value is parsed as it stands.
		return parseSpecialArray(
			node,
			outputClass,
			null,
			null);
	}

	/**
	 * Makes one list element per field of node, in field order. Without baseObject, each field
	 * value is parsed directly as outputClass. With it, each field is wrapped as an object that
	 * holds the key under baseObject and the value under arrayName. For node {"mon":[1,2]},
	 * baseObject "day" and arrayName "hours", the text parsed is { "day": "mon", "hours":[1,2] }.
	 */
	public final static <T> ArrayList<T>	parseSpecialArray(
		final JsonNode	node,
		final Class<T>	outputClass,
		final String	baseObject,
		final String	arrayName)
		throws
			IOException
	{
		ArrayList<T>	array;
		array	= new ArrayList<T>();

		for (Iterator<String> keys = node.fieldNames(); keys.hasNext(); )
		{
			String key			= keys.next();
			String data			= node.get(key).toString();
			if(baseObject != null)
			{
				data	=
					"{ \""+
					baseObject+
					"\": \""+
					key+
					"\", \""+
					arrayName+
					"\":"+
					node.get(key)+
					" }";
			}

			T clazz	=
				mapper.readValue(data, outputClass);

			array.add(clazz);
		}

		return array;
	}
}
