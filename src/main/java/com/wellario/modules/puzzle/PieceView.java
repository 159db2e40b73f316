/*
 * Image view for one board piece that holds its game state (hidden, opened, type, index, position)
 * and keeps it across view state saves and restores. The first bitmap it is given is kept as the
 * piece's own picture, while later bitmaps only change what is shown, so a hidden image can be
 * displayed without losing that picture.
 */
package com.wellario.modules.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class PieceView extends ImageView {

    final GameBoard board;
    private boolean hidden = false;
    private boolean opened = false;
    private int pieceType = 0;
    private int pieceIndex = 0;
    /**
     * First bitmap passed to setBitmap; never replaced afterwards, unlike the displayed image.
     */
    private Bitmap bitmap = null;
    int posX = 0;
    int posY = 0;

    public PieceView(GameBoard pBoard, Context context) {
        super(context);
        board = pBoard;
    }

    public int getPieceType() {
        return pieceType;
    }

    public void setPieceType(int pieceType) {
        this.pieceType = pieceType;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;

        // Each piece is a square one pixel smaller than board.size, placed by left and top
        // margins; for example size 80 at (160, 0) gives a 79 by 79 view starting 160 pixels from
        // the left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                board.size - 1, board.size - 1);

        params.leftMargin = x;
        params.topMargin = y;

        setLayoutParams(params);
    }

    public void setBitmap(Bitmap pBitmap) {
        if (bitmap == null) {
            bitmap = pBitmap;
        }
        setImageBitmap(pBitmap);
    }

    public void setHidden(boolean pHidden) {
        hidden = pHidden;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setPieceIndex(int nr) {
        pieceIndex = nr;
    }

    public void setOpened(boolean pOpen) {
        opened = pOpen;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getPieceIndex() {
        return pieceIndex;
    }

    public boolean isOpened() {
        return opened;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Bundle thisState = bundle.getBundle("thisState");

            // Keys must match those written in onSaveInstanceState.
            final boolean localHidden = thisState.getBoolean("hidden");
            final boolean localOpened = thisState.getBoolean("opened");
            final int localPieceType = thisState.getInt("pieceType");
            final int localIndex = thisState.getInt("index");
            final int localX = thisState.getInt("x");
            final int localY = thisState.getInt("y");
            final Bitmap localBitmap = (Bitmap) thisState.getParcelable("pBitmap");

            // Setting the saved picture first stores it in the bitmap field, if still empty,
            // before the hidden image may replace what is shown.
            setBitmap(localBitmap);
            setHidden(localHidden);
            setOpened(localOpened);
            setPieceType(localPieceType);
            setPieceIndex(localIndex);
            setPosition(localX, localY);

            // A hidden piece shows the board's hidden image while bitmap still holds its picture.
            if (localHidden) {
                setBitmap(board.hiddenBitmap);
            }

            // Unwraps the parent's state so the superclass receives the Parcelable it produced.
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle thisState = new Bundle();
        thisState.putBoolean("hidden", hidden);
        thisState.putBoolean("opened", opened);
        thisState.putInt("pieceType", pieceType);
        thisState.putInt("index", pieceIndex);
        thisState.putInt("x", posX);
        thisState.putInt("y", posY);
        thisState.putParcelable("pBitmap", bitmap);

        // Nests this view's fields and the superclass state under separate keys, matching the
        // unwrapping in onRestoreInstanceState.
        final Bundle bundle = new Bundle();
        bundle.putBundle("thisState", thisState);
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        return bundle;
    }

}
