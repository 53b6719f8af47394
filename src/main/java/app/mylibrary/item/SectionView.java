/*
 * A list section holder that inflates a layout containing a title text and an inner LinearLayout.
 * Both are handed out through getters, so callers set the title and add rows into the section
 * themselves.
 */
package app.mylibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

public class SectionView extends LinearLayout {
    private View rootView = null;
    private LinearLayout sectionLayout;
    private TextView sectionTitleText;

    public SectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.item_list_mylib_section, this, true);
        // 타이틀 영역
        sectionTitleText = (TextView)rootView.findViewById(R.id.tv_section_title);
        sectionLayout = (LinearLayout)rootView.findViewById(R.id.ll_section);
    }

    /**
     * Callers add their row views to this container; the section never fills it on its own.
     */
    public LinearLayout getLl_section() {
        return sectionLayout;
    }
    /**
     * Returned so the caller can set the section heading directly.
     */
    public TextView getTv_section_title() {
        return sectionTitleText;
    }
}
