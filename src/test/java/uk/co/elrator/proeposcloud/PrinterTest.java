package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;

import standins.CloudServer;
import standins.NetworkPrinter;

/**
 * Print jobs from the running app to the printers: network printers are the TCP stand-in, a
 * Bluetooth printer is a device paired through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PrinterTest {
    private static final String M = "9904", MS = M + "_1", MST = MS + "_1";
    private static final String CUT = "\u001dV\u0000";
    private final AppHost host;
    private final NetworkPrinter printer;

    public PrinterTest() throws Exception {
        host = new AppHost().withConfig(M, 1, 1).withEmployee(1, "1111", "*");
        printer = new NetworkPrinter();
    }

    @After
    public void switchOff() throws Exception {
        printer.close();
    }

    @Test
    public void testPrintFromTheSettingsPageReachesTheNetworkReceiptPrinter() throws Exception {
        start();
        host.menu("Settings");
        b4xsettingsguipage page = (b4xsettingsguipage) host.topPage();
        page._printeripedittext.setText("127.0.0.1:" + printer.getPort());
        // the test saves the settings; the printer service takes them up at its next tick
        host.button("Test receipt printer").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("Unable to print. Please wait 10 seconds and try again. If you repeatedly receive this message, please check your settings.", lastDialog().getMessage().toString());
        assertEquals(String.valueOf(printer.getPort()), starter._ckvs._get(MST, "CONFIG", "ReceiptPrinterPort"));
        host.run(Duration.ofSeconds(2));
        host.button("Test receipt printer").performClick();
        until(() -> printer.jobs().size() == 1);
        String job = printer.text(0);
        assertTrue(job, job.contains("TEST PRINT") && job.contains("TEST ENTRY ................ 0.99\n") && job.endsWith(CUT));
    }

    @Test
    public void aReceiptReprintedFromTheViewerReachesTheBluetoothPrinter() throws Exception {
        ByteArrayOutputStream bt = pair("RP-80", "00:11:22:33:44:55");
        put(MST, "CONFIG", "PrinterMacAddress", "00:11:22:33:44:55");
        put(MS, "CONFIG", "BusinessName", "CORNER SHOP");
        visit(41, "Bread", 150);
        Files.copy(new File("src/main/assets/icon_piano.png").toPath(), new File(host.app.getFilesDir(), "logo.png").toPath());
        start();
        host.menu("Receipts");
        b4xreceiptviewerpage page = (b4xreceiptviewerpage) host.topPage();
        until(() -> page._receiptedittext.getText().contains("Bread"));
        host.button("Print").performClick();
        until(() -> bt.toString(StandardCharsets.ISO_8859_1).endsWith(CUT));
        String job = bt.toString(StandardCharsets.ISO_8859_1);
        // the logo (160x100, all dark) as an ESC/POS raster image, then the receipt's text
        assertTrue(job, job.contains("\u001dv0\u0000\u0014\u0000d\u0000" + "\u00ff".repeat(2000)));
        assertTrue(job, job.contains("CORNER SHOP\n") && job.contains("Bread ..................... 1.50\n"));
    }

    @Test
    public void giftAidLabelsReachTheNetworkLabelPrinter() throws Exception {
        put(MST, "CONFIG", "LabelPrinterIp", "127.0.0.1");
        put(MST, "CONFIG", "LabelPrinterPort", String.valueOf(printer.getPort()));
        main._customer c = new main._customer();
        c.Initialize();
        c.Id = "CUS1";
        c.Firstname = "ADA";
        c.Surname = "LOVELACE";
        put(M, "CUSTOMER", c.Id, c);
        main._product p = new main._product();
        p.Initialize();
        p.Id = "P1";
        p.Name = "Donated coat";
        p.Barcode = "2000000000017";
        put(M, "PRODUCT", p.Id, p);
        start();
        host.menu("Gift Aid labels");
        search(((b4xcustomerfilepage) host.topPage())._searchedittext, "LOVELACE");
        host.cell("LOVELACE");
        b4xgiftaidlabels labels = (b4xgiftaidlabels) host.topPage();
        host.button("Search").performClick();
        host.run(Duration.ofMillis(300));
        search(((b4xproductfilepage) host.topPage())._searchedittext, "coat");
        host.cell("Donated coat");
        assertEquals(labels, host.topPage());
        labels._qtyedittext.setText("2");
        host.button("Print").performClick();
        until(() -> printer.jobs().size() == 1);
        String job = printer.text(0);
        // two EPL labels, each with its own donor barcode ("D", sid, tid, sequence)
        assertTrue(job, job.contains("B10,10,0,1,2,4,40,B,\"D010100001\"\n") && job.contains("B10,10,0,1,2,4,40,B,\"D010100002\"\n"));
        assertTrue(job, job.contains("A10,80,0,4,1,1,N,\"Donated coat\"\n") && job.split("P1\n").length == 2);
        assertEquals("CUS1", ((main._donorlabel) starter._ckvs._get(MS, "DONORLABEL", "D010100002")).CustomerId);
    }

    @Test
    public void kitchenTestPrintReachesTheBluetoothPrinterFoundByName() throws Exception {
        ByteArrayOutputStream bt = pair("KITCHEN-58", "66:55:44:33:22:11");
        put(MST, "CONFIG", "KitchenPrinterName", "kitchen-58");
        start();
        host.menu("Settings");
        until(() -> kitchenprinter._isconnected);
        host.button("Test kitchen printer").performClick();
        until(() -> bt.toString(StandardCharsets.ISO_8859_1).endsWith(CUT));
        assertTrue(bt.toString(StandardCharsets.ISO_8859_1).contains("**** END OF TEST ****"));
    }

    @Test
    public void aReceiptForAnotherTerminalGoesToThePrintQueueInTheCloud() throws Exception {
        put(MST, "CONFIG", "PrinterName", "TID2");
        start();
        host.menu("Settings");
        host.button("Test receipt printer").performClick();
        until(() -> cloud(MS + "|PRINTQ|1_1") != null);
        main._item job = cloud(MS + "|PRINTQ|1_1");
        // addressed to terminal 2's receipt printer
        assertEquals("2", job.Lookup1);
        assertEquals("RECEIPT", job.Lookup2);
        main._printqueue pq = (main._printqueue) starter._ckvs._get(MS, "PRINTQ", "1_1");
        assertTrue(String.valueOf(pq.Receipt.Get(0)).contains("TEST PRINT"));
    }

    @Test
    public void aJobQueuedForThisTerminalPrintsAndIsMarkedDone() throws Exception {
        put(MST, "CONFIG", "ReceiptPrinterIp", "127.0.0.1");
        put(MST, "CONFIG", "ReceiptPrinterPort", String.valueOf(printer.getPort()));
        put(MS, "PRINTQ", "2_5", jobFromTillTwo(5));
        start();
        until(() -> printer.jobs().size() == 1 && "D".equals(cloud(MS + "|PRINTQ|2_5").Lookup5));
        assertEquals("FROM TILL 2\n" + CUT, printer.text(0));
        host.run(Duration.ofSeconds(2));
        assertEquals(1, printer.jobs().size());
    }

    @Test
    public void aJobQueuedOnceTheBluetoothPrinterIsConnectedPrintsOnIt() throws Exception {
        ByteArrayOutputStream bt = pair("RP-80", "00:11:22:33:44:55");
        put(MST, "CONFIG", "PrinterMacAddress", "00:11:22:33:44:55");
        start();
        until(() -> receiptprinter._isconnected);
        starter._ckvs._put(MS, "PRINTQ", "2_6", jobFromTillTwo(6));
        until(() -> bt.toString(StandardCharsets.ISO_8859_1).contains("FROM TILL 2\n" + CUT));
    }

    // ---- rules and error paths ----

    @Test
    public void withoutAConfiguredOrConnectedPrinterTheTestPrintIsRefused() throws Exception {
        put(MST, "CONFIG", "BarPrinterName", "BAR-58"); // not paired
        start();
        host.menu("Settings");
        host.button("Test receipt printer").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("Warning", lastDialog().getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        host.button("Test bar printer").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("No connection", lastDialog().getTitle().toString());
        assertEquals(0, receiptprinter._printqueue.getSize() + barprinter._printqueue.getSize());
    }

    @Test
    public void aJobThePrinterRefusesIsDroppedNotRetried() throws Exception {
        int port = printer.getPort();
        printer.close();
        put(MST, "CONFIG", "ReceiptPrinterIp", "127.0.0.1");
        put(MST, "CONFIG", "ReceiptPrinterPort", String.valueOf(port));
        start();
        host.menu("Settings");
        host.button("Test receipt printer").performClick();
        host.run(Duration.ofSeconds(2));
        // only the log tells; the job has left the queue
        assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("Failed to connect: java.net.ConnectException: Connection refused")));
        assertEquals(0, receiptprinter._printqueue.getSize());
        try (NetworkPrinter again = new NetworkPrinter(port)) {
            host.run(Duration.ofSeconds(3));
            assertEquals(0, again.jobs().size());
        }
    }

    // ---- driving the app ----

    /** Starts the till; after the first sync, employee 1 logs in. */
    private void start() throws Exception {
        host.start();
        for (int i = 0; i < 50 && host.views(EditText.class).size() < 2; i++)
            host.run(Duration.ofMillis(200));
        host.logIn(1, "1111");
    }

    private void search(anywheresoftware.b4a.objects.EditTextWrapper field, String text) {
        field.setText(text);
        field.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(Duration.ofMillis(300));
    }

    /** Runs the app until the condition holds (10 s at most). */
    private void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            host.run(Duration.ofMillis(100));
        assertTrue(condition.getAsBoolean());
    }

    private static ShadowAlertDialog lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Pairs a Bluetooth printer with the device; what the app writes to it is collected in the
     * returned buffer (Robolectric's Bluetooth socket pipes its output stream to a sink).
     */
    private static ByteArrayOutputStream pair(String name, String mac) throws Exception {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(mac);
        ((ShadowBluetoothDevice) Shadow.extract(d)).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(d));
        InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(d.createRfcommSocketToServiceRecord(UUID.randomUUID()))).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                sink.transferTo(received);
            } catch (java.io.IOException e) {
                // the app closed the connection
            }
        }, "bluetooth printer");
        reader.setDaemon(true);
        reader.start();
        return received;
    }

    // ---- records, as the back office and the other terminals put them in the cloud ----

    private static main._item cloud(String userTypeKey) {
        try {
            synchronized (CloudServer.get()) {
                return (main._item) CloudServer.get().items.get(userTypeKey);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Terminal 2's receipt job of that sequence number for this terminal's receipt printer. */
    private static main._printqueue jobFromTillTwo(int sequence) {
        main._printqueue pq = new main._printqueue();
        pq.Initialize();
        pq.SourceTid = 2;
        pq.Sequence = sequence;
        pq.DestinationTid = 1;
        pq.Printer = "RECEIPT";
        pq.Timestamp = System.currentTimeMillis();
        pq.Receipt.Initialize();
        pq.Receipt.Add("FROM TILL 2\n");
        pq.Receipt.Add(CUT);
        return pq;
    }

    /** A visit of this terminal today: one line, paid in cash. */
    private static void visit(int receipt, String description, int price) throws Exception {
        main._posvisit v = new main._posvisit();
        v.Initialize();
        v.Id = "V" + receipt;
        v.ReceiptNumber = receipt;
        v.SID = 1;
        v.TID = 1;
        v.EmployeeId = 1;
        v.Timestamp = LocalDate.now() + " 00:00:01";
        v.Entries.Initialize();
        main._visitentry e = new main._visitentry();
        e.Initialize();
        e.OpCode = 1;
        e.Description = description;
        e.Qty = 1;
        e.LinePrice = price;
        e.TaxRate = "0";
        e.Tag = null;
        v.Entries.Add(e);
        main._visitentry t = new main._visitentry();
        t.Initialize();
        t.OpCode = 2;
        t.Description = "CASH";
        t.LinePrice = -price;
        t.Notes = "\u00a31.50";
        t.Tag = null;
        v.Entries.Add(t);
        put(MS, "VISIT", v.Id, v);
    }
}
