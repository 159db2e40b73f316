/*
 * Notes list screen. setUp opens the database named from the storeId argument, attaches a
 * NoteListAdapter and starts loader 0, whose NotesCursorLoader query feeds cursors back through
 * onLoadFinished. Tapping a row or the create item opens NotePagerFragment with the database name
 * and style. The list reloads on resume and whenever it is shown again, so edits made in the pager
 * appear. Long-press multi-selection runs an action mode whose delete item asks for confirmation,
 * deletes the checked ids and reloads. The restoring flag, cleared half a second after recreation,
 * stops menu hiding from ending the selection during that window.
 */
package com.wellario.modules.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wellario.menu.MenuHelper;
import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseListFragment;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.R;
import com.wellario.util.PageStyleUtil;

public class NotesListFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks, AbsListView.MultiChoiceModeListener  {
	
	public static final String TAG = NotesListFragment.class.getSimpleName();
	private static boolean needsReset = false;
	
	private NoteListAdapter adapter;
	private String databaseName;
	private Bundle pageStyle;
	private ActionMode actionMode;
	private View rootView = null;
	/**
	 * True briefly after recreation; ClearRestoringRunnable clears it.
	 */
	boolean restoring = false;
	/**
	 * Package-visible for NotesCursorLoader; created in setUp.
	 */
	NoteDatabase database;

    public NotesListFragment() {
        // Required empty public constructor
    }
    
    private void openNewNote(){
    	// No _id is passed, so the pager's default of -1 opens a new note.
    	Bundle args = new Bundle();
    	args.putString("databaseName", databaseName);
    	args.putBundle("PAGE_STYLE", pageStyle);
		App.showFragment(new FragmentInfo(NotePagerFragment.class.getName(), args), this);
    }
    
    private void deleteSelected(){
		// Checked ids are row _id values, which CursorAdapter exposes as stable ids.
		NoteDialogs.confirmDeleteIds(getActivity(), database, getListView().getCheckedItemIds(),
				new ReloadClickListener(this));
    }
    
    final void reloadNotes(){
		// Restart rather than init, so a fresh query runs even when loader 0 already holds data.
		getLoaderManager().restartLoader(0, null, this);
    }
    
	private void openNote(int position, long id){
		Bundle args = new Bundle();
		args.putString("databaseName", databaseName);
		args.putInt("position", position);
		args.putLong("_id", id);
		args.putBundle("PAGE_STYLE", pageStyle);
		
		App.showFragment(new FragmentInfo(NotePagerFragment.class.getName(), args), this);
	}
	
    private void updateTitle(ActionMode mode) {
        int selectCount = getListView().getCheckedItemCount();
        // The title shows the checked count, for example "3", and is blank when nothing is
        // checked.
        String title = selectCount > 0
            ? String.valueOf(selectCount) 
            : "";
        mode.setTitle(title);
    }

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// Only loader 0 is used, so the id argument is not checked.
		return new NotesCursorLoader(this, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.notes_list, container, false);
		
		if(savedInstanceState != null){
			// Restoring happens because activity has been recreated.			
			// Avoid exiting from selection mode on load
			restoring = true;

			// The flag clears 500 ms later, so only menu hiding during the restore keeps the
			// selection.
			rootView.postDelayed(new ClearRestoringRunnable(this), 500); 
		}
		
		return rootView;
	}

	@Override
	public void onLoaderReset(
			android.support.v4.content.Loader loader) {
		// Drops the adapter's cursor when the loader resets; CursorAdapter.swapCursor does not
		// close the old cursor.
		adapter.swapCursor(null);
	}

	public void swapCursor(
			android.support.v4.content.Loader loader, Cursor data) {
		adapter.swapCursor(data);
	}
	
	@Override
	public void onLoadFinished(
			android.support.v4.content.Loader loader, Object data) {
		swapCursor(loader, (Cursor) data);
	}
		
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.notes, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs before the superclass hook, when getView and getListView already return this view.
		setUp();
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		openNote(position, id);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
		boolean wasHandled = false;
		
        switch (item.getItemId()) {
		case R.id.note_create_new:
			openNewNote();
			wasHandled = true;
			break;
        default:
            wasHandled = super.onOptionsItemSelected(item);            
        }
		return wasHandled;    	
	}
	
	public void setUp(){
		Bundle args = this.getArguments();
		if(args != null){
			pageStyle = args.getBundle("PAGE_STYLE");
		}
		
		PageStyleUtil.apply(getView(), pageStyle);
		
		// The resolved file name is what openNote and openNewNote pass on as databaseName, so the
		// pager opens the same file.
		initDatabaseName();
		database = new NoteDatabase(getActivity(), databaseName);
		
		if(needsReset){
			resetState();
			needsReset = false;
		}

        // Create an empty adapter we will use to display the loaded data.
		adapter = new NoteListAdapter(getActivity(), pageStyle);
        
        setListAdapter(adapter);
        
        getListView().setMultiChoiceModeListener(this);
        // Modal multi-choice starts an action mode on long press, and its callbacks come to this
        // fragment.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        
        // Let 0 be simple id for notes cursor loader
        // Prepare the loader, either re-connect with an existing one or start it
        getLoaderManager().initLoader(0, null, this);
        
        setTitle(R.string.notes_title);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			// Reload notes when shown
			reloadNotes();
		}else{
			// Exit action modes on navigating away from this
			finishActionMode();
		}
		
		super.onHiddenChanged(hidden);
	}
	
	private void resetState() {

	}
	
	private void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}
	
	@Override
	public void onDestroyView() {
		
		if(database != null){
			database.close();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		
		// Exit Action Mode on hidden
		if(!visible && !restoring){
			finishActionMode();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads, so notes changed in the pager show when the user returns.
		reloadNotes();
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean wasHandled = false;
        switch (item.getItemId()) {
            case R.id.note_delete:
				deleteSelected();
                wasHandled = true;
				break;
            default:
                wasHandled = super.onContextItemSelected(item);
        }
        return wasHandled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so that finishActionMode can end the selection from outside the mode callbacks.
        actionMode = mode;
        
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.notes_context_menu, menu);
        
		MenuHelper.apply(getMenuSettings(), 
				(AppCompatActivity)getActivity(), menu);
		
        updateTitle(mode);
        return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
        // Cleared so that finishActionMode does nothing once the mode has ended.
        actionMode = null;
    }

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
        updateTitle(mode);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False, because the menu built in onCreateActionMode never needs updating.
		return false;
	}
	
	private void initDatabaseName(){
		String databaseIndetifier = null;
		Bundle args = this.getArguments();
		if(args != null){
			databaseIndetifier = args.getString("storeId");	
		}
		
		// Each store id gets its own file; for example, storeId "42" gives notes-42.db, and
		// missing or blank ids share notes.db.
		if(databaseIndetifier == null || databaseIndetifier.trim().equals("")){
			databaseName = "notes.db";
		}else{
			databaseName = "notes-" + databaseIndetifier + ".db";
		}
	}
}
