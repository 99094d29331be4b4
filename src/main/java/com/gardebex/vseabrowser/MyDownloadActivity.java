/*
 * Runs the offline-download screen, which has two pages: tasks still downloading and tasks already
 * finished. Each refresh reloads both lists from DownloadDatabase into downloadingTasks and
 * completedTasks and rebuilds two Boolean lists that hold the edit-mode check state, one row per
 * list entry. Finished tasks are grouped by title into groupHeads and tasksByName, so a folder
 * view can show all tasks that share one title. Button clicks post message codes to handler, and
 * per-row actions go through DownloadManager and Vsea.downloadFile. isDownloadingPage picks the
 * page that refreshList, notifyDataChanged, updateStatusText, updateButtons and deleteSelected act
 * on.
 */
package com.gardebex.vseabrowser;

import static com.gardebex.download.DownloadTask.STATE_ABORTED;
import static com.gardebex.download.DownloadTask.STATE_DOWNLOADING;
import static com.gardebex.download.DownloadTask.STATE_NEW;
import static com.gardebex.download.DownloadTask.STATE_STOPPED;
import static com.gardebex.download.DownloadTask.STATE_WAITING;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardebex.download.DownloadManager;
import com.gardebex.download.DownloadTask;
import com.gardebex.store.DownloadDatabase;
import com.gardebex.util.DeviceUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//管理离线下载页面的Activity
public class MyDownloadActivity extends Activity {
	/**
	 * Message codes sent to handler; in this class the constructor and the page tabs post
	 * MSG_REFRESH, the delete button posts MSG_DELETE and the delete-all button posts
	 * MSG_DELETE_ALL.
	 */
	private static final int MSG_PAUSE = 11;
	static final int MSG_DELETE = 12;
	private static final int MSG_RESUME = 13;
	static final int MSG_DELETE_ALL = 15;
	private static final int MSG_DONE = 16;
	private static final int MSG_ITEM_CLICK = 17;
	static final int MSG_REFRESH = 10;
	private static final int MSG_RETRY = 20;
	private static final int MSG_PROGRESS = 21;
	private static final int MSG_CLOSE = 22;
	
	/**
	 * Paused state value used in this class; it is compared with getState() next to the imported
	 * DownloadTask states, and handleItemAction writes it into tasks.
	 */
	private static final int STATE_PAUSED = 3;
    private Button editButton;
    private LinearLayout editBar;
    private Button deleteAllButton;
    private TextView statusText;
    private Button downloadingTab;
    private Button downloadedTab;
    /**
     * Size of downloadingTasks as of the last refreshList or notifyDataChanged on the downloading
     * page.
     */
    int downloadingCount;
    private ImageButton backButton;
    ListView listView;
    private LinearLayout folderHeader;
    /**
     * Changed only by toggleEditMode; while true, updateButtons keeps the delete-all button hidden
     * on the finished page.
     */
    boolean editMode;
    private int selectionMode;
    private boolean busy;
    private long startTime;
    private long endTime;
    private DownloadingAdapter downloadingAdapter;
    CompletedDownloadAdapter downloadedAdapter;
    private BroadcastReceiver downloadAddReceiver;
    public static final String DOWNLOAD_ADD_ACTION = "com.youku.phone.broadcast_download_add";
    /**
     * One Boolean per row of downloadingTasks at the same index; it is rebuilt all false on every
     * refreshDownloading and must stay the same length as downloadingTasks.
     */
    ArrayList downloadingChecked;
    /**
     * One Boolean per row currently held by downloadedAdapter, either the group heads or one
     * folder's tasks; deleteSelected reads it by the same index as the adapter's items.
     */
    ArrayList checkedItems;
    private String currentFolder;
    private TextView folderTitle;
    DownloadTask selectedTask;
    /**
     * Pattern that keeps at most one fraction digit, for example 12.34 formats as "12.3" and 5.0
     * as "5".
     */
    static final DecimalFormat sizeFormat = new DecimalFormat("0.#");
    final int pollInterval = 500;
    final int timeout = 500;
	/**
	 * Created in a field initializer, so it already exists when the constructor posts its first
	 * message.
	 */
	Handler handler = new DownloadScreenHandler(this);
	List downloadingTasks = new ArrayList();
	List completedTasks = new ArrayList();
	/**
	 * Each finished task with an empty title, plus the first task seen for each non-empty title,
	 * kept in database order.
	 */
	List groupHeads = new ArrayList();
	/**
	 * Page selector read by most methods; onCreate sets it from the "isDownloadingPage" intent
	 * extra, with true as the default, and the two tab handlers change it.
	 */
	boolean isDownloadingPage = true;
    /**
     * Maps a title to every finished task with that title; the first entry of each list is the
     * same object stored in groupHeads.
     */
    HashMap tasksByName = new HashMap();
    /**
     * Value written by the next select-all click; it flips after every click and is shared by both
     * pages.
     */
    private boolean selectAllFlag = true;

