/*
 * Swipeable editor over all notes, or a single page for a new note. onCreate resolves the database
 * name (notes.db by default) and the starting note id, where -1 means a new note. onCreateView
 * loads every note id, newest first, with a short title preview, attaches NotePagerAdapter and
 * jumps to the starting note. Pages report saves through onNoteSaved to refresh titles, and the
 * options menu shares or deletes the current note. PagerDeleteListener updates noteIds and
 * noteTitles after a deletion, and the id list is kept in the instance state across recreation.
 */
package com.wellario.modules.notes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.DisplayUtil;
import com.wellario.util.PageStyleUtil;
import com.wellario.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

public class NotePagerFragment extends BaseFragment implements NoteChangeListener{
	
	private NoteDatabase database;
	ViewPager pager;
	NotePagerAdapter adapter;
	/**
	 * Same order as the list (date descending); the adapter maps page positions through it.
	 */
	ArrayList noteIds = new ArrayList(0);
	/**
	 * Title previews keyed by note id.
	 */
	LongSparseArray noteTitles = new LongSparseArray();
	// Id of the note opened first, -1 for a new note
	private Long noteId = -1l;
	boolean isNew = false;
	private int previewLength = 11;
	// Note position that is being removed, this is
	// required for knowing what positions should be refreshed
	// when dataset is invalidated.
	int removalPosition = -1;
	String databaseName;
	Bundle pageStyle;
    private PagerTitleStrip titleStrip;
	
	public NotePagerFragment() {
	}
	
	private void loadNotes(){
		Cursor c = database.queryAllNotes();
		// Both collections are rebuilt from a fresh query, sized to its row count.
		noteIds = new ArrayList(c.getCount());
		noteTitles = new LongSparseArray(c.getCount());
		
		int idColumn = c.getColumnIndex("_id");
		int textColumn = c.getColumnIndex("text");
		
		if(c.moveToFirst()){
			do{
				long id = c.getLong(idColumn);
				
				noteIds.add(id);
				
				String text = c.getString(textColumn);
				String title = StringUtil.truncate(text, previewLength);
				
				noteTitles.put(id, title);
			}while(c.moveToNext());
		}
		
		c.close();
	}
	
	private void shareNote(){
		NoteFragment current = adapter.getCurrentFragment();
		if(current == null) return;
		
		String text = current.getText();
		// There is no text when the page's view has not been created.
		if(text == null) return;
		
        Intent i=new Intent(android.content.Intent.ACTION_SEND);
        
        i.setType("text/plain");
        // The subject is the text truncated with a limit of 30, and the body is the full text.
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtil.truncate(text, 30));
        i.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // The chooser without a title lets the user pick the sharing app.
        startActivity(Intent.createChooser(i, null));
	}
	
	private void deleteCurrentNote(){
		int position = pager.getCurrentItem();
		// The delete item is inflated only when not new, so positions here index real note ids.
		long noteId = (Long) noteIds.get(position);
		
		NoteDialogs.confirmDelete(getActivity(), database, noteId,
				new PagerDeleteListener(this, noteId, position));
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.note_pager, container, false);
		
		adapter = new NotePagerAdapter(this, getChildFragmentManager(), noteId == -1); 
		pager = (ViewPager) rootView.findViewById(R.id.view_pager);
		
		PageStyleUtil.apply(rootView, pageStyle);
		
		titleStrip = (PagerTitleStrip)rootView.findViewById(R.id.pager_title_strip);
		PageStyleUtil.apply(titleStrip,pageStyle);
		
		if(isNew){
			pager.setAdapter(adapter);
			titleStrip.setVisibility(android.view.View.GONE);
			pager.setCurrentItem(0);
			setTitle(R.string.notes_new_title);
		}else{
			// Notes are loaded before setAdapter so that getCount sees the full list.
			loadNotes();
			pager.setAdapter(adapter);
						
			// A starting id no longer present (indexOf returns -1) falls back to the first page.
			pager.setCurrentItem(Math.max(noteIds.indexOf(noteId), 0));
			setTitle(R.string.notes_edit_title);
		}
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = this.getArguments();
		
		if(args != null){
			databaseName = args.getString("databaseName");
	        noteId = args.getLong("_id", noteId);
	        pageStyle = args.getBundle("PAGE_STYLE");
		}
        
		if(StringUtil.isEmpty(databaseName)){
			databaseName = "notes.db";
		}
		
		database = new NoteDatabase(getActivity(), databaseName);
        
        // An _id of -1 from the arguments, or no _id at all, selects new-note mode.
        isNew = noteId == -1;
        
        // Landscape screens fit a longer title preview.
	    if(DisplayUtil.getScreenWidth(getActivity()) > DisplayUtil.getScreenHeight(getActivity())){
		    previewLength = 17;
	    }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		
		if(!isNew)
			menuInflater.inflate(R.menu.note, menu);
	}

	@Override
	public void onNoteSaved(NoteFragment editFragment, long noteId, String text, Date date) {
		// Only this note's title changes, and ids and order stay the same, so getItemPosition
		// keeps every page while the title strip redraws.
		noteTitles.put(noteId, StringUtil.truncate(text, previewLength));
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
		boolean wasHandled = false;
		
        switch (item.getItemId()) {
        case R.id.note_share:
        	shareNote();
        	wasHandled = true;
        	break;
        case R.id.note_delete:
        	deleteCurrentNote();
        	wasHandled = true;
        	break;
        default:
            wasHandled = super.onOptionsItemSelected(item);            
        }
		return wasHandled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save note ids
		long[] savedIds = new long[noteIds.size()];
		int i = 0;
		for (Object obj : noteIds) {
			savedIds[i++] = (Long)obj;
		}
		
		outState.putLongArray("noteIdsList", savedIds);
	}
	
	@Override
	public void onDestroyView() {
		if(database != null){
			database.close();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		// After recreation the saved ids replace those just loaded in onCreateView, keeping the
		// earlier page order; an empty or missing array leaves the loaded list.
		if(savedInstanceState != null){
			long[] savedIds = savedInstanceState.getLongArray("noteIdsList");
			if(savedIds != null && savedIds.length != 0){
				noteIds = new ArrayList(savedIds.length);
				for (long l : savedIds) {
					noteIds.add(l);
				}
			}
		}
	}
}
