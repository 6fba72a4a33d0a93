/*
 * Supplies the cells of a share-dialog grid: four fixed entries, each pairing an icon drawable
 * with a label at the same index. getView inflates a cell layout only when no recycled view is
 * given, caches its text and image views in a holder stored as the view's tag, then fills them by
 * position.
 */
package com.evvefen.exittheatre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvefen.exittheatre.R;

public class ShareDialogGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Parallel to categoryContent; both arrays must keep the same length and order, because
     * getCount uses this one while getView indexes both by position.
     */
    private Integer[] mThumbIds = {
            R.drawable.ic_action_face,
            R.drawable.ic_action_twitter,
            R.drawable.ic_action_mail,
            R.drawable.ic_action_sms
    };

    private String[] categoryContent = {
            "Facebook",
            "Twitter",
            "E-posta",
            "SMS"
    };

    public ShareDialogGridViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }



    @Override
    public int getCount() {
        return mThumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so layout attributes on the item's root are not applied.
            convertView = mInflater.inflate(R.layout.dialog_action_share_gridviewitem,null);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.categoryText);
            holder.icon = (ImageView) convertView.findViewById(R.id.categoryimage);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, so new and recycled cells get the same padding.
        holder.icon.setPadding(8, 8, 8, 8);
        holder.title.setText(categoryContent[position]);
        holder.icon.setImageResource(mThumbIds[position]);


        return convertView;
    }

    class ViewHolder{
        TextView title;
        ImageView icon;
    }

}
