package com.lanronia.common.datasource.commons.icons;

/**
 * The shared images of the datasource explorer. The image id of an explorer configuration element
 * is the name of one of these constants.
 */
public enum ETSharedImageEnum
{
	DATASOURCE_NOT_CONNECTED,
	DATASOURCE,
	DATABASE,
	TABLE,
	VIEW,
	INDEX,
	PROCEDURE,
	FUNCTION,
	TRIGGER,
	SEQUENCE;

	/**
	 * Returns the constant whose name is the given image id, or null for a null or unknown id.
	 */
	public static ETSharedImageEnum getEnum(String imageId)
	{
		// A linear scan over name(). Unlike valueOf, a null or unknown id gives null instead of
		// throwing.
		for (ETSharedImageEnum image : values())
		{
			if (image.name().equals(imageId))
			{
				return image;
			}
		}
		return null;
	}
}
