/*
 * Wraps one product's data together with download, HD, expiry and auth flags. Every constructor
 * first runs the no-argument one, which creates a fresh ProductCache and an empty ProductVO before
 * any data is loaded. The setters for downloading, download-complete and HD write through to that
 * cache, keyed by the product's oid, before changing the field. Progress, expiry and auth stay in
 * memory only.
 */
package app.item;

import app.model2.ProductItem;
import app.store.ProductCache;

import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.model.data.ProductVO;

public class ProductState {

	private ProductCache dao;
	private ProductVO prodData;
	private boolean downloading;
	private int downloadProgress;
	private boolean downloadComplete;
	private boolean expired;
	private boolean hd;
	private boolean auth;

	/**
	 * 기본 생성자
	 */
	public ProductState() {
		this.dao = new ProductCache();
		this.prodData = new ProductVO();
	}

	/**
	 * Product Id를 받아서 ProductState 생성
	 * 
	 * @param oId : product id
	 */
	public ProductState(String oId) {
		this();
		// Reads the stored ProductItem by oid and converts it to IF530, so downloadComplete and hd
		// start from the cache, while downloading, expired and auth start false.
		ProductItem p = dao.selectOid(oId);

		IF530 data = new IF530(p);
		this.downloadComplete = data.isDownloadComplete();
		this.hd = data.is_hd();
		this.prodData.update(data);
	}

	/**
	 * IF530를 받아서 ProductState 생성
	 * 
	 * @param pData : IF530 data
	 */
	public ProductState(IF530 pData) {
		this();
		this.downloadComplete = pData.isDownloadComplete();
		this.hd = pData.is_hd();
		this.prodData.update(pData);
	}

	/**
	 * 현재 페이지를 업데이트
	 * 
	 * @param currentpage 현재 페이지
	 */
	public void updateReadedPage(int currentpage) {
		// Writes only to the cache; no field here keeps the page.
		this.dao.updateReadedPage(this.prodData.getOid(), currentpage);
	}

	public ProductVO getProdData() {
		return this.prodData;
	}

	public void setProdData(ProductVO prodData) {
		// Later cache writes use the oid from this object, so replacing it points them at another
		// product.
		this.prodData = prodData;
	}

	public boolean isDownloading() {
		return this.downloading;
	}

	public void setDownloading(boolean downloading) {
		// dao 업데이트
		this.dao.updateDownloading(this.prodData.getOid(), downloading);

		this.downloading = downloading;
	}

	public int getDownloadProgress() {
		return this.downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public boolean isDownloadComplete() {
		return this.downloadComplete;
	}

	public void setDownloadComplete(boolean downloadComplete) {
		// dao 업데이트
		this.dao.updateDownloadcomplete(this.prodData.getOid(), downloadComplete);

		this.downloadComplete = downloadComplete;
	}

	public boolean isExpired() {
		return this.expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isHD() {
		return this.hd;
	}

	public void setHD(boolean hd) {
		// dao 업데이트
		this.dao.updateHD(this.prodData.getOid(), hd);

		this.hd = hd;
	}

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}
}
