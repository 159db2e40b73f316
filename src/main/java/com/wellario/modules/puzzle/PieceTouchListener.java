/*
 * While the board runs and is not busy, a tapped unopened piece toggles between revealed and
 * hidden; opened pieces ignore taps.
 */
package com.wellario.modules.puzzle;

import android.view.View;

class PieceTouchListener implements View.OnClickListener {
	final GameBoard board;

	PieceTouchListener(final GameBoard pBoard) {
		board = pBoard;
	}

	@Override
	public void onClick(final View v) {

		if (board.running) {

			if (board.busy) {
				return;
			}

			final PieceView piece = (PieceView) v;

			if (piece.isHidden() && !piece.isOpened()) {
				board.revealPiece(piece.getPieceIndex());
			} else if (!piece.isOpened()) {
				board.hidePiece(piece.getPieceIndex());
			}

		}

	}
}