	/**
	 * The refresh request is only queued here, because the views and adapters are assigned later
	 * in onCreate.
	 */
	public MyDownloadActivity() {
        super();
        handler.sendEmptyMessage(MSG_REFRESH);
	}
	//监听已下载列表每项的单击事件
    private AdapterView.OnItemClickListener downloadedClickListener = new DownloadItemClickListener(this);
    
    private AdapterView.OnItemClickListener downloadingClickListener = new DownloadItemActionListener(this);


    
    //根据任务的名称获取任务
    DownloadTask findTask(DownloadTask downloadTask) {
		// Looks up the live task in DownloadManager's map using the title as the key, and returns
		// null when the manager holds no task under that title.
		String taskName = downloadTask.getTitle();

		return (DownloadTask) DownloadManager.getTasks().get(taskName);
	}

    //重置下载任务的勾选状态
	private void resetChecked(int count) {
		// Makes the list exactly count entries long, all false, so that index i matches row i.
		downloadingChecked.clear();
		for (int i = 0; i < count; i ++) {
			downloadingChecked.add(Boolean.valueOf(false));
		}
	}
	//显示视图
	void showView(View view) {
		if (view.getVisibility() != View.VISIBLE)
			view.setVisibility(View.VISIBLE);
	}
	//显示编目视图
	private void showFolder(String folderName) {
        // Shows one title group: the list comes from tasksByName, and its first task gives the
        // heading, since all its tasks share that title. For example, a group of 3 tasks sets the
        // status to "共3个视频" and three unchecked flags. An unknown folder name finds no list, and
        // nothing on screen changes.
        currentFolder = folderName;
        List list = (List)tasksByName.get(folderName);
        if (list != null) {
            int count = list.size();
            folderTitle.setText(((DownloadTask)list.get(0)).getTitle());
            hideView(folderHeader);
            showView(folderTitle);
            statusText.setText("共" + count + "个视频");
            downloadedAdapter.setItems(list);
            // Resizes the check list to the folder's rows so that deleteSelected indexes the same
            // items the adapter shows.
            resetCompletedChecked(count);
        }
    }

	//重置已下载页面的任务的勾选状态
	private void resetCompletedChecked(int count) {
		checkedItems.clear();
		for (int i = 0; i < count; i ++) {
			checkedItems.add(Boolean.valueOf(false));
		}
	}
	
	//隐藏视图
	void hideView(View view) {
		if (view.getVisibility() != View.GONE)
			view.setVisibility(View.GONE);
	}
	
	//任务是否下载中
	private boolean isRunning(DownloadTask downloadTask) {
		// Statuses 0 and 5 both count as running here and are also retryable in isRetryable.
		boolean res = downloadTask.getState() == STATE_DOWNLOADING
				|| downloadTask.getState() == STATE_WAITING;
		return res;
	}

	//更新状态栏信息
	private void updateStatusText() {
		// A missing SD card takes priority over the task counts on either page.
		if (!DeviceUtils.isSdCardMounted()) {
			statusText.setText("您的SD卡已取出");
		}
		else if (isDownloadingPage) {
			statusText.setText("共" + downloadingTasks.size() + "下载任务");
		} else {
            statusText.setText("已经完成" + completedTasks.size() + "任务");
        }
	}
	
	//任务是否可重试
	private boolean isRetryable(DownloadTask downloadTask) {
		// Covers every status seen by isRunning or isResumable plus -1, so a task missing from
		// the manager in any of these states gets downloaded again.
		boolean res = downloadTask.getState() == STATE_DOWNLOADING
				|| downloadTask.getState() == STATE_PAUSED
				|| downloadTask.getState() == STATE_WAITING
				|| downloadTask.getState() == STATE_STOPPED
				|| downloadTask.getState() == STATE_NEW;
		return res;
	}
	
	//任务是否可继续下载
	private boolean isResumable(DownloadTask downloadTask) {
		boolean res = downloadTask.getState() == STATE_PAUSED
				|| downloadTask.getState() == STATE_STOPPED;
		return res;
	}
	
