/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.jfa;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Regexes for XML markup, and the parts of a matched element. */
public class Xml {
	private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=<>/]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

	/** One element of the name, attributes optional, its content up to the first closing
	    tag of that name. */
	public static String GoofedElement(String name) {
		String n = Pattern.quote(name);
		return "<" + n + "(\\s[^>]*)?>.*?</" + n + "\\s*>";
	}

	/** Any start tag. */
	public static String STag() {
		return "<[\\p{L}_:][^>]*>";
	}

	/** Any end tag. */
	public static String ETag() {
		return "</[\\p{L}_:][^>]*>";
	}

	/** Puts each attribute of the element that begins at start in sb into the map under its
	    name, and the element's content under ">". */
	public static void splitElement(Map map, StringBuffer sb, int start) {
		String element = sb.substring(start);
		int tagEnd = element.indexOf('>');
		Matcher m = ATTRIBUTE.matcher(element.substring(0, tagEnd));
		while (m.find()) {
			map.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(4));
		}
		map.put(">", element.substring(tagEnd + 1, element.lastIndexOf("</")));
	}
}
