/*
 * Robolectric tests drive the add-point screen the way a user reaches it: each test opens project
 * "1" in ProjectPoints, presses its add button, and builds AddPoint from the intent that press
 * started for a result. GPS fixes are pushed through the shadowed LocationManager, and the main
 * looper is then idled so the screen's listener has run before any field is read. Saves are
 * checked by querying DBHandler, and the caller's list is checked after handing it a result. The
 * static helpers idle, text, tap and markers are also used by MapsTest.
 */
package net.quasavia.geo;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static net.quasavia.geo.ProjectPointsTest.at;
import static net.quasavia.geo.ProjectsTest.row;
import static net.quasavia.geo.ProjectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 7 and 8: a point saved from the location fix, or from a spot picked on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPointTest {

    /**
     * Seeds the project and reads saved rows back; the screens see what it writes, so both reach
     * the same app database.
     */
    private DBHandler db;
    /**
     * Shadow of the system LocationManager: tests set the last known location through it before a
     * screen starts and push live fixes through it afterwards.
     */
    private ShadowLocationManager gps;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before any screen starts, so every test runs with
        // permission given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Turns on the GPS provider, the one provider every fix in these tests is set on.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        db = new DBHandler(app);
        // In a fresh database this project is the one that ProjectPointsTest.open("1") shows, and
        // its points are read back with selectProjectPoints("1").
        db.insertProj("FARM");
    }

    private void fix(Location loc) {
        // The fix alone does not update the screen; idle() runs the queued delivery before the
        // test reads any field.
        gps.simulateLocation(loc);
        idle();
    }

    static void idle() {
        // Runs every task now queued on the main looper, including handlers posted by clicks, taps
        // and location updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        // Looks the view up on the whole activity, unlike ProjectsTest.text, which searches inside
        // one list row.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger put down and lifted at x, y of the view. */
    static void tap(View view, float x, float y) {
        // Both events share one down time, and the up is stamped 50 ms later, so the pair reads as
        // a short tap and not a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view performs its click from a posted task after ACTION_UP, so the looper must run
        // before the caller checks markers.
        idle();
    }

    /** The titles of the markers that the map's view shows, in the order they were added. */
    static String markers(ViewGroup map) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Each child is cast to TextView, so every child must be a marker label; markers GATE
            // then WELL give "GATE;WELL;".
            titles.append(((TextView) map.getChildAt(i)).getText()).append(';');
        }
        return titles.toString();
    }

    /**
     * The ProjectPoints screen that launched AddPoint; results are handed back to it to check its
     * list.
     */
    private ProjectPoints points;
    /**
     * Its intent is what receiveResult uses to match the pending request on the points screen.
     */
    private ShadowActivity.IntentForResult addStarted;

    private ActivityController<AddPoint> startAddPoint() {
        points = ProjectPointsTest.open("1");
        ((Button) points.findViewById(R.id.projectpoints_add)).performClick();
        // Takes the record of the activity started for a result; a second call would not return it
        // again.
        addStarted = shadowOf(points).getNextStartedActivityForResult();
        // setup() takes the screen through create, start and resume, and idle() lets any work the
        // resume posted finish first.
        ActivityController<AddPoint> controller = Robolectric.buildActivity(AddPoint.class, addStarted.intent).setup();
        idle();
        return controller;
    }

    @Test
    public void savesThePointAtTheCurrentFix() {
        // Set before AddPoint starts, so the first values shown come from this last known location
        // and no live fix has been sent yet.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(48.5, 2.25, 35));
        ActivityController<AddPoint> controller = startAddPoint();
        AddPoint add = controller.get();
        assertEquals("FARM", text(add, R.id.add_point_project_name));
        assertEquals("48.5", text(add, R.id.add_point_lat));
        assertEquals("2.25", text(add, R.id.add_point_lng));
        // Altitude shows in Double's string form, so 35 reads "35.0", while 48.5 reads "48.5".
        assertEquals("35.0", text(add, R.id.add_point_elevation));

        fix(at(48.75, 2.5, 40));
        assertEquals("48.75", text(add, R.id.add_point_lat));
        // No updates while the screen is paused; they start again when it resumes.
        controller.pause();
        fix(at(10, 20, 30));
        // The fix at (10, 20) arrived while paused and was dropped, so the field keeps 48.75.
        assertEquals("48.75", text(add, R.id.add_point_lat));
        controller.resume();
        fix(at(49, 3, 45));
        // The fix sent after resume shows, with 49 read as "49.0".
        assertEquals("49.0", text(add, R.id.add_point_lat));

        EditText title = add.findViewById(R.id.add_point_title);
        // The spaces and lower case are there to show that the title is saved trimmed and
        // upper-cased, as "SPRING".
        title.setText(" spring ");
        ((Button) add.findViewById(R.id.add_point_save)).performClick();
        assertEquals("Geo Point Saved", ShadowToast.getTextOfLatestToast());
        // A successful save empties the title field so the next point starts blank.
        assertEquals("", title.getText().toString());
        Cursor saved = db.selectProjectPoints("1");
        // A cursor starts before its first row, so moveToFirst is needed before any column is
        // read.
        saved.moveToFirst();
        assertEquals("SPRING", saved.getString(saved.getColumnIndexOrThrow(DBTable.TITLE)));
        // The saved values are the latest fix (49, 3, 45), not the first reading of 48.5.
        assertEquals(49, saved.getDouble(saved.getColumnIndexOrThrow(DBTable.LAT)), 0);
        assertEquals(3, saved.getDouble(saved.getColumnIndexOrThrow(DBTable.LNG)), 0);
        assertEquals(45, saved.getDouble(saved.getColumnIndexOrThrow(DBTable.ELEV)), 0);

        ((Button) add.findViewById(R.id.add_point_back)).performClick();
        assertTrue(add.isFinishing());
        // Only RESULT_CANCELED with no data comes back, yet the list shows SPRING, so
        // ProjectPoints refreshes on a cancelled result too.
        shadowOf(points).receiveResult(addStarted.intent, Activity.RESULT_CANCELED, null);
        ListView list = points.findViewById(R.id.projectpoints_list);
        // Qualified because this class's own text(Activity, int) hides the statically imported
        // name.
        assertEquals("SPRING", ProjectsTest.text(row(list, 0), R.id.point_title));
    }

    @Test
    public void anEmptyTitleOrNoFixStoresNothingUntilASpotIsPicked() {
        // No last known location is set in this test, so the screen has no fix.
        AddPoint add = startAddPoint().get();
        Button save = add.findViewById(R.id.add_point_save);
        save.performClick();
        // The empty title is refused first, before the location is checked.
        assertEquals("Please Enter Point Title", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_point_title)).setText("spring");
        save.performClick();
        // With a title but no fix the save is refused with "Location Null", and the check below
        // shows no row was written.
        assertEquals("Location Null", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.selectProjectPoints("1").getCount());

        // Still no fix: a spot picked on the map is what gets saved.
        ((Button) add.findViewById(R.id.add_point_map)).performClick();
        // The picked spot comes back as double extras "lat" and "lng", the same keys MapAct puts
        // in its result.
        Intent picked = new Intent().putExtra("lat", 12.5).putExtra("lng", -3.25);
        // Answers the request the map button just started, so AddPoint takes the picked spot as
        // its position.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals("12.5", text(add, R.id.add_point_lat));
        save.performClick();
        assertEquals("Geo Point Saved", ShadowToast.getTextOfLatestToast());
        Cursor saved = db.selectProjectPoints("1");
        saved.moveToFirst();
        assertEquals(-3.25, saved.getDouble(saved.getColumnIndexOrThrow(DBTable.LNG)), 0);
    }

    @Test
    public void savesTheSpotPickedOnTheMap() {
        // A fix exists here, so what is saved must be the picked spot and not this reading.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(48.5, 2.25, 35));
        AddPoint add = startAddPoint().get();
        ((EditText) add.findViewById(R.id.add_point_title)).setText("oak");
        ((Button) add.findViewById(R.id.add_point_map)).performClick();
        ShadowActivity.IntentForResult mapStarted = shadowOf(add).getNextStartedActivityForResult();
        // The map button starts MapAct for a result.
        assertEquals(MapAct.class.getName(), mapStarted.intent.getComponent().getClassName());

        MapAct map = Robolectric.buildActivity(MapAct.class, mapStarted.intent).setup().get();
        idle();
        ViewGroup area = map.findViewById(R.id.map);
        // The map shows one marker titled with the typed title as it stands, not upper-cased.
        assertEquals("oak;", markers(area));
        // Up and right of the centre, where the current fix is.
        tap(area, area.getWidth() / 2f + 120, area.getHeight() / 2f - 80);
        // The tap adds no marker and does not retitle the one shown.
        assertEquals("oak;", markers(area));
        ((Button) map.findViewById(R.id.map_ok)).performClick();
        assertTrue(map.isFinishing());
        // A missing extra gives 0, which would fail the range checks below.
        double lat = shadowOf(map).getResultIntent().getDoubleExtra("lat", 0);
        double lng = shadowOf(map).getResultIntent().getDoubleExtra("lng", 0);
        assertTrue(lat > 48.5 && lat < 48.6);
        assertTrue(lng > 2.25 && lng < 2.35);

        shadowOf(add).receiveResult(mapStarted.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // "" + lat gives Double's string form, the form the fields show.
        assertEquals("" + lat, text(add, R.id.add_point_lat));
        assertEquals("" + lng, text(add, R.id.add_point_lng));
        // The picked spot is not overwritten by live fixes before it is saved.
        fix(at(10, 20, 30));
        // The fix at (10, 20) is ignored: the field still shows the picked latitude.
        assertEquals("" + lat, text(add, R.id.add_point_lat));
        ((Button) add.findViewById(R.id.add_point_save)).performClick();
        Cursor saved = db.selectProjectPoints("1");
        saved.moveToFirst();
        // The 1e-9 tolerance lets the stored value differ from the picked double by rounding
        // alone.
        assertEquals(lat, saved.getDouble(saved.getColumnIndexOrThrow(DBTable.LAT)), 1e-9);
        assertEquals(lng, saved.getDouble(saved.getColumnIndexOrThrow(DBTable.LNG)), 1e-9);
    }
}
