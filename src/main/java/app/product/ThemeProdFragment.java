/*
 * Shows a themed product list: a header with a title and a main image, and a grid of the books
 * named in a server response. onCreateView sets up the views and a scroll callback, then loadTheme
 * reads the id and type arguments and, after a 400 ms delay, sends an ItemTypeRequest with this
 * fragment as its callback. onSuccess fills themeTitle, mainImageUrl and subdirs from the response
 * and then calls bindHeader, which fills in the header and rebuilds productList from local
 * records. The scroll callback fades the header in and slides the images upward by amounts derived
 * from headerHeight and the measured header heights. themeType, saved by loadTheme, decides which
 * page analytics name onRefresh sends.
 */
package app.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import api.request.ItemTypeRequest;

import app.base.ProductGridFragment;
import app.item.ProductItem;
import app.model2.BookRecord;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.util.AppUtils;
import app.util.DebugLog;
import com.nineoldandroids.view.ViewHelper;

import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeProdFragment extends ProductGridFragment implements RequestCallback
{
	private ImageView statusBarView = null;
	private FrameLayout headerLayout = null;
	private ImageButton backButton = null;
	private TextView titleView = null;
	private ImageView backgroundView = null;
	private ImageView listBackgroundView = null;
	private ImageView mainImageView = null;

	/**
	 * Declared but not read by the code shown.
	 */
	private RealmResults items = null;
	private int headerHeight = 0;
	private ImageLoader imageLoader = null;

	String themeTitle = "";
	String mainImageUrl = "";
	/**
	 * Holds the subdir keys from the last response, in response order; onSuccess clears and
	 * refills it, and bindHeader reads it.
	 */
	ArrayList<String> subdirs = new ArrayList<String>();

	private String themeType = "";

	/**
	 * Always clears productList first, so running it again replaces the grid instead of adding to
	 * it.
	 */
	private void bindHeader()
	{
		productList.clear();
		titleView.setText(themeTitle);

		// Tablets fit the whole image inside the view; other devices crop it to fill the view.
		if (AppUtils.isTablet(getContext()))
		{
			mainImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		else
		{
			mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		// Loads the image asynchronously; exceptions are swallowed and errors are ignored, so the
		// header simply stays without an image.
		imageLoader.get(mainImageUrl, new ImageLoader.ImageListener()
		{
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
			{
				if (response != null)
				{
					try
					{
						Bitmap bitmap = response.getBitmap();

						if (bitmap != null)
						{
							// fill the background with the image's top-left pixel colour
							int pixel = bitmap.getPixel(0, 0);
							mainImageView.setBackgroundColor(Color.rgb(Color.red(pixel), Color.green(pixel), Color.blue(pixel)));
							mainImageView.setImageBitmap(bitmap); //< update image
						}
					}
					catch (Exception e)
					{
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error)
			{
			}
		});

		if (subdirs != null)
		{
			for (int n=0; n<subdirs.size(); n++)
			{
				// Subdirs with no local record are skipped, so the grid can hold fewer items than
				// the response listed.
				BookRecord book = dataSource.selectSubdir(subdirs.get(n));
				
				if (book != null)
				{
					ProductItem item = new ProductItem(book);
					item.setItemType(2);
					productList.add(item);
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void loadTheme()
	{
		// Keeps the background hidden until onSuccess shows it again.
		backgroundView.setVisibility(View.INVISIBLE);
		imageLoader = new BaseRequest().getImageLoader(getContext());
		final String id = getArguments().getString("id");
		final String type = getArguments().getString("type");
		themeType = type;

		DebugLog.d("id:" + id + ", type:" + type);

		// Sends the request 400 ms later on the main looper, not from onCreateView itself.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				requestTheme(id, type);
			}
		}, 400L);
	}

	private void requestTheme(String id, String type)
	{
		new ItemTypeRequest(getActivity(), id, type, this).request();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View rootView = super.initView(inflater, container, savedInstanceState, R.layout.fragment_theme_prod);
		headerHeight = getResources().getDimensionPixelOffset(R.dimen.theme_header_height);

		statusBarView = (ImageView)rootView.findViewById(R.id.iv_statusbar);
		headerLayout = (FrameLayout)rootView.findViewById(R.id.fl_header);
		backButton = (ImageButton)rootView.findViewById(R.id.ibtn_back);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getActivity().onBackPressed();
			}
		});

		titleView = ((TextView)rootView.findViewById(R.id.tv_title));
		ViewHelper.setAlpha(titleView, 0.0f);

		backgroundView = ((ImageView)rootView.findViewById(R.id.iv_bg));
		ViewHelper.setAlpha(backgroundView, 0.0f);

		mainImageView = (ImageView)rootView.findViewById(R.id.iv_main);
		listBackgroundView = (ImageView)rootView.findViewById(R.id.iv_list_bg);

		recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks()
		{
			@Override
			public void onScrollChanged(int i, boolean b, boolean b2)
			{
				// fade the header in and move the images up as the list scrolls
				float alpha = 1.0f;
				float offset = 0;

				// With R = headerHeight minus the header and status bar heights, limit is compared
				// with R. For example, with headerHeight 600, a header of 100 and a status bar of
				// 50, R is 450.
				int limit = i + headerHeight;

				if (limit < headerHeight - (headerLayout.getMeasuredHeight() + statusBarView.getMeasuredHeight()))
				{
					// ScrollUtils.getFloat clamps -limit into [-R, 0]; with limit 300 and R 450,
					// the offset is -300 and alpha is 300/450, about 0.67.
					offset = ScrollUtils.getFloat(-limit, -(headerHeight - (headerLayout.getMeasuredHeight() + statusBarView.getMeasuredHeight())), 0);

					int range = headerHeight - (headerLayout.getMeasuredHeight() + statusBarView.getMeasuredHeight());
					alpha = 0 - (offset / (float) range);
				}
				else
				{
					if (limit >= headerHeight - (headerLayout.getMeasuredHeight() + statusBarView.getMeasuredHeight()))
					{
						// Once limit reaches R, the offset is pinned at -R and alpha stays 1, so
						// the header is fully shown.
						offset = -(headerHeight - (headerLayout.getMeasuredHeight() + statusBarView.getMeasuredHeight()));
					}
				}

				ViewHelper.setAlpha(titleView, alpha);
				ViewHelper.setAlpha(backgroundView, alpha);
				ViewHelper.setAlpha(statusBarView, alpha);
				// The main image moves half as far as the list background, which gives a parallax
				// effect.
				ViewHelper.setTranslationY(mainImageView, offset / 2.0f);
				ViewHelper.setTranslationY(listBackgroundView, offset);

				HQApplication.getMainActivity().showTopUpButtonPos(recyclerView != null ? recyclerView.getCurrentScrollY() + recyclerView.getPaddingTop() : 0);
			}

			@Override
			public void onDownMotionEvent()
			{

			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState)
			{

			}
		});

		loadTheme();

		return rootView;
	}

	@Override
	public void onRefresh(boolean firstStoreData, boolean immediately)
	{
		super.onRefresh(firstStoreData, immediately);

		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

		if (HQApplication.getMainActivity() != null)
		{
			HQApplication application = (HQApplication) HQApplication.getMainActivity().getApplication();

			// Sends analytics only for types "T" and "E"; before loadTheme sets the type,
			// themeType is "" and nothing is sent.
			if (themeType.equals("T"))
			{
				if (application != null)
				{
					application.sendPageAnalytics("Android_로맨스북_ThemeProdFragment_테마별 리스트(테마 타입)");
				}
			}
			else if (themeType.equals("E"))
			{
				if (application != null)
				{
					application.sendPageAnalytics("Android_로맨스북_ThemeProdFragment_테마별 리스트(이벤트 타입)");
				}
			}
		}
	}

	@Override
	public void onSuccess(BaseRequest request, JSONObject response)
	{
        // Clears the old keys before parsing, so a response that fails to parse leaves only the
        // keys read before the error.
        subdirs.clear();
        backgroundView.setVisibility(View.VISIBLE);

        if (response != null)
        {
            try
            {
                JSONObject data = response.getJSONObject("data");

				themeTitle = data.optString("title");
				mainImageUrl = data.optString("main_image_url");

                // prod_list is read from the top level of the response, while title and
                // main_image_url come from its data object.
                JSONArray prodList = response.getJSONArray("prod_list");

                for (int n=0; n<prodList.length(); n++)
                {
                    subdirs.add(prodList.optJSONObject(n).optString("subdir"));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Runs even when response is null or parsing failed, so the grid is still rebuilt from
        // whatever was collected.
        bindHeader();
	}

	/**
	 * Request errors and failures leave the screen as it is, with the background still hidden.
	 */
	@Override
	public void onError(BaseRequest request, int errorCode, String message)
	{
	}

	@Override
	public void onFailure(BaseRequest request)
	{
	}

	@Override
	public void onNetWorkFailure(BaseRequest request)
	{
	}
}
