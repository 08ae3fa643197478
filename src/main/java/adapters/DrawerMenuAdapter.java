/*
 * Supplies the rows of a navigation drawer list, where the backing list holds integer codes
 * matching the constants below. getView turns each code into a title string and an icon drawn from
 * resources. Rows are recycled through a ViewHolder stored as the row's tag, so findViewById runs
 * only when a row is first inflated.
 */
package adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderex.influxdemo.R;

import java.util.List;

public class DrawerMenuAdapter extends BaseAdapter {


    private Context context;
    /**
     * The drawer codes in display order: the row at position n shows the entry for the code held
     * at index n.
     */
    private List<Integer> listItem;
    private Resources res;

    /**
     * These six codes are the only values the switch in getView renders.
     */
    public static final int WALLPAPERS = 0;
    public static final int REQUEST_ICONS = 1;
    public static final int ABOUT_THEME = 2;
    public static final int WIDGET_LOCKER = 3;
    public static final int ABOUT_DEVELOPER = 4;
    public static final int ZOOPER_SKINS = 5;

    public DrawerMenuAdapter(Context ctx, List<Integer> listItem) {
        context = ctx;
        this.listItem = listItem;
        res = ctx.getResources();
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer code for the position, not a view or a title.
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not codes: position 2 gets id 2 whatever code sits there.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is built once.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_item, null);

            holder = new ViewHolder();
            holder.txtTitle = convertView.findViewById(R.id.txtTitle);
            holder.imgIcon = convertView.findViewById(R.id.imgIcon);
            // Storing the holder as the tag lets later calls reuse the row through the else branch
            // without searching for the views again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The code is auto-unboxed here. A code outside 0 to 5 hits default and changes nothing,
        // so a recycled row keeps its previous title and icon.
        switch (listItem.get(position)) {
            case ZOOPER_SKINS:
                holder.txtTitle.setText(res.getString(R.string.zoopertitle));
                holder.imgIcon.setImageResource(R.drawable.ic_zooper);
                break;
            case WALLPAPERS:
                holder.txtTitle.setText(res.getString(R.string.walls));
                holder.imgIcon.setImageResource(R.drawable.ic_walls);
                break;
            case REQUEST_ICONS:
                holder.txtTitle.setText(res.getString(R.string.title_request));
                holder.imgIcon.setImageResource(R.drawable.ic_request);
                break;
            case ABOUT_THEME:
                holder.txtTitle.setText(res.getString(R.string.title_about));
                holder.imgIcon.setImageResource(R.drawable.ic_preview);
                break;
            case WIDGET_LOCKER:
                holder.txtTitle.setText(res.getString(R.string.widgetlocker));
                holder.imgIcon.setImageResource(R.drawable.ic_widgetlocker);
                break;
            case ABOUT_DEVELOPER:
                holder.txtTitle.setText(res.getString(R.string.about_dev));
                holder.imgIcon.setImageResource(R.drawable.ic_about_dev);
                break;
            default:
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView txtTitle;
        public ImageView imgIcon;
    }


}
