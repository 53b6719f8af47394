/*
 * Reads a history response. The constructor takes norratix and passes the history array to clone,
 * which rebuilds history_lists with one HistoryEntry per JSON object. HistoryEntry is an inner
 * class, so each entry is created with this.new and belongs to the PurchaseHistory that parsed it.
 */
package app.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one JSON object into norratix and a list of history entries. Amounts and dates are kept
 * as the strings received.
 */
public class PurchaseHistory {
	
	private int norratix = 0 ;
	private ArrayList<HistoryEntry> history_lists = null ;

	public PurchaseHistory( JSONObject jo )
	{
		// The list must exist before clone runs, since clone clears it first.
		history_lists = new  ArrayList<HistoryEntry>();
		
		setNorratix( jo.optInt("norratix") );
		clone     ( jo.optJSONArray("history"  ) );
		
	}
	
	/**
	 * An overload, not an override of Object.clone. A null array leaves the list empty. An element
	 * that getJSONObject cannot read as an object is printed and skipped, so later entries keep
	 * their order but move down one index.
	 */
	public void  clone( JSONArray array )
	{
		history_lists.clear();
		if( array == null ) return ;
		
		for (int i = 0; i < array.length(); i++)
	    { 
			HistoryEntry item = this.new HistoryEntry();
			try
			{
				JSONObject jo = array.getJSONObject(i);
				
				// All eight fields go through optString, so a missing key stores an empty string
				// and does not throw; only getJSONObject above can fail.
				item.setAmount      ( jo.optString("amount") );
				item.setDate        ( jo.optString("date") );
				item.setMeth_in     ( jo.optString("meth_in") );
				item.setOid         ( jo.optString("oid") );
				item.setVbank       ( jo.optString("vbank") );
				item.setVbank_acc   ( jo.optString("vbank_acc") );
				item.setVbank_acc_holder( jo.optString("vbank_acc_holder") );
				item.setVbank_sender( jo.optString("vbank_sender") );
				
				history_lists.add(item);
			} catch  ( JSONException e ) {
			      e.printStackTrace();
			} 
		}
		
	}

	public int getNorratix() {
		return norratix;
	}

	public ArrayList<HistoryEntry> getHistory_lists() {
		return history_lists;
	}

	public void setNorratix(int norratix) {
		this.norratix = norratix;
	}

	/**
	 * After this replacement, the next clone call clears and fills the caller's list.
	 */
	public void setHistory_lists(ArrayList<HistoryEntry> history_lists) {
		this.history_lists = history_lists;
	}
	
	public class HistoryEntry {
		
		private String amount   = "";
		private String date     = "";
		private String meth_in  = "";
		private String oid      = "";
		private String vbank    = "";
		private String vbank_acc = "";
		private String vbank_acc_holder = "";
		private String vbank_sender = "";
		
		public String getAmount() {
			return amount;
		}
		public String getDate() {
			return date;
		}
		public String getMeth_in() {
			return meth_in;
		}
		public String getOid() {
			return oid;
		}
		public String getVbank() {
			return vbank;
		}
		public String getVbank_acc() {
			return vbank_acc;
		}
		public String getVbank_acc_holder() {
			return vbank_acc_holder;
		}
		public String getVbank_sender() {
			return vbank_sender;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public void setMeth_in(String meth_in) {
			this.meth_in = meth_in;
		}
		public void setOid(String oid) {
			this.oid = oid;
		}
		public void setVbank(String vbank) {
			this.vbank = vbank;
		}
		public void setVbank_acc(String vbank_acc) {
			this.vbank_acc = vbank_acc;
		}
		public void setVbank_acc_holder(String vbank_acc_holder) {
			this.vbank_acc_holder = vbank_acc_holder;
		}
		public void setVbank_sender(String vbank_sender) {
			this.vbank_sender = vbank_sender;
		}
		
	}
}
