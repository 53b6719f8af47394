/*
 * Shows the viewer's end-of-book panel with four buttons (write review, picture author, story
 * author and back) and forwards every tap to the listener given at construction. Each button is
 * tagged with one of the CALL_ integers, so a single listener can tell the actions apart by
 * reading the clicked view's tag.
 */
package app.viewer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonLeft;

public class LastPageView extends FrameLayout implements View.OnClickListener {

	/**
	 * These values are stored as button tags in setResourceCtl, and the outside listener compares
	 * getTag against them.
	 */
	public static int CALL_CLOSE = 0;
	public static int CALL_REVIEW = 1;
	public static int CALL_PICTURE = 2;
	public static int CALL_STORY = 3;
	public static int CALL_REFRESH = 4;

	private Context context = null;

	private ImageButtonLeft btnWrite = null;
	private Button btnPictureAuthor = null;
	private Button btnStoryAuthor = null;
	private Button btnBack = null;

	private OnClickListener clickListener = null;

	public LastPageView(Context context, OnClickListener clickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_viewer_last, this, true);
		this.context = context;
		this.clickListener = clickListener;
		setResourceCtl(view);
	}

	private void setResourceCtl( View view ) {

		btnWrite = (ImageButtonLeft) view.findViewById( R.id.btn_write );
		btnWrite.setTag( CALL_REVIEW );

		btnPictureAuthor = (Button) view.findViewById( R.id.btn_picture_author );
		btnPictureAuthor.setTag( CALL_PICTURE );

		btnStoryAuthor = (Button) view.findViewById( R.id.btn_story_author );
		btnStoryAuthor.setTag( CALL_STORY );

		btnBack = (Button) view.findViewById( R.id.btn_back );
		btnBack.setTag( CALL_CLOSE );

		btnWrite.setOnClickListener( this );
		btnPictureAuthor.setOnClickListener( this );
		btnStoryAuthor.setOnClickListener( this );
		btnBack.setOnClickListener( this );
	}

	@Override
	public void onClick(View view) {
		// The clicked view is passed on unchanged, so its tag still holds its CALL_ value.
		// clickListener must be non-null.
		clickListener.onClick(view);
	}
}
