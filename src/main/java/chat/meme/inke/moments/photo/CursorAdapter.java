/*
 * Adapts an Android Cursor to the project's RecyclerView base adapter. The current cursor and a
 * flag, mDataValid, decide the item count and the ids; the flag is false for a null cursor or
 * after the cursor reports invalidation. Before a row is bound or its view type is asked for, the
 * cursor is moved to that row, so subclasses and holders read the current row straight from
 * getCursor(). swapCursor replaces the cursor and moves the change observer to it, and
 * changeCursor also closes the old one.
 */
package chat.meme.inke.moments.photo;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;

public abstract class CursorAdapter extends BaseRecyclerAdapter {

    private DataSetObserver mDataSetObserver;

    private Cursor mCursor;

    /**
     * When this is false, getItemCount returns 0 and getItemId returns 0. bindItem and
     * getItemViewType throw instead.
     */
    private boolean mDataValid;

    private int idColumnIndex;

    public CursorAdapter(Context context, Cursor cursor) {
        super(context);
        this.mCursor = cursor;
        this.mDataValid = cursor != null;
        // getColumnIndex returns -1 when the cursor has no "_id" column. swapCursor uses
        // getColumnIndexOrThrow instead, which throws in that case.
        this.idColumnIndex = mDataValid ? mCursor.getColumnIndex("_id") : -1;
        this.mDataSetObserver = new CursorDataObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // This returns 0 when the data is invalid or the position is outside the cursor, for
        // example position 5 on a 3-row cursor.
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
            return mCursor.getLong(idColumnIndex);
        } else {
            return 0;
        }
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Moving the cursor here is what lets holders such as PhotosHolder read columns from
        // getCursor() in bindData, which is passed a null item.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        viewHolder.bindData(null, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // The cursor is positioned before getViewTypeAt runs, so an override can read the row for
        // this position.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        return getViewTypeAt(position);
    }

    public int getViewTypeAt(int position) {
        return 0;
    }

    /**
     * swapCursor returns null when the same cursor is passed again, so that cursor is not closed.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // The observer is unregistered first, so later changes on the old cursor no longer update
        // this adapter.
        if (oldCursor != null && mDataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (mCursor != null) {
            if (mDataSetObserver != null) {
                mCursor.registerDataSetObserver(mDataSetObserver);
            }
            // This throws IllegalArgumentException when the new cursor has no "_id" column, and
            // mCursor has already been replaced by then.
            idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            notifyDataSetChanged();
        } else {
            idColumnIndex = -1;
            mDataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public void release() {
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * This observer is registered on whichever cursor is current. It flips mDataValid and redraws
     * the whole list on every change or invalidation.
     */
    private class CursorDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