	//处理列表每项的按钮事件
	void handleItemAction(int position) {
		// position indexes downloadingTasks, so it must come from the list as last loaded by
		// refreshDownloading.
		DownloadTask downloadTask = (DownloadTask)downloadingTasks.get(position);
		// The stored row decides whether to retry when the manager has no live task; otherwise the
		// live task's state picks between pause, resume and doing nothing.
		DownloadTask liveTask = findTask(downloadTask);
		//继续下载或者重试下载
		if (liveTask == null) {
			// Example: a stored task that is downloading but is not in the manager after a restart
			// is started again from its saved URL and title.
			if (isRetryable(downloadTask)) {
				Vsea.downloadFile(downloadTask.getUrl(), downloadTask.getTitle());
                refreshList();
			} else {
                notifyDataChanged();
                updateButtons();
            }
		}
		else if (isRunning(liveTask)) {
			// A running task is moved to paused on both the stored and the live copy so the two
			// do not disagree.
			downloadTask.setState(STATE_PAUSED);
			liveTask.setState(STATE_PAUSED);
            refreshList();
		}
		else if (isResumable(liveTask)) {
        	Vsea.downloadFile(liveTask.getUrl(), liveTask.getTitle());
            refreshList();
		} 
		else {
            notifyDataChanged();
            updateButtons();
        }
		// Whatever branch was taken, both lists are reloaded afterwards so that the rows and check
		// flags match the database again.
		refreshDownloading();
		refreshCompleted();
        refreshList();
        notifyDataChanged();
	}
	
	//收缩视图
	private void collapseView(View view) {
		if (view.getVisibility() != View.INVISIBLE)
			view.setVisibility(View.INVISIBLE);
	}

    //刷新正在下载列表
    final void refreshDownloading() {
        // The list is replaced rather than filled in place, so any code holding the old list sees
        // it empty; the check flags are then rebuilt to the new size.
        downloadingTasks.clear();
        downloadingTasks = DownloadDatabase.loadPending();
		downloadingChecked = new ArrayList();
		resetChecked(downloadingTasks.size());
    }
	
	//刷新已下载列表
    final void refreshCompleted() {
        // Requires downloadedAdapter to exist, because the check flags at the end are sized from
        // the adapter's current items, not from completedTasks.
        completedTasks = DownloadDatabase.loadCompleted();
        checkedItems = new ArrayList();
        tasksByName.clear();
        groupHeads.clear();
        int count = completedTasks.size();
        // Grouping example: titles A, "", A, B give groupHeads [first A, untitled task, B] and
        // tasksByName {A: [both A tasks], B: [B]}.
        for (int j = 0; j < count; j++) {
        	DownloadTask downloadTask = (DownloadTask)completedTasks.get(j);
        	String taskName = downloadTask.getTitle();
        	if (TextUtils.isEmpty(taskName)) {			//没有名称，单独一个任务
        		groupHeads.add(downloadTask);
        	} else if (tasksByName.containsKey(taskName)) {//组中的一个任务
        		((List)tasksByName.get(taskName)).add(downloadTask);
        	} else {									//组的一个头任务
        		ArrayList localList = new ArrayList();
        		localList.add(downloadTask);
        		tasksByName.put(taskName, localList);
        		groupHeads.add(downloadTask);
        	}
        }
        resetCompletedChecked(downloadedAdapter.getItems().size());
    }

