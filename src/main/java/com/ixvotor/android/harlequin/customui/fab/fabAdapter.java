/*
 * Builds the items of a floating action button menu from a bit mask and handles picking an option
 * from an item's submenu. The constructor or reBinding loads title arrays from resources, builds
 * the FabItem list in a fixed order, then attaches SortItem options to each item that has a
 * submenu. The base adapter reads items through getItemCount and createItemInfo and reports taps
 * to onItemClick. A plain item goes straight to the FabItemClickListener; a submenu item opens a
 * SelectDialog whose row taps come back through OnClickListener, which stores the chosen index and
 * rewrites the item's label to show the chosen title.
 */
package com.ixvotor.android.harlequin.customui.fab;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;

import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.dialogs.SortItem;

import app.prefs.SharedPreferenceManager;

import app.util.DebugLog;

import fabmenu.FabItem;
import fabmenu.FabItemClickListener;

import io.realm.Sort;

import java.util.ArrayList;

/**
 * FAB에 재활용 가능한 메뉴 Items를 준비해 주는 Adapter입니다.
 */
public class fabAdapter extends BaseMenuAdapter implements ItemClickListener
{
	/**
	 * Each flag uses its own hex digit, so adding flags never carries and the sum equals a bitwise
	 * OR. A FabType value is tested for a flag with value & flag > 0.
	 */
	public static final int		FAB_MENU_ITEM_SELDOWN_ID	= 0x10000000;		// 선택다운로드
	public static final int		FAB_MENU_ITEM_SELDEL_ID		= 0x01000000;		// 삭제관리
	public static final int		FAB_MENU_ITEM_LISTTYPE_ID	= 0x00100000;		// 리스트유형
	public static final int		FAB_MENU_ITEM_KIND_ID		= 0x00010000;		// 분류별
	public static final int		FAB_MENU_ITEM_SORT01_ID		= 0x00001000;		// 정렬(내서재)
	public static final int		FAB_MENU_ITEM_SORT02_ID		= 0x00000100;		// 정렬(찜)
	public static final int		FAB_MENU_ITEM_SORT03_ID		= 0x00000010;		// 정렬(북마크)
	public static final int		FAB_MENU_ITEM_SORT04_ID		= 0x00000001;		// 정렬(최근 본)

	/**
	 * Built menu items in display order; position in this list is the position the base adapter
	 * asks about. It is cleared and refilled on every build.
	 */
	private ArrayList<FabItem>	menuItems					= new ArrayList<FabItem>();
	/**
	 * Used for shared preferences, string resources and the dialog; while it is null no titles
	 * load and no items are built.
	 */
	private Context				context						= null;

	/**
	 * Receives plain-item taps and submenu choices; it must be set before any tap, since both
	 * paths call it without a null check.
	 */
	FabItemClickListener		itemClickListener			= null;

	/**
	 * Filled by loadTitleArrays; a SortItem's index is its position in the matching array, and the
	 * menu label shows the entry at the chosen index.
	 */
	String[]					listTypeTitles				= null;
	String[]					kindTitles					= null;
	String[]					sortTitles					= null;
	String[]					zzimSortTitles				= null;
	String[]					bookmarkSortTitles			= null;
	String[]					lastestSortTitles			= null;

	FabType						fabType						= null;

