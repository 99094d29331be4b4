/*
 * Provides a search entry screen where the user types a keyword and picks one of five search
 * kinds, and where stored past keywords are shown as suggestions. Submitting a non-empty keyword
 * saves it through SearchHistoryStore and ends the activity with RESULT_OK and an intent whose
 * "url" extra holds the search address built for searchType. Submitting an empty keyword ends with
 * RESULT_OK and no extras, and the back key ends with RESULT_CANCELED. Click, text and key
 * handling is done by separate listener classes that receive this activity.
 */
package com.gardebex.vseabrowser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gardebex.adapter.KeywordAdapter;
import com.gardebex.store.SearchHistoryStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索源输入Activity
 */
public class Search2Activity extends Activity {
    LayoutInflater inflater;
    ListView resultList;
    private GridView gridView;
    private ArrayList history=new ArrayList();
    EditText keywordInput;
    KeywordAdapter typeAdapter;
	Button webButton;
	Button novelButton;
	Button shopButton;
	Button imageButton;
	Button musicButton;
    Button goButton;
    ImageView submitImage;
    ImageView backgroundImage;
    
    /**
     * Chooses the case in launchSearchUrl: 0 to 4 each build one URL, and any other value leaves
     * the result without a "url" extra.
     */
    int searchType;
    private ImageView clearImage;
    public LinearLayout toolbar;
	/**
	 * Labels for the type grid, in the same order as the searchType cases 0 to 4.
	 */
	String[] typeLabels={
		"网页","小说","购物","图片","音乐"
	};
    boolean isSearching=false;

	/**
	 * The back key cancels with the original intent and finishes; every other key returns true
	 * without calling super, so it is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			return false;
		} 
		else {
			return true;
		}
	}

	/**
	 * Every view must be found after setContentView; the suggestion list starts with the full
	 * history, because an empty keyword selects all stored entries.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_panel2);
        com.umeng.a.b.c(this);
        
        backgroundImage=(ImageView) findViewById(R.id.search_wrapper);
        webButton=(Button)findViewById(R.id.search_mode_web);
        webButton.setOnClickListener(new WebTabClickListener(this));
        novelButton=(Button)findViewById(R.id.search_mode_novel);
        novelButton.setOnClickListener(new NovelTabClickListener(this));
        shopButton=(Button)findViewById(R.id.search_mode_shop);
        shopButton.setOnClickListener(new ShopTabClickListener(this));
        imageButton=(Button)findViewById(R.id.search_mode_image);
        imageButton.setOnClickListener(new ImageTabClickListener(this));
        musicButton=(Button)findViewById(R.id.search_mode_music);
        musicButton.setOnClickListener(new MusicTabClickListener(this));
        submitImage=(ImageView)findViewById(R.id.keyword_clear);
        submitImage.setOnClickListener(new KeywordClearClickListener(this));
        goButton=(Button)findViewById(R.id.search_button);
        goButton.setOnClickListener(new SearchButtonClickListener(this));
        keywordInput=(EditText)findViewById(R.id.search_input);
        keywordInput.addTextChangedListener(new SearchTextWatcher(this));
        keywordInput.setOnKeyListener(new SearchEnterKeyListener(this));
        clearImage = (ImageView) findViewById(R.id.keyword_clear);
        clearImage.setOnClickListener(new SearchClearClickListener(this));
        goButton = (Button) findViewById(R.id.search_button);
        goButton.setOnClickListener(new SearchConfirmClickListener(this));
        resultList = (ListView) findViewById(R.id.search_grid);
        resultList.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(
        		getResources(), R.drawable.list_divider2)));
        resultList.setSelector(new BitmapDrawable(BitmapFactory.decodeResource(
        		getResources(), R.drawable.button_bg)));
        inflater=LayoutInflater.from(this);
        resultList.setAdapter(new SearchSuggestAdapter(this, queryHistory("")));
        resultList.setOnItemClickListener(new SearchResultClickListener(this));
        gridView = (GridView) findViewById(R.id.search_type_grid);
        typeAdapter = new KeywordAdapter(this, typeLabels);
        gridView.setAdapter(typeAdapter);
        gridView.setOnItemClickListener(new SearchTypeClickListener(this));
    }
    
    /**
     * Builds a new store on every call. An empty keyword returns every stored entry, and any other
     * keyword returns the matches found by searchByKeyword; a null keyword throws.
     */
    final ArrayList queryHistory(String keyword){
    	ArrayList ret=new ArrayList();
    	SearchHistoryStore historyStore=new SearchHistoryStore(this);
    	if(keyword.equals("")){
        	ret=historyStore.getAll();
    	}
    	else{
        	ret=historyStore.searchByKeyword(keyword);    		
    	}
    	return ret;
    }

