/*
 * Holds one downloaded entry's fields as plain state with getters and setters. Nothing is parsed
 * or checked here, and bid starts at -1 until a setter overrides it.
 */
package app.item;

public class DownloadItem {
	
	private int bid      = -1;
	private String subdir = "";
	private int vol_no   = 0;
	private int page     = 0;
	private String reg_date = "";
	private String down_path = "";
	/**
	 * Stored as an int but read as a flag: isSelected is true only for exactly 1, so 0, 2 or -1
	 * all read as not selected.
	 */
	private int selected     = 0;
	
	public int getBid() {
		return bid;
	}
	public String getSubdir() {
		return subdir;
	}
	public int getVol_no() {
		return vol_no;
	}
	public int getPage() {
		return page;
	}
	public String getReg_date() {
		return reg_date;
	}
	public String getDown_path() {
		return down_path;
	}
	public boolean isSelected() {
		return (selected == 1);
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public void setSubdir(String subdir) {
		this.subdir = subdir;
	}
	public void setVol_no(int vol_no) {
		this.vol_no = vol_no;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}
	public void setDown_path(String down_path) {
		this.down_path = down_path;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	
	
}
