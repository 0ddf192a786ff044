/*
 * Lays out the pay options as rows of icons, imageCount per row (3 by default), and reports which
 * option was tapped. getCount turns the flat PayInfo list into a row count, and getView maps each
 * row position back to consecutive list indices. createHolder sizes the three icon views in the
 * row layout. Each icon loads its image from the option's icon URL through ImageLoader. The icon's
 * tag carries its list index, so its click listener can pass the matching PayInfo to the callback
 * set by setCallBack.
 */
package com.g17.game.sdk.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.PayInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Holds every pay option as a flat list, not one entry per row; each row reads several
     * consecutive entries from it.
     */
    private List<PayInfo> list;// Activity传递过来的数据,需要显示的数据
    /**
     * Width given to each icon view's layout params; the height is set to half of it.
     */
    private int iconWidth;
    private Activity activity;
    /**
     * Stays null until setCallBack is called, and while it is null, taps do nothing.
     */
    private PayClickCallBack callBack;
    /**
     * Number of PayInfo entries per row; both getCount and the index arithmetic in getView depend
     * on it.
     */
    private int imageCount = 3;

    public PayAdapter(Activity activity, List<PayInfo> list, int width) {
        iconWidth = width;
        this.list = list;
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    /**
     * The call method is empty, so callers subclass this and override call to receive the tapped
     * option.
     */
    public static class PayClickCallBack {
        public void call(PayInfo payInfo) {

        }
    }

    private static class ViewHolder {
        public List<ImageView> listImage;
    }

    /**
     * Looks up the three icon views in row order and gives each the same size; for example,
     * iconWidth 200 gives 200 by 100. Their list order is the slot order i that getView uses.
     */
    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.listImage = new ArrayList<ImageView>();
        ViewGroup.LayoutParams params;
        ImageView imageView;

        View v = convertView.findViewById(R.id.sina_game_img1);
        params = v.getLayoutParams();
        params.width = iconWidth;
        params.height = iconWidth / 2;
        v.setLayoutParams(params);
        imageView = (ImageView) v;
        holder.listImage.add(imageView);

        v = convertView.findViewById(R.id.sina_game_img2);
        params = v.getLayoutParams();
        params.width = iconWidth;
        params.height = iconWidth / 2;
        v.setLayoutParams(params);
        imageView = (ImageView) v;
        holder.listImage.add(imageView);

        v = convertView.findViewById(R.id.sina_game_img3);
        params = v.getLayoutParams();
        params.width = iconWidth;
        params.height = iconWidth / 2;
        v.setLayoutParams(params);
        imageView = (ImageView) v;
        holder.listImage.add(imageView);

        return holder;
    }

    @Override
    public int getCount() {
        // Rounds up, so a part-filled last row still counts: 7 options with imageCount 3 give (7 +
        // 2) / 3 = 3 rows, and an empty list gives 0.
        return (list.size() + imageCount - 1) / imageCount;
    }

    @Override
    public PayInfo getItem(int pos) {
        // Takes an index into the flat list, not a row position; getView passes the computed item
        // index here.
        return list.get(pos);// 根据position获取链表中的项
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sina_game_pay_item, null);
        }
        // The holder is built again on every call instead of being read from a tag, so recycled
        // rows get their icon sizes set again.
        ViewHolder viewHolder = createHolder(convertView);
        convertView.setTag(parent);
        int size = list.size();
        for (int i = 0; i != imageCount; ++i) {
            ImageView imageView = viewHolder.listImage.get(i);
            // each row shows imageCount consecutive items
            int itemIndex = position * imageCount + i;
            // Slots past the end of the list are hidden. With 7 options, row 2 covers indices 6, 7
            // and 8, so the last two are hidden. INVISIBLE still keeps their space, so the
            // remaining icon stays in its column.
            if (itemIndex < size) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(getItem(itemIndex).getPayIconUrl(), imageView);
                // The index is stored on the view and written again on each bind, so a recycled
                // icon reports its current option.
                imageView.setTag(itemIndex);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tag when the click happens, so the list entry it picks is the
                        // one at that index at click time.
                        int index = (Integer) v.getTag();
                        PayInfo payInfo = list.get(index);
                        if (callBack != null) callBack.call(payInfo);
                    }
                });
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public void setCallBack(PayClickCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Changes how later getCount and getView calls group the list into rows.
     */
    public void setImageCount(int newCount) {
        imageCount = newCount;
    }
}
