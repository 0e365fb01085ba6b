/*
 * Tests of the app's viewer, booking, table, split-bill and label pages. Each test first puts
 * records into the cloud store through AppHost.put under the estate key M, the store key S or the
 * terminal key T, as another terminal or the back office would. Then start() boots the app and
 * logs in employee 1, and the test drives pages through menus, cells and buttons. Results are
 * checked in three places: the texts a page's table shows (column), the queues of receiptprinter
 * and labelprinter, and the records read back through starter._ckvs. The record and list helpers
 * build the app's own types, so the seeded data has the shape the app reads.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CloudServer;

/**
 * The jobs of the receipt, saved visit, Z read, EOD and X read viewers, the booking and table
 * pages, split bill and the label pages, from the app's start. Other terminals of the store and
 * the back office have put their records in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ViewerAndTablePagesTest {
    /**
     * The three key levels nest: the store key is the estate key plus "_1", and the terminal key
     * is the store key plus "_1", the same levels as the config prefixes in TenderTest.
     */
    private static final String M = "9905", S = "9905_1", T = "9905_1_1";
    /**
     * An ISO yyyy-MM-dd string from LocalDate.toString(). It is the date part of every reading's
     * timestamps and the EventDate of seeded bookings.
     */
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
    private final AppHost host;

    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh host. Every
     * test also gets department DEP1, which product() points each product at.
     */
    public ViewerAndTablePagesTest() throws Exception {
        host = new AppHost().withConfig(M, 1, 1).withEmployee(1, "1111", "*");
        put(M, "DEPARTMENT", "DEP1", record(new main._department(), "Id", "DEP1", "Name", "GROCERY"));
    }

    /** A record of the app's type, initialised, with the named fields set. */
    private static <R> R record(R r, Object... fields) throws Exception {
        // Initialize is called before any field is set. The fields come as name/value pairs, so an
        // odd count throws on fields[i + 1]. getField finds public fields only, and Field.set
        // unboxes values such as Integer into int fields.
        r.getClass().getMethod("Initialize").invoke(r);
        for (int i = 0; i < fields.length; i += 2)
            r.getClass().getField((String) fields[i]).set(r, fields[i + 1]);
        return r;
    }

    /**
     * Builds the app's List wrapper. Initialize must run before Add; list() with no items gives an
     * empty but initialised list.
     */
    private static anywheresoftware.b4a.objects.collections.List list(Object... items) {
        anywheresoftware.b4a.objects.collections.List l = new anywheresoftware.b4a.objects.collections.List();
        l.Initialize();
        for (Object o : items)
            l.Add(o);
        return l;
    }

    /**
     * Logs in employee 1 with the PIN given to withEmployee and returns the main page, which the
     * tests use as the till.
     */
    private b4xmainpage start() throws Exception {
        host.start();
        host.logIn(1, "1111");
        return (b4xmainpage) host.topPage();
    }

    /**
     * Formats epoch millis in the default time zone. The yyyy-MM-dd HH:mm:ss form matches the
     * literal timestamps that reading() builds.
     */
    private static String stamp(long ticks) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ticks);
    }

    /**
     * Start of today in the system zone, in epoch millis. For example, midnight() - 60_000 is
     * 23:59:00 yesterday.
     */
    private static long midnight() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static main._product product(String id, String name) throws Exception {
        // Products have an empty barcode, a 0.00 tax rate and department DEP1, and they are stored
        // at estate level under their id.
        main._product p = record(new main._product(), "Id", id, "Name", name, "Barcode", "", "TaxRate", "0.00", "DepartmentId", "DEP1");
        put(M, "PRODUCT", id, p);
        return p;
    }

    private static main._visitentry line(String description, int qty, int price, int opCode) throws Exception {
        // The line's Id is description + price, for example "COLA250". Only sale lines (opcode 1)
        // get a ProductId, "P-" + description, which is the id product() is given in visit().
        return record(new main._visitentry(), "Id", description + price, "Description", description, "Qty", qty, "LinePrice", price,
                "OpCode", opCode, "ProductId", opCode == 1 ? "P-" + description : null, "TaxRate", "0.00", "Tag", null);
    }

    /** A sale of one item paid in cash, rung up on terminal tid. */
    private static void visit(int receipt, int tid, long when, String item, int price) throws Exception {
        // Creates the product the sale line refers to. The visit is then stored at store level
        // under "V" + receipt, with the item at +price and a cash line at -price, so it balances
        // to zero; for example, COLA 250 and CASH -250.
        product("P-" + item, item);
        put(S, "VISIT", "V" + receipt, record(new main._posvisit(), "Id", "V" + receipt, "ReceiptNumber", receipt, "SID", 1, "TID", tid,
                "EmployeeId", 1, "Timestamp", stamp(when), "Entries", list(line(item, 1, price, 1), line("CASH", 0, -price, 2))));
    }

    /** The texts the table shows in that column, top row first. */
    private static List<String> column(b4xtable table, String title) throws Exception {
        // Column cells are read from index 1 onward, and only visible ones are kept. An empty
        // result therefore means no row shows text, which the no-match search test relies on.
        List<String> l = new ArrayList<>();
        List<?> cells = table._getcolumn(title).CellsLayouts.getObject();
        for (Object cell : cells.subList(1, cells.size()))
            if (((View) cell).getVisibility() == View.VISIBLE)
                l.add(((TextView) ((ViewGroup) cell).getChildAt(0)).getText().toString());
        return l;
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Returns the newest job. The queue must not be empty, so each test calls this only after
     * pressing Print.
     */
    private static Object lastJob(anywheresoftware.b4a.objects.collections.List queue) {
        return queue.Get(queue.getSize() - 1);
    }

    /** Types into the search box of the page and presses Enter. */
    private void search(anywheresoftware.b4a.objects.EditTextWrapper box, String text) {
        // IME_ACTION_DONE on the box stands for pressing Enter. The 300 ms run lets the page
        // finish its search before the test asserts.
        box.setText(text);
        box.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(Duration.ofMillis(300));
    }

    // ---- receipt viewer ----

    @Test
    public void theReceiptsOfThisTillSinceTheLastEodAreListed() throws Exception {
        // last night's EOD was run a minute before midnight
        put(T, "CONFIG", "LastEodRun", stamp(midnight() - 60_000));
        // The last EOD ran at 23:59:00 yesterday. Receipt 1041 (23:58:00) falls before it and is
        // left out, 1042 (23:59:30) is after it, 1043 is from today, and 1044 was rung on terminal
        // 2. So only 1043 and 1042 are listed, newest first.
        visit(1041, 1, midnight() - 120_000, "BREAD", 120);
        visit(1042, 1, midnight() - 30_000, "MILK", 95);
        visit(1043, 1, System.currentTimeMillis() - 1000, "COLA", 250);
        visit(1044, 2, System.currentTimeMillis() - 1000, "TEA", 180);
        start();
        host.menu("Receipts");
        host.run(Duration.ofMillis(500));
        b4xreceiptviewerpage page = (b4xreceiptviewerpage) host.topPage();
        assertEquals(List.of("1043", "1042"), column(page._resultstable, "Receipt#"));
        // Values are prices in pence shown as pounds: 250 shows as 2.50 and 95 as 0.95.
        assertEquals(List.of("2.50", "0.95"), column(page._resultstable, "Value"));
        assertEquals(List.of("CASH", "CASH"), column(page._resultstable, "Payment"));
    }

    @Test
    public void aReceiptChosenIsShownAndReprinted() throws Exception {
        // With nothing chosen, the newest receipt (1052, COLA) is shown. Choosing 1051 replaces
        // it, and Print queues a job containing that receipt's text.
        visit(1051, 1, System.currentTimeMillis() - 2000, "BREAD", 120);
        visit(1052, 1, System.currentTimeMillis() - 1000, "COLA", 250);
        start();
        host.menu("Receipts");
        host.run(Duration.ofMillis(500));
        b4xreceiptviewerpage page = (b4xreceiptviewerpage) host.topPage();
        assertTrue(page._receiptedittext.getText(), page._receiptedittext.getText().contains("COLA"));
        host.cell("1051");
        assertTrue(page._receiptedittext.getText(), page._receiptedittext.getText().contains("BREAD"));
        host.button("Print").performClick();
        assertTrue(lastJob(receiptprinter._printqueue).toString().contains("BREAD"));
    }

    // ---- saved visits ----

    private static void saved(int employee, String status, long when, String item, int price) throws Exception {
        // Saved visits are keyed by employee number, so each employee has at most one at the
        // store. All are rung on terminal 2 with a single line.
        put(S, "SAVED", String.valueOf(employee), record(new main._savedvisit(), "Id", "S" + employee, "SID", 1, "TID", 2, "EmployeeId", employee,
                "Timestamp", stamp(when), "Status", status, "Entries", list(line(item, 1, price, 1))));
    }

    @Test
    public void openSavedVisitsAreListedAndOneLoadsIntoTheTill() throws Exception {
        // SOUP (3.50) is older than SALAD (4.25), and PIE is CLOSED. The list shows only the open
        // ones, newest first: 4.25, then 3.50. The newest one's text is shown on open, and loading
        // SOUP marks its record CLOSED.
        long now = System.currentTimeMillis();
        saved(2, "OPEN", now - 60_000, "SOUP", 350);
        saved(3, "OPEN", now - 1000, "SALAD", 425);
        saved(4, "CLOSED", now, "PIE", 300);
        b4xmainpage till = start();
        host.menu("Saved visits");
        b4xsavedvisitviewerpage page = (b4xsavedvisitviewerpage) host.topPage();
        assertEquals(List.of("4.25", "3.50"), column(page._resultstable, "Value"));
        assertTrue(page._receiptedittext.getText().contains("SALAD"));
        host.cell("3.50");
        host.button("Load to till").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(till, host.topPage());
        assertEquals("SOUP", ((main._visitentry) till._visitentries.Get(0)).Description);
        assertEquals("CLOSED", ((main._savedvisit) starter._ckvs._get(S, "SAVED", "2")).Status);
    }

    // ---- Z reads, EOD reports, X read ----

    /** A Z read or EOD of yesterday, from..to, whose receipt says "OLD <type> <seq>". */
    private static void reading(String type, int seq, int tid, String from, String to, int discrepancy) throws Exception {
        // LastTimestamp..Timestamp is the period a reading covers. The record type is chosen by
        // type, and the key is type + seq, for example "ZREAD5".
        Object[] fields = {"Id", type + seq, "SID", 1, "TID", tid, "LastTimestamp", YESTERDAY + " " + from, "Timestamp", YESTERDAY + " " + to,
            "SequenceNumber", seq, "CashDiscrepancy", discrepancy, "Receipt", list("OLD " + type + " " + seq + "\n")};
        put(S, type, type + seq, type.equals("EOD") ? record(new main._eod(), fields) : record(new main._zread(), fields));
    }

    private static main._eod eod(int seq) throws Exception {
        return (main._eod) starter._ckvs._get(S, "EOD", "EOD" + seq);
    }

    @Test
    public void aZreadsCashDiscrepancyEditedIsStoredAndTheEodAfterItRedone() throws Exception {
        // Periods of the day: EOD 2 covers 00:00-07:00, Z reads 5 and 6 cover 07:00-10:00 and
        // 10:00-14:00, EOD 3 covers 07:00-20:00 and so spans both Z reads, and EOD 4 covers
        // 20:00-23:00.
        reading("EOD", 2, 1, "00:00:00", "07:00:00", 0);
        reading("ZREAD", 5, 1, "07:00:00", "10:00:00", 0);
        reading("ZREAD", 6, 1, "10:00:00", "14:00:00", -100);
        reading("EOD", 3, 1, "07:00:00", "20:00:00", -100);
        reading("EOD", 4, 1, "20:00:00", "23:00:00", 0);
        start();
        host.menu("Z reads");
        b4xzreadviewerpage page = (b4xzreadviewerpage) host.topPage();
        assertEquals(List.of("6", "5"), column(page._resultstable, "Sequence#"));
        host.cell("5");
        host.menu("Edit");
        // The keypad entry 2, 5, 0 gives 250 pence, +/- negates it, and OK stores -250 on Z read
        // 5.
        for (String key : new String[] {"2", "5", "0", "+/-", "OK"})
            host.button(key).performClick();
        host.run(Duration.ofSeconds(1));
        main._zread z = (main._zread) starter._ckvs._get(S, "ZREAD", "ZREAD5");
        assertEquals(-250, z.CashDiscrepancy);
        assertTrue(z.Receipt.getObject().toString().contains("-2.50"));
        assertTrue(page._receiptedittext.getText().contains("-2.50"));
        // only the first EOD taken after the Z read is redone, over both Z reads of its period
        assertEquals(-350, eod(3).CashDiscrepancy);
        assertTrue(eod(3).Receipt.getObject().toString().contains("-3.50"));
        assertEquals("[OLD EOD 2\n]", eod(2).Receipt.getObject().toString());
        assertEquals("[OLD EOD 4\n]", eod(4).Receipt.getObject().toString());
    }

    @Test
    public void theEodReportsOfThisTillAreListedAndTheChosenOneShownAndReprinted() throws Exception {
        // EOD 9 belongs to terminal 2, so only 8 and 7 are listed, newest sequence first. The
        // shown text carries two leading spaces that the stored receipt does not.
        reading("EOD", 7, 1, "00:00:00", "07:00:00", 0);
        reading("EOD", 8, 1, "07:00:00", "20:00:00", 0);
        reading("EOD", 9, 2, "07:00:00", "20:00:00", 0);
        start();
        host.menu("EOD reports");
        b4xeodreportviewerpage page = (b4xeodreportviewerpage) host.topPage();
        assertEquals(List.of("8", "7"), column(page._resultstable, "Sequence#"));
        assertEquals("  OLD EOD 8\n", page._receiptedittext.getText());
        host.cell("7");
        assertEquals("  OLD EOD 7\n", page._receiptedittext.getText());
        host.button("Print").performClick();
        // Print queues the stored Receipt list itself; "[OLD EOD 7\n]" is that list's toString.
        assertEquals("[OLD EOD 7\n]", lastJob(receiptprinter._printqueue).toString());
    }

    @Test
    public void anXreadOfTheSalesSinceTheLastZreadIsShownAndReprinted() throws Exception {
        // This one sale is what the X read totals, so 2.50 appears in it. Print must queue the
        // very Receipt object of the selected X read.
        visit(1061, 1, System.currentTimeMillis() - 1000, "COLA", 250);
        start();
        host.menu("X read");
        host.run(Duration.ofMillis(500));
        b4xxreadviewerpage page = (b4xxreadviewerpage) host.topPage();
        String shown = page._receiptedittext.getText();
        assertTrue(shown, shown.contains("XREAD") && shown.contains("2.50"));
        host.button("Print").performClick();
        assertEquals(page._selectedxread.Receipt.getObject(), lastJob(receiptprinter._printqueue));
    }

    // ---- bookings ----

    private static void booking(String id, String name, int deposit) throws Exception {
        // Bookings are for 19:00 yesterday with 2 covers, and the deposit is in pence.
        put(S, "BOOKING", id, record(new main._booking(), "Id", id, "CustomerName", name, "PhoneNumber", "0161 496 0000",
                "EventDate", YESTERDAY, "EventTime", "19:00", "NoCovers", 2, "DepositAmount", deposit));
    }

    /** Types the answer into the dialog's field and presses OK. */
    private void prompt(String answer) {
        // The last EditText found is taken as the prompt's field. The 300 ms run lets the next
        // prompt appear.
        List<EditText> fields = host.views(EditText.class);
        fields.get(fields.size() - 1).setText(answer);
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
    }

    /** Touches the clock face of the time picker at that slot (0-11 from the top), lifting there. */
    private void touchClock(as_timerpicker.ClockView clock, int slot, boolean inner) {
        // ACTION_DOWN and ACTION_UP go to the same point with one timestamp, a tap rather than a
        // drag. The 100 ms run lets the picker move to its next stage.
        float[] p = clock.point(slot, inner);
        long t = android.os.SystemClock.uptimeMillis();
        clock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
        host.run(Duration.ofMillis(100));
    }

    @Test
    public void aNewBookingIsTakenThroughItsPromptsStoredAndItsDepositRungUp() throws Exception {
        // The prompts come in a fixed order: name, phone, date, time, covers, deposit, notes. The
        // deposit "10.00" is stored as 1000 pence, and confirming returns to the till with a
        // BOOKING DEPOSIT line of 1000.
        b4xmainpage till = start();
        host.menu("Bookings");
        b4xbookingfilepage page = (b4xbookingfilepage) host.topPage();
        host.menu("New");
        host.answer("Yes");
        host.run(Duration.ofMillis(300));
        prompt("ADA LOVELACE");
        prompt("0161 496 0000");
        // the date template shows this month: the 15th is tapped
        host.views(TextView.class).stream().filter(v -> v.getText().toString().equals("15")).findFirst().get().performClick();
        host.run(Duration.ofMillis(300));
        // the clock: 19 on the inner ring of hours, then half past
        as_timerpicker.ClockView clock = page._timepickerdialog._as_timerpicker1._mview;
        // Inner slot 7 is hour 19 and outer slot 6 is 30 minutes, which gives 19:30 in the
        // confirmation message.
        touchClock(clock, 7, true);
        touchClock(clock, 6, false);
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
        prompt("4");
        prompt("10.00");
        prompt("WINDOW TABLE");
        String date = LocalDate.now().withDayOfMonth(15).toString();
        assertTrue(lastMessage(), lastMessage().contains("Date: " + date + " 19:30"));
        host.answer("Yes");
        host.run(Duration.ofMillis(300));

        main._booking b = (main._booking) starter._ckvs._getall(S, "BOOKING", false).GetValueAt(0);
        assertEquals("ADA LOVELACE|0161 496 0000|" + date + "|19:30|4|1000|WINDOW TABLE|1", String.join("|", b.CustomerName, b.PhoneNumber,
                b.EventDate, b.EventTime, "" + b.NoCovers, "" + b.DepositAmount, b.Notes, b.EmployeeId));
        assertEquals(till, host.topPage());
        main._visitentry deposit = (main._visitentry) till._visitentries.Get(0);
        assertEquals("BOOKING DEPOSIT", deposit.Description);
        assertEquals(1000, deposit.LinePrice);
    }

    @Test
    public void bookingsAreSearchedByName() throws Exception {
        // Both bookings are listed before the search. "TURING" then narrows the list to the one
        // whose name contains it.
        booking("B1", "ADA LOVELACE", 0);
        booking("B2", "ALAN TURING", 0);
        start();
        host.menu("Bookings");
        b4xbookingfilepage page = (b4xbookingfilepage) host.topPage();
        assertEquals(List.of("ADA LOVELACE", "ALAN TURING"), column(page._resultstable, "Customer name"));
        search(page._searchedittext, "TURING");
        assertEquals(List.of("ALAN TURING"), column(page._resultstable, "Customer name"));
    }

    @Test
    public void aBookingRedeemedReturnsItsDepositAndIsClosedOff() throws Exception {
        // Redeeming puts the deposit back on the till as a negative line: 1000 is returned as
        // -1000. The booking record is flagged Deleted rather than removed.
        booking("B1", "ADA LOVELACE", 1000);
        b4xmainpage till = start();
        host.menu("Bookings");
        host.cell("ADA LOVELACE");
        assertEquals("Return deposit and close off this booking?", lastMessage());
        host.answer("Yes");
        host.run(Duration.ofMillis(300));
        assertEquals(till, host.topPage());
        main._visitentry returned = (main._visitentry) till._visitentries.Get(0);
        assertEquals("DEPOSIT RETURNED", returned.Description);
        assertEquals(-1000, returned.LinePrice);
        assertTrue(((main._booking) starter._ckvs._get(S, "BOOKING", "B1")).Deleted);
    }

    // ---- tables and split bill ----

    /** Table T7 with an open bill of two colas and a burger, as another terminal left it. */
    private static void openTable() throws Exception {
        // The table's balance is 500 for the two colas plus 899 for the burger, which is 1399 and
        // shows as 13.99. The session was opened 10 minutes ago.
        openTable("7", 600_000, line("COLA", 2, 500, 1), line("BURGER", 1, 899, 1));
    }

    /** Table "T" + n with an open bill of these lines, in session "SESSION" + n opened ageMillis ago. */
    private static void openTable(String n, long ageMillis, main._visitentry... lines) throws Exception {
        // The cast passes the lines as the varargs array itself. The session gets empty EmployeeId
        // and LockedBy, so no employee holds the table when the app starts.
        main._table t = record(new main._table(), "Identifier", "T" + n, "VisitEntries", list((Object[]) lines), "KnownVisitEntryIds", list());
        put(S, "TABLE", "T" + n, t);
        put(S, "SESSION", "SESSION" + n, record(new main._session(), "Id", "SESSION" + n, "CreatedAt", System.currentTimeMillis() - ageMillis,
                "Table", t, "EmployeeId", "", "LockedBy", ""));
    }

    @Test
    public void anOpenTableIsListedAndOpenedOnTheTill() throws Exception {
        openTable();
        b4xmainpage till = start();
        host.menu("Tables");
        b4xtablefilepage page = (b4xtablefilepage) host.topPage();
        assertEquals(List.of("13.99"), column(page._resultstable, "Balance"));
        // Opening the table loads its lines onto the till and locks its session to employee "1".
        host.cell("T7");
        host.run(Duration.ofMillis(300));
        assertEquals(till, host.topPage());
        assertEquals("T7", till._currenttable.Identifier);
        assertEquals("COLA", ((main._visitentry) till._visitentries.Get(0)).Description);
        main._session s = (main._session) starter._ckvs._get(S, "SESSION", "SESSION7");
        assertTrue(s.Locked);
        assertEquals("1", s.LockedBy);
    }

    @Test
    public void aSecondTableOpensOnAnEmptiedTillAndTheFirstKeepsItsLines() throws Exception {
        // Opening T8 while T7 is on the till empties the till before loading T8. T7's session is
        // unlocked, and its stored table keeps both of its lines.
        openTable();
        openTable("8", 0, line("TEA", 1, 180, 1));
        b4xmainpage till = start();
        host.menu("Tables");
        host.cell("T7");
        host.run(Duration.ofMillis(300));
        host.menu("Tables");
        host.cell("T8");
        host.run(Duration.ofMillis(300));
        assertEquals("T8", till._currenttable.Identifier);
        assertEquals("TEA", ((main._visitentry) till._visitentries.Get(0)).Description);
        assertFalse(((main._session) starter._ckvs._get(S, "SESSION", "SESSION7")).Locked);
        assertEquals(2, ((main._table) starter._ckvs._get(S, "TABLE", "T7")).VisitEntries.getSize());
    }

    @Test
    public void aNewTableOpensOnTheTillWithASession() throws Exception {
        b4xmainpage till = start();
        host.menu("Tables");
        host.menu("New");
        host.answer("Yes");
        host.run(Duration.ofMillis(300));
        // The name is entered in lower case. The table and its new session are stored as "BAR 2",
        // locked to employee "1".
        prompt("bar 2");
        host.run(Duration.ofMillis(300));
        assertEquals(till, host.topPage());
        assertEquals("BAR 2", till._currenttable.Identifier);
        main._session s = (main._session) starter._ckvs._getall(S, "SESSION", false).GetValueAt(0);
        assertEquals("BAR 2", s.Table.Identifier);
        assertEquals("1", s.LockedBy);
    }

    @Test
    public void aLineMovedToANewBillIsStoredInThatSplitBill() throws Exception {
        openTable();
        start();
        host.menu("Tables");
        host.cell("T7");
        host.run(Duration.ofMillis(300));
        host.menu("Split bill");
        b4xsplitbillpage page = (b4xsplitbillpage) host.topPage();
        // the colas are split into one line each; the page starts bill 1, New adds bill 2
        assertEquals(3, page._billlistview1._getsize());
        host.button("New").performClick();
        ((View) ((View) page._billlistview1._getpanel(0).getObject()).getParent()).performClick();
        host.run(Duration.ofMillis(300));
        // Split bills are matched by session SESSION7, and bill 2 is then picked by its
        // Identifier. It holds exactly the moved 250 cola.
        main._splitbill bill = (main._splitbill) starter._ckvs._getallmatching(S, "SPLITBILL", "SESSION7", "", "", "", "", true).Values().getObject()
                .stream().filter(b -> ((main._splitbill) b).Identifier.equals("2")).findFirst().get();
        assertEquals(1, bill.VisitEntries.getSize());
        main._visitentry moved = (main._visitentry) bill.VisitEntries.Get(0);
        assertEquals("COLA", moved.Description);
        assertEquals(250, moved.LinePrice);
        assertEquals(2, page._billlistview1._getsize());
        assertEquals(1, page._billlistview2._getsize());
    }

    @Test
    public void aLineThatDoesNotDivideByItsQuantityKeepsItsPenceWhenSplit() throws Exception {
        // 1000 pence over a quantity of 3 does not divide evenly. However the pence are spread,
        // the expanded lines must still total 1000.
        openTable("9", 0, line("COLA", 3, 1000, 1));
        start();
        host.menu("Tables");
        host.cell("T9");
        host.run(Duration.ofMillis(300));
        host.menu("Split bill");
        int total = 0;
        for (Object e : ((b4xsplitbillpage) host.topPage())._expandedbill().getObject())
            total += ((main._visitentry) e).LinePrice;
        assertEquals(1000, total);
    }

    // ---- labels ----

    /** Searches the product page for that name and picks it. */
    private void pickProduct(String name) throws Exception {
        host.button("Search").performClick();
        host.run(Duration.ofMillis(300));
        search(((b4xproductfilepage) host.topPage())._searchedittext, name);
        host.cell(name);
        host.run(Duration.ofMillis(300));
    }

    @Test
    public void giftAidLabelsForADonorAndProductAreQueuedAndRecorded() throws Exception {
        // Without LabelPrinterName at terminal level, Print is refused, as the last test shows.
        // The donor is found on the customer page by surname, and choosing them fills the donor
        // field.
        put(T, "CONFIG", "LabelPrinterName", "TID2");
        put(M, "CUSTOMER", "CUS1", record(new main._customer(), "Id", "CUS1", "Firstname", "ADA", "Surname", "LOVELACE"));
        product("P1", "BOOKS");
        start();
        host.menu("Gift Aid labels");
        search(((b4xcustomerfilepage) host.topPage())._searchedittext, "LOVELACE");
        host.cell("LOVELACE");
        b4xgiftaidlabels page = (b4xgiftaidlabels) host.topPage();
        assertEquals("ADA LOVELACE", page._donoredittext.getText());
        pickProduct("BOOKS");
        assertEquals("BOOKS", page._productedittext.getText());
        page._qtyedittext.setText("2");
        host.button("Print").performClick();
        // A job of 16 entries for a quantity of 2 is 8 entries per label, so each label's barcode
        // line sits at 4 and 12. The codes are consecutive, and the last one is stored as a
        // DONORLABEL linking the customer and the product.
        List<?> job = (List<?>) lastJob(labelprinter._printqueue);
        assertEquals(16, job.size());
        assertEquals("B10,10,0,1,2,4,40,B,\"D010100001\"\n", job.get(4));
        assertEquals("A10,80,0,4,1,1,N,\"BOOKS\"\n", job.get(5));
        assertEquals("B10,10,0,1,2,4,40,B,\"D010100002\"\n", job.get(12));
        main._donorlabel d = (main._donorlabel) starter._ckvs._get(S, "DONORLABEL", "D010100002");
        assertEquals("CUS1", d.CustomerId);
        assertEquals("P1", d.ProductId);
    }

    @Test
    public void ingredientLabelsOfAProductAreQueuedAsZpl() throws Exception {
        put(T, "CONFIG", "LabelPrinterName", "TID2");
        // SANDWICH is made of BREAD and CHEESE, and only CHEESE carries an allergen (Milk).
        product("P2", "SANDWICH");
        product("P3", "BREAD");
        product("P4", "CHEESE");
        put(M, "PRODALLERGEN", "P4", record(new main._productallergens(), "ProductId", "P4", "Milk", true));
        put(M, "PRODINGREDS", "P2", record(new main._productingredients(), "ProductId", "P2",
                "Ingredients", list(record(new main._ingredient(), "ProductId", "P3"), record(new main._ingredient(), "ProductId", "P4"))));
        start();
        host.menu("Ingredient labels");
        b4xingredientlabels page = (b4xingredientlabels) host.topPage();
        pickProduct("SANDWICH");
        page._qtyedittext.setText("2");
        host.button("Print").performClick();
        // In ZPL, ^XA opens a label, ^FD/^FS wrap field data, ^FR reverses a field and ^XZ closes
        // the label. Two labels therefore give two "^XZ\n" entries.
        List<?> job = (List<?>) lastJob(labelprinter._printqueue);
        assertEquals("^XA", job.get(0));
        assertEquals("^FDSANDWICH^FS", job.get(5));
        assertTrue(job.contains("^FDBread,^FS"));
        assertTrue(job.contains("^FD Cheese^FS"));
        // the allergen is printed reversed in a box
        assertTrue(job.contains("^FR^FD (MILK)^FS"));
        assertEquals(2, job.stream().filter("^XZ\n"::equals).count());
    }

    // ---- rules and error paths ----

    @Test
    public void viewerActionsWithNothingToActOnAreRefused() throws Exception {
        // Each viewer refuses its action while nothing is chosen. host.back() returns to the till
        // between pages, so the next menu opens from there.
        start();
        host.menu("Saved visits");
        host.button("Load to till").performClick();
        assertEquals("Please select the visit you would like to load.", lastMessage());
        host.back();
        host.menu("Z reads");
        host.menu("Edit");
        assertEquals("Please select the ZREAD you would like to edit the cash discrepancy for.", lastMessage());
        host.back();
        host.menu("EOD reports");
        host.button("Print").performClick();
        assertEquals("Please select the EOD you would like to print.", lastMessage());
    }

    @Test
    public void aBookingSearchWithoutMatchesAndACancelledPromptStoreNothing() throws Exception {
        // A search with no match shows a message and leaves the table empty. Cancelling the phone
        // prompt of a new booking stores nothing, so only B1 remains, and the booking page stays
        // on top.
        booking("B1", "ADA LOVELACE", 0);
        start();
        host.menu("Bookings");
        b4xbookingfilepage page = (b4xbookingfilepage) host.topPage();
        search(page._searchedittext, "NOBODY");
        assertEquals("No matches found for that search string.", lastMessage());
        assertEquals(List.of(), column(page._resultstable, "Customer name"));
        host.menu("New");
        host.answer("Yes");
        host.run(Duration.ofMillis(300));
        prompt("ALAN TURING");
        host.button("CANCEL").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(1, starter._ckvs._getall(S, "BOOKING", false).getSize());
        assertEquals(page, host.topPage());
    }

    @Test
    public void aTableNameOfOtherCharactersIsRefused() throws Exception {
        // '!' is outside A-Z, 0-9, '-' and space, so the name is refused and no table is put on
        // the till.
        b4xmainpage till = start();
        host.menu("Tables");
        host.menu("New");
        host.answer("Yes");
        host.run(Duration.ofMillis(300));
        prompt("T7!");
        assertEquals("Invalid name. Can only contain A-Z, 0-9, '-' and space.", lastMessage());
        assertNull(till._currenttable);
    }

    @Test
    public void labelsAreRefusedWithoutAProductOutsideOneToTwentyOrWithoutALabelPrinter() throws Exception {
        // The checks run in order: no product, then a quantity of 21 (outside 1..20), then no
        // label printer. This test never sets LabelPrinterName, so the third refusal comes once
        // the first two pass, and nothing is ever queued.
        product("P2", "SANDWICH");
        start();
        host.menu("Ingredient labels");
        b4xingredientlabels page = (b4xingredientlabels) host.topPage();
        host.button("Print").performClick();
        assertEquals("Please select a product using the search button.", lastMessage());
        pickProduct("SANDWICH");
        page._qtyedittext.setText("21");
        host.button("Print").performClick();
        assertEquals("Please enter a quantity between 1 and 20.", lastMessage());
        page._qtyedittext.setText("1");
        host.button("Print").performClick();
        assertEquals("The label printer has not been configured. Please action through Settings in this app.", lastMessage());
        assertEquals(0, labelprinter._printqueue.getSize());
    }
}
