/*
 * Tests MapAct, opened from a point's options dialog to move the point, and PointsOnMap, which
 * shows every point of a project. setUp makes FARM with GATE and WELL and an EMPTY project with no
 * points. The map is a ViewGroup whose children are marker labels: markers reads their titles, and
 * atCentre tests whether a marker's bounds hold the map's centre, where the camera looks. MapAct's
 * result is handed back to ProjectPoints, and the list rows are parsed to check the stored values.
 */
package net.quasavia.geo;

import static net.quasavia.geo.AddPointTest.idle;
import static net.quasavia.geo.AddPointTest.markers;
import static net.quasavia.geo.AddPointTest.tap;
import static net.quasavia.geo.ProjectPointsTest.tapPoint;
import static net.quasavia.geo.ProjectsTest.row;
import static net.quasavia.geo.ProjectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 9 and 12: a point's position edited on the map, and all of a project's points on a map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    private DBHandler db;

    @Before
    public void setUp() {
        db = new DBHandler(RuntimeEnvironment.getApplication());
        db.insertProj("FARM");
        db.insertProj("EMPTY");
        // GATE is inserted before WELL, so GATE is row 0 and WELL is row 1 in the list.
        db.insertPoint("1", "GATE", ProjectPointsTest.at(12.5, -3.25, 140));
        db.insertPoint("1", "WELL", ProjectPointsTest.at(12.75, -3.5, 150));
    }

    /** Whether the marker's view covers the middle of the map, where the camera looks. */
    private static boolean atCentre(ViewGroup map, int marker) {
        View view = map.getChildAt(marker);
        int x = map.getWidth() / 2;
        int y = map.getHeight() / 2;
        // Left and top are inclusive and right and bottom exclusive, so a centre lying exactly on
        // a marker's right or bottom edge counts as outside.
        return view.getLeft() <= x && x < view.getRight() && view.getTop() <= y && y < view.getBottom();
    }

    private static double shown(View row, int id) {
        // "Latitude : \t 12.5" splits at the colon into " \t 12.5", which trims to 12.5; text with
        // no colon would throw here.
        return Double.parseDouble(text(row, id).split(":")[1].trim());
    }

    private ShadowActivity.IntentForResult edit(ProjectPoints screen, int position) {
        // Item 0 of the options dialog is the edit choice, which starts MapAct for a result.
        shadowOf(tapPoint(screen, position)).clickOnItem(0);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void editMovesThePointToTheTappedSpotAndLeavingWithoutATapKeepsIt() {
        ProjectPoints screen = ProjectPointsTest.open("1");
        ShadowActivity.IntentForResult started = edit(screen, 1);
        // Editing asks for request code 22 and sends the point's current position as "lat" and
        // "lng".
        assertEquals(22, started.requestCode);
        assertEquals(12.75, started.intent.getDoubleExtra("lat", 0), 0);
        assertEquals(-3.5, started.intent.getDoubleExtra("lng", 0), 0);

        MapAct map = Robolectric.buildActivity(MapAct.class, started.intent).setup().get();
        idle();
        ViewGroup area = map.findViewById(R.id.map);
        assertEquals("WELL;", markers(area));
        // The map opens centred on the point being edited.
        assertTrue(atCentre(area, 0));
        // Down and left of the point.
        tap(area, area.getWidth() / 2f - 60, area.getHeight() / 2f + 40);
        assertEquals("WELL;", markers(area));
        // After the tap the marker is still at the centre: a tap moves neither the marker nor the
        // camera, and the spot is carried only in the result.
        assertTrue(atCentre(area, 0));
        // Leaving with back still returns the tapped spot in the result intent.
        map.onBackPressed();
        Intent picked = shadowOf(map).getResultIntent();
        double lat = picked.getDoubleExtra("lat", 0);
        double lng = picked.getDoubleExtra("lng", 0);
        // Both values stay within 0.05 degree of the point's old position.
        assertTrue(lat < 12.75 && lat > 12.7);
        assertTrue(lng < -3.5 && lng > -3.55);

        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, picked);
        ListView list = screen.findViewById(R.id.projectpoints_list);
        // SQLite keeps 15 digits of the text it is given.
        assertEquals(lat, shown(row(list, 1), R.id.point_lat), 1e-12);
        assertEquals(lng, shown(row(list, 1), R.id.point_lng), 1e-12);
        // GATE, in row 0, is left as it was.
        assertEquals("Latitude : \t 12.5", text(row(list, 0), R.id.point_lat));

        // OK with no tap changes nothing.
        started = edit(screen, 0);
        map = Robolectric.buildActivity(MapAct.class, started.intent).setup().get();
        idle();
        ((Button) map.findViewById(R.id.map_ok)).performClick();
        assertTrue(map.isFinishing());
        // The result holds the point's own position, so the row shows the same values.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("Latitude : \t 12.5", text(row(list, 0), R.id.point_lat));
        assertEquals("Longitude : \t -3.25", text(row(list, 0), R.id.point_lng));
    }

    @Test
    public void showMapPutsAMarkerOnEachPointAndLooksAtTheLast() {
        ProjectPoints screen = ProjectPointsTest.open("1");
        ((Button) screen.findViewById(R.id.projectpoints_show_map)).performClick();
        // Show map starts PointsOnMap with a plain startActivity and no result request.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PointsOnMap.class.getName(), started.getComponent().getClassName());

        PointsOnMap all = Robolectric.buildActivity(PointsOnMap.class, started).setup().get();
        idle();
        ViewGroup area = all.findViewById(R.id.points_map);
        assertEquals("GATE;WELL;", markers(area));
        // Only WELL, the last point added, is at the centre.
        assertFalse(atCentre(area, 0));
        assertTrue(atCentre(area, 1));
        ((Button) all.findViewById(R.id.points_map_ok)).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void anEmptyProjectShowsOneMarkerAtZero() {
        // Project "2" is EMPTY, which has no points.
        ProjectPoints screen = ProjectPointsTest.open("2");
        ((Button) screen.findViewById(R.id.projectpoints_show_map)).performClick();
        PointsOnMap all = Robolectric.buildActivity(PointsOnMap.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        idle();
        ViewGroup area = all.findViewById(R.id.points_map);
        // Even with no points, the map shows exactly one marker.
        assertEquals(1, area.getChildCount());
        assertTrue(atCentre(area, 0));
    }
}
