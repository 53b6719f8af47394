/*
 * Binds library entries held as IF530 objects to a sectioned RecyclerView, as list rows or grid
 * cells chosen by listType. When sectionCount is 0, one flat section shows every entry, and the
 * adapter-wide kind decides which fields become the title, subtitle and count text. Any other
 * sectionCount splits rows into a works section, a picture-author section and a story-author
 * section, sized by the count setters; each entry's getTempKind() then picks its fields, and the
 * search keyword is highlighted in its title. The setters must run before views are created and
 * bound, because every bind reads the fields they set. Selection state lives on the IF530 objects,
 * so checkbox taps and later rebinds agree, and each tap asks the hosting fragment to refresh its
 * bottom info.
 */
package app.library;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.mylibrary.MyLibraryFragment;
import app.mylibrary.author.MyLibraryAuthorDetailFragment;
import app.mylibrary.item.ProdGridItemView;
import app.mylibrary.item.ProdListItemView;
import app.mylibrary.item.SectionView;
import app.mylibrary.listener.ItemLongClickListener;
import app.mylibrary.listener.ItemViewClickListener;
import app.prefs.SharedPreferenceManager;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.common.type.ListType;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemMode;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemType;

import java.util.ArrayList;

public class LibraryAdapter extends SectionedAdapter<LibraryAdapter.BaseViewHolder> {

	private Context context;
	
	/**
	 * Held by reference from the constructor, so selection toggles write into the caller's own
	 * entries, and each bind reads them again by position.
	 */
	private ArrayList<IF530> items = null;
	private BaseFragment fragment = null;
	
	/**
	 * Used for every row when sectionCount is 0, and compared with CategoryType values; the
	 * default is KIND_PROD.
	 */
	private int kind = CategoryType.KIND_PROD.getValue();
	/**
	 * Read only by the browse grid on the author-detail layout. Only "author_picture" and
	 * "author_story" register a long-click there; any other value, including the empty default,
	 * registers none.
	 */
	private String authorKind = "";
	
	private ItemViewClickListener itemClickListener = null;	//listener
	private ItemLongClickListener itemLongClickListener = null; //listener
	
	/**
	 * Read only in search mode; an empty keyword turns highlighting off.
	 */
	private String searchKeyword = "";
	
	/**
	 * Layout resource of the hosting screen. In the browse grid it is compared with
	 * fragment_mylibrary_authordetail to choose the author-detail long-click.
	 */
	private int rootViewRes = 0;
	
	private ListType listType = null;
	/**
	 * NORMAL hides both checkbox views, and DEL_SELECT and DOWNLOAD_SELECT show them. A null or
	 * other mode matches neither branch, so checkbox visibility stays as the view already had it.
	 */
	private ItemMode itemMode = null;
	
	private TextView titleView = null;
	
	/**
	 * Zero selects browse mode with one flat list; any other value selects search mode with the
	 * three per-section counts below.
	 */
	private int sectionCount = 0;
	private int prodSectionItemCount = 0;
	private int authorPictureItemCount = 0;
	private int authorStoryItemCount = 0;
	
	public LibraryAdapter(Context context, ArrayList<IF530> list, ItemViewClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
		this.context = context;
		this.items = list;
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
	}
	
	@Override
	public int getItemCount(int section) {
		if(sectionCount == 0) {
			return items.size();
		} else {
			if(section == 0) {
				return prodSectionItemCount;
			} else if(section == 1) {
				return authorPictureItemCount;
			} else {
				return authorStoryItemCount;
			}
		}
	}
	
	@Override
	public int getItemViewType(int section, int row, int position) {
		return super.getItemViewType(section, row, position);
	}
	
	@Override
	public int getSectionCount() {
		return sectionCount;
	}
	
	/**
	 * Compared by string equality in the author-detail grid, so it must be exactly
	 * "author_picture" or "author_story" for a long-click to be registered.
	 */
	public void setAuthorKindDataType(final String kind) {
		authorKind = kind;
	}
	
	public void setAuthorPictureItemCount(int count) {
		authorPictureItemCount = count;
	}
	
	public void setAuthorStoryItemCount(int count) {
		authorStoryItemCount = count;
	}
	
	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
	
