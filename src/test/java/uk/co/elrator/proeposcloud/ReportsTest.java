package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CloudServer;

/** The reports page runs each kind of report over the records that the store's terminals put in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportsTest {
    /**
     * M holds estate records (products, departments, price changes). MS = M + "_1" holds store 1's
     * records (visits, events, stock), and MS + "_1" holds terminal configuration and buttons.
     */
    private static final String M = "9903", MS = M + "_1";
    /**
     * Assigned anew in each test by newDevice.
     */
    private AppHost host;
    /**
     * Set by reports, so run can only be used after open or reports.
     */
    private b4xreportspage page;

    /** A new device whose cloud holds the store's employee; each test adds its records, then opens the page. */
    @Before
    public void newDevice() throws Exception {
        host = new AppHost().withConfig(M, 1, 1).withEmployee(1, "1234", "*");
    }

    /**
     * In the period: receipts 1 to 3. Drinks is 600 − 600 (refund) + 1200 = 1200, shown as 12.00.
     * Grocery is 300, and the promo is −100, so the total is 14.00. Receipt 4 (the day before) and
     * receipt 5 (00:00:00 the day after) are left out, while 23:59:59 on the end date counts.
     */
    @Test
    public void salesVatAndTakingsCountRefundsAndOnlyVisitsOfThePeriod() throws Exception {
        products();
        visit("2024-03-04 09:15:00", 1, sale("BREAD", 2, 150, "0"), sale("BEER", 1, 600, "20"), tender("CARD", -900));
        // Receipt 2 is on terminal 1 and receipt 1 on terminal 2, since visit sets TID to 1 +
        // receipt % 2; the reports add up both terminals.
        visit("2024-03-05 12:00:00", 2, sale("BEER", -1, 600, "20"), tender("CASH", 600)); // refund paid in cash
        visit("2024-03-05 23:59:59", 3, sale("BEER", 2, 600, "20"), line(14, "PROMO", -100, "20"), tender("CASH", -1100));
        visit("2024-03-03 23:59:59", 4, sale("BEER", 10, 600, "20"), tender("CASH", -6000)); // day before the period
        visit("2024-03-06 00:00:00", 5, sale("BREAD", 30, 150, "0"), tender("CASH", -4500)); // day after
        open();

        String html = run("Sales Summary", "HTML", "2024-03-04", "2024-03-05");
        assertTrue(html, html.contains(row("Drinks", "12.00")) && html.contains(row("Grocery", "3.00")) && html.contains(row("PROMO DISCOUNTS", "-1.00")));
        assertTrue(html, html.contains(row("Total", "14.00")));
        assertQrShown();

        html = run("VAT Breakdown", "HTML", "2024-03-04", "2024-03-05");
        // The 20% band is 1200 − 100 = 1100 gross. Net is 1100 / 1.2 = 916.7, rounded to 9.17, and
        // VAT is 11.00 − 9.17 = 1.83.
        assertTrue(html, html.contains(row("0.00%", "3.00", "3.00", "0.00")) && html.contains(row("20.00%", "11.00", "9.17", "1.83")));
        assertTrue(html, html.contains(row("Total", "14.00", "12.17", "1.83")));

        html = run("Takings Breakdown", "HTML", "2024-03-04", "2024-03-05");
        // Tender lines are negated, so cash is −(600 − 1100) = 500, shown as 5.00, and card is
        // 9.00. Net takings match the sales total of 14.00.
        assertTrue(html, html.contains(row("CASH", "5.00")) && html.contains(row("CARD", "9.00")) && html.contains(row("Net takings", "14.00")));
    }

    @Test
    public void stockReportsTakeNoDatesAndAddUpEveryTerminal() throws Exception {
        products();
        // Stock is kept per terminal. Bread is 10 on terminal 1 plus 5 on terminal 2, the 15 the
        // value report counts.
        stock(1, "BREAD", 10, "BEER", -3);
        stock(2, "BREAD", 5);
        open();

        String html = run("Stock Value", "HTML", "", "");
        // Stock reports take no dates, so the start date button is disabled.
        assertFalse(page._startbutton.getEnabled());
        // 15 loaves at 1.20 cost (pack of 10 at 12.00) and 1.50 retail; beer below zero is not valued
        assertTrue(html, html.contains(row("Bread", "5000", "15", "1.20", "18.00", "22.50")) && !html.contains("Beer"));

        html = run("Negative Stock", "HTML", "", "");
        // Cells are product, barcode, department and units.
        assertTrue(html, html.contains(row("Beer", "5001", "Drinks", "-3")) && !html.contains("Bread"));
    }

    @Test
    public void posEventReportKeepsOnlyTheEventsItsFilterMatches() throws Exception {
        // Only the first event is a line void inside the period. The later one is a day too late,
        // and the other two events are of other kinds.
        event("2024-03-04 10:00:00", "VOID LINE Beer", 600);
        event("2024-03-04 10:05:00", "VOID VISIT 12", 1200);
        event("2024-03-05 11:00:00", "NO SALE", 0);
        event("2024-03-06 09:00:00", "VOID LINE Bread", 150);
        open();

        String html = run("Void Lines", "HTML", "2024-03-04", "2024-03-05");
        assertTrue(html, html.contains("VOID LINE Beer") && !html.contains("VOID VISIT") && !html.contains("NO SALE") && !html.contains("Bread"));
        // The footer counts the matching rows and totals their amounts: 600 becomes 6.00.
        assertTrue(html, html.contains(row("1 row", "", "", "", "6.00")));
    }

    @Test
    public void pdfRunWritesTheReportFile() throws Exception {
        main._pettycash p = new main._pettycash();
        p.Initialize();
        p.Id = "PC1";
        p.SID = 1;
        p.TID = 1;
        p.Timestamp = "2024-03-04 16:00:00";
        p.Payee = "Window cleaner";
        // 1250 pence shows as 12.50.
        p.Amount = 1250;
        put(MS, "PCASH", p.Id, p);
        open();

        // A PDF run still shows the report in the web view, and also writes report_petty_cash.pdf
        // to the app's files directory.
        String html = run("Petty Cash", "PDF", "2024-03-04", "2024-03-04");
        assertTrue(html, html.contains(row("2024-03-04 16:00:00", "1", "Window cleaner", "12.50")));
        // ISO-8859-1 maps each byte to one char, so the PDF's text markers can be matched as a
        // string.
        String pdf = new String(Files.readAllBytes(new File(host.app.getFilesDir(), "report_petty_cash.pdf").toPath()), "ISO-8859-1");
        assertTrue(pdf, pdf.startsWith("%PDF-1.4") && pdf.contains("Window cleaner") && pdf.contains("12.50") && pdf.endsWith("%%EOF\n"));
        assertQrShown();
    }

    @Test
    public void anEmptyPeriodGivesAnEmptyReport() throws Exception {
        products();
        visit("2024-03-04 09:15:00", 1, sale("BREAD", 2, 150, "0"), tender("CARD", -300));
        open();

        // An empty period gives zero rows and 0.00 amounts rather than an error; the average is
        // 0.00 with no visits.
        String html = run("Visit Stats", "HTML", "2024-02-01", "2024-02-03");
        assertTrue(html, html.contains(row("Visits", "0")) && html.contains(row("Sales", "0.00")) && html.contains(row("Average visit value", "0.00")));
        assertQrShown();
    }

    // ---- the till's commands, then the reports and readings that show them ----

    @Test
    public void aVoidAndAPriceOverrideAtTheTillAreInThePosEventReports() throws Exception {
        products();
        // Bread, then Beer, then VOID removes the last line (Beer, 6.00). The digits 1 and 20 make
        // 1.20, which PRICE sets on Bread.
        till("5000", "5001", "VOID", "1", "20", "PRICE");
        press("5000", "5001", "VOID", "1", "20", "PRICE");
        reports();
        String html = run("Void Lines", "HTML", today(), today());
        assertTrue(html, html.contains("VOID LINE Beer") && html.contains(row("1 row", "", "", "", "6.00")));
        html = run("Price Overrides", "HTML", today(), today());
        assertTrue(html, html.contains("OVERRIDE Bread was 1.50") && html.contains(row("1 row", "", "", "", "1.20")));
    }

    @Test
    public void aPettyCashPayoutAndTheFloatAreInTheZReadingsTillBalance() throws Exception {
        // 50 and 00 make a 50.00 float, and 12 and 50 a 12.50 payout. The Z reading's cash balance
        // is 50.00 − 12.50 = 37.50.
        till("50", "00", "12", "FLOAT", "PETTY CASH", "Z READ");
        press("50", "00", "FLOAT", "12", "50", "PETTY CASH");
        // Petty cash asks for a payee in a text dialog.
        answerText("Window cleaner");
        press("Z READ");
        String shown = ((b4xzreadviewerpage) host.topPage())._receiptedittext.getText();
        // the float less the payout
        assertTrue(shown, shown.matches("(?s).*TILL BALANCE\\s+CASH \\.+ 37\\.50\n.*Window cleaner \\.+ 12\\.50\n.*"));
    }

    @Test
    public void aZReadThenAnEodAreListedByTheirViewersAndAnEodWithNothingSinceIsRefused() throws Exception {
        products();
        // A sale a minute ago on terminal 1 (receipt 2 gives TID 1 + 2 % 2 = 1), so the Z read and
        // the first EOD have something to cover.
        visit(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 60_000)), 2, sale("BREAD", 1, 150, "0"), tender("CASH", -150));
        till("Z READ", "EOD");
        press("Z READ");
        // Opens the listed reading whose cell shows "0".
        host.cell("0");
        assertTrue(((b4xzreadviewerpage) host.topPage())._receiptedittext.getText().contains("ZREAD"));
        host.back();
        press("EOD");
        host.cell("0");
        assertTrue(((b4xeodreportviewerpage) host.topPage())._receiptedittext.getText().contains("EOD"));
        host.back();
        // Nothing has happened since the first EOD, so this one is refused and only one EOD is
        // stored.
        press("EOD");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The EOD was refused"));
        assertEquals(1, starter._ckvs._getall(MS, "EOD", false).getSize());
    }

    @Test
    public void aClockInAndOutAreInTheTimeClockReport() throws Exception {
        till("CLOCK IN", "CLOCK OUT");
        press("CLOCK IN", "CLOCK OUT");
        reports();
        String html = run("Time Clock", "HTML", today(), today());
        // A clock in then a clock out make one finished shift, so nobody is shown as on duty.
        assertTrue(html, html.contains("<td>EMPLOYEE 1</td>") && !html.contains("(on duty)") && html.contains("1 shifts"));
    }

    @Test
    public void discountServiceAndLotteryAddTheirLinesAndACommentGoesInTheLastLinesNotes() throws Exception {
        products();
        // Bread 1.50 and Beer 6.00 make 7.50. The 20 with DISCOUNT answered "Amount" takes off
        // 0.20, and the 10 answered "Percent" takes 10%. SERVICE adds 0.50, and 10 00 with LOTTERY
        // pays out 10.00 (−1000).
        till("5000", "5001", "COMMENT", "DISCOUNT", "SERVICE", "LOTTERY", "10", "20", "50", "00");
        // COMMENT is pressed while Beer is the last line, so the comment goes into the Notes of
        // the line at index 1.
        press("5000", "5001", "COMMENT");
        answerText("No ice");
        press("20", "DISCOUNT");
        host.answer("Amount");
        press("10", "DISCOUNT");
        host.answer("Percent");
        press("50", "SERVICE", "10", "00", "LOTTERY");
        b4xmainpage mainPage = (b4xmainpage) host.topPage();
        StringBuilder lines = new StringBuilder();
        for (Object o : mainPage._visitentries.getObject())
            lines.append(((main._visitentry) o).Description + " " + ((main._visitentry) o).OpCode + " " + ((main._visitentry) o).LinePrice + "|");
        // 10% of the 7.30 left after the 0.20 discount
        assertEquals("Bread 1 150|Beer 1 600|DISCOUNT 0.20 49 -20|DISCOUNT 10% 49 -73|SERVICE CHARGE 48 50|LOTTERY WIN 43 -1000|", lines.toString());
        // posfunctions._commentfromnotes reads the comment back out of the line's Notes.
        assertEquals("No ice", posfunctions._commentfromnotes(mainPage.getBA(), ((main._visitentry) mainPage._visitentries.Get(1)).Notes));
    }

    @Test
    public void wastageRecordsTheVisitsLinesAndTakesThemFromStock() throws Exception {
        products();
        stock(1, "BREAD", 10);
        till("5000", "WASTAGE");
        // Bread is scanned twice, then WASTAGE records the visit's lines and asks for a reason.
        press("5000", "5000", "WASTAGE");
        answerText("Dropped");
        main._wastage w = (main._wastage) starter._ckvs._getall(MS, "WASTAGE", false).GetValueAt(0);
        main._wastageline l = (main._wastageline) w.WastageLines.Get(0);
        // The two scans end up as one wastage line of quantity −2.
        assertEquals("Dropped 1 BREAD -2", w.Reason + " " + w.WastageLines.getSize() + " " + l.ProductId + " " + l.Qty);
        // Stock falls from 10 to 8, and the till's lines are emptied.
        assertEquals(8, ruf._stocklevelforstore(((b4xmainpage) host.topPage()).getBA(), (main._product) starter._ckvs._get(M, "PRODUCT", "BREAD")));
        assertEquals(0, ((b4xmainpage) host.topPage())._visitentries.getSize());
    }

    @Test
    public void voidVisitLogsItsLinesAndEmptiesTheTill() throws Exception {
        products();
        till("5000", "5001", "VOID VISIT");
        press("5000", "5001", "VOID VISIT");
        main._event e = (main._event) starter._ckvs._getall(MS, "EVENT", false).GetValueAt(0);
        // The event counts the voided lines and totals them: 150 + 600 = 750.
        assertEquals("VOID VISIT 2 lines 750", e.Description + " " + e.Amount);
        assertEquals(0, ((b4xmainpage) host.topPage())._visitentries.getSize());
    }

    @Test
    public void unlockTablesFreesATableThatAnotherTerminalLocked() throws Exception {
        main._table t = new main._table();
        t.Initialize();
        t.Identifier = "T9";
        t.VisitEntries.Initialize();
        t.KnownVisitEntryIds.Initialize();
        put(MS, "TABLE", t.Identifier, t);
        main._session s = new main._session();
        s.Initialize();
        s.Id = "S1";
        s.CreatedAt = System.currentTimeMillis();
        s.Table = t;
        s.Locked = true;
        // A lock held under another id, so this terminal's employee cannot open the table.
        s.LockedBy = "7";
        put(MS, "SESSION", s.Id, s);
        till("UNLOCK TABLES");
        host.menu("Tables");
        host.cell("T9");
        assertEquals("Table T9 is in use by another employee.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        host.back();
        // UNLOCK TABLES clears the stored lock, after which the table opens and its name shows in
        // the title.
        press("UNLOCK TABLES");
        assertFalse(((main._session) starter._ckvs._get(MS, "SESSION", "S1")).Locked);
        host.menu("Tables");
        host.cell("T9");
        assertTrue(host.activity.get().getTitle().toString().endsWith("Table T9"));
    }

    @Test
    public void priceChangesRaiseThePendingPricesAndPrintTheirReport() throws Exception {
        try (standins.NetworkPrinter printer = new standins.NetworkPrinter()) {
            products();
            put(MS + "_1", "CONFIG", "ReceiptPrinterIp", "127.0.0.1");
            put(MS + "_1", "CONFIG", "ReceiptPrinterPort", String.valueOf(printer.getPort()));
            till("PRICE CHANGES");
            press("PRICE CHANGES");
            // With no PCHANGES record on file, the button only reports that there is nothing to
            // do.
            assertEquals("There are no price changes to action at this time.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            anywheresoftware.b4a.objects.collections.Map changes = new anywheresoftware.b4a.objects.collections.Map();
            changes.Initialize();
            changes.Put("BREAD", 175);
            changes.Put("BEER", 550);
            // Bread rises from 150 to 175, and Beer falls from 600 to 550.
            starter._ckvs._put(M, "PCHANGES", "1", changes.getObject());
            press("PRICE CHANGES");
            assertEquals(175, ((main._product) starter._ckvs._get(M, "PRODUCT", "BREAD")).RetailPrice);
            // a fall is not applied
            assertEquals(600, ((main._product) starter._ckvs._get(M, "PRODUCT", "BEER")).RetailPrice);
            // Waits up to 5 seconds for the price change report to be printed; text(0) fails if
            // nothing arrived.
            for (int i = 0; i < 50 && printer.jobs().isEmpty(); i++)
                host.run(Duration.ofMillis(100));
            String report = printer.text(0);
            assertTrue(report, report.contains("PRICE CHANGES") && report.contains("Bread") && report.contains("1.75") && !report.contains("Beer"));
        }
    }

    @Test
    public void logOffLoadsTheNextEmployeesParkedVisit() throws Exception {
        // Employee 2 has a visit parked under key "2", holding 2 Beers at 6.00.
        host.withEmployee(2, "2222", "*");
        main._savedvisit v = new main._savedvisit();
        v.Initialize();
        v.Id = "SV2";
        v.SID = 1;
        v.TID = 1;
        v.EmployeeId = 2;
        v.Status = "PARKED";
        v.Entries.Initialize();
        v.Entries.Add(sale("BEER", 2, 600, "20"));
        put(MS, "SAVED", "2", v);
        till("LOG OFF");
        press("LOG OFF");
        // Logging in as employee 2 after LOG OFF loads the parked visit (2 × 600 = 1200) and sets
        // its status to CLOSED.
        host.logIn(2, "2222");
        b4xmainpage mainPage = (b4xmainpage) host.topPage();
        assertEquals("Beer 1200", ((main._visitentry) mainPage._visitentries.Get(0)).Description + " " + ((main._visitentry) mainPage._visitentries.Get(0)).LinePrice);
        assertTrue(host.activity.get().getTitle().toString().startsWith("EMPLOYEE 2"));
        assertEquals("CLOSED", ((main._savedvisit) starter._ckvs._get(MS, "SAVED", "2")).Status);
    }

    /** Needs the CASH tender, which posts the visit once it is paid. */
    @Test
    public void aSaleInTrainingModeIsNotSentToTheCloud() throws Exception {
        products();
        till("TRAINING", "5000", "CASH");
        press("TRAINING");
        assertTrue(host.activity.get().getTitle().toString().startsWith("TRAINING - "));
        press("5000", "CASH");
        host.run(Duration.ofSeconds(3));
        assertEquals(1, starter._ckvs._getall(MS, "VISIT", false).getSize());
        assertTrue(CloudServer.get().items.keySet().stream().noneMatch(k -> k.startsWith(MS + "|VISIT|")));
    }

    @Test
    public void aCommandIsRefusedToAnEmployeeWithoutItsRight() throws Exception {
        // Employee 2 holds only the VOID right, so NO SALE needs an authorisation, asked for by
        // the second logIn.
        host.withEmployee(2, "2222", "VOID");
        buttons("NO SALE");
        host.start();
        host.logIn(2, "2222");
        press("NO SALE");
        host.logIn(2, "2222");
        assertEquals("You have insufficient access rights to perform this operation.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused command logs no event.
        assertEquals(0, starter._ckvs._getall(MS, "EVENT", false).getSize());
    }

    // ---- driving the page ----

    private void open() throws Exception {
        // Starts the till with no POS buttons, then opens the reports page.
        till();
        reports();
    }

    private void reports() throws Exception {
        host.menu("Reports");
        page = (b4xreportspage) host.topPage();
    }

    /** POS buttons on the till's MAIN screen, each showing its input. */
    private static void buttons(String... inputs) throws Exception {
        // Button numbers start at 1 and are keyed MAIN_1, MAIN_2 and so on in the terminal
        // configuration. Text and Input are both the input, so host.button finds each button by
        // that text.
        for (int i = 0; i < inputs.length; i++) {
            main._posbutton b = new main._posbutton();
            b.Initialize();
            b.Screen = "MAIN";
            b.Number = i + 1;
            b.Text = b.Input = inputs[i];
            put(MS + "_1", "BUTTON", "MAIN_" + (i + 1), b);
        }
    }

    /** Starts the till with these POS buttons and logs in the employee. */
    private void till(String... inputs) throws Exception {
        // The buttons are put before host.start so the till loads them at startup.
        buttons(inputs);
        host.start();
        host.logIn(1, "1234");
    }

    /**
     * Each press is followed by a short run, so a command's dialogs and records appear before the
     * next press.
     */
    private void press(String... inputs) {
        for (String i : inputs) {
            host.button(i).performClick();
            host.run(Duration.ofMillis(300));
        }
    }

    /** Types the text into the dialog's field and presses OK. */
    private void answerText(String text) {
        // reduce keeps the last EditText found, taken as the dialog's field.
        host.views(android.widget.EditText.class).stream().reduce((a, b) -> b).get().setText(text);
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
    }

    private static String today() {
        // The same yyyy-MM-dd form as the report date fields expect.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    /** Picks the report and the format, types the dates, presses Run and returns the HTML that the web view shows. */
    private String run(String report, String format, String start, String end) {
        // A report still on show from an earlier run hides the form, so back returns to it first.
        if (page._reportwebpanel.getVisible())
            host.back();
        choose(page._reportspinner.getObject(), report);
        choose(page._formatspinner.getObject(), format);
        page._startedittext.setText(start);
        page._endedittext.setText(end);
        host.button("Run report").performClick();
        // Waits up to 5 seconds for the web panel to be shown.
        for (int i = 0; i < 50 && !page._reportwebpanel.getVisible(); i++)
            host.run(Duration.ofMillis(100));
        assertTrue(report, page._reportwebpanel.getVisible());
        // Returns the data of the last loadDataWithBaseURL call on the report web view.
        return shadowOf(page._reportwebview.getObject()).getLastLoadDataWithBaseURL().data;
    }

    private void choose(Spinner s, String item) {
        // Selects the last matching item, and the assertion fails when none matches.
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).equals(item))
                s.setSelection(i);
        host.run(Duration.ofMillis(100));
        assertEquals(item, s.getSelectedItem());
    }

    private void assertQrShown() {
        ImageView qr = (ImageView) page._qrimage.getObject();
        // The QR image must be on screen and hold a bitmap of some width.
        assertTrue(qr.isShown() && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);
    }

    private static String row(String... cells) {
        StringBuilder sb = new StringBuilder();
        // Cells that look numeric get class "n": "12.00", "-1.00", "0.00%" and "5000" do.
        // "Drinks", "" and "2024-03-04 16:00:00" (the space and dashes fail the pattern) get a
        // plain <td>.
        for (String c : cells)
            sb.append(c.matches("-?[0-9][0-9.,:]*%?") ? "<td class=\"n\">" : "<td>").append(c).append("</td>");
        return sb.toString();
    }

    // ---- records, as the other terminals and the back office put them in the cloud ----

    private static void products() throws Exception {
        // The columns are department id, department name, product id, product name, barcode,
        // retail price, tax rate, pack cost and pack size. Bread costs 12.00 for a pack of 10.
        String[][] rows = {{"GROCERY", "Grocery", "BREAD", "Bread", "5000", "150", "0", "1200", "10"}, {"DRINKS", "Drinks", "BEER", "Beer", "5001", "600", "20", "2400", "12"}};
        for (String[] r : rows) {
            main._department d = new main._department();
            d.Initialize();
            d.Id = r[0];
            d.Name = r[1];
            put(M, "DEPARTMENT", d.Id, d);
            main._product p = new main._product();
            p.Initialize();
            p.Id = r[2];
            p.Name = r[3];
            p.Barcode = r[4];
            p.DepartmentId = d.Id;
            p.RetailPrice = Integer.parseInt(r[5]);
            p.TaxRate = r[6];
            p.PackCost = Integer.parseInt(r[7]);
            p.PackSize = Integer.parseInt(r[8]);
            put(M, "PRODUCT", p.Id, p);
            main._barcode b = new main._barcode();
            b.Initialize();
            b.Digits = p.Barcode;
            b.ProductId = p.Id;
            put(M, "BARCODE", p.Barcode, b);
        }
    }

    private static main._visitentry line(int opCode, String description, int linePrice, String taxRate) {
        main._visitentry e = new main._visitentry();
        e.Initialize();
        e.OpCode = opCode;
        e.Description = description;
        e.LinePrice = linePrice;
        e.TaxRate = taxRate;
        e.Tag = null;
        return e;
    }

    /** A sales line as the till makes it: the price times the quantity (negative for a refund). */
    private static main._visitentry sale(String productId, int qty, int unitPrice, String taxRate) {
        // The description is the id in title case, so "BREAD" becomes "Bread", and the line price
        // is unit price × quantity. For example, 2 × 150 = 300, and −1 × 600 = −600 for a refund.
        main._visitentry e = line(1, productId.charAt(0) + productId.substring(1).toLowerCase(), unitPrice * qty, taxRate);
        e.ProductId = productId;
        e.Qty = qty;
        return e;
    }

    /** A tender line: the amount paid, negated (a refund paid out is positive). */
    private static main._visitentry tender(String type, int linePrice) {
        main._visitentry e = line(2, type, linePrice, "");
        // The notes show the absolute amount in pounds: −900 becomes 900 / 100 = 9 and 900 % 100 =
        // 0, giving "£9.00".
        e.Notes = "\u00a3" + Math.abs(linePrice) / 100 + "." + String.format("%02d", Math.abs(linePrice) % 100);
        return e;
    }

    private static void visit(String timestamp, int receipt, main._visitentry... entries) throws Exception {
        main._posvisit v = new main._posvisit();
        v.Initialize();
        v.Id = "V" + receipt;
        v.ReceiptNumber = receipt;
        v.SID = 1;
        // Odd receipt numbers go to terminal 2 and even ones to terminal 1.
        v.TID = 1 + receipt % 2;
        v.EmployeeId = 1;
        v.Timestamp = timestamp;
        v.Entries.Initialize();
        for (main._visitentry e : entries)
            v.Entries.Add(e);
        put(MS, "VISIT", v.Id, v);
    }

    private static void event(String timestamp, String description, int amount) throws Exception {
        main._event e = new main._event();
        e.Initialize();
        // The id combines timestamp and description, so events at different times or with
        // different text get different keys.
        e.Id = "E" + timestamp + description;
        e.SID = 1;
        e.TID = 1;
        e.EmployeeId = 1;
        e.Timestamp = timestamp;
        e.Description = description;
        e.Amount = amount;
        put(MS, "EVENT", e.Id, e);
    }

    private static void stock(int tid, Object... idsAndUnits) throws Exception {
        main._stocklevels s = new main._stocklevels();
        s.Initialize();
        s.Stock.Initialize();
        // Takes pairs of product id and units; an odd count of arguments throws. The record is
        // keyed by the terminal id as a string.
        for (int i = 0; i < idsAndUnits.length; i += 2)
            s.Stock.Put(idsAndUnits[i], idsAndUnits[i + 1]);
        put(MS, "STOCK", String.valueOf(tid), s);
    }
}
