/*
 * Parses a review_list array into Review objects and also picks out the reviews whose reg_uid
 * matches the current user's id from HQApplication. Both lists share the same Review instances, so
 * a change made through one list shows in the other. Only the JSON constructor creates the lists;
 * the no-argument constructor leaves both null.
 */
package app.item;

import com.ixvotor.android.harlequin.HQApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewList {
	
	private ArrayList<Review> reviewList = null;
	private ArrayList<Review> reviewMyList = null;
	
	/**
	 * Leaves both lists null, so the getters return null. cloneReview must not be called on an
	 * instance built this way, because it clears both lists first.
	 */
	public  ReviewList()
	{
	}
	
	public  ReviewList( JSONObject jo )
	{
		reviewList = new ArrayList<ReviewList.Review>();;
		reviewMyList = new ArrayList<ReviewList.Review>();;
		
		cloneReview( jo.optJSONArray("review_list") );
	}
	
	public void cloneReview( JSONArray array )
	{
		// Both lists are cleared together so that reviewMyList stays a subset of reviewList.
		reviewList.clear();
		reviewMyList.clear();
		if( array == null ) return ; 
		
		for(int i = 0 ; i < array.length() ; i++)
		{
			Review item = this.new Review();;
			try
			{
				JSONObject volume = array.getJSONObject(i);
				
				item.setRid( volume.optInt("rid") );
				// reg_uid is stored as uid, the value compared with the current user's id below.
				item.setUid( volume.optString("reg_uid") );
				item.setPoint ( volume.optInt("point") );
				item.setRecommend( volume.optInt("recommend") );
				item.setAlready_recommend( volume.optBoolean("already_recommend") );
				item.setReg_date( volume.optString("reg_date") );
				item.setReview     ( volume.optString("review") );
				item.setReport( volume.optBoolean("is_report") );
				item.setBlock( volume.optBoolean("is_block") );
				item.setMyIdEnc( volume.optString("my_id_enc") );
				item.setRegIdEnc( volume.optString("reg_id_enc") );
				item.setDisplayUid( volume.optString("display_uid", ""));
				
				reviewList.add( item );
				
				// The user id is fetched again for every review. A review goes into reviewMyList
				// only after it is already in reviewList, and only when the ids match exactly
				// under String.equals. An element that is not a JSON object is printed and left
				// out of both lists.
				String myUid = HQApplication.getCurrentUser().getUserId() ;
				if( myUid.equals(item.getUid()) )
					reviewMyList.add( item );
				
			} catch ( JSONException e ) {
		        e.printStackTrace();
		    } 
		}
	}
	
	/**
	 * Returns a Review bound to this ReviewList but added to neither list; the caller decides
	 * where it goes.
	 */
	public Review newReviewItem()
	{
		return this.new Review();
	}
	
	public ArrayList<Review> getReview_lists() {
		return reviewList;
	}
	
	public ArrayList<Review> getReview_mylists() {
			return reviewMyList;
	}

	
	public class Review {
		
		private int rid = 0 ;
		private String uid = ""; 
		private int point = 0 ;
		private int recommend = 0 ;
		private boolean already_recommend = false ;
		private String reg_date = "";
		private String review = "";
		private boolean report = false ;
		private boolean block = false ;
		
		/**
		 * These three strings are copied as received from my_id_enc, reg_id_enc and display_uid;
		 * no decoding happens here.
		 */
		private String myIdEnc = "";
		private String regIdEnc = "";
		private String displayUid = "";
		
		public int getRid() {
			return rid;
		}
		
		public String getUid() {
			return uid;
		}
		
		public int getPoint() {
			return point;
		}
		
		public String getReg_date() {
			return reg_date;
		}
		
		public String getReview() {
			return review;
		}
		
		public void setRid(int rid) {
			this.rid = rid;
		}
		
		public void setUid(String uid) {
			this.uid = uid;
		}
		
		public void setPoint(int point) {
			this.point = point;
		}
		
		public void setReg_date(String reg_date) {
			this.reg_date = reg_date;
		}
		
		public void setReview(String review) {
			this.review = review;
		}

		public int getRecommend() {
			return recommend;
		}

		public void setRecommend(int recommend) {
			this.recommend = recommend;
		}

		public boolean isReport() {
			return report;
		}

		public void setReport(boolean report) {
			this.report = report;
		}

		public boolean isAlready_recommend() {
			return already_recommend;
		}

		public void setAlready_recommend(boolean already_recommend) {
			this.already_recommend = already_recommend;
		}

		public boolean isBlock() {
			return block;
		}

		public void setBlock(boolean block) {
			this.block = block;
		}

		public String getMyIdEnc() {
			return myIdEnc;
		}

		public void setMyIdEnc(String identity) {
			this.myIdEnc = identity;
		}

		public String getRegIdEnc() {
			return regIdEnc;
		}

		public void setRegIdEnc(String reviewIdentity) {
			this.regIdEnc = reviewIdentity;
		}

		public String getDisplayUid() {
			return displayUid;
		}

		public void setDisplayUid(String displayUid) {
			this.displayUid = displayUid;
		}
	 }

}
