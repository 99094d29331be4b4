/*
 * Activity with two swipeable pages: a bookmark list, and a browsing history grouped into today,
 * yesterday and older, both filled from BookmarkDb when initViews builds the views. Each row is a
 * map whose keys feed its adapter, and the url or index kept in it is what later deletes the row
 * from the database. A long-press delete updates the database, the in-memory list and the adapter
 * together, and the menu id tells which list it came from. finishWithUrl returns a URL to the
 * caller as a "url" extra with RESULT_OK, while the back key returns RESULT_CANCELED.
 */
package com.gardebex.vseabrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.gardebex.store.BookmarkDb;
import com.gardebex.widget.HistoryEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMark extends Activity{
	
	/** 菜单/按钮点击处理事件 */
	private static final int MENU_FIRST_ID = Menu.FIRST;
	/**
	 * Ids below 10 belong to the bookmark list and ids of 10 and up to the history list, and
	 * onContextItemSelected splits on that. With Menu.FIRST equal to 1 the delete ids are 2 and
	 * 12. New ids must keep to this split.
	 */
	private static final int BOOKMARK_DELETE_ID = Menu.FIRST +1;
	private static final int GROUP_ITEM_ID     = Menu.FIRST +10;
	private static final int HISTORY_DELETE_ID = Menu.FIRST +11;
	
	ViewPager viewPager;//页卡内容
	ImageView tabIndicator;
	Button bookmarkTab,historyTab;//页卡头标
	private BookMarkPagerAdapter pagerAdapter;
	/**
	 * Pages in pager order: 0 is the bookmark list, 1 is the history layout.
	 */
	List pageViews;
	PopupWindow popupWindow;
	private ListView bookmarkListView;
	ExpandableListView historyListView;
	BookMarkExpandableAdapter historyAdapter;
	private SimpleAdapter bookmarkAdapter;
    private LinearLayout popupLayout;
    Animation  slideInAnimation; // self define 
	Animation  slideOutAnimation; // self define 
	private RelativeLayout historyLayout;
	private ImageView clearButton;
	private DisplayMetrics displayMetrics;
	/**
	 * childData runs parallel to groupData: childData.get(i) holds the rows of group i, ordered
	 * today, yesterday, older.
	 */
	List groupData;
	List childData;
	/**
	 * Row maps behind bookmarkAdapter; their indexes are list positions, which the delete handler
	 * relies on.
	 */
	List bookmarks;
	List olderHistory ;
	List todayHistory;
	List yesterdayHistory;
	/** The tab listeners turn the pager's page through this. */
	final PageSelector pageSelector = new PageSelector() {
		public void selectPage(final int index) {
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Keys must match the from-array of the SimpleAdapter in initViews; "info" holds the URL that
	 * the delete handler reads back to remove the bookmark.
	 */
	final List buildBookmarkList(){
		List data = new ArrayList();
        Map<String, Object> map = null;
        BookmarkDb hisdb = new BookmarkDb(this);
        ArrayList<HistoryEntry> mHistoryBookmark = hisdb.getBookmarks();
        for(int i=0;i<mHistoryBookmark.size();i++){
        	HistoryEntry h = mHistoryBookmark.get(i);
        	map = new HashMap<String, Object>();
        	map.put("title", h.getTitle());
        	map.put("info", h.getUrl());
        	map.put("img", R.drawable.file_browser_status_group_icon);
        	data.add(map);
        }
        return data;
	}
	public void setupPopupWindow(){
    	DisplayMetrics dm = new DisplayMetrics();//获取窗口对象  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
    	popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.add_bookmarks, null);
    	// The width is the screen width less 20 px, so 700 on a 720 px screen.
    	popupWindow = new PopupWindow(popupLayout,  dm.widthPixels-20, LayoutParams.WRAP_CONTENT ,true);
		// A background drawable is what lets a PopupWindow close on outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		//初始化按钮
		Button deleteButton = (Button) popupLayout.findViewById(R.id.exit);
		Button dismissButton = (Button) popupLayout.findViewById(R.id.dismiss);
		//为按钮设置监听
		deleteButton.setOnClickListener(new BookMarkDeleteListener(this));
		dismissButton.setOnClickListener(new BookMarkDismissListener(this));
    }
	
	/**
	 * Reuses the launching intent so the caller gets its own extras back plus "url"; setResult has
	 * to come before finish to reach the caller.
	 */
	public void finishWithUrl(String url){
		Intent inStartIntent = this.getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		Log.v("openUrl", url);
		inStartIntent.putExtras(bundle);
		setResult(Activity.RESULT_OK,inStartIntent);
		finish();
	}
	
	/**
	 * Needs displayMetrics filled first, because the sizes below are fractions of the screen
	 * width.
	 */
	public void initViews(){
		//初始化标题栏
		bookmarkTab = (Button)findViewById(R.id.type1);//获取界面中的控件
		historyTab = (Button)findViewById(R.id.type2);
		//初始化标签
		bookmarkTab.setOnClickListener(new BookMarkFirstTabListener(this));
		historyTab.setOnClickListener(new BookMarkSecondTabListener(this));
		LinearLayout firstTabContainer = (LinearLayout) findViewById(R.id.topcontrol);
		// Padding of 1/8 plus an indicator 1/4 wide centres the indicator on the left half: on a
		// 720 px screen it spans 90 to 270. The half-width slide of 360 px moves it to 450 to 630,
		// centred on the right half.
		firstTabContainer.setPadding(displayMetrics.widthPixels/8, 0, 0, 0);
		//初始化界面跟踪效果
	    tabIndicator = (ImageView)findViewById(R.id.emulatortab);//获取界面中的控件
	    tabIndicator.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels/4, 2));
	    //设置 内容滑动和复原动画
      	slideInAnimation = new TranslateAnimation(0, displayMetrics.widthPixels/2, 0, 0);
		// fillAfter keeps the indicator at the slide's end instead of snapping back.
		slideInAnimation.setFillAfter(true); // set self define 
		slideInAnimation.setDuration(300);
		slideOutAnimation = new  TranslateAnimation(displayMetrics.widthPixels/2, 0 , 0, 0);
		slideOutAnimation.setFillAfter(true); // set self define 
		slideOutAnimation.setDuration(300);
		//初始化内容页面
		pagerAdapter = new BookMarkPagerAdapter(this);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new BookMarkPageChangeListener(this));
        //初始化连续视图
        pageViews = new ArrayList();
        //显示书签列表视图
        bookmarkListView = new ListView(this);
        bookmarkListView.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.sb_list_separator)));
        bookmarkListView.setSelector(R.drawable.u_list_item_focus_at_none);
    	// A zero cache color hint keeps the list transparent while it scrolls.
    	bookmarkListView.setCacheColorHint(0);
        bookmarks = buildBookmarkList();
    	bookmarkAdapter= new SimpleAdapter(this, bookmarks, R.layout.file_row,  
                new String[] {"title", "info",  "img"},  
                new int[] {R.id.title, R.id.info, R.id.img} );  
		//添加适配器
        bookmarkListView.setAdapter(bookmarkAdapter);
        pageViews.add(bookmarkListView);
		bookmarkListView.setOnItemClickListener(new BookMarkItemClickListener(this));
		 // register context menu
		registerForContextMenu(bookmarkListView);
		//显示列表历史
        historyLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.history, null);
		//清空按钮
		clearButton =(ImageView) historyLayout.findViewById(R.id.clearall);
		clearButton.setOnClickListener(new BookMarkPopupToggleListener(this));
		//初始化显示历史的对象列表
		historyListView = (ExpandableListView) historyLayout.findViewById(android.R.id.list);
		historyListView.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.sb_list_separator)));
		historyListView.setSelector(R.drawable.u_list_item_focus_at_none);
		historyListView.setChildDivider(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.sb_list_separator)));
	 	historyListView.setGroupIndicator(null);//组视图默认的图标既是一个向下的箭头，当设定了这条语句时候，该箭头就不会显示了。
	 	//组固定部分
	 	groupData = new ArrayList();
		// Group labels in display order, today, yesterday and older, each under the key "group".
		Map group1 = new HashMap();
		group1.put("group", "今天");
		Map group2 = new HashMap();
		group2.put("group", "昨天");
		Map group3 = new HashMap();
		group3.put("group", "三天前");
		groupData.add(group1);
		groupData.add(group2);
		groupData.add(group3);	
		//绑定组对象到组视图
		//动态组，三个一维数组，分别存今天、昨天和三天前到N天前的浏览记录
		childData = new ArrayList();
		//今天浏览记录
		todayHistory = new ArrayList();
		// History rows carry title, URL, icon and the database index that deleteHistory takes; all
		// three groups build the same shape.
		Map<String,Object> todayMap = null;
        BookmarkDb hdb = new BookmarkDb(this);
        ArrayList<HistoryEntry> mTodayHistory = hdb.getTodayHistory();
        for(int i=0;i<mTodayHistory.size();i++){
        	HistoryEntry today = mTodayHistory.get(i);
        	todayMap = new HashMap<String, Object>();
        	todayMap.put("childtitle", today.getTitle());
        	todayMap.put("childinfo", today.getUrl());
        	todayMap.put("childimg", R.drawable.file_browser_status_group_icon);
        	todayMap.put("index", today.getIndex());
        	todayHistory.add(todayMap);
        }
		//昨天浏览记录
		yesterdayHistory = new ArrayList();
        Map<String,Object> yesterdayMap = null;
        BookmarkDb ydb = new BookmarkDb(this);
        ArrayList<HistoryEntry> mYesterdayHistory = ydb.getYesterdayHistory();
        for(int i=0;i<mYesterdayHistory.size();i++){
        	HistoryEntry yesterday = mYesterdayHistory.get(i);
        	yesterdayMap = new HashMap<String, Object>();
        	yesterdayMap.put("childtitle", yesterday.getTitle());
        	yesterdayMap.put("childinfo", yesterday.getUrl());
        	yesterdayMap.put("childimg", R.drawable.file_browser_status_group_icon);
        	yesterdayMap.put("index", yesterday.getIndex());
        	yesterdayHistory.add(yesterdayMap);
        }
		//更早浏览
		olderHistory = new ArrayList();
        Map<String,Object> olderMap = null;
        BookmarkDb odb = new BookmarkDb(this);
        ArrayList<HistoryEntry> mOlderHistory = odb.getOlderHistory();
        for(int i=0;i<mOlderHistory.size();i++){
        	HistoryEntry older = mOlderHistory.get(i);
        	olderMap = new HashMap<String, Object>();
        	olderMap.put("childtitle", older.getTitle());
        	olderMap.put("childinfo", older.getUrl());
        	olderMap.put("childimg", R.drawable.file_browser_status_group_icon);
        	olderMap.put("index", older.getIndex());
        	olderHistory.add(olderMap);
        }
        //历史记录变量
		childData.add(todayHistory);
		childData.add(yesterdayHistory);	
		childData.add(olderHistory);	
		//点击组展开效果，通过onGroupExpand来完成
		historyListView.setOnGroupExpandListener(new BookMarkGroupExpandListener(this));
		historyListView.setOnGroupClickListener(new BookMarkGroupClickListener(this));
		//处理点击条目，通过onChildClick来完成
		historyListView.setOnChildClickListener(new BookMarkChildClickListener(this));
		//不是一个简单的List，所以使用ExpandableListAdapter
		historyAdapter = new BookMarkExpandableAdapter(this, this,  groupData, childData);
		historyListView.setAdapter(historyAdapter);
		// register context menu
		registerForContextMenu(historyListView);
		historyListView.expandGroup(0); //设置今天的浏览记录默认打开
		// Added second, so the history layout is page 1.
		pageViews.add(historyLayout);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		// Ids below 10 come from the plain bookmark list with AdapterContextMenuInfo; the rest
		// come from the expandable history list.
		if (item.getItemId() < 10) {
			   AdapterContextMenuInfo info = (AdapterContextMenuInfo)item.getMenuInfo();

			   // Handle long press menu selection
			   switch(item.getItemId()) {
			   case BOOKMARK_DELETE_ID:
				 // Deletes by the URL of the pressed row, then removes the same position from
				 // bookmarks so the list and adapter stay aligned; a press on row 2 removes
				 // bookmarks.get(2).
				 Map objectMap = (Map) bookmarks.get(info.position);
				 String url = (String) objectMap.get("info");
				 BookmarkDb bookdb = new BookmarkDb(this);
				 bookdb.deleteBookmark(url);
				 bookmarks.remove(info.position);
				 bookmarkAdapter.notifyDataSetChanged(); 
			   default:
				   break;
			   }
		}
		else {
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
		        // Get group and child position of a child item
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		        // Positions stay 0 for group presses, but onCreateContextMenu adds the delete item
		        // only for child rows, so a history delete always arrives with real positions.
		        int groupPos = 0, childPos = 0;
		        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
		            groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		            childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		        }

		        switch (item.getItemId()) {
		        case GROUP_ITEM_ID:
		        	handled = true;   
		        	break;
		        case HISTORY_DELETE_ID:
		        	// A press on child 3 of group 1 picks the fourth row of yesterdayHistory; its
		        	// index removes the database row before the list row is removed.
		        	Map objectMap = (Map)((List) childData.get(groupPos)).get(childPos);
		        	int index = (Integer)objectMap.get("index"); 
					BookmarkDb hdb = new BookmarkDb(this);
					hdb.deleteHistory(index);
					((List) childData.get(groupPos)).remove(childPos);
					historyAdapter.notifyDataSetChanged();
		        	handled = true; 
		        	break;
		        default:
		        	// Other ids get Activity's default handling.
		        	handled = super.onContextItemSelected(item);
		        	break;
		        }
		}
		return handled;
	}
	 /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookmark_history);
		// Filled before initViews, which sizes the tabs, indicator and slides from it.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		com.umeng.a.b.c(this);
		initViews();
		setupPopupWindow();
	}
	/** List long press */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// The bookmark list gets a one-item delete menu; any other view is taken as the history
		// list and its menu info is cast to the expandable kind.
		if(v==this.bookmarkListView){
			menu.setHeaderTitle("请选择书签操作");
			menu.add(0, BOOKMARK_DELETE_ID, 1, "删除");
		}
		else{
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
	
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			// Only create a context menu for child items
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				menu.setHeaderTitle("请选择历史记录操作");
				menu.add(0, HISTORY_DELETE_ID, 1, "删除");
			}
		}
	}
	/** Handle when the back button is pressed */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with the launching intent and closes the screen; the menu key
		// is consumed so no options menu opens; other keys go to Activity.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			handled = false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			handled = true;
		} else 
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.b.a(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.b.b(this);
	}
}
