package zenterel.platform;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;

/**
 * HTML pieces shared by the pages: pager, tabs, sort marks; and the device class of a browser.
 */
public class HtmlUtils {
	private static final int PAGE_BLOCK = 10;

	/**
	 * Pager of a paged list (DList total/page/rows); its links call the page's fn_page(n).
	 * Pages come in blocks of ten, with links to the neighbouring blocks and the ends.
	 */
	public static String getPageList(DList list) {
		// No pager when rows is zero or less; this also keeps the division below from dividing by
		// zero.
		if (list == null || list.rows <= 0) return "";
		// Ceiling division with a floor of one page: total 95 and rows 10 give 10 pages, total 0
		// gives 1.
		int pages = Math.max(1, (list.total + list.rows - 1) / list.rows);
		// A requested page outside 1..pages is clamped, so some page is always marked as current.
		int page = Math.min(Math.max(list.page, 1), pages);
		// First page of the block of ten holding the current page: page 23 gives 21, page 20 gives
		// 11.
		int first = ((page - 1) / PAGE_BLOCK) * PAGE_BLOCK + 1;
		int last = Math.min(first + PAGE_BLOCK - 1, pages);

		StringBuilder sb = new StringBuilder("<div class=\"jskui_page\">");
		// The links to the first page and the previous block appear only beyond the first block.
		if (first > 1) {
			sb.append(pageLink(1, "&laquo;"));
			sb.append(pageLink(first - 1, "&lsaquo;"));
		}
		for (int i = first; i <= last; i++) {
			if (i == page) sb.append("<strong class=\"jskui_page_on\">").append(i).append("</strong>");
			else sb.append(pageLink(i, String.valueOf(i)));
		}
		// The links to the next block and the last page appear only when pages remain after this
		// block.
		if (last < pages) {
			sb.append(pageLink(last + 1, "&rsaquo;"));
			sb.append(pageLink(pages, "&raquo;"));
		}
		sb.append("</div>");
		return sb.toString();
	}

	/**
	 * Tab bar from rows {label, code}; the tab whose code equals j_tab is marked, the others call
	 * the page's fn_tab(code). flag false gives the smaller bar of popups and detail views.
	 */
	public static String getTabList(RequestObject ro, DList tablist, boolean flag) {
		StringBuilder sb = new StringBuilder("<div class=\"jskui_tab" + (flag ? "" : " jskui_tab_sub") + "\">");
		// Rewinds before the walk, and again after it, so the caller gets the list back at its
		// start.
		tablist.init();
		while (tablist.next()) {
			String label = tablist.getString("0");
			String code = tablist.getString("1");
			if (ro.equals("j_tab", code)) {
				sb.append("<a href=\"#\" class=\"jskui_tab_on\" onclick=\"return false;\">").append(label).append("</a>");
			}
			else {
				sb.append("<a href=\"#\" onclick=\"fn_tab('").append(js(code)).append("'); return false;\">").append(label).append("</a>");
			}
		}
		tablist.init();
		sb.append("</div>");
		return sb.toString();
	}

	/** Sort mark for a column header: up for ascending, down for descending, "" when not sorted by it. */
	public static String sort(RequestObject ro, String column) {
		if (!ro.equals("jskvar_sort", column)) return "";
		return ro.equals("jskvar_sort_type", "desc") ? " &#9660;" : " &#9650;";
	}

	/** TABLET, MOBILE or PC from a User-Agent. */
	public static String getClientDevice(String agent) {
		String a = agent == null ? "" : agent.toLowerCase();
		// The tablet test must come first: an Android agent without "mobile" would otherwise match
		// "android" below and count as MOBILE.
		if (a.contains("ipad") || a.contains("tablet") || (a.contains("android") && !a.contains("mobile"))) return "TABLET";
		if (a.contains("mobi") || a.contains("iphone") || a.contains("ipod") || a.contains("android")) return "MOBILE";
		return "PC";
	}

	private static String pageLink(int page, String label) {
		return "<a href=\"#\" onclick=\"fn_page(" + page + "); return false;\">" + label + "</a>";
	}

	/** Escapes a value for a single-quoted JavaScript string inside an HTML attribute. */
	private static String js(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') sb.append(c);
			else sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}
}
