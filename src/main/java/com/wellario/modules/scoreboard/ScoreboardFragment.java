/*
 * Keeps a fight scoreboard. The fighter names and round count live in the fragment, while the
 * per-round scores sit in SettingsPanel's first and second arrays; that panel also serves as the
 * rounds list adapter and sums the totals. FighterInfoDialog edits names and rounds, and
 * ApplyClickListener hands the edits back through setFighterNames and refreshRounds. The names,
 * round count and both score arrays go into the saved state, and an open dialog is found again by
 * its tag. The screenshot menu draws the whole view into a bitmap and writes it as PNG, JPEG or a
 * hand-built BMP into media storage.
 */
package com.wellario.modules.scoreboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/** The fight scoreboard page: two fighters, their scores per round and the totals. */
public class ScoreboardFragment extends BaseFragment {

	static String TAG = "ScoreboardFragment";
	static final String TAG_DIALOG = "fighterInfo";

	FighterInfoDialog fighterInfoDialog;
	int numRounds = 3;
	boolean debug = false;
	private String fighter1Name;
	private String fighter2Name;
	private SettingsPanel panel;
	private TextView fighter1View;
	private TextView fighter2View;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fighter1Name = getString(R.string.scoreboard_fighter1_default);
		fighter2Name = getString(R.string.scoreboard_fighter2_default);
		panel = new SettingsPanel(this);
		// Saved values replace the defaults. A dialog still showing after recreation gets a
		// listener bound to this new fragment instance.
		if (savedInstanceState != null) {
			fighter1Name = savedInstanceState.getString("f1");
			fighter2Name = savedInstanceState.getString("f2");
			numRounds = savedInstanceState.getInt("rounds");
			panel.first = savedInstanceState.getIntArray("s1");
			panel.second = savedInstanceState.getIntArray("s2");
			fighterInfoDialog = (FighterInfoDialog) getFragmentManager().findFragmentByTag(TAG_DIALOG);
			if (fighterInfoDialog != null) {
				fighterInfoDialog.setApplyListener(new ApplyClickListener(this));
			}
		} else {
			// A fresh page starts with zeroed scores for numRounds rounds, three by default.
			panel.reset(numRounds);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scoreboard, container, false);
		fighter1View = (TextView) view.findViewById(R.id.scoreboard_f1_name);
		fighter2View = (TextView) view.findViewById(R.id.scoreboard_f2_name);
		((ListView) view.findViewById(R.id.scoreboard_rounds)).setAdapter(panel);
		view.findViewById(R.id.scoreboard_fighters_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fighterInfoDialog = new FighterInfoDialog();
				fighterInfoDialog.setFighter1Name(fighter1Name);
				fighterInfoDialog.setFighter2Name(fighter2Name);
				fighterInfoDialog.setNumRounds(numRounds);
				fighterInfoDialog.setApplyListener(new ApplyClickListener(ScoreboardFragment.this));
				fighterInfoDialog.show(getFragmentManager(), TAG_DIALOG);
			}
		});
		view.findViewById(R.id.scoreboard_screenshot_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence[] options = getResources().getTextArray(R.array.scoreboard_screenshot_options);
				new AlertDialog.Builder(getActivity())
						.setAdapter(new RowAdapter(getActivity(), options), new ScreenshotClickListener(ScoreboardFragment.this, options))
						.show();
			}
		});
		updateTotals();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("f1", fighter1Name);
		outState.putString("f2", fighter2Name);
		outState.putInt("rounds", numRounds);
		outState.putIntArray("s1", panel.first);
		outState.putIntArray("s2", panel.second);
	}

	/**
	 * Resetting for the new round count discards every score entered so far.
	 */
	void refreshRounds() {
		panel.reset(numRounds);
		panel.notifyDataSetChanged();
		updateTotals();
	}

	void setFighterNames(String f1Name, String f2Name) {
		fighter1Name = f1Name;
		fighter2Name = f2Name;
		updateTotals();
	}

	void updateTotals() {
		// fighter1View is still null until onCreateView runs, and setFighterNames can be called
		// before then.
		if (fighter1View != null) {
			fighter1View.setText(getString(R.string.scoreboard_total, fighter1Name, panel.total(panel.first)));
			fighter2View.setText(getString(R.string.scoreboard_total, fighter2Name, panel.total(panel.second)));
		}
	}

	void saveScreenshotPng() throws FileNotFoundException {
		saveScreenshot("png", Bitmap.CompressFormat.PNG);
	}

	void saveScreenshotJpg() throws FileNotFoundException {
		saveScreenshot("jpg", Bitmap.CompressFormat.JPEG);
	}

	void saveScreenshotBmp() throws FileNotFoundException {
		saveScreenshot("bmp", null);
	}

	private void saveScreenshot(String ext, Bitmap.CompressFormat format) throws FileNotFoundException {
		View view = getView();
		// An unmeasured or missing view would give an empty bitmap, so it is refused with an
		// unchecked exception.
		if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new InvalidParameterException("Nothing to capture");
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(App.getMediaStoragePath());
		dir.mkdirs();
		// The current time in milliseconds keeps file names from colliding between shots.
		File file = new File(dir, "scoreboard_" + System.currentTimeMillis() + "." + ext);
		OutputStream out = new FileOutputStream(file);
		try {
			if (format != null) {
				// The quality of 90 only affects JPEG, because Android ignores quality for PNG.
				bitmap.compress(format, 90, out);
			} else {
				writeBmp(bitmap, out);
			}
			out.close();
		} catch (IOException e) {
			IOUtils.closeQuietly(out);
			file.delete();
			throw new FileNotFoundException(e.getMessage());
		}
		Toast.makeText(getActivity(), file.getAbsolutePath(), Toast.LENGTH_LONG).show();
	}

	/** Bitmap.compress has no BMP: a 24-bit BMP, 54-byte header, rows bottom-up padded to 4 bytes. */
	private static void writeBmp(Bitmap bitmap, OutputStream out) throws IOException {
		// Each row of three-byte pixels is rounded up to a multiple of 4. For w = 5, 15 bytes
		// become (15 + 3) & ~3 = 16.
		int w = bitmap.getWidth(), h = bitmap.getHeight(), row = (w * 3 + 3) & ~3;
		byte[] data = new byte[54 + row * h];
		data[0] = 'B';
		data[1] = 'M';
		// The header fields are: file size at 2, pixel offset 54 at 10, info-header size 40 at 14,
		// then width and height. A positive height means rows are stored bottom-up. Planes is 1
		// and bit depth is 24; compression and the other fields stay zero.
		putInt(data, 2, data.length);
		putInt(data, 10, 54);
		putInt(data, 14, 40);
		putInt(data, 18, w);
		putInt(data, 22, h);
		data[26] = 1;
		data[28] = 24;
		putInt(data, 34, row * h);
		int[] pixels = new int[w];
		for (int y = 0; y < h; y++) {
			// Stored row y is read from bitmap row h-1-y, so the bottom of the picture comes
			// first.
			bitmap.getPixels(pixels, 0, w, 0, h - 1 - y, w, 1);
			for (int x = 0, p = 54 + y * row; x < w; x++, p += 3) {
				// In an ARGB int the low byte is blue, then green, then red, so the bytes come out
				// B, G, R. Alpha is dropped, and the row padding stays zero.
				data[p] = (byte) pixels[x];
				data[p + 1] = (byte) (pixels[x] >> 8);
				data[p + 2] = (byte) (pixels[x] >> 16);
			}
		}
		out.write(data);
	}

	/**
	 * The value is written little-endian: 54 becomes the bytes 54, 0, 0, 0.
	 */
	private static void putInt(byte[] data, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			data[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
