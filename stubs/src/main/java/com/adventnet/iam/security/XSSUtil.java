/* Stand-in for the outside security library (not served by any registry): an XSS filter, written
 * from its callers. */
package com.adventnet.iam.security;

public class XSSUtil {

	/** Escapes the HTML special characters, so the value is shown as text and never as markup. */
	public String filterXSS(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