	public enum FabType
	{
		/**
		 * Example: SELDEL_SORT02 is 0x01000000 + 0x00000100 = 0x01000100, so only the delete item
		 * and the second sort item are built.
		 */
		ALL(FAB_MENU_ITEM_SELDOWN_ID + FAB_MENU_ITEM_SELDEL_ID + FAB_MENU_ITEM_LISTTYPE_ID + FAB_MENU_ITEM_KIND_ID + FAB_MENU_ITEM_SORT01_ID), // 선택다운, 삭제관리, 리스트유형, 분류별, 정렬 사용
		SELDOWN_SELDEL(FAB_MENU_ITEM_SELDOWN_ID + FAB_MENU_ITEM_SELDEL_ID), // 선택다운, 삭제관리 사용
		SELDEL_SORT01(FAB_MENU_ITEM_SELDEL_ID + FAB_MENU_ITEM_SORT01_ID), // 삭제관리, 정렬 사용
		SELDOWNL_SELDEL_LISTTYPE_KIND(FAB_MENU_ITEM_SELDOWN_ID + FAB_MENU_ITEM_SELDEL_ID + FAB_MENU_ITEM_LISTTYPE_ID + FAB_MENU_ITEM_KIND_ID), // 선택다운, 삭제관리, 리스트유형, 분류별 사용
		SELDEL_SORT02(FAB_MENU_ITEM_SELDEL_ID + FAB_MENU_ITEM_SORT02_ID), //찜 정렬,삭제관리 사용
		SELDEL_SORT03(FAB_MENU_ITEM_SELDEL_ID + FAB_MENU_ITEM_SORT03_ID), //북마크 정렬,삭제관리 사용
		SELDEL_SORT04(FAB_MENU_ITEM_SELDEL_ID + FAB_MENU_ITEM_SORT04_ID); //최근 본 정렬,삭제관리 사용

		public int	value;
		
		FabType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Leaves context, titles and type null and the item list empty until reBinding is called.
	 */
	public fabAdapter()
	{
	}

	/**
	 * Title arrays must load before buildMenuItems, because the labels and sort options read them.
	 */
	public fabAdapter(FabType fabType, Context context)
	{
		this.fabType = fabType;
		this.context = context;
		
		menuItems.clear();
		loadTitleArrays();
		
		buildMenuItems(fabType);
	}

	/**
	 * Returns the stored option index for an item, defaulting to 0. The first three ids read
	 * shared preferences, so their choice outlives this adapter; any other id reads the index kept
	 * on the matching FabItem, or 0 when no built item has that id.
	 */
	private int getSavedSubItemIndex(int fabMenuItemId)
	{
		int subItemIndex = 0;
		
		if(FAB_MENU_ITEM_LISTTYPE_ID == fabMenuItemId)
		{
			subItemIndex = SharedPreferenceManager.getInstance(context).getMylibraryMenuListType();
		}
		else if(FAB_MENU_ITEM_KIND_ID == fabMenuItemId)
		{
			subItemIndex = SharedPreferenceManager.getInstance(context).getMylibraryMenuKind();
		}
		else if(FAB_MENU_ITEM_SORT01_ID == fabMenuItemId)
		{
			subItemIndex = SharedPreferenceManager.getInstance(context).getMylibraryMenuSort();
		}
		else
		{
			for(int i = 0; i < menuItems.size(); i++)
			{
				if(menuItems.get(i).getFabItemId() == fabMenuItemId)
				{
					subItemIndex = menuItems.get(i).getSubItemIndex();
					break;
				}
			}
		}

		return subItemIndex;
	}
	
