package com.lanronia.dbconnection;

import com.lanronia.dbconnection.utils.ETRuntimeException;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A database server version: major, minor and an optional revision number.
 */
public final class ServerVersion
{
	public static final ServerVersion V2_0 = new ServerVersion(2, 0);
	public static final ServerVersion V5_0_3 = new ServerVersion(5, 0, 3);
	public static final ServerVersion V8_0 = new ServerVersion(8, 0);
	public static final ServerVersion V8_1 = new ServerVersion(8, 1);
	public static final ServerVersion V9_5 = new ServerVersion(9, 5);
	public static final ServerVersion V10_0 = new ServerVersion(10, 0);
	/**
	 * Stands for 12.5.2, not 12.52.
	 */
	public static final ServerVersion V12_52 = new ServerVersion(12, 5, 2);

	/**
	 * Up to three dot-separated numbers; the first such run in the text is the version.
	 */
	private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?"); //$NON-NLS-1$

	private final int major;
	private final int minor;
	private final int revision;

	/**
	 * Only this two-part constructor is public, so outside code gets a revision only by parsing
	 * text.
	 */
	public ServerVersion(int major, int minor)
	{
		this(major, minor, 0);
	}

	private ServerVersion(int major, int minor, int revision)
	{
		this.major = major;
		this.minor = minor;
		this.revision = revision;
	}

	/**
	 * Parses a version string such as "9.5", "10.2.0.1" or "Adaptive Server 12.5.2". Missing
	 * minor or revision numbers count as 0; numbers after the third are ignored.
	 * 
	 * @param version the version text reported by a datasource
	 * @throws ETRuntimeException if the text holds no number
	 */
	public ServerVersion(String version)
	{
		// A null version throws NullPointerException here, not ETRuntimeException.
		Matcher matcher = VERSION_PATTERN.matcher(version);
		if (!matcher.find())
		{
			throw new ETRuntimeException(MessageFormat.format("Not a server version: {0}", version)); //$NON-NLS-1$
		}
		// A run too big for an int, such as "99999999999", throws NumberFormatException.
		major = Integer.parseInt(matcher.group(1));
		minor = (matcher.group(2) == null) ? 0 : Integer.parseInt(matcher.group(2));
		revision = (matcher.group(3) == null) ? 0 : Integer.parseInt(matcher.group(3));
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ServerVersion))
		{
			return false;
		}
		ServerVersion other = (ServerVersion) o;
		// All three parts count, so "10.2", "10.2.0" and new ServerVersion(10, 2) are equal.
		return major == other.major && minor == other.minor && revision == other.revision;
	}

	public int hashCode()
	{
		// For example, 12.5.2 gives 12005002. Distinct versions give distinct hashes only while
		// minor and revision stay below 1000.
		return (major * 1000 + minor) * 1000 + revision;
	}

	/**
	 * @return the version as "major.minor", with ".revision" when the revision is not 0
	 */
	public String toString()
	{
		String text = major + "." + minor; //$NON-NLS-1$
		// A revision of 0 is dropped, so "8.0.0" prints as "8.0".
		return (revision == 0) ? text : text + "." + revision; //$NON-NLS-1$
	}
}
