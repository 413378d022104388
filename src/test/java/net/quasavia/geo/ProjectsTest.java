/*
 * Tests the Projects screen, built fresh in each test over the database that DBHandler writes.
 * Tests that are not about permissions grant both location ones first, so setup shows no
 * permission dialog. The static helpers are shared with the other screen tests: row lays a
 * ListView out at 480 by 800 so rows exist as children, press clicks a dialog button and drains
 * the looper, and text reads a view inside a row. Results from child screens are handed back with
 * receiveResult or callOnActivityResult, after which the list is read again.
 */
package net.quasavia.geo;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 2 to 6: the projects list, the location permissions, adding a project, opening one and the
 * back menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /**
     * The application the screens run in; its shadow grants permissions and controls activity
     * resolution.
     */
    private Application app;
    private DBHandler db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DBHandler(app);
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
    }

    /** The list's rows as the screen lays them out. */
    static View row(ListView list, int position) {
        // Idles first so list changes posted to the main looper are applied, then measures and
        // lays out, since a ListView makes row children only in layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child indexes match adapter positions only while the list is unscrolled and the row fits
        // in 800 px; past the last row this returns null.
        return list.getChildAt(position);
    }

    /** A tap on one of the dialog's buttons, whose handler runs on the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachProjectWithItsPointCountAndWhatIsLeftAfterADelete() {
        grantLocation();
        db.insertProj("FARM");
        db.insertProj("RIVER");
        // A Location with no coordinates set is enough here, as only the point count is checked.
        db.insertPoint("1", "GATE", new Location("gps"));
        db.insertPoint("1", "WELL", new Location("gps"));
        Projects projects = Robolectric.buildActivity(Projects.class).setup().get();
        ListView list = projects.findViewById(R.id.project_list);
        // The banner is an AdView.
        assertTrue(projects.findViewById(R.id.projects_bannar_ad) instanceof AdView);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("FARM", text(row(list, 0), R.id.name));
        // The count reads "Geo Points : " followed by the project's number of points.
        assertEquals("Geo Points : 2", text(row(list, 0), R.id.points));
        assertEquals("RIVER", text(row(list, 1), R.id.name));
        assertEquals("Geo Points : 0", text(row(list, 1), R.id.points));

        // Both projects deleted while ProjectPoints was open: the list comes back empty.
        db.deleteAllProjects();
        // Delivered under request code 12 with no data, this result makes the list query the
        // database again.
        shadowOf(projects).callOnActivityResult(12, Activity.RESULT_OK, null);
        assertEquals(0, list.getAdapter().getCount());
        // An empty list lays out no rows, so row returns null.
        assertNull(row(list, 0));
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerIsRecorded() {
        // Neither permission is granted, so setup shows a dialog before anything is asked.
        Projects projects = Robolectric.buildActivity(Projects.class).setup().get();
        AlertDialog inform = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(inform.isShowing());
        press(inform, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(projects).getLastRequestedPermission();
        // The request uses code 11 and asks for both permissions.
        assertEquals(11, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        projects.onRequestPermissionsResult(11, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Read by reflection from a private field: it is true only when each result is GRANTED, so
        // two grants give true, while a grant with a denial gives false.
        assertTrue(ReflectionHelpers.<Boolean>getField(projects, "permissionGranted"));
        projects.onRequestPermissionsResult(11, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(ReflectionHelpers.<Boolean>getField(projects, "permissionGranted"));
    }

    @Test
    public void rationaleComesFirstWhenTheSystemAsksForItAndNoDialogWhenGranted() {
        // With a rationale due for fine location, confirming the first dialog requests nothing and
        // shows the rationale message instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        Projects projects = Robolectric.buildActivity(Projects.class).setup().get();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(projects).getLastRequestedPermission());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("For The Proper Work Of This Application Permission Should Be Grant Please",
                shadowOf(rationale).getMessage().toString());
        press(rationale, AlertDialog.BUTTON_POSITIVE);
        // Only confirming the rationale sends the request, again with code 11.
        assertEquals(11, shadowOf(projects).getLastRequestedPermission().requestCode);

        // Clears the recorded dialogs so the null check below sees only what the new screen shows.
        ShadowAlertDialog.reset();
        grantLocation();
        Robolectric.buildActivity(Projects.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void addProjectSavesTheNameAndTheListShowsIt() {
        grantLocation();
        Projects projects = Robolectric.buildActivity(Projects.class).setup().get();
        ((Button) projects.findViewById(R.id.proj_add)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(projects).getNextStartedActivityForResult();
        assertEquals(AddProject.class.getName(), started.intent.getComponent().getClassName());

        AddProject add = Robolectric.buildActivity(AddProject.class, started.intent).setup().get();
        EditText name = add.findViewById(R.id.add_project_name);
        Button save = add.findViewById(R.id.add_proj_save);
        save.performClick();
        // An empty name is refused, and nothing is stored.
        assertEquals("Please Enter Project Name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.selectAllProjects().getCount());

        // Saved trimmed and upper-cased, as "NORTH FIELD".
        name.setText("  north field ");
        save.performClick();
        assertEquals("Project Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());
        ((Button) add.findViewById(R.id.add_proj_back)).performClick();
        assertTrue(add.isFinishing());

        // Only a cancelled result comes back, yet the list shows the new project.
        shadowOf(projects).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        ListView list = projects.findViewById(R.id.project_list);
        assertEquals("NORTH FIELD", text(row(list, 0), R.id.name));
    }

    @Test
    public void tappingAProjectOpensItsPoints() {
        grantLocation();
        db.insertProj("FARM");
        db.insertProj("RIVER");
        Projects projects = Robolectric.buildActivity(Projects.class).setup().get();
        ListView list = projects.findViewById(R.id.project_list);
        View second = row(list, 1);
        // The click passes the adapter's item id; the started intent carries the second project's
        // id as the String "2".
        list.performItemClick(second, 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(projects).getNextStartedActivity();
        assertEquals(ProjectPoints.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("pid"));
    }

    @Test
    public void backMenuOpensTheStoresAndSiteAndExits() {
        grantLocation();
        Projects projects = Robolectric.buildActivity(Projects.class).setup().get();
        projects.onBackPressed();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The back menu has four items: 0 rates the app, 1 and 2 open other pages, and 3 exits.
        assertEquals("Rate Us", shadowOf(menu).getItems()[0].toString());
        assertEquals("Exit", shadowOf(menu).getItems()[3].toString());

        shadowOf(menu).clickOnItem(0);
        // Rate Us opens the market details page for the app's own package.
        assertEquals(Uri.parse("market://details?id=net.quasavia.geo"),
                shadowOf(projects).getNextStartedActivity().getData());
        shadowOf(menu).clickOnItem(1);
        assertEquals("market", shadowOf(projects).getNextStartedActivity().getData().getScheme());
        shadowOf(menu).clickOnItem(2);
        assertEquals("http", shadowOf(projects).getNextStartedActivity().getData().getScheme());

        // With no market app, Rate Us falls back to the web store.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=net.quasavia.geo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(menu).clickOnItem(0);
        // The fallback opens the web store page for the same package.
        assertEquals(web.getData(), shadowOf(projects).getNextStartedActivity().getData());

        // The negative button closes the menu without finishing the screen, while item 3 finishes
        // it.
        press(menu, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(projects.isFinishing());
        shadowOf(menu).clickOnItem(3);
        assertTrue(projects.isFinishing());
    }

    @Test
    public void yesInTheBackMenuExits() {
        grantLocation();
        Projects projects = Robolectric.buildActivity(Projects.class).setup().get();
        projects.onBackPressed();
        // The positive button also finishes the screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(projects.isFinishing());
    }
}
