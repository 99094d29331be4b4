/*
 * Provides a URL entry screen that starts with the address passed by the caller and lists
 * suggestions below the field. The suggestions start as two fixed scheme prefixes followed by the
 * stored input history, and filterSuggestions narrows them from candidates as the user types,
 * using listener classes that receive this activity. The back key returns RESULT_CANCELED with the
 * original intent.
 */
package com.gardebex.vseabrowser;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardebex.adapter.HistoryAdapter;
import com.gardebex.store.InputHistoryDao;

import java.util.ArrayList;

public class SearchActivity extends Activity {
    EditText urlInput;
    Button confirmButton;
    ImageView clearIcon;
    ListView suggestionList;
    /**
     * Endings offered after the typed text when it ends with a dot.
     */
    String[] suffixes={"com","cn","com.cn","org","net"};
    /**
     * Always placed at the front of candidates, before the stored history.
     */
    String[] prefixes={"http://","http://www."};
    /**
     * Full, unfiltered suggestion source; it is filled once in initViews and only read by
     * filterSuggestions.
     */
    ArrayList candidates=new ArrayList();


    
  @Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_panel);
        com.umeng.a.b.c(this);
        initViews();
    }
    
	/**
	 * Builds a new list on every call and does not change candidates. With an empty string every
	 * candidate matches as a prefix, so the whole list comes back in reverse order.
	 */
	void filterSuggestions(String current){
		String content;
		ArrayList newCandidates=new ArrayList();
		for(int i=0,size=candidates.size();i<size;i++){
			content=(String)candidates.get(i);
			if(content.startsWith(current)){
				newCandidates.add(0, content);
			}
			else if(content.contains(current)){
				newCandidates.add(content);
			}
		}
		// Example: "abc." appends "abc.com", "abc.cn", "abc.com.cn", "abc.org" and "abc.net" after
		// the matches.
		if(current.endsWith(".")){
			for(int i=0;i<suffixes.length;i++){
				newCandidates.add(current+suffixes[i]);
			}			
		}
		showSuggestions(newCandidates);
	}
	
	private void showSuggestions(ArrayList newCandidates){
		HistoryAdapter adapter=new HistoryAdapter(this, newCandidates);
		suggestionList.setAdapter(adapter);
	}

	/**
	 * The launching intent must carry a "url" extra, otherwise the equals call throws.
	 */
	public void initViews(){
		clearIcon = (ImageView) findViewById(R.id.btn_clear);
		confirmButton = (Button) findViewById(R.id.cancel_confirm_button);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
        urlInput = (EditText)findViewById(R.id.url_input);
        // The value "home" opens with an empty field instead of showing that text.
        if(getIntent().getStringExtra("url").equals("home")){
        	urlInput.setText("");
        }
        else{
            urlInput.setText(getIntent().getStringExtra("url"));
            Editable etext = urlInput.getText();
            // Selects all of the prefilled text, so the first typed character replaces it.
            Selection.setSelection(etext,0, etext.length());        	
        }
        
        // The confirm button reads as cancel when the field is empty; a non-empty field gets the
        // confirm label and a visible clear icon.
        if (urlInput.getText().toString().equals("")) {
			confirmButton.setText("取消");
		} else {
			confirmButton.setText("确定");
			clearIcon.setVisibility(View.VISIBLE);
		}
        urlInput.addTextChangedListener(new UrlTextWatcher(this));
        clearIcon.setOnClickListener(new ClearTextClickListener(this));
		// Prefixes go first so they are listed ahead of the stored history when nothing has been
		// typed.
		for(int i=0;i<prefixes.length;i++){
			candidates.add(prefixes[i]);
		}
		candidates.addAll(new InputHistoryDao(this).getHistory());
        suggestionList=(ListView)findViewById(R.id.history_list);
        HistoryAdapter adapter=new HistoryAdapter(this, candidates);
        suggestionList.setAdapter(adapter);
        suggestionList.setSelector(new BitmapDrawable(BitmapFactory.decodeResource(
        		getResources(), R.drawable.button_bg)));
        suggestionList.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(
        		getResources(), R.drawable.list_divider2)));
        suggestionList.setOnItemClickListener(new HistoryItemClickListener(this));
	}
	
	/**
	 * Unlike the back key, other keys fall through to the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			return false;
		} 
		else {
			return super.onKeyDown(keyCode, event);
		}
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
