/*
 * Single-note editor page. onCreate reads the note id from the arguments or saved state, opens the
 * notes database and loads the stored text and date, and onCreateView shows them with page styling
 * applied. saveNote writes the text back when the page pauses, when its menu is hidden, or on back
 * for existing notes. It inserts a row for a new note or updates the existing one, and reports
 * edits of existing notes to the listener. A noteId of -1 marks a note not yet stored, and
 * suppressSave lets the pager block writes for a page being deleted.
 */
package com.wellario.modules.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.wellario.menu.MenuHelper;
import com.wellario.seattleclouds.R;
import com.wellario.seattleclouds.SeattleCloudsActivity;
import com.wellario.util.DateUtil;
import com.wellario.util.PageStyleUtil;
import com.wellario.widget.NotifyingEditText;

import java.util.Date;

public class NoteFragment extends Fragment {
	/**
	 * Package-visible so that NoteKeyListener can clear its focus; it stays null until
	 * onCreateView.
	 */
	NotifyingEditText textEditor;
	
	private NoteDatabase database;
	private Bundle pageStyle;
	/**
	 * Stays -1 until the note has a database row; saveNote then replaces it with the inserted id.
	 */
	private long noteId = -1;
	/**
	 * Last stored text; saveNote skips writing while the editor still matches it.
	 */
	private String originalText = "";
	private Date noteDate = new Date();
	private TextView dateView;
	private TextView relativeDateView;
	private NoteChangeListener listener;
	// Whether this fragment edits a new note
	boolean isNew = false;
	private boolean suppressSave = false;
	
	public NoteFragment() {
	}
	
	private void hideKeyboard(){
		// setMenuVisibility can call this before the view or the activity exist.
		if(getActivity() == null || textEditor == null) return;
	    InputMethodManager imm = (InputMethodManager)
		        getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);		
	}
	
	private void openDatabase(){
		String databaseIndetifier = null;
		Bundle args = this.getArguments();
		if(args != null){
			databaseIndetifier = args.getString("databaseName");	
		}
		
		String databaseName;
		// A missing, null or blank databaseName argument falls back to notes.db.
		if(databaseIndetifier == null || databaseIndetifier.trim().equals("")){
			databaseName = "notes.db";
		}else{
			databaseName = databaseIndetifier ;
		}
		
		database = new NoteDatabase(getActivity(), databaseName);		
	}
	
	final void saveNote(){
		String text = textEditor.getText().toString();
		
		// Writes only when something changed and saving is allowed. Opening a new note and leaving
		// without typing stores nothing, while an existing note emptied to "" is still updated.
		if((noteId != -1 || text.length() != 0) && !text.equals(originalText)
				&& !suppressSave){
			// The save time becomes the note's date for both inserts and updates.
			Date now = new Date();
			if(noteId == -1){
				// Inserting
				noteId = database.insertNote(text, now);
			}else{
				// Updating
				database.updateNote(noteId, text, now);
			}
			
			originalText = text;
			
			noteDate = now;
			
			// Update the list if only this is edit activity
			if(listener != null && !isNew){
				listener.onNoteSaved(this, noteId, text, now);
			}
		}
	}
	
	/**
	 * Arguments survive fragment recreation, so onCreate reads the id, database name and style
	 * from them instead of from fields.
	 */
	public static NoteFragment newInstance(long noteId, String databaseIndetifier, Bundle pageStyle) {
		NoteFragment f = new NoteFragment();

        Bundle args = new Bundle();
		args.putLong("_id", noteId);
		args.putString("databaseName", databaseIndetifier);
		args.putBundle("PAGE_STYLE", pageStyle);
        f.setArguments(args);

        return f;
	}
	
	private void focusEditor(){
		textEditor.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveNote();
	}
	
	@Override
	public void onDestroy() {
		
		if(database != null){
			// Closes the helper opened in onCreate.
			database.close();
		}
		
		super.onDestroy();
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.note, container, false);
        
        dateView = (TextView)rootView.findViewById(R.id.date);
        relativeDateView = (TextView)rootView.findViewById(R.id.relative_date);
        textEditor = (NotifyingEditText)rootView.findViewById(R.id.text);
        
        if (getActivity() instanceof SeattleCloudsActivity) {
			MenuHelper.apply(((SeattleCloudsActivity) getActivity()).getMenuSettings(), textEditor);
		}
        
		PageStyleUtil.apply(dateView, pageStyle);
        PageStyleUtil.apply(relativeDateView, pageStyle);
		PageStyleUtil.apply(textEditor, pageStyle);
		
		// Shows the medium date and the time in the device's locale formats, with a relative form
		// in a separate view.
		dateView.setText(DateFormat.getMediumDateFormat(getActivity()).format(noteDate) + " " + 
				DateFormat.getTimeFormat(getActivity()).format(noteDate));
		
		relativeDateView.setText(DateUtil.formatRelativeDate(getActivity(), noteDate));
		
        textEditor.setText(originalText);
        
        // Back presses reach NoteKeyListener before the soft keyboard consumes them.
        textEditor.setOnKeyPreImeListener(new NoteKeyListener(this));
        
        return rootView;
	}
	
	public String getText(){
		// Returns null before the view exists; shareNote checks for this.
		if(textEditor != null){
			return textEditor.getText().toString();	
		}else{
			return null;
		}		
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		Bundle args = this.getArguments();
		if(args != null){
	        noteId = args.getLong("_id", noteId);
	        // isNew is set from the arguments only, and later changes to noteId do not alter it.
	        isNew = noteId == -1;
	        pageStyle = args.getBundle("PAGE_STYLE");
		}
        
        // After recreation, the id saved in onSaveInstanceState wins, since it can be a row
        // inserted after the arguments were set.
        if(state != null){
        	noteId = state.getLong("STATE_CURRENT_NOTE_ID");
        }
        
        openDatabase();
        if(noteId != -1){
        	Cursor c = database.queryNote(noteId);
        	
        	// An id with no row, such as an already deleted note, keeps the default empty text and
        	// the current date.
        	if(c.getCount() > 0){
        		noteDate = new Date(c.getLong(c.getColumnIndex("date")));
        		originalText = c.getString( c.getColumnIndex("text"));
        	}
        	
	        c.close();
        }
	}
	
	public void setListener(NoteChangeListener listener){
		this.listener = listener;
	}
	
	public void setSuppressSave(boolean suppress){
		suppressSave = suppress;
	}
	
	public long getNoteId(){
		return noteId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("STATE_CURRENT_NOTE_ID", noteId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		
		// The pager hides the menu of pages that lose primary status, so swiping away saves the
		// note and hides the keyboard; textEditor is null before onCreateView.
		if(!visible && textEditor != null){
			saveNote();
			hideKeyboard();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only new notes get editor focus on resume.
		if(isNew){
			focusEditor();
		}
	}
}
