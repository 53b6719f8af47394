/*
 * Holds a search title and its trimmed form, both starting as empty strings rather than null.
 */
package search;

public class SearchItem {
	private String title      = "";
	private String title_trim = "";

	public String getTitle() {
		return title;
	}

	public String getTitle_trim() {
		return title_trim;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle_trim(String title_trim) {
		this.title_trim = title_trim;
	}
}
