/*
 * Renders one recommendation card: a title, subtitle, optional badge and more button above a
 * horizontal, fixed-height RecyclerView of products. The list is backed by a single items list
 * that the adapter holds, so both setProdList and LoadingData change it in place and then notify
 * the adapter. LoadingData rebuilds items from ids stored earlier through setProd_list, looking
 * each one up in ProductRepository, while setProdList takes ready-made items. The more button
 * reads id and type when tapped, so values set after construction take effect.
 */
package app.home.card;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonRight;

import java.util.ArrayList;

import app.fragment.nav.FragmentNavigator;
import app.home.card.adapter.ProdListAdapter;
import app.item.ProductItem;
import app.model2.BookRecord;
import app.store.ProductRepository;

/**
 * 이용권 카드 클래스
 */
public class ThemeProdListCard extends FrameLayout {

    private View view = null;
    private FrameLayout container = null;
    private LinearLayout listContainer = null;
    private ImageView icon = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private ImageButtonRight moreButton = null;
    private RecyclerView recyclerView = null;

    /**
     * Shared with the adapter; it must be changed in place rather than reassigned, or the adapter
     * would keep showing the old list.
     */
    private ArrayList<ProductItem> items = null;
    private ProdListAdapter adapter = null;

    /**
     * Empty until setId and setType are called; the more button passes whatever they hold at tap
     * time.
     */
    private String id = "";
    private String type = "";

    private ProductRepository dataSource = null;
    private ArrayList<String> prodIds = null;

    public ThemeProdListCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeProdListCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 레이아웃 파라미터 등록
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        dataSource = new ProductRepository();

        // 레이아웃 인플레이션
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.card_recommend_theme_prod_list, this, true);

        // 컨트롤러 등록
        container = (FrameLayout) view.findViewById(R.id.fl_base);
        listContainer = (LinearLayout) view.findViewById(R.id.ll_base);
        icon = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_subtitle);

        moreButton = (ImageButtonRight) view.findViewById(R.id.ibt_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.getInstance().callThemeprodFragment(id, type);
            }
        });
        recyclerView = new RecyclerView(getContext());
        // Disabling motion event splitting keeps a multi-finger touch from being dispatched to two
        // product items at once.
        recyclerView.setMotionEventSplittingEnabled(false);

        // The list gets a fixed pixel height from a dimension resource, which matches
        // setHasFixedSize since content changes never resize it.
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.recommend_theme_prod_item_height)));
        listContainer.addView(recyclerView);
        recyclerView.setHasFixedSize(true);
        items = new ArrayList<ProductItem>();
        adapter = new ProdListAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // 아답터 등록
        recyclerView.setAdapter(adapter);
    }

    /**
     * 아이템 데이타를 리로드한다.
     */
    public void LoadingData() {
        items.clear();
        // With no ids set the list simply ends up empty; ids whose lookup returns null are
        // skipped, so three ids with one missing record give two items.
        if (prodIds != null) {
            for (int i = 0; i < prodIds.size(); i++) {
                BookRecord data = dataSource.selectSubdir(prodIds.get(i));
                if (data != null) {
                    ProductItem item = new ProductItem(data);
                    item.setItemType(2);
                    items.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 부가 타이틀 등록
     * @param subTitle 부가 타이틀 문구
     */
    public void setCardSubTitle(String subTitle){
        subtitleView.setText(subTitle);
    }

    /**
     * 카드 타이틀 등록
     * @param title 카드 타이틀 문구
     */
    public void setCardTitle(String title){
        titleView.setText(title);
    }

    /**
     * 이용권 카드 목록의 상하단 여백을 설정한다.
     * @param context 컨텍스트
     */
    public void setExtraBottomPaddingForLastItem(Context context) {
        if (listContainer != null) {
            // Reads dimensions from the given context and replaces all four padding values, so
            // left and right become zero.
            int top_padding = context.getResources().getDimensionPixelOffset(R.dimen.recommend_theme_prod_list_top_padding);
            int bottom_padding = context.getResources().getDimensionPixelOffset(R.dimen.recommend_theme_prod_list_bottom_padding);

            listContainer.setPadding(0, top_padding, 0, bottom_padding);
        }
    }

    /**
     * Overloads View.setId(int) rather than overriding it, so the view's integer id is untouched;
     * this string is the one handed to the theme product screen.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIsMore(boolean isMore) {
        // GONE rather than INVISIBLE, so the hidden button frees its space in the header.
        if (isMore) {
            moreButton.setVisibility(VISIBLE);
        } else {
            moreButton.setVisibility(GONE);
        }
    }


    /**
     * 위치와 라벨에 따라 배경색과 배지 지정
     */
    public void setLabel(int position, String label) {
        int bgColor;

        // Even positions get #F3F6FB and odd ones #F6EDDC, and most badges switch to their 02
        // drawable on odd positions; position 3 with label T gives #F6EDDC and img_badge_open02.
        if(position%2 == 0)
            bgColor = Color.parseColor("#F3F6FB");	// 짝수항목인 경우
        else
            bgColor = Color.parseColor("#F6EDDC");	// 홀수항목인 경우

        setBackgroundColor(bgColor);

        icon.setVisibility(VISIBLE);
        // Labels compare case-sensitively; B uses one badge at any position, and any unlisted
        // label hides the icon.
        if(label.equals("B"))
        {
            icon.setBackgroundResource(R.drawable.img_badge_big);
        }
        else if(label.equals("T"))
        {
            icon.setBackgroundResource(((position % 2 == 0)? R.drawable.img_badge_open : R.drawable.img_badge_open02));
        }
        else if(label.equals("C"))
        {
            icon.setBackgroundResource(((position % 2 == 0)? R.drawable.img_badge_finish : R.drawable.img_badge_finish02));
        }
        else if(label.equals("G"))
        {
            icon.setBackgroundResource(((position % 2 == 0)? R.drawable.img_badge_good : R.drawable.img_badge_good02));
        }
        else if(label.equals("H"))
        {
            icon.setBackgroundResource(((position % 2 == 0)? R.drawable.img_badge_hot : R.drawable.img_badge_hot02));
        }
        else if(label.equals("R"))
        {
            icon.setBackgroundResource(((position % 2 == 0)? R.drawable.img_badge_recommend : R.drawable.img_badge_recommend02));
        }
        else
        {
            icon.setVisibility(GONE);
        }
    }

    /**
     * 이용권 카드 영역에 아이템 리스트 설정
     * @param list 아이템 정보 리스트
     */
    public void setProdList(ArrayList<ProductItem> list) {
        // Copies the elements into the adapter's list, so later changes to the caller's list don't
        // show until this is called again.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setProd_list(ArrayList<String> prod_list) {
        // Only stores the reference; nothing is loaded until LoadingData runs, which reads the
        // list as it is at that moment.
        this.prodIds = prod_list;
    }

    /**
     * 타입 문구 설정
     * @param type 타입 문구
     */
    public void setType(String type) {
        this.type = type;
    }
}
