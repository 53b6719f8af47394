/*
 * Turns one JSON object into a point balance and a list of point entries. The constructor reads
 * norratix, then hands the history array to clone, which rebuilds history_lists entry by entry.
 * Each PointEntry is an inner instance tied to the PointHistory that created it.
 */
package app.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same layout as PurchaseHistory, with shorter entries. norratix is 0 when the key is missing.
 */
public class PointHistory {
	
	private int norratix = 0 ;
	private ArrayList<PointEntry> history_lists = null ;
	
	public PointHistory( JSONObject jo )
	{
		history_lists = new  ArrayList<PointEntry>();
		
		setNorratix( jo.optInt("norratix") );
		clone     ( jo.optJSONArray("history"  ) );
		
	}
	
	/**
	 * Overloads rather than overrides Object.clone. It empties the list first, so a missing
	 * history array leaves the list empty. An element that is not a JSON object throws inside
	 * getJSONObject, is printed and skipped, so the list can be shorter than the array.
	 */
	public void  clone( JSONArray array )
	{
		history_lists.clear();
		if( array == null ) return ;
		
		for (int i = 0; i < array.length(); i++)
	    { 
			PointEntry item = this.new PointEntry();
			try
			{
				JSONObject jo = array.getJSONObject(i);
				
				item.setMid   ( jo.optString("mid") );
				item.setTitle ( jo.optString("title")  );
				item.setAmount( jo.optString("amount")  );
				item.setDate  ( jo.optString("date")  );
				
				history_lists.add(item);
			} catch  ( JSONException e ) {
			      e.printStackTrace();
			} 
		}
		
	}

	public int getNorratix() {
		return norratix;
	}

	/**
	 * Returns the live list, which the next clone call empties and refills.
	 */
	public ArrayList<PointEntry> getHistory_lists() {
		return history_lists;
	}

	public void setNorratix(int norratix) {
		this.norratix = norratix;
	}

	public void setHistory_lists(ArrayList<PointEntry> history_lists) {
		this.history_lists = history_lists;
	}
	
	public class PointEntry {
		
		private String mid   ;
		private String title ;
		private String amount ; 
		private String date ;
		
		public String getMid() {
			return mid;
		}
		public String getTitle() {
			return title;
		}
		public String getAmount() {
			return amount;
		}
		public String getDate() {
			return date;
		}
		public void setMid(String mid) {
			this.mid = mid;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public void setDate(String date) {
			this.date = date;
		}
		
	}
	
}
