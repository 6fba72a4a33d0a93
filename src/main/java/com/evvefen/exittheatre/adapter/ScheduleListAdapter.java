/*
 * Fills a list view with schedule rows. Callers take the adapter from getInstance, load it with
 * updateItems, and the list requests rows through getView. New rows are inflated with their
 * children cached in a ViewHolder tag and fonts applied. Each row is bound to the item's image,
 * title, formatted date and an address line, then striped by position.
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
import com.evvefen.exittheatre.data.model.schedule.ScheduleBean;
import com.evvefen.exittheatre.framework.util.DateUtil;
import com.evvefen.exittheatre.framework.util.FontUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {

    private static ScheduleListAdapter instance;
    private List<ScheduleBean> items = new ArrayList<>();
    private Context context;

    public ScheduleListAdapter(Context context) {
        this.context = context;
    }

    public static ScheduleListAdapter getInstance(Context mContext) {
        // a new one for a new screen: the last one holds the old screen's context
        if (instance == null || instance.context != mContext) {
            instance = new ScheduleListAdapter(mContext);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public List<ScheduleBean> getItems() {
        return items;
    }

    /**
     * Clears before copying, so the adapter owns its list; passing getItems() would leave it
     * empty. Callers must notifyDataSetChanged to see the change.
     */
    public void updateItems(List<ScheduleBean> items) {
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
        // Ids are positions, not stable per item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inflateItemRow(position, convertView, parent);
    }

    private View inflateItemRow(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Position must lie in 0..getCount()-1, or get throws.
        ScheduleBean scheduleBean = items.get(position);

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A missing view means nothing to recycle: inflate, find the children once, store them in
        // the tag and apply the fonts that reused rows already carry.
        if (view == null) {
            view = inflater.inflate(R.layout.row_schedule_item, viewGroup, false);
            holder = new ViewHolder();
            holder.previewImage = (ImageView) view.findViewById(R.id.preview_image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.playTime = (TextView) view.findViewById(R.id.playingTime);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.listItem = (LinearLayout) view.findViewById(R.id.listItem);
            view.setTag(holder);

            ViewGroup container = (ViewGroup) view;
            FontUtils.initCustomFonts(context.getAssets(), container);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Binding happens for every row so recycled ones drop the previous item's data.
        ImageLoader.getInstance().displayImage(scheduleBean.getImage(), holder.previewImage);
        holder.title.setText(scheduleBean.getTitle());
        holder.playTime.setText(DateUtil.getFormattedDateOnly(scheduleBean.getScheduleDate()));
        // Address text: a non-null address longer than four characters is shown as is; a non-null
        // one of four or fewer, such as "Main" or "", is replaced by the category; a null address
        // leaves the field empty.
        String addr = "";
        if ((scheduleBean.getScheduleAddress() != null) && scheduleBean.getScheduleAddress().length() > 4) {
            addr += scheduleBean.getScheduleAddress();
        }else if ((scheduleBean.getScheduleAddress() != null)){
            addr += scheduleBean.getScheduleCategory();
        }
        holder.address.setText(addr);

        // Stripes alternate by parity, 0 to background2 and 1 to background1, and are set every
        // call because reused rows keep their colour.
        if (position % 2 == 1) {
            holder.listItem.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.listitem_background1));
        }else{
            holder.listItem.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.listitem_background2));
        }
        return view;
    }

    private static class ViewHolder {
        public ImageView previewImage;
        public TextView playTime;
        public TextView title;
        public TextView address;
        public LinearLayout listItem;
    }
}