	public void setItemMode(ItemMode mode) {
		itemMode = mode;
	}
	
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	public void setListType(ListType type) {
		listType = type;
	}
	
	/**
	 * Sizes section 0 in search mode and sets the number shown in its header; it must agree with
	 * how items is laid out, because rows are fetched by position.
	 */
	public void setProdSectionItemCount(int count) {
		prodSectionItemCount = count;
	}
	
	public void setRootViewRes(int rootViewRes) {
		this.rootViewRes = rootViewRes;
	}
	
	public void setSearchKeyword(String keyword) {
		searchKeyword = keyword;
	}
	
	/**
	 * Switches between the browse path (0) and the search path (any other value) in getItemCount
	 * and onBindViewHolder.
	 */
	public void setSectionCount(int count) {
		sectionCount = count;
	}
	
	@Override
	public void onBindHeaderViewHolder(BaseViewHolder holder, int section) {
		// Header holders are always SectionViewHolder. A section with a count above 0 shows its
		// title, for example "작품명 (3)" for three works; an empty one hides its header.
		SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
		
		// Only sections 0 to 2 are handled; a header for any other section keeps whatever title
		// and visibility its view already had.
		if(section == 0) {
			if(prodSectionItemCount > 0) {
				sectionViewHolder.section.getLl_section().setVisibility(View.VISIBLE);
				sectionViewHolder.section.getTv_section_title().setText(String.format("작품명 (%d)", prodSectionItemCount));
			} else {
				sectionViewHolder.section.getLl_section().setVisibility(View.GONE);
			}
		} else if(section == 1) {
			if(authorPictureItemCount > 0) {
				sectionViewHolder.section.getLl_section().setVisibility(View.VISIBLE);
				sectionViewHolder.section.getTv_section_title().setText(String.format("그림 작가명 (%d)", authorPictureItemCount));
			} else {
				sectionViewHolder.section.getLl_section().setVisibility(View.GONE);
			}
		} else if(section == 2) {
			if(authorStoryItemCount > 0) {
				sectionViewHolder.section.getLl_section().setVisibility(View.VISIBLE);
				sectionViewHolder.section.getTv_section_title().setText(String.format("글 작가명 (%d)", authorStoryItemCount));
			} else {
				sectionViewHolder.section.getLl_section().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int section, int row, int position) {
		// Negative positions are skipped before any list access, so items.get never sees them.
		if(position < 0) {
			return;
		}
		
		// Browse mode: every row is read through the adapter-wide kind, not through the entry's
		// own getTempKind().
		if(sectionCount == 0) {	//검색처리 x
			if(listType == ListType.LIST) {
				final IF530 data = items.get(position);
				ItemViewHolder itemHolder = (ItemViewHolder)holder;
				final ProdListItemView item = (ProdListItemView)itemHolder.item;
				item.addOnClickListener(kind, data.getSubdir(), position, itemClickListener);
				
				// The display name passed to the long-click handler: the work title for works,
				// otherwise the matching author name. It stays empty if kind matches no category.
				String title = "";
				
				if(kind == CategoryType.KIND_PROD.getValue()) {
					title = items.get(position).getTitle();
				} else if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
					title = items.get(position).getAuthor_picture();
				} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
					title = items.get(position).getAuthor_story();					
				}
					
				// Expired entries show an expiry label, and their long-click is registered as
				// EXPIRATION without a subdir or author; live entries clear the label and register
				// a BUNDLE long-click that carries both.
				if(data.isTempExp()) {	//만료화일
					item.setExpiration("이용기간 만료");
					item.setUseTimeExp(context, true);
					item.setNewLabel(data.isTempNewLabel());
					
					//long click
					item.addOnLongClickListener(context, kind, ItemType.EXPIRATION, title, position, itemLongClickListener);
				} else {
					item.setExpiration("");
					item.setUseTimeExp(context, false);
					item.setNewLabel(data.isTempNewLabel());
					
					// Only author kinds send an author name with the bundle long-click; works send
					// an empty string.
					String author = "";
					if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
						author = items.get(position).getAuthor_picture();
					} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
						author = items.get(position).getAuthor_story();
					} else {
						author = "";
					}
						
					//long click
					item.addOnLongClickListener(context, kind, ItemType.BUNDLE, title, position, 
							items.get(position).getSubdir(), author, itemLongClickListener);
				}
				
				// The thumbnail is built from the host stored in shared preferences plus the
				// entry's subdir.
				item.setThumb(SharedPreferenceManager.getInstance(item.getContext()).getHostThumbNail(), data.getSubdir());
				
				if(kind == CategoryType.KIND_PROD.getValue()) {	//작품 (구분명)
					item.setItemTitle(data.getTitle());
					item.setItemSubInfo(data.getAuthor_picture() + ", " + data.getAuthor_story());
					// With getProd_cnt() 12 and getUnit() u, this gives 총 12u(전u) 보유 when
					// isTempTotalProdCnt() is true and 총 12u 보유 otherwise.
					item.setProdCnt("총 " + data.getProd_cnt() + data.getUnit() + (data.isTempTotalProdCnt() ? "(전"+data.getUnit()+")" : "") + " 보유");
				} else if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {	//그림작가 (구분명)
					item.setItemTitle(data.getAuthor_picture());
					item.setItemSubInfo(data.getTitles());
					item.setProdCnt("총 " + data.getProd_cnt() + "작품");
				} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {		//글 작가(구분명)
					item.setItemTitle(data.getAuthor_story());
					item.setItemSubInfo(data.getTitles());
					item.setProdCnt("총 " + data.getProd_cnt() + "작품");
				}
				
				//체크박스 클릭 리스너
				item.getIv_checkbox().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selection is read from the model, not from the checkbox, so the toggle
						// stays right after rebinding. The position is the one captured at bind
						// time.
						boolean b = items.get(position).isSelected();
						boolean tempExp = items.get(position).isTempExp();
						
						// Expired entries cannot be picked for download, so the tap is dropped
						// before any state changes.
						if(tempExp && itemMode == ItemMode.DOWNLOAD_SELECT) return;
						
						b = !b;
						items.get(position).setSelected(b);
						
						// A newly selected entry gets the status overlay in one of two colours,
						// depending on whether it is expired. On deselection the overlay stays
						// only for expired entries, which always show it.
						if(b) {
							item.getCb_select().setChecked(b);
							item.getIv_statu_bg().setVisibility(View.VISIBLE);
							
							if(tempExp) {
								item.getIv_statu_bg().setBackgroundResource(R.color.color_55111111);
							} else {
								item.getIv_statu_bg().setBackgroundResource(R.color.color_55FF7692);
							}
						} else {
							item.getCb_select().setChecked(b);
							
							if(tempExp) {
								item.getIv_statu_bg().setVisibility(View.VISIBLE);
							} else {
								item.getIv_statu_bg().setVisibility(View.GONE);
							}	
						}
						
						// Only the two known fragment types get the refresh; for any other
						// fragment, or null, the tap updates only the row.
						if(fragment instanceof MyLibraryFragment) {
							((MyLibraryFragment)fragment).setBottomInfo(false);
						} else if(fragment instanceof MyLibraryAuthorDetailFragment) {
							((MyLibraryAuthorDetailFragment)fragment).setBottomInfo(false);
						}
					}
				});
				
				//아이템 선택모드에 따라 체크박스 설정
				if(itemMode == ItemMode.NORMAL) {	//일반 모드
					// In normal mode both checkbox views are hidden, and the overlay marks expired
					// entries only.
					item.getCb_select().setVisibility(View.GONE);
					item.getIv_checkbox().setVisibility(View.GONE);
					
					if(data.isTempExp()) {
						item.getIv_statu_bg().setVisibility(View.VISIBLE);
					} else {
						item.getIv_statu_bg().setVisibility(View.GONE);
					}
				} else if(itemMode == ItemMode.DEL_SELECT || itemMode == ItemMode.DOWNLOAD_SELECT) {	//삭제모드, 다운로드모드
					// In either select mode an expired entry still keeps its overlay, and in
					// download mode it also loses its visible check mark.
					if(data.isTempExp()) {
						item.getIv_statu_bg().setVisibility(View.VISIBLE);
					} else {
						item.getIv_statu_bg().setVisibility(View.GONE);
					}
					
					if(data.isTempExp() && itemMode == ItemMode.DOWNLOAD_SELECT) {
						item.getCb_select().setVisibility(View.GONE);
						item.getIv_checkbox().setVisibility(View.VISIBLE);
					} else {
						item.getCb_select().setVisibility(View.VISIBLE);
						item.getIv_checkbox().setVisibility(View.VISIBLE);
					}
				}
				
				//체크박스 선택 설정
				if(items.get(position).isSelected()) {
					// This step runs after the mode step and can override its overlay visibility.
					// For example, a selected live entry in NORMAL mode first gets the overlay
					// hidden, then shown here in the selected colour.
					item.getCb_select().setChecked(true);
					item.getIv_statu_bg().setVisibility(View.VISIBLE);
					
					if(data.isTempExp()) {
						item.getIv_statu_bg().setBackgroundResource(R.color.color_55111111);
					} else {
						item.getIv_statu_bg().setBackgroundResource(R.color.color_55FF7692);
					}
				} else {
					item.getCb_select().setChecked(false);
					
					if(data.isTempExp()) {
						item.getIv_statu_bg().setVisibility(View.VISIBLE);
					} else {
						item.getIv_statu_bg().setVisibility(View.GONE);
					}	
				}
			} else if(listType == ListType.GRID){
				final IF530 data = items.get(position);
				ItemViewHolder itemHolder = (ItemViewHolder)holder;
				final ProdGridItemView item = (ProdGridItemView)itemHolder.item;
				item.addOnClickListener(kind, data.getSubdir(), position, itemClickListener);
				
				String title = "";				
				if(kind == CategoryType.KIND_PROD.getValue()) {
					title = items.get(position).getTitle();
				} else if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
					title = items.get(position).getAuthor_picture();
				} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
					title = items.get(position).getAuthor_story();						
				}
					
				if(data.isTempExp()) {
					item.setProdCnt("기간만료");
					item.setUseTimeExp(context, true);
					item.setNewLabel(data.isTempNewLabel());
					
					//long click
					item.addOnLongClickListener(context, kind, ItemType.EXPIRATION, title, position, itemLongClickListener);
				} else {
					if(kind == CategoryType.KIND_PROD.getValue()) {
						// The count text matches the list form without the trailing 보유; author
						// kinds show the number followed by 작품.
						item.setProdCnt("총 " + data.getProd_cnt() + data.getUnit() + (data.isTempTotalProdCnt() ? "(전"+data.getUnit()+")" : ""));
					} else {
						item.setProdCnt("총 " + data.getProd_cnt() + "작품");
					}
					item.setUseTimeExp(context, false);
					item.setNewLabel(data.isTempNewLabel());
					
					// On the author-detail screen the long-click always sends the work title, with
					// the author chosen by authorKind instead of kind.
					if(rootViewRes == R.layout.fragment_mylibrary_authordetail) {
						if(authorKind.equals("author_picture")) {
							//long click
							item.addOnLongClickListener(context, authorKind, ItemType.BUNDLE, items.get(position).getTitle(), position, 
									items.get(position).getSubdir(), items.get(position).getAuthor_picture(), itemLongClickListener);
						} else if(authorKind.equals("author_story")) {
							//long click
							item.addOnLongClickListener(context, authorKind, ItemType.BUNDLE, items.get(position).getTitle(), position, 
									items.get(position).getSubdir(), items.get(position).getAuthor_story(), itemLongClickListener);
						}
					} else {
						String author = "";
						if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
							author = items.get(position).getAuthor_picture();
						} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
							author = items.get(position).getAuthor_story();
						} else {
							author = "";
						}

						//long click
						item.addOnLongClickListener(context, kind, ItemType.BUNDLE, title, position, 
								items.get(position).getSubdir(), author, itemLongClickListener);
					}
				}
				
				// The thumbnail and title are set on every bind, expired or not, so a reused cell
				// never keeps another entry's picture or name.
				item.setThumb(SharedPreferenceManager.getInstance(item.getContext()).getHostThumbNail(), data.getSubdir());
				
				if(kind == CategoryType.KIND_PROD.getValue()) {
					item.setItemTitle(data.getTitle());
				} else if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
					item.setItemTitle(data.getAuthor_picture());
				} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
					item.setItemTitle(data.getAuthor_story());
				}
				
				//체크박스 클릭 리스너
				item.getIv_checkbox().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean b = items.get(position).isSelected();
						boolean tempExp = items.get(position).isTempExp();
						
						if(tempExp && itemMode == ItemMode.DOWNLOAD_SELECT) return;
						
						b = !b;
						items.get(position).setSelected(b);
						
						if(b) {
							item.getCb_select().setChecked(b);
							item.getIv_statu_bg().setVisibility(View.VISIBLE);

							if(tempExp) {
								item.getIv_statu_bg().setBackgroundResource(R.color.color_55111111);
							} else {
								item.getIv_statu_bg().setBackgroundResource(R.color.color_55FF7692);
							}
						} else {
							item.getCb_select().setChecked(b);
							
							if(tempExp) {
								item.getIv_statu_bg().setVisibility(View.VISIBLE);
							} else {
								item.getIv_statu_bg().setVisibility(View.GONE);
							}	
						}
						
						if(fragment instanceof MyLibraryFragment) {
							((MyLibraryFragment)fragment).setBottomInfo(false);
						} else if(fragment instanceof MyLibraryAuthorDetailFragment) {
							((MyLibraryAuthorDetailFragment)fragment).setBottomInfo(false);
						}
					}
				});
				
				//아이템 선택모드에 따라 체크박스 설정
				if(itemMode == ItemMode.NORMAL) {	//일반 모드
					item.getCb_select().setVisibility(View.GONE);
					item.getIv_checkbox().setVisibility(View.GONE);
					
					if(data.isTempExp()) {
						item.getIv_statu_bg().setVisibility(View.VISIBLE);
					} else {
						item.getIv_statu_bg().setVisibility(View.GONE);
					}
				} else if(itemMode == ItemMode.DEL_SELECT || itemMode == ItemMode.DOWNLOAD_SELECT) {	//삭제모드, 다운로드모드
					if(data.isTempExp()) {
						item.getIv_statu_bg().setVisibility(View.VISIBLE);
					} else {
						item.getIv_statu_bg().setVisibility(View.GONE);
					}
					
					if(data.isTempExp() && itemMode == ItemMode.DOWNLOAD_SELECT) {
						item.getCb_select().setVisibility(View.GONE);
						item.getIv_checkbox().setVisibility(View.VISIBLE);
					} else {
						item.getCb_select().setVisibility(View.VISIBLE);
						item.getIv_checkbox().setVisibility(View.VISIBLE);
					}
				}
				
				//체크박스 선택 설정
				if(items.get(position).isSelected()) {
					item.getCb_select().setChecked(true);
					item.getIv_statu_bg().setVisibility(View.VISIBLE);
		
					if(data.isTempExp()) {
						item.getIv_statu_bg().setBackgroundResource(R.color.color_55111111);
					} else {
						item.getIv_statu_bg().setBackgroundResource(R.color.color_55FF7692);
					}
				} else {
					item.getCb_select().setChecked(false);
					
					if(data.isTempExp()) {
						item.getIv_statu_bg().setVisibility(View.VISIBLE);
					} else {
						item.getIv_statu_bg().setVisibility(View.GONE);
					}	
				}
			}
		} else {	//검색 처리중
			// Search mode: each entry's own getTempKind() picks its title fields and click kind,
			// so one list can mix works and both author types.
			if(listType == ListType.LIST) {
				final IF530 data = items.get(position);
				ItemViewHolder itemHolder = (ItemViewHolder)holder;
				final ProdListItemView item = (ProdListItemView)itemHolder.item;
				// The click listener gets the entry's own kind, so a tap opens the right kind of
				// detail whichever section the row is in.
				item.addOnClickListener(data.getTempKind(), data.getSubdir(), position, itemClickListener);
				
				String title = "";
				
				if(data.getTempKind() == CategoryType.KIND_PROD.getValue()) {
					title = data.getTitle();
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
					title = data.getAuthor_picture();
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_STORY.getValue()) {
					title = data.getAuthor_story();					
				}
					
				if(data.isTempExp()) {	//만료화일
					item.setExpiration("이용기간 만료");
					item.setUseTimeExp(context, true);
					item.setNewLabel(data.isTempNewLabel());
					
					//long click
					item.addOnLongClickListener(context, data.getTempKind(), ItemType.EXPIRATION, title, position, itemLongClickListener);
				} else {
					item.setExpiration("");
					item.setUseTimeExp(context, false);
					item.setNewLabel(data.isTempNewLabel());
					
					String author = "";
					if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
						author = items.get(position).getAuthor_picture();
					} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
						author = items.get(position).getAuthor_story();
					} else {
						author = "";
					}
					
					//long click
					item.addOnLongClickListener(context, kind, ItemType.BUNDLE, title, 
							position, items.get(position).getSubdir(), author, itemLongClickListener);
				}
				
				item.setThumb(SharedPreferenceManager.getInstance(item.getContext()).getHostThumbNail(), data.getSubdir());
				
				if(data.getTempKind() == CategoryType.KIND_PROD.getValue()) {	//작품 (구분명)
					// The second string is the entry's title with spaces removed; it is used only
					// when the plain title does not contain the keyword.
					String allTitle = data.getTitle();
					String allTitle2 = data.getTitle_trim();
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(allTitle);
					
					// An empty keyword skips highlighting, which also keeps the substring calls
					// below from running on an empty string.
					if(searchKeyword.length() > 0) {
						if(allTitle.contains(searchKeyword)) {
							// For a direct match, the span covers the first occurrence, from its
							// start to start plus the keyword length.
							ssb.setSpan(new ForegroundColorSpan(0xffff0000), allTitle.indexOf(searchKeyword), allTitle.indexOf(searchKeyword) + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							//공백 제거 문자열에서만 일치: 키워드 첫 글자부터 끝 글자까지 강조
							int first_index = allTitle.indexOf(searchKeyword.substring(0, 1), allTitle2.indexOf(searchKeyword));
							// The span start is the first keyword character found in the full
							// title, searching from the match index in the trimmed title. The end
							// is the next occurrence of the last keyword character after that,
							// plus one. For example, title "Blue Sky", trimmed "BlueSky", keyword
							// "eS": the trimmed match is at 3, "e" is found at 3, "S" is found at
							// 5, so the span is 3 to 6 and covers "e S".
							int end_index = allTitle.indexOf(searchKeyword.substring(searchKeyword.length()-1, searchKeyword.length()), first_index + 1) + 1;
							
							// The span is set only when both characters are found; otherwise the
							// title is shown plain.
							if(first_index != -1 && end_index > 0) {
								ssb.setSpan(new ForegroundColorSpan(0xffff0000), first_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}					
					
					item.setItemTitle(ssb);
					item.setItemSubInfo(data.getAuthor_picture() + ", " + data.getAuthor_story());
					item.setProdCnt("총 " + data.getProd_cnt() + data.getUnit() + (data.isTempTotalProdCnt() ? "(전"+data.getUnit()+")" : "") + " 보유");
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {	//그림작가 (구분명)
					// Picture authors use the same highlight scheme on the author name and its
					// trimmed form; the subtitle lists their titles.
					String allTitle = data.getAuthor_picture();
					String allTitle2 = data.getAuthor_picture_trim();
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(allTitle);
					
					if(searchKeyword.length() > 0) {
						if(allTitle.contains(searchKeyword)) {
							ssb.setSpan(new ForegroundColorSpan(0xffff0000), allTitle.indexOf(searchKeyword), allTitle.indexOf(searchKeyword) + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							//공백 제거 문자열에서만 일치: 키워드 첫 글자부터 끝 글자까지 강조
							int first_index = allTitle.indexOf(searchKeyword.substring(0, 1), allTitle2.indexOf(searchKeyword));
							int end_index = allTitle.indexOf(searchKeyword.substring(searchKeyword.length()-1, searchKeyword.length()), first_index + 1) + 1;
							
							if(first_index != -1 && end_index > 0) {
								ssb.setSpan(new ForegroundColorSpan(0xffff0000), first_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}			
					
					item.setItemTitle(ssb);
					item.setItemSubInfo(data.getTitles());
					item.setProdCnt("총 " + data.getProd_cnt() + "작품");
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_STORY.getValue()) {		//글 작가(구분명)
					// Story authors use the same scheme on the story author name and its trimmed
					// form.
					String allTitle = data.getAuthor_story();
					String allTitle2 = data.getAuthor_story_trim();
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(allTitle);
					
					if(searchKeyword.length() > 0) {
						if(allTitle.contains(searchKeyword)) {
							ssb.setSpan(new ForegroundColorSpan(0xffff0000), allTitle.indexOf(searchKeyword), allTitle.indexOf(searchKeyword) + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							//공백 제거 문자열에서만 일치: 키워드 첫 글자부터 끝 글자까지 강조
							int first_index = allTitle.indexOf(searchKeyword.substring(0, 1), allTitle2.indexOf(searchKeyword));
							int end_index = allTitle.indexOf(searchKeyword.substring(searchKeyword.length()-1, searchKeyword.length()), first_index + 1) + 1;
							
							if(first_index != -1 && end_index > 0) {
								ssb.setSpan(new ForegroundColorSpan(0xffff0000), first_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					
					item.setItemTitle(ssb);
					item.setItemSubInfo(data.getTitles());
					item.setProdCnt("총 " + data.getProd_cnt() + "작품");
				}
			} else if(listType == ListType.GRID){
				// The search grid cell shows only the highlighted title and the count, with no
				// subtitle and no checkbox handling.
				final IF530 data = items.get(position);
				ItemViewHolder itemHolder = (ItemViewHolder)holder;
				final ProdGridItemView item = (ProdGridItemView)itemHolder.item;
				item.addOnClickListener(data.getTempKind(), data.getSubdir(), position, itemClickListener);
				
				String title = "";
				
				if(data.getTempKind() == CategoryType.KIND_PROD.getValue()) {
					title = data.getTitle();
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
					title = data.getAuthor_picture();
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_STORY.getValue()) {
					title = data.getAuthor_story();
				}
					
				if(data.isTempExp()) {
					// Here the expiry text takes the place of the count; it is replaced below,
					// because the count is set again for every kind.
					item.setProdCnt("기간만료");
					item.setUseTimeExp(context, true);
					item.setNewLabel(data.isTempNewLabel());
					
					//long click
					item.addOnLongClickListener(context, data.getTempKind(), ItemType.EXPIRATION, title, position, itemLongClickListener);
				} else {
					item.setUseTimeExp(context, false);
					item.setNewLabel(data.isTempNewLabel());
					
					String author = "";
					if(kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
						author = items.get(position).getAuthor_picture();
					} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
						author = items.get(position).getAuthor_story();
					} else {
						author = "";
					}
					
					//long click
					item.addOnLongClickListener(context, kind, ItemType.BUNDLE, title, position, 
							items.get(position).getSubdir(), author, itemLongClickListener);
				}
				
				item.setThumb(SharedPreferenceManager.getInstance(item.getContext()).getHostThumbNail(), data.getSubdir());

				// The same highlight steps as in the search list, applied to the grid title.
				if(data.getTempKind() == CategoryType.KIND_PROD.getValue()) {
					String allTitle = data.getTitle();
					String allTitle2 = data.getTitle_trim();
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(allTitle);
					
					if(searchKeyword.length() > 0) {
						if(allTitle.contains(searchKeyword)) {
							ssb.setSpan(new ForegroundColorSpan(0xffff0000), allTitle.indexOf(searchKeyword), allTitle.indexOf(searchKeyword) + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							//공백 제거 문자열에서만 일치: 키워드 첫 글자부터 끝 글자까지 강조
							int first_index = allTitle.indexOf(searchKeyword.substring(0, 1), allTitle2.indexOf(searchKeyword));
							int end_index = allTitle.indexOf(searchKeyword.substring(searchKeyword.length()-1, searchKeyword.length()), first_index + 1) + 1;
							
							if(first_index != -1 && end_index > 0) {
								ssb.setSpan(new ForegroundColorSpan(0xffff0000), first_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}					
					
					item.setItemTitle(ssb);
					// The count here has no trailing 보유, matching the browse grid.
					item.setProdCnt("총 " + data.getProd_cnt() + data.getUnit() + (data.isTempTotalProdCnt() ? "(전"+data.getUnit()+")" : ""));
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
					String allTitle = data.getAuthor_picture();
					String allTitle2 = data.getAuthor_picture_trim();
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(allTitle);
					
					if(searchKeyword.length() > 0) {
						if(allTitle.contains(searchKeyword)) {
							ssb.setSpan(new ForegroundColorSpan(0xffff0000), allTitle.indexOf(searchKeyword), allTitle.indexOf(searchKeyword) + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							//공백 제거 문자열에서만 일치: 키워드 첫 글자부터 끝 글자까지 강조
							int first_index = allTitle.indexOf(searchKeyword.substring(0, 1), allTitle2.indexOf(searchKeyword));
							int end_index = allTitle.indexOf(searchKeyword.substring(searchKeyword.length()-1, searchKeyword.length()), first_index + 1) + 1;
							
							if(first_index != -1 && end_index > 0) {
								ssb.setSpan(new ForegroundColorSpan(0xffff0000), first_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					
					item.setItemTitle(ssb);
					item.setProdCnt("총 " + data.getProd_cnt() + "작품");
				} else if(data.getTempKind() == CategoryType.KIND_AUTHOR_STORY.getValue()) {
					String allTitle = data.getAuthor_story();
					String allTitle2 = data.getAuthor_story_trim();
					
					SpannableStringBuilder ssb = new SpannableStringBuilder(allTitle);
					
					if(searchKeyword.length() > 0) {
						if(allTitle.contains(searchKeyword)) {
							ssb.setSpan(new ForegroundColorSpan(0xffff0000), allTitle.indexOf(searchKeyword), allTitle.indexOf(searchKeyword) + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							//공백 제거 문자열에서만 일치: 키워드 첫 글자부터 끝 글자까지 강조
							int first_index = allTitle.indexOf(searchKeyword.substring(0, 1), allTitle2.indexOf(searchKeyword));
							int end_index = allTitle.indexOf(searchKeyword.substring(searchKeyword.length()-1, searchKeyword.length()), first_index + 1) + 1;
							
							if(first_index != -1 && end_index > 0) {
								ssb.setSpan(new ForegroundColorSpan(0xffff0000), first_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}					
					
					item.setItemTitle(ssb);
					item.setProdCnt("총 " + data.getProd_cnt() + "작품");
				}
			}
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The header branch builds a SectionView. Any other view type builds an item view whose
		// form comes from listType at creation time, so listType must be set before the first
		// views are made.
		if(viewType == -2) {	//header
			SectionView view = new SectionView(parent.getContext(), null);
			return new SectionViewHolder(view);
		} else {	//item
			// A null listType falls through to the grid view.
			if(listType == ListType.LIST) {	//list
				ProdListItemView view = new ProdListItemView(parent.getContext(), null);
				return new ItemViewHolder(view, listType);
			} else {	//grid
				ProdGridItemView view = new ProdGridItemView(parent.getContext(), null);
				return new ItemViewHolder(view, listType);
			}
		}
	}
	
	/**
	 * The common holder type lets headers and items share one adapter type parameter; binding
	 * casts it to the concrete holder.
	 */
	public static class BaseViewHolder extends RecyclerView.ViewHolder {
		public BaseViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	/**
	 * The holder exposes the item view as a FrameLayout, and binding casts it back to
	 * ProdListItemView or ProdGridItemView according to listType.
	 */
	public class ItemViewHolder extends BaseViewHolder {
		public FrameLayout item = null;
		
		public ItemViewHolder(View view, ListType type) {
			super(view);
			
			// If the type is neither LIST nor GRID, item stays null.
			if(type == ListType.LIST) {
				item = (ProdListItemView)view;
			} else if(type == ListType.GRID) {
				item = (ProdGridItemView)view;
			}
		}
	}
	
	/**
	 * Holds the SectionView whose layout and title text view onBindHeaderViewHolder shows, hides
	 * and fills.
	 */
	public class SectionViewHolder extends BaseViewHolder {
		public SectionView section = null;
		
		public SectionViewHolder(View view) {
			super(view);
			section = (SectionView)view;
		}
	}
}
