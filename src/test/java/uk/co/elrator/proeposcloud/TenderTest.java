package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CardTerminals;
import standins.NetworkPrinter;

/**
 * Paying and finishing a visit on the till: cash, custom payment types and card (EVO, PayPoint,
 * Connect terminals), tables, parked and saved visits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TenderTest {
    private static final String COLA = "5012345678900";
    private final NetworkPrinter printer;
    private String mid;

    public TenderTest() throws Exception {
        printer = new NetworkPrinter();
    }

    @After
    public void switchOff() throws Exception {
        printer.close();
    }

    /**
     * The terminal's settings are in the cloud (CONFIG key, value; a key "M:"/"S:" is estate/store
     * config), with COLA (250, 12 in stock, a kitchen item), the receipt printer and POS buttons
     * of these inputs, each showing its input (COLA's: "COLA", a return: "RETURN").
     */
    private AppHost till(String mid, String... config) throws Exception {
        this.mid = mid;
        AppHost host = new AppHost().withConfig(mid, 1, 1).withEmployee(1, "1234", "*");
        CardTerminals.get().clear();
        put(mid + "_1_1", "CONFIG", "ReceiptPrinterIp", "127.0.0.1");
        put(mid + "_1_1", "CONFIG", "ReceiptPrinterPort", String.valueOf(printer.getPort()));
        for (int i = 0; i < config.length; i += 2)
            put(config[i].startsWith("M:") ? mid : config[i].startsWith("S:") ? mid + "_1" : mid + "_1_1", "CONFIG", config[i].replaceFirst("^[MS]:", ""), config[i + 1]);
        main._product p = new main._product();
        p.Initialize();
        p.Id = "P1";
        p.Name = "COLA";
        p.Barcode = COLA;
        p.RetailPrice = 250;
        p.TaxRate = "20.00";
        p.IsKitchenPrint = true;
        put(mid, "PRODUCT", p.Id, p);
        main._barcode b = new main._barcode();
        b.Initialize();
        b.Digits = COLA;
        b.ProductId = "P1";
        put(mid, "BARCODE", COLA, b);
        main._stocklevels st = new main._stocklevels();
        st.Initialize();
        st.Stock.Initialize();
        st.Stock.Put("P1", 12);
        put(mid + "_1", "STOCK", "1", st);
        String[] inputs = {"2", "50", "5", "00", "CARD", COLA, COLA + " -1", "CASH", "VOUCHER", "RECEIPT", "SEND", "BILL", "PARK", "SAVE", "VOID"};
        for (int i = 1; i <= inputs.length; i++) {
            main._posbutton pb = new main._posbutton();
            pb.Initialize();
            pb.Screen = "MAIN";
            pb.Number = i;
            pb.Text = inputs[i - 1].equals(COLA) ? "COLA" : inputs[i - 1].startsWith(COLA) ? "RETURN" : inputs[i - 1];
            pb.Input = inputs[i - 1];
            put(mid + "_1_1", "BUTTON", "MAIN_" + i, pb);
        }
        host.start();
        host.run(Duration.ofSeconds(5));
        host.logIn(1, "1234");
        return host;
    }

    /** Presses the buttons in turn, then lets the app run for the time given (ms). */
    private static b4xmainpage press(AppHost host, int ms, String... buttons) throws Exception {
        b4xmainpage page = (b4xmainpage) host.topPage();
        for (String b : buttons) {
            host.button(b).performClick();
            host.run(Duration.ofMillis(100));
        }
        host.run(Duration.ofMillis(ms));
        return page;
    }

    /** The lines of the posted visit of that receipt number: description, opcode, price, notes. */
    private String posted(int receipt) throws Exception {
        for (Object o : starter._ckvs._getall(mid + "_1", "VISIT", false).Values().getObject()) {
            main._posvisit v = (main._posvisit) o;
            if (v.ReceiptNumber != receipt)
                continue;
            StringBuilder s = new StringBuilder();
            for (Object o2 : v.Entries.getObject()) {
                main._visitentry e = (main._visitentry) o2;
                s.append(e.Description + " " + e.OpCode + " " + e.LinePrice + " " + e.Notes + "|");
            }
            return s.toString();
        }
        return null;
    }

    /** COLA's stock in the store, as the app counts it. */
    private int stock(b4xmainpage page) throws Exception {
        return ruf._stocklevelforstore(page.getBA(), (main._product) starter._ckvs._get(mid, "PRODUCT", "P1"));
    }

    /** Runs the app until the condition holds (10 s at most). */
    private static void until(AppHost host, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            host.run(Duration.ofMillis(100));
        assertTrue(condition.getAsBoolean());
    }

    private static String shownMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void evoSaleIsTheCardLineOfThePostedVisit() throws Exception {
        AppHost host = till("9921", "PaymentProcessor", "EVO", "EvoPosId", "EVO_TEST_POS_ID_PLACEHOLDER", "EvoTid", "EVO_TEST_TID_PLACEHOLDER");
        b4xmainpage page = press(host, 7000, "COLA", "2", "50", "CARD");
        assertEquals(b4xmainpage.class, host.topPage().getClass());
        assertEquals("COLA 1 250 " + COLA + "|CARD 2 -250 \u00a32.50|", posted(1));
        assertEquals(0, page._visitentries.getSize());
        JSONObject sent = CardTerminals.get().transactions.get(0);
        assertEquals("sale 250", sent.get("endpoint") + " " + sent.get("amount"));
    }

    @Test
    public void anApprovedEvoCardLineIsVoidedAtTheTerminal() throws Exception {
        AppHost host = till("9929", "PaymentProcessor", "EVO", "EvoPosId", "EVO_TEST_POS_ID_PLACEHOLDER", "EvoTid", "EVO_TEST_TID_PLACEHOLDER");
        b4xmainpage page = press(host, 7000, "COLA", "50", "CARD");
        press(host, 7000, "VOID");
        JSONObject voided = CardTerminals.get().transactions.get(1);
        assertEquals("void 50", voided.get("endpoint") + " " + voided.get("amount"));
        assertEquals(250, page._balance());
        assertEquals(null, posted(1));
    }

    @Test
    public void payPointTerminalSetUpOnItsPageDeclinesThenTakesASale() throws Exception {
        AppHost host = till("9922", "PaymentProcessor", "PAYPOINT");
        host.menu("PayPoint setup");
        b4xpaypointconfigpage setup = (b4xpaypointconfigpage) host.topPage();
        setup._sidedittext.setText("12345678");
        setup._tidedittext.setText("87654321");
        setup._savebutton.getObject().performClick();
        host.run(Duration.ofSeconds(2));
        assertEquals("Configuration successfully saved.", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        CardTerminals.get().decline = true;
        b4xmainpage page = press(host, 7000, "COLA", "CARD");
        assertEquals(1, page._visitentries.getSize());
        assertEquals("DECLINED", shownMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        CardTerminals.get().decline = false;
        press(host, 7000, "CARD");
        assertEquals("COLA 1 250 " + COLA + "|CARD 2 -250 \u00a32.50|", posted(1));
        JSONObject sent = CardTerminals.get().transactions.get(1);
        assertEquals("87654321 250 true C1-0", sent.get("tid") + " " + sent.get("amount") + " " + sent.get("cardHolderPresent") + " " + sent.get("autoAccountUsername"));
    }

    @Test
    public void cashOverTheBalanceGivesChangeAndThePostedVisitIsPrintedAndTakenFromStock() throws Exception {
        AppHost host = till("9923", "S:AutomaticReceipts", "true");
        b4xmainpage page = press(host, 0, "COLA", "5", "00", "CASH");
        assertEquals("COLA 1 250 " + COLA + "|CASH 2 -250 \u00a35.00|", posted(1));
        assertEquals(11, stock(page));
        assertEquals(0, page._visitentries.getSize());
        assertEquals("CHANGE \u00a32.50", page._totallabel.getText());
        // the receipt, then the drawer's pulse
        until(host, () -> printer.jobs().size() == 2);
        String receipt = printer.text(0);
        assertTrue(receipt, receipt.contains("CASH ..................... -5.00\n") && receipt.contains("CHANGE .................... 2.50\n"));
        assertEquals("\u001bp\u0000\u0019x", printer.text(1));
    }

    @Test
    public void aCustomPaymentTypeIsATenderWhoseReceiptPrintsOnRequest() throws Exception {
        AppHost host = till("9924", "M:CustomPaymentType1", "VOUCHER");
        press(host, 0, "COLA", "VOUCHER");
        assertEquals("COLA 1 250 " + COLA + "|VOUCHER 2 -250 \u00a32.50|", posted(1));
        press(host, 0, "RECEIPT");
        until(host, () -> printer.jobs().size() == 2);
        assertTrue(printer.text(1), printer.text(1).contains("VOUCHER .................. -2.50\n"));
    }

    @Test
    public void aCardSaleWithCashbackAndACardRefundRunOnTheTerminal() throws Exception {
        AppHost host = till("9925", "PaymentProcessor", "PAYMENTSENSE", "PSHostname", "connect.example", "PSTid", "22160001", "PSApiKey", "KEY1",
                "CashbackEnabled", "true");
        press(host, 0, "COLA", "CARD");
        press(host, 5000, "5", "00", "OK");
        assertEquals("COLA 1 250 " + COLA + "|CASHBACK 27 500 |CARD 2 -750 \u00a37.50|", posted(1));
        // a return: the negative balance is refunded, no cashback asked
        press(host, 5000, "RETURN", "CARD");
        assertEquals("COLA 1 -250 " + COLA + "|CARD 2 250 -\u00a32.50|", posted(2));
        assertEquals("SALE 250 500", CardTerminals.get().transactions.get(0).get("transactionType") + " " + CardTerminals.get().transactions.get(0).get("amount")
                + " " + CardTerminals.get().transactions.get(0).get("amountCashback"));
        assertEquals("REFUND 250", CardTerminals.get().transactions.get(1).get("transactionType") + " " + CardTerminals.get().transactions.get(1).get("amount"));
    }

    @Test
    public void aTableOrderIsSentToTheKitchenBilledAndPaid() throws Exception {
        AppHost host = till("9926");
        host.menu("Tables");
        host.menu("New");
        host.answer("Yes");
        host.views(android.widget.EditText.class).get(host.views(android.widget.EditText.class).size() - 1).setText("T9");
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
        b4xmainpage page = press(host, 0, "COLA", "COLA", "SEND");
        main._kdsorder kds = (main._kdsorder) starter._ckvs._getall(mid + "_1", "KDS", false).GetValueAt(0);
        assertEquals("Kitchen TABLE T9 COLA", kds.DisplayName + " " + kds.OrderIdentifier + " " + ((main._visitentry) kds.VisitEntries.Get(1)).Description);
        assertEquals(2, ((main._table) starter._ckvs._get(mid + "_1", "TABLE", "T9")).VisitEntries.getSize());
        assertEquals(0, page._visitentries.getSize());
        host.menu("Tables");
        host.cell("T9");
        press(host, 0, "BILL", "CASH");
        assertEquals("COLA 1 250 " + COLA + "|COLA 1 250 " + COLA + "|{TABLE} T9 8 0 |CASH 2 -500 \u00a35.00|", posted(1));
        assertEquals(0, ((main._table) starter._ckvs._get(mid + "_1", "TABLE", "T9")).VisitEntries.getSize());
        main._session s = (main._session) starter._ckvs._getall(mid + "_1", "SESSION", false).GetValueAt(0);
        assertTrue(!s.Locked && s.FinishedAt > 0);
        // the bill, then the drawer's pulse
        until(host, () -> printer.jobs().size() == 2);
        assertTrue(printer.text(0), printer.text(0).contains("TABLE T9") && printer.text(0).contains("COLA ...................... 2.50\n"));
    }

    @Test
    public void aParkedVisitIsRestoredAtTheNextLoginAndASavedOneLoadedFromItsPage() throws Exception {
        AppHost host = till("9927");
        b4xmainpage page = press(host, 0, "COLA", "PARK");
        main._savedvisit parked = (main._savedvisit) starter._ckvs._get(mid + "_1", "SAVED", "1");
        assertEquals("PARKED 1 0", parked.Status + " " + parked.Entries.getSize() + " " + page._visitentries.getSize());
        // the app is started again
        host.activity.pause().stop().destroy();
        host.start();
        host.logIn(1, "1234");
        page = (b4xmainpage) host.topPage();
        assertEquals("COLA", ((main._visitentry) page._visitentries.Get(0)).Description);
        assertEquals("CLOSED", ((main._savedvisit) starter._ckvs._get(mid + "_1", "SAVED", "1")).Status);
        press(host, 0, "SAVE");
        assertEquals(0, page._visitentries.getSize());
        host.menu("Saved visits");
        host.button("Load to till").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("COLA", ((main._visitentry) page._visitentries.Get(0)).Description);
    }

    @Test
    public void aTenderOnAnEmptyVisitIsRefused() throws Exception {
        AppHost host = till("9928");
        b4xmainpage page = press(host, 1500, "5", "00", "CASH");
        assertEquals("There is nothing to pay.", shownMessage());
        assertEquals("500", page._keyed);
        assertEquals(0, starter._ckvs._getall(mid + "_1", "VISIT", false).getSize() + printer.jobs().size());
    }
}
