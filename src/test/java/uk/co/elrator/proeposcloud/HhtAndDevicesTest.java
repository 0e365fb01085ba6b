/*
 * Checks the hand-held terminal's HTTP API and the Bluetooth devices against one estate, 9904. The
 * constructor seeds supplier ACME, product P1 (COLA 330ML at 89, pack of 24 costing 1200) with its
 * barcode, and 12 in stock at store 1. start adds the employees and logs employee 1 in at the
 * till. Requests then go through hht, which sends them from the HTTP client's threads and advances
 * the main looper until the answer comes. product and stock read back what the requests wrote, and
 * the device tests pair a device before start so the app finds it when it connects.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.CloudServer;

/**
 * The hand-held terminal server (port 8090) and the Bluetooth devices (scanner, pole display), as
 * the app starts them. The test plays the terminal (HTTP from other threads while the main looper
 * runs) and the devices (Robolectric's Bluetooth shadows: a paired device and its RFCOMM socket).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HhtAndDevicesTest {
    /**
     * COLA's 13-digit barcode, shared by the product, its barcode record and the requests.
     */
    private static final String COLA = "5000112637922";
    private final AppHost host;

    public HhtAndDevicesTest() throws Exception {
        // Each test gets a new host; data put after this constructor but before start, such as a
        // second supplier, is in place when the app starts.
        host = new AppHost().withConfig("9904", 1, 1);
        // the back office's supplier, product, barcode and stock of store 1
        main._supplier s = new main._supplier();
        s.Initialize();
        s.Id = "SUP1";
        s.Name = "ACME";
        put("9904", "SUPPLIER", s.Id, s);
        main._product p = new main._product();
        p.Initialize();
        p.Id = "P1";
        p.Name = "COLA 330ML";
        p.Barcode = COLA;
        p.RetailPrice = 89;
        p.TaxRate = "20.00";
        p.SupplierId = "SUP1";
        p.OrderCode = "C123";
        p.PackSize = 24;
        p.PackCost = 1200;
        put("9904", "PRODUCT", p.Id, p);
        main._barcode b = new main._barcode();
        b.Initialize();
        b.Digits = COLA;
        b.ProductId = "P1";
        put("9904", "BARCODE", COLA, b);
        main._stocklevels st = new main._stocklevels();
        st.Initialize();
        st.Stock.Initialize();
        // Store 1's stock map is keyed by product id; 12 is the level the error-path tests expect
        // to find untouched.
        st.Stock.Put("P1", 12);
        put("9904_1", "STOCK", "1", st);
    }

    private b4xmainpage start() throws Exception {
        // Employee 1 logs in at the till but lacks STOCK IN; employee 5, PIN 5555, is the one the
        // terminal requests use.
        host.withEmployee(1, "1111", "*");
        host.withEmployee(5, "5555", "STOCK IN", "PRODUCT");
        host.start();
        host.logIn(1, "1111");
        return (b4xmainpage) host.topPage();
    }

    /** What the app answers to the terminal's request (GET, or POST when a form is given). */
    private String hht(String path, String form) throws Exception {
        // The app's terminal server listens on port 8090 of the loopback address once started.
        HttpRequest.Builder r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8090" + path));
        // A form makes the request a form-encoded POST; with null it stays a GET and the
        // parameters travel in the path.
        if (form != null)
            r.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
        CompletableFuture<HttpResponse<String>> answer = HttpClient.newHttpClient().sendAsync(r.build(), HttpResponse.BodyHandlers.ofString());
        // The app answers on the main looper, so the future only completes while the looper is
        // advanced: up to 250 steps of 20 ms, five seconds of looper time.
        for (int i = 0; i < 250 && !answer.isDone(); i++)
            host.run(Duration.ofMillis(20));
        // If no answer has come by then, get waits one more second and throws a TimeoutException,
        // failing the test.
        return answer.get(1, TimeUnit.SECONDS).body();
    }

    private String action(String query) throws Exception {
        // Appends the caller's query, action=... and its arguments, to employee 5's credentials.
        return hht("/action.htmlx?userId=5&password=5555&" + query, null);
    }

    private main._product product() throws Exception {
        return (main._product) starter._ckvs._get("9904", "PRODUCT", "P1");
    }

    private int stock() throws Exception {
        // The cast to Integer unboxes to int, so a product with no stock entry throws a
        // NullPointerException here.
        return (Integer) ((main._stocklevels) starter._ckvs._get("9904_1", "STOCK", "1")).Stock.Get("P1");
    }

    @Test
    public void theTerminalLogsIn() throws Exception {
        start();
        // SUCCESS is the plain-text body returned for accepted actions; refusals begin with
        // ERROR:.
        assertEquals("SUCCESS", action("action=checkCredentials"));
    }

    @Test
    public void aProductIsLookedUpByBarcodeThenByTheIdItWasGiven() throws Exception {
        start();
        String page = hht("/getProduct.htmlx?userId=5&password=5555&barcode=" + COLA, null);
        // The terminal gets a session id (0 for the first product looked up), not P1. Pence come
        // back as pounds, 89 as 0.89 and 1200 as 12.00, and fields with no data are empty.
        assertEquals("id=0\nname=COLA 330ML\nbarcode=" + COLA + "\nordercode=C123\nqty=12\nbackroomqty=\nretail=0.89\n"
                + "vat=20.00\nsupplier=ACME\npacksize=24\npackcost=12.00\npacksonorder=0\npromo=\ndailysales=\nweeklysales=", page.trim());
        // The id handed out above finds the same product, so both bodies match exactly.
        assertEquals(page, hht("/getProduct.htmlx?userId=5&password=5555&productId=0", null));
    }

    @Test
    public void theSuppliersAreListed() throws Exception {
        main._supplier s = new main._supplier();
        s.Initialize();
        s.Id = "SUP2";
        s.Name = "BESTWAY";
        // Put before start, so both suppliers are in the store the server reads; the test does not
        // check their order.
        put("9904", "SUPPLIER", s.Id, s);
        start();
        String list = hht("/getSuppliers.htmlx?userId=5&password=5555", null);
        assertEquals(Set.of("ACME", "BESTWAY"), Set.of(list.trim().split("\n")));
    }

    @Test
    public void theTerminalUpdatesTheProductAndItsStock() throws Exception {
        start();
        // Prices arrive in pounds, the retail one with a URL-encoded currency sign, and are stored
        // in pence: 0.95 becomes 95 and 6.50 becomes 650. qty sets store 1's stock.
        assertEquals("SUCCESS", hht("/action.htmlx", "userId=5&password=5555&action=updateProduct&barcode=" + COLA
                + "&name=COLA+330ML+CAN&retail=%C2%A30.95&qty=20&vat=5.00&supplier=ACME&packsize=12&packcost=6.50&ordercode=C124"));
        main._product p = product();
        assertEquals("COLA 330ML CAN", p.Name);
        assertEquals(95, p.RetailPrice);
        assertEquals("5.00", p.TaxRate);
        assertEquals(12, p.PackSize);
        assertEquals(650, p.PackCost);
        assertEquals("C124", p.OrderCode);
        assertEquals(20, stock());
        // empty fields, the quantity too, leave the product and its stock as they are
        assertEquals("SUCCESS", hht("/action.htmlx", "userId=5&password=5555&action=updateProduct&barcode=" + COLA + "&name=&retail=&qty="));
        assertEquals("COLA 330ML CAN", product().Name);
        assertEquals(20, stock());
    }

    @Test
    public void anOrderedProductGoesOnTheSuppliersOpenOrder() throws Exception {
        start();
        // Orders of 3 and 2 for the same supplier end as one open order with one line of 5, not as
        // two orders.
        assertEquals("SUCCESS", action("action=orderProduct&qty=3&barcode=" + COLA));
        assertEquals("SUCCESS", action("action=orderProduct&qty=2&barcode=" + COLA));
        main._purchaseorder o = (main._purchaseorder) starter._ckvs._getall("9904_1", "ORDER", false).Values().Get(0);
        assertEquals(1, starter._ckvs._getall("9904_1", "ORDER", false).getSize());
        assertEquals("SUP1", o.SupplierId);
        assertEquals("OPEN", o.Status);
        main._orderline l = (main._orderline) o.OrderLines.Get(0);
        assertEquals(1, o.OrderLines.getSize());
        assertEquals("P1", l.ProductId);
        assertEquals(5, l.Qty);
        assertEquals(24, l.PackSize);
        // packsonorder reports that line's quantity, 5.
        assertTrue(hht("/getProduct.htmlx?userId=5&password=5555&barcode=" + COLA, null).contains("packsonorder=5\n"));
    }

    @Test
    public void aStockCountSetsTheStockLevel() throws Exception {
        start();
        // totalQty is a count, so the level becomes 7 rather than 12 + 7.
        assertEquals("SUCCESS", action("action=adjustStock&totalQty=7&barcode=" + COLA));
        assertEquals(7, stock());
    }

    @Test
    public void labelsAreRungUpOnTheTillAtMostTenAtATime() throws Exception {
        // Labels are requested with this printer name set at terminal scope, and they then appear
        // as lines of the till's visit.
        put("9904_1_1", "CONFIG", "PrinterName", "TID2");
        b4xmainpage page = start();
        // 12 asked for gives 10 lines: the count is capped at ten, each line at COLA's 89.
        assertEquals("SUCCESS", action("action=printLabels&qty=12&barcode=" + COLA));
        assertEquals(10, page._visitentries.getSize());
        assertEquals(89, ((main._visitentry) page._visitentries.Get(9)).LinePrice);
    }

    // ---- rules and error paths ----

    @Test
    public void aWrongPasswordOrAMissingRightIsRefused() throws Exception {
        start();
        // Employee 5 with employee 1's password is refused with the same message as a missing
        // right.
        assertEquals("ERROR:User not authorised to perform this function", hht("/action.htmlx?userId=5&password=1111&action=checkCredentials", null));
        // employee 1 holds "*", not the STOCK IN right the terminal's ordering asks for
        assertEquals("ERROR:User not authorised to perform this function",
                hht("/action.htmlx?userId=1&password=1111&action=orderProduct&qty=3&barcode=" + COLA, null));
        // The refused order leaves store 1 with no ORDER records.
        assertEquals(0, starter._ckvs._getall("9904_1", "ORDER", false).getSize());
    }

    @Test
    public void anUnknownProductIsAnError() throws Exception {
        start();
        assertEquals("ERROR:Product not found", hht("/getProduct.htmlx?userId=5&password=5555&barcode=5000000000000", null));
        // Product id 3 was never handed out in this session, so the count is refused and the level
        // stays at 12.
        assertEquals("ERROR:Unknown product", action("action=adjustStock&totalQty=7&productId=3"));
        assertEquals(12, stock());
    }

    // ---- Bluetooth devices ----

    @Test
    public void aScannedBarcodeIsSearchedOnTheProductsPage() throws Exception {
        // The configured name differs from the paired device's name only in case, and the till
        // still connects to it.
        put("9904_1_1", "CONFIG", "ScannerName", "scanner-1");
        BluetoothSocket scanner = host.pairedDevice("00:11:22:33:44:55", "SCANNER-1");
        start();
        // Three seconds of looper time let the scanner connect before its state is checked.
        host.run(Duration.ofSeconds(3));
        assertTrue(barcodescanner._isconnected);
        host.menu("Products");
        // the scanner sends the code as a 14-digit GTIN, with its line end
        shadowOf(scanner).getInputStreamFeeder().write(("0" + COLA + "\r\n").getBytes(StandardCharsets.US_ASCII));
        shadowOf(scanner).getInputStreamFeeder().flush();
        host.run(Duration.ofSeconds(1));
        // Once the scan is handled the last barcode is cleared, and the products page lists COLA
        // as the search result.
        assertEquals("", barcodescanner._lastbarcode);
        assertTrue(host.views(TextView.class).stream().anyMatch(t -> t.getText().toString().equals("COLA 330ML")));
    }

    @Test
    public void thePoleDisplayShowsTheEntryInTwoLinesOfTwenty() throws Exception {
        put("9904_1_1", "CONFIG", "DisplayMacAddress", "AA:BB:CC:DD:EE:01");
        // The display is found by its MAC address, the one set in DisplayMacAddress, not by its
        // name.
        BluetoothSocket display = host.pairedDevice("AA:BB:CC:DD:EE:01", "VFD");
        start();
        host.run(Duration.ofSeconds(2));
        assertTrue(customervfd._isconnected);
        main._visitentry v = new main._visitentry();
        v.Initialize();
        v.Description = "COLA 330ML CAN MULTIPACK";
        v.LinePrice = 89;
        // what the till queues for the display when a line is added
        posfunctions._displayentryonvfd(host.activity.get().activityBA, v, 11);
        host.run(Duration.ofSeconds(2));
        InputStream sent = shadowOf(display).getOutputStreamSink();
        byte[] bytes = new byte[sent.available()];
        sent.read(bytes);
        // Line one is the description cut to 20 characters. Line two is also 20 characters: the
        // price at the left, 0.11 at the right and 12 spaces between them.
        assertEquals("\u001b@\u001b\u0011COLA 330ML CAN MULTI0.89            0.11", new String(bytes, StandardCharsets.US_ASCII));
        // The print queue is empty once the bytes have gone out to the socket.
        assertEquals(0, customervfd._printqueue.getSize());
    }
}
