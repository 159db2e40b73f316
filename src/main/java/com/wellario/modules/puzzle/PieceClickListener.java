package com.wellario.modules.puzzle;

import android.view.View;

class PieceClickListener implements View.OnClickListener {
        final GameBoard board;

        PieceClickListener(GameBoard pBoard) {
            board = pBoard;
        }

        @Override
        public void onClick(final View v) {

            if (board.running) {

                if (board.busy) {
                    return;
                }

                final PieceView iv = (PieceView) v;

                if (iv.isHidden() && !iv.isOpened()) {
                    board.revealPiece(iv.getPieceIndex());
                } else if (!iv.isOpened()) {
                    board.hidePiece(iv.getPieceIndex());
                }

            }

        }
    }
