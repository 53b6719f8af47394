/*
 * Opens the viewer for an authorized bookmark. It takes product_info from the reply and records
 * the row's bookmarkPage in ProductCache as the read page for that product's oid. It then builds a
 * ProductVO from the same JSON and launches the viewer.
 */
package app.product.item;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.model.data.ProductVO;

import org.json.JSONObject;

import app.store.ProductCache;
import app.util.DebugLog;

class ReadPageRunnable implements Runnable{
	final ProductInfoListener owner;
	final JSONObject response;

	ReadPageRunnable(ProductInfoListener owner, JSONObject response){
		this.owner = owner;
		this.response = response;
	}
	
	@Override
	public void run() {
		final JSONObject product_info = response.optJSONObject("product_info");
		// bookmarkPage is read when this runs, 200 ms after the reply, not when the row was
		// clicked.
		new ProductCache().updateReadedPage(product_info.optString("oid"), owner.itemClick.parent.bookmarkPage);
		DebugLog.d("ListProd", "click() >> ReqIF504 :: onSuccess() - Update Data!!");
		ProductVO product = new ProductVO();
		product.update(product_info);
		HQApplication.getMainActivity().callViewerActivity(product, true, "");
		
	}
}
