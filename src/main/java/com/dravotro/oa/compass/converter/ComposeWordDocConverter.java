/*
 * Compass ResourcePropertyConverter in which every method returns a constant and none reads its
 * arguments. canNormalize and marshall return false, and all other methods return null. As a
 * result it never writes anything into a Resource, and string conversion and unmarshalling yield
 * null for any input.
 */
package com.dravotro.oa.compass.converter;

import org.compass.core.Property;
import org.compass.core.Resource;
import org.compass.core.converter.ConversionException;
import org.compass.core.converter.mapping.ResourcePropertyConverter;
import org.compass.core.mapping.Mapping;
import org.compass.core.mapping.ResourcePropertyMapping;
import org.compass.core.marshall.MarshallingContext;

public class ComposeWordDocConverter implements ResourcePropertyConverter {

	@Override
	public boolean canNormalize() {
		return false;
	}

	@Override
	public Object fromString(String str, ResourcePropertyMapping mapping)
			throws ConversionException {
		return null;
	}

	@Override
	public Property.Index suggestIndex() {
		return null;
	}

	@Override
	public Boolean suggestOmitNorms() {
		return null;
	}

	@Override
	public Property.Store suggestStore() {
		return null;
	}

	@Override
	public Property.TermVector suggestTermVector() {
		return null;
	}

	@Override
	public String toString(Object obj, ResourcePropertyMapping mapping)
			throws ConversionException {
		return null;
	}

	@Override
	public boolean marshall(Resource resource, Object root, Mapping mapping,
			MarshallingContext context) throws ConversionException {
		// Returns false without touching the resource, so no property is added for the mapped
		// value.
		return false;
	}

	@Override
	public Object unmarshall(Resource resource, Mapping mapping,
			MarshallingContext context) throws ConversionException {
		return null;
	}

}
