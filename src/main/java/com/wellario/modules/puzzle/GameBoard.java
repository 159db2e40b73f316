/*
 * Runs a pairs game: each picture from the assets, or a coloured placeholder, is dealt twice as
 * face-down PieceViews, laid out in a four-column grid once the container has its size. A click
 * reaches revealPiece. The first face-up piece is kept in pendingIndex, a match opens both pieces,
 * and a mismatch sets busy and schedules HidePairTask on the Timer after HIDE_DELAY.
 * onSaveInstanceState records each piece's type and state by grid index, and onCreateView rebuilds
 * the same board from that. The Timer is replaced in start, because a cancelled Timer cannot
 * schedule again, and it is cancelled in stop and onDestroyView.
 */
package com.wellario.modules.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.BaseFragment;
import com.wellario.seattleclouds.R;
import com.wellario.util.ViewUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * The pairs game. Page settings: "pictures" (comma-separated asset names of the faces) and "cardBack"
 * (asset name); plain coloured placeholders stand in where none is given.
 */
public class GameBoard extends BaseFragment {

	static final int COLUMNS = 4;
	static final int PLACEHOLDER_PAIRS = 8;
	static final long HIDE_DELAY = 1000;
	/**
	 * Placeholder colours cycle by picture index, so a ninth picture (index 8) without an asset is
	 * red again.
	 */
	static final int[] PLACEHOLDER_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
			Color.MAGENTA, Color.BLACK, 0xFFFF8800};

	RelativeLayout container;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	int size;
	Bitmap hiddenBitmap;
	boolean running;
	boolean busy;
	/**
	 * -1 means no unmatched piece is face up.
	 */
	int pendingIndex = -1;
	/**
	 * This is the second piece of a mismatched pair. It is saved so a restored board can schedule
	 * hiding it again.
	 */
	private int revealIndex = -1;
	private final List<Bitmap> faces = new ArrayList<Bitmap>();
	private final List<PieceView> pieces = new ArrayList<PieceView>();
	private Timer timer;
	private Button toggle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.puzzle_board, parent, false);
		timer = new Timer();
		container = (RelativeLayout) view.findViewById(R.id.puzzle_container);
		toggle = (Button) view.findViewById(R.id.puzzle_toggle);
		toggle.setOnClickListener(new BoardToggleListener(this));
		hiddenBitmap = loadPicture(getArguments().getString("cardBack"), Color.GRAY);
		String names = getArguments().getString("pictures");
		// With no "pictures" setting this gives eight nulls, which loadPicture turns into coloured
		// squares: 16 pieces in four rows.
		String[] pictures = names != null ? names.split(",") : new String[PLACEHOLDER_PAIRS];
		for (int i = 0; i < pictures.length; i++) {
			faces.add(loadPicture(pictures[i], PLACEHOLDER_COLORS[i % PLACEHOLDER_COLORS.length]));
		}
		// A saved order rebuilds the same layout. Its values index faces, which are loaded again
		// from the same arguments.
		int[] order = savedInstanceState != null ? savedInstanceState.getIntArray("order") : null;
		buildPieces(order);
		if (order != null) {
			boolean[] opened = savedInstanceState.getBooleanArray("opened");
			boolean[] hidden = savedInstanceState.getBooleanArray("hidden");
			for (PieceView piece : pieces) {
				piece.setOpened(opened[piece.getPieceIndex()]);
				// Pieces that were face up at save time are turned face up again. Opened pieces
				// were restored just above.
				if (!hidden[piece.getPieceIndex()]) {
					piece.setBitmap(piece.getBitmap());
					piece.setHidden(false);
				}
			}
			running = savedInstanceState.getBoolean("running");
			pendingIndex = savedInstanceState.getInt("pending");
			revealIndex = savedInstanceState.getInt("reveal");
			busy = savedInstanceState.getBoolean("busy");
			// A mismatch still waiting to be hidden at save time gets a fresh full delay after
			// restore.
			if (busy) {
				timer.schedule(new HidePairTask(this, revealIndex), HIDE_DELAY);
			}
		}
		updateLabel();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// All three arrays are indexed by grid slot, so order[i] is the picture type at slot i.
		int[] order = new int[pieces.size()];
		boolean[] opened = new boolean[order.length];
		boolean[] hidden = new boolean[order.length];
		for (PieceView piece : pieces) {
			order[piece.getPieceIndex()] = piece.getPieceType();
			opened[piece.getPieceIndex()] = piece.isOpened();
			hidden[piece.getPieceIndex()] = piece.isHidden();
		}
		outState.putIntArray("order", order);
		outState.putBooleanArray("opened", opened);
		outState.putBooleanArray("hidden", hidden);
		outState.putBoolean("running", running);
		outState.putBoolean("busy", busy);
		outState.putInt("pending", pendingIndex);
		outState.putInt("reveal", revealIndex);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	/** Two face-down pieces per picture, in the given order of picture types or shuffled. */
	private void buildPieces(int[] order) {
		// Each face index is added twice and then shuffled. With three faces, [0,0,1,1,2,2] might
		// become [2,0,1,2,1,0].
		if (order == null) {
			List<Integer> types = new ArrayList<Integer>();
			for (int p = 0; p < faces.size(); p++) {
				types.add(p);
				types.add(p);
			}
			Collections.shuffle(types);
			order = new int[types.size()];
			for (int i = 0; i < order.length; i++) {
				order[i] = types.get(i);
			}
		}
		container.removeAllViews();
		pieces.clear();
		for (int i = 0; i < order.length; i++) {
			PieceView piece = new PieceView(this, getActivity());
			piece.setPieceType(order[i]);
			piece.setBitmap(faces.get(order[i]));
			piece.setBitmap(hiddenBitmap);
			piece.setHidden(true);
			piece.setPieceIndex(i);
			piece.setOnClickListener(new PieceClickListener(this));
			pieces.add(piece);
			container.addView(piece);
		}
		// The previous layout listener is removed, so rebuilding the board never leaves two
		// listeners on the container.
		if (layoutListener != null) {
			ViewUtils.removeOnGlobalLayoutListener(container.getViewTreeObserver(), layoutListener);
		}
		layoutListener = new BoardLayoutListener(this);
		container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	private Bitmap loadPicture(String name, int placeholderColor) {
		if (name != null) {
			try {
				// The name is trimmed, so "a.png, b.png" works. A missing asset, an exception or
				// an undecodable stream all fall through to the placeholder.
				InputStream in = App.openAsset(name.trim());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				if (bitmap != null) {
					return bitmap;
				}
			} catch (Exception e) {
				// fall back to the placeholder
			}
		}
		// The placeholder is a 64×64 bitmap filled with one colour.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(placeholderColor);
		return bitmap;
	}

	void resizeBoard() {
		// The cell is a square one quarter of the container width. With 400 px, size is 100, so
		// piece 5 goes to (100, 100).
		size = container.getWidth() / COLUMNS;
		for (int i = 0; i < pieces.size(); i++) {
			pieces.get(i).setPosition((i % COLUMNS) * size, (i / COLUMNS) * size);
		}
	}

	void start() {
		// java.util.Timer cannot be reused once cancelled, so a new one is created before the
		// deal.
		timer.cancel();
		timer = new Timer();
		buildPieces(null);
		running = true;
		busy = false;
		pendingIndex = -1;
		updateLabel();
	}

	void stop() {
		running = false;
		timer.cancel();
		updateLabel();
	}

	void revealPiece(int index) {
		PieceView piece = pieces.get(index);
		piece.setBitmap(piece.getBitmap());
		piece.setHidden(false);
		// This is the first piece of a pair. It stays face up until the next reveal.
		if (pendingIndex < 0) {
			pendingIndex = index;
		} else if (pieces.get(pendingIndex).getPieceType() == piece.getPieceType()) {
			piece.setOpened(true);
			pieces.get(pendingIndex).setOpened(true);
			pendingIndex = -1;
			// The method returns at the first piece still closed. Only when every piece is open is
			// the win shown and the game stopped.
			for (PieceView p : pieces) {
				if (!p.isOpened()) {
					return;
				}
			}
			Toast.makeText(getActivity(), R.string.puzzle_won, Toast.LENGTH_LONG).show();
			stop();
		} else {
			// On a mismatch, busy is set and both pieces are left showing until HidePairTask runs
			// after 1000 ms.
			busy = true;
			revealIndex = index;
			timer.schedule(new HidePairTask(this, index), HIDE_DELAY);
		}
	}

	void hidePiece(int index) {
		PieceView piece = pieces.get(index);
		piece.setBitmap(hiddenBitmap);
		piece.setHidden(true);
		// Hiding the pending piece also forgets it, so the next reveal starts a new pair.
		if (index == pendingIndex) {
			pendingIndex = -1;
		}
	}

	private void updateLabel() {
		toggle.setText(running ? R.string.puzzle_stop : R.string.puzzle_start);
	}
}
