/* Stand-in for the web framework's Txt: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

/**
 * Text buffer for generated HTML and scripts.
 */
public class Txt {
	private final StringBuilder sb = new StringBuilder();

	public Txt() {
	}

	public void a(String s) {
		sb.append(s);
	}

	public void an(String s) {
		sb.append(s).append('\n');
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
