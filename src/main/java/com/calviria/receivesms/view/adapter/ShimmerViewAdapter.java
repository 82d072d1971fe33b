/*
 * Shows count copies of one fixed layout with no data bound to them, inflating a fresh view for
 * each position and ignoring the position, the passed view and the parent.
 */
package com.calviria.receivesms.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ShimmerViewAdapter extends BaseAdapter {
    private Activity activity;
    private int count;
    private int layoutId;

    /**
     * count is what getCount reports, so zero gives an empty list; layoutId is inflated as is for
     * every row.
     */
    public ShimmerViewAdapter(Activity activity, int count, int layoutId) {
        this.activity = activity;
        this.count = count;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return activity.getLayoutInflater().inflate(layoutId, null);
    }
}