    /**
     * Only a non-empty keyword is saved to history before the URL is built.
     */
    final void submitSearch(){
    	if(!keywordInput.getText().toString().equals("")){
        	Toast.makeText(Search2Activity.this, 
        			"进入搜索"+keywordInput.getText().toString(), Toast.LENGTH_SHORT).show();
        	SearchHistoryStore store=new SearchHistoryStore(Search2Activity.this);
        	store.addKeyword(keywordInput.getText().toString());
    		launchSearchUrl();    		
    	}
    	else{
    		// Empty input still reports RESULT_OK, but the intent has no "url" extra, so the
    		// caller can tell that no search was made.
    		setResult(RESULT_OK,new Intent());
    		finish();
    	}
    }
    
    /**
     * Builds the search address for the current keyword and searchType, puts it in the result
     * bundle under "url", and finishes.
     */
    final void launchSearchUrl(){
    	Map query=new HashMap();
    	query.put("keyword",keywordInput.getText().toString());
    	query.put("type", Integer.toString(searchType));
    	Intent intent=new Intent();
    	Bundle bundle=new Bundle();
    	// An empty keyword skips the switch entirely and returns an empty bundle.
    	if(keywordInput.getText().toString().length()>0){
        	switch(searchType){
        	case 0:
        		// The keyword is URL-encoded as UTF-8 before it is appended, for example "a b"
        		// becomes "a+b".
        		try{
            		bundle.putString("url", "http://m1.baidu.com/s?from=YOUR_FROM_ID&word="
            				+URLEncoder.encode(keywordInput.getText().toString(), "utf-8"));
        		}
        		catch(UnsupportedEncodingException ex){
        			ex.printStackTrace();
        		}
        		break;
        	case 1:
        		try{
            		bundle.putString("url", "http://ad2.easou.com:8080/j10ad/ea2.jsp?key="
            				+URLEncoder.encode(keywordInput.getText().toString(), "utf-8")
            				+"&cid=YOUR_CHANNEL_ID&channel_2=%E5%B0%8F%E8%AF%B4");
        			}
        			catch(UnsupportedEncodingException ex){
        				ex.printStackTrace();
        			}
        		break;
        	case 2:
        		try{
            		bundle.putString("url", "http://6266.17mmb.cn/wap/shop/searchproducts.do?name="
            				+URLEncoder.encode(keywordInput.getText().toString(), "utf-8"));    			
        		}
        		catch(UnsupportedEncodingException ex){
        			ex.printStackTrace();
        		}
        		break;
        	case 3:
        		try{
            		bundle.putString("url", "http://ad2.easou.com:8080/j10ad/ea2.jsp?key="
            				+URLEncoder.encode(keywordInput.getText().toString(), "utf-8")
            				+"&cid=YOUR_CHANNEL_ID&channel_4=%E7%BE%8E%E5%A5%B3");    			
        		}
        		catch(UnsupportedEncodingException ex){
        			ex.printStackTrace();
        		}
        		break;
        	case 4:
        		try{
            		bundle.putString("url", "http://ad2.easou.com:8080/j10ad/ea2.jsp?key="
            				+URLEncoder.encode(keywordInput.getText().toString(), "utf-8")
            				+"&cid=YOUR_CHANNEL_ID&channel_6=MP3");   			
        		}
        		catch(UnsupportedEncodingException ex){
        			ex.printStackTrace();
        		}
        		break;
        	}
    	}
		// Reached on every path, including when no URL was added.
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.b.b(this);
    }

}
