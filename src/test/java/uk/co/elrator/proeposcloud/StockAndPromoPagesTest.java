/*
 * Exercises the stock and promotion pages from start to end. Each test seeds records with put:
 * suppliers, products and barcodes under the merchant key M; orders, transfers, stock and offers
 * under the store key MS. It then starts the app and logs in, moves through menu items, cells and
 * buttons, and answers the alert dialogs. Finally it reads the records back through starter._ckvs
 * to check statuses, numbers, lines and stock units. Checks of dialog text use only the latest
 * alert, so each must directly follow the step that raised it. Offers are filled by reflection, so
 * one builder serves all three offer classes.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import anywheresoftware.b4a.objects.EditTextWrapper;
import standins.CloudServer;

/**
 * The stock pages (purchase orders, stock returns/transfers) and the promotional offer pages, reached
 * through the main page's menu. The back office has put two suppliers (ACME, BESTWAY) and a product of
 * each in the cloud: beans (ACME, order code B100, packs of 12 at £6.00) and soup (BESTWAY, S200).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StockAndPromoPagesTest {
    /**
     * M keys catalogue records shared by the merchant, and MS adds the "_1" suffix for the store's
     * own records. BEANS is product P1's barcode, also typed as a search term.
     */
    private static final String M = "9906", MS = M + "_1", BEANS = "5000000000017";
    private AppHost host;

    @Before
    public void newDevice() throws Exception {
        // Employee 1 with PIN 1234 is the one start() logs in with.
        host = new AppHost().withConfig(M, 1, 1).withEmployee(1, "1234", "*");
        supplier("SUP1", "ACME");
        supplier("SUPBW", "BESTWAY");
        // P1 is a pack of 12 at 600 pence, so a unit costs 50 pence. P2 is a pack of 6 at 450.
        // These numbers feed the quantity, cost and stock checks below.
        product("P1", "BEANS 400G", BEANS, "SUP1", "B100", 12, 600);
        product("P2", "SOUP 300G", "5000000000024", "SUPBW", "S200", 6, 450);
    }

    // ---- purchase orders ----

    @Test
    public void aNewOrderForASupplierIsOpenAndNumberedFrom1000() throws Exception {
        start();
        host.menu("Purchase orders");
        // With no ORDER records seeded, the orders page shows this message before anything is
        // created.
        assertEquals("No purchase orders currently on the system.", lastMessage());
        host.menu("New order");
        choose("ACME");
        host.button("Create").performClick();
        // Yes confirms the create question; the order is then stored with the first number.
        host.answer("Yes");
        host.run(Duration.ofMillis(500));

        List<Object> orders = values(MS, "ORDER");
        assertEquals(1, orders.size());
        main._purchaseorder o = (main._purchaseorder) orders.get(0);
        assertEquals("OPEN", o.Status);
        // No LastPurchaseOrderNumber is seeded, so numbering starts at 1000.
        assertEquals(1000, o.Number);
        assertEquals("SUP1", o.SupplierId);
        assertEquals(0, o.OrderLines.getSize());
        // The counter is kept in the store's CONFIG as a string.
        assertEquals("1000", starter._ckvs._get(MS, "CONFIG", "LastPurchaseOrderNumber"));
        host.cell("1000"); // listed with its number; opens on a click
        assertEquals("Purchase Order #1000", ((b4xpurchasestockformpage) host.topPage())._titlelabel.getText());
    }

    @Test
    public void productsAreAddedByBarcodeOrOrderCodeOnePackALine() throws Exception {
        // Zero packs gives an order with no lines, so each search below adds the only line for its
        // product.
        b4xpurchasestockformpage page = openOrder("OPEN", 0);
        search(page._searchedittext, BEANS);
        // Lower-case "s200" still finds P2, whose order code is S200.
        search(page._searchedittext, "s200"); // another supplier's product, by its order code
        // The totals count packs, not units: 1 + 1 = 2 packs, and 600 + 450 = 1050 pence, shown as
        // £10.50.
        assertEquals("2", page._qtyedittext.getText());
        assertEquals("£10.50", page._costedittext.getText());
        saveOnLeaving();

        // Read back from the store, which shows the save on leaving was written.
        List<Object> lines = order().OrderLines.getObject();
        // the newest first; the order code only for the order's supplier's products
        assertEquals(List.of("P2 '' 1 x 6 at 450", "P1 'B100' 1 x 12 at 600"), lines.stream().map(StockAndPromoPagesTest::line).toList());
    }

    @Test
    public void aLinesQuantityIsChanged() throws Exception {
        // Starts with one line of 2 packs of beans, which setQty edits.
        b4xpurchasestockformpage page = openOrder("OPEN", 2);
        setQty(page._newqtyedittext, "5");
        // The line total follows the new quantity: 5 packs × 600 pence = 3000, shown as "30.00".
        assertTrue(cellShown("30.00"));
        saveOnLeaving();
        // Only Qty changes; the pack size, pack cost and order code stay as seeded.
        assertEquals("P1 'B100' 5 x 12 at 600", line(order().OrderLines.Get(0)));
    }

    @Test
    public void closingOffAnOrderForANonBestwaySupplierClosesIt() throws Exception {
        // A CLOSED order here belongs to SUP1, so closing off takes the plain path checked below.
        openOrder("OPEN", 2);
        host.menu("Close-off");
        assertEquals("Do you wish to close this order?", lastMessage());
        host.answer("Yes");
        // Answering Yes stores the new status and returns to the orders list.
        assertEquals("CLOSED", order().Status);
        assertTrue(host.topPage() instanceof b4xpurchaseorderspage);
        assertEquals(null, starter._ckvs._get(MS, "CONFIG", "BestwayOrderSequenceNumber")); // not uploaded
    }

    @Test
    public void bookingInAddsQtyTimesPackSizeToStock() throws Exception {
        // Five units of P1 are in stock before the delivery.
        stock(5);
        openOrder("CLOSED", 2);
        host.button("BOOK-IN").performClick();
        host.answer("Yes");
        assertEquals("DELIVERED", order().Status);
        // Stock is kept in units: 2 packs × 12 = 24 are added to 5, giving 29.
        assertEquals(5 + 2 * 12, units("P1"));
        assertTrue(host.topPage() instanceof b4xpurchaseorderspage);
    }

    @Test
    public void undoingADeliveryTakesItsStockOutAndClosesTheOrder() throws Exception {
        // 30 units, so undoing the 2 × 12 = 24 delivered units leaves 6.
        stock(30);
        openOrder("DELIVERED", 2);
        // A delivered order opens titled as a delivery note rather than "Purchase Order #".
        assertEquals("Delivery Note for PO #1001", ((b4xpurchasestockformpage) host.topPage())._titlelabel.getText());
        host.menu("Undo");
        host.answer("Yes");
        assertEquals("CLOSED", order().Status);
        assertEquals(30 - 24, units("P1"));
    }

    @Test
    public void duplicatingAnOrderOpensANewOrderForTheSameSupplierWithItsLines() throws Exception {
        // With the counter at 1001, the duplicate takes the next number, 1002.
        put(MS, "CONFIG", "LastPurchaseOrderNumber", "1001");
        b4xpurchasestockformpage page = openOrder("DELIVERED", 2);
        host.menu("Duplicate");
        host.answer("Yes");
        // The copy is found as the one ORDER record whose Id is not PO1.
        main._purchaseorder copy = (main._purchaseorder) values(MS, "ORDER").stream().filter(o -> !((main._purchaseorder) o).Id.equals("PO1")).findFirst().get();
        assertEquals(1002, copy.Number);
        assertEquals("OPEN", copy.Status);
        assertEquals("SUP1", copy.SupplierId);
        assertEquals(List.of("P1 'B100' 2 x 12 at 600"), copy.OrderLines.getObject().stream().map(StockAndPromoPagesTest::line).toList());
        // The same page instance now shows the copy, so duplicating switches the open page to the
        // new order.
        assertEquals("Purchase Order #1002", page._titlelabel.getText());
        // The source order keeps its status and its single line.
        assertEquals("DELIVERED", order().Status);
        assertEquals(1, order().OrderLines.getSize());
    }

    @Test
    public void autoPopulateAddsEveryProductOfTheOrdersSupplier() throws Exception {
        // A second SUP1 product makes two matches for the order's supplier, while P2 belongs to
        // SUPBW.
        product("P3", "PEAS 300G", "5000000000031", "SUP1", "B300", 24, 960);
        b4xpurchasestockformpage page = openOrder("OPEN", 0);
        host.menu("Auto-populate");
        host.answer("Yes");
        host.run(Duration.ofMillis(300));
        // Two packs: one line each for P1 and P3.
        assertEquals("2", page._qtyedittext.getText());
        saveOnLeaving();
        List<Object> lines = order().OrderLines.getObject(); // by name; not the other supplier's soup
        assertEquals(List.of("P1 'B100' 1 x 12 at 600", "P3 'B300' 1 x 24 at 960"), lines.stream().map(StockAndPromoPagesTest::line).toList());
    }

    @Test
    public void labelsAreQueuedOnePerUnitForTheLabelPrinter() throws Exception {
        // The label printer is named in the terminal-level CONFIG (MS + "_1"). The job's
        // DestinationTid of 2 checked below follows from it.
        put(MS + "_1", "CONFIG", "LabelPrinterName", "TID2"); // the label printer is on terminal 2
        openOrder("DELIVERED", 2);
        host.run(Duration.ofSeconds(2)); // the label printer service looks for its printer
        host.menu("Labels");
        host.run(Duration.ofSeconds(2));
        // Labels are not printed at once; a PRINTQ record addressed to the label printer is
        // written to the store.
        main._printqueue job = (main._printqueue) values(MS, "PRINTQ").get(0);
        assertEquals("LABEL", job.Printer);
        assertEquals(2, job.DestinationTid);
        String zpl = job.Receipt.getObject().stream().map(String::valueOf).collect(java.util.stream.Collectors.joining());
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of "^XZ" terminators. That is one label per unit: 2 packs × 12 = 24.
        assertEquals(24, zpl.split("\\^XZ", -1).length - 1);
        assertTrue(zpl.contains("BEANS 400G"));
    }

    /** No label printer; a booked-in note corrected and archived: the difference goes to stock, the order leaves the list. */
    @Test
    public void deliveryNoteRules() throws Exception {
        // 24 units in stock, as if the 2 delivered packs had already been booked in.
        stock(24);
        b4xpurchasestockformpage page = openOrder("DELIVERED", 2);
        host.menu("Labels");
        // No LabelPrinterName is set in this test, so Labels only warns.
        assertEquals("Label printer is not configured.", lastMessage());
        // Changes the delivered line from 2 packs to 3 without saving, which makes Archive ask to
        // save first.
        setQty(page._newqtyedittext, "3");
        host.menu("Archive");
        assertEquals("Changes have been made. These will need to be saved before the order can be archived. OK to save changes and archive?", lastMessage());
        host.answer("Yes");
        assertEquals("ARCHIVED", order().Status);
        // Only the one-pack difference reaches stock: 24 + 1 × 12 = 36.
        assertEquals(36, units("P1"));
        host.run(Duration.ofMillis(300));
        // PO1 was the only order and archived orders are not listed, so the empty message shows.
        assertEquals("No purchase orders currently on the system.", lastMessage());
    }

    /** Re-open; a zero quantity removes the line; Cancel on leaving stays; an unknown product opens the search; delete. */
    @Test
    public void openOrderRules() throws Exception {
        b4xpurchasestockformpage page = openOrder("CLOSED", 2);
        host.menu("Re-open");
        host.answer("Yes");
        assertEquals("OPEN", order().Status);
        // A quantity of 0 removes the only line. With no lines left, the action button reads
        // DELETE.
        setQty(page._newqtyedittext, "0");
        assertFalse(cellShown("BEANS 400G"));
        assertEquals("DELETE", page._actionbutton.getText());
        host.back();
        // Cancel on the save question keeps the unsaved page open.
        host.answer("Cancel");
        assertTrue(host.topPage() == page);
        // Text matching no barcode or order code moves on to the product file page.
        search(page._searchedittext, "NO SUCH THING");
        assertTrue(host.topPage() instanceof b4xproductfilepage);
        assertEquals("No matches found for that search string.", lastMessage()); // searched there
        host.back();
        // Clicks the DELETE shown on the now-empty order.
        host.button("DELETE").performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("DELETED", order().Status);
        // Deleting keeps the record with status DELETED, and the list then treats it as absent.
        assertEquals("No purchase orders currently on the system.", lastMessage());
    }

    // ---- stock returns / transfers ----

    @Test
    public void aNewTransferIsOpenAndNumberedFrom1000() throws Exception {
        start();
        host.menu("Stock transfers");
        assertEquals("No transfers currently on the system.", lastMessage());
        host.menu("New");
        // The transfer's supplier comes from this choice, so SupplierId is checked as SUPBW.
        choose("BESTWAY");
        host.button("Create").performClick();
        host.answer("Yes");
        main._transfer t = (main._transfer) values(MS, "TRANSFER").get(0);
        assertEquals("OPEN", t.Status);
        assertEquals(1000, t.Number);
        assertEquals("SUPBW", t.SupplierId);
        // Transfers keep their own counter, which also starts at 1000.
        assertEquals("1000", starter._ckvs._get(MS, "CONFIG", "LastStockTransferNumber"));
        host.cell("1000");
        assertEquals("Transfer Note #1000", ((b4xtransferstockformpage) host.topPage())._titlelabel.getText());
    }

    @Test
    public void aProductIsAddedToATransferAsOneUnit() throws Exception {
        // TR1, number 1001, with no lines.
        b4xtransferstockformpage page = openTransfer(newTransfer("TR1", 1001, 0));
        search(page._searchedittext, BEANS);
        assertEquals("TRANSFER", page._actionbutton.getText());
        assertEquals("£0.50", page._costedittext.getText()); // a unit's cost: £6.00 a pack of 12
        saveOnLeaving();
        main._transferline l = (main._transferline) transfer().TransferLines.Get(0);
        // Transfer lines count units, so the pack size is 1 and a search adds one unit.
        assertEquals("P1 1 x 1", l.ProductId + " " + l.Qty + " x " + l.PackSize);
    }

    @Test
    public void transferringTakesTheUnitsOffStock() throws Exception {
        // 10 units, of which 4 are transferred, leaving 6.
        stock(10);
        b4xtransferstockformpage page = openTransfer(newTransfer("TR1", 1001, 1));
        // Raises the line from 1 unit to 4 before TRANSFER is pressed.
        setQty(page._newqtyedittext, "4");
        host.button("TRANSFER").performClick();
        host.answer("Yes");
        assertEquals("TRANSFERRED", transfer().Status);
        assertEquals(4, ((main._transferline) transfer().TransferLines.Get(0)).Qty);
        assertEquals(6, units("P1"));
        assertTrue(host.topPage() instanceof b4xstocktransferspage);
    }

    /** A transferred note's later edit moves only the difference; archived transfers are not listed; an empty one is deleted. */
    @Test
    public void transferRules() throws Exception {
        stock(10);
        // TR1 already counts as TRANSFERRED with 4 units, yet the seeded stock of 10 is not
        // reduced for them. TR2 has no lines.
        main._transfer t = newTransfer("TR1", 1001, 4), empty = newTransfer("TR2", 1002, 0);
        t.Status = "TRANSFERRED";
        b4xtransferstockformpage page = openTransfer(t, empty);
        // 4 → 3 units returns the one-unit difference to stock: 10 + 1 = 11.
        setQty(page._newqtyedittext, "3");
        host.button("ARCHIVE").performClick();
        assertEquals("Changes have been made. These will need to be saved before the transfer can be archived. OK to save changes and archive?", lastMessage());
        host.answer("Yes");
        assertEquals("ARCHIVED", transfer().Status);
        assertEquals(11, units("P1")); // one unit fewer went
        host.run(Duration.ofMillis(300));
        // TR1 is archived, so number 1001 drops off the transfers list.
        assertFalse(cellShown("1001"));
        // TR2 has no lines, so its page offers DELETE.
        host.cell("1002");
        host.button("DELETE").performClick();
        // The deleted transfer stays in the store with status DELETED.
        assertEquals("DELETED", ((main._transfer) starter._ckvs._get(MS, "TRANSFER", "TR2")).Status);
    }

    // ---- promotional offers ----

    @Test
    public void anAnyXForPriceOfferIsCreatedEditedAndSaved() throws Exception {
        // createOffer returns the page for the type chosen, so the cast follows the type name.
        b4xpromoanyxforsetpricepage page = (b4xpromoanyxforsetpricepage) createOffer("Any X for £Y");
        // A new offer defaults to starting today and ending one year later.
        assertEquals(LocalDate.now().toString(), page._startdatelabel.getText());
        assertEquals(LocalDate.now().plusYears(1).toString(), page._enddatelabel.getText());
        page._nameedittext.setText("TWO FOR THREE");
        page._qty1edittext.setText("2");
        // Prices typed in pounds are stored in pence: 3.00 → 300 and 4.25 → 425.
        page._price1edittext.setText("3.00");
        page._qty2edittext.setText("3");
        page._price2edittext.setText("4.25");
        // Clicking the switch's view turns Enabled from false, as created, to true.
        page._enabledswitch._mview.performClick();
        // Opens the date dialog for the start date.
        page._startdatelabel.getObject().performClick();
        host.run(Duration.ofMillis(300));
        tap("\u203a"); // next month
        // tap picks the last "1" on screen, taken as day 1 of the month the dialog now shows. The
        // stored start date below checks it.
        tap("1");
        search(page._searchedittext, BEANS);
        saveOnLeaving();

        main._promoanyxforsetprice p = (main._promoanyxforsetprice) values(MS, "PROMO").get(0);
        assertEquals("TWO FOR THREE", p.Name);
        assertEquals(2, p.Qty1);
        assertEquals(300, p.Price1);
        assertEquals(3, p.Qty2);
        assertEquals(425, p.Price2);
        assertTrue(p.Enabled);
        assertEquals(LocalDate.now().plusMonths(1).withDayOfMonth(1).toString(), p.StartDate);
        // The end date is left at its default.
        assertEquals(LocalDate.now().plusYears(1).toString(), p.EndDate);
        assertEquals(List.of("P1"), p.ProductIds.getObject());
        assertTrue(host.topPage() instanceof b4xpromoofferspage);
        // The list cell summarises the offer by its first quantity and price.
        assertTrue(cellShown("ANY 2 FOR £3.00"));
        // Saving an offer records LastPromoChanged in the store's CONFIG.
        assertTrue(starter._ckvs._get(MS, "CONFIG", "LastPromoChanged") != null);
    }

    @Test
    public void aBuyXGetYFreeOfferKeepsQualifyingAndRewardProducts() throws Exception {
        b4xpromobuyxgetyfreepage page = (b4xpromobuyxgetyfreepage) createOffer("Buy X get Y free");
        page._nameedittext.setText("BUY 2 GET 1");
        page._qty1edittext.setText("2");
        page._qty2edittext.setText("1");
        // Products are found by order code here: B100 for P1, S200 for P2.
        search(page._searchedittext, "B100");
        search(page._searchedittext, "S200");
        host.cell("Both"); // the last added (soup) is both qualifier and reward; now a qualifier
        assertTrue(cellShown("Qualifier"));
        saveOnLeaving();

        main._promobuyxgetyfree p = (main._promobuyxgetyfree) values(MS, "PROMO").get(0);
        assertEquals("BUY 2 GET 1", p.Name);
        assertEquals(2, p.Qty1);
        assertEquals(1, p.Qty2);
        // The switch was never touched, so the offer keeps the disabled state it was created with.
        assertFalse(p.Enabled);
        // ProductIds maps each product id to a role letter: P1 still "B", P2 now "Q" after the
        // click.
        assertEquals("B", p.ProductIds.Get("P1"));
        assertEquals("Q", p.ProductIds.Get("P2"));
        assertTrue(cellShown("BUY 2 GET 1 FREE"));
    }

    @Test
    public void aLinkDealKeepsEachProductsGroupsAndItsPrice() throws Exception {
        b4xpromolinkdealpage page = (b4xpromolinkdealpage) createOffer("Link deal");
        page._nameedittext.setText("MEAL DEAL");
        page._priceedittext.setText("3.50");
        search(page._searchedittext, BEANS);
        // Clicking the product's "1" cell opens an editor. Its input is taken as the last EditText
        // on screen.
        host.cell("1");
        List<EditText> fields = host.views(EditText.class);
        fields.get(fields.size() - 1).setText("2,3");
        host.button("OK").performClick();
        host.run(Duration.ofMillis(300));
        saveOnLeaving();

        main._promolinkdeal p = (main._promolinkdeal) values(MS, "PROMO").get(0);
        assertEquals("MEAL DEAL", p.Name);
        // "3.50" is stored as 350 pence.
        assertEquals(350, p.Price);
        // The comma list "2,3" is stored as a list of integers for P1.
        assertEquals(List.of(2, 3), p.ProductIds.Get("P1"));
        assertTrue(cellShown("LINK DEAL £3.50"));
    }

    @Test
    public void anOfferIsEnabledFromTheList() throws Exception {
        // PR1 starts disabled, so its Enabled cell reads "No".
        put(MS, "PROMO", "PR1", offer(new main._promoanyxforsetprice(), "PR1", "OLD OFFER", false));
        start();
        host.menu("Promotions");
        host.run(Duration.ofMillis(300));
        // Clicking the "No" cell toggles Enabled straight from the list, with no edit page.
        host.cell("No");
        assertTrue(((main._promoanyxforsetprice) starter._ckvs._get(MS, "PROMO", "PR1")).Enabled);
        assertTrue(cellShown("Yes"));
        // Toggling from the list also records LastPromoChanged.
        assertTrue(starter._ckvs._get(MS, "CONFIG", "LastPromoChanged") != null);
        assertTrue(host.topPage() instanceof b4xpromoofferspage);
    }

    @Test
    public void eachKindOfOfferIsDeletedFromItsPage() throws Exception {
        // One offer of each class, all enabled, so each delete is seen to clear Enabled.
        Object[] kinds = {new main._promoanyxforsetprice(), new main._promobuyxgetyfree(), new main._promolinkdeal()};
        for (int i = 0; i < kinds.length; i++)
            put(MS, "PROMO", "PR" + i, offer(kinds[i], "PR" + i, "OFFER " + i, true));
        start();
        host.menu("Promotions");
        host.run(Duration.ofMillis(300));
        for (int i = 0; i < kinds.length; i++) {
            host.cell("OFFER " + i);
            host.button("DELETE").performClick();
            host.run(Duration.ofMillis(300));
            Object p = starter._ckvs._get(MS, "PROMO", "PR" + i);
            // The three offer classes are read by reflection, since no shared type for them is
            // shown. Delete sets Deleted and clears Enabled.
            assertEquals("OFFER " + i, true, p.getClass().getField("Deleted").get(p));
            assertEquals("OFFER " + i, false, p.getClass().getField("Enabled").get(p));
            assertTrue(host.topPage() instanceof b4xpromoofferspage);
            // A deleted offer is no longer listed.
            assertFalse(cellShown("OFFER " + i));
        }
    }

    /** A product is removed from an offer; Cancel keeps the page; No leaves without saving. */
    @Test
    public void offerRulesAndErrorPaths() throws Exception {
        // The offer has two products, P1 then P2, so soup's line is the last one shown.
        main._promoanyxforsetprice o = (main._promoanyxforsetprice) offer(new main._promoanyxforsetprice(), "PR1", "OLD OFFER", false);
        o.ProductIds.Add("P1");
        o.ProductIds.Add("P2");
        put(MS, "PROMO", "PR1", o);
        start();
        host.menu("Promotions");
        host.run(Duration.ofMillis(300));
        host.cell("OLD OFFER");
        b4xpromoanyxforsetpricepage page = (b4xpromoanyxforsetpricepage) host.topPage();
        // Leaving an unchanged page returns to the list directly.
        host.back(); // nothing changed: no question
        assertTrue(host.topPage() instanceof b4xpromoofferspage);
        host.cell("OLD OFFER");
        host.cell("\uf014"); // the last line's (soup's) remove icon
        assertEquals("Remove this product from the promotion?", lastMessage());
        host.answer("Yes");
        assertFalse(cellShown("SOUP 300G"));
        host.back();
        host.answer("Cancel");
        // Cancel keeps the page, and it is still the same instance opened before.
        assertTrue(host.topPage() == page);
        host.back();
        // No leaves without saving, so the store still holds both products.
        host.answer("No");
        assertTrue(host.topPage() instanceof b4xpromoofferspage);
        assertEquals(2, ((main._promoanyxforsetprice) starter._ckvs._get(MS, "PROMO", "PR1")).ProductIds.getSize());
    }

    // ---- helpers ----

    private static void supplier(String id, String name) throws Exception {
        // Suppliers are stored under the merchant key M, not the store.
        main._supplier s = new main._supplier();
        s.Initialize();
        s.Id = id;
        s.Name = name;
        put(M, "SUPPLIER", id, s);
    }

    /**
     * Stores the product and a barcode record keyed by its digits, so a barcode search can resolve
     * the product.
     */
    private static void product(String id, String name, String barcode, String supplierId, String code, int pack, int packCost) throws Exception {
        main._product p = new main._product();
        p.Initialize();
        p.Id = id;
        p.Name = name;
        p.Barcode = barcode;
        p.SupplierId = supplierId;
        p.OrderCode = code;
        p.PackSize = pack;
        p.PackCost = packCost;
        // The retail price is a fixed 99 pence, since these tests check only pack figures.
        p.RetailPrice = 99;
        put(M, "PRODUCT", id, p);
        main._barcode b = new main._barcode();
        b.Initialize();
        b.Digits = barcode;
        b.ProductId = id;
        put(M, "BARCODE", barcode, b);
    }

    private static void stock(int beans) throws Exception {
        // Builds the store's single STOCK record, key "1", with units for P1 only.
        main._stocklevels s = new main._stocklevels();
        s.Initialize();
        s.Stock.Initialize();
        s.Stock.Put("P1", beans);
        put(MS, "STOCK", "1", s);
    }

    private static int units(String productId) throws Exception {
        Object n = ((main._stocklevels) starter._ckvs._get(MS, "STOCK", "1")).Stock.Get(productId);
        // A product missing from Stock counts as 0. The value is read through Number so any
        // numeric type that was stored converts.
        return n == null ? 0 : ((Number) n).intValue();
    }

    /** Order PO1, number 1001, for ACME: the packs of beans given (none: no line). */
    private static main._purchaseorder newOrder(String status, int packs) {
        main._purchaseorder o = new main._purchaseorder();
        o.Initialize();
        o.Id = "PO1";
        o.Number = 1001;
        o.SupplierId = "SUP1";
        o.Timestamp = "2024-03-04 10:00:00";
        o.Status = status;
        o.OrderLines.Initialize();
        // With 0 packs, no line is added.
        if (packs > 0) {
            main._orderline l = new main._orderline();
            l.Initialize();
            l.ProductId = "P1";
            l.OrderCode = "B100";
            l.PackSize = 12;
            l.PackCost = 600;
            l.Qty = packs;
            o.OrderLines.Add(l);
        }
        return o;
    }

    /** Puts order PO1 in the cloud, starts, and opens it through the orders page. */
    private b4xpurchasestockformpage openOrder(String status, int packs) throws Exception {
        // Overwrites any PO1 in the store before the app starts, so the pages load the seeded
        // state.
        put(MS, "ORDER", "PO1", newOrder(status, packs));
        start();
        host.menu("Purchase orders");
        host.run(Duration.ofMillis(300));
        // Orders are listed by number, so PO1 is opened through the cell "1001".
        host.cell("1001");
        return (b4xpurchasestockformpage) host.topPage();
    }

    private static String line(Object o) {
        main._orderline l = (main._orderline) o;
        // Flattens a line for comparison, e.g. "P1 'B100' 2 x 12 at 600".
        return l.ProductId + " '" + l.OrderCode + "' " + l.Qty + " x " + l.PackSize + " at " + l.PackCost;
    }

    private static main._purchaseorder order() throws Exception {
        // Always re-reads PO1 from the store, so checks see what the pages saved, not a seeded
        // copy.
        return (main._purchaseorder) starter._ckvs._get(MS, "ORDER", "PO1");
    }

    /** A transfer for ACME of the units of beans given (none: no line). */
    private static main._transfer newTransfer(String id, int number, int units) {
        main._transfer t = new main._transfer();
        t.Initialize();
        t.Id = id;
        t.Number = number;
        t.SupplierId = "SUP1";
        t.Timestamp = "2024-03-04 10:00:00";
        t.Status = "OPEN";
        t.TransferLines.Initialize();
        // With 0 units, no line is added.
        if (units > 0) {
            main._transferline l = new main._transferline();
            l.Initialize();
            l.ProductId = "P1";
            l.PackSize = 1;
            l.Qty = units;
            t.TransferLines.Add(l);
        }
        return t;
    }

    /** Puts the transfers in the cloud, starts, and opens number 1001 through the transfers page. */
    private b4xtransferstockformpage openTransfer(main._transfer... transfers) throws Exception {
        // Every transfer given is stored before start, but only number 1001 is opened.
        for (main._transfer t : transfers)
            put(MS, "TRANSFER", t.Id, t);
        start();
        host.menu("Stock transfers");
        host.run(Duration.ofMillis(300));
        host.cell("1001");
        return (b4xtransferstockformpage) host.topPage();
    }

    private static main._transfer transfer() throws Exception {
        return (main._transfer) starter._ckvs._get(MS, "TRANSFER", "TR1");
    }

    /** An offer of any kind (a promo record of main), with no products yet. */
    private static Object offer(Object o, String id, String name, boolean enabled) throws Exception {
        // Initialize runs first, then ProductIds is initialized before the fields are set by name.
        // This works for any class with public Id, Name, StartDate, EndDate, Enabled and
        // ProductIds.
        o.getClass().getMethod("Initialize").invoke(o);
        Object ids = o.getClass().getField("ProductIds").get(o);
        ids.getClass().getMethod("Initialize").invoke(ids);
        // Fixed start and end dates, so the seeded offers' dates stay the same between runs.
        for (Object[] f : new Object[][] {{"Id", id}, {"Name", name}, {"StartDate", "2024-01-01"}, {"EndDate", "2099-01-01"}, {"Enabled", enabled}})
            o.getClass().getField((String) f[0]).set(o, f[1]);
        return o;
    }

    /** Creates an offer of this type through the offers page; its edit page opens. */
    private Object createOffer(String type) throws Exception {
        start();
        host.menu("Promotions");
        host.menu("New");
        choose(type);
        host.button("Create").performClick();
        host.answer("Yes");
        // Callers seed no PROMO records, so the first stored value is the offer just created.
        Object stored = values(MS, "PROMO").get(0);
        // A created offer starts named "NEW OFFER" and disabled.
        assertEquals("NEW OFFER", stored.getClass().getField("Name").get(stored));
        assertEquals(false, stored.getClass().getField("Enabled").get(stored));
        return host.topPage();
    }

    private void start() throws Exception {
        // Unlike some flows, no run is needed between start and logIn here.
        host.start();
        host.logIn(1, "1234");
    }

    private static List<Object> values(String user, String type) throws Exception {
        // Copies the store map's values into a list. Order follows the map, so tests use get(0)
        // only where a single record exists.
        return new java.util.ArrayList<>(starter._ckvs._getall(user, type, false).getObject().values());
    }

    private static String lastMessage() {
        // Reads only the newest alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Picks an item of the create panel's spinner. */
    private void choose(String item) {
        List<Spinner> spinners = host.views(Spinner.class);
        // The create panel's spinner is taken as the last one on screen. If no item matches, the
        // selection is left as it was.
        Spinner s = spinners.get(spinners.size() - 1);
        for (int i = 0; i < s.getCount(); i++)
            if (s.getItemAtPosition(i).toString().equals(item))
                s.setSelection(i);
    }

    /** Types the text and presses Enter. */
    private void search(EditTextWrapper field, String text) {
        field.setText(text);
        // IME_ACTION_DONE stands for pressing Enter; the 300 ms run lets the page handle the
        // search.
        field.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.run(Duration.ofMillis(300));
    }

    /** Clicks the beans line, types the quantity in the editor and presses Update. */
    private void setQty(EditTextWrapper qty, String value) {
        // Always edits the beans line, so the callers' orders and transfers must contain P1.
        host.cell("BEANS 400G");
        qty.setText(value);
        host.button("Update").performClick();
        // The 300 ms run lets the update redraw the line before the checks.
        host.run(Duration.ofMillis(300));
    }

    /** Back, and Yes to "Do you wish to save these changes?". */
    private void saveOnLeaving() {
        host.back();
        // Asserts the save question appeared before answering it, so a page that saves silently
        // fails here.
        assertEquals("Do you wish to save these changes?", lastMessage());
        host.answer("Yes");
        host.run(Duration.ofMillis(300));
    }

    private boolean cellShown(String text) {
        // Needs an exact match of a TextView's whole text; partial text does not count.
        return host.views(TextView.class).stream().anyMatch(t -> t.getText().toString().equals(text));
    }

    /** Taps the last shown text of this content (a date dialog's day or arrow). */
    private void tap(String text) {
        TextView found = null;
        // Keeps overwriting the match, so the last matching view on screen wins.
        for (TextView t : host.views(TextView.class))
            if (t.getText().toString().equals(text))
                found = t;
        found.performClick();
        host.run(Duration.ofMillis(300));
    }
}
