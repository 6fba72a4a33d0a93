/*
 * Fills a list view with repertoire rows. Callers obtain the adapter from getInstance and load it
 * with updateItems, and the list asks getView for each visible row. A fresh row is inflated with
 * its children cached in a ViewHolder tag and custom fonts applied. Every row, new or recycled, is
 * then bound to the item's image, title and excerpt and striped by position.
 */
package com.evvefen.exittheatre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvefen.exittheatre.R;
import com.evvefen.exittheatre.data.model.repertoire.RepertoireBean;
import com.evvefen.exittheatre.framework.util.FontUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RepertoireListAdapter extends BaseAdapter {
    private static RepertoireListAdapter instance;
    private List<RepertoireBean> items = new ArrayList<>();
    private Context context;

    public RepertoireListAdapter(Context context) {
        this.context = context;
    }

    public static RepertoireListAdapter getInstance(Context mContext) {
        // a new one for a new screen: the last one holds the old screen's context
        if (instance == null || instance.context != mContext) {
            instance = new RepertoireListAdapter(mContext);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public List<RepertoireBean> getItems() {
        return items;
    }

    /**
     * The caller's list is copied in after a clear, so it is not retained; handing back getItems()
     * would empty the list. The view is not notified here, so callers need notifyDataSetChanged
     * afterwards.
     */
    public void updateItems(List<RepertoireBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and do not follow an item across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inflateItemRow(position, convertView, parent);
    }

    private View inflateItemRow(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Position must lie in 0..getCount()-1, or get throws.
        RepertoireBean repertoireBean = items.get(position);

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // No view to reuse: inflate it, look up the children once, keep them in the tag and set
        // the fonts, which recycled rows already have.
        if (view == null) {
            view = inflater.inflate(R.layout.row_repertoire_item, viewGroup, false);
            holder = new ViewHolder();
            holder.previewImage = (ImageView) view.findViewById(R.id.preview_image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.excerpt = (TextView) view.findViewById(R.id.excerpt);
            holder.listItem = (LinearLayout) view.findViewById(R.id.listItem);
            view.setTag(holder);

            ViewGroup container = (ViewGroup) view;
            FontUtils.initCustomFonts(context.getAssets(), container);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binding is outside the branch so recycled rows lose the previous item's content.
        ImageLoader.getInstance().displayImage(repertoireBean.getImage(), holder.previewImage);
        holder.title.setText(repertoireBean.getTitle());
        holder.excerpt.setText(repertoireBean.getExcerpt());

        // Odd positions get background1 and even ones background2, e.g. 0 to background2, 1 to
        // background1; it is reapplied because a reused row keeps its last colour.
        if (position % 2 == 1) {
            holder.listItem.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.listitem_background1));
        }else{
            holder.listItem.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.listitem_background2));
        }
        return view;
    }

    private static class ViewHolder {
        public ImageView previewImage;
        public TextView excerpt;
        public TextView title;
        public LinearLayout listItem;
    }

}
