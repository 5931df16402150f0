package com.lanronia.common.datasource.commons.utils;

/**
 * Matches whole strings against a pattern in which '*' stands for any sequence of characters
 * and '?' for any single character.
 */
public class StringMatcher
{
	private final String pattern;

	private final boolean ignoreCase;

	private final boolean ignoreWildCards;

	/**
	 * @param pattern the pattern
	 * @param ignoreCase true to match regardless of case
	 * @param ignoreWildCards true to treat '*' and '?' as ordinary characters
	 */
	public StringMatcher(String pattern, boolean ignoreCase, boolean ignoreWildCards)
	{
		this.pattern = pattern;
		this.ignoreCase = ignoreCase;
		this.ignoreWildCards = ignoreWildCards;
	}

	/**
	 * @param text the text to test
	 * @return true if the whole text matches the pattern
	 */
	public boolean match(String text)
	{
		// Plain equality. A null text gives false here, rather than throwing.
		if (ignoreWildCards)
		{
			return ignoreCase ? pattern.equalsIgnoreCase(text) : pattern.equals(text);
		}
		int p = 0;
		int t = 0;
		// Position of the last '*' seen, and the text position it currently stands up to.
		int star = -1;
		int starText = 0;
		while (t < text.length())
		{
			if (p < pattern.length() && pattern.charAt(p) == '*')
			{
				// A '*' first matches the empty string. Backtracking widens it one character at a
				// time.
				star = p++;
				starText = t;
			}
			else if (p < pattern.length() && (pattern.charAt(p) == '?' || same(pattern.charAt(p), text.charAt(t))))
			{
				p++;
				t++;
			}
			else if (star >= 0)
			{
				// Let the last '*' take one more character and retry from there.
				p = star + 1;
				t = ++starText;
			}
			else
			{
				return false;
			}
		}
		// The text is used up, so only trailing '*'s may remain. Example: "ab*" matches "ab", but
		// "ab?" does not.
		while (p < pattern.length() && pattern.charAt(p) == '*')
		{
			p++;
		}
		return p == pattern.length();
	}

	private boolean same(char a, char b)
	{
		if (a == b)
		{
			return true;
		}
		// Both case mappings are tried, because some characters match in only one of the two.
		return ignoreCase && (Character.toUpperCase(a) == Character.toUpperCase(b)
				|| Character.toLowerCase(a) == Character.toLowerCase(b));
	}
}
