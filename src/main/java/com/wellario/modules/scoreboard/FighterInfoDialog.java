/*
 * Dialog fragment that edits two fighter names, a round count from 1 to 12, and a clear-scores
 * checkbox. Callers set the names, the rounds and the apply listener before the dialog is shown.
 * onCreateDialog inflates the layout, fills the inputs and builds the spinner, whose
 * RoundSelectedListener writes each chosen count back into numRounds. The getters read live widget
 * state, so they need onCreateDialog to have run first, as it has by the time the positive-button
 * listener fires.
 */
package com.wellario.modules.scoreboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellario.seattleclouds.R;

public class FighterInfoDialog extends android.support.v4.app.DialogFragment {
	
	
	/**
	 * One-based round count. It is null until set, defaults to 12 in onCreateDialog, and is then
	 * overwritten on every spinner selection.
	 */
	Integer numRounds;
	private String fighter1Name;
	private String fighter2Name;
	
	Spinner roundSpinner;
	
	boolean clearScores = false;
	/**
	 * Handed to the builder in onCreateDialog as the positive button's handler; setting it later
	 * does not change a dialog already built.
	 */
	private DialogInterface.OnClickListener applyListener;
	
	private EditText fighter1NameInput;
	private EditText fighter2NameInput;
	
	CheckBox clearScoresBox;

	/**
	 * Fills the spinner with labels "1" through maxValue and preselects itmToSelect, a zero-based
	 * index. An out-of-range index falls back to the middle: maxValue 12 selects index 6, label
	 * "7".
	 */
	private void setupRoundSpinner(int maxValue, int itmToSelect,Context ctx) {
		String[] rdNumArr = new String[maxValue];
		int i = 0,val = 1;
		while ( i < maxValue) {
			
			rdNumArr[i++]= "" + val++; 
		}
		
		final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, rdNumArr);
			
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if(roundSpinner != null && spinnerArrayAdapter != null) {
			roundSpinner.setAdapter(spinnerArrayAdapter);
		}
		roundSpinner.setPrompt(getString(R.string.scoreboard_num_of_rounds));
		roundSpinner.setOnItemSelectedListener(new RoundSelectedListener(this));
		
		if (itmToSelect >= 0 && itmToSelect < maxValue) {
			roundSpinner.setSelection(itmToSelect);
		} else {
			roundSpinner.setSelection(maxValue/2);
		}
		
	}

	public String getFighter1Name() {
		return fighter1NameInput.getText().toString();
	}
	
	public String getFighter2Name() {
		return fighter2NameInput.getText().toString();
	}
	
	public Integer getNumRounds() {
		return numRounds;
	}
	
	public boolean isClearScoresChecked() {
		return clearScoresBox.isChecked();
	}
	
	public void setApplyListener(DialogInterface.OnClickListener applyListener) {
		this.applyListener = applyListener;  
	}
	
	public void setNumRounds(Integer numRounds) {
		this.numRounds = numRounds;
	}
	
	/**
	 * Stores the name for onCreateDialog and, if the input already exists, also pushes it into the
	 * visible field.
	 */
	public void setFighter1Name(String f1Name) {
		this.fighter1Name = f1Name;
		if(fighter1NameInput != null) {
			fighter1NameInput.setText(this.fighter1Name);
		}
	}
	
	public void setFighter2Name(String f2Name) {
		this.fighter2Name = f2Name;
		if(fighter2NameInput != null) {
			fighter2NameInput.setText(this.fighter2Name);
		}
	}
	
	@Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
		  LayoutInflater inflater = getActivity().getLayoutInflater();
		  final View view = inflater.inflate(R.layout.scoreboard_fighter_info_picker,null);
		  fighter1NameInput = (EditText) view.findViewById(R.id.scoreboard_f1_name_txt);
		  fighter2NameInput = (EditText) view.findViewById(R.id.scoreboard_f2_name_txt);
		  clearScoresBox = (CheckBox) view.findViewById(R.id.scoreboard_clear_scores_chkbox);
		  fighter1NameInput.setText(this.fighter1Name);
		  fighter2NameInput.setText(this.fighter2Name);
		  roundSpinner = (Spinner)view.findViewById(R.id.scoreboard_round_spinner);
		  FragmentActivity activity = getActivity();
		  if ( numRounds == null) {
			  numRounds = 12;
		  }
		  // Positions are zero-based while rounds are one-based, so 12 rounds selects position 11.
		  setupRoundSpinner(12,numRounds - 1,activity );
		  return new AlertDialog.Builder(getActivity())
		    .setView(view)
		    .setPositiveButton(R.string.scoreboard_apply_button_label,applyListener)
		    .setNegativeButton(R.string.scoreboard_cancel_button_label,null)
		    .create();
	 }
	
	
}
