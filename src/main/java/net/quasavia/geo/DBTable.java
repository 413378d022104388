/*
 * Holds the database name, version, table and column names, and the SQL that creates and drops the
 * two tables. Points link to projects only through the integer pid column, with no foreign key.
 * Raising VERSION makes DBHelper drop and recreate both tables.
 */
package net.quasavia.geo;

public class DBTable {

    public static final int VERSION=1;

    public static final String DB_NAME="quasavia.net.turn.db";

    public static final String TABLE_NAME_PROJECTS="projects";
    public static final String TABLE_NAME_POINTS="points";

    /**
     * The _id column name is what CursorAdapter needs in the cursors it binds.
     */
    public static final String ID="_id",PROJECT_ID="pid",TITLE="title",NUM_OF_POINTS="numpoints";
    public static final String LAT="lat",LNG="lng",ELEV="elevation";

    public static final String CREATE_TABLE_PROJ="CREATE TABLE "+TABLE_NAME_PROJECTS+"("+" "+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+TITLE+" TEXT "+","+NUM_OF_POINTS+" INTEGER"+");";

    public static final String CREATE_TABLE_POINTS="CREATE TABLE "+TABLE_NAME_POINTS+"("+" "+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+PROJECT_ID+" INTEGER , "+TITLE+" TEXT "+","+LAT+" TEXT "+","+LNG+" TEXT, "+ELEV+" TEXT "+");";

    public static final String DELETE_TABLE_PROJ="DROP TABLE IF EXISTS "+TABLE_NAME_PROJECTS;
    public static final String DELETE_TABLE_POINTS="DROP TABLE IF EXISTS "+TABLE_NAME_POINTS;
}
