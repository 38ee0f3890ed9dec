/*
 * Base list adapter that holds items given through setItems and inflates one row layout per
 * position. Subclasses fill each row in bindView. getItemAt returns the stored element, while
 * getItem and getItemId return only the position.
 */
package com.midavo.nurav.apkshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutResId;
    /**
     * Null until setItems is called; until then getCount reports 0.
     */
    private List items;

    public ItemListAdapter(Context context, int layoutResId) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
    }

    public abstract void bindView(View view, Object obj);

    public Object getItemAt(int position) {
        if (this.items == null) {
            return null;
        }
        return this.items.get(position);
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the element; use getItemAt for the element.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row comes back with its old contents, so bindView must overwrite every
            // field it sets.
            convertView = this.inflater.inflate(this.layoutResId, parent, false);
        }
        // The row's tag holds its position in the list
        convertView.setTag(Integer.valueOf(position));
        bindView(convertView, this.items.get(position));
        return convertView;
    }
}
