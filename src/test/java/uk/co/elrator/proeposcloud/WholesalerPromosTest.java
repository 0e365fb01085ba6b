/*
 * Runs the app's promotion downloads and Booker's product download end to end against local FTP
 * and HTTPS feed servers, then checks what was stored. Each test writes config under MS and loads
 * the wholesaler's data, either as files in target/ftp-root or into the feed. It then starts the
 * server and calls download, which logs in and walks the menus. Results are read back from the
 * key-value store: promos through promos, sorted by name, and products and barcodes under M.
 * Before every test the FTP folder is wiped and two products sharing order code 12345 are seeded,
 * and any server started is closed after it.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standins.FtpServer;
import standins.PromosFeed;

/** The wholesaler downloads not in WholesalerTest: promotions (Bestway over FTP, Booker over the HTTPS feed) and Booker's product files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WholesalerPromosTest {
    /**
     * M keys the company-wide records (products, barcodes, suppliers). MS, which is M with the
     * suffix _1, keys the config and promos these tests read.
     */
    private static final String M = "9904", MS = M + "_1";
    private final File root = new File("target/ftp-root");
    private AppHost host;
    private FtpServer ftp;
    private PromosFeed feed;

    /** A new device with two products (biscuits, and crackers of the same order code); an empty FTP folder. */
    @Before
    public void newDevice() throws Exception {
        host = new AppHost().withConfig(M, 1, 1).withEmployee(1, "1234", "*");
        if (root.exists())
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
                // Files.walk lists a folder before its contents, so reverse order deletes files
                // before their folders. Otherwise a non-empty folder would not be deleted and old
                // files would carry into the next test.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        // Both products share order code 12345, which lets the tests see an offer reach the second
        // product through its order code.
        product("P1", "BISCUITS", "5000168001234", "12345");
        product("P2", "CRACKERS", "5000168005678", "12345");
    }

    @After
    public void stop() {
        // Each server is null when a test never started it; the Booker feed test starts no FTP
        // server, and the FTP tests start no feed.
        if (ftp != null)
            ftp.close();
        if (feed != null)
            feed.close();
    }

    private static void product(String id, String name, String barcode, String orderCode) throws Exception {
        main._product p = new main._product();
        p.Initialize();
        p.Id = id;
        p.Name = name;
        p.Barcode = barcode;
        p.OrderCode = orderCode;
        // The product is keyed by id, and a barcode record keyed by its digits points back to it;
        // the tests find products through that barcode record.
        put(M, "PRODUCT", id, p);
        main._barcode b = new main._barcode();
        b.Initialize();
        b.Digits = barcode;
        b.ProductId = id;
        put(M, "BARCODE", barcode, b);
    }

    private void serve(String path, String... lines) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // Lines are joined with CRLF, and a CRLF also ends the last line; the parent folders are
        // created first.
        Files.write(f.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes("UTF-8"));
    }

    /** Logs in, opens the page from the main page's menu and picks Download, Yes. */
    private void download(String page, Duration time) throws Exception {
        host.start();
        host.logIn(1, "1234");
        host.menu(page);
        host.menu("Download");
        host.answer("Yes");
        host.run(time);
    }

    private static List<Object> promos() throws Exception {
        // getall returns a map of all PROMO records for MS. Its values are copied into a list so
        // they can be sorted, since the tests pick offers by position.
        List<Object> l = new ArrayList<>(starter._ckvs._getall(MS, "PROMO", false).getObject().values());
        l.sort((a, b) -> name(a).compareTo(name(b)));
        return l;
    }

    private static String name(Object promo) {
        try {
            return (String) promo.getClass().getField("Name").get(promo);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String pad(String s, int width) {
        // Left-justifies s to width with spaces. A longer s is not cut, so a name over 40
        // characters would shift every later column.
        return String.format("%-" + width + "s", s);
    }

    /** Bestway's header line: promo id, start, end (yyyymmdd), type code, name, leaflet flag. */
    private static String header(String id, String start, String end, String type, String name, String leaflet) {
        // Fields are run together with no separators, so each argument must already be its
        // column's width. Those widths are a 4-digit id, two 8-digit dates, a 2-digit type, the
        // 40-char name and a 1-char flag.
        return "H   " + id + start + end + type + pad(name, 40) + leaflet;
    }

    /** Bestway's detail line: code (barcode or order code), Q = to buy, quantity, price in pounds. */
    private static String detail(String code, String role, String qty, String price) {
        // The prefix is D and seven spaces; the code, role, 6-digit quantity and price follow
        // unseparated.
        return "D       " + code + role + qty + price;
    }

    @Test
    public void bestwayPromoFileCreatesOffersWithTheirProducts() throws Exception {
        put(MS, "CONFIG", "BestwayAccountNumber", "123456");
        put(MS, "CONFIG", "BestwayHubNumber", "7");
        put(MS, "CONFIG", "OnlyEnableLeafletOffersByDefault", "Y");
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // The file is named after today's date in yyyyMMdd form, so the download is expected to
        // fetch the current day's file from HUB.
        serve("HUB/" + today + ".pr1",
            header("0042", "20240101", "20991231", "01", "BISCUITS 2 FOR 3.00", "Y"),
            detail("5000168001234", "Q", "000002", "3.00"),
            header("0043", "20240101", "20991231", "02", "BUY 2 CRACKERS GET 1 FREE", "N"),
            detail("5000168005678", "Q", "000002", "0.00"),
            detail("5099999999999", "R", "000001", "0.00"), // not on file: counts, adds no product
            header("0044", "20240101", "20991231", "77", "UNKNOWN TYPE", "N"), // skipped with its lines
            detail("5000168001234", "Q", "000001", "1.00"));
        // The server starts only after the file is written, and download lets the app run four
        // seconds for the transfer.
        ftp = new FtpServer(root);
        download("Promotions", Duration.ofSeconds(4));

        List<Object> offers = promos();
        assertEquals(2, offers.size());
        main._promoanyxforsetprice any = (main._promoanyxforsetprice) offers.get(0);
        // The leaflet flag Y appends *LFLT* to the name. The id 0042 becomes the number 42, and
        // 3.00 pounds becomes 300 pence.
        assertEquals("BISCUITS 2 FOR 3.00 *LFLT*", any.Name);
        assertEquals(42, any.WholesalerId);
        assertEquals("2024-01-01", any.StartDate);
        assertEquals("2099-12-31", any.EndDate);
        assertEquals(2, any.Qty1);
        assertEquals(300, any.Price1);
        assertEquals(Arrays.asList("P1", "P2"), new ArrayList<>(any.ProductIds.getObject())); // and the other product of its order code
        assertTrue(any.Enabled); // a leaflet offer
        main._promobuyxgetyfree free = (main._promobuyxgetyfree) offers.get(1);
        assertEquals(43, free.WholesalerId);
        assertEquals(2, free.Qty1);
        assertEquals(1, free.Qty2);
        assertEquals("Q", free.ProductIds.Get("P2"));
        assertEquals("Q", free.ProductIds.Get("P1")); // same order code
        assertFalse(free.Enabled); // not a leaflet offer
    }

    @Test
    public void bookerPromoFeedIsAskedForTheStoresSymbolAndItsRowsBecomeOffers() throws Exception {
        put(MS, "CONFIG", "BookerOrgNumber", "555");
        // pm cc/x is expected to be requested as PM_CC_X, upper-cased with the space and slash as
        // underscores, per the assertion on feed.asked.
        put(MS, "CONFIG", "BookerPromoSymbolCode", "pm cc/x");
        // With this set, the crackers are not added to the biscuits offer despite the shared order
        // code. An order code listed in a row still matches both products.
        put(MS, "CONFIG", "DoNotAddSimilarProductsToPromos", "Y");
        feed = new PromosFeed();
        // The feed is loaded for five days ahead, the date the app is expected to ask for.
        String date = LocalDate.now().plusDays(5).toString();
        // Five empty fields fill the unused columns between type and start date.
        String[] unused = {"", "", "", "", ""};
        // The first name is quoted because it contains commas. It carries U+FFFD where the stored
        // name is expected to have a pound sign.
        feed.put("BOOKER", date, "PM_CC_X", String.join("\r\n",
            row("\"CRACKERS 3 FOR \ufffd2, 5 FOR \ufffd3\"", "ANY_X_FOR_SET_PRICE", unused, "3", "2.00", "5", "3.00", "0", "0", "0", "0", "5000168005678#1|12345#1"),
            row("BISCUITS BOGOF", "BUY_X_GET_Y_FREE", unused, "1", "1.00", "0", "0", "0", "0", "0", "0", "5000168001234#1|5000168001234#3"),
            row("NOTHING WE STOCK", "ANY_X_FOR_SET_PRICE", unused, "2", "1.00", "0", "0", "0", "0", "0", "0", "5099999999999#1")));
        download("Promotions", Duration.ofSeconds(3));

        // Exactly one request is made, in the form source|date|symbol.
        assertEquals(List.of("BOOKER|" + date + "|PM_CC_X"), feed.asked);
        List<Object> offers = promos();
        // NOTHING WE STOCK lists only a barcode that matches no product, so it makes no offer,
        // leaving two.
        assertEquals(2, offers.size());
        main._promobuyxgetyfree free = (main._promobuyxgetyfree) offers.get(0);
        assertEquals("BISCUITS BOGOF", free.Name);
        assertEquals(1, free.Qty1);
        assertEquals(1, free.Qty2);
        assertEquals("B", free.ProductIds.Get("P1")); // the last group given wins
        assertEquals(1, free.ProductIds.getSize());
        main._promoanyxforsetprice any = (main._promoanyxforsetprice) offers.get(1);
        assertEquals("CRACKERS 3 FOR \u00a32, 5 FOR \u00a33", any.Name);
        assertEquals("2024-02-01", any.StartDate);
        assertEquals("2099-02-28", any.EndDate);
        assertEquals(3, any.Qty1);
        assertEquals(200, any.Price1);
        assertEquals(5, any.Qty2);
        assertEquals(300, any.Price2);
        assertEquals(Arrays.asList("P2", "P1"), new ArrayList<>(any.ProductIds.getObject())); // by barcode, then by order code
        assertTrue(any.Enabled);
    }

    /** A row of the feed: name, type, 5 unused, start, end, 4 quantity/price pairs, code#group list. */
    private static String row(String name, String type, String[] unused, String... rest) {
        // Every row gets the same dates, 2024-02-01 to 2099-02-28. rest then supplies the four
        // quantity/price pairs and the code#group list, nine values in each call here.
        List<String> f = new ArrayList<>(List.of(name, type));
        f.addAll(List.of(unused));
        f.addAll(List.of("2024-02-01", "2099-02-28"));
        f.addAll(List.of(rest));
        return String.join(",", f);
    }

    /** Booker's record: type, product code, barcode, booker price, cost, sale price (pence), VAT code, name, department code. */
    private static String booker(String type, String code, String barcode, String bookerPrice, String cost, String sale, String vat, String name, String dept) {
        // Records are fixed-width: a 120-char line of spaces with each field written at its
        // offset. Type sits at 0-1, code at 2-7, barcode at 9-21, the three prices at 22-40, VAT
        // at 41-42, the name from 43 and the department at 118-119.
        char[] l = new char[120];
        Arrays.fill(l, ' ');
        set(l, 0, type); set(l, 2, code); set(l, 9, barcode); set(l, 22, bookerPrice); set(l, 27, cost); set(l, 34, sale);
        set(l, 41, vat); set(l, 43, name); set(l, 118, dept);
        return new String(l);
    }

    private static void set(char[] line, int at, String s) {
        // getChars overwrites in place and throws if s runs past the 120-char line, so a name must
        // end before column 118.
        s.getChars(0, s.length(), line, at);
    }

    @Test
    public void bookerProductFilesAreTakenFromTheServerAndApplied() throws Exception {
        put(MS, "CONFIG", "BookerOrgNumber", "555");
        // Type 06 matches P1 by barcode and updates it, 17 adds a new product, and 09 is expected
        // to add nothing. NOTES.TXT checks that a file which is not .EUP stays on the server.
        serve("in/555/A0001.EUP",
            booker("06", "123456", "5000168001234", "00125", "0000960", "0000135", "03", "Digestives 400g", "03"), // on file: updated
            booker("17", "234567", "5012345000017", "00099", "0000420", "0000089", "01", "Ready salted crisps", "12"),
            booker("09", "345678", "5012345000024", "00050", "0000100", "0000050", "00", "Ignored record type", "12"));
        serve("in/555/NOTES.TXT", "not a product file");
        ftp = new FtpServer(root);
        download("Products", Duration.ofSeconds(4));

        main._product p1 = (main._product) starter._ckvs._get(M, "PRODUCT", "P1");
        // The updated name is upper-cased, the sale price 0000135 becomes Msrp 135, and VAT code
        // 03 gives 5.00.
        assertEquals("DIGESTIVES 400G", p1.Name);
        assertEquals(135, p1.Msrp);
        assertEquals("5.00", p1.TaxRate);
        main._product p = (main._product) starter._ckvs._get(M, "PRODUCT", ((main._barcode) starter._ckvs._get(M, "BARCODE", "5012345000017")).ProductId);
        assertEquals("READY SALTED CRISPS", p.Name);
        assertEquals("234567", p.OrderCode);
        // For the new product the sale price 0000089 becomes RetailPrice 89 and the cost 0000420
        // becomes PackCost 420; VAT code 01 gives 0.00.
        assertEquals(89, p.RetailPrice);
        assertEquals(420, p.PackCost);
        assertEquals("0.00", p.TaxRate);
        assertEquals("BOOKER", ((main._supplier) starter._ckvs._get(M, "SUPPLIER", p.SupplierId)).Name);
        // Department code 12 gives the department RETAIL GROCERY and the subdepartment
        // CRISPS/SNACKS.
        assertEquals("RETAIL GROCERY", ((main._department) starter._ckvs._get(M, "DEPARTMENT", p.DepartmentId)).Name);
        assertEquals("CRISPS/SNACKS", ((main._subdepartment) starter._ckvs._get(M, "SUBDEPT", p.SubDepartmentId)).Name);
        // The count of three is the two seeded products plus the crisps; type 09 added none.
        assertEquals(3, starter._ckvs._getall(M, "PRODUCT", false).getSize());
        assertFalse(new File(root, "in/555/A0001.EUP").exists()); // taken from the server
        assertTrue(new File(root, "in/555/NOTES.TXT").exists());
    }
}
