/*
 * Callbacks through which a page download reports per-page progress, success, failure with a code
 * and message, and cancellation.
 */
package download;

public interface DownloadListener {
	public void onDownLoading(String oid, int currentpage, boolean exist);
	/**
	 * 성공 일때
	 */
	public void onSuccess();
	
	/**
	 * 오류 일때
	 */
	public void onFailure(String oid, int code, String message);
	
	/**
	 * 취소되었을때
	 */
	public void onCanceled();
}