	//刷新当前页面的列表
    final void refreshList() {
        ListView listView = this.listView;
        BaseAdapter adapter;
        if (isDownloadingPage) {
            adapter = this.downloadingAdapter;
            refreshDownloading();
        }
        else {
            adapter = this.downloadedAdapter;
            refreshCompleted();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(isDownloadingPage ? downloadingClickListener : downloadedClickListener);
        if (isDownloadingPage) {
            downloadingTab.setBackgroundResource(R.drawable.download_doing_press_bg);
            downloadedTab.setBackgroundResource(R.drawable.download_done_bg);
            downloadingCount = downloadingTasks.size();
            downloadingAdapter.notifyDataSetChanged();
        }
        else {
            downloadingTab.setBackgroundResource(R.drawable.download_doing_bg);
            downloadedTab.setBackgroundResource(R.drawable.download_done_press_bg);
            downloadedAdapter.notifyDataSetChanged();
        }
        updateStatusText();
        updateButtons();
    }

	/**
	 * On the downloading page the delete-all button is always hidden; on the finished page it
	 * shows only outside edit mode and when the adapter has at least one item.
	 */
	private void updateButtons() {
		if (isDownloadingPage) {
			hideView(deleteAllButton);
		} else {
			selectionMode = 3;
	    	deleteAllButton.setText("全部删除");
	    	if (!editMode && downloadedAdapter.getItems().size() > 0) {
	    		showView(deleteAllButton);
	    	} else {
	    		hideView(deleteAllButton);
			}
		}
	}

	/**
	 * Redraws the current page's adapter without reloading from the database, so it shows
	 * in-memory changes such as check flags.
	 */
	final void notifyDataChanged() {
		if (isDownloadingPage) {
			downloadingCount = downloadingTasks.size();
			downloadingAdapter.notifyDataSetChanged();
		}
		else {
			downloadedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The receiver stays registered until onDestroy unregisters it.
	 */
	private void registerDownloadReceiver() {
		downloadAddReceiver = new DownloadRefreshReceiver(this);
		IntentFilter intentFilter = new IntentFilter("com.gardebex.phone.broadcast_download_add");
		registerReceiver(downloadAddReceiver, intentFilter);
	}

	/**
	 * Deletes every checked row on the current page through DownloadManager.deleteTask, then
	 * updates the status, buttons and adapter. Each task is first marked aborted and given a sort
	 * order one below DownloadManager.getMaxOrder().
	 */
	final void deleteSelected() {
		List files;
		if (!isDownloadingPage) {
			int size = checkedItems.size();
			files = downloadedAdapter.getItems();
        	// Walks from the last index down so that removing row i does not shift rows still to
        	// be visited; for example, flags [true, false, true] remove index 2 and then index 0.
        	for (int i = size - 1; i >= 0; i --) {
        		if ((Boolean) checkedItems.get(i)) {
        			DownloadTask downloadTask = (DownloadTask)files.get(i);
            		String taskName = downloadTask.getTitle();
            		String taskPath = downloadTask.getSavePath();
            		// When the rows are the group heads, a named task deletes every task in its group,
            		// then drops the whole group; otherwise, as in a folder, a task deletes only itself.
            		if (files == groupHeads && !TextUtils.isEmpty(downloadTask.getTitle())) {
            			//删除同组的全部任务
            			List list = (List)tasksByName.get(downloadTask.getTitle());
            			for (int j = 0, count = list.size(); j < count; j ++) {
            				DownloadTask groupTask = (DownloadTask) list.get(j);
            				String groupTaskName = groupTask.getTitle();
            				String groupTaskPath = groupTask.getSavePath();
            				groupTask.setState(STATE_ABORTED);
            				groupTask.setSortOrder(DownloadManager.getMaxOrder() - 1);
            				DownloadManager.deleteTask(groupTaskName, groupTaskPath);
            			}
            			tasksByName.remove(downloadTask.getTitle());
            			groupHeads.remove(i);
					} else {
						downloadTask.setState(STATE_ABORTED);
						downloadTask.setSortOrder(DownloadManager.getMaxOrder() - 1);
						files.remove(i);
						DownloadManager.deleteTask(taskName, taskPath);
					}
				}
        	}
        	// Any exception while reloading is printed, and the status and button updates below
        	// still run.
        	try {
        		refreshCompleted();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        } else {
        	// On the downloading page every entry is examined from the last one back; an empty list
        	// just triggers a reload.
        	int index = downloadingChecked.size()-1;
        	// Task and check flag are removed together at the same index, so the two lists stay
        	// aligned while the loop continues downward.
        	if(index<0){
        		refreshDownloading();
        		}else for (; index >= 0; index --) if((Boolean) downloadingChecked.get(index)) {
						String taskName = ((DownloadTask)downloadingTasks.get(index)).getTitle();
						String taskPath = ((DownloadTask)downloadingTasks.get(index)).getSavePath();
						((DownloadTask)downloadingTasks.get(index)).setState(STATE_ABORTED);
						((DownloadTask)downloadingTasks.get(index)).setSortOrder(DownloadManager.getMaxOrder() - 1);
						
						downloadingTasks.remove(index);
						downloadingChecked.remove(index);
						DownloadManager.deleteTask(taskName, taskPath);
					}
        }
        // Runs for both pages; on the finished page the adapter's list has already been edited in
        // place or reloaded.
        updateStatusText();
		updateButtons();
        notifyDataChanged();
	}

	private void closeActivity() {
        finish();
    }

	/**
	 * Views must be looked up after setContentView, and both adapters are built only after
	 * listView is found; no list data is loaded here.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
        setContentView(R.layout.download_home);
        registerDownloadReceiver();
        isDownloadingPage = getIntent().getBooleanExtra("isDownloadingPage", true);
        listView = (ListView)findViewById(R.id.download_list);
        downloadingTab = (Button)findViewById(R.id.download_doing_button);
        downloadedTab = (Button)findViewById(R.id.download_done_button);
        statusText = (TextView)findViewById(R.id.download_status);
        editBar = (LinearLayout)findViewById(R.id.download_bar);
        deleteAllButton = (Button)findViewById(R.id.download_del_all_button);
        editButton = (Button)findViewById(R.id.download_edit_button);
        folderHeader = (LinearLayout)findViewById(R.id.download_files_back);
        folderTitle = (TextView)findViewById(R.id.download_file_name);
        downloadingAdapter = new DownloadingAdapter(this, this, listView);
        downloadedAdapter = new CompletedDownloadAdapter(this, this, listView);
    }
    
    /**
     * Only posts MSG_DELETE; the deletion itself happens wherever handler processes that code.
     */
    public void onDeleteClick(View view) {
        handler.sendEmptyMessage(MSG_DELETE);
    }
    
    /**
     * The receiver is unregistered at most once because the field is cleared afterwards; the
     * handler and adapter references are dropped as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadAddReceiver != null) {
            unregisterReceiver(downloadAddReceiver);
            downloadAddReceiver = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (downloadingAdapter != null) {
            downloadingAdapter = null;
        }
        if (downloadedAdapter != null) {
            downloadedAdapter = null;
        }
	}
    //选择已下载菜单
    public void onDownloadedClick(View view) {
        // The page flag is changed before the refresh message is posted, so the refresh sees the
        // finished page.
        isDownloadingPage = false;
        handler.sendEmptyMessage(MSG_REFRESH);
    }
    //选择正在下载菜单
    public void onDownloadingClick(View view) {
        isDownloadingPage = true;
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    public void onEditClick(View view) {
        toggleEditMode();
    }
    //切换编辑模式
	private void toggleEditMode() {
        // Example: leaving edit mode on the downloading page first shows the delete-all button,
        // then updateButtons hides it again, because that page never shows it.
        editMode = !editMode;
    	if (editMode) {
    		hideView(deleteAllButton);
    		showView(editBar);
    		editButton.setText("完成");
    	}else {
    		hideView(editBar);
    		showView(deleteAllButton);
    		editButton.setText("编辑");
    	}
    	updateButtons();
    	notifyDataChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.b.a(this);
    }

    public void onPauseOResumeDeleteAllClick(View view) {
        handler.sendEmptyMessage(MSG_DELETE_ALL);
    }

    /**
     * Only shows the confirmation; what happens on confirm or cancel is decided by the two
     * listener objects.
     */
    public void confirmDeleteAll() {
        new AlertDialog.Builder(this)
        .setMessage("确定删除全部文件吗？")
        .setPositiveButton("确定", new ConfirmDeleteListener(this))
        .setNegativeButton("取消", new CancelDialogListener(this)).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.b.b(this);
    }
    
    /**
     * Example: the first click checks every row, the second unchecks every row, and so on. Because
     * the flag is shared, switching pages between clicks can make the first click on the other
     * page uncheck.
     */
    public void onSelectAllClick(View view) {
		if (isDownloadingPage) {
			int size = downloadingChecked.size();
			for (int i = 0; i < size; i ++) {
				downloadingChecked.set(i, selectAllFlag);
			}
			selectAllFlag = !selectAllFlag;
		} else {
            int size = checkedItems.size();
            for (int j = 0; j < size; j ++) {
            	checkedItems.set(j, selectAllFlag);
            }
            selectAllFlag = !selectAllFlag;
        }
        notifyDataChanged();
    }
    
    /**
     * A missing file only shows a toast; otherwise the file's Uri and the MIME type from
     * DeviceUtils are handed to an ACTION_VIEW intent.
     */
    public void openFile(File file) {
		if (!file.exists()) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setAction(Intent.ACTION_VIEW);
		String type = DeviceUtils.getMimeType(file);
		localIntent.setDataAndType(Uri.fromFile(file), type);
		startActivity(localIntent);
	}
	
    /**
     * Does nothing if the file is absent. Otherwise it deletes the file, removes the database
     * entry whose title equals the file's name without its folder path, and gives the adapter the
     * full finished list again.
     */
    public void deleteFile(File file) {
    	if (file.exists()) {
    		file.delete();
    		DownloadDatabase.deleteByTitle(file.getName());
    		downloadedAdapter.setItems(DownloadDatabase.loadCompleted());
    	}
	}
    
    public void onBackClick(View view) {
    	closeActivity();
    }
}
