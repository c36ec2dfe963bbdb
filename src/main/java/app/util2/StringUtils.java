package app.util2;

/*
 * A collection of utility methods and classes to help implement common functionality
 * on {@link java.lang.String}s.
 */
public class StringUtils
{
    /**
     * Returns the string, or an empty string if it is null.
     *
     * @param arg The string to escape.
     * @return The null-escaped string.
     */
    public static String nullToEmpty(String arg)
    {
        return nullToDefault(arg, "");
    }

    /**
     * Given a null-able string, return either the string or its default if it was null.
     *
     * @param arg     The string to escape.
     * @param deflt   The default value to return if the string was null.
     * @return The null-escaped (or defaulted) string.
     */
    public static String nullToDefault(String arg, String deflt)
    {
        return arg == null ? deflt : arg;
    }

    /**
     * Given two strings (one source and one suffix), determine if the
     * source (haystack) string ends with the given suffix (needle).
     * Both the haystack and the needle are tested with
     * <code>String.toLowerCase()</code> before being compared to
     * remove case sensitivity.
     *
     * @param haystack  The string to compare against. Can be null.
     * @param needle    The suffix to match, case insensitive.  Can be null.
     * @return True if they match, false if not.
     */
    public static boolean endsWithIgnoreCase(String haystack, String needle)
    {
        boolean retVal = false;

        // An empty or null needle matches any haystack, including null.
        if ( StringUtils.isEmpty(needle) )
        {
            retVal = true;
        }
        else if ( StringUtils.isEmpty(haystack) )
        {
            retVal = false;
        }
        else if ( needle.length() > haystack.length() )
        {
            retVal = false;
        }
        else
        {
            // Only the tail of needle's length is lowercased and compared, e.g. "Photo.JPG" with
            // ".jpg" compares ".JPG" to ".jpg".
            String haystackSuffix = haystack.substring(haystack.length() - needle.length());
            retVal = haystackSuffix.toLowerCase().endsWith(needle.toLowerCase());
        }

        return retVal;
    }

    /**
     * Given two strings, determine if they are equal, accounting for null values.
     *
     * @param s1 String one.
     * @param s2 String two.
     * @return True if they are equal.
     */
    public static boolean equal(String s1, String s2)
    {
        boolean equal;
        if (s1 == null)
        {
            equal = (s2 == null);
        }
        else
        {
            equal = s1.equals(s2);
        }
        return equal;
    }

    /**
     * XOR-combines the hash codes of the given strings, starting from 31.
     */
    public static int xorHash(String... args)
    {
        int result = 0x1f;

        for(int i = 0; i < args.length; ++i)
        {
            // String.valueOf turns a null element into "null", so nulls hash like that word; equal
            // strings cancel in pairs, as XOR does.
            result ^= String.valueOf(args[i]).hashCode();
        }

        return result;
    }

    /**
     * Return true if the string contains at least one non-whitespace character.
     */
    public static boolean isNotBlank(String arg)
    {
        return !isBlank(arg);
    }

    /**
     * Given a string return true if the string is null, empty or only whitespace.
     * @param arg The string to test.
     */
    public static boolean isBlank(String arg)
    {
        boolean retVal = false;
        if(isEmpty(arg))
        {
            retVal = true;
        }
        else
        {
            retVal = true;

            // Starts true and turns false at the first non-whitespace character.
            for(int i=0; i < arg.length(); ++i)
            {
                if(!Character.isWhitespace(arg.charAt(i)))
                {
                    // nonnull, nonempty, nonWs char found is wrong.  All whitespace is ok.
                    retVal = false;
                    break;
                }
            }
        }

        return retVal;
    }


    /**
     * Given a string return true if the string is null or empty.
     * @param arg The string to test.
     */
    public static boolean isEmpty(String arg)
    {
        boolean retVal = false;
        if(null==arg || arg.length()==0)
        {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Null or empty input is returned as is; with no ch present the result is "", e.g. "a.b.c"
     * with '.' gives "c".
     */
    public static String substringAfterLast(final String str, final char ch)
    {
        String retVal = str;

        if ( !isEmpty(str) )
        {
            int lastIndex = str.lastIndexOf(ch);

            if( lastIndex < 0 )
            {
                retVal = "";
            }
            else
            {
                lastIndex++;
                retVal = str.substring(lastIndex);
            }

        }

        return retVal;
    }

    /**
     * Null or empty input, or no ch present, returns str unchanged, e.g. "a.b.c" with '.' gives
     * "a.b".
     */
    public static String substringBeforeLast(final String str, final char ch)
    {
        String retVal = str;

        if ( !isEmpty(str) )
        {
            int pos = str.lastIndexOf(ch);
            if ( pos >= 0 )
            {
                retVal = str.substring(0, pos);
            }
        }

        return retVal;
    }

    /**
     * Takes name, value pairs; an odd count leaves the last name's value as <null>, e.g. ("a", 1,
     * "b") gives [a: '1', b: <null>].
     */
    public static String formatPairs(final Object... oa)
    {
        final StringBuilder buf = new StringBuilder();
        buf.append('[');

        for(int i=0; i < oa.length; i += 2)
        {
            if(i > 0)
            {
                buf.append(", ");
            }

            buf.append(oa[i]);
            buf.append(": ");

            Object val = (i+1) < oa.length ? oa[i+1] : null;

            if(val == null)
            {
                buf.append("<null>");
            }
            else
            {
                buf.append('\'');
                buf.append(val);
                buf.append('\'');
            }
        }

        buf.append(']');
        return buf.toString();
    }

}
