package uk.co.elrator.proeposcloud;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PagesTest {
    /** Menu title, page class, layout. */
    private static final Object[][] MENU = {
        {"Products", b4xproductfilepage.class, "ProductFilePage"},
        {"Purchase orders", b4xpurchaseorderspage.class, "StockFormListPage"},
        {"Stock transfers", b4xstocktransferspage.class, "StockFormListPage"},
        {"Promotions", b4xpromoofferspage.class, "StockFormListPage"},
        {"Customers", b4xcustomerfilepage.class, "CustomerFilePage"},
        {"Bookings", b4xbookingfilepage.class, "BookingFilePage"},
        {"Tables", b4xtablefilepage.class, "TableFilePage"},
        {"Table plan", b4xfloorplanpage.class, "FloorPlanPage"},
        {"Saved visits", b4xsavedvisitviewerpage.class, "SavedVisitViewerPage"},
        {"Receipts", b4xreceiptviewerpage.class, "ReceiptViewerPage"},
        {"X read", b4xxreadviewerpage.class, "ReceiptViewerPage"},
        {"Z reads", b4xzreadviewerpage.class, "ReceiptViewerPage"},
        {"EOD reports", b4xeodreportviewerpage.class, "ReceiptViewerPage"},
        {"Reports", b4xreportspage.class, "ReportsPage"},
        {"Gift Aid labels", b4xcustomerfilepage.class, "CustomerFilePage"},
        {"Ingredient labels", b4xingredientlabels.class, "IngredientLabelsPage"},
        {"Kitchen display", b4xkdspage.class, "KdsPage"},
        {"Employees", b4xemployeerecordpage.class, "EmployeeRecordPage"},
        {"Settings", b4xsettingsguipage.class, "SettingsGuiPage"},
        {"PayPoint setup", b4xpaypointconfigpage.class, "PayPointConfigPage"},
    };

    @Test
    public void everyMenuPageOpensFromTheMainPage() throws Exception {
        AppHost host = new AppHost().withConfig("9902", 1, 1).withEmployee(1, "1234", "*");
        host.start();
        host.run(Duration.ofSeconds(5));
        host.logIn(1, "1234");
        for (Object[] m : MENU) {
            host.menu((String) m[0]);
            Object page = host.topPage();
            assertEquals(m[0].toString(), m[1], page.getClass());
            host.assertLayoutBound(page, (String) m[2]);
            host.back();
            host.run(Duration.ofMillis(500));
            assertEquals(m[0].toString(), b4xmainpage.class, host.topPage().getClass());
        }
    }
}
