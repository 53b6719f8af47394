/*
 * Pairs a title string with a selection flag; both are plain fields with no checks, starting as
 * null and false.
 */
package app.item;

public final class SelectableTitle {

	private String title;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
