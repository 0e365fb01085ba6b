package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.bitmapcreator;
import b4a.example.dateutils;

import java.util.Arrays;

public class ruf {
    /**
     * Shared instance whose _starter field gives every store method here its _ckvs key-value
     * store; the constructor leaves _starter null, so those methods throw a NullPointerException
     * until it has been set.
     */
    private static ruf mostCurrent = new ruf();
    public static StringUtils _su;
    public static B4XViewWrapper.XUI _xui;
    public static JavaObject _nativeme;
    public static Map _terminalconfigcache;
    public Common __c;
    public dateutils _dateutils;
    public main _main;
    public barcodescanner _barcodescanner;
    public barprinter _barprinter;
    public bestwaygatewaydeliveries _bestwaygatewaydeliveries;
    public bestwaygatewayproducts _bestwaygatewayproducts;
    public bestwaygatewaypromos _bestwaygatewaypromos;
    public bookergatewayproducts _bookergatewayproducts;
    public customerdisplay _customerdisplay;
    public customervfd _customervfd;
    public defaultentities _defaultentities;
    public deliverappy _deliverappy;
    public evotables _evotables;
    public hhtservice _hhtservice;
    public kitchenprinter _kitchenprinter;
    public labelprinter _labelprinter;
    public parfettsgatewayproducts _parfettsgatewayproducts;
    public paymentsensetables _paymentsensetables;
    public posfunctions _posfunctions;
    public receiptprinter _receiptprinter;
    public remotelylauncher _remotelylauncher;
    public shopguardian _shopguardian;
    public starter _starter;
    public wholesalercommon _wholesalercommon;
    public wholesalergatewaypromos _wholesalergatewaypromos;
    public b4xcollections _b4xcollections;
    public b4xpages _b4xpages;
    public httputils2service _httputils2service;
    public xuiviewsutils _xuiviewsutils;

    public ruf() {
        this.__c = null;
        this._dateutils = null;
        this._main = null;
        this._barcodescanner = null;
        this._barprinter = null;
        this._bestwaygatewaydeliveries = null;
        this._bestwaygatewayproducts = null;
        this._bestwaygatewaypromos = null;
        this._bookergatewayproducts = null;
        this._customerdisplay = null;
        this._customervfd = null;
        this._defaultentities = null;
        this._deliverappy = null;
        this._evotables = null;
        this._hhtservice = null;
        this._kitchenprinter = null;
        this._labelprinter = null;
        this._parfettsgatewayproducts = null;
        this._paymentsensetables = null;
        this._posfunctions = null;
        this._receiptprinter = null;
        this._remotelylauncher = null;
        this._shopguardian = null;
        this._starter = null;
        this._wholesalercommon = null;
        this._wholesalergatewaypromos = null;
        this._b4xcollections = null;
        this._b4xpages = null;
        this._httputils2service = null;
        this._xuiviewsutils = null;
    }

    /**
     * Throws on every call: there is no object behind this module, so callers use its static
     * methods directly.
     */
    public static Object getObject() {
        throw new RuntimeException("Code module does not support this method.");
    }

    /**
     * Adds each signed adjustment in Quantities to this terminal's whole-unit counts, kept as one
     * stocklevels record whose Stock map is keyed by product. A missing record starts empty, and
     * stored counts that are not numeric are read as 0. For example, stored "5" with adjustment 3
     * becomes 8, while stored "5" with adjustment -5 reaches 0 and the key is removed rather than
     * kept as zero.
     */
    public static String _adjuststocklevels(BA ba, Map Quantities) throws Exception {
        String midKeyPrefix = main._mid + "_" + BA.NumberToString(main._sid);
        // The record lives under the store prefix (main._mid + "_" + main._sid), type "STOCK",
        // keyed by the terminal number; with mid "M1", sid 3 and tid 7 that is key "7" under
        // "M1_3".
        Object stockLevels = mostCurrent._starter._ckvs._get(midKeyPrefix, "STOCK", BA.NumberToString(main._tid));
        main._stocklevels stockLevel = new main._stocklevels();
        if (stockLevels == null) {
            stockLevel.Initialize();
        } else {
            stockLevel = (main._stocklevels) stockLevels;
        }
        Map stock = new Map();
        stock = stockLevel.Stock;
        // stock is the same wrapper object as stockLevel.Stock, so initialising it here and
        // editing it below changes the record that is written back at the end.
        if (Common.Not(stock.IsInitialized())) {
            stock.Initialize();
        }
        BA.IterableList group3 = Quantities.Keys();
        int groupLen3 = group3.getSize();
        for (int index3 = 0; index3 < groupLen3; index3++) {
            String key = BA.ObjectToString(group3.Get(index3));
            double currentQuantity = _stringtoint(ba, BA.ObjectToString(stock.Get(key)));
            double QuantityAdjustment = BA.ObjectToNumber(Quantities.Get(key));
            Double.isNaN(currentQuantity);
            // The sum is truncated toward zero: 5 plus an adjustment of 2.7 stores 7, and 5 plus
            // -2.7 stores 2.
            int NewQuantity = (int) (currentQuantity + QuantityAdjustment);
            // Dropping zero results keeps the map to products with a non-zero count; a missing key
            // reads back as 0 through _stringtoint anyway.
            if (NewQuantity == 0) {
                stock.Remove(key);
            } else {
                stock.Put(key, Integer.valueOf(NewQuantity));
            }
        }
        String midKeyPrefix2 = main._mid + "_" + BA.NumberToString(main._sid);
        // The whole record is stored again under the same key, and only after every key in
        // Quantities has been applied.
        mostCurrent._starter._ckvs._put(midKeyPrefix2, "STOCK", BA.NumberToString(main._tid), stockLevel);
        return "";
    }

