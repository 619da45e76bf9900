/*
 * Backs a spinner with two parallel arrays: a drawable resource id and a label for each row.
 * getCount follows names, so icons must be at least as long as names. getView reuses a recycled
 * row when one is passed and hides the icon for entries whose id is 0.
 */
package co.elleno;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

//Spinner adapter showing an operator's icon beside its name; icon 0 shows none
public class CustomAdapter extends BaseAdapter {

    Context context;
    int[] icons;
    String[] names;
    LayoutInflater inflater;

    public CustomAdapter(Context context, int[] icons, String[] names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed. Every part of a reused row is
        // reset below, so no icon from an earlier position lingers.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_spinner_items, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView_spinner_icon);
        TextView name = (TextView) convertView.findViewById(R.id.textView_spinner_name);
        if (icons[position] == 0) {
            // The drawable is cleared as well as hidden, so a row reused later does not keep a
            // stale image.
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(icons[position]);
            icon.setVisibility(View.VISIBLE);
        }
        name.setText(names[position]);
        return convertView;
    }
}
