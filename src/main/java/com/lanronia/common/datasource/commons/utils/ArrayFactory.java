package com.lanronia.common.datasource.commons.utils;

import java.lang.reflect.Array;

/**
 * Copies arrays into arrays of a more specific runtime component type, so the result can be cast
 * to that array type.
 */
public final class ArrayFactory
{
	private ArrayFactory()
	{
		super();
	}

	/**
	 * @param array the elements, or null
	 * @param componentType the component type of the result
	 * @return a new array of componentType holding the same elements (empty for empty input), or
	 *         null for null input
	 * @throws ClassCastException if an element is not an instance of componentType
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] castable(Object[] array, Class<T> componentType)
	{
		if (array == null)
		{
			return null;
		}
		// Array.newInstance gives the runtime component type, which a generic new T[] cannot. The
		// unchecked cast holds because that type is componentType.
		T[] result = (T[]) Array.newInstance(componentType, array.length);
		for (int i = 0; i < array.length; i++)
		{
			// Class.cast passes null through, so null elements are kept.
			result[i] = componentType.cast(array[i]);
		}
		return result;
	}

	/**
	 * Like {@link #castable(Object[], Class)} with the most specific class common to the non-null
	 * elements as component type. When all elements are null, or there are none, the component
	 * type of the input is kept.
	 * 
	 * @param array the elements, or null
	 * @return a new array holding the same elements, or null for null input
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] castable(Object[] array)
	{
		if (array == null)
		{
			return null;
		}
		Class<?> common = null;
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == null)
			{
				continue;
			}
			if (common == null)
			{
				common = array[i].getClass();
			}
			// Climbs the superclass chain until the class also covers this element, so interfaces
			// are never chosen. Object covers everything, so the loop ends. Example: String and
			// Integer give Object.
			while (!common.isInstance(array[i]))
			{
				common = common.getSuperclass();
			}
		}
		if (common == null)
		{
			// No non-null element: keep the input's own component type.
			common = array.getClass().getComponentType();
		}
		return (T[]) castable(array, common);
	}

	/**
	 * @param array the elements
	 * @param element the element to append
	 * @return a new array, one longer, of the same runtime component type as array
	 */
	public static Object[] add(Object[] array, Object element)
	{
		// A null array throws NullPointerException. An element not of the component type throws
		// ArrayStoreException on the store below.
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = element;
		return result;
	}
}
