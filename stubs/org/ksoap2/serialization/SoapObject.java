// Stands in for ksoap2's org.ksoap2.serialization.SoapObject: a named element in a namespace with
// its child properties in order (text as String, nested elements as SoapObject).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no property getters, unlike ksoap2.
 */
public class SoapObject
{
	String namespace;
	String name;
	List<String> names = new ArrayList<String>();
	List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		names.add(name);
		values.add(value);
		return this;
	}

	/** As ksoap2 prints it: name{prop=value; ...}. */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(name).append('{');
		for (int i = 0; i < names.size(); i++)
			builder.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		return builder.append('}').toString();
	}
}
