/*
 * Runs the app's other wholesaler FTP jobs end to end: Bestway and Parfetts product downloads, the
 * Bestway order upload on close-off, and Bestway delivery notes. Each test writes config under MS
 * and the wholesaler's files into target/ftp-root, then starts the FTP server over that folder. It
 * logs in, walks the menus, answers Yes and lets the app run a few seconds before reading records
 * back from the key-value store. order seeds a supplier, product, barcode and one order whose
 * status the test chooses, and openOrder then navigates to that order's page. The folder is wiped
 * before every test and the server closed after it.
 */
package uk.co.elrator.proeposcloud;

import static uk.co.elrator.proeposcloud.AppHost.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.CloudServer;
import standins.FtpServer;

/** The wholesaler jobs: product file download, order upload and delivery notes, over FTP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WholesalerTest {
    private static final String M = "9904", MS = M + "_1";
    private final File root = new File("target/ftp-root");
    private AppHost host;
    private FtpServer ftp;

    /** A new device; an empty FTP folder. The back office sets the store's wholesaler account in each test. */
    @Before
    public void newDevice() throws Exception {
        host = new AppHost().withConfig(M, 1, 1).withEmployee(1, "1234", "*");
        if (root.exists())
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
                // Reverse order deletes files before their folders, so no file from an earlier
                // test is left on the server.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
    }

    @After
    public void stopFtp() {
        // ftp stays null in the refusal test, which starts no server.
        if (ftp != null)
            ftp.close();
    }

    private void serve(String path, String... lines) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // Lines end in CRLF, including the last, and parent folders are created first.
        Files.write(f.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes("UTF-8"));
    }

    private void start() throws Exception {
        host.start();
        host.logIn(1, "1234");
    }

    private static String lastMessage() {
        // Reads the message of the most recent alert dialog through Robolectric's shadow.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A row of Bestway's product file: 25 fields, those the service reads set. */
    private static String bestwayRow(String code, String name, String pack, String dept, String sub, String rrp, String cost, String vat, String barcode) {
        String[] f = new String[25];
        Arrays.fill(f, "");
        // Unused columns stay empty strings, so every row has exactly 25 fields in the positions
        // the download reads.
        f[2] = code; f[3] = name; f[7] = pack; f[9] = dept; f[13] = sub; f[16] = rrp; f[17] = cost; f[23] = vat; f[24] = barcode;
        return String.join(",", f);
    }

    @Test
    public void productFileDownloadAddsProductsWithTheirDepartmentsAndSupplier() throws Exception {
        put(MS, "CONFIG", "BestwayAccountNumber", "123456");
        put(MS, "CONFIG", "BestwayHubNumber", "7");
        // The file sits under the hub number's folder, HUB/7/Uploads. The title row has no barcode
        // digits and adds no product.
        serve("HUB/7/Uploads/BW7_NEW.csv",
            bestwayRow("Code", "Description", "Pack", "Department", "Sub", "RRP", "Cost", "VAT", "EAN"), // header: no barcode, skipped
            bestwayRow("12345", "\"BISCUITS, DIGESTIVE 400G\"", "12", "GROCERY", "BISCUITS", "1.25", "9.60", "20", "05000168001234"),
            bestwayRow("23456", "CRACKERS 200G", "6", "GROCERY", "CRACKERS", "0.99", "4.20", "0", "5000168005678"));
        ftp = new FtpServer(root);
        start();
        host.menu("Products");
        host.menu("Download");
        host.answer("Yes");
        host.run(Duration.ofSeconds(4));

        main._barcode b = (main._barcode) starter._ckvs._get(M, "BARCODE", "5000168001234");
        main._product p = (main._product) starter._ckvs._get(M, "PRODUCT", b.ProductId);
        assertEquals("BISCUITS, DIGESTIVE 400G", p.Name);
        assertEquals("12345", p.OrderCode);
        // Prices in pounds become pence: 1.25 gives 125 and 9.60 gives 960. VAT 20 becomes the
        // text 20.00.
        assertEquals(125, p.RetailPrice);
        assertEquals(960, p.PackCost);
        assertEquals(12, p.PackSize);
        assertEquals("20.00", p.TaxRate);
        assertEquals("BESTWAY", ((main._supplier) starter._ckvs._get(M, "SUPPLIER", p.SupplierId)).Name);
        main._department d = (main._department) starter._ckvs._get(M, "DEPARTMENT", p.DepartmentId);
        assertEquals("GROCERY", d.Name);
        main._subdepartment s = (main._subdepartment) starter._ckvs._get(M, "SUBDEPT", p.SubDepartmentId);
        assertEquals("BISCUITS", s.Name);
        // The subdepartment is linked to the department made from the same row.
        assertEquals(d.Id, s.DepartmentId);
        main._product p2 = (main._product) starter._ckvs._get(M, "PRODUCT", ((main._barcode) starter._ckvs._get(M, "BARCODE", "5000168005678")).ProductId);
        assertEquals(99, p2.RetailPrice);
        assertEquals("0.00", p2.TaxRate);
        assertEquals(d.Id, p2.DepartmentId); // one GROCERY department for both
        // Only two products are stored, so the title row made none.
        assertEquals(2, starter._ckvs._getall(M, "PRODUCT", false).getSize());
    }

    /** Parfetts' file: lines of 18 fields for the store's hub are applied; others are ignored. */
    @Test
    public void parfettsFileSkipsMalformedLinesAndOtherHubs() throws Exception {
        put(MS, "CONFIG", "ParfettsAccountNumber", "P777");
        put(MS, "CONFIG", "ParfettsHub", "PH1");
        // The shared middle fields hold three pack tiers as size then cost (6 at 5.40, 12 at
        // 10.20, 24 at 19.20), then RRP 1.29. With four leading and five trailing fields, a full
        // line has 18 fields.
        String tiers = ",x,1,6,5.40,12,10.20,24,19.20,1.29,";
        serve("Data/products_std.csv",
            "0,PH1,P200,5012345000024,short line",
            "0,PH1,P100,5012345000017" + tiers + "CRISPS READY SALTED,x,A,32G,6",
            "0,PH2,P300,5012345000031" + tiers + "OTHER HUB,x,A,32G,6");
        ftp = new FtpServer(root);
        start();
        host.menu("Products");
        host.menu("Download");
        host.answer("Yes");
        host.run(Duration.ofSeconds(3));

        main._product p = (main._product) starter._ckvs._get(M, "PRODUCT", ((main._barcode) starter._ckvs._get(M, "BARCODE", "5012345000017")).ProductId);
        // The name joins the description with the size field 32G.
        assertEquals("CRISPS READY SALTED 32G", p.Name);
        assertEquals(129, p.RetailPrice);
        assertEquals(24, p.PackSize); // the largest of the three pack tiers, at its cost
        // 19.20 pounds for the 24-pack gives 1920 pence.
        assertEquals(1920, p.PackCost);
        assertEquals("PARFETTS", ((main._supplier) starter._ckvs._get(M, "SUPPLIER", p.SupplierId)).Name);
        assertEquals("CRISPS & SNACKS", ((main._department) starter._ckvs._get(M, "DEPARTMENT", p.DepartmentId)).Name);
        // Only one product is stored: the five-field line and the PH2 line added none.
        assertEquals(1, starter._ckvs._getall(M, "PRODUCT", false).getSize());
    }

    /** Order 1001 for Bestway of one line (2 packs of 12 at 3.50), put in the cloud. */
    private void order(String status) throws Exception {
        // Account 123456 starts the IRS file's name and picks which delivery note file is read.
        put(MS, "CONFIG", "BestwayAccountNumber", "123456");
        main._supplier s = new main._supplier();
        s.Initialize();
        s.Id = "SUPBW";
        s.Name = "BESTWAY";
        // The supplier, product and barcode go under M; the order goes under MS.
        put(M, "SUPPLIER", s.Id, s);
        main._product p = new main._product();
        p.Initialize();
        p.Id = "P1";
        p.Name = "BISCUITS";
        p.Barcode = "5000168001234";
        p.SupplierId = s.Id;
        p.OrderCode = "12345";
        p.PackSize = 12;
        p.PackCost = 350;
        put(M, "PRODUCT", p.Id, p);
        main._barcode b = new main._barcode();
        b.Initialize();
        b.Digits = p.Barcode;
        b.ProductId = p.Id;
        put(M, "BARCODE", b.Digits, b);
        main._purchaseorder o = new main._purchaseorder();
        o.Initialize();
        o.Id = "PO1";
        o.Number = 1001;
        o.SupplierId = s.Id;
        o.Timestamp = "2024-03-04 10:00:00";
        o.Status = status;
        o.OrderLines.Initialize();
        main._orderline l = new main._orderline();
        l.Initialize();
        l.ProductId = p.Id;
        l.OrderCode = p.OrderCode;
        l.PackSize = 12;
        l.PackCost = 350;
        l.Qty = 2;
        o.OrderLines.Add(l);
        put(MS, "ORDER", o.Id, o);
    }

    /** The open order's page, reached through the purchase orders page. */
    private void openOrder() throws Exception {
        order("OPEN");
        start();
        host.menu("Purchase orders");
        // Half a second lets the purchase orders page list its orders before the row for 1001 is
        // tapped.
        host.run(Duration.ofMillis(500));
        host.cell("1001");
    }

    private String status() throws Exception {
        return ((main._purchaseorder) starter._ckvs._get(MS, "ORDER", "PO1")).Status;
    }

    @Test
    public void closingOffABestwayOrderUploadsItsIrsFile() throws Exception {
        // The folder is made first so the IRS file has somewhere to be written.
        new File(root, "NewOrders").mkdirs();
        ftp = new FtpServer(root);
        openOrder();
        host.menu("Close-off");
        host.answer("Yes");
        host.run(Duration.ofSeconds(2));

        List<String> irs = Files.readAllLines(new File(root, "NewOrders/12345600.IRS").toPath());
        String yymmdd = new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date());
        // The header is H, today's date as yyMMdd, 8 spaces, the account, 32 spaces, and order
        // number 1001 zero-padded to six digits.
        assertEquals("H" + yymmdd + " ".repeat(8) + "123456" + " ".repeat(32) + "001001", irs.get(0));
        // The detail line has the order code left-justified in 6 columns, 7 spaces, the barcode
        // and 25 spaces. Pack size 12 and quantity 2 follow as four digits each.
        assertEquals("D12345 " + " ".repeat(7) + "5000168001234" + " ".repeat(25) + "0012" + "0002", irs.get(1));
        // The trailer has the line count 1 as six digits, then 7.00, which is 2 packs at 350
        // pence, right-aligned in ten columns.
        assertEquals("T000001" + "002.00" + "      7.00", irs.get(2));
        assertEquals(3, irs.size());
        assertEquals("Order successfully uploaded.", lastMessage());
        assertEquals("UPLOADED", status());
        // The sequence number is stored as 1 after this first upload.
        assertEquals("1", starter._ckvs._get(MS, "CONFIG", "BestwayOrderSequenceNumber"));
    }

    @Test
    public void whenTheFtpServerRefusesTheOrderStaysOpen() throws Exception {
        openOrder(); // no FTP server: the connection is refused
        host.menu("Close-off");
        host.answer("Yes");
        host.run(Duration.ofSeconds(2));
        assertEquals("The order could not be uploaded at this time. Please try again later.", lastMessage());
        // The failed upload leaves the status unchanged and the app still on the order's page.
        assertEquals("OPEN", status());
        assertTrue(host.topPage() instanceof b4xpurchasestockformpage);
    }

    @Test
    public void deliveryNoteMarksTheOrderDeliveredAndAddsTheStock() throws Exception {
        // The file name starts with account 123456. Its header carries the supplier's reference
        // BW998877 and order number 001001, which matches order 1001.
        serve("EDN/123456_0042.grn",
            "H,GRN,20240305,BW998877,001001",
            "D,12345,BISCUITS,2x6,5000168001234,,3,10.50",
            "D,99999,UNKNOWN LINE,1x6,5099999999999,,1,2.00", // not on file: left out
            "T,2");
        serve("EDN/654321_0043.grn", "H,GRN,20240305,BW000001,001001", "T,0"); // another account's
        ftp = new FtpServer(root);
        order("UPLOADED");
        start();
        host.menu("Purchase orders");
        host.menu("Download");
        host.answer("Yes");
        host.run(Duration.ofSeconds(3));

        main._purchaseorder o = (main._purchaseorder) starter._ckvs._get(MS, "ORDER", "PO1");
        assertEquals("DELIVERED", o.Status);
        assertEquals("BW998877", o.SupplierRef);
        // The unknown line adds nothing, leaving one order line.
        assertEquals(1, o.OrderLines.getSize());
        main._orderline l = (main._orderline) o.OrderLines.Get(0);
        assertEquals(12, l.PackSize);
        assertEquals(3, l.Qty);
        // The quantity 3 comes from the note, but the pack cost stays 350 rather than the note's
        // 10.50.
        assertEquals(350, l.PackCost);
        main._stocklevels stock = (main._stocklevels) starter._ckvs._get(MS, "STOCK", "1");
        // Stock rises by 3 packs of 12, giving 36 units of P1.
        assertEquals(36, ((Number) stock.Stock.Get("P1")).intValue());
        assertFalse(new File(root, "EDN/123456_0042.grn").exists()); // taken from the server
        assertTrue(new File(root, "EDN/654321_0043.grn").exists());
    }
}
