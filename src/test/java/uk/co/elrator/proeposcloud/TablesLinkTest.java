/*
 * Runs terminal 1 of store 9904 through the pay-at-table link under Robolectric. Setup writes the
 * payment settings, a department, a product with one option, two tables and one open session into
 * the cloud store. It then starts the app, logs in and waits for the link to connect. Each test
 * sends JSON-RPC requests through TablesService, steps the app's clock until the answer arrives,
 * and checks the result or the records the app wrote back. JUnit rebuilds the fixture before every
 * test, which matters because locking and paying change session S5 and table 5.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.CloudServer;
import standins.TablesService;

/**
 * The pay-at-table link: terminal 1 of a store whose back office set up the card terminals'
 * account connects to the tables service and answers its requests from the tables and sessions
 * that the other terminals put in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TablesLinkTest {
    /**
     * Key prefix for the business, session, table and visit records; the payment settings go under
     * MS + "_1" instead.
     */
    private static final String MS = "9904_1";
    /**
     * Epoch milliseconds with a non-zero 123 ms part, so the test of createdAt can see the
     * milliseconds it formats.
     */
    private static final long OPENED = 1714564800123L;
    private AppHost host;
    private TablesService tables;

    /** Table 5 has 2 burgers with extra cheese (£18.00, VAT 20%) and a £1.00 discount; table 7 is free. */
    @Before
    public void startTerminalOne() throws Exception {
        // Employee 1 with PIN 1234 is logged in below, and the payment test expects the posted
        // visit to carry EmployeeId 1.
        host = new AppHost().withConfig("9904", 1, 1).withEmployee(1, "1234", "*");
        tables = TablesService.get();
        // These credentials match PSUsername and PSApiKey below; if they differed, the service
        // would refuse the app and the check at the end of setup would fail.
        tables.account("merchant@grill", "key-123");
        put(MS + "_1", "CONFIG", "PaymentProcessor", "PAYMENTSENSE");
        put(MS + "_1", "CONFIG", "PSUsername", "merchant@grill");
        put(MS + "_1", "CONFIG", "PSApiKey", "key-123");
        put(MS, "CONFIG", "BusinessName", "THE GRILL");
        put(MS, "CONFIG", "AddressLine1", "1 HIGH ST");
        // The department's Name is what the bill reports as the item's category.
        main._department d = new main._department();
        d.Initialize();
        d.Id = "DEP1";
        d.Name = "Mains";
        put("9904", "DEPARTMENT", d.Id, d);
        main._productoption o = new main._productoption();
        o.Initialize();
        o.Name = "Extra cheese";
        o.Price = 50;
        // The barcode becomes the bill item's id and the prefix of its modifier's id; 850 plus the
        // 50 option gives the 900 amountPerItem.
        main._product p = new main._product();
        p.Initialize();
        p.Id = "BURGER";
        p.Name = "Burger";
        p.Barcode = "5012345";
        p.DepartmentId = d.Id;
        p.RetailPrice = 850;
        p.TaxRate = "20.00";
        p.Options.Initialize();
        p.Options.Add(o);
        put("9904", "PRODUCT", p.Id, p);
        // L1 is 2 × 900 = 1800 and L2 is a -100 discount with opcode 49, so the bill totals 1700
        // pence.
        main._table t = table("5", line("L1", 1, "Burger", 2, 1800, "Extra cheese", "20.00", "BURGER"), line("L2", 49, "DISCOUNT", 0, -100, "", "20.00", null));
        main._session s = new main._session();
        s.Initialize();
        s.Id = "S5";
        s.CreatedAt = OPENED;
        s.NumberOfCovers = 99;
        s.Table = t;
        put(MS, "SESSION", s.Id, s);
        // Table 7 has no entries and no session, so it is the one table that counts as available.
        table("7");

        host.start();
        host.logIn(1, "1234");
        // the service tries to connect every 10 s: the clock moves on to its next try
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Polls the app's static flag for up to 50 × 100 ms of app time, giving the handshake time
        // to finish.
        for (int i = 0; i < 50 && !paymentsensetables._isconnected; i++)
            host.run(Duration.ofMillis(100));
        assertTrue("the app's credentials let it in", tables.connected());
    }

    /** The OS ends the app's process, and with it its link. */
    @After
    public void endProcess() throws Exception {
        // Closing the app's socket lets the service see the link drop before the next test
        // connects again; the 300 ms run gives the close time to take effect.
        if (paymentsensetables._isconnected)
            paymentsensetables._wsh._close();
        host.run(Duration.ofMillis(300));
    }

    @Test
    public void answersListTablesAndListSessionsWithTheOpenSessions() throws Exception {
        JSONArray all = call("ListTables", "{}").getJSONArray("tables");
        assertEquals(2, all.length());
        // org.json accepts this relaxed JSON, with unquoted keys and single quotes, so the request
        // params can be written inline.
        JSONArray free = call("ListTables", "{statuses:['TABLE_STATUS_AVAILABLE']}").getJSONArray("tables");
        assertEquals(1, free.length());
        assertEquals("Table 7", free.getJSONObject(0).getString("name"));
        assertEquals("TABLE_STATUS_OCCUPIED", call("GetTable", "{name:'Table 5'}").getJSONObject("table").getString("status"));

        JSONArray sessions = call("ListSessions", "{isFinished:false, isPayable:true}").getJSONArray("sessions");
        assertEquals(1, sessions.length());
        JSONObject s = sessions.getJSONObject(0);
        assertEquals("S5", s.getString("id"));
        assertEquals("Table 5", s.getString("tableName"));
        // The session's name is the amount owed in pounds: 1700 pence gives "17.00".
        assertEquals("17.00", s.getString("name"));
        assertTrue(s.getBoolean("isPayable"));
        // createdAt is in the system zone, with the milliseconds padded by a literal 000 to six
        // digits, for example ".123000", followed by an offset such as "+01:00".
        assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'000'xxx").format(Instant.ofEpochMilli(OPENED).atZone(ZoneId.systemDefault())), s.getString("createdAt"));
        // Filtering by the free table yields no sessions.
        assertEquals(0, call("ListSessions", "{tableNames:['Table 7']}").getJSONArray("sessions").length());
    }

    @Test
    public void getBillItemsAndGetFullBillGiveTheBillOfTheTableInPence() throws Exception {
        JSONObject bill = call("GetBillItems", "{sessionId:'S5'}").getJSONObject("billItems");
        assertEquals(1700, bill.getInt("totalAmount"));
        // The expected 340 matches 20% taken on each line: 360 on 1800 and -20 on -100.
        assertEquals(340, bill.getInt("taxAmount"));
        assertEquals(0, bill.getInt("paidAmount"));
        assertEquals("GBP", bill.getString("currency"));
        JSONArray items = bill.getJSONArray("items");
        assertEquals(2, items.length());
        JSONObject burger = items.getJSONObject(0);
        assertEquals("5012345", burger.getString("id"));
        assertEquals("Mains", burger.getJSONArray("category").getString(0));
        assertEquals(2, burger.getInt("quantity"));
        assertEquals(900, burger.getInt("amountPerItem"));
        JSONObject cheese = burger.getJSONArray("modifiers").getJSONObject(0);
        // The modifier id is the barcode, a dash, and the option name upper-cased with its space
        // removed.
        assertEquals("5012345-EXTRACHEESE", cheese.getString("id"));
        assertEquals(50, cheese.getInt("amountPerModifier"));
        assertEquals(-100, items.getJSONObject(1).getInt("amountPerItem"));

        JSONObject full = call("GetFullBill", "{sessionId:'S5'}").getJSONObject("fullBill");
        JSONArray header = full.getJSONObject("header").getJSONArray("receiptLines");
        assertEquals("THE GRILL", header.getJSONObject(0).getJSONObject("receiptMerchantName").getString("merchantName"));
        assertEquals("1 HIGH ST", header.getJSONObject(1).getJSONObject("receiptMerchantAddress").getJSONArray("addressLines").getString(0));
        assertEquals(1700, full.getJSONObject("billItems").getInt("totalAmount"));
        assertEquals(2, full.getJSONObject("footer").getJSONArray("receiptLines").length());
    }

    @Test
    public void lockSessionThenRecordPaymentSettlesTheTableAndPostsTheVisit() throws Exception {
        String lock = "{sessionId:'S5', requestorInfo:{cardMachineRequestorInfo:{terminalId:'T1'}}}";
        assertEquals(1700, call("LockSession", lock).getJSONObject("billItems").getInt("totalAmount"));
        // Reads the session back from the app's own store to check the lock it recorded.
        main._session s = (main._session) starter._ckvs._get(MS, "SESSION", "S5");
        assertTrue(s.Locked);
        assertEquals("T1", s.LockedBy);

        JSONObject paid = call("RecordPayment", "{payment:{id:'P1', sessionId:'S5', baseAmount:1700, gratuityAmount:200, cashbackAmount:0, paymentSuccessful:true}}");
        // A successful RecordPayment answers with an empty result object.
        assertEquals(0, paid.length());
        s = (main._session) starter._ckvs._get(MS, "SESSION", "S5");
        assertTrue(s.FinishedAt > 0);
        // Settling the bill clears the table's entries.
        assertEquals(0, ((main._table) starter._ckvs._get(MS, "TABLE", "5")).VisitEntries.getSize());
        main._posvisit v = (main._posvisit) starter._ckvs._getall(MS, "VISIT", false).GetValueAt(0);
        assertEquals(1, v.EmployeeId);
        assertEquals(1, v.ReceiptNumber);
        // The test expects the tip and the card payment at indexes 2 and 3 of the visit's entries.
        main._visitentry tip = (main._visitentry) v.Entries.Get(2), card = (main._visitentry) v.Entries.Get(3);
        assertEquals(52, tip.OpCode);
        assertEquals(200, tip.LinePrice);
        assertEquals(2, card.OpCode);
        // The card line is minus the base amount plus the gratuity: -(1700 + 200) = -1900.
        assertEquals(-1900, card.LinePrice);
        assertEquals("P1", card.Tag);
        // Gives the app two seconds to upload the visit; the cloud key has the form
        // store|VISIT|id.
        host.run(Duration.ofSeconds(2));
        assertTrue("the visit went up to the cloud", CloudServer.get().items.containsKey(MS + "|VISIT|" + v.Id));
    }

    @Test
    public void requestsThatBreakTheRulesAreAnsweredWithTheirErrorCodes() throws Exception {
        // Payment template filled with the payment id, the base amount in pence and the success
        // flag.
        String pay = "{payment:{id:'%s', sessionId:'S5', baseAmount:%d, gratuityAmount:0, cashbackAmount:0, paymentSuccessful:%s}}";
        assertError("SESSION_NO_SUCH_SESSION", "GetSession", "{sessionId:'S9'}");
        assertError("SESSION_NO_SUCH_SESSION", "GetBillItems", "{sessionId:'S9'}");
        assertError("TABLE_NO_SUCH_TABLE", "GetTable", "{name:'Table 9'}");
        // Comes before any lock, so a payment and an unlock are both refused as not locked.
        assertError("SESSION_NOT_LOCKED", "RecordPayment", String.format(pay, "P1", 500, true));
        assertError("SESSION_NOT_LOCKED", "UnlockSession", "{sessionId:'S5'}");
        String lock = "{sessionId:'S5', requestorInfo:{cardMachineRequestorInfo:{terminalId:'T1'}}}";
        call("LockSession", lock);
        assertError("SESSION_ALREADY_LOCKED", "LockSession", lock);
        // T2 does not hold the lock that T1 took, so it cannot unlock.
        assertError("SESSION_UNABLE_TO_UNLOCK", "UnlockSession", "{sessionId:'S5', requestorInfo:{cardMachineRequestorInfo:{terminalId:'T2'}}}");
        assertError("PAYMENT_NOT_RECORDED", "RecordPayment", String.format(pay, "P1", 500, false));
        // a refund against a bill still owed fails the amount check
        assertError("PAYMENT_NOT_RECORDED", "RecordPayment", String.format(pay, "P1", -200, true));
        // A partial payment of 500 is recorded while the session stays locked, and the same id is
        // then refused as already recorded.
        assertEquals(0, call("RecordPayment", String.format(pay, "P1", 500, true)).length());
        assertError("PAYMENT_ALREADY_RECORDED", "RecordPayment", String.format(pay, "P1", 500, true));
        assertEquals(500, call("GetBillItems", "{sessionId:'S5'}").getJSONObject("billItems").getInt("paidAmount"));
        // Only the holder T1 can unlock, and a successful unlock answers with an empty result.
        assertEquals(0, call("UnlockSession", lock).length());
        assertFalse(((main._session) starter._ckvs._get(MS, "SESSION", "S5")).Locked);
    }

    private void assertError(String code, String method, String params) throws Exception {
        // optString gives "" when no errorCode is present, so a request that succeeds fails here
        // with the method and params as the message.
        assertEquals(method + " " + params, code, call(method, params).optString("errorCode"));
    }

    /** Sends the app a request as the card terminals' service would, and waits for its result. */
    private JSONObject call(String method, String params) throws Exception {
        // send returns the request id, and answer stays null until the app replies; the loop waits
        // up to 50 × 50 ms of app time.
        String id = tables.send(method, new JSONObject(params));
        for (int i = 0; i < 50 && tables.answer(id) == null; i++)
            host.run(Duration.ofMillis(50));
        JSONObject answer = tables.answer(id);
        assertNotNull(method + " answered", answer);
        assertEquals("2.0", answer.getString("jsonrpc"));
        // Error codes also come inside "result", which is why assertError reads them from the
        // object returned here.
        return answer.getJSONObject("result");
    }

    /** A table as the terminals keep it: in the cloud, with the ids of its entries known. */
    private static main._table table(String id, main._visitentry... entries) throws Exception {
        // Each entry id also goes into KnownVisitEntryIds, so the terminals treat the entries as
        // already known.
        main._table t = new main._table();
        t.Initialize();
        t.Identifier = id;
        t.VisitEntries.Initialize();
        t.KnownVisitEntryIds.Initialize();
        for (main._visitentry e : entries) {
            t.VisitEntries.Add(e);
            t.KnownVisitEntryIds.Add(e.Id);
        }
        put(MS, "TABLE", id, t);
        return t;
    }

    private static main._visitentry line(String id, int opCode, String description, int qty, int linePrice, String notes, String taxRate, String productId) {
        main._visitentry e = new main._visitentry();
        e.Initialize();
        e.Id = id;
        e.OpCode = opCode;
        e.Description = description;
        e.Qty = qty;
        e.LinePrice = linePrice;
        e.Notes = notes;
        e.TaxRate = taxRate;
        e.ProductId = productId;
        // Tag starts null; the payment test shows that the card entry's Tag holds the payment id.
        e.Tag = null;
        return e;
    }

}