    /**
     * Does the same job as _adjuststocklevels for measured amounts, kept in this terminal's
     * "STOCKEX" record as decimal text handled by the number class, so nothing is truncated. For
     * example, stored "1.5" plus an adjustment of 0.25 is saved as the _tostring text of 1.75, and
     * a result that compares equal to zero removes the key.
     */
    public static String _adjuststockmeasure(BA ba, Map Quantities) throws Exception {
        String midKeyPrefix = main._mid + "_" + BA.NumberToString(main._sid);
        Object stockLevels = mostCurrent._starter._ckvs._get(midKeyPrefix, "STOCKEX", BA.NumberToString(main._tid));
        main._stocklevels stockLevel = new main._stocklevels();
        if (stockLevels == null) {
            stockLevel.Initialize();
        } else {
            stockLevel = (main._stocklevels) stockLevels;
        }
        Map stock = new Map();
        stock = stockLevel.Stock;
        if (Common.Not(stock.IsInitialized())) {
            stock.Initialize();
        }
        // Shared zero, used as the starting amount for products not yet in the map and for the
        // zero test below.
        number nZero = new number();
        nZero._initialize(ba.processBA == null ? ba : ba.processBA, BA.NumberToString(0));
        BA.IterableList group2 = Quantities.Keys();
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            String key = BA.ObjectToString(group2.Get(index2));
            number NewQuantity = new number();
            number projectedQuantity = new number();
            number nQuantityAdjustment = new number();
            // Values in Quantities must already be number objects; any other type fails this cast.
            number nQuantityAdjustment2 = (number) Quantities.Get(key);
            if (stock.ContainsKey(key)) {
                projectedQuantity = _stringtonumber(ba, BA.ObjectToString(stock.Get(key)));
            } else {
                projectedQuantity = nZero;
            }
            number NewQuantity2 = nQuantityAdjustment2._add(projectedQuantity);
            if (NewQuantity2._compareto(nZero) == 0) {
                stock.Remove(key);
            } else {
                // Stored as text from _tostring, which _stringtonumber reads back on the next
                // adjustment and in the stock-level readers.
                stock.Put(key, NewQuantity2._tostring());
            }
        }
        String midKeyPrefix2 = main._mid + "_" + BA.NumberToString(main._sid);
        mostCurrent._starter._ckvs._put(midKeyPrefix2, "STOCKEX", BA.NumberToString(main._tid), stockLevel);
        return "";
    }

    /**
     * Accepts "true", "y" and "yes" in any letter case, and "1" exactly; everything else is false,
     * including "" for an unset option, so "Y" and "TRUE" count while "01" and "on" do not.
     */
    public static boolean _affirmativevalue(BA ba, String Text) throws Exception {
        return Text.equalsIgnoreCase("true") || Text.equals("1") || Text.equalsIgnoreCase("y") || Text.equalsIgnoreCase("yes");
    }

    /**
     * Collects the product's allergen flags, in the fixed order of the checks below, into one
     * string; a product with no stored allergen record falls back to defaultentities. With Eggs
     * and Milk set the result is " <B>(Eggs, Milk)</B>" with a leading space, and with no flags it
     * is "", so it can be appended straight after a product name.
     */
    public static String _allergenlistforproduct(BA ba, main._product product) throws Exception {
        String AllergenList = "";
        main._productallergens pa = _getproductallergens(ba, product.Id);
        if (pa.Celery) {
            AllergenList = AllergenList + ", Celery";
        }
        if (pa.Crustaceans) {
            AllergenList = AllergenList + ", Crustaceans";
        }
        if (pa.Eggs) {
            AllergenList = AllergenList + ", Eggs";
        }
        if (pa.Fish) {
            AllergenList = AllergenList + ", Fish";
        }
        if (pa.Lupin) {
            AllergenList = AllergenList + ", Lupin";
        }
        if (pa.Milk) {
            AllergenList = AllergenList + ", Milk";
        }
        if (pa.Molluscs) {
            AllergenList = AllergenList + ", Molluscs";
        }
        if (pa.Mustard) {
            AllergenList = AllergenList + ", Mustard";
        }
        if (pa.Peanuts) {
            AllergenList = AllergenList + ", Peanuts";
        }
        if (pa.Sesame) {
            AllergenList = AllergenList + ", Sesame";
        }
        if (pa.Soybeans) {
            AllergenList = AllergenList + ", Soya";
        }
        if (pa.SulphurDioxideAndSulphites) {
            AllergenList = AllergenList + ", Sulphites";
        }
        if (pa.Almond) {
            AllergenList = AllergenList + ", Almond";
        }
        if (pa.Barley) {
            AllergenList = AllergenList + ", Barley";
        }
        if (pa.BrazilNut) {
            AllergenList = AllergenList + ", Brazil nut";
        }
        if (pa.Cashew) {
            AllergenList = AllergenList + ", Cashew";
        }
        if (pa.Hazelnut) {
            AllergenList = AllergenList + ", Hazelnut";
        }
        if (pa.MacadamiaNut) {
            AllergenList = AllergenList + ", Macadmia nut";
        }
        if (pa.Oats) {
            AllergenList = AllergenList + ", Oats";
        }
        if (pa.PecanNut) {
            AllergenList = AllergenList + ", Pecan nut";
        }
        if (pa.PistachioNut) {
            AllergenList = AllergenList + ", Pistachio nut";
        }
        if (pa.Rye) {
            AllergenList = AllergenList + ", Rye";
        }
        if (pa.Walnut) {
            AllergenList = AllergenList + ", Walnut";
        }
        if (pa.Wheat) {
            AllergenList = AllergenList + ", Wheat";
        }
        // Each name was added with a leading ", ", so substring(2) drops only the first separator.
        if (!AllergenList.equals("")) {
            return " <B>(" + AllergenList.substring(2) + ")</B>";
        }
        return AllergenList;
    }

    /**
     * Encodes the bitmap as an uncompressed 24-bit BMP held in memory: a 14-byte file header, a
     * 40-byte info header, then the pixel rows. Alpha is dropped, since only blue, green and red
     * are written for each pixel.
     */
    public static byte[] _bitmaptobmp(BA ba, B4XViewWrapper.B4XBitmapWrapper bmp) throws Exception {
        // Each pixel row of a BMP is padded to a multiple of 4 bytes
        int EndPadding = (int) (4.0d - ((((double) bmp.getWidth()) * 3.0d) % 4.0d));
        // Width 5 needs 15 bytes per row; 15 mod 4 is 3, so 1 padding byte makes 16. Width 4 gives
        // exactly 12 bytes, the formula yields 4, and this turns it into 0.
        if (EndPadding == 4) {
            EndPadding = 0;
        }
        // Header plus pixel bytes plus row padding: a 5 by 2 image takes 54 + 30 + 2 = 86 bytes.
        int arraySize = (int) (54.0d + (((double) bmp.getWidth()) * ((double) bmp.getHeight()) * 3.0d) + (((double) bmp.getHeight()) * ((double) EndPadding)));
        RandomAccessFile bmpFile = new RandomAccessFile();
        byte[] bs = new byte[arraySize];
        // Writes go straight into bs in little-endian order, as BMP requires, and each write moves
        // CurrentPosition on by the bytes it wrote.
        bmpFile.Initialize3(bs, true);
        bmpFile.WriteBytes(new byte[]{(byte) Common.Asc(BA.ObjectToChar("B")), (byte) Common.Asc(BA.ObjectToChar("M"))}, 0, 2, bmpFile.CurrentPosition);
        bmpFile.WriteInt(arraySize, bmpFile.CurrentPosition);
        // Skips the four reserved bytes, which stay zero because a new byte array starts as all
        // zeros.
        bmpFile.CurrentPosition += 4;
        // Pixel data starts at offset 54, and 40 is the size of the info header that begins here.
        bmpFile.WriteInt(54, bmpFile.CurrentPosition);
        bmpFile.WriteInt(40, bmpFile.CurrentPosition);
        bmpFile.WriteInt((int) bmp.getWidth(), bmpFile.CurrentPosition);
        bmpFile.WriteInt((int) bmp.getHeight(), bmpFile.CurrentPosition);
        // One colour plane and 24 bits per pixel.
        bmpFile.WriteShort((short) 1, bmpFile.CurrentPosition);
        bmpFile.WriteShort((short) 24, bmpFile.CurrentPosition);
        // Six zero fields complete the 40-byte info header: no compression, with image size,
        // resolutions and colour counts left unset.
        bmpFile.WriteInt(0, bmpFile.CurrentPosition);
        bmpFile.WriteInt(0, bmpFile.CurrentPosition);
        bmpFile.WriteInt(0, bmpFile.CurrentPosition);
        bmpFile.WriteInt(0, bmpFile.CurrentPosition);
        bmpFile.WriteInt(0, bmpFile.CurrentPosition);
        bmpFile.WriteInt(0, bmpFile.CurrentPosition);
        // Copying into a bitmapcreator gives per-pixel ARGB access through _getargb, which fills
        // the single ARGBColor object reused for every pixel.
        bitmapcreator bmcBitmap = new bitmapcreator();
        bmcBitmap._initialize(ba.processBA != null ? ba.processBA : ba, (int) bmp.getWidth(), (int) bmp.getHeight());
        bmcBitmap._copypixelsfrombitmap(bmp);
        bitmapcreator._argbcolor ARGBColor = new bitmapcreator._argbcolor();
        // BMP pixel rows are stored bottom-up, each pixel as B, G, R
        for (int y = bmcBitmap._mheight - 1; y >= 0; y--) {
            int lastX = bmcBitmap._mwidth - 1;
            for (int x = 0; x <= lastX; x++) {
                bmcBitmap._getargb(x, y, ARGBColor);
                bmpFile.WriteByte((byte) ARGBColor.b, bmpFile.CurrentPosition);
                bmpFile.WriteByte((byte) ARGBColor.g, bmpFile.CurrentPosition);
                bmpFile.WriteByte((byte) ARGBColor.r, bmpFile.CurrentPosition);
            }
            // lastPad is -1 when the row needs no padding, so this loop then writes nothing.
            int lastPad = EndPadding - 1;
            for (int pad = 0; pad <= lastPad; pad++) {
                bmpFile.WriteByte((byte) 0, bmpFile.CurrentPosition);
            }
        }
        bmpFile.Close();
        // The bytes were written into bs itself, which is what is returned after Close.
        return bs;
    }

    /**
     * Boxes each byte as a Byte in a new list, keeping Java's signed values, so 0xFF becomes -1;
     * an empty array gives an empty initialised list.
     */
    public static List _bytearraytolist(BA ba, byte[] ArrayIn) throws Exception {
        List listOut = new List();
        listOut.Initialize();
        int groupLen05 = ArrayIn.length - 1;
        for (int index05 = 0; index05 <= groupLen05; index05++) {
            listOut.Add(Byte.valueOf(ArrayIn[index05]));
        }
        return listOut;
    }

    public static byte[] _bytelisttoarray(BA ba, List ListIn) throws Exception {
        int arrayLength = ListIn.getSize();
        byte[] ByteArrayOut = new byte[arrayLength];
        int groupLen12 = arrayLength - 1;
        for (int index12 = 0; index12 <= groupLen12; index12++) {
            // Each element is read as a number and narrowed to a byte, so 200 becomes -56 and 256
            // becomes 0.
            ByteArrayOut[index12] = (byte) ((int) BA.ObjectToNumber(ListIn.Get(index12)));
        }
        return ByteArrayOut;
    }

    /**
     * Decodes encoded image bytes, such as those from _imagetobytes, into a bitmap by wrapping
     * them in an in-memory input stream.
     */
    public static CanvasWrapper.BitmapWrapper _bytestoimage(BA ba, byte[] Bytes) throws Exception {
        File.InputStreamWrapper isw = new File.InputStreamWrapper();
        isw.InitializeFromBytesArray(Bytes, 0, Bytes.length);
        CanvasWrapper.BitmapWrapper bmp = new CanvasWrapper.BitmapWrapper();
        bmp.Initialize2(isw.getObject());
        return bmp;
    }

    /**
     * Upper-cases only the first character and leaves the rest as they are: "hELLO" gives "HELLO",
     * and "" gives "".
     */
    public static String _capitalisefirstletterofstring(BA ba, String s) throws Exception {
        if (s.length() == 0) {
            return "";
        }
        if (s.length() == 1) {
            return s.toUpperCase();
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Upper-cases the first character and lower-cases the rest: "hELLO" gives "Hello"; strings of
     * length 0 or 1 are just upper-cased.
     */
    public static String _capitalisestring(BA ba, String s) throws Exception {
        if (s.length() <= 1) {
            return s.toUpperCase();
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Matches a colour name without regard to case and returns its ARGB int; "Default" and
     * "LightBlue" give the same fixed value.
     */
    public static int _colournametoint(BA ba, String Name) throws Exception {
        if (Name.equalsIgnoreCase("Default")) {
            return -16726529;
        }
        if (Name.equalsIgnoreCase("Black")) {
            return Common.Colors.Black;
        }
        if (Name.equalsIgnoreCase("Blue")) {
            return Common.Colors.Blue;
        }
        if (Name.equalsIgnoreCase("Cyan")) {
            return Common.Colors.Cyan;
        }
        if (Name.equalsIgnoreCase("DarkGray")) {
            return Common.Colors.DarkGray;
        }
        if (Name.equalsIgnoreCase("Gray")) {
            return Common.Colors.Gray;
        }
        if (Name.equalsIgnoreCase("Green")) {
            return Common.Colors.Green;
        }
        if (Name.equalsIgnoreCase("LightBlue")) {
            return -16726529;
        }
        if (Name.equalsIgnoreCase("LightGray")) {
            return Common.Colors.LightGray;
        }
        if (Name.equalsIgnoreCase("Magenta")) {
            return Common.Colors.Magenta;
        }
        if (Name.equalsIgnoreCase("Red")) {
            return Common.Colors.Red;
        }
        if (Name.equalsIgnoreCase("Transparent")) {
            return Common.Colors.Transparent;
        }
        if (Name.equalsIgnoreCase("Yellow")) {
            return Common.Colors.Yellow;
        }
        if (Name.equalsIgnoreCase("White")) {
            return Common.Colors.White;
        }
        // Any other name, including "", gives 0.
        return 0;
    }

    /**
     * Picks a wholesaler code from which store-level account options are non-empty, testing them
     * in a fixed order so the first match wins: either of the first two options gives the first
     * code, then the third option, then the fourth; with none of them set the result is "MISC".
     */
    public static String _configuredwholesaler(BA ba) throws Exception {
        if (!_getstorespecificconfigurationoptionvalue(ba, "BestwayHubNumber").equals("") || !_getstorespecificconfigurationoptionvalue(ba, "BestwayAccountNumber").equals("")) {
            return "BESTWAY";
        }
        if (!_getstorespecificconfigurationoptionvalue(ba, "BookerOrgNumber").equals("")) {
            return "BOOKER";
        }
        if (!_getstorespecificconfigurationoptionvalue(ba, "ParfettsAccountNumber").equals("")) {
            return "PARFETTS";
        }
        return "MISC";
    }

    /**
     * Serialises the map, including any nested maps and lists, to a JSON string with the library's
     * generator.
     */
    public static String _convertmaptojson(BA ba, Map MapIn) throws Exception {
        JSONParser.JSONGenerator g1 = new JSONParser.JSONGenerator();
        g1.Initialize(MapIn);
        return g1.ToString();
    }

    /**
     * Builds a notification with a fixed title, the given text, a fixed icon resource name and
     * main's activity as its target; it is only returned here, so the caller must show it.
     */
    public static NotificationWrapper _createnotification(BA ba, String Message) throws Exception {
        NotificationWrapper n = new NotificationWrapper();
        n.Initialize2(2);
        n.setIcon("icon");
        n.SetInfoNew(ba.processBA != null ? ba.processBA : ba, BA.ObjectToCharSequence("Notification"), BA.ObjectToCharSequence(Message), main.getObject());
        return n;
    }

    /**
     * Opens a new unfinished, unlocked session for the table with a fresh random Id, the current
     * time and no employee, and stores it at once, so the next _getsessionfortable call finds it.
     */
    public static main._session _createsessionfortable(BA ba, main._table table) throws Exception {
        main._session session = new main._session();
        session.Id = _createuuid(ba);
        session.CreatedAt = DateTime.getNow();
        session.EmployeeId = "";
        session.FinishedAt = 0L;
        session.Locked = false;
        session.NumberOfCovers = 99;
        session.Table = table;
        // _savesession also rebuilds table.KnownVisitEntryIds as a side effect.
        _savesession(ba, session);
        return session;
    }

    /**
     * Builds a random UUID string of 8-4-4-4-12 hex digits. A dash is appended before every group
     * but the first, so the text is 14 characters long when the third group starts and 19 when the
     * fourth starts; the checks inside the loop use those lengths.
     */
    public static String _createuuid(BA ba) throws Exception {
        StringBuilderWrapper uuid = new StringBuilderWrapper();
        uuid.Initialize();
        Object[] group0 = {8, 4, 4, 4, 12};
        for (int index0 = 0; index0 < 5; index0++) {
            int count = (int) BA.ObjectToNumber(group0[index0]);
            if (uuid.getLength() > 0) {
                uuid.Append("-");
            }
            for (int index1 = 1; index1 <= count; index1++) {
                // Rnd gives 0 to 15 here, because its upper bound is exclusive.
                int asciVal = Common.Rnd(0, 16);
                if (asciVal < 10) {
                    asciVal += 48;
                } else {
                    // Values 10 to 15 become the letters A to F (10 + 55 = 65, the code of A),
                    // while 0 to 9 become the digit codes 48 to 57.
                    asciVal += 55;
                }
                // Fixed variant and version characters of a version 4 UUID
                if (uuid.getLength() == 19) {
                    asciVal = Common.Asc(BA.ObjectToChar("8"));
                }
                if (uuid.getLength() == 14) {
                    asciVal = Common.Asc(BA.ObjectToChar("4"));
                }
                uuid.Append(BA.ObjectToString(Common.Chr(asciVal)));
            }
        }
        // The letters were produced in upper case, so the whole string is lowered here.
        return uuid.ToString().toLowerCase();
    }

    /**
     * Trims fully transparent rows and columns from the edges of the bitmap by calling nativeCrop
     * in this class through JavaObject reflection, then wraps the returned Android bitmap.
     */
    public static CanvasWrapper.BitmapWrapper _cropimageborder(BA ba, final CanvasWrapper.BitmapWrapper bitmap) throws Exception {
        // Binds _nativeme to this class on first use; it relies on _process_globals having already
        // created _nativeme.
        if (Common.Not(_nativeme.IsInitialized())) {
            _nativeme.InitializeStatic(B4AApplication.getPackageName() + ".ruf");
        }
        return (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) _nativeme.RunMethod("nativeCrop", new Object[]{bitmap.getObject()}));
    }

    /**
     * Quotes a value as one CSV field: null becomes an empty quoted field, inner double quotes get
     * a backslash before them and line feeds turn into spaces, so the input a"b, a line feed, then
     * c gives "a\"b c".
     */
    public static String _csvstring(BA ba, String str) throws Exception {
        if (str == null) {
            str = "";
        }
        return "\"" + str.replace("\"", "\\\"").replace("\n", " ") + "\"";
    }

    /**
     * Reads a fixed-layout date-time string by character position: year 0-3, month 5-6, day 8-9,
     * hour 11-12, minute 14-15 and second 17-18. The separators between them are never checked,
     * and a string shorter than 19 characters or with a non-numeric field throws.
     */
    public static long _datetimetoticks(BA ba, String DateTime2) throws Exception {
        return dateutils._setdateandtime(ba, (int) Double.parseDouble(DateTime2.substring(0, 4)), (int) Double.parseDouble(DateTime2.substring(5, 7)), (int) Double.parseDouble(DateTime2.substring(8, 10)), (int) Double.parseDouble(DateTime2.substring(11, 13)), (int) Double.parseDouble(DateTime2.substring(14, 16)), (int) Double.parseDouble(DateTime2.substring(17, 19)));
    }

    /**
     * Reads only the date fields, at positions 0-3, 5-6 and 8-9, and returns the ticks that
     * dateutils._setdate gives for that date.
     */
    public static long _datetoticks(BA ba, String Date) throws Exception {
        return dateutils._setdate(ba, (int) Double.parseDouble(Date.substring(0, 4)), (int) Double.parseDouble(Date.substring(5, 7)), (int) Double.parseDouble(Date.substring(8, 10)));
    }

    public static byte[] _decodebase64(BA ba, String Input) throws Exception {
        return _su.DecodeBase64(Input);
    }

    /**
     * An empty input returns "" without decoding; otherwise the Base64 text is decoded and the
     * bytes are read as UTF-8.
     */
    public static String _decodebase64tostring(BA ba, String Input) throws Exception {
        if (Input.equals("")) {
            return "";
        }
        byte[] inputBytes = _su.DecodeBase64(Input);
        return Common.BytesToString(inputBytes, 0, inputBytes.length, "UTF8");
    }

    public static String _decodeurl(BA ba, String Input) throws Exception {
        return _su.DecodeUrl(Input, "UTF8");
    }

    public static List _emptylist(BA ba) throws Exception {
        List l = new List();
        l.Initialize();
        return l;
    }

    public static Map _emptymap(BA ba) throws Exception {
        Map m = new Map();
        m.Initialize();
        return m;
    }

    public static String _encodeurl(BA ba, String Input) throws Exception {
        return _su.EncodeUrl(Input, "UTF8");
    }

    /**
     * True only when the estate-level option holds a value _affirmativevalue accepts; an unset
     * option reads as "" and so gives false.
     */
    public static boolean _estatewideconfigurationoptionset(BA ba, String Name) throws Exception {
        return _affirmativevalue(ba, _getestatewideconfigurationoptionvalue(ba, Name));
    }

    /**
     * Removes VAT from a price in pence. VatRate is a percentage string parsed by
     * _poundsintopence, so "20" becomes 2000 and the divisor is 2000 / 10000 + 1 = 1.2; 1200 pence
     * then gives 1000.0. The result is not rounded, and a rate that parses as zero returns the
     * price unchanged.
     */
    public static double _exvatprice(BA ba, int IncVatPrice, String VatRate) throws Exception {
        double numerator = (double) IncVatPrice;
        double denominator = (((double) _poundsintopence(ba, VatRate)) / 10000.0d) + 1.0d;
        Double.isNaN(numerator);
        Double.isNaN(numerator);
        return numerator / denominator;
    }

    /**
     * Six line feeds followed by a three-character control sequence that begins with character 29.
     */
    public static String _feedandcut(BA ba) throws Exception {
        return "\n\n\n\n\n\n" + BA.ObjectToString(Common.Chr(29)) + BA.ObjectToString(Common.Chr(86)) + BA.ObjectToString(Common.Chr(0));
    }

    /**
     * Keeps only ASCII letters and digits, in their original order: "AB-12 c!" gives "AB12c".
     */
    public static String _filteredstring(BA ba, String Input) throws Exception {
        int end3 = Input.length() - 1;
        String Output = "";
        String AllowedCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int index3 = 0; index3 <= end3; index3++) {
            String ThisCharacter = Input.substring(index3, index3 + 1);
            if (AllowedCharacters.contains(ThisCharacter)) {
                Output = Output + ThisCharacter;
            }
        }
        return Output;
    }

    /**
     * Replaces the view's bitmap with a copy resized to the view's current width and height with
     * its aspect ratio kept.
     */
    public static String _fitimagetoview(BA ba, ImageViewWrapper imageView) throws Exception {
        CanvasWrapper.BitmapWrapper img = new CanvasWrapper.BitmapWrapper();
        img = (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), imageView.getBitmap());
        B4XViewWrapper b4XViewWrapper = new B4XViewWrapper();
        B4XViewWrapper container = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), imageView.getObject());
        container.SetBitmap(img.Resize(container.getWidth() * 1.0f, container.getHeight() * 1.0f, true).getObject());
        return "";
    }

    /**
     * Sets the input type to 1 ORed with 4096, that is 4097, replacing whatever input type was set
     * before rather than adding to it.
     */
    public static String _forcecapsonkeyboard(BA ba, EditTextWrapper et) throws Exception {
        et.setInputType(Bit.Or(1, 4096));
        return "";
    }

    /**
     * Builds a barcode command string: one sequence starting with character 27, then three
     * starting with character 29, the last of which carries the data length as a single character
     * followed by the data itself, then a line feed and two closing sequences each with argument
     * 0.
     */
    public static String _formatreceiptlinebarcode(BA ba, String BarcodeData) throws Exception {
        return BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(1))
                + BA.ObjectToString(Common.Chr(29)) + BA.ObjectToString(Common.Chr(119)) + BA.ObjectToString(Common.Chr(2))
                + BA.ObjectToString(Common.Chr(29)) + BA.ObjectToString(Common.Chr(104)) + BA.ObjectToString(Common.Chr(70))
                + BA.ObjectToString(Common.Chr(29)) + BA.ObjectToString(Common.Chr(107)) + BA.ObjectToString(Common.Chr(72))
                + BA.ObjectToString(Common.Chr(BarcodeData.length())) + BarcodeData
                + BA.ObjectToString(Common.Chr(10))
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(0))
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(33)) + BA.ObjectToString(Common.Chr(0));
    }

    /**
     * Wraps Line between a sequence starting with character 27 and the same command with argument
     * 0, so the setting switched on for this line is switched off again before the next text; the
     * other receipt helpers use the same pairing.
     */
    public static String _formatreceiptlinebold(BA ba, String Line) throws Exception {
        return BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(69)) + BA.ObjectToString(Common.Chr(1))
                + Line
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(69)) + BA.ObjectToString(Common.Chr(0));
    }

    /**
     * Opens two commands, one with argument 1 and one with argument 184, and closes them in
     * reverse order, each with argument 0.
     */
    public static String _formatreceiptlineboldcentredunderlined(BA ba, String Line) throws Exception {
        return BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(1))
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(33)) + BA.ObjectToString(Common.Chr(184))
                + Line
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(33)) + BA.ObjectToString(Common.Chr(0))
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(0));
    }

    /**
     * Uses the same opening command as the barcode and title helpers with argument 1, closed with
     * argument 0.
     */
    public static String _formatreceiptlinecentred(BA ba, String Line) throws Exception {
        return BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(1))
                + Line
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(0));
    }

    /**
     * Same command as the second one in _formatreceiptlineboldcentredunderlined, with argument 40
     * instead of 184, reset with 0 afterwards.
     */
    public static String _formatreceiptlinedoublewidth(BA ba, String Line) throws Exception {
        return BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(33)) + BA.ObjectToString(Common.Chr(40))
                + Line
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(33)) + BA.ObjectToString(Common.Chr(0));
    }

    /**
     * Lays out a 32-character receipt line: Text cut to 20 characters plus a space, a run of dots,
     * then a space and the price from _penceintopounds. For "Tea" at 150 pence the left part "Tea
     * " (4 characters) and the right part " 1.50" (5) get 23 dots to reach 32.
     */
    public static String _formatreceiptlineentry(BA ba, String Text, int Value) throws Exception {
        String leftString = _left(ba, Text, 20) + " ";
        String rightString = " " + _penceintopounds(ba, Value);
        // The first pass appends the empty string and only then switches paddingString to ".", so
        // every character added is a dot; when the two parts already reach 32 characters no dots
        // are added.
        for (String paddingString = ""; leftString.length() + rightString.length() < 32; paddingString = ".") {
            leftString = leftString + paddingString;
        }
        return leftString + rightString;
    }

    /**
     * Chooses black or white as a contrasting colour from the weighted brightness of the red,
     * green and blue bytes; alpha plays no part in the choice.
     */
    public static int _getcontrastcolor(BA ba, int color) throws Exception {
        if (color == Common.Colors.Transparent) {
            return Common.Colors.Black;
        }
        int A = Bit.UnsignedShiftRight(Bit.And(color, -16777216), 24);
        int r = Bit.UnsignedShiftRight(Bit.And(color, 16711680), 16);
        int g = Bit.UnsignedShiftRight(Bit.And(color, 65280), 8);
        int b = Bit.And(color, 255);
        // Perceived brightness
        double numerator = (((((double) r) * 0.299d) + (((double) g) * 0.587d)) + (((double) b) * 0.114d));
        Double.isNaN(numerator);
        // Yellow (255, 255, 0) scores 225.9 and gets black; blue (0, 0, 255) scores 29.07 and gets
        // white; a score of exactly 128 also gets white.
        if (((int) numerator) > 128) {
            return Common.Colors.Black;
        }
        return Common.Colors.White;
    }

    /**
     * Reads the customer stored under the estate-level prefix main._mid; no default is filled in
     * here for an unknown Id.
     */
    public static main._customer _getcustomer(BA ba, String CustomerId) throws Exception {
        main._customer customer = (main._customer) mostCurrent._starter._ckvs._get(main._mid, "CUSTOMER", CustomerId);
        return customer;
    }

    public static main._department _getdepartment(BA ba, String ID) throws Exception {
        main._department department = (main._department) mostCurrent._starter._ckvs._get(main._mid, "DEPARTMENT", ID);
        return department;
    }

    /**
     * A missing record is replaced by the default from defaultentities for the same ID instead of
     * null; the allergen, ingredient, product ex and promo ex getters below follow the same
     * pattern.
     */
    public static main._departmentex _getdepartmentex(BA ba, String ID) throws Exception {
        main._departmentex departmentex = (main._departmentex) mostCurrent._starter._ckvs._get(main._mid, "DEPARTMENTEX", ID);
        if (departmentex != null) {
            return departmentex;
        }
        return defaultentities._getdefaultdepartmentex(ba, ID);
    }

    /**
     * Finds a department by name without regard to case, or creates and stores one under a new
     * UUID with only Id and Name set. The loop does not stop at a match, so when several
     * departments share the name the last one iterated is returned.
     */
    public static main._department _getdepartmentorcreatenew(BA ba, String Text) throws Exception {
        Map map = new Map();
        Map DepartmentList = mostCurrent._starter._ckvs._getall(main._mid, "DEPARTMENT", false);
        main._department department = new main._department();
        boolean result = false;
        BA.IterableList group2 = DepartmentList.Values();
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            main._department candidate = (main._department) group2.Get(index2);
            if (candidate.Name.equalsIgnoreCase(Text)) {
                department = candidate;
                result = true;
            }
        }
        if (Common.Not(result)) {
            department.Id = _createuuid(ba);
            department.Name = Text;
            mostCurrent._starter._ckvs._put(main._mid, "DEPARTMENT", department.Id, department);
        }
        return department;
    }

    /**
     * Reads the estate-level "DiscountMode" option as an int; an unset or non-numeric value gives
     * 0.
     */
    public static int _getdiscountmode(BA ba) throws Exception {
        return _stringtoint(ba, _getestatewideconfigurationoptionvalue(ba, "DiscountMode"));
    }

    public static main._employee _getemployee(BA ba, String ID) throws Exception {
        main._employee employee = (main._employee) mostCurrent._starter._ckvs._get(main._mid, "EMPLOYEE", ID);
        return employee;
    }

    /**
     * Estate-level options are stored under main._mid alone with type "CONFIG"; a missing option
     * reads as "", any other value as its string form.
     */
    public static String _getestatewideconfigurationoptionvalue(BA ba, String Name) throws Exception {
        Object Result = mostCurrent._starter._ckvs._get(main._mid, "CONFIG", Name);
        if (Result == null) {
            return "";
        }
        return BA.ObjectToString(Result);
    }

    /**
     * A product with no stored measures gets a default of unit "UNIT", one measure per sale under
     * the empty key and "1" per SKU, which is not stored. The stock readers divide by
     * MeasurePerSku, so with this default measured and whole stock count in the same unit.
     */
    public static main._productmeasures _getmeasuresofproduct(BA ba, String Id) throws Exception {
        main._productmeasures Measures = (main._productmeasures) mostCurrent._starter._ckvs._get(main._mid, "PRODMEASURES", Id);
        if (Measures == null) {
            Measures = new main._productmeasures();
            Measures.Initialize();
            Measures.ProductId = Id;
            Measures.Uom = "UNIT";
            Measures.MeasurePerSale.Initialize();
            Measures.MeasurePerSale.Put("", 1);
            Measures.MeasurePerSku = BA.NumberToString(1);
        }
        return Measures;
    }

    public static main._product _getproduct(BA ba, String ID) throws Exception {
        main._product product = (main._product) mostCurrent._starter._ckvs._get(main._mid, "PRODUCT", ID);
        return product;
    }

    public static main._productallergens _getproductallergens(BA ba, String productId) throws Exception {
        main._productallergens allergens = (main._productallergens) mostCurrent._starter._ckvs._get(main._mid, "PRODALLERGEN", productId);
        if (allergens != null) {
            return allergens;
        }
        return defaultentities._getdefaultproductallergens(ba, productId);
    }

    public static main._productex _getproductex(BA ba, String ID) throws Exception {
        main._productex productex = (main._productex) mostCurrent._starter._ckvs._get(main._mid, "PRODUCTEX", ID);
        if (productex != null) {
            return productex;
        }
        return defaultentities._getdefaultproductex(ba, ID);
    }

    public static main._productex2 _getproductex2(BA ba, String ID) throws Exception {
        main._productex2 productex2 = (main._productex2) mostCurrent._starter._ckvs._get(main._mid, "PRODUCTEX2", ID);
        if (productex2 != null) {
            return productex2;
        }
        return defaultentities._getdefaultproductex2(ba, ID);
    }

    public static main._productingredients _getproductingredients(BA ba, String productId) throws Exception {
        main._productingredients ingreds = (main._productingredients) mostCurrent._starter._ckvs._get(main._mid, "PRODINGREDS", productId);
        if (ingreds != null) {
            return ingreds;
        }
        return defaultentities._getdefaultproductingredients(ba, productId);
    }

    /**
     * Unlike the product getters, promo extras are looked up under the store-level prefix
     * main._mid plus "_" plus main._sid.
     */
    public static main._promoex _getpromoex(BA ba, String ID) throws Exception {
        main._promoex promoex = (main._promoex) mostCurrent._starter._ckvs._get(main._mid + "_" + BA.NumberToString(main._sid), "PROMOEX", ID);
        if (promoex != null) {
            return promoex;
        }
        return defaultentities._getdefaultpromoex(ba, ID);
    }

    /**
     * Converts receipt text to UTF-8 and rewrites the bytes. The first pass only counts the bytes
     * to keep so the output array can be sized exactly; the second pass fills it. -62, -93 and
     * -100 are the signed Java byte forms of 0xC2, 0xA3 and 0x9C.
     */
    public static byte[] _getreceiptbytes(BA ba, String Message) throws Exception {
        // Drops the UTF-8 lead byte 0xC2 and maps the pound sign (0xA3) to the printer's code 0x9C
        byte[] sourceBytes = Message.getBytes("UTF8");
        int bytesCount = 0;
        for (byte currentByte : sourceBytes) {
            if (currentByte != -62) {
                bytesCount++;
            }
        }
        byte[] receiptBytes = new byte[bytesCount];
        byte[] sourceBytes2 = Message.getBytes("UTF8");
        int bytesCount2 = 0;
        for (byte currentByte : sourceBytes2) {
            if (currentByte != -62) {
                if (currentByte == -93) {
                    currentByte = -100;
                }
                receiptBytes[bytesCount2] = currentByte;
                bytesCount2++;
            }
        }
        return receiptBytes;
    }

    /**
     * Returns the table's open session, matched by Table.Identifier with FinishedAt still 0, or
     * null when there is none; if several match, the last one iterated wins. The same scan marks
     * sessions that finished more than 3600000 ms ago as Deleted and stores them again, so a
     * lookup also writes to the store.
     */
    public static main._session _getsessionfortable(BA ba, main._table table) throws Exception {
        Map map = new Map();
        Map sessionMap = mostCurrent._starter._ckvs._getall(main._mid + "_" + BA.NumberToString(main._sid), "SESSION", false);
        main._session session = (main._session) Common.Null;
        BA.IterableList group2 = sessionMap.Values();
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            main._session tablesession = (main._session) group2.Get(index2);
            // Because of the else-if, a session that matches the table and is still open is never
            // considered for deletion.
            if (tablesession.Table.Identifier.equals(table.Identifier) && tablesession.FinishedAt == 0L) {
                session = tablesession;
            } else if (tablesession.FinishedAt > 0L && DateTime.getNow() > tablesession.FinishedAt + 3600000L) {
                // Finished sessions are deleted an hour after they finished
                tablesession.Deleted = true;
                _savesession(ba, tablesession);
            }
        }
        return session;
    }

    /**
     * Store-level options live under main._mid plus "_" plus main._sid, so with mid "M1" and sid 3
     * the prefix is "M1_3"; a missing option reads as "".
     */
    public static String _getstorespecificconfigurationoptionvalue(BA ba, String Name) throws Exception {
        Object Result = mostCurrent._starter._ckvs._get(main._mid + "_" + BA.NumberToString(main._sid), "CONFIG", Name);
        if (Result == null) {
            return "";
        }
        return BA.ObjectToString(Result);
    }

    public static main._subdepartment _getsubdepartment(BA ba, String ID) throws Exception {
        main._subdepartment subdepartment = (main._subdepartment) mostCurrent._starter._ckvs._get(main._mid, "SUBDEPT", ID);
        return subdepartment;
    }

    public static main._supplier _getsupplier(BA ba, String SupplierId) throws Exception {
        main._supplier supplier = (main._supplier) mostCurrent._starter._ckvs._get(main._mid, "SUPPLIER", SupplierId);
        return supplier;
    }

    /**
     * Same find-or-create rule as _getdepartmentorcreatenew, applied to suppliers; a new supplier
     * also gets an empty Email.
     */
    public static main._supplier _getsupplierorcreatenew(BA ba, String Text) throws Exception {
        Map map = new Map();
        Map SupplierList = mostCurrent._starter._ckvs._getall(main._mid, "SUPPLIER", false);
        main._supplier supplier = new main._supplier();
        boolean result = false;
        BA.IterableList group2 = SupplierList.Values();
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            main._supplier candidate = (main._supplier) group2.Get(index2);
            if (candidate.Name.equalsIgnoreCase(Text)) {
                supplier = candidate;
                result = true;
            }
        }
        if (Common.Not(result)) {
            supplier.Id = _createuuid(ba);
            supplier.Name = Text;
            supplier.Email = "";
            mostCurrent._starter._ckvs._put(main._mid, "SUPPLIER", supplier.Id, supplier);
        }
        return supplier;
    }

    /**
     * Terminal-level options add "_" and main._tid to the store prefix, giving "M1_3_7" for
     * terminal 7 of that store.
     */
    public static String _getterminalspecificconfigurationoptionvalue(BA ba, String Name) throws Exception {
        Object Result = mostCurrent._starter._ckvs._get(main._mid + "_" + BA.NumberToString(main._sid) + "_" + BA.NumberToString(main._tid), "CONFIG", Name);
        if (Result == null) {
            return "";
        }
        return BA.ObjectToString(Result);
    }

    /**
     * Returns the stored float for ID under the store prefix, or else a new, unstored float
     * carrying this store's and terminal's numbers and a Value of 0.
     */
    public static main._tillfloat _gettillfloat(BA ba, String ID) throws Exception {
        if (mostCurrent._starter._ckvs._containskey(main._mid + "_" + BA.NumberToString(main._sid), "FLOAT", ID, true)) {
            return (main._tillfloat) mostCurrent._starter._ckvs._get(main._mid + "_" + BA.NumberToString(main._sid), "FLOAT", ID);
        }
        main._tillfloat TillFloat = new main._tillfloat();
        TillFloat.SID = main._sid;
        TillFloat.TID = main._tid;
        TillFloat.Value = 0;
        return TillFloat;
    }

    /**
     * Splits the response on line feeds, dropping carriage returns, and pads the list with "" to
     * at least 13 entries, so callers can read fixed line positions without a size check; a
     * two-line response still gives 13 items.
     */
    public static List _httpresponseaslist(BA ba, String httpresponse) throws Exception {
        List responseLines = new List();
        BA.IterableList group2 = _splitstring(ba, httpresponse, Common.Chr(10), 13);
        List responseList = new List();
        responseList.Initialize();
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            responseList.Add(BA.ObjectToString(group2.Get(index2)).replace(BA.ObjectToString(Character.valueOf(Common.Chr(13))), ""));
        }
        return responseList;
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 into an in-memory stream and returns its bytes,
     * which _bytestoimage can decode back.
     */
    public static byte[] _imagetobytes(BA ba, CanvasWrapper.BitmapWrapper img) throws Exception {
        File.OutputStreamWrapper osw = new File.OutputStreamWrapper();
        osw.InitializeToBytesArray(0);
        img.WriteToStream(osw.getObject(), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "JPEG"));
        osw.Close();
        return osw.ToBytesArray();
    }

    /**
     * Shifts a date string, in the layout read by _datetoticks, by Days days, which may be
     * negative, and returns it in the layout produced by _tickstodate.
     */
    public static String _incrementdate(BA ba, String Date, int Days) throws Exception {
        dateutils._period period = new dateutils._period();
        period.Days = Days;
        return _tickstodate(ba, dateutils._addperiod(ba, _datetoticks(ba, Date), period));
    }

    /**
     * Joins, separated by ", ", each ingredient's product name followed by that product's allergen
     * suffix from _allergenlistforproduct; a product with no ingredients gives "".
     */
    public static String _ingredientlistforproduct(BA ba, String productId) throws Exception {
        BA.IterableList group1 = _getproductingredients(ba, productId).Ingredients;
        int groupLen1 = group1.getSize();
        String IngredList = "";
        for (int index1 = 0; index1 < groupLen1; index1++) {
            main._product iProduct = _getproduct(ba, ((main._ingredient) group1.Get(index1)).ProductId);
            IngredList = IngredList + ", " + iProduct.Name + _allergenlistforproduct(ba, iProduct);
        }
        if (!IngredList.equals("")) {
            return IngredList.substring(2);
        }
        return IngredList;
    }

    /**
     * Checks the trimmed text against whole Base64 groups of four, allowing one or two = signs
     * only at the very end, and also requires the untrimmed length to be over 3: "abcd" and "ab=="
     * pass, "abc" and "a=bc" fail.
     */
    public static boolean _isbase64(BA ba, String text) throws Exception {
        return Regex.IsMatch("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$", text.trim()) && text.length() > 3;
    }

    /**
     * Only checks that the text starts with { and ends with }: "{}" passes, while a JSON array or
     * text with surrounding spaces does not, and the content in between is not examined.
     */
    public static boolean _isjson(BA ba, String Text) throws Exception {
        return Text.startsWith("{") && Text.endsWith("}");
    }

    /**
     * Returns at most the first length characters; a shorter string comes back unchanged.
     */
    public static String _left(BA ba, String s, int length) throws Exception {
        if (s.length() < length) {
            return s;
        }
        return s.substring(0, length);
    }

    /**
     * Prepends spaces until the string is length characters long, so "7" with 3 gives two spaces
     * then 7; longer strings are returned unchanged.
     */
    public static String _leftpadstring(BA ba, String s, int length) throws Exception {
        while (s.length() < length) {
            s = " " + s;
        }
        return s;
    }

    /**
     * Joins the items' string forms with commas. A comma is added only once the result is
     * non-empty, so leading empty items vanish: ["", "a"] gives "a".
     */
    public static String _listtostring(BA ba, List inputList) throws Exception {
        BA.IterableList group1 = inputList;
        int groupLen1 = group1.getSize();
        String returnValue = "";
        for (int index1 = 0; index1 < groupLen1; index1++) {
            Object o = group1.Get(index1);
            if (!returnValue.equals("")) {
                returnValue = returnValue + ",";
            }
            returnValue = returnValue + BA.ObjectToString(o);
        }
        return returnValue;
    }

    /**
     * Loads the table stored under the store prefix with type "TABLE", or builds an empty one
     * carrying this Identifier. KnownVisitEntryIds is then rebuilt from the entries present now;
     * _savetable uses it to tell these entries apart from ones stored by others afterwards.
     */
    public static main._table _loadtable(BA ba, String ID) throws Exception {
        main._table table = new main._table();
        Object oTable = mostCurrent._starter._ckvs._get(main._mid + "_" + BA.NumberToString(main._sid), "TABLE", ID);
        if (oTable == null) {
            table.Initialize();
            table.Identifier = ID;
            table.VisitEntries.Initialize();
        } else {
            table = (main._table) oTable;
        }
        table.KnownVisitEntryIds.Initialize();
        BA.IterableList group2 = table.VisitEntries;
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            table.KnownVisitEntryIds.Add(((main._visitentry) group2.Get(index2)).Id);
        }
        return table;
    }

    /**
     * Gets or creates the table's open session and locks it for EmployeeID. It returns false
     * without any change when another employee holds the lock; the same employee locking again
     * succeeds and re-saves the session.
     */
    public static boolean _locktable(BA ba, main._table table, String EmployeeID) throws Exception {
        main._session session = _getsessionfortable(ba, table);
        if (session == null) {
            session = _createsessionfortable(ba, table);
        }
        // An unlocked session, or one already locked by this same EmployeeID, can be locked.
        if (session.Locked && !EmployeeID.equals(session.LockedBy)) {
            return false;
        }
        session.Locked = true;
        session.LockedBy = EmployeeID;
        _savesession(ba, session);
        return true;
    }

    /**
     * Logs the runtime's free and maximum memory, reached through reflection on java.lang.Runtime;
     * dividing bytes by 1048576 gives megabytes.
     */
    public static String _logmemoryusage(BA ba) throws Exception {
        Reflection r = new Reflection();
        r.Target = r.RunStaticMethod("java.lang.Runtime", "getRuntime", (Object[]) Common.Null, (String[]) Common.Null);
        Common.LogImpl("441943044", "Free Memory = " + BA.NumberToString(BA.ObjectToNumber(r.RunMethod("freeMemory")) / 1048576.0d) + " MB", 0);
        Common.LogImpl("441943045", "Max Memory = " + BA.NumberToString(BA.ObjectToNumber(r.RunMethod("maxMemory")) / 1048576.0d) + " MB", 0);
        return "";
    }

    /**
     * Logs up to Items frames of the current call stack, taken from a newly created Throwable.
     * With SubName set, the listing starts at the frame after the first one whose text contains
     * "._" plus the lower-cased name; if no frame contains it, only a not-found message is logged.
     */
    public static String _logstacktrace(BA ba, String SubName, int Items) throws Exception {
        JavaObject jstack = new JavaObject();
        jstack.InitializeNewInstance("java.lang.Throwable", (Object[]) Common.Null);
        Object[] stackTrace = (Object[]) jstack.RunMethod("getStackTrace", (Object[]) Common.Null);
        // -1 asks for every frame but one: the trace length minus 1.
        if (Items == -1) {
            Items = stackTrace.length - 1;
        }
        Common.LogImpl("441680912", "Log Stack Trace ###############################", 0);
        if (!SubName.equals("")) {
            Common.LogImpl("441680913", "From Sub " + SubName, 0);
        }
        Common.LogImpl("441680914", " ", 0);
        int start = 0;
        if (!SubName.equals("")) {
            boolean found = false;
            int lastIndex = stackTrace.length - 1;
            for (int index2 = 0; index2 <= lastIndex; index2++) {
                String StackLine = BA.ObjectToString(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), stackTrace[index2])).RunMethod("toString", (Object[]) Common.Null));
                if (StackLine.contains("._" + SubName.toLowerCase())) {
                    // Listing starts at the caller of the named sub
                    start = index2 + 1;
                    found = true;
                    break;
                }
            }
            if (Common.Not(found)) {
                Common.LogImpl("441680928", "Sub " + SubName + " Not found in stacktrace", 0);
                return "";
            }
        }
        // Clamps the range to the trace: with 10 frames, start 3 and Items 20 the count becomes 10
        // - 3 = 7 and end is 9; with Items 2, end is 4.
        int end = (start + Items >= stackTrace.length ? stackTrace.length - start : Items) + start - 1;
        int index;
        for (index = start; index <= end; index++) {
            Common.LogImpl("441680939", BA.ObjectToString(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), stackTrace[index])).RunMethod("toString", (Object[]) Common.Null)), 0);
        }
        Common.LogImpl("441680941", " ", 0);
        // After the loop, index - start is the number of frames logged.
        Common.LogImpl("441680942", BA.NumberToString(index - start) + " items Listed #######################", 0);
        return "";
    }

    /**
     * Parses text that passes _isjson as a JSON object and returns any other text as an empty map;
     * text with braces that is not valid JSON still reaches the parser, which throws.
     */
    public static Map _mapfromjson(BA ba, String Text) throws Exception {
        JSONParser parser = new JSONParser();
        if (_isjson(ba, Text)) {
            parser.Initialize(Text);
            return parser.NextObject();
        }
        return _emptymap(ba);
    }

    /**
     * Moves item to the end of inputList and returns that same list, changed in place. Items are
     * compared by string form and only the first match is removed: ["a", "b", "c"] with "a"
     * becomes ["b", "c", "a"], while an absent item is simply appended.
     */
    public static List _movetoendoflist(BA ba, List inputList, String item) throws Exception {
        new List();
        List tmpList = _emptylist(ba);
        BA.IterableList group2 = inputList;
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            tmpList.Add("" + BA.ObjectToString(group2.Get(index2)));
        }
        // tmpList holds inputList's items in the same order, so i is also the position to remove
        // from inputList.
        int i = tmpList.IndexOf(item);
        if (i > -1) {
            inputList.RemoveAt(i);
        }
        inputList.Add(item);
        return inputList;
    }

    /**
     * Zero-pads the absolute value so the result, sign included, has at least length characters:
     * -5 with 3 gives "-05", 42 with 5 gives "00042", and a number with more digits is not cut.
     */
    public static String _ndigitstring(BA ba, int number, int length) throws Exception {
        boolean isneg = false;
        if (number < 0) {
            isneg = true;
            number = -number;
        }
        String out = BA.NumberToString(number);
        if (isneg) {
            length--;
        }
        while (out.length() < length) {
            out = "0" + out;
        }
        if (isneg) {
            return "-" + out;
        }
        return out;
    }

    /**
     * Appends spaces until text is length characters long; longer text is returned unchanged.
     */
    public static String _pad(BA ba, String text, int length) throws Exception {
        while (text.length() < length) {
            text = text + " ";
        }
        return text;
    }

    /**
     * Formats pence as pounds with two decimals and no currency sign: 1234 gives "12.34", 5 gives
     * "0.05", -150 gives "-1.50" and -50 gives "-0.50".
     */
    public static String _penceintopounds(BA ba, int Pence) throws Exception {
        // The pence part comes from the absolute value, padded to two digits by NumberFormat, so 5
        // becomes "05" and 34 stays "34".
        String remainder = Common.NumberFormat(Common.Abs((double) Pence) % 100.0d, 2, 2);
        String pounds = BA.NumberToString((int) (((double) Pence) / 100.0d)) + "." + remainder;
        if (Pence < 0) {
            // Amounts under one pound lose their sign in the integer part
            if (Common.Not(pounds.startsWith("-"))) {
                return "-" + pounds;
            }
        }
        return pounds;
    }

    /**
     * Puts the minus sign before the pound sign: -150 gives "-£1.50".
     */
    public static String _penceintopoundswithcurrencysymbol(BA ba, int Pence) throws Exception {
        if (Pence < 0) {
            return "-\u00a3" + _penceintopounds(ba, (int) Common.Abs((double) Pence));
        }
        return "\u00a3" + _penceintopounds(ba, Pence);
    }

    /**
     * Parses a pounds string into pence, ignoring every character except digits, "." and "-", and
     * truncating after two decimals: "£12.5" gives 1250, "3.456" gives 345, "-.5" gives -50 and ""
     * gives 0.
     */
    public static int _poundsintopence(BA ba, String Pounds) throws Exception {
        boolean isnegative;
        Pounds = _removenonnumericchars(ba, Pounds);
        // These branches bring the decimal part to exactly two digits before the string is split
        // at the point: no point adds ".00", a trailing point adds "00", one decimal adds "0", and
        // three or more are cut to two.
        if (!Pounds.contains(".")) {
            Pounds = Pounds + ".00";
        } else if (Pounds.indexOf(".") == Pounds.length() - 1) {
            Pounds = Pounds + "00";
        } else if (Pounds.indexOf(".") == Pounds.length() - 2) {
            Pounds = Pounds + "0";
        } else if (Pounds.indexOf(".") < Pounds.length() - 3) {
            Pounds = Pounds.substring(0, Pounds.indexOf(".") + 3);
        }
        // The sign is taken off before a missing whole part is replaced with 0, so "-.50" becomes
        // "0.50" with isnegative set.
        if (Pounds.substring(0, 1).equals("-")) {
            isnegative = true;
            Pounds = Pounds.substring(1);
        } else {
            isnegative = false;
        }
        if (Pounds.substring(0, 1).equals(".")) {
            Pounds = "0" + Pounds;
        }
        String PoundString = Pounds.substring(0, Pounds.indexOf("."));
        String PenceString = Pounds.substring(Pounds.indexOf(".") + 1);
        int total = 0;
        // A part that fails IsNumber, such as one containing an inner "-", adds nothing instead of
        // throwing.
        if (Common.IsNumber(PoundString)) {
            total = (int) (Double.parseDouble(PoundString) * 100.0d);
        }
        if (Common.IsNumber(PenceString)) {
            total = (int) (((double) total) + Double.parseDouble(PenceString));
        }
        if (isnegative) {
            return 0 - total;
        }
        return total;
    }

    /**
     * Creates the shared helper objects used by the Base64, URL and crop methods, so it must run
     * before any of them.
     */
    public static String _process_globals() throws Exception {
        _su = new StringUtils();
        _xui = new B4XViewWrapper.XUI();
        _nativeme = new JavaObject();
        _terminalconfigcache = new Map();
        return "";
    }

    /**
     * Same opening and closing pair as _formatreceiptlinecentred, around a second command with
     * argument 24; both are closed in reverse order with argument 0.
     */
    public static String _receiptlinetitle(BA ba, String Title) throws Exception {
        return BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(1))
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(33)) + BA.ObjectToString(Common.Chr(24))
                + Title
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(33)) + BA.ObjectToString(Common.Chr(0))
                + BA.ObjectToString(Common.Chr(27)) + BA.ObjectToString(Common.Chr(97)) + BA.ObjectToString(Common.Chr(0));
    }

    /**
     * Strips leading zeros one per recursive call: "007" gives "7" and "000" gives "".
     */
    public static String _removeleadingzeros(BA ba, String Text) throws Exception {
        if (Text.startsWith("0")) {
            return _removeleadingzeros(ba, Text.substring(1));
        }
        return Text;
    }

    /**
     * Keeps digits, "." and "-" in their original order and drops everything else, so "£-1,234.5"
     * gives "-1234.5"; the result is not checked to be a valid number.
     */
    public static String _removenonnumericchars(BA ba, String Text) throws Exception {
        StringBuilderWrapper cleanText = new StringBuilderWrapper();
        cleanText.Initialize();
        int groupLen2 = Text.length();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            char c = Text.charAt(index2);
            if ("0123456789.-".contains(BA.ObjectToString(Character.valueOf(c)))) {
                cleanText.Append(c + "");
            }
        }
        return cleanText.ToString();
    }

    /**
     * Scales the bitmap by the smaller of the two ratios so it fits inside maxWidth by maxHeight
     * with its aspect ratio kept: 400 by 200 into 100 by 100 uses 0.25 and gives 100 by 50. A
     * bitmap smaller than the box is scaled up.
     */
    public static CanvasWrapper.BitmapWrapper _resizebitmap(BA ba, final CanvasWrapper.BitmapWrapper bitmap, float maxWidth, float maxHeight) throws Exception {
        float ratioX = (float) ((((double) maxWidth) * 1.0d) / ((double) bitmap.getWidth()));
        float ratioY = (float) ((((double) maxHeight) * 1.0d) / ((double) bitmap.getHeight()));
        if (!(ratioX < ratioY)) {
            ratioX = ratioY;
        }
        CanvasWrapper.BitmapWrapper originalBitmap = new CanvasWrapper.BitmapWrapper();
        originalBitmap = bitmap.Resize(bitmap.getWidth() * ratioX, bitmap.getHeight() * ratioX, true);
        return originalBitmap;
    }

    /**
     * The angle is truncated to whole degrees before rotating, so 89.9 becomes 89.
     */
    public static B4XViewWrapper.B4XBitmapWrapper _rotatebitmap(BA ba, B4XViewWrapper.B4XBitmapWrapper bitmap, float degrees) throws Exception {
        return bitmap.Rotate((int) degrees);
    }

    /**
     * Normalises a stock string of whole units, optionally followed by "+" and a measured amount:
     * "" gives "0", "7.9" gives "7", "abc" gives "0", "+250" becomes "0+250" before parsing and
     * "3+" becomes "3+0".
     */
    public static String _sanitisedstockstring(BA ba, String StockString) throws Exception {
        if (StockString.equals("")) {
            return BA.NumberToString(0);
        }
        if (StockString.indexOf("+") == -1) {
            return BA.NumberToString(_stringtoint(ba, StockString));
        }
        if (StockString.indexOf("+") == 0) {
            StockString = BA.NumberToString(0) + StockString;
        }
        if (StockString.indexOf("+") == StockString.length() - 1) {
            StockString = StockString + "0";
        }
        List l = new List();
        // Only the first two parts are used, the whole part through _stringtoint and the measured
        // part through number._toplainstring, so anything after a second "+" is dropped.
        BA.IterableList group4 = _splitstring(ba, StockString, BA.ObjectToChar("+"), 2);
        return BA.NumberToString(_stringtoint(ba, BA.ObjectToString(group4.Get(0)))) + "+" + _stringtonumber(ba, BA.ObjectToString(group4.Get(1)))._toplainstring();
    }

    /**
     * Stores the promo under the store prefix with type "PROMO", then records the current ticks in
     * the store-level option "LastPromoChanged".
     */
    public static String _savepromo(BA ba, String ID, Object Promo, boolean Broadcast) throws Exception {
        mostCurrent._starter._ckvs._put(main._mid + "_" + BA.NumberToString(main._sid), "PROMO", ID, Promo);
        _setstorespecificconfigurationoptionvalue(ba, "LastPromoChanged", BA.NumberToString(DateTime.getNow()));
        return "";
    }

    /**
     * Rebuilds the table's KnownVisitEntryIds from its current entries before storing the session
     * under the store prefix with type "SESSION", keyed by the session Id.
     */
    public static String _savesession(BA ba, main._session session) throws Exception {
        main._table table = session.Table;
        table.KnownVisitEntryIds.Initialize();
        BA.IterableList group4 = table.VisitEntries;
        int groupLen4 = group4.getSize();
        for (int index4 = 0; index4 < groupLen4; index4++) {
            table.KnownVisitEntryIds.Add(((main._visitentry) group4.Get(index4)).Id);
        }
        mostCurrent._starter._ckvs._put(main._mid + "_" + BA.NumberToString(main._sid), "SESSION", session.Id, session);
        return "";
    }

    /**
     * Saves a table without losing entries written by another caller after this copy was loaded:
     * each stored entry whose Id is missing from this table's KnownVisitEntryIds is appended. The
     * session is then updated, and when _finish is set the entries are cleared before the table is
     * stored.
     */
    public static String _savetable(BA ba, main._table table, boolean _finish) throws Exception {
        main._table pendingTable = _loadtable(ba, table.Identifier);
        BA.IterableList group2 = pendingTable.VisitEntries;
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            main._visitentry tempVisitEntry = (main._visitentry) group2.Get(index2);
            int index3 = table.KnownVisitEntryIds.IndexOf(tempVisitEntry.Id);
            // Keep entries stored by others since this table was loaded
            if (Common.Not(index3 > -1)) {
                table.VisitEntries.Add(tempVisitEntry);
            }
        }
        // Runs before the entries are cleared, so the session update sees the merged entries; with
        // _finish it also stamps FinishedAt.
        _updatesessionfortable(ba, table, _finish);
        // Clearing the entries leaves an empty table record once the visit is finished.
        if (_finish) {
            table.VisitEntries.Initialize();
        }
        mostCurrent._starter._ckvs._put(main._mid + "_" + BA.NumberToString(main._sid), "TABLE", table.Identifier, table);
        return "";
    }

    /**
     * Only logs the screen size, the panel size, the density in DPI (Density times 160) and the
     * scale; the panel itself is not changed.
     */
    public static String _scalepanelcontent(BA ba, PanelWrapper pnl) throws Exception {
        Common.LogImpl("440566786", "Screen dimensions = " + BA.NumberToString(Common.GetDeviceLayoutValues(ba).Width) + "x" + BA.NumberToString(Common.GetDeviceLayoutValues(ba).Height), 0);
        Common.LogImpl("440566787", "Panel size: " + BA.NumberToString(pnl.getWidth()) + "x" + BA.NumberToString(pnl.getHeight()), 0);
        Common.LogImpl("440566788", "DPI: " + BA.NumberToString(Common.Density * 160.0f), 0);
        Common.LogImpl("440566789", "Scale factor: " + BA.NumberToString(Common.GetDeviceLayoutValues(ba).Scale), 0);
        return "";
    }

    /**
     * Writes an estate-level option under main._mid; the two setters below use the store and
     * terminal prefixes that match their getters.
     */
    public static String _setestatewideconfigurationoptionvalue(BA ba, String Name, String Value) throws Exception {
        mostCurrent._starter._ckvs._put(main._mid, "CONFIG", Name, Value);
        return "";
    }

    public static String _setstorespecificconfigurationoptionvalue(BA ba, String Name, String Value) throws Exception {
        mostCurrent._starter._ckvs._put(main._mid + "_" + BA.NumberToString(main._sid), "CONFIG", Name, Value);
        return "";
    }

    public static String _setterminalspecificconfigurationoptionvalue(BA ba, String Name, String Value) throws Exception {
        mostCurrent._starter._ckvs._put(main._mid + "_" + BA.NumberToString(main._sid) + "_" + BA.NumberToString(main._tid), "CONFIG", Name, Value);
        return "";
    }

    /**
     * Hashes the UTF-8 bytes of Text with SHA-256 and returns the digest as 64 lower-case hex
     * characters.
     */
    public static String _sha256(BA ba, String Text) throws Exception {
        byte[] Message = Text.getBytes("UTF8");
        CipherWrapper.MessageDigestWrapper sha256 = new CipherWrapper.MessageDigestWrapper();
        byte[] Digest = sha256.GetMessageDigest(Message, "SHA-256");
        ByteConverter byteConverter = new ByteConverter();
        return byteConverter.HexFromBytes(Digest).toLowerCase();
    }

    /**
     * Removes colons and upper-cases the rest: "a1:b2" gives "A1B2".
     */
    public static String _simplifiedmac(BA ba, String mac) throws Exception {
        return mac.replace(":", "").toUpperCase();
    }

    /**
     * Returns the map's keys as strings in a new list sorted ascending; the map itself is not
     * changed.
     */
    public static List _sortedkeysofmap(BA ba, Map Source) throws Exception {
        List keys = new List();
        keys.Initialize();
        BA.IterableList group1 = Source.Keys();
        int groupLen1 = group1.getSize();
        for (int index1 = 0; index1 < groupLen1; index1++) {
            keys.Add(BA.ObjectToString(group1.Get(index1)));
        }
        keys.Sort(true);
        return keys;
    }

    /**
     * Orders Source by Order, comparing string forms: Source [c, a, b, d] with Order [b, x, c]
     * gives [b, c, a, d]. Order items absent from Source are skipped, an item listed twice in
     * Order appears twice, and the result holds strings.
     */
    public static List _sortedlist(BA ba, List Source, List Order) throws Exception {
        List tmpSource = new List();
        List tmpSource2 = _emptylist(ba);
        List tmpOrder = new List();
        List tmpOrder2 = _emptylist(ba);
        List outputList = new List();
        List outputList2 = _emptylist(ba);
        BA.IterableList group7 = Source;
        int groupLen7 = group7.getSize();
        for (int index7 = 0; index7 < groupLen7; index7++) {
            tmpSource2.Add("" + BA.ObjectToString(group7.Get(index7)));
        }
        BA.IterableList group72 = Order;
        int groupLen72 = group72.getSize();
        for (int index72 = 0; index72 < groupLen72; index72++) {
            tmpOrder2.Add("" + BA.ObjectToString(group72.Get(index72)));
        }
        // Items named in Order come first, in that order, followed by the rest of Source
        BA.IterableList group73 = tmpOrder2;
        int groupLen73 = group73.getSize();
        for (int index73 = 0; index73 < groupLen73; index73++) {
            String thisItem = BA.ObjectToString(group73.Get(index73));
            if (tmpSource2.IndexOf(thisItem) > -1) {
                outputList2.Add(thisItem);
            }
        }
        BA.IterableList group74 = tmpSource2;
        int groupLen74 = group74.getSize();
        for (int index74 = 0; index74 < groupLen74; index74++) {
            String thisItem2 = BA.ObjectToString(group74.Get(index74));
            // Only items not yet placed are added, so a duplicate in Source that is not named in
            // Order appears once.
            if (outputList2.IndexOf(thisItem2) == -1) {
                outputList2.Add(thisItem2);
            }
        }
        return outputList2;
    }

    /**
     * Splits on delimiter and drops every carriage return. Adjacent delimiters give empty parts,
     * but a trailing delimiter does not. The list is padded with "" to at least minParts entries, so
     * "a,,b," with minParts 5 gives a, "", b, "", "".
     */
    public static List _splitstring(BA ba, String Value, char delimiter, int minParts) throws Exception {
        List listofparts = new List();
        listofparts.Initialize();
        StringBuilderWrapper sbTemp = new StringBuilderWrapper();
        sbTemp.Initialize();
        int groupLen0 = Value.length();
        int index0 = 0;
        while (index0 < groupLen0) {
            char c = Value.charAt(index0);
            if (c == delimiter) {
                listofparts.Add(sbTemp.ToString());
                sbTemp.Initialize();
            } else if (c != Common.Chr(13)) {
                sbTemp.Append(c + "");
            }
            index0++;
        }
        if (sbTemp.getLength() > 0) {
            listofparts.Add(sbTemp.ToString());
        }
        while (listofparts.getSize() < minParts) {
            listofparts.Add("");
        }
        return listofparts;
    }

    /**
     * Totals the product's stock over every record in the store's "STOCK" and "STOCKEX" sets and
     * returns it in whole SKUs. With 3 whole units, 2000 measured and MeasurePerSku 1000 the
     * result is (3 * 1000 + 2000) / 1000 = 5; any part SKU goes through number._tointeger.
     */
    public static int _stocklevelforstore(BA ba, main._product product) throws Exception {
        int measuredStockTotal;
        Map map = new Map();
        Map StockLevels = mostCurrent._starter._ckvs._getall(main._mid + "_" + BA.NumberToString(main._sid), "STOCK", false);
        int stocklevel = 0;
        // An uninitialised result from _getall counts as no whole-unit stock.
        if (StockLevels.IsInitialized()) {
            BA.IterableList group2 = StockLevels.Values();
            int groupLen2 = group2.getSize();
            for (int index2 = 0; index2 < groupLen2; index2++) {
                main._stocklevels slvl = (main._stocklevels) group2.Get(index2);
                if (slvl.Stock.ContainsKey(product.Id)) {
                    stocklevel += _stringtoint(ba, BA.ObjectToString(slvl.Stock.Get(product.Id)));
                }
            }
            measuredStockTotal = stocklevel;
        } else {
            measuredStockTotal = stocklevel;
        }
        Map map2 = new Map();
        Map StockLevelsEx = mostCurrent._starter._ckvs._getall(main._mid + "_" + BA.NumberToString(main._sid), "STOCKEX", false);
        number ExStockLevel = new number();
        ExStockLevel._initialize(ba.processBA == null ? ba : ba.processBA, BA.NumberToString(0));
        if (StockLevelsEx.IsInitialized()) {
            BA.IterableList group22 = StockLevelsEx.Values();
            int groupLen22 = group22.getSize();
            for (int index22 = 0; index22 < groupLen22; index22++) {
                main._stocklevels slvl2 = (main._stocklevels) group22.Get(index22);
                if (slvl2.Stock.ContainsKey(product.Id)) {
                    ExStockLevel = ExStockLevel._add(_stringtonumber(ba, BA.ObjectToString(slvl2.Stock.Get(product.Id))));
                }
            }
        }
        // MeasurePerSku comes from _getmeasuresofproduct, so a product without stored measures
        // divides by 1.
        number BaseNumber = _stringtonumber(ba, _getmeasuresofproduct(ba, product.Id).MeasurePerSku);
        number measuredStockLevel = new number();
        measuredStockLevel._initialize(ba.processBA != null ? ba.processBA : ba, BA.NumberToString(measuredStockTotal));
        // Whole SKUs plus measured stock, expressed in SKUs
        return measuredStockLevel._multiply(BaseNumber)._add(ExStockLevel)._divide(BaseNumber)._tointeger();
    }

    public static String _stocklevelforstoreasstring(BA ba, main._product product) throws Exception {
        return _stocklevelforstoreasstringusingproductid(ba, product.Id);
    }

    /**
     * Gives the same store total as _stocklevelforstore, as text: the whole SKU count, followed by
     * "+" and the leftover measured amount when one remains. With 3 whole units, 2500 measured and
     * MeasurePerSku 1000, StockLevel is 5500; if _tointeger yields 5, 500 is left over and the
     * text is "5+" with 500 in _toplainstring form.
     */
    public static String _stocklevelforstoreasstringusingproductid(BA ba, String productId) throws Exception {
        number StockTotal = new number();
        StockTotal._initialize(ba.processBA == null ? ba : ba.processBA, BA.NumberToString(0));
        Map map = new Map();
        Map StockLevels = mostCurrent._starter._ckvs._getall(main._mid + "_" + BA.NumberToString(main._sid), "STOCK", false);
        if (StockLevels.IsInitialized()) {
            BA.IterableList group2 = StockLevels.Values();
            int groupLen2 = group2.getSize();
            for (int index2 = 0; index2 < groupLen2; index2++) {
                main._stocklevels slvl = (main._stocklevels) group2.Get(index2);
                if (slvl.Stock.ContainsKey(productId)) {
                    StockTotal = StockTotal._add(_stringtonumber(ba, BA.ObjectToString(slvl.Stock.Get(productId))));
                }
            }
        }
        number BaseNumber = _stringtonumber(ba, _getmeasuresofproduct(ba, productId).MeasurePerSku);
        Map map2 = new Map();
        Map StockLevelsEx = mostCurrent._starter._ckvs._getall(main._mid + "_" + BA.NumberToString(main._sid), "STOCKEX", false);
        number stocklevelex = new number();
        stocklevelex._initialize(ba.processBA == null ? ba : ba.processBA, BA.NumberToString(0));
        if (StockLevelsEx.IsInitialized()) {
            BA.IterableList group22 = StockLevelsEx.Values();
            int groupLen22 = group22.getSize();
            for (int index22 = 0; index22 < groupLen22; index22++) {
                main._stocklevels slvl2 = (main._stocklevels) group22.Get(index22);
                if (!Common.Not(slvl2.Stock.ContainsKey(productId))) {
                    stocklevelex = stocklevelex._add(_stringtonumber(ba, BA.ObjectToString(slvl2.Stock.Get(productId))));
                }
            }
        }
        // Whole units are turned into the measured unit by multiplying by MeasurePerSku before the
        // measured amounts are added.
        number StockLevel = stocklevelex._add(StockTotal._multiply(BaseNumber));
        int StockLevelInt = StockLevel._divide(BaseNumber)._tointeger();
        // Remaining measure that doesn't make up a whole SKU
        number stockLevelFinal = StockLevel._subtract(_stringtonumber(ba, BA.NumberToString(StockLevelInt))._multiply(BaseNumber));
        // A zero remainder gives just the whole count, such as "6" rather than "6+0".
        if (stockLevelFinal._compareto(_stringtonumber(ba, BA.NumberToString(0))) == 0) {
            return BA.NumberToString(StockLevelInt);
        }
        return BA.NumberToString(StockLevelInt) + "+" + stockLevelFinal._toplainstring();
    }

    public static boolean _storespecificconfigurationoptionset(BA ba, String Name) throws Exception {
        return _affirmativevalue(ba, _getstorespecificconfigurationoptionvalue(ba, Name));
    }

    /**
     * Parses through a double and truncates toward zero: "3.9" gives 3, "-2.5" gives -2, and
     * non-numeric or empty text gives 0. Values outside the int range are clamped by the cast.
     */
    public static int _stringtoint(BA ba, String Text) throws Exception {
        if (Common.IsNumber(Text)) {
            return (int) Double.parseDouble(Text);
        }
        return 0;
    }

    /**
     * Same rule as _stringtoint, giving a long.
     */
    public static long _stringtolong(BA ba, String Text) throws Exception {
        if (Common.IsNumber(Text)) {
            return (long) Double.parseDouble(Text);
        }
        return 0L;
    }

    /**
     * Wraps Value in the number class, using the process BA when there is one; how bad input is
     * handled is left to number._initialize.
     */
    public static number _stringtonumber(BA ba, String Value) throws Exception {
        number numberOut = new number();
        numberOut._initialize(ba.processBA != null ? ba.processBA : ba, Value);
        return numberOut;
    }

    /**
     * Clamps Value to the range minval to maxval: with 1 and 10, "0" gives 1, "15" gives 10 and
     * "5" gives 5. A value equal to minval returns the minvalue object rather than the parsed one.
     */
    public static number _stringtonumber2(BA ba, String Value, int minval, int maxval) throws Exception {
        number StringValue = new number();
        number minvalue = new number();
        number maxvalue = new number();
        StringValue._initialize(ba.processBA == null ? ba : ba.processBA, Value);
        minvalue._initialize(ba.processBA == null ? ba : ba.processBA, BA.NumberToString(minval));
        maxvalue._initialize(ba.processBA != null ? ba.processBA : ba, BA.NumberToString(maxval));
        if (StringValue._compareto(minvalue) <= 0) {
            return minvalue;
        }
        if (StringValue._compareto(maxvalue) > 0) {
            return maxvalue;
        }
        return StringValue;
    }

    /**
     * Copies the items from startIndex to the end into a new list; a startIndex at or past the end
     * gives an empty list.
     */
    public static List _sublist(BA ba, List inputList, int startIndex) throws Exception {
        List returnList = new List();
        returnList.Initialize();
        while (startIndex < inputList.getSize()) {
            returnList.Add(inputList.Get(startIndex));
            startIndex++;
        }
        return returnList;
    }

    public static boolean _terminalspecificconfigurationoptionset(BA ba, String Name) throws Exception {
        return _affirmativevalue(ba, _getterminalspecificconfigurationoptionvalue(ba, Name));
    }

    /**
     * Rearranges DateTime.Date output by position, month from characters 0-1, day from 3-4 and
     * year from 6-9, into year-month-day joined by dashes; this depends on the current date format
     * producing that layout.
     */
    public static String _tickstodate(BA ba, long ticks) throws Exception {
        String StartDate = DateTime.Date(ticks);
        return StartDate.substring(6, 10) + "-" + StartDate.substring(0, 2) + "-" + StartDate.substring(3, 5);
    }

    /**
     * Same rearrangement for the date-and-time text from dateutils, copying everything from
     * character 11 on as the time.
     */
    public static String _tickstodatetime(BA ba, long ticks) throws Exception {
        String Date = dateutils._tickstostring(ba, ticks);
        return Date.substring(6, 10) + "-" + Date.substring(0, 2) + "-" + Date.substring(3, 5) + " " + Date.substring(11);
    }

    /**
     * Today's date in the same layout as _tickstodate.
     */
    public static String _todaysdate(BA ba) throws Exception {
        String StartDate = DateTime.Date(DateTime.getNow());
        return StartDate.substring(6, 10) + "-" + StartDate.substring(0, 2) + "-" + StartDate.substring(3, 5);
    }

    /**
     * Clears the lock on the table's open session. An empty EmployeeID clears it whoever holds it;
     * otherwise only the holder can clear it. Without an open session nothing happens.
     */
    public static String _unlocktable(BA ba, main._table table, String EmployeeID) throws Exception {
        main._session session = _getsessionfortable(ba, table);
        if (session == null) {
            return "";
        }
        // An employee other than the holder, or any named employee when the session is not locked,
        // leaves the session unchanged and unsaved.
        if (EmployeeID.equals("") || (session.Locked && EmployeeID.equals(session.LockedBy))) {
            session.Locked = false;
            _savesession(ba, session);
        }
        return "";
    }

    /**
     * Clears the lock of every session stored for this store, finished ones included, and saves
     * each one.
     */
    public static String _unlocktables(BA ba) throws Exception {
        Map map = new Map();
        BA.IterableList group2 = mostCurrent._starter._ckvs._getall(main._mid + "_" + BA.NumberToString(main._sid), "SESSION", false).Values();
        int groupLen2 = group2.getSize();
        for (int index2 = 0; index2 < groupLen2; index2++) {
            main._session session = (main._session) group2.Get(index2);
            session.Locked = false;
            _savesession(ba, session);
        }
        return "";
    }

    /**
     * With an open session, attaches the table to it, stamps FinishedAt when _finish is set, and
     * saves it. Without one, a session is created only if the table has visit entries, and that
     * new session stays unfinished even when _finish is set.
     */
    public static String _updatesessionfortable(BA ba, main._table table, boolean _finish) throws Exception {
        main._session session = _getsessionfortable(ba, table);
        if (session != null) {
            if (_finish) {
                session.FinishedAt = DateTime.getNow();
            }
            session.Table = table;
            _savesession(ba, session);
            return "";
        } else if (table.VisitEntries.getSize() <= 0) {
            return "";
        } else {
            _createsessionfortable(ba, table);
            return "";
        }
    }

    /**
     * Reads only the digits of value as one number: "A1B2" gives 12, "-5" gives 5, and text with
     * no digits gives 0 thanks to the "0" start value. Very long digit runs are clamped by the int
     * cast.
     */
    public static int _valueofstring(BA ba, String value) throws Exception {
        String valueString = "0";
        int groupLen0 = value.length() - 1;
        for (int index0 = 0; index0 <= groupLen0; index0++) {
            char c = value.charAt(index0);
            if ("0123456789".contains(BA.ObjectToString(Character.valueOf(c)))) {
                valueString = valueString + BA.ObjectToString(Character.valueOf(c));
            }
        }
        return (int) Double.parseDouble(valueString);
    }

    /**
     * Returns the sub-bitmap bounded by the first and last rows and columns that hold a pixel
     * other than 0, the fully transparent black value. For a bitmap with no such pixel the scans
     * leave the bounds at the full height and width, so the crop area is the whole bitmap.
     */
    public static Bitmap nativeCrop(Bitmap source) {
        int srcHeight = source.getHeight();
        int srcWidth = source.getWidth();
        int[] rowPixels = new int[srcWidth];
        int[] tmpPixels = new int[srcWidth];
        Arrays.fill(rowPixels, 0);
        // First row and end row (exclusive) of the rows that aren't fully transparent
        int minY = 0;
        int maxY = srcHeight;
        int index = 0;
        // Scans down from the top until a row differs from tmpPixels, which is never written and
        // so stays all zero.
        while (true) {
            if (index >= srcHeight) {
                break;
            }
            source.getPixels(rowPixels, 0, srcWidth, 0, index, srcWidth, 1);
            if (!Arrays.equals(rowPixels, tmpPixels)) {
                minY = index;
                break;
            }
            index++;
        }
        // Scans up from the bottom toward minY; the first non-zero row found sets maxY to one past
        // it.
        int yIndex = srcHeight - 1;
        while (true) {
            if (yIndex <= minY) {
                break;
            }
            source.getPixels(rowPixels, 0, srcWidth, 0, yIndex, srcWidth, 1);
            if (!Arrays.equals(rowPixels, tmpPixels)) {
                maxY = yIndex + 1;
                break;
            }
            yIndex--;
        }
        int newSliceHeight2 = maxY - minY;
        // Both column buffers have one slot more than the kept height; slots the reads below never
        // fill stay zero on both sides of the comparison.
        int[] colPixels = new int[(newSliceHeight2 + 1)];
        int[] tmpPixelsFast = new int[(newSliceHeight2 + 1)];
        Arrays.fill(colPixels, 0);
        // First column and end column (exclusive) of the columns that aren't fully transparent
        int minX = 0;
        int maxX = srcWidth;
        int index2 = 0;
        while (true) {
            if (index2 >= srcWidth) {
                break;
            }
            // Reads newSliceHeight2 - 1 pixels of column index2 starting at row minY + 1 and
            // compares them with the zero buffer; the first column with a non-zero pixel there
            // sets minX.
            source.getPixels(tmpPixelsFast, 0, 1, index2, minY + 1, 1, newSliceHeight2 - 1);
            if (!Arrays.equals(colPixels, tmpPixelsFast)) {
                minX = index2;
                break;
            }
            index2++;
        }
        Arrays.fill(colPixels, 0);
        int xIndex = srcWidth - 1;
        while (true) {
            if (xIndex <= minX) {
                break;
            }
            source.getPixels(tmpPixelsFast, 0, 1, xIndex, minY + 1, 1, newSliceHeight2 - 1);
            if (!Arrays.equals(colPixels, tmpPixelsFast)) {
                maxX = xIndex + 1;
                break;
            }
            xIndex--;
        }
        // Cuts the kept rectangle from the source, maxX - minX wide and maxY - minY high.
        Bitmap dest = Bitmap.createBitmap(source, minX, minY, maxX - minX, newSliceHeight2);
        return dest;
    }

    /**
     * Maps true to 1 and false to 0.
     */
    public static int _valueofbool(BA ba, boolean the_boolean) throws Exception {
        if (the_boolean) {
            return 1;
        }
        return 0;
    }
}
