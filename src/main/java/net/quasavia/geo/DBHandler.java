/*
 * Wraps the app's SQLite database for the projects and points tables. Queries return raw Cursors
 * that the caller must close, while inserts, deletes and updates take effect immediately. The
 * constructor opens the writable database through DBHelper. Id strings are turned into ints with
 * Integer.parseInt before they go into the SQL, so a null or non-numeric id throws
 * NumberFormatException and nothing runs.
 */
package net.quasavia.geo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

public class DBHandler {

    private DBHelper helper;
    private SQLiteDatabase db;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private final String FILE="recsno",LNO="lno";
    private int lastNo;
    private Context context;

    public DBHandler(Context context){
        helper=new DBHelper(context);
        // getWritableDatabase creates the file and tables through DBHelper.onCreate on first use,
        // or runs onUpgrade when VERSION has grown.
        db=helper.getWritableDatabase();

        this.context=context;
        pref=context.getSharedPreferences(FILE ,Context.MODE_PRIVATE);
        editor=pref.edit();
        lastNo=0;
    }

    public Cursor selectAllProjects(){
        String sql="SELECT * FROM "+DBTable.TABLE_NAME_PROJECTS;
        return db.rawQuery(sql ,null);
    }

    public Cursor selectAllPoints(){
        String sql="SELECT * FROM "+DBTable.TABLE_NAME_POINTS;
        return db.rawQuery(sql ,null);
    }

    public Cursor selectProject(String id){
        int pid=Integer.parseInt(id);
        String sql="SELECT * FROM "+DBTable.TABLE_NAME_PROJECTS+" WHERE "+DBTable.ID+" = "+pid;
        return db.rawQuery(sql ,null);
    }

    public Cursor selectProjectPoints(String id){
        // Returns every point whose pid equals the project id. Its getCount is the point count
        // shown in the project list.
        int pid=Integer.parseInt(id);
        String sql="SELECT * FROM "+DBTable.TABLE_NAME_POINTS+" WHERE "+DBTable.PROJECT_ID+" = "+pid;
        return db.rawQuery(sql ,null);
    }

    public void insertProj(String title){
        ContentValues values=new ContentValues();
        values.put(DBTable.TITLE ,title);
        // The stored point count starts at 0 and changes only through updateProjectPoints.
        // Inserting a point leaves it unchanged.
        values.put(DBTable.NUM_OF_POINTS ,0);
        db.insert(DBTable.TABLE_NAME_PROJECTS ,null ,values);
    }

    public void insertPoint(String pid ,String title ,Location loc){
        int id=Integer.parseInt(pid);
        ContentValues values=new ContentValues();
        values.put(DBTable.PROJECT_ID ,id);
        values.put(DBTable.TITLE ,title);
        // Latitude, longitude and altitude go into TEXT columns. SQLite's type affinity stores
        // them as text, so 12.5 is kept as '12.5'.
        values.put(DBTable.LAT ,loc.getLatitude());
        values.put(DBTable.LNG ,loc.getLongitude());
        values.put(DBTable.ELEV ,loc.getAltitude());
        db.insert(DBTable.TABLE_NAME_POINTS ,null ,values);
    }

    /**
     * Deletes only the project row. Its points stay until deleteAllProjectPoints is called with
     * the same id.
     */
    public void deleteProj(String id){
        int pid=Integer.parseInt(id);
        db.execSQL("DELETE FROM "+DBTable.TABLE_NAME_PROJECTS+" WHERE "+DBTable.ID+" = "+pid+";");
    }

    public void deletePoint(String id){
        int pointId=Integer.parseInt(id);
        db.execSQL("DELETE FROM "+DBTable.TABLE_NAME_POINTS+" WHERE "+DBTable.ID+" = "+pointId+";");
    }

    public void deletePointIntId(int id){
        db.execSQL("DELETE FROM "+DBTable.TABLE_NAME_POINTS+" WHERE "+DBTable.ID+" = "+id+";");
    }

    public void deleteAllProjects(){
        db.execSQL("DELETE FROM "+DBTable.TABLE_NAME_PROJECTS+";");
    }

    public void deleteAllProjectPoints(String pid){
        int id=Integer.parseInt(pid);
        db.execSQL("DELETE FROM "+DBTable.TABLE_NAME_POINTS+" where "+DBTable.PROJECT_ID+" = "+id+";");
    }

    public void updatePointLat(int id ,double lat){
        db.execSQL("UPDATE "+DBTable.TABLE_NAME_POINTS+" SET "+DBTable.LAT+" = "+lat+" WHERE "+DBTable.ID+" = "+id);
    }

    public void updatePointLong(int id ,double lng){
        db.execSQL("UPDATE "+DBTable.TABLE_NAME_POINTS+" SET "+DBTable.LNG+" = "+lng+" WHERE "+DBTable.ID+" = "+id);
    }

    public void updateProjectPoints(String pid ,String numPoint){
        int id=Integer.parseInt(pid);
        int num=Integer.parseInt(numPoint);
        db.execSQL("UPDATE "+DBTable.TABLE_NAME_PROJECTS+" SET "+DBTable.NUM_OF_POINTS+" = "+num+" WHERE "+DBTable.ID+" = "+id);
    }
}
