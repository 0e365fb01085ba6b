package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.CloudServer;
import standins.MailRelay;
import standins.NetworkPrinter;
import standins.OnlineOrdering;

/** The app's background services with outside parties: the online-ordering link and the shop guardian alerts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ServicesJobsTest {
    private static final String M = "9906", MS = M + "_1", MST = MS + "_1", LICENCE = "LIC-9906";
    private AppHost host;
    private final NetworkPrinter printer;
    private final OnlineOrdering vendor = OnlineOrdering.get();

    public ServicesJobsTest() throws Exception {
        host = new AppHost().withConfig(M, 1, 1).withEmployee(1, "1111", "*");
        printer = new NetworkPrinter();
        vendor.clear();
        put(MST, "CONFIG", "ReceiptPrinterIp", "127.0.0.1");
        put(MST, "CONFIG", "ReceiptPrinterPort", String.valueOf(printer.getPort()));
    }

    @After
    public void switchOff() throws Exception {
        printer.close();
    }

    /** A paid delivery order is rung up, printed and sent to the kitchen; an unpaid table order goes on the table's bill. */
    @Test
    public void onlineOrdersAreTakenByTheTill() throws Exception {
        put(MST, "CONFIG", "DeliverappyLicenceNumber", LICENCE);
        burger();
        vendor.order(LICENCE, 101, Map.of("firstname", "Ada", "surname", "Lovelace", "address1", "1 High St", "postcode", "AB1 2CD", "notes", "Ring the bell", "paid", "1"),
                "5012345,2,8.50,,");
        vendor.order(LICENCE, 102, Map.of("table", "5"), "5012345,1,8.50,,No onions");
        start();
        tick(() -> "102".equals(config("DeliverappyLastOrderId")));

        assertEquals("0", vendor.received("getOrders7.php").get(0).get("last_order_id"));
        main._posvisit visit = (main._posvisit) starter._ckvs._getall(MS, "VISIT", false).GetValueAt(0);
        main._visitentry burgers = (main._visitentry) visit.Entries.Get(0);
        assertEquals(1700, burgers.LinePrice);
        assertEquals(2, burgers.Qty);
        until(() -> printer.jobs().size() > 0);
        String order = printer.text(0);
        assertTrue(order, order.contains("App Order#101") && order.contains("Ada Lovelace") && order.contains("*** DELIVERY ***") && order.contains("Ring the bell"));
        main._table table = (main._table) starter._ckvs._get(MS, "TABLE", "5");
        assertEquals("5012345 {No onions}", ((main._visitentry) table.VisitEntries.Get(0)).Notes);
        assertEquals(2, starter._ckvs._getall(MS, "KDS", false).getSize());
    }

    /**
     * Without a licence number the vendor hears nothing; once the back office sets it, a bill asked for in the app
     * is printed and a payment made in the app settles the table (a payment over 10 minutes old is ignored).
     */
    @Test
    public void tableBillsAndPaymentsFromTheAppOnceLicensed() throws Exception {
        burger();
        main._table t = new main._table();
        t.Initialize();
        t.Identifier = "5";
        t.VisitEntries.Initialize();
        t.KnownVisitEntryIds.Initialize();
        main._visitentry e = new main._visitentry();
        e.Initialize();
        e.Id = "L1";
        e.OpCode = 1;
        e.Description = "Burger";
        e.ProductId = "BURGER";
        e.Qty = 1;
        e.LinePrice = 850;
        e.TaxRate = "20.00";
        e.Tag = null;
        t.VisitEntries.Add(e);
        put(MS, "TABLE", t.Identifier, t);
        vendor.billRequest(LICENCE, "5");
        vendor.payment(LICENCE, 7, System.currentTimeMillis() - 11 * 60000, "5", "5.00");
        vendor.payment(LICENCE, 8, System.currentTimeMillis(), "5", "8.50");
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.run(Duration.ofSeconds(1));
        assertEquals(0, vendor.received.size());

        put(MST, "CONFIG", "DeliverappyLicenceNumber", LICENCE);
        host.run(Duration.ofSeconds(2));
        tick(() -> "8".equals(config("DeliverappyLastPaymentId")));
        until(() -> printer.jobs().size() > 0);
        String bill = printer.text(0);
        assertTrue(bill, bill.contains("TABLE 5") && bill.contains("Burger"));
        main._posvisit visit = (main._posvisit) starter._ckvs._getall(MS, "VISIT", false).GetValueAt(0);
        assertEquals(2, visit.Entries.getSize());
        assertEquals(-850, ((main._visitentry) visit.Entries.Get(1)).LinePrice);
        assertEquals(0, ((main._table) starter._ckvs._get(MS, "TABLE", "5")).VisitEntries.getSize());
    }

    /**
     * A notification this terminal had queued (SGQUEUE, kept in its store and the cloud) is e-mailed through the relay
     * to the store's guardian address when the app next starts, then leaves the queue.
     */
    @Test
    public void shopGuardianAlertIsMailed() throws Exception {
        MailRelay relay = MailRelay.get();
        relay.clear();
        put(MS, "CONFIG", "ShopGuardianEmail", "owner@shop.example");
        main._shopguardiannotification n = new main._shopguardiannotification();
        n.Initialize();
        n.Subject = "ZREAD";
        n.Receipt.Initialize();
        n.Receipt.Add("\u001ba\u0001Z READ #3\n");
        n.Receipt.Add("CASH ........ 12.50\n");
        put(MST, "SGQUEUE", "1", new java.util.ArrayList<>(java.util.List.of(n)));
        start();
        // the OS ends the app's process; the next one finds the queue in the terminal's store
        host = new AppHost().withConfig(M, 1, 1);
        host.start();
        tick(() -> relay.mails().size() == 1);
        Map<String, String> mail = relay.mails().get(0);
        assertEquals("owner@shop.example", mail.get("to"));
        assertEquals("EPOS: ZREAD", mail.get("subject"));
        assertEquals(M, mail.get("licencenumber"));
        assertEquals("Z READ #3\nCASH ........ 12.50\n", mail.get("uploadedfile"));
        until(() -> ((java.util.List<?>) get(MST, "SGQUEUE", "1")).isEmpty());
    }

    private void burger() throws Exception {
        main._department d = new main._department();
        d.Initialize();
        d.Id = "DEP1";
        d.Name = "Mains";
        d.SellOnApp = true;
        put(M, "DEPARTMENT", d.Id, d);
        main._product p = new main._product();
        p.Initialize();
        p.Id = "BURGER";
        p.Name = "Burger";
        p.Barcode = "5012345";
        p.DepartmentId = d.Id;
        p.RetailPrice = 850;
        p.TaxRate = "20.00";
        p.IsKitchenPrint = true;
        put(M, "PRODUCT", p.Id, p);
        main._barcode b = new main._barcode();
        b.Initialize();
        b.Digits = p.Barcode;
        b.ProductId = p.Id;
        put(M, "BARCODE", b.Digits, b);
    }

    private void start() {
        host.start();
        host.run(Duration.ofSeconds(5));
        host.logIn(1, "1111");
    }

    /**
     * Lets the services' 10 s timers fire until the condition holds, at the pace of the network threads: a clock that
     * jumps would end a printer's half-second waits before its bytes are written.
     */
    private void tick(BooleanSupplier done) {
        for (int j = 0; j < 300 && !done.getAsBoolean(); j++)
            host.run(Duration.ofMillis(100));
        assertTrue(done.getAsBoolean());
    }

    private void until(BooleanSupplier done) {
        for (int j = 0; j < 50 && !done.getAsBoolean(); j++)
            host.run(Duration.ofMillis(100));
        assertTrue(done.getAsBoolean());
    }

    private static Object config(String name) {
        return get(MST, "CONFIG", name);
    }

    private static Object get(String user, String type, String key) {
        try {
            return starter._ckvs._get(user, type, key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