	/**
	 * Mirrors getSavedSubItemIndex: the first three ids are written to shared preferences, and the
	 * other ids only to the in-memory FabItem, so those are reset to 0 when reBinding rebuilds the
	 * list.
	 */
	public void setSubItemIndex(int fabMenuItemId, int subItemIndex)
	{
		if(FAB_MENU_ITEM_LISTTYPE_ID == fabMenuItemId)
		{
			SharedPreferenceManager.getInstance(context).putMylibraryMenuListType(subItemIndex);
		}
		else if(FAB_MENU_ITEM_KIND_ID == fabMenuItemId)
		{
			SharedPreferenceManager.getInstance(context).putMylibraryMenuKind(subItemIndex);
		}
		else if(FAB_MENU_ITEM_SORT01_ID == fabMenuItemId)
		{
			SharedPreferenceManager.getInstance(context).putMylibraryMenuSort(subItemIndex);
		}
		else
		{
			for(int i = 0; i < menuItems.size(); i++)
			{
				if(menuItems.get(i).getFabItemId() == fabMenuItemId)
				{
					menuItems.get(i).setSubItemIndex(subItemIndex);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the title at subItemIndex in the array for the id, or an empty string when the index
	 * is past the end or the id has no array. The index must not be negative, since only the upper
	 * bound is checked.
	 */
	private String getSubItemLabel(int fabMenuItemId, int subItemIndex)
	{
		if(FAB_MENU_ITEM_LISTTYPE_ID == fabMenuItemId)
		{
			if(listTypeTitles.length > subItemIndex)
			{
				return listTypeTitles[subItemIndex];
			}
		}
		else if(FAB_MENU_ITEM_KIND_ID == fabMenuItemId)
		{
			if(kindTitles.length > subItemIndex)
			{
				return kindTitles[subItemIndex];
			}
		}
		else if(FAB_MENU_ITEM_SORT01_ID == fabMenuItemId)
		{
			if(sortTitles.length > subItemIndex)
			{
				return sortTitles[subItemIndex];
			}
		}
		else if(FAB_MENU_ITEM_SORT02_ID == fabMenuItemId)
		{
			if(zzimSortTitles.length > subItemIndex)
			{
				return zzimSortTitles[subItemIndex];
			}
		}
		else if(FAB_MENU_ITEM_SORT03_ID == fabMenuItemId)
		{
			if(bookmarkSortTitles.length > subItemIndex)
			{
				return bookmarkSortTitles[subItemIndex];
			}
		}
		else if(FAB_MENU_ITEM_SORT04_ID == fabMenuItemId)
		{
			if(lastestSortTitles.length > subItemIndex)
			{
				return lastestSortTitles[subItemIndex];
			}
		}

		return "";
	}

	/**
	 * Without a context the arrays stay null; that case is covered only because buildMenuItems
	 * then adds no items.
	 */
	private void loadTitleArrays()
	{
		if(context != null)
		{
			listTypeTitles = context.getResources().getStringArray(R.array.arrays_mylibrary_list_type);
			kindTitles = context.getResources().getStringArray(R.array.arrays_mylibrary_kind);
			sortTitles = context.getResources().getStringArray(R.array.arrays_mylibrary_sort);
			zzimSortTitles = context.getResources().getStringArray(R.array.arrays_history_zzim_sort);
			bookmarkSortTitles = context.getResources().getStringArray(R.array.arrays_history_bookmark_sort);
			lastestSortTitles = context.getResources().getStringArray(R.array.arrays_history_lastest_sort);
		}
	}

	/**
	 * Each block adds an item only when its flag is in the mask and a context exists, and the
	 * block order fixes the menu order. Submenu items get a label formatted with the title of
	 * their stored option.
	 */
	private void buildMenuItems(FabType fabType)
	{
		// This first instance is added only when the download flag is set; every later block makes
		// its own FabItem, so no instance is added twice.
		FabItem fabItem = new FabItem();

		// [MAIN]선택다운로드
		if((fabType.getValue() & FAB_MENU_ITEM_SELDOWN_ID) > 0 && context != null)
		{
			fabItem.setFabItemId(FAB_MENU_ITEM_SELDOWN_ID);
			fabItem.setHasSubItem(false);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus01_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus01_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item01));
			menuItems.add(fabItem);
		}

		// [MAIN]삭제관리
		if((fabType.getValue() & FAB_MENU_ITEM_SELDEL_ID) > 0 && context != null)
		{
			fabItem = new FabItem();
			fabItem.setFabItemId(FAB_MENU_ITEM_SELDEL_ID);
			fabItem.setHasSubItem(false);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus02_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus02_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item02));
			menuItems.add(fabItem);
		}

		// [MAIN][SUB]리스트유형
		if((fabType.getValue() & FAB_MENU_ITEM_LISTTYPE_ID) > 0 && context != null)
		{
			// Read before the item joins the list, so this id comes from shared preferences; for
			// the last four sort ids the list lookup finds nothing yet and yields 0.
			int savedIndex = getSavedSubItemIndex(FAB_MENU_ITEM_LISTTYPE_ID);

			fabItem = new FabItem();
			fabItem.setFabItemId(FAB_MENU_ITEM_LISTTYPE_ID);
			fabItem.setHasSubItem(true);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus03_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus03_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item03, getSubItemLabel(FAB_MENU_ITEM_LISTTYPE_ID, savedIndex)));
			menuItems.add(fabItem);
		}

