/*
 * Binds project rows from a cursor to list_row views, showing each project's title, its _id and a
 * count of its points. The id shown in the row is read back to query the points table. The cursor
 * must therefore contain the title and _id columns, or getColumnIndexOrThrow throws.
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

public class CustomListAdapter extends CursorAdapter {

    private Typeface fonts;
    private DBHandler db;

    public CustomListAdapter(Context context ,Cursor cursor ,int flags) {
        super(context ,cursor ,flags);
        // The font and the DBHandler are created once per adapter and shared by all rows.
        fonts=Typeface.createFromAsset(context.getAssets() ,"font.ttf");
        db=new DBHandler(context);
    }

    @Override
    public View newView(Context context ,Cursor cursor ,ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.list_row, viewGroup, false);
    }

    @Override
    public void bindView(View view ,Context context ,Cursor cursor) {

        // A recycled row keeps its ViewHolder as the view's tag, so the findViewById lookups run
        // only the first time a view is bound.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.id = view.findViewById(R.id.id);
            holder.name = view.findViewById(R.id.name);
            holder.numOfPoints = view.findViewById(R.id.points);
            view.setTag(holder);
        }


        String str = cursor.getString(cursor.getColumnIndexOrThrow(DBTable.TITLE));
        holder.name.setText(str);
        holder.name.setTypeface(fonts);
        str=cursor.getString(cursor.getColumnIndexOrThrow(DBTable.ID));
        holder.id.setText(str);

        // One query runs for every bound row to count its points, and its cursor is closed again.
        Cursor cur=db.selectProjectPoints(holder.id.getText().toString());
        str=cur.getCount()+"";
        cur.close();
        holder.numOfPoints.setText("Geo Points : "+str);
        holder.numOfPoints.setTypeface(fonts);

    }


    /**
     * Simple view holder for the list view.
     */
    public static class ViewHolder {
        public TextView name ,id;
        public TextView numOfPoints;
    }
}
