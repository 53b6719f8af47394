/*
 * Builds one product's detail from a JSON object. The constructor copies scalar fields with opt*
 * reads, so absent keys fall back to org.json defaults: empty string, 0, false, and NaN for
 * point_review. It then fills the review, volume, author-product and event lists through the clone
 * methods. The three lists are created before any clone call because each clone clears its list
 * first. EventItem, VolumeItem and MyReview are made with this.new, so each is bound to the
 * ProductDetail that built it. volNoToPos maps a volume number back to its list index.
 */
package app.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {
	
	private String subdir ;
	private String title ;
	private String summary ;
	private String comp_title ;
	private String author_picture ;
	private String author_story ;
	private String host_thumbnail ;
	private String update ;
	private String unit ;
	private boolean flag_hd = false;                // HD지원 여부(true/false)
	private String view_grade ;
	/**
	 * free_vol and discount are kept as the strings received, not parsed to numbers.
	 */
	private String free_vol ; 
	private String discount ;  
	/**
	 * Read with optInt, so a missing or non-numeric value becomes 0.
	 */
	private int total_rental_price ;
	private int total_sell_price ;
	private int total_rental_discount ;
	private int total_sell_discount ;
	private String total_rental_discount_text ;
	private String total_sell_discount_text ;
	private String total_rental_period ;
	private boolean can_rental = false;
	private boolean is_only_bulk_rental = false;    //유료권 없고 벌크만 있는 경우(true/false)
	private boolean is_only_bulk_sell = false;      //유료권없고 벌크만 있는 경우(true/false)
	
	/**
	 * optDouble's default is NaN, so point_review is NaN rather than 0 when the key is missing,
	 * and any comparison against it is then false.
	 */
	private double  point_review ;
	private int count_review ;
	
	/**
	 * Each list is replaced only by its setter; the clone methods clear and refill whichever list
	 * the field holds at that moment.
	 */
	private ArrayList<VolumeItem> vol_lists = null;
	private ArrayList<String> author_prod_lists = null;
	private ArrayList<EventItem>  event_lists = null;
	/**
	 * Stays null when the JSON has no my_review_list array; otherwise it is built from that
	 * array's first element only.
	 */
	private MyReview myReviewList = null;
	
	public ProductDetail( JSONObject jo )
	{
		// These lists must exist before the clone calls below, which clear them before filling.
		vol_lists        = new ArrayList<VolumeItem>(); 
		author_prod_lists = new ArrayList<String>();
		event_lists      = new ArrayList<EventItem>(); 
		
		// Each setter only stores its value, so the order of these scalar reads does not matter.
		setSubdir             ( jo.optString("subdir") ) ;
		setTitle              ( jo.optString("title")  ) ;
		setSummary            ( jo.optString("summary")  ) ;
		setComp_title         ( jo.optString("comp_title")  ) ;
		setAuthor_picture     ( jo.optString("author_picture")  ) ;
		setAuthor_story       ( jo.optString("author_story")  ) ;
		setHost_thumbnail     ( jo.optString("host_thumbnail")  ) ;
		setUpdate             ( jo.optString("update")  ) ;
		setUnit               ( jo.optString("unit")  ) ;
		setFlag_hd            ( jo.optBoolean("flag_hd")  ) ;
		setView_grade         ( jo.optString("view_grade")  ) ;
		setFree_vol           ( jo.optString("free_vol")  ) ;
		setDiscount           ( jo.optString("discount")  ) ;
		setTotal_rental_price ( jo.optInt("total_rental_price")  ) ;
		setTotal_sell_price   ( jo.optInt("total_sell_price")  ) ;
		setTotal_rental_discount     ( jo.optInt("total_rental_discount")  ) ;
		setTotal_sell_discount       ( jo.optInt("total_sell_discount")  ) ;
		setTotal_rental_discount_text( jo.optString("total_rental_discount_text")  ) ;
	    setTotal_sell_discount_text  ( jo.optString("total_sell_discount_text")  ) ;
	    setTotal_rental_period       ( jo.optString("total_rental_period")  ) ;
	    setCan_rental                ( jo.optBoolean("can_rental")  ) ;
	    setIs_only_bulk_rental       ( jo.optBoolean("is_only_bulk_rental")  ) ;
	    setIs_only_bulk_sell         ( jo.optBoolean("is_only_bulk_sell")  ) ;
	    setPoint_review              ( jo.optDouble("point_review")  ) ;
	    setCount_review              ( jo.optInt("count_review")  ) ;
		
		// Only the first object of my_review_list is read, and later elements are ignored. An
		// empty array or a non-object first element passes null to cloneMyReview, which still
		// creates a default review with rid -1.
		JSONArray post_array = jo.optJSONArray("my_review_list");
	    if( post_array != null )
			 cloneMyReview( post_array.optJSONObject(0) );
	    
		// A missing or non-array key reaches each clone method as null and leaves that list empty.
		cloneVolume     ( jo.optJSONArray("vol_list") );
		cloneAuthorProd ( jo.optJSONArray("author_prod_list") );
		cloneEvent      ( jo.optJSONArray("event_list") );
		 
	}
	
	/**
	 * Keeps only each element's subdir string, so author products are stored as bare subdir values
	 * rather than objects. An element that is not a JSON object is printed and skipped; one
	 * without subdir adds an empty string.
	 */
	public void  cloneAuthorProd( JSONArray array )
	{
		author_prod_lists.clear();
		if( array == null ) return ;
		 
		 for (int i = 0; i < array.length(); i++)
	     { 	
			try
			{
				JSONObject jo = array.getJSONObject(i);
				author_prod_lists.add( jo.optString("subdir") );
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	     }
	}
	
	/**
	 * Rebuilds event_lists in array order with four string fields per event. A non-object element
	 * is printed and skipped, so list indexes may not match array indexes.
	 */
	public void  cloneEvent( JSONArray array )
	{
		event_lists.clear();
		if( array == null ) return ;
		 
		 for (int i = 0; i < array.length(); i++)
	     { 
			 // this.new binds each EventItem to this ProductDetail. Only getJSONObject can throw
			 // here, so a failed element adds nothing to the list.
			 EventItem item = this.new EventItem();
			 try
			 {
				JSONObject jo = array.getJSONObject(i);
				
				item.setEid   ( jo.optString("eid") );
				item.setType  ( jo.optString("type") );
				item.setType_title( jo.optString("type_title") );
				item.setEvent_title( jo.optString("event_title") );
				
				event_lists.add( item );
			 } catch ( JSONException e ) {
		        e.printStackTrace();
		     } 
	     }
	}
	
	/**
	 * Always replaces myReviewList with a new MyReview, even when jo is null; the defaults then
	 * stay (rid -1, point 0, recommend 0, empty strings). In a non-null jo, missing keys read as 0
	 * or an empty string, so rid becomes 0 rather than -1.
	 */
	public void cloneMyReview( JSONObject jo )
	{
		myReviewList = this.new MyReview();
		 
		if( jo != null )
		{
			myReviewList.setRid   ( jo.optInt("rid") );
			myReviewList.setPoint ( jo.optInt("point") );
			myReviewList.setRecommend ( jo.optInt("recommend") );
			myReviewList.setReg_date ( jo.optString("reg_date") );
			myReviewList.setReview ( jo.optString("review") );
		}
	}
	
	/**
	 * Rebuilds vol_lists with one VolumeItem per object element. checked is not read from JSON and
	 * starts false on every new item, so a selection made through setChecked is lost when this
	 * runs again.
	 */
	public void cloneVolume( JSONArray array )
	{
		vol_lists.clear();
		if(  array == null ) return ;
		
		for(int i = 0 ; i < array.length() ; i++)
		{
			 VolumeItem item = this.new VolumeItem();;
			 try
			 {
				JSONObject volume = array.getJSONObject(i);
				
				// Integer fields use optInt, so a missing number reads as 0; a price of 0 cannot
				// be told apart from an absent key.
				item.setVol_no    ( volume.optInt("vol_no") );
				item.setVol_text  ( volume.optString("vol_text") );
				item.setVol_title ( volume.optString("vol_title") );
				item.setPage_sum  ( volume.optInt("page_sum") );
				item.setFree_page ( volume.optInt("free_page") );
				item.setRental_price( volume.optInt("rental_price") );
				item.setSell_price( volume.optInt("sell_price") );
				item.setIs_rental ( volume.optBoolean("is_rental") );
				item.setIs_sell   ( volume.optBoolean("is_sell") );
				item.setHas_rental_history ( volume.optBoolean("has_rental_history") );
				vol_lists.add( item );
			 } catch ( JSONException e ) {
		        e.printStackTrace();
		      } 
		}
	}
	
	// 권 번호의 목록 위치, 없으면 -1
	public int volNoToPos( int vol_no)
	{
		// Linear scan that returns the first match, so when volume numbers repeat, the later
		// entries are never found. Example: vol_no values 1, 2, 5 give volNoToPos(5) = 2 and
		// volNoToPos(3) = -1.
		for( int i = 0 ; i < getVol_lists().size() ; i++ )
		{
			if( getVol_lists().get(i).getVol_no() == vol_no )
				return i;
		}
		
		return -1;
	}
	
	
	/************ get() **************/
	public String getSubdir() {
		return subdir;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getComp_title() {
		return comp_title;
	}

	public String getAuthor_picture() {
		return author_picture;
	}

	public String getAuthor_story() {
		return author_story;
	}

	public String getHost_thumbnail() {
		return host_thumbnail;
	}

	public String getUpdate() {
		return update;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isFlag_hd() {
		return flag_hd;
	}

	public String getView_grade() {
		return view_grade;
	}

	public String getFree_vol() {
		return free_vol;
	}

	public String getDiscount() {
		return discount;
	}

	public int getTotal_rental_price() {
		return total_rental_price;
	}

	public int getTotal_sell_price() {
		return total_sell_price;
	}

	public int getTotal_rental_discount() {
		return total_rental_discount;
	}

	public int getTotal_sell_discount() {
		return total_sell_discount;
	}

	public String getTotal_rental_discount_text() {
		return total_rental_discount_text;
	}

	public String getTotal_sell_discount_text() {
		return total_sell_discount_text;
	}

	public String getTotal_rental_period() {
		return total_rental_period;
	}

	public boolean isCan_rental() {
		return can_rental;
	}

	public boolean is_only_bulk_rental() {
		return is_only_bulk_rental;
	}

	public boolean is_only_bulk_sell() {
		return is_only_bulk_sell;
	}

	public double getPoint_review() {
		return point_review;
	}

	public int getCount_review() {
		return count_review;
	}

	/**
	 * Returns the live list, not a copy. volNoToPos reads through this getter, so a list swapped
	 * in by setVol_lists is the one searched.
	 */
	public ArrayList<VolumeItem> getVol_lists() {
		return vol_lists;
	}

	public ArrayList<String> getAuthor_prod_lists() {
		return author_prod_lists;
	}

	public ArrayList<EventItem> getEvent_lists() {
		return event_lists;
	}

	/**
	 * Null until the constructor finds a my_review_list array or cloneMyReview is called directly.
	 */
	public MyReview getMyReviewList() {
		return myReviewList;
	}
	
	/************ set() **************/
	/*
	 * @brief setter of subdir
	 */
	public void setSubdir( String subdir )
	{
		this.subdir = subdir ;
	}
	
	/*
	 * @brief setter of title
	 */
	public void setTitle( String title )
	{
		this.title = title ;
	}
	
	/*
	 * @brief setter of summary
	 */
	public void setSummary( String summary )
	{
		this.summary = summary ;
	}
	
	/*
	 * @brief setter of comp_title
	 */
	public void setComp_title( String comp_title )
	{
		this.comp_title = comp_title ;
	}
	
	/*
	 * @brief setter of author_picture
	 */
	public void setAuthor_picture( String author_picture )
	{
		this.author_picture = author_picture ;
	}
	
	/*
	 * @brief setter of author_story
	 */
	public void setAuthor_story( String author_story )
	{
		this.author_story = author_story ;
	}
	
	/*
	 * @brief setter of host_thumbnail
	 */
	public void setHost_thumbnail( String host_thumbnail )
	{
		this.host_thumbnail = host_thumbnail ;
	}
	
	/*
	 * @brief setter of update
	 */
	public void setUpdate( String update )
	{
		this.update = update ;
	}
	
	/*
	 * @brief setter of unit
	 */
	public void setUnit( String unit )
	{
		this.unit = unit ;
	}
	
	/*
	 * @brief setter of flag_hd
	 */
	public void setFlag_hd( boolean flag_hd )
	{
		this.flag_hd = flag_hd ;
	}
	
	/*
	 * @brief setter of view_grade
	 */
	public void setView_grade( String view_grade )
	{
		this.view_grade = view_grade ;
	}
	
	/*
	 * @brief setter of free_vol
	 */
	public void setFree_vol( String free_vol )
	{
		this.free_vol = free_vol ;
	}
	
	/*
	 * @brief setter of discount
	 */
	public void setDiscount( String discount )
	{
		this.discount = discount ;
	}
	
	/*
	 * @brief setter of total_rental_price
	 */
	public void setTotal_rental_price( int total_rental_price )
	{
		this.total_rental_price = total_rental_price ;
	}
	
	/*
	 * @brief setter of total_sell_price
	 */
	public void setTotal_sell_price( int total_sell_price )
	{
		this.total_sell_price = total_sell_price ;
	}
	
	/*
	 * @brief setter of total_rental_discount
	 */
	public void setTotal_rental_discount( int total_rental_discount )
	{
		this.total_rental_discount = total_rental_discount ;
	}
	
	/*
	 * @brief setter of total_sell_discount
	 */
	public void setTotal_sell_discount( int total_sell_discount )
	{
		this.total_sell_discount = total_sell_discount ;
	}
	
	/*
	 * @brief setter of total_rental_discount_text
	 */
	public void setTotal_rental_discount_text( String total_rental_discount_text )
	{
		this.total_rental_discount_text = total_rental_discount_text ;
	}
	
	/*
	 * @brief setter of total_sell_discount_text
	 */
	public void setTotal_sell_discount_text( String total_sell_discount_text )
	{
		this.total_sell_discount_text = total_sell_discount_text ;
	}
	
	/*
	 * @brief setter of total_rental_period
	 */
	public void setTotal_rental_period( String total_rental_period )
	{
		this.total_rental_period = total_rental_period ;
	}
	
	/*
	 * @brief setter of can_rental
	 */
	public void setCan_rental( boolean can_rental )
	{
		this.can_rental = can_rental ;
	}
	
	/*
	 * @brief setter of is_only_bulk_rental
	 */
	public void setIs_only_bulk_rental( boolean is_only_bulk_rental )
	{
		this.is_only_bulk_rental = is_only_bulk_rental ;
	}
	
	/*
	 * @brief setter of is_only_bulk_sell
	 */
	public void setIs_only_bulk_sell( boolean is_only_bulk_sell )
	{
		this.is_only_bulk_sell = is_only_bulk_sell ;
	}
	
	/*
	 * @brief setter of point_review
	 */
	public void setPoint_review( double point_review )
	{
		this.point_review = point_review ;
	}
	
	/*
	 * @brief setter of count_review
	 */
	public void setCount_review( int count_review )
	{
		this.count_review = count_review ;
	}
	
	/*
	 * @brief setter of vol_lists
	 */
	public void setVol_lists( ArrayList<VolumeItem> vol_lists )
	{
		// After this call, cloneVolume clears and fills the list passed in here, so the caller's
		// own list changes too.
		this.vol_lists = vol_lists ;
	}
	
	/*
	 * @brief setter of author_prod_lists
	 */
	public void setAuthor_prod_lists( ArrayList<String> author_prod_lists )
	{
		this.author_prod_lists = author_prod_lists ;
	}
	
	/*
	 * @brief setter of event_lists
	 */
	public void setEvent_lists( ArrayList<EventItem> event_lists )
	{
		this.event_lists = event_lists ;
	}
	
	/*
	 * @brief setter of myReviewList
	 */
	public void setMyReviewList( MyReview myReviewList )
	{
		this.myReviewList = myReviewList ;
	}

	/**
	 * Event entry built by cloneEvent; its fields start as empty strings and stay so for keys the
	 * JSON lacks.
	 */
	public class EventItem {
		
		private String eid = "";
		private String type = "";
		private String type_title = "";
		private String event_title = "";
		
		public String getEid() {
			return eid;
		}
		
		public String getType() {
			return type;
		}
		
		public String getType_title() {
			return type_title;
		}
		
		public String getEvent_title() {
			return event_title;
		}
		
		public void setEid(String eid) {
			this.eid = eid;
		}
		
		public void setType(String type) {
			this.type = type;
		}
		
		public void setType_title(String type_title) {
			this.type_title = type_title;
		}
		
		public void setEvent_title(String event_title) {
			this.event_title = event_title;
		}
		
	}	
	/**
	 * Holds one volume's numbering, page counts, prices and rental or sale flags as cloneVolume
	 * reads them, plus a per-item checked flag.
	 */
	public class VolumeItem {
			
			private int vol_no ;
			private String vol_text = "";
			private String vol_title = "";
			private int page_sum ;      //  전체 페이지수
			private int free_page ;     //  무료 페이지(처음 페이지)
			private int rental_price ;
			private int sell_price ; 
			/**
			 * These three flags stay false unless cloneVolume reads true for the matching key.
			 */
			private boolean is_rental = false;
			private boolean is_sell   = false;
			private boolean has_rental_history = false;
			/**
			 * Not read from JSON; only setChecked changes it.
			 */
			private boolean checked = false;

			
			public boolean isChecked() {
				return checked;
			}

			public void setChecked(boolean checked) {
				this.checked = checked;
			}

			public int getVol_no() {
				return vol_no;
			}
			
			public String getVol_text() {
				return vol_text;
			}
			
			public String getVol_title() {
				return vol_title;
			}
			
			public int getPage_sum() {
				return page_sum;
			}
			
			public int getFree_page() {
				return free_page;
			}
			
			public int getRental_price() {
				return rental_price;
			}
			
			public int getSell_price() {
				return sell_price;
			}
			

			public void setVol_no(int vol_no) {
				this.vol_no = vol_no;
			}
			
			public void setVol_text(String vol_text) {
				this.vol_text = vol_text;
			}
			
			public void setVol_title(String vol_title) {
				this.vol_title = vol_title;
			}
			
			public void setPage_sum(int page_sum) {
				this.page_sum = page_sum;
			}
			
			public void setFree_page(int free_page) {
				this.free_page = free_page;
			}
			
			public void setRental_price(int rental_price) {
				this.rental_price = rental_price;
			}
			public void setSell_price(int sell_price) {
				this.sell_price = sell_price;
			}
			public boolean is_rental() {
				return is_rental;
			}

			public void setIs_rental(boolean is_rental) {
				this.is_rental = is_rental;
			}

			public boolean is_sell() {
				return is_sell;
			}

			public void setIs_sell(boolean is_sell) {
				this.is_sell = is_sell;
			}

			public boolean isHas_rental_history() {
				return has_rental_history;
			}

			public void setHas_rental_history(boolean has_rental_history) {
				this.has_rental_history = has_rental_history;
			}
					
	
	}
	/**
	 * rid stays at -1 only when cloneMyReview got no JSON object. A parsed object sets rid through
	 * optInt, which gives 0 when the key is absent.
	 */
	public class MyReview {
		
		private int rid = -1 ;
		private int point = 0 ;
		private int recommend = 0 ;
		private String reg_date = "";
		private String review = "";
		
		
		public int getRid() {
			return rid;
		}
		
		public int getPoint() {
			return point;
		}
		
		public String getReview() {
			return review;
		}
		
		public void setRid(int rid) {
			this.rid = rid;
		}
		
		public void setPoint(int point) {
			this.point = point;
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

		public String getReg_date() {
			return reg_date;
		}

		public void setReg_date(String reg_date) {
			this.reg_date = reg_date;
		}
		
		
	}
}
