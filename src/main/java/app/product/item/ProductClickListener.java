/*
 * Handles a click on a ListProductView row. When an ItemActionListener is given it receives every
 * click; otherwise the kind chooses between opening the product detail, requesting download rights
 * for a bookmark, or opening an author's product list. The row is kept so its context and
 * bookmarkVolume are read at click time.
 */
package app.product.item;

import android.view.View;

import com.ixvotor.android.harlequin.common.type.CategoryType;

import app.fragment.nav.FragmentNavigator;
import app.listener.ClickListener;
import app.listener.item.ItemActionListener;
import app.util.AppUtils;
import api.request.DownloadAuthRequest;

class ProductClickListener extends ClickListener{
	final ListProductView parent;
	final ItemActionListener listener;
	final int kind;
	final String oid;
	final int subIndex;
	
	ProductClickListener(ListProductView parent, ItemActionListener listener, int kind, String oid, int subIndex){
		this.parent = parent;
		this.listener = listener;
		this.kind = kind;
		this.oid = oid;
		this.subIndex = subIndex;
	}
	
	@Override
	public void click(View v) {
		if (listener != null) {
            listener.OnClickListener(v, kind, oid, subIndex);
        } else if (kind == Integer.valueOf(CategoryType.KIND_PROD.getValue())) {
			// Hides the soft keyboard before the detail screen opens.
			AppUtils.showHideKeyboard(parent.getContext(), v, false);
			FragmentNavigator.getInstance().callDetailFragment(oid);
		} else if(kind == Integer.valueOf(CategoryType.KIND_BOOKMARK.getValue())){
			// The volume is read at click time, so -1 is sent if setBookmarkVolume never ran;
			// ProductInfoListener handles the reply.
			new DownloadAuthRequest(parent.getContext(), new ProductInfoListener(ProductClickListener.this)).request("0", oid, "" + parent.bookmarkVolume, "", false);
		} else {
			FragmentNavigator.getInstance().callAuthorProdFragment(parent.getContext(), kind, oid);
		}
	}
}
