/*
 * Drives the app under Robolectric through AppHost, from start and log-in to the kitchen display,
 * the table plan and the settings page, and checks both the screen and the key-value store. Each
 * test seeds the store with put(scope, type, key, value), before or after start(), and reads
 * results back through starter._ckvs._get. It then advances simulated time with host.run so timers
 * and posted work fire. The scopes are keyed 9904, 9904_1 and 9904_1_1, and the settings tests
 * check which scope each field is written to.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.DateTime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import standins.CloudServer;

/** The jobs of the kitchen display, the table plan and the settings page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PageJobsTest {
    /**
     * Built in the constructor, and JUnit 4 makes a new test instance for each test, so no test
     * sees another's host.
     */
    private final AppHost host;

    public PageJobsTest() throws Exception {
        // start() logs in with this same employee id and PIN.
        host = new AppHost().withConfig("9904", 1, 1).withEmployee(1, "1111", "*");
        main._product p = new main._product();
        p.Initialize();
        p.Id = "P1";
        p.Name = "BURGER";
        p.IsKitchenPrint = true;
        // The spoken line "2 times BURGER" can only take its name from this record, because the
        // visit entry's own Description is "Burger".
        put("9904", "PRODUCT", p.Id, p);
    }

    /**
     * Anything a page reads when it loads has to be put before this call.
     */
    private void start() throws Exception {
        host.start();
        host.logIn(1, "1111");
    }

    // ---- kitchen display ----

    /** Two burgers. */
    private static main._visitentry burgers() {
        // A Qty of 2 is what the speech test hears as "2 times".
        main._visitentry ve = new main._visitentry();
        ve.Initialize();
        ve.Description = "Burger";
        ve.ProductId = "P1";
        ve.Qty = 2;
        ve.OpCode = 1;
        ve.Tag = null;
        return ve;
    }

    /** An order of two burgers sent to a display by terminal 2, as posfunctions stores it. */
    private static void order(String display, int seq, String id, long age) throws Exception {
        // The key is the source terminal and the sequence, "2_" + seq, matching SourceTid 2, and
        // stored() reads it back by that same key. Timestamp is now minus age, so a larger age
        // makes an older order, and the grid test sorts on that.
        main._kdsorder o = new main._kdsorder();
        o.Initialize();
        o.DisplayName = display;
        o.SourceTid = 2;
        o.Sequence = seq;
        o.OrderIdentifier = id;
        o.Timestamp = DateTime.getNow() - age;
        o.VisitEntries.Initialize();
        o.VisitEntries.Add(burgers());
        put("9904_1", "KDS", "2_" + seq, o);
    }

    /** Opens the kitchen display from the main page; the speech engine then comes up. */
    private b4xkdspage kitchenDisplay() throws Exception {
        start();
        host.menu("Kitchen display");
        // Fires the captured engine's init listener with SUCCESS so the page treats speech as
        // ready, then runs 200 ms for the page to settle.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        host.run(Duration.ofMillis(200));
        return (b4xkdspage) host.topPage();
    }

    /**
     * Each order on the display is one EditText, so counting them counts the orders shown.
     */
    private List<EditText> boxes() {
        return host.views(EditText.class);
    }

    /**
     * Reads the order at the scope and key order() wrote it to, so the tests can see the Deleted
     * flag the page sets.
     */
    private static main._kdsorder stored(int seq) throws Exception {
        return (main._kdsorder) starter._ckvs._get("9904_1", "KDS", "2_" + seq);
    }

    @Test
    public void aNewKitchenOrderShowsWithinTheRefreshAndIsSpoken() throws Exception {
        // The display opens empty, and the order arrives only afterwards, so it must come in
        // through the page's periodic refresh within the 7 s run.
        kitchenDisplay();
        assertTrue(boxes().isEmpty());
        order("Kitchen", 1, "TABLE 4", 0);
        host.run(Duration.ofSeconds(7));
        assertEquals(1, boxes().size());
        // The box text is passed as the failure message so a failing run shows what was on screen.
        assertTrue(boxes().get(0).getText().toString(), boxes().get(0).getText().toString().contains("Burger"));
        // the order's lines too
        assertEquals(List.of("Next order", "TABLE 4", "2 times BURGER"),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    @Test
    public void clearingAnOrderMarksItDeleted() throws Exception {
        // Stored before the page opens, so it is on screen from the first load.
        order("Kitchen", 1, "TABLE 4", 0);
        kitchenDisplay();
        // A long click brings up the menu that holds "Clear this order".
        boxes().get(0).performLongClick();
        host.button("Clear this order").performClick();
        host.run(Duration.ofMillis(300));
        assertTrue(boxes().isEmpty());
        // Reading .Deleted on stored(1) only works if the record is still in the store, so
        // clearing flags the order and keeps it.
        assertTrue(stored(1).Deleted);
    }

    @Test
    public void anOrderIsClearedOnceTheAutoClearDelayHasPassed() throws Exception {
        order("Kitchen", 1, "TABLE 4", 0);
        kitchenDisplay();
        assertEquals(1, boxes().size());
        // the order is older than the delay that the back office then sets for this terminal
        put("9904_1_1", "CONFIG", "KdsAutoClearDelay", "2");
        // The order, aged 0, was shown before the 2 was written, so the 7 s run has to pick up the
        // new delay and then clear the order.
        host.run(Duration.ofSeconds(7));
        assertTrue(boxes().isEmpty());
        assertTrue(stored(1).Deleted);
    }

    // ---- table plan ----

    private static main._fixture fixture(String file, int x, int y, String tableId, boolean enabled) {
        // IsTable follows from a non-empty tableId, so an empty id such as the piano's makes a
        // plain fixture with no table behind it.
        main._fixture f = new main._fixture();
        f.Initialize();
        f.Filename = file;
        f.X = x;
        f.Y = y;
        f.IsTable = !tableId.isEmpty();
        f.TableId = tableId;
        f.Enabled = enabled;
        f.Scale = 1;
        return f;
    }

    /** The store's plan as the back office saved it, opened from the main page. */
    private b4xfloorplanpage tablePlan(main._fixture... fixtures) throws Exception {
        // Saved at 9904_1 under FLOOR_PLAN DEFAULT before start(), so the page finds it when it
        // opens.
        main._floorplan plan = new main._floorplan();
        plan.Initialize();
        plan.Name = "DEFAULT";
        plan.Scale = 1;
        plan.Fixtures.Initialize();
        for (main._fixture f : fixtures)
            plan.Fixtures.Add(f);
        put("9904_1", "FLOOR_PLAN", "DEFAULT", plan);
        start();
        host.menu("Table plan");
        return (b4xfloorplanpage) host.topPage();
    }

    /**
     * Returns the underlying list of the stored plan's fixtures, so the tests see what edit mode
     * saved.
     */
    private static List<?> storedFixtures() throws Exception {
        return ((main._floorplan) starter._ckvs._get("9904_1", "FLOOR_PLAN", "DEFAULT")).Fixtures.getObject();
    }

    @Test
    public void theStoredPlanShowsAndATableClickedOpensOnTheMainPage() throws Exception {
        b4xfloorplanpage page = tablePlan(fixture("icon_table4.png", 960, 400, "5", true));
        Button table = host.button("5");
        // X 960 is half of the 1920 design width that the drag test scales by, so the table's
        // centre should land within 1 px of the panel's middle.
        int panelWidth = page._layoutpanel.getObject().getWidth();
        assertEquals(panelWidth / 2.0, table.getLeft() + table.getWidth() / 2.0, 1);
        table.performClick();
        host.run(Duration.ofMillis(300));
        b4xmainpage main = (b4xmainpage) host.topPage();
        // The clicked table becomes the main page's current table.
        assertEquals("5", main._currenttable.Identifier);
    }

    @Test
    public void aTableAddedInEditModeIsSaved() throws Exception {
        tablePlan(fixture("icon_table4.png", 960, 400, "5", true));
        host.menu("Edit");
        host.menu("Add table");
        // Choosing "Table (2)" gives the icon_table2.png fixture checked below.
        host.views(TextView.class).stream().filter(t -> t.getText().toString().equals("Table (2)")).findFirst().get().performClick();
        host.run(Duration.ofMillis(300));
        host.button("1").performClick();
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
        // The new table is appended after the seeded one, so it is at index 1, with id "6" and a
        // button showing 6.
        List<?> fixtures = storedFixtures();
        assertEquals(2, fixtures.size());
        main._fixture added = (main._fixture) fixtures.get(1);
        assertEquals("icon_table2.png", added.Filename);
        assertEquals("6", added.TableId);
        assertEquals("6", host.button("6").getText().toString());
    }

    @Test
    public void aFixtureDraggedInEditModeMovesAndIsSaved() throws Exception {
        b4xfloorplanpage page = tablePlan(fixture("icon_piano.png", 400, 300, "", true));
        host.menu("Edit");
        // the finger goes down on the overlay that edit mode lays over the piano and moves 60 px right
        View overlay = (View) ((draggableview) page._draggableviews.Get(0))._panel1.getObject();
        // getLocationInWindow gives window coordinates, the same frame dispatchTouchEvent on the
        // activity uses.
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        touch(MotionEvent.ACTION_MOVE, at[0] + 70, at[1] + 10);
        touch(MotionEvent.ACTION_UP, at[0] + 70, at[1] + 10);
        // Screen pixels map to design units through panel width / 1920; for example, on a 1280 px
        // panel the scale is 0.667, so the 60 px move becomes 90 units and X is expected near 490.
        double scale = page._layoutpanel.getObject().getWidth() / 1920.0;
        assertEquals(400 + 60 / scale, ((main._fixture) storedFixtures().get(0)).X, 2);
        assertEquals(300, ((main._fixture) storedFixtures().get(0)).Y, 2);
    }

    private void touch(int action, int x, int y) {
        // Down time and event time are the same moment, and meta state is 0.
        long t = android.os.SystemClock.uptimeMillis();
        host.activity.get().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Running 100 ms after each event lets the page handle it before the next one arrives.
        host.run(Duration.ofMillis(100));
    }

    // ---- settings ----

    @Test
    public void aSettingEditedAndSavedIsWrittenAtItsScope() throws Exception {
        start();
        host.menu("Settings");
        b4xsettingsguipage page = (b4xsettingsguipage) host.topPage();
        page._nameedittext.setText("THE CORNER SHOP");
        page._pstidedittext.setText("T-77");
        page._custompayment1edittext.setText("voucher");
        // Back asks whether to save, and "Yes" writes the edits.
        host.back();
        host.answer("Yes");
        // Each of the three fields lands at its own scope, and the payment type is stored
        // upper-cased: "voucher" becomes "VOUCHER".
        assertEquals("THE CORNER SHOP", starter._ckvs._get("9904_1", "CONFIG", "BusinessName"));
        assertEquals("T-77", starter._ckvs._get("9904_1_1", "CONFIG", "PSTid"));
        assertEquals("VOUCHER", starter._ckvs._get("9904", "CONFIG", "CustomPaymentType1"));
        assertTrue(host.topPage() instanceof b4xmainpage);
    }

    @Test
    public void aLogoChosenThroughTheContentChooserIsCopiedToLogoPng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG is encoded so the copy can be compared byte for byte, and it is registered
        // under the content URI on the shadow content resolver.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media.example/images/7");
        shadowOf(host.app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        start();
        host.menu("Settings");
        b4xsettingsguipage page = (b4xsettingsguipage) host.topPage();
        page._logobutton.getObject().performClick();
        // The logo button starts an activity for result; the test takes that intent and answers it
        // with RESULT_OK and the picked URI.
        Intent pick = shadowOf(host.activity.get()).getNextStartedActivityForResult().intent;
        shadowOf(host.activity.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        host.run(Duration.ofMillis(500));
        // The chosen image has to arrive unchanged in the app's files directory as logo.png.
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(host.app.getFilesDir(), "logo.png").toPath()));
        assertEquals("", page._logobutton.getText());
    }

    // ---- rules and error paths ----

    @Test
    public void theDisplayShowsOnlyItsOwnOrdersOldestFirstInTheConfiguredGrid() throws Exception {
        // One row of two orders per row leaves room for two boxes. Of the four orders, the Bar one
        // is for another display, and NEWEST (age 1000) comes third after OLDEST (3000) and MIDDLE
        // (2000), so it does not fit.
        put("9904_1_1", "CONFIG", "KdsNoRows", "1");
        put("9904_1_1", "CONFIG", "KdsNoOrdersPerRow", "2");
        order("Kitchen", 1, "NEWEST", 1000);
        order("Kitchen", 2, "OLDEST", 3000);
        order("Kitchen", 3, "MIDDLE", 2000);
        order("Bar", 4, "BAR ORDER", 4000);
        kitchenDisplay();
        List<EditText> b = boxes();
        assertEquals(2, b.size());
        assertTrue(b.get(0).getText().toString().contains("OLDEST"));
        assertTrue(b.get(1).getText().toString().contains("MIDDLE"));
        // An equal top for both boxes shows that they share a row.
        assertEquals(b.get(0).getTop(), b.get(1).getTop());
    }

    private static String lastMessage() {
        // Reads the text of whichever alert dialog was opened most recently.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aDisabledTableDoesNotOpenAndATableWithABillCannotBeRemoved() throws Exception {
        // Table 5 holds a visit entry, so it counts as an active table with a bill.
        main._table five = new main._table();
        five.Initialize();
        five.Identifier = "5";
        five.VisitEntries.Initialize();
        five.VisitEntries.Add(burgers());
        five.KnownVisitEntryIds.Initialize();
        put("9904_1", "TABLE", "5", five);
        tablePlan(fixture("icon_table4.png", 960, 400, "5", true), fixture("icon_table2.png", 300, 300, "7", false));
        // The disabled table is found by the fixture in its tag, with TableId 7.
        host.views(Button.class).stream().filter(b -> b.getTag() instanceof main._fixture && ((main._fixture) b.getTag()).TableId.equals("7"))
                .findFirst().get().performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("This table is disabled.", lastMessage());
        assertTrue(host.topPage() instanceof b4xfloorplanpage);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.button("5").performLongClick();
        host.run(Duration.ofMillis(300));
        host.views(TextView.class).stream().filter(t -> t.getText().toString().equals("Remove")).findFirst().get().performClick();
        host.run(Duration.ofMillis(300));
        // Remove is refused, and both fixtures stay in the stored plan.
        assertEquals("You cannot perform this action on an active table.", lastMessage());
        assertEquals(2, storedFixtures().size());
    }

    @Test
    public void leavingWithNoDiscardsEditsAndSavingSplitsPrinterAddressesAndDropsADuplicatePrinter() throws Exception {
        start();
        host.menu("Settings");
        b4xsettingsguipage page = (b4xsettingsguipage) host.topPage();
        page._nameedittext.setText("NOT KEPT");
        host.back();
        // "No" closes the page without writing, so BusinessName stays absent from the store.
        host.answer("No");
        assertTrue(host.topPage() instanceof b4xmainpage);
        assertNull(starter._ckvs._get("9904_1", "CONFIG", "BusinessName"));
        host.menu("Settings");
        // The same page object is reused on reopening, and its name field is empty again.
        assertEquals("", page._nameedittext.getText());
        page._printernameedittext.setText("TM-T20");
        // The kitchen printer has the same name as the receipt printer, and after saving its name
        // is stored as "".
        page._kitchennameedittext.setText("TM-T20");
        page._printeripedittext.setText("till-printer.example:9101");
        host.back();
        host.answer("Yes");
        // "host:port" typed into one field is stored split, as ReceiptPrinterIp
        // "till-printer.example" and ReceiptPrinterPort "9101".
        assertEquals("till-printer.example", starter._ckvs._get("9904_1_1", "CONFIG", "ReceiptPrinterIp"));
        assertEquals("9101", starter._ckvs._get("9904_1_1", "CONFIG", "ReceiptPrinterPort"));
        assertEquals("TM-T20", starter._ckvs._get("9904_1_1", "CONFIG", "PrinterName"));
        assertEquals("", starter._ckvs._get("9904_1_1", "CONFIG", "KitchenPrinterName"));
    }
}
