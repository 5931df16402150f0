package com.lanronia.dbobject.facilities.objectpopulation.framework.filters;

import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.ObjectIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * Creates {@link Filter}s. Every new filter has truth true.
 */
public final class FilterFactory
{
	private FilterFactory()
	{
		super();
	}

	/**
	 * @param identifier the type and identifier parts to match; parts left null are not tested
	 * @param type IDENTIFIER for an exact match, LIKE for a pattern match
	 * @throws IllegalArgumentException for any other type
	 */
	public static Filter create(ObjectIdentifier identifier, Filter.EnumFilterType type)
	{
		// This guard is what ties the identifier constructor to IDENTIFIER and LIKE; Filter itself
		// does not check the type.
		if (type != Filter.EnumFilterType.IDENTIFIER && type != Filter.EnumFilterType.LIKE)
		{
			throw new IllegalArgumentException("Not an identifier filter type: " + type); //$NON-NLS-1$
		}
		return new Filter(identifier, type);
	}

	/**
	 * @param values the values the field may take (a copy is kept)
	 * @param field the identifier field tested
	 * @throws IllegalArgumentException if field is null
	 */
	public static Filter create(Collection<String> values, IdentifierFilterModifier.EnumIdentifierField field)
	{
		// The values collection is not checked here. A null collection throws NullPointerException
		// when Filter copies it.
		if (field == null)
		{
			throw new IllegalArgumentException("An IN filter needs an identifier field"); //$NON-NLS-1$
		}
		return new Filter(values, field);
	}

	/**
	 * @param members the filters to OR together (a copy is kept); may be empty
	 * @param objectType the object type the filter is limited to, or null
	 * @param type COMPOSITE_OR
	 * @throws IllegalArgumentException for any other type
	 */
	public static Filter create(List<Filter> members, EnumObjectType objectType, Filter.EnumFilterType type)
	{
		// The type argument only guards the call; the result is always COMPOSITE_OR.
		if (type != Filter.EnumFilterType.COMPOSITE_OR)
		{
			throw new IllegalArgumentException("Not a composite filter type: " + type); //$NON-NLS-1$
		}
		return new Filter(members, objectType);
	}

	/**
	 * @param type EXCLUDESYSTEM, for a filter that hides system objects
	 * @throws IllegalArgumentException for any other type
	 */
	public static Filter create(Filter.EnumFilterType type)
	{
		// IDENTIFIER, LIKE, STRING_COLLECTION and COMPOSITE_OR all need operands, so they are
		// refused here.
		if (type != Filter.EnumFilterType.EXCLUDESYSTEM)
		{
			throw new IllegalArgumentException("Filter type needs operands: " + type); //$NON-NLS-1$
		}
		return new Filter(type);
	}
}
