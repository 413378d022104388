/*
 * Binds each row of a points cursor to a list row, showing title, latitude, longitude, altitude
 * and id, and gives all but the id a shared font. newView inflates the row layout. bindView looks
 * up the row's TextViews once, keeps them in a ViewHolder stored as the view's tag, and fills them
 * from the cursor's current row on every bind.
 */
package net.quasavia.geo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class PointsAdapter extends CursorAdapter {

    // Holder
    public static class ViewHolder{
        public TextView title;
        public TextView lat;
        public TextView lng;
        public TextView elev;
        public TextView id;
    }

    private Typeface fonts;

    public PointsAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        // Loaded once per adapter and reused for every bound row.
        fonts = Typeface.createFromAsset(context.getAssets(), "font.ttf");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup){
        return LayoutInflater.from(context).inflate(R.layout.points_list_row, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();
        // A view without a tag is newly inflated; recycled views reuse their holder and skip the
        // lookups.
        if(holder == null){
            holder = new ViewHolder();

            holder.id = view.findViewById(R.id.point_id);
            holder.title = view.findViewById(R.id.point_title);
            holder.lat = view.findViewById(R.id.point_lat);
            holder.lng = view.findViewById(R.id.point_lng);
            holder.elev = view.findViewById(R.id.point_elev);

            view.setTag(holder);
        }

        // bind to data
        holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        holder.title.setTypeface(fonts);
        // The label and colon before the value matter: ProjectPoints splits this text on ':' to
        // read the number back, so "Latitude : \t 12.5" yields 12.5. Each getColumnIndexOrThrow
        // throws if the cursor lacks that column.
        holder.lat.setText("Latitude : \t "+ cursor.getString(cursor.getColumnIndexOrThrow("lat")));
        holder.lat.setTypeface(fonts);
        holder.lng.setText("Longitude : \t "+ cursor.getString(cursor.getColumnIndexOrThrow("lng")));
        holder.lng.setTypeface(fonts);
        holder.elev.setText("Altitude : \t " + cursor.getString(cursor.getColumnIndexOrThrow("elevation")));
        holder.elev.setTypeface(fonts);
        holder.id.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));

    }
}
