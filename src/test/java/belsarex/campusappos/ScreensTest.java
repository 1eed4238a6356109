/*
 * Drives the app's screens through Robolectric as a user reaches them, by typing a query, picking
 * a suggestion, using the drawer and pressing the help buttons, and checks the texts and list rows
 * each screen shows against the bundled campus data. Most tests start MainActivity with
 * TestSupport.startMain, trigger an action, and then build the screen that MainActivity asked for
 * from its recorded intent with TestSupport.startNext. Tests that open the results screen directly
 * use search(). Tests that edit the database or skip startMain call TestSupport.resetSingletons
 * first, because state left by an earlier test would otherwise be reused.
 */
package belsarex.campusappos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds the results screen directly with the query under the "search" extra, skipping
     * MainActivity, and setup() takes it through create, start and resume.
     */
    private static DisplaySearchResultActivity search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplaySearchResultActivity.class).putExtra("search", text);
        return Robolectric.buildActivity(DisplaySearchResultActivity.class, intent).setup().get();
    }

    @Test
    public void keyboardSearchActionShowsTheMatchingBuildings() {
        MainActivity main = TestSupport.startMain();
        AutoCompleteTextView field = main.findViewById(R.id.enter_search_text);
        field.setText("Mensa");
        // The keyboard's labelled key sends the action id that the field was given.
        field.onEditorAction(field.getImeActionId());
        // After a search is sent, the field is expected to be emptied.
        assertEquals("", field.getText().toString());

        // Fails unless the intent MainActivity recorded targets the results screen.
        DisplaySearchResultActivity results = TestSupport.startNext(main, DisplaySearchResultActivity.class);
        assertEquals("1 Ergebnis für \"Mensa\"", TestSupport.text(results.getWindow().getDecorView(), R.id.display_search_string));
        assertEquals(1, TestSupport.list(results).getCount());
        assertEquals("Gebäude 35_1", TestSupport.text(TestSupport.row(TestSupport.list(results), 0), R.id.building_identifier));
    }

    @Test
    public void menuSearchItemShowsTheMatchingBuildings() {
        MainActivity main = TestSupport.startMain();
        ((TextView) main.findViewById(R.id.enter_search_text)).setText("Campusallee");
        // clickMenuItem is true only when the item exists and its click was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.confirm_search));

        DisplaySearchResultActivity results = TestSupport.startNext(main, DisplaySearchResultActivity.class);
        assertEquals("4 Ergebnisse für \"Campusallee\"", TestSupport.text(results.getWindow().getDecorView(), R.id.display_search_string));
        assertEquals(4, TestSupport.list(results).getCount());
    }

    @Test
    public void pickedSuggestionShowsItsBuilding() {
        MainActivity main = TestSupport.startMain();
        AutoCompleteTextView field = main.findViewById(R.id.enter_search_text);
        ListAdapter suggestions = field.getAdapter();
        // Names, addresses, identifiers and institution names, each once.
        assertEquals(5 + 5 + 5 + 4, suggestions.getCount());
        // If no entry matched, position stays -1 and the click below would name no row.
        int position = -1;
        for (int i = 0; i < suggestions.getCount(); i++) {
            if (suggestions.getItem(i).equals("Institut für Informatik")) position = i;
        }
        // The listener is handed an AdapterView over the field's own adapter, so the click carries
        // the same adapter and position that a pick from the dropdown would.
        ListView popup = new ListView(main);
        popup.setAdapter(suggestions);
        field.getOnItemClickListener().onItemClick(popup, null, position, position);

        DisplaySearchResultActivity results = TestSupport.startNext(main, DisplaySearchResultActivity.class);
        assertEquals("1 Ergebnis für \"Institut für Informatik\"", TestSupport.text(results.getWindow().getDecorView(), R.id.display_search_string));
        assertEquals("Gebäude 31", TestSupport.text(TestSupport.row(TestSupport.list(results), 0), R.id.building_identifier));
    }

    @Test
    public void searchRules() {
        // search() does not go through startMain, so state from earlier tests is cleared here.
        TestSupport.resetSingletons();
        // A name matches in any case.
        assertEquals(1, TestSupport.list(search("mENSA")).getCount());
        // Address, identifier and institution name match only as written.
        assertEquals(1, TestSupport.list(search("Campusallee 3")).getCount());
        assertEquals(0, TestSupport.list(search("campusallee 3")).getCount());
        // The identifier matches as a part: "35_" finds both 35_1 and 35_2.
        assertEquals(2, TestSupport.list(search("35_")).getCount());
        // The institution name written in lower case finds nothing.
        assertEquals(0, TestSupport.list(search("studierendensekretariat")).getCount());
        // Two institutions of one building match: it is listed once.
        assertEquals(1, TestSupport.list(search("Institut für")).getCount());
        DisplaySearchResultActivity none = search("Turnhalle");
        assertEquals("0 Ergebnisse für \"Turnhalle\"", TestSupport.text(none.getWindow().getDecorView(), R.id.display_search_string));
    }

    @Test
    public void buildingWithoutANameIsSearchedAndListed() {
        TestSupport.resetSingletons();
        // Runs before any screen opens the database, so every screen below reads the building with
        // no name.
        TestSupport.changeDatabase("UPDATE buildings SET name = NULL WHERE building_No = ?", "35_2");
        ListView found = TestSupport.list(search("35_"));
        assertEquals(2, found.getCount());
        // Row 1 is building 35_2, and its missing name is shown as "k. A.".
        assertEquals("Name: k. A.", TestSupport.text(TestSupport.row(found, 1), R.id.building_name));

        DisplayInstitutionList institutions = Robolectric.buildActivity(DisplayInstitutionList.class).setup().get();
        assertEquals("Zu finden in:\nGebäude 35_2", TestSupport.text(TestSupport.row(TestSupport.list(institutions), 3), R.id.building_name));

        // startMain resets the singletons again, but the NULL written above stays in the database
        // file, so the suggestions are built from it.
        ListAdapter suggestions = ((AutoCompleteTextView) TestSupport.startMain().findViewById(R.id.enter_search_text)).getAdapter();
        for (int i = 0; i < suggestions.getCount(); i++) {
            // The missing name must not show up as a null suggestion.
            assertNotNull(suggestions.getItem(i));
        }
    }

    @Test
    public void institutionWhoseBuildingIsMissingIsListedWithoutIt() {
        TestSupport.resetSingletons();
        TestSupport.changeDatabase("INSERT INTO building2institution VALUES (?, ?)", 99, 3);
        ListView list = TestSupport.list(Robolectric.buildActivity(DisplayInstitutionList.class).setup().get());
        assertEquals(5, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            // The row is built and thrown away, so any exception while rendering a row fails the
            // test.
            TestSupport.row(list, i);
        }
    }

    @Test
    public void drawerOpensTheListOfAllBuildings() {
        MainActivity main = TestSupport.startMain();
        DisplayBuildingList buildings = TestSupport.openFromDrawer(main, R.id.nav_buildings, DisplayBuildingList.class);
        assertEquals("Liste aller Gebäude", TestSupport.text(buildings.getWindow().getDecorView(), R.id.display_search_string));
        ListView list = TestSupport.list(buildings);
        // With the data left unchanged, at least one of the five buildings has no name, so the
        // loop must find "k. A.".
        assertEquals(5, list.getCount());
        boolean unnamedShown = false;
        for (int i = 0; i < list.getCount(); i++) {
            unnamedShown |= TestSupport.text(TestSupport.row(list, i), R.id.building_name).equals("Name: k. A.");
        }
        assertTrue(unnamedShown);
    }

    @Test
    public void drawerOpensTheListOfAllInstitutions() {
        MainActivity main = TestSupport.startMain();
        DisplayInstitutionList institutions = TestSupport.openFromDrawer(main, R.id.nav_institutions, DisplayInstitutionList.class);
        assertEquals("Liste aller Institutionen", TestSupport.text(institutions.getWindow().getDecorView(), R.id.display_search_string));
        ListView list = TestSupport.list(institutions);
        assertEquals(4, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            View row = TestSupport.row(list, i);
            String name = TestSupport.text(row, R.id.building_identifier);
            if (name.equals("Institut für Informatik")) {
                assertEquals("Zu finden in:\nGebäude 31 (Hörsaalgebäude)", TestSupport.text(row, R.id.building_name));
            } else if (name.equals("Rechenzentrum")) {
                assertEquals("Zu finden in:\nGebäude 35_2", TestSupport.text(row, R.id.building_name));
            }
        }
    }

    @Test
    public void helpButtonOpensHelpWithItsFourDialogs() {
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.helpbut).performClick();
        HelpMain help = TestSupport.startNext(main, HelpMain.class);
        // The three arrays are read in parallel: button i opens a dialog with title i and message
        // i.
        int[] buttons = {R.id.but1_help, R.id.but2_help, R.id.but3_help, R.id.but4_help};
        int[] titles = {R.string.help1, R.string.help2, R.string.help3, R.string.help4};
        int[] messages = {R.string.message_nav, R.string.message_route, R.string.message_build, R.string.message_institution};
        for (int i = 0; i < 4; i++) {
            help.findViewById(buttons[i]).performClick();
            // getLatestDialog gives the dialog just opened, because the one before it was
            // dismissed at the end of the previous round.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // alertTitle is the title view inside the AppCompat dialog layout.
            assertEquals(help.getString(titles[i]), TestSupport.text(dialog.getWindow().getDecorView(), R.id.alertTitle));
            assertEquals(help.getString(messages[i]), TestSupport.text(dialog.getWindow().getDecorView(), android.R.id.message));
            dialog.dismiss();
        }
    }

    @Test
    public void drawerOpensTheImprint() {
        MainActivity main = TestSupport.startMain();
        Imprint imprint = TestSupport.openFromDrawer(main, R.id.imprint, Imprint.class);
        // The imprint must name version 0.9.1.
        assertTrue(TestSupport.text(imprint.getWindow().getDecorView(), R.id.imprint_text).contains("0.9.1"));
    }
}