		// [MAIN][SUB]분류
		if((fabType.getValue() & FAB_MENU_ITEM_KIND_ID) > 0 && context != null)
		{
			int savedIndex = getSavedSubItemIndex(FAB_MENU_ITEM_KIND_ID);

			fabItem = new FabItem();
			fabItem.setFabItemId(FAB_MENU_ITEM_KIND_ID);
			fabItem.setHasSubItem(true);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus04_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus04_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item04, getSubItemLabel(FAB_MENU_ITEM_KIND_ID, savedIndex)));
			menuItems.add(fabItem);
		}

		// [MAIN][SUB]정렬
		if((fabType.getValue() & FAB_MENU_ITEM_SORT01_ID) > 0 && context != null)
		{
			int savedIndex = getSavedSubItemIndex(FAB_MENU_ITEM_SORT01_ID);
			
			fabItem = new FabItem();
			fabItem.setFabItemId(FAB_MENU_ITEM_SORT01_ID);
			fabItem.setHasSubItem(true);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus05_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus05_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(FAB_MENU_ITEM_SORT01_ID, savedIndex)));
			menuItems.add(fabItem);
		}

		// [MAIN][SUB]정렬
		if((fabType.getValue() & FAB_MENU_ITEM_SORT02_ID) > 0 && context != null)
		{
			// The four sort variants share one icon pair and one label format and differ only in
			// the id and in which title array supplies the option name.
			int savedIndex = getSavedSubItemIndex(FAB_MENU_ITEM_SORT02_ID);

			fabItem = new FabItem();
			fabItem.setFabItemId(FAB_MENU_ITEM_SORT02_ID);
			fabItem.setHasSubItem(true);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus05_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus05_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(FAB_MENU_ITEM_SORT02_ID, savedIndex)));
			menuItems.add(fabItem);
		}

		// [MAIN][SUB]정렬
		if((fabType.getValue() & FAB_MENU_ITEM_SORT03_ID) > 0 && context != null)
		{
			int savedIndex = getSavedSubItemIndex(FAB_MENU_ITEM_SORT03_ID);

			fabItem = new FabItem();
			fabItem.setFabItemId(FAB_MENU_ITEM_SORT03_ID);
			fabItem.setHasSubItem(true);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus05_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus05_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(FAB_MENU_ITEM_SORT03_ID, savedIndex)));
			menuItems.add(fabItem);
		}

		// [MAIN][SUB]정렬
		if((fabType.getValue() & FAB_MENU_ITEM_SORT04_ID) > 0 && context != null)
		{
			int savedIndex = getSavedSubItemIndex(FAB_MENU_ITEM_SORT04_ID);
			
			fabItem = new FabItem();
			fabItem.setFabItemId(FAB_MENU_ITEM_SORT04_ID);
			fabItem.setHasSubItem(true);
			fabItem.setIconDrawableId(R.drawable.btn_comm_floating_plus05_n);
			fabItem.setIconDrawablePressId(R.drawable.btn_comm_floating_plus05_p);
			fabItem.setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(FAB_MENU_ITEM_SORT04_ID, savedIndex)));
			menuItems.add(fabItem);
		}
		
		// Must run after every item is in the list, since it walks menuItems to attach their
		// options.
		buildSortItems();
	}
	
	/**
	 * Adds the option list to each submenu item by id. Each SortItem carries its title, its index
	 * into the title array, a category kind, up to two sort field names and their orders. The
	 * title arrays must hold at least as many entries as are read here: 2 list types, 3 kinds, 5
	 * sorts, 5 for the second sort, 2 for the third and 4 for the fourth.
	 */
	private void buildSortItems()
	{
		// The first instance serves as the list type's first option; every later option is created
		// fresh before its fields are set.
		SortItem sortItem = new SortItem();
		
		for(int i=0; i<menuItems.size(); i++)
		{
			if(menuItems.get(i).hasSubItem())
			{
				if(menuItems.get(i).getFabItemId() == FAB_MENU_ITEM_LISTTYPE_ID)
				{
					sortItem.setTitle(listTypeTitles[0]);
					sortItem.setIndex(0);
					sortItem.setKind(CategoryType.UNKNOWN.getValue());
					// List type options carry no sort fields; only their index and title matter.
					sortItem.setSort1("");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(listTypeTitles[1]);
					sortItem.setIndex(1);
					sortItem.setKind(CategoryType.UNKNOWN.getValue());
					sortItem.setSort1("");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
				}
				if(menuItems.get(i).getFabItemId() == FAB_MENU_ITEM_KIND_ID)
				{
					sortItem = new SortItem();
					sortItem.setTitle(kindTitles[0]);
					sortItem.setIndex(0);
					// Each kind option maps to its own category value, unlike the sort options,
					// which all use KIND_PROD.
					sortItem.setKind(CategoryType.KIND_AUTHOR_STORY.getValue());
					sortItem.setSort1("");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(kindTitles[1]);
					sortItem.setIndex(1);
					sortItem.setKind(CategoryType.KIND_AUTHOR_PICTURE.getValue());
					sortItem.setSort1("");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(kindTitles[2]);
					sortItem.setIndex(2);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
				}
				if(menuItems.get(i).getFabItemId() == FAB_MENU_ITEM_SORT01_ID)
				{
					sortItem = new SortItem();
					sortItem.setTitle(sortTitles[0]);
					sortItem.setIndex(0);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					// Options of the first sort each name one field, with sort2 left empty.
					sortItem.setSort1("start_date");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(sortTitles[1]);
					sortItem.setIndex(1);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("author_story");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(sortTitles[2]);
					sortItem.setIndex(2);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("author_picture");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(sortTitles[3]);
					sortItem.setIndex(3);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("title");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(sortTitles[4]);
					sortItem.setIndex(4);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("end_date");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
				}
				if(menuItems.get(i).getFabItemId() == FAB_MENU_ITEM_SORT02_ID)
				{
					sortItem = new SortItem();
					sortItem.setTitle(zzimSortTitles[0]);
					sortItem.setIndex(0);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("reg_date");
					sortItem.setSort2("");
					// Options with one field set only order1; options with two fields set order1
					// for sort1 and order2 for sort2.
					sortItem.setOrder1(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(zzimSortTitles[1]);
					sortItem.setIndex(1);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("title");
					sortItem.setSort2("update");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(zzimSortTitles[2]);
					sortItem.setIndex(2);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("title");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(zzimSortTitles[3]);
					sortItem.setIndex(3);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("update");
					sortItem.setSort2("author_picture");
					sortItem.setOrder1(Sort.DESCENDING);
					sortItem.setOrder2(Sort.ASCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(zzimSortTitles[4]);
					sortItem.setIndex(4);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("update");
					sortItem.setSort2("author_story");
					sortItem.setOrder1(Sort.DESCENDING);
					sortItem.setOrder2(Sort.ASCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
				}
				if(menuItems.get(i).getFabItemId() == FAB_MENU_ITEM_SORT03_ID)
				{
					sortItem = new SortItem();
					sortItem.setTitle(bookmarkSortTitles[0]);
					sortItem.setIndex(0);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("reg_date");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(bookmarkSortTitles[1]);
					sortItem.setIndex(1);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("update");
					sortItem.setSort2("title");
					sortItem.setOrder1(Sort.ASCENDING);
					sortItem.setOrder2(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
				}
				if(menuItems.get(i).getFabItemId() == FAB_MENU_ITEM_SORT04_ID)
				{
					sortItem = new SortItem();
					sortItem.setTitle(lastestSortTitles[0]);
					sortItem.setIndex(0);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("read_date");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.DESCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(lastestSortTitles[1]);
					sortItem.setIndex(1);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("title");
					sortItem.setSort2("");
					sortItem.setOrder1(Sort.ASCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(lastestSortTitles[2]);
					sortItem.setIndex(2);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("read_date");
					sortItem.setSort2("author_picture");
					sortItem.setOrder1(Sort.DESCENDING);
					sortItem.setOrder2(Sort.ASCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
					
					sortItem = new SortItem();
					sortItem.setTitle(lastestSortTitles[3]);
					sortItem.setIndex(3);
					sortItem.setKind(CategoryType.KIND_PROD.getValue());
					sortItem.setSort1("read_date");
					sortItem.setSort2("author_story");
					sortItem.setOrder1(Sort.DESCENDING);
					sortItem.setOrder2(Sort.ASCENDING);
					menuItems.get(i).getSort_items().add(sortItem);
				}
			}
		}
	}

	/**
	 * Items react to taps and show dividers between them.
	 */
	@Override
	protected boolean isClickable()
	{
		return true;
	}

	@Override
	protected boolean isDividerVisible()
	{
		return true;
	}

	@Override
	protected int getItemType(int position)
	{
		return super.getItemType(position);
	}

	@Override
	protected int getItemCount()
	{
		return menuItems.size();
	}

	/**
	 * Copies icon ids and the label for a position; a position beyond the list yields an ItemInfo
	 * with no values set.
	 */
	@Override
	protected ItemInfo createItemInfo(Context context, int position)
	{
		ItemInfo itemInfo = new ItemInfo();

		if(menuItems.size() > position)
		{
			itemInfo.iconDrawableId = menuItems.get(position).getIconDrawableId();
			itemInfo.iconDrawablePressId = menuItems.get(position).getIconDrawablePressId();
			// Labels go through Html.fromHtml, so the label format strings may carry HTML markup.
			itemInfo.labelString = Html.fromHtml(menuItems.get(position).getLabelString());
		}
		return itemInfo;
	}

	/**
	 * A submenu item opens a SelectDialog; a plain item is forwarded to the listener with a sub
	 * index of -1. Always returns false.
	 */
	@Override
	protected boolean onItemClick(int position)
	{
		// FAB: SubItem-클릭
		if(menuItems.get(position).hasSubItem())
		{
			// The context must be an Activity, because the rows below are added with a cast to
			// Activity.
			SelectDialog.showDlg(context, null, null, false, true);
			
			for(int i=0; i<menuItems.get(position).getSort_items().size(); i++)
			{
				// Each row's position i is the index reported back to OnClickListener, and the row
				// is marked checked when its SortItem index equals the stored index. This adapter
				// is the row listener, and the item id travels with each row.
				SelectDialog.addItem((Activity) context, null, ((SortItem) menuItems.get(position).getSort_items().get(i)).getTitle(), i, ((SortItem) menuItems.get(position).getSort_items().get(i)).getIndex() == getSavedSubItemIndex(menuItems.get(position).getFabItemId()), this, menuItems.get(position).getFabItemId());
				// Dividers go only between rows: three options give two dividers.
				if(i < menuItems.get(position).getSort_items().size() - 1)
				{
					SelectDialog.addDiv(context);
				}
			}
		}
		// FAB: Main-클릭
		else
		{
			itemClickListener.onItemClickListener(menuItems.get(position).getFabItemId(), -1, menuItems.get(position));
		}

		return false;
	}

	/**
	 * Returns the live list, not a copy, so changes by the caller show up in the menu.
	 */
	public ArrayList<FabItem> getFabMenuItems()
	{
		return menuItems;
	}

	/**
	 * Same build as the constructor, for an adapter that already exists; the list is emptied first
	 * so items are not doubled. Stored indexes for the last four sort ids are lost, since they
	 * live on the rebuilt items.
	 */
	public void reBinding(FabType fabType, Context context)
	{
		this.fabType = fabType;
		this.context = context;
		
		if(menuItems != null)
		{
			menuItems.clear();
		}		
		loadTitleArrays();
		
		buildMenuItems(fabType);
	}

	public void setOnFloatingItemClickListener(FabItemClickListener fabItemClickListener)
	{
		this.itemClickListener = fabItemClickListener;
	}

	/**
	 * Rewrites the label of the matching item with the first title of its array (index 0) without
	 * changing the stored index. Ids other than the six submenu ids leave the label as it is.
	 */
	public void RefreshMenuTitle(int fabMenuItemId)
	{
		for(int i = 0; i < menuItems.size(); i++)
		{
			if(fabMenuItemId == menuItems.get(i).getFabItemId())
			{
				if(FAB_MENU_ITEM_LISTTYPE_ID == fabMenuItemId)
				{
					menuItems.get(i).setLabelString(context.getString(R.string.menu_text_item03, getSubItemLabel(fabMenuItemId, 0)));
				}
				if(FAB_MENU_ITEM_KIND_ID == fabMenuItemId)
				{
					menuItems.get(i).setLabelString(context.getString(R.string.menu_text_item04, getSubItemLabel(fabMenuItemId, 0)));
				}
				if(FAB_MENU_ITEM_SORT01_ID == fabMenuItemId)
				{
					menuItems.get(i).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, 0)));
				}
				if(FAB_MENU_ITEM_SORT02_ID == fabMenuItemId)
				{
					menuItems.get(i).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, 0)));
				}
				if(FAB_MENU_ITEM_SORT03_ID == fabMenuItemId)
				{
					menuItems.get(i).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, 0)));
				}
				if(FAB_MENU_ITEM_SORT04_ID == fabMenuItemId)
				{
					menuItems.get(i).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, 0)));
				}
			}
		}
	}

	/**
	 * Called by SelectDialog when a row is tapped: stores menuIndex as the item's choice, relabels
	 * the matching item with that title, then notifies the listener.
	 */
	@Override
	public void OnClickListener(View view, View view1, int menuIndex, int fabMenuItemId)
	{
		DebugLog.debug("index:" + menuIndex + ", ItemId:" + fabMenuItemId);
		// Stored first, so a later getSavedSubItemIndex and the relabel below both reflect this
		// choice.
		setSubItemIndex(fabMenuItemId, menuIndex);
		
		// Stays -1 when no built item has this id; otherwise holds that item's position.
		int curr_index = -1;
		for(int k = 0; k < menuItems.size(); k++)
		{
			if(fabMenuItemId == menuItems.get(k).getFabItemId())
			{
				if(FAB_MENU_ITEM_LISTTYPE_ID == fabMenuItemId)
				{
					menuItems.get(k).setLabelString(context.getString(R.string.menu_text_item03, getSubItemLabel(fabMenuItemId, menuIndex)));
				}
				if(FAB_MENU_ITEM_KIND_ID == fabMenuItemId)
				{
					menuItems.get(k).setLabelString(context.getString(R.string.menu_text_item04, getSubItemLabel(fabMenuItemId, menuIndex)));
				}
				if(FAB_MENU_ITEM_SORT01_ID == fabMenuItemId)
				{
					menuItems.get(k).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, menuIndex)));
				}
				if(FAB_MENU_ITEM_SORT02_ID == fabMenuItemId)
				{
					menuItems.get(k).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, menuIndex)));
				}
				if(FAB_MENU_ITEM_SORT03_ID == fabMenuItemId)
				{
					menuItems.get(k).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, menuIndex)));
				}
				if(FAB_MENU_ITEM_SORT04_ID == fabMenuItemId)
				{
					menuItems.get(k).setLabelString(context.getString(R.string.menu_text_item05, getSubItemLabel(fabMenuItemId, menuIndex)));
				}
				curr_index = k;
			}
		}
		// The item is passed only when its position is above 0; when there is no match, or the
		// match sits at position 0, the listener gets null as the item.
		if(curr_index > 0)
		{
			itemClickListener.onItemClickListener(fabMenuItemId, menuIndex, menuItems.get(curr_index));
		}
		else
		{
			itemClickListener.onItemClickListener(fabMenuItemId, menuIndex, null);
		}
	}
}
