/*
 * Tests ProjectPoints and the database under it. setUp makes FARM with GATE and WELL; open builds
 * the screen from a "pid" extra, and tapPoint clicks a row and returns the options dialog. at
 * builds Location values for DBHandler.insertPoint and for the shadowed GPS, and AddPointTest and
 * MapsTest use it as well. After each delete the list adapter and DBHandler queries are both
 * checked, so the screen and the stored rows must agree.
 */
package net.quasavia.geo;

import static net.quasavia.geo.ProjectsTest.press;
import static net.quasavia.geo.ProjectsTest.row;
import static net.quasavia.geo.ProjectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 5, 10, 11 and 13: a project's points, deleting a point or the project, and the database
 * upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectPointsTest {

    private DBHandler db;

    @Before
    public void setUp() {
        db = new DBHandler(RuntimeEnvironment.getApplication());
        db.insertProj("FARM");
        db.insertPoint("1", "GATE", at(12.5, -3.25, 140));
        db.insertPoint("1", "WELL", at(12.75, -3.5, 150));
    }

    static Location at(double lat, double lng, double elevation) {
        // "gps" only names the provider; latitude, longitude and altitude are the only fields set.
        Location loc = new Location("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setAltitude(elevation);
        return loc;
    }

    static ProjectPoints open(String pid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectPoints.class);
        // The project id goes in as a String extra named "pid".
        intent.putExtra("pid", pid);
        return Robolectric.buildActivity(ProjectPoints.class, intent).setup().get();
    }

    /** Taps a point's row and returns the options dialog it opens. */
    static AlertDialog tapPoint(ProjectPoints screen, int position) {
        ListView list = screen.findViewById(R.id.projectpoints_list);
        // The row is laid out first through ProjectsTest.row so the clicked view exists; the item
        // id comes from the adapter.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        // Assumes the click shows its dialog at once, so the latest dialog is the one this click
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showsTheProjectAndItsPoints() {
        ProjectPoints screen = open("1");
        assertEquals("FARM", ((TextView) screen.findViewById(R.id.projectpoints_project_name)).getText().toString());
        ListView list = screen.findViewById(R.id.projectpoints_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("GATE", text(row(list, 0), R.id.point_title));
        // Rows show "Latitude : \t " followed by the value, the format MapsTest.shown parses.
        assertEquals("Latitude : \t 12.5", text(row(list, 0), R.id.point_lat));
        assertEquals("Longitude : \t -3.25", text(row(list, 0), R.id.point_lng));
        assertEquals("Altitude : \t 140.0", text(row(list, 0), R.id.point_elev));
        // The id column shows the database id, and WELL's is 2.
        assertEquals("2", text(row(list, 1), R.id.point_id));
    }

    @Test
    public void deletingPointsLeavesTheListAsTheDatabaseHoldsIt() {
        ProjectPoints screen = open("1");
        AlertDialog options = tapPoint(screen, 0);
        assertEquals("GATE", shadowOf(options).getTitle().toString());
        // Item 1 of the options dialog deletes the point.
        shadowOf(options).clickOnItem(1);
        ListView list = screen.findViewById(R.id.projectpoints_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("WELL", text(row(list, 0), R.id.point_title));

        shadowOf(tapPoint(screen, 0)).clickOnItem(1);
        // The second delete empties the project both in the database and in the adapter.
        assertEquals(0, db.selectProjectPoints("1").getCount());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deletingTheProjectAsksFirstThenRemovesItAndItsPoints() {
        ProjectPoints screen = open("1");
        Button delete = screen.findViewById(R.id.projects_points_del);
        delete.performClick();
        // A negative answer cancels: the screen stays open and the project and both points are
        // kept.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        assertEquals(1, db.selectAllProjects().getCount());
        assertEquals(2, db.selectProjectPoints("1").getCount());

        delete.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Project Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(0, db.selectAllProjects().getCount());
        // No point is left in any project, so the project's points go with it.
        assertEquals(0, db.selectAllPoints().getCount());
    }

    @Test
    public void upgradeDropsAndRebuildsBothTables() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase sql = helper.getWritableDatabase();
        // Calling onUpgrade from VERSION to VERSION + 1 drops both tables and creates them again
        // empty.
        helper.onUpgrade(sql, DBTable.VERSION, DBTable.VERSION + 1);
        assertEquals(0, db.selectAllProjects().getCount());
        assertEquals(0, db.selectAllPoints().getCount());
        db.insertProj("NEW");
        db.insertPoint("1", "FIRST", at(1, 2, 3));
        // The rebuilt tables take new rows, and a point is found again by its project id string.
        assertEquals(1, db.selectProjectPoints("1").getCount());
    }
}
