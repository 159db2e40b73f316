/*
 * Keeps two parallel score arrays, one per fighter, and shows one row per round with a spinner for
 * each fighter. reset must run before the list is shown, because getCount reads first.length.
 * Spinner position p stands for score 11 - p, and position 0 stands for unscored (-1). A selection
 * writes the score back into the matching array and asks the owner to update the totals. Each
 * spinner carries its round number as its tag, and that tag is set again on every getView, so a
 * recycled row writes to the round it currently shows.
 */
package com.wellario.modules.scoreboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellario.seattleclouds.R;

import java.util.Arrays;

/** The round list: one row per round with each fighter's score (-1 = not scored yet). */
class SettingsPanel extends BaseAdapter implements AdapterView.OnItemSelectedListener {

	/** Score choices: "-" (none), then 10 down to 0. */
	static final String[] CHOICES = {"-", "10", "9", "8", "7", "6", "5", "4", "3", "2", "1", "0"};

	final ScoreboardFragment owner;
	int[] first;
	int[] second;

	SettingsPanel(ScoreboardFragment owner) {
		this.owner = owner;
	}

	void reset(int rounds) {
		first = new int[rounds];
		second = new int[rounds];
		// -1 marks every round as not scored yet.
		Arrays.fill(first, -1);
		Arrays.fill(second, -1);
	}

	int total(int[] scores) {
		int sum = 0;
		for (int s : scores) {
			// Unscored rounds add nothing: {10, -1, 9} sums to 19.
			sum += Math.max(s, 0);
		}
		return sum;
	}

	@Override
	public int getCount() {
		return first.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PairViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scoreboard_round_row, parent, false);
			holder = new PairViewHolder(this, (Spinner) convertView.findViewById(R.id.scoreboard_f1_score),
					(Spinner) convertView.findViewById(R.id.scoreboard_f2_score),
					(TextView) convertView.findViewById(R.id.scoreboard_round_label));
			for (Spinner spinner : new Spinner[]{holder.firstSpinner, holder.secondSpinner}) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent.getContext(), android.R.layout.simple_spinner_item, CHOICES);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(this);
			}
			convertView.setTag(holder);
		} else {
			holder = (PairViewHolder) convertView.getTag();
		}
		holder.label.setText(parent.getContext().getString(R.string.scoreboard_round_label, position + 1));
		holder.firstSpinner.setTag(position);
		holder.secondSpinner.setTag(position);
		// The inverse of the mapping in onItemSelected: a score of 10 selects position 1, a score
		// of 0 selects position 11, and -1 selects position 0 ("-").
		holder.firstSpinner.setSelection(first[position] < 0 ? 0 : 11 - first[position]);
		holder.secondSpinner.setSelection(second[position] < 0 ? 0 : 11 - second[position]);
		return convertView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int round = (Integer) parent.getTag();
		// The spinner's view id decides which fighter's array is written.
		int[] scores = parent.getId() == R.id.scoreboard_f1_score ? first : second;
		// The guard skips a round number that lies beyond the current arrays, for example a tag
		// left from before a reset to fewer rounds.
		if (round < scores.length) {
			scores[round] = position == 0 ? -1 : 11 - position;
			owner.updateTotals();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
