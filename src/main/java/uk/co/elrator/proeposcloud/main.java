/*
 * Hosts the app's single Android activity and passes its lifecycle, menu, key and permission
 * callbacks into the B4A event system held by processBA. It also defines the sub handlers those
 * events reach and the record types the rest of the program shares. onCreate builds the
 * process-wide BA once, finishes any older instance, and polls with WaitForLayout until the layout
 * has a size; only then does afterFirstLayout create the activity BA, run every module's process
 * globals, and raise activity_create followed by activity_resume. activity_create registers each
 * page with the pages manager, starts the remotelylauncher service and begins a resumable
 * Bluetooth permission check that waits on activity_permissionresult events produced by
 * onRequestPermissionsResult. Later resumes arrive through ResumeMessage, and most subs forward to
 * the b4xpages delegate, while the static mostCurrent marks the instance in front and is checked
 * before callbacks touch state.
 */
package uk.co.elrator.proeposcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.phone.Phone;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements B4AActivity so the B4A runtime can queue menu items through addMenuItem. Runtime
 * state shared across recreations lives in static fields, while layout, activityBA, _activity and
 * menuItems belong to one instance.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Instance currently in front. It is set in onCreate and onResume, and cleared in onPause
	 * unless dontPause is set. Callbacks compare it with this so that a stale instance does
	 * nothing.
	 */
	public static main mostCurrent;
	/**
	 * Guards WaitForLayout so afterFirstLayout runs once per onCreate; onCreate resets it to
	 * false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create in this process has been raised; it is passed as the
	 * FirstTime argument and cleared straight after.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals run the module setup at most once per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA that raises events to the subs in this class. It is created on the first
	 * onCreate and reused by later instances and by the static handlers.
	 */
	public static BA processBA;
    /**
     * Per-instance BA bound to layout. It stays null until afterFirstLayout runs, which is how
     * onResume tells a first create from a later resume.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Menu items queued through addMenuItem before the options menu is built; null means no items,
     * which makes onCreateOptionsMenu return false.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing, so the next onCreate can finish
     * it if it is still alive; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the process marked active and
     * keeps mostCurrent.
     */
    public static boolean dontPause;
    /**
     * True only while _activity_actionbarhomeclick is forwarding the home click to the pages
     * delegate.
     */
    public static boolean _actionbarhomeclicked = false;
    public static Phone.PhoneWakeState _lock = null;
/**
 * _mid decides in _activity_resume whether background services start: they start only once it is
 * non-empty. _server, _sid and _tid are reset by _process_globals and have no other use in this
 * class.
 */
public static String _server = "";
public static String _mid = "";
public static int _sid = 0;
public static int _tid = 0;
public static anywheresoftware.b4a.phone.Phone _phone = null;
/**
 * Runtime permission helper used by the Bluetooth check. It is created in _process_globals, so it
 * is null until process globals have run.
 */
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
/**
 * Holds the window layout parameters last passed to _windows_params.
 */
public static smm.expackage.layoutparamswrapper _paramss = null;
public Common __c = null;
/**
 * References to the other modules, through which the event subs reach module members, for example
 * mostCurrent._b4xpages and mostCurrent._starter.
 */
public b4a.example.dateutils _dateutils = null;
public uk.co.elrator.proeposcloud.ruf _ruf = null;
public uk.co.elrator.proeposcloud.barcodescanner _barcodescanner = null;
public uk.co.elrator.proeposcloud.barprinter _barprinter = null;
public uk.co.elrator.proeposcloud.bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
public uk.co.elrator.proeposcloud.bestwaygatewayproducts _bestwaygatewayproducts = null;
public uk.co.elrator.proeposcloud.bestwaygatewaypromos _bestwaygatewaypromos = null;
public uk.co.elrator.proeposcloud.bookergatewayproducts _bookergatewayproducts = null;
public uk.co.elrator.proeposcloud.customerdisplay _customerdisplay = null;
public uk.co.elrator.proeposcloud.customervfd _customervfd = null;
public uk.co.elrator.proeposcloud.defaultentities _defaultentities = null;
public uk.co.elrator.proeposcloud.deliverappy _deliverappy = null;
public uk.co.elrator.proeposcloud.evotables _evotables = null;
public uk.co.elrator.proeposcloud.hhtservice _hhtservice = null;
public uk.co.elrator.proeposcloud.kitchenprinter _kitchenprinter = null;
public uk.co.elrator.proeposcloud.labelprinter _labelprinter = null;
public uk.co.elrator.proeposcloud.parfettsgatewayproducts _parfettsgatewayproducts = null;
public uk.co.elrator.proeposcloud.paymentsensetables _paymentsensetables = null;
public uk.co.elrator.proeposcloud.posfunctions _posfunctions = null;
public uk.co.elrator.proeposcloud.receiptprinter _receiptprinter = null;
public uk.co.elrator.proeposcloud.remotelylauncher _remotelylauncher = null;
public uk.co.elrator.proeposcloud.shopguardian _shopguardian = null;
public uk.co.elrator.proeposcloud.starter _starter = null;
public uk.co.elrator.proeposcloud.wholesalercommon _wholesalercommon = null;
public uk.co.elrator.proeposcloud.wholesalergatewaypromos _wholesalergatewaypromos = null;
public uk.co.elrator.proeposcloud.b4xcollections _b4xcollections = null;
public uk.co.elrator.proeposcloud.b4xpages _b4xpages = null;
public uk.co.elrator.proeposcloud.httputils2service _httputils2service = null;
public uk.co.elrator.proeposcloud.xuiviewsutils _xuiviewsutils = null;
@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set before anything else so that code run from hooks or the starter already sees this
        // instance as current.
        mostCurrent = this;
		// The process BA is built only on the first create in a process. loadHtSubs indexes the
		// sub methods of this class so events can be resolved by name, and the device density is
		// recorded for layout scaling.
		if (processBA == null) {
			processBA = new BA(getApplicationContext(), null, null, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // Marked paused until afterFirstLayout has raised activity_create and finished setup, so
        // no resume is delivered early.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Unlinks the shared process BA from any earlier activity BA; afterFirstLayout then points
        // it at a weak reference to the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset here so that WaitForLayout runs its setup again for this instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When startFromActivity returns true, the layout poll is posted here after 5 ms; the same
        // runnable is also handed to the helper.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls the main thread every 5 ms until the content layout has been measured, then fixes its
	 * size and runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// Stops if setup already ran or if no instance is current, for example when the
			// activity paused before its first layout.
			if (afterFirstLayout || mostCurrent == null)
				return;
            // A width of 0 means the view has not been laid out yet, so the check is re-posted
            // instead of building views against a zero size.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// Pins the layout params to the measured size so the layout keeps the dimensions it
			// had at its first layout.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			// Set before the call so that any poll still queued returns at the first check.
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Finishes creation once the layout has a size: it builds the activity BA, runs module
	 * globals, and raises activity_create and then activity_resume.
	 */
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the poll waited, so only the current
        // one continues.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "uk.co.elrator.proeposcloud", "uk.co.elrator.proeposcloud.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart from 0 for each new activity.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the events are also raised under SHELL (first time only) and CREATE, and
        // the activity wrapper is reinitialized for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "uk.co.elrator.proeposcloud.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals must exist before the globals event and activity_create run, because
        // subs such as _checkbluetoothpermissions use _rp, which is created there.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        // Raised synchronously, so every page is registered before isFirst changes and before
        // resume.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have finished the activity or let another instance take over; in
		// that case the resume steps are skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later, invalidateOptionsMenu is called by reflection so the menu is
        // rebuilt with any items added during activity_create; failures are only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	/**
	 * Creates the list lazily. Items keep insertion order, which is the order they are added to
	 * the menu.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
	        try {
                // Enables the action bar home button only when an activity_actionbarhomeclick sub
                // exists. This is done by reflection, and any exception is printed and ignored.
                if (processBA.subExists("activity_actionbarhomeclick")) {
			Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
					getClass().getMethod("getActionBar").invoke(this), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
			}
       // A hook that returns true takes over menu creation, and the method then reports the menu
       // as handled.
       if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
           return true;		
		// Returning false when no items were queued tells Android not to show a menu.
		if (menuItems == null)
			return false;
		// Each queued item becomes one menu entry titled bmi.title, with its drawable as the icon
		// when one is set.
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            // On API 11 and later, items with addToBar set get setShowAsAction(1) through
            // reflection.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				java.lang.reflect.Method m = android.view.MenuItem.class.getMethod("setShowAsAction", int.class);
				m.invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Event names are lowercased with BA.cul so they match the lowercase names used when
			// events are raised; a click raises <name>_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only the item with this fixed id is sent to the home-click event and consumed; every other
    // item goes to the default handling.
    if (item.getItemId() == 16908332) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}  
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Hooks may change the menu, but their result is ignored and the method always returns true.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }  
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * Focus changes reach the sub only if activity_windowfocuschanged exists; the check is
     * repeated on every call.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises <eventName>_click from the UI thread with the item title as the sender, and consumes
	 * the click.
	 */
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Cached results of subExists for the key subs. null means not yet checked, so each lookup
     * runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hook returning true consumes the key before any sub is consulted.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// With a keypress sub, Back on API 18 and later is consumed at once and handled in a
			// posted runnable, so the sub runs after onKeyDown has returned. Other keys are passed
			// to the sub directly.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// A true result consumes the key; false falls through to the default handling.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Delivers a key code to activity_keypress, either from the handler queue via run or
	 * synchronously via runDirectly.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// A null or true result from the sub consumes the key. A false result for Back
			// finishes the activity here, because Back was already consumed in onKeyDown and the
			// default handling will not run. For example, Back with a sub returning false leads to
			// finish() and a return of true.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
				return true;
			else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
           return true;
		// The keyup sub lookup is cached just as it is for keypress, and a null or true result
		// consumes the key.
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =(Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest one after a relaunch.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
	public void onPause() {
		super.onPause();
        // Nothing is paused if afterFirstLayout never ran, or if a newer instance is current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before the pause event is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause) {
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            // UserClosed is isFinishing(): true when the activity is being finished, false when it
            // is only paused, for example when moving to the background.
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        }
        else {
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
            if (mostCurrent != null)
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        }
        // Only a real pause marks the process paused and clears mostCurrent. That makes
        // isAnyActivityVisible return false and makes queued WaitForLayout and ResumeMessage
        // runnables do nothing.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance that is not finishing is remembered so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Cleared so a later onCreate does not try to finish an instance that is already
		// destroyed.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }
	@Override
	public void onResume() {
		super.onResume();
        // Becomes current again before any resume work, so queued messages see this instance.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is delivered through the handler queue, so activity_resume runs after
        	// onResume returns. The message carries the instance so it can check that the instance
        	// is still current.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly so that a queued message does not keep a finished instance alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Dropped if the activity paused again or another instance became current before the
			// message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    if (mostCurrent != null)
		    	processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// Forwards all three values to the process BA; the hook receives only the request and
		// result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, handled by _globals; afterFirstLayout calls it right after
	 * initializeProcessGlobals.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public void onRequestPermissionsResult(int requestCode,
    String[] permissions, int[] grantResults) {
// Each permission is reported as its own activity_permissionresult event, carrying the name and
// whether its grant result is 0 (PackageManager.PERMISSION_GRANTED). Both arrays are read with the
// same index.
for (int i = 0;i < permissions.length;i++) {
Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
}
}

/**
 * True from the time an instance becomes current until a normal onPause clears mostCurrent.
 */
public static boolean isAnyActivityVisible() {
    return mostCurrent != null;
}
/**
 * _actionbarhomeclicked is raised before the delegate call and lowered after it returns normally.
 */
public static String _activity_actionbarhomeclick() throws Exception{
_actionbarhomeclicked = true;
mostCurrent._b4xpages._delegate._activity_actionbarhomeclick();
_actionbarhomeclicked = false;
return "";
}
/**
 * Hides the soft keyboard when the activity itself is clicked.
 */
public static String _activity_click() throws Exception{
anywheresoftware.b4a.phone.Phone.HideKeyboard(mostCurrent._activity);
return "";
}
/**
 * Initializes the pages manager, registers every page with b4xpages in a fixed order, logs screen
 * metrics, starts remotelylauncher and starts the Bluetooth permission check.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
uk.co.elrator.proeposcloud.b4xpagesmanager _manager = null;
uk.co.elrator.proeposcloud.b4xproductrecordpage _productpage = null;
uk.co.elrator.proeposcloud.b4xbuttonsetuppage _buttonpage = null;
uk.co.elrator.proeposcloud.b4xdepartmentrecordpage _departmentpage = null;
uk.co.elrator.proeposcloud.b4xsupplierrecordpage _supplierpage = null;
uk.co.elrator.proeposcloud.b4xproductfilepage _productfilepage = null;
uk.co.elrator.proeposcloud.b4xpurchaseorderspage _purchaseorderspage = null;
uk.co.elrator.proeposcloud.b4xpurchasestockformpage _purchasestockformpage = null;
uk.co.elrator.proeposcloud.b4xstocktransferspage _stocktransferspage = null;
uk.co.elrator.proeposcloud.b4xtransferstockformpage _transferstockformpage = null;
uk.co.elrator.proeposcloud.b4xsettingspage _settingspage = null;
uk.co.elrator.proeposcloud.b4xpromoofferspage _promoofferspage = null;
uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage _promoanyxforsetpricepage = null;
uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage _promobuyxgetyfreepage = null;
uk.co.elrator.proeposcloud.b4xpromolinkdealpage _promolinkdealpage = null;
uk.co.elrator.proeposcloud.b4xprocessingpaymentpage _processingpaymentpage = null;
uk.co.elrator.proeposcloud.b4xemployeerecordpage _employeerecordpage = null;
uk.co.elrator.proeposcloud.b4xcustomerfilepage _customerfilepage = null;
uk.co.elrator.proeposcloud.b4xcustomerrecordpage _customerrecordpage = null;
uk.co.elrator.proeposcloud.b4xreportspage _reportpage = null;
uk.co.elrator.proeposcloud.b4xgiftaidlabels _giftaidlabelspage = null;
uk.co.elrator.proeposcloud.b4xreceiptviewerpage _receiptviewerpage = null;
uk.co.elrator.proeposcloud.b4xxreadviewerpage _xreadpage = null;
uk.co.elrator.proeposcloud.b4xzreadviewerpage _zreadviewerpage = null;
uk.co.elrator.proeposcloud.b4xeodreportviewerpage _eodreportviewerpage = null;
uk.co.elrator.proeposcloud.b4xsettingsguipage _settingsguipage = null;
uk.co.elrator.proeposcloud.b4xsavedvisitviewerpage _savedorderpage = null;
uk.co.elrator.proeposcloud.b4xwebviewpage _webviewpage = null;
uk.co.elrator.proeposcloud.b4xingredientlabels _ingredientlabels = null;
uk.co.elrator.proeposcloud.b4xtablefilepage _tablefilepage = null;
uk.co.elrator.proeposcloud.b4xbookingfilepage _bookingfilepages = null;
uk.co.elrator.proeposcloud.b4xfloorplanpage _floorplanpage = null;
uk.co.elrator.proeposcloud.b4xpaypointconfigpage _paypointconfigpage = null;
uk.co.elrator.proeposcloud.b4xprocessingpaypointpage _processingpaypointpage = null;
uk.co.elrator.proeposcloud.b4xsplitbillpage _splitbillpage = null;
uk.co.elrator.proeposcloud.b4xkdspage _kdspage = null;
// The manager must be initialized with the activity BA and wrapper before any page is added.
_manager = new uk.co.elrator.proeposcloud.b4xpagesmanager();
_manager._initialize(mostCurrent.activityBA,mostCurrent._activity);
// Each page is constructed, initialized against the activity BA, and added under a string id; the
// value its _initialize returns is what gets registered.
_productpage = new uk.co.elrator.proeposcloud.b4xproductrecordpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XProductRecordPage",(Object)(_productpage._initialize(mostCurrent.activityBA)));
_buttonpage = new uk.co.elrator.proeposcloud.b4xbuttonsetuppage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XButtonSetupPage",(Object)(_buttonpage._initialize(mostCurrent.activityBA)));
_departmentpage = new uk.co.elrator.proeposcloud.b4xdepartmentrecordpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XDepartmentRecordPage",(Object)(_departmentpage._initialize(mostCurrent.activityBA)));
_supplierpage = new uk.co.elrator.proeposcloud.b4xsupplierrecordpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XSupplierRecordPage",(Object)(_supplierpage._initialize(mostCurrent.activityBA)));
_productfilepage = new uk.co.elrator.proeposcloud.b4xproductfilepage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XProductFilePage",(Object)(_productfilepage._initialize(mostCurrent.activityBA)));
_purchaseorderspage = new uk.co.elrator.proeposcloud.b4xpurchaseorderspage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XPurchaseOrdersPage",(Object)(_purchaseorderspage._initialize(mostCurrent.activityBA)));
_purchasestockformpage = new uk.co.elrator.proeposcloud.b4xpurchasestockformpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XPurchaseStockFormPage",(Object)(_purchasestockformpage._initialize(mostCurrent.activityBA)));
_stocktransferspage = new uk.co.elrator.proeposcloud.b4xstocktransferspage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XStockTransfersPage",(Object)(_stocktransferspage._initialize(mostCurrent.activityBA)));
_transferstockformpage = new uk.co.elrator.proeposcloud.b4xtransferstockformpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XTransferStockFormPage",(Object)(_transferstockformpage._initialize(mostCurrent.activityBA)));
_settingspage = new uk.co.elrator.proeposcloud.b4xsettingspage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XSettingsPage",(Object)(_settingspage._initialize(mostCurrent.activityBA)));
_promoofferspage = new uk.co.elrator.proeposcloud.b4xpromoofferspage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XPromoOffersPage",(Object)(_promoofferspage._initialize(mostCurrent.activityBA)));
_promoanyxforsetpricepage = new uk.co.elrator.proeposcloud.b4xpromoanyxforsetpricepage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XPromoAnyXForSetPricePage",(Object)(_promoanyxforsetpricepage._initialize(mostCurrent.activityBA)));
_promobuyxgetyfreepage = new uk.co.elrator.proeposcloud.b4xpromobuyxgetyfreepage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XPromoBuyXGetYFreePage",(Object)(_promobuyxgetyfreepage._initialize(mostCurrent.activityBA)));
_promolinkdealpage = new uk.co.elrator.proeposcloud.b4xpromolinkdealpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XPromoLinkDealPage",(Object)(_promolinkdealpage._initialize(mostCurrent.activityBA)));
_processingpaymentpage = new uk.co.elrator.proeposcloud.b4xprocessingpaymentpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XProcessingPaymentPage",(Object)(_processingpaymentpage._initialize(mostCurrent.activityBA)));
_employeerecordpage = new uk.co.elrator.proeposcloud.b4xemployeerecordpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XEmployeeRecordPage",(Object)(_employeerecordpage._initialize(mostCurrent.activityBA)));
_customerfilepage = new uk.co.elrator.proeposcloud.b4xcustomerfilepage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XCustomerFilePage",(Object)(_customerfilepage._initialize(mostCurrent.activityBA)));
_customerrecordpage = new uk.co.elrator.proeposcloud.b4xcustomerrecordpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XCustomerRecordPage",(Object)(_customerrecordpage._initialize(mostCurrent.activityBA)));
_reportpage = new uk.co.elrator.proeposcloud.b4xreportspage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XReportsPage",(Object)(_reportpage._initialize(mostCurrent.activityBA)));
_giftaidlabelspage = new uk.co.elrator.proeposcloud.b4xgiftaidlabels();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XGiftAidLabels",(Object)(_giftaidlabelspage._initialize(mostCurrent.activityBA)));
_receiptviewerpage = new uk.co.elrator.proeposcloud.b4xreceiptviewerpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XReceiptViewerPage",(Object)(_receiptviewerpage._initialize(mostCurrent.activityBA)));
_xreadpage = new uk.co.elrator.proeposcloud.b4xxreadviewerpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XXReadViewerPage",(Object)(_xreadpage._initialize(mostCurrent.activityBA)));
_zreadviewerpage = new uk.co.elrator.proeposcloud.b4xzreadviewerpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XZReadViewerPage",(Object)(_zreadviewerpage._initialize(mostCurrent.activityBA)));
_eodreportviewerpage = new uk.co.elrator.proeposcloud.b4xeodreportviewerpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XEodReportViewerPage",(Object)(_eodreportviewerpage._initialize(mostCurrent.activityBA)));
_settingsguipage = new uk.co.elrator.proeposcloud.b4xsettingsguipage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XSettingsGuiPage",(Object)(_settingsguipage._initialize(mostCurrent.activityBA)));
_savedorderpage = new uk.co.elrator.proeposcloud.b4xsavedvisitviewerpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XSavedVisitViewerPage",(Object)(_savedorderpage._initialize(mostCurrent.activityBA)));
_webviewpage = new uk.co.elrator.proeposcloud.b4xwebviewpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XWebViewPage",(Object)(_webviewpage._initialize(mostCurrent.activityBA)));
_ingredientlabels = new uk.co.elrator.proeposcloud.b4xingredientlabels();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XIngredientLabels",(Object)(_ingredientlabels._initialize(mostCurrent.activityBA)));
_tablefilepage = new uk.co.elrator.proeposcloud.b4xtablefilepage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XTableFilePage",(Object)(_tablefilepage._initialize(mostCurrent.activityBA)));
_bookingfilepages = new uk.co.elrator.proeposcloud.b4xbookingfilepage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XBookingFilePage",(Object)(_bookingfilepages._initialize(mostCurrent.activityBA)));
_floorplanpage = new uk.co.elrator.proeposcloud.b4xfloorplanpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XFloorPlanPage",(Object)(_floorplanpage._initialize(mostCurrent.activityBA)));
_paypointconfigpage = new uk.co.elrator.proeposcloud.b4xpaypointconfigpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XPayPointConfigPage",(Object)(_paypointconfigpage._initialize(mostCurrent.activityBA)));
_processingpaypointpage = new uk.co.elrator.proeposcloud.b4xprocessingpaypointpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XProcessingPayPointPage",(Object)(_processingpaypointpage._initialize(mostCurrent.activityBA)));
_splitbillpage = new uk.co.elrator.proeposcloud.b4xsplitbillpage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XSplitBillPage",(Object)(_splitbillpage._initialize(mostCurrent.activityBA)));
_kdspage = new uk.co.elrator.proeposcloud.b4xkdspage();
mostCurrent._b4xpages._addpage(mostCurrent.activityBA,"B4XKdsPage",(Object)(_kdspage._initialize(mostCurrent.activityBA)));
// Width and height both come from GetDeviceLayoutValues of the activity BA.
anywheresoftware.b4a.keywords.Common.LogImpl("4131182","Screen dimensions = "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Width)+"x"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height),0);
// DPI is 160 times the density; for example, density 2 logs 320 and density 1.5 logs 240.
anywheresoftware.b4a.keywords.Common.LogImpl("4131183","DPI: "+BA.NumberToString(160*anywheresoftware.b4a.keywords.Common.Density),0);
anywheresoftware.b4a.keywords.Common.LogImpl("4131184","Scale factor: "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Scale),0);
// The remotelylauncher service is started on every activity_create, not only the first.
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._remotelylauncher.getObject()));
// Called last, after all pages are registered. It returns once the resumable sub reaches its first
// wait, or ends when the SDK check skips the requests.
_checkbluetoothpermissions();
return "";
}
/**
 * Returns the delegate's answer. True consumes the key, and HandleKeyDelayed treats false for Back
 * as a request to finish.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (mostCurrent._b4xpages._delegate._activity_keypress(_keycode)) { 
return true;
 };
return false;
}
/**
 * The UserClosed flag is not passed on; the delegate only learns that the activity paused.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._b4xpages._delegate._activity_pause();
return "";
}
public static String  _activity_permissionresult(String _permission,boolean _result) throws Exception{
mostCurrent._b4xpages._delegate._activity_permissionresult(_permission,_result);
return "";
}
/**
 * Background services start on each resume once _mid holds a non-empty value; while it is still
 * the empty string from _process_globals they are not started.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._b4xpages._delegate._activity_resume();
if ((_mid).equals("") == false) { 
mostCurrent._starter._startbackgroundservices();};
return "";
}
/**
 * Starts the resumable sub with no parent. resume runs on the caller until the first WaitFor and
 * continues when activity_permissionresult is raised.
 */
public static void  _checkbluetoothpermissions() throws Exception{
ResumableSub_CheckBluetoothPermissions rsub = new ResumableSub_CheckBluetoothPermissions(null);
rsub.resume(processBA, null);
}
/**
 * State machine for the permission check. state holds the next step and each case sets the
 * following one; returning from resume suspends the sub until WaitFor calls it again with the
 * event arguments in result.
 */
public static class ResumableSub_CheckBluetoothPermissions extends BA.ResumableSub {
public ResumableSub_CheckBluetoothPermissions(uk.co.elrator.proeposcloud.main parent) {
this.parent = parent;
}
uk.co.elrator.proeposcloud.main parent;
/**
 * Loop state kept across suspensions: group4 is the list being walked, index4 the current position
 * and groupLen4 its size.
 */
anywheresoftware.b4a.objects.collections.List _permissions = null;
String _per = "";
BA.IterableList group4;
int index4;
int groupLen4;
String _permission = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
this.state = 1;
break;

case 1:
// Bluetooth permissions are only requested at runtime on SDK 31 and later
this.state = 12;
if (Phone.getSdkVersion()>=31) { 
this.state = 3;
}
break;

// The two permissions are requested one after another, in the order listed.
case 3:
this.state = 4;
_permissions = new anywheresoftware.b4a.objects.collections.List();
_permissions = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("android.permission.BLUETOOTH_SCAN"),(Object)("android.permission.BLUETOOTH_CONNECT")});
break;

// Sets up the loop over the list; state 13 is the loop test.
case 4:
this.state = 11;
group4 = _permissions;
index4 = 0;
groupLen4 = group4.getSize();
this.state = 13;
break;

// CheckAndRequest is followed by WaitFor, so the sub stores state 15 and returns. The next resume
// call carries the permission name and the granted flag from activity_permissionresult.
case 6:
this.state = 7;
main._rp.CheckAndRequest(processBA,_per);
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 15;
return;

// result[0] is the permission name and result[1] the boolean built in onRequestPermissionsResult.
case 15:
this.state = 7;
_permission = (String) result[0];
_result = (Boolean) result[1];
break;

case 7:
this.state = 10;
// A denied permission goes to state 9; a granted one goes on to the next list entry.
if (!_result) { 
this.state = 9;
}
break;

// On a denial, a toast names the permission and resume returns with nothing awaited, so later
// permissions in the list are not requested in this run.
case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No permission: "+_permission),true);
return;

case 10:
this.state = 14;
break;

// Advances to the next permission and goes back to the loop test.
case 14:
this.state = 13;
index4++;
break;

case 11:
this.state = 12;
break;

case 12:
this.state = -1;
break;

// Loop test: with two permissions, index4 values 0 and 1 go to state 6, and index4 2 leads through
// states 11 and 12 to -1, which ends the sub.
case 13:
this.state = 11;
if (index4 < groupLen4) {
this.state = 6;
_per = BA.ObjectToString(group4.Get(index4));
}
break;

default: break;
}
}
}
}
/**
 * Reached through the create_menu event that _onCreateOptionsMenu raises, and forwards the menu to
 * the delegate.
 */
public static String  _create_menu(Object _m) throws Exception{
mostCurrent._b4xpages._delegate._create_menu(_m);
return "";
}
/**
 * Handler for the globals event; this activity sets no per-instance globals.
 */
public static String  _globals() throws Exception{
return "";
}
/**
 * Runs _process_globals of every module in this fixed order. The flag is set before the calls, so
 * if one throws, the exception is rethrown as a RuntimeException and the calls are not repeated on
 * a later create.
 */
public static void initializeProcessGlobals() {
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        dateutils._process_globals();
main._process_globals();
ruf._process_globals();
barcodescanner._process_globals();
barprinter._process_globals();
bestwaygatewaydeliveries._process_globals();
bestwaygatewayproducts._process_globals();
bestwaygatewaypromos._process_globals();
bookergatewayproducts._process_globals();
customerdisplay._process_globals();
customervfd._process_globals();
defaultentities._process_globals();
deliverappy._process_globals();
evotables._process_globals();
hhtservice._process_globals();
kitchenprinter._process_globals();
labelprinter._process_globals();
parfettsgatewayproducts._process_globals();
paymentsensetables._process_globals();
posfunctions._process_globals();
receiptprinter._process_globals();
remotelylauncher._process_globals();
shopguardian._process_globals();
starter._process_globals();
wholesalercommon._process_globals();
wholesalergatewaypromos._process_globals();
b4xcollections._process_globals();
b4xpages._process_globals();
httputils2service._process_globals();
xuiviewsutils._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
/**
 * Resets this module's shared state. The process-global objects are created here, so they exist
 * only after initializeProcessGlobals has run.
 */
public static String  _process_globals() throws Exception{
_lock = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_actionbarhomeclicked = false;
_server = "";
_mid = "";
_sid = 0;
_tid = 0;
_phone = new anywheresoftware.b4a.phone.Phone();
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_paramss = new smm.expackage.layoutparamswrapper();
return "";
}
/**
 * Wraps the WindowManager.LayoutParams passed by the windows_params event and logs it; the
 * argument must be a LayoutParams, or the cast throws.
 */
public static String  _windows_params(Object _params_va) throws Exception{
_paramss = (smm.expackage.layoutparamswrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new smm.expackage.layoutparamswrapper(), (android.view.WindowManager.LayoutParams)(_params_va));
anywheresoftware.b4a.keywords.Common.LogImpl("4197591044","Checkpoint",0);
anywheresoftware.b4a.keywords.Common.LogImpl("4197591045",BA.ObjectToString(_paramss),0);
return "";
}
/**
 * Raises create_menu, which _create_menu handles, and always reports the menu as shown.
 */
public boolean _onCreateOptionsMenu(Menu menu) {
    processBA.raiseEvent(null, "create_menu", menu);
    return true;
}
/**
 * Raises windows_params from the UI thread with the window's current attributes; the name is
 * lowercased with BA.cul to match the sub _windows_params.
 */
public void _onCreate() {
    WindowManager.LayoutParams attributes = getWindow().getAttributes();
    processBA.raiseEventFromUI(this, "Windows_Params".toLowerCase(BA.cul), attributes);
}
/**
 * Every record type below follows this pattern: Initialize sets IsInitialized and gives each field
 * an empty or zero value, with fresh empty Lists and Maps, and toString prints the fields via
 * BA.TypeToString. An instance on which Initialize has not been called has IsInitialized false and
 * null strings and collections.
 */
public static class _kdsorder {
public boolean IsInitialized;
public String DisplayName;
public long Timestamp;
public int SourceTid;
public int Sequence;
public String OrderIdentifier;
/**
 * VisitEntries starts empty; the List does not fix its element type.
 */
public anywheresoftware.b4a.objects.collections.List VisitEntries;
public String Notes;
public String EmployeeDescriptor;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
DisplayName = "";
Timestamp = 0L;
SourceTid = 0;
Sequence = 0;
OrderIdentifier = "";
VisitEntries = new anywheresoftware.b4a.objects.collections.List();
Notes = "";
EmployeeDescriptor = "";
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _shopguardiannotification {
public boolean IsInitialized;
public String Subject;
public anywheresoftware.b4a.objects.collections.List Receipt;
public void Initialize() {
IsInitialized = true;
Subject = "";
Receipt = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Successful and IsReversal both start false, and the scheme fields start at 0 or empty.
 */
public static class _paypointtransaction {
public boolean IsInitialized;
public String TransactionReference;
public String Description;
public boolean Successful;
public boolean IsReversal;
public String ServiceUserName;
public int SchemeProcessingGroup;
public int SchemeId;
public String SchemeName;
public void Initialize() {
IsInitialized = true;
TransactionReference = "";
Description = "";
Successful = false;
IsReversal = false;
ServiceUserName = "";
SchemeProcessingGroup = 0;
SchemeId = 0;
SchemeName = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Initialize creates the Table object but does not call its Initialize, so Table.IsInitialized is
 * false and its lists are null until they are set.
 */
public static class _evocheck {
public boolean IsInitialized;
public int CheckNumber;
public String TxnId;
public uk.co.elrator.proeposcloud.main._table Table;
public long TimestampCreated;
public long TimestampPosted;
public int AmountPaid;
public int TipAmount;
public int CashbackAmount;
public boolean Complete;
public void Initialize() {
IsInitialized = true;
CheckNumber = 0;
TxnId = "";
Table = new uk.co.elrator.proeposcloud.main._table();
TimestampCreated = 0L;
TimestampPosted = 0L;
AmountPaid = 0;
TipAmount = 0;
CashbackAmount = 0;
Complete = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Queue starts as an empty List.
 */
public static class _evochecks {
public boolean IsInitialized;
public anywheresoftware.b4a.objects.collections.List Queue;
public void Initialize() {
IsInitialized = true;
Queue = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * SourceTid, DestinationTid, Sequence and Timestamp all start at 0, and Receipt starts empty.
 */
public static class _printqueue {
public boolean IsInitialized;
public long Timestamp;
public String Printer;
public int SourceTid;
public int DestinationTid;
public int Sequence;
public anywheresoftware.b4a.objects.collections.List Receipt;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Timestamp = 0L;
Printer = "";
SourceTid = 0;
DestinationTid = 0;
Sequence = 0;
Receipt = new anywheresoftware.b4a.objects.collections.List();
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Scale is a double that starts at 0, and Enabled and IsTable start false.
 */
public static class _fixture {
public boolean IsInitialized;
public String Filename;
public int X;
public int Y;
public int Rotation;
public double Scale;
public String Text;
public boolean IsTable;
public String TableId;
public boolean Enabled;
public void Initialize() {
IsInitialized = true;
Filename = "";
X = 0;
Y = 0;
Rotation = 0;
Scale = 0;
Text = "";
IsTable = false;
TableId = "";
Enabled = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _floorplan {
public boolean IsInitialized;
public String Name;
public anywheresoftware.b4a.objects.collections.List Fixtures;
public double Scale;
public void Initialize() {
IsInitialized = true;
Name = "";
Fixtures = new anywheresoftware.b4a.objects.collections.List();
Scale = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Qty is held as a String, while LinePrice and LineCost are ints.
 */
public static class _wastageline {
public boolean IsInitialized;
public String ProductId;
public String Qty;
public int LinePrice;
public int LineCost;
public void Initialize() {
IsInitialized = true;
ProductId = "";
Qty = "";
LinePrice = 0;
LineCost = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Timestamp is a String here, unlike the long timestamps of _kdsorder and _printqueue.
 */
public static class _wastage {
public boolean IsInitialized;
public String Id;
public int TID;
public String EmployeeId;
public String Timestamp;
public String Reason;
public anywheresoftware.b4a.objects.collections.List WastageLines;
public void Initialize() {
IsInitialized = true;
Id = "";
TID = 0;
EmployeeId = "";
Timestamp = "";
Reason = "";
WastageLines = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * EventDate and EventTime are separate strings; NoCovers and DepositAmount start at 0.
 */
public static class _booking {
public boolean IsInitialized;
public String Id;
public String EmployeeId;
public String CustomerName;
public String PhoneNumber;
public String EmailAddress;
public String EventDate;
public String EventTime;
public int NoCovers;
public String Notes;
public int DepositAmount;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
EmployeeId = "";
CustomerName = "";
PhoneNumber = "";
EmailAddress = "";
EventDate = "";
EventTime = "";
NoCovers = 0;
Notes = "";
DepositAmount = 0;
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Value and Balance are separate ints that both start at 0, and Visits starts empty.
 */
public static class _giftcard {
public boolean IsInitialized;
public String Id;
public String Barcode;
public int SID;
public int TID;
public String EmployeeId;
public long Issued;
public long LastUsed;
public int Value;
public int Balance;
public anywheresoftware.b4a.objects.collections.List Visits;
public void Initialize() {
IsInitialized = true;
Id = "";
Barcode = "";
SID = 0;
TID = 0;
EmployeeId = "";
Issued = 0L;
LastUsed = 0L;
Value = 0;
Balance = 0;
Visits = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * StartTime and EndTime are longs starting at 0.
 */
public static class _timeclockentry {
public boolean IsInitialized;
public String Id;
public int SID;
public long StartTime;
public long EndTime;
public void Initialize() {
IsInitialized = true;
Id = "";
SID = 0;
StartTime = 0L;
EndTime = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _timeclock {
public boolean IsInitialized;
public String EmployeeId;
public anywheresoftware.b4a.objects.collections.List Entries;
public void Initialize() {
IsInitialized = true;
EmployeeId = "";
Entries = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * EmployeeId is an int here, while _wastage and _booking hold it as a String.
 */
public static class _event {
public boolean IsInitialized;
public String Id;
public int SID;
public int TID;
public int EmployeeId;
public String Timestamp;
public String Description;
public int Amount;
public void Initialize() {
IsInitialized = true;
Id = "";
SID = 0;
TID = 0;
EmployeeId = 0;
Timestamp = "";
Description = "";
Amount = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _savedvisit {
public boolean IsInitialized;
public String Id;
public int SID;
public int TID;
public int EmployeeId;
public String Timestamp;
public String Status;
public anywheresoftware.b4a.objects.collections.List Entries;
public void Initialize() {
IsInitialized = true;
Id = "";
SID = 0;
TID = 0;
EmployeeId = 0;
Timestamp = "";
Status = "";
Entries = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * _eod and _zread have the same fields; _xread lacks CashDiscrepancy.
 */
public static class _eod {
public boolean IsInitialized;
public String Id;
public int SID;
public int TID;
public String LastTimestamp;
public String Timestamp;
public int SequenceNumber;
public anywheresoftware.b4a.objects.collections.List Receipt;
public int CashDiscrepancy;
public int ClosingFloat;
public void Initialize() {
IsInitialized = true;
Id = "";
SID = 0;
TID = 0;
LastTimestamp = "";
Timestamp = "";
SequenceNumber = 0;
Receipt = new anywheresoftware.b4a.objects.collections.List();
CashDiscrepancy = 0;
ClosingFloat = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _zread {
public boolean IsInitialized;
public String Id;
public int SID;
public int TID;
public String LastTimestamp;
public String Timestamp;
public int SequenceNumber;
public anywheresoftware.b4a.objects.collections.List Receipt;
public int CashDiscrepancy;
public int ClosingFloat;
public void Initialize() {
IsInitialized = true;
Id = "";
SID = 0;
TID = 0;
LastTimestamp = "";
Timestamp = "";
SequenceNumber = 0;
Receipt = new anywheresoftware.b4a.objects.collections.List();
CashDiscrepancy = 0;
ClosingFloat = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _xread {
public boolean IsInitialized;
public String Id;
public int SID;
public int TID;
public String LastTimestamp;
public String Timestamp;
public int SequenceNumber;
public anywheresoftware.b4a.objects.collections.List Receipt;
public int ClosingFloat;
public void Initialize() {
IsInitialized = true;
Id = "";
SID = 0;
TID = 0;
LastTimestamp = "";
Timestamp = "";
SequenceNumber = 0;
Receipt = new anywheresoftware.b4a.objects.collections.List();
ClosingFloat = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _tillfloat {
public boolean IsInitialized;
public int SID;
public int TID;
public int Value;
public void Initialize() {
IsInitialized = true;
SID = 0;
TID = 0;
Value = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Buttons is a Map created empty; the radius, thickness and colour fields are ints starting at 0.
 */
public static class _skin {
public boolean IsInitialized;
public String Name;
public anywheresoftware.b4a.objects.collections.Map Buttons;
public int ButtonCornerRadius;
public int VisitBorderRadius;
public int VisitBorderThickness;
public int VisitBackgroundColour;
public int VisitEntryColour;
public void Initialize() {
IsInitialized = true;
Name = "";
Buttons = new anywheresoftware.b4a.objects.collections.Map();
ButtonCornerRadius = 0;
VisitBorderRadius = 0;
VisitBorderThickness = 0;
VisitBackgroundColour = 0;
VisitEntryColour = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _donorlabel {
public boolean IsInitialized;
public String Barcode;
public String CustomerId;
public String ProductId;
public String Date;
public boolean IsSold;
public void Initialize() {
IsInitialized = true;
Barcode = "";
CustomerId = "";
ProductId = "";
Date = "";
IsSold = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _splitbill {
public boolean IsInitialized;
public String Id;
public String SessionId;
public String Identifier;
public anywheresoftware.b4a.objects.collections.List VisitEntries;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
SessionId = "";
Identifier = "";
VisitEntries = new anywheresoftware.b4a.objects.collections.List();
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Like _evocheck, Initialize creates Table without initializing it.
 */
public static class _session {
public boolean IsInitialized;
public String Id;
public long CreatedAt;
public long FinishedAt;
public uk.co.elrator.proeposcloud.main._table Table;
public int NumberOfCovers;
public String EmployeeId;
public boolean Locked;
public String LockedBy;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
CreatedAt = 0L;
FinishedAt = 0L;
Table = new uk.co.elrator.proeposcloud.main._table();
NumberOfCovers = 0;
EmployeeId = "";
Locked = false;
LockedBy = "";
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * VisitEntries and KnownVisitEntryIds are separate lists, both empty after Initialize.
 */
public static class _table {
public boolean IsInitialized;
public String Identifier;
public anywheresoftware.b4a.objects.collections.List VisitEntries;
public anywheresoftware.b4a.objects.collections.List KnownVisitEntryIds;
public void Initialize() {
IsInitialized = true;
Identifier = "";
VisitEntries = new anywheresoftware.b4a.objects.collections.List();
KnownVisitEntryIds = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * VisitEntry is created without a call to its Initialize, so its fields are null or zero and its
 * IsInitialized is false.
 */
public static class _historyentry {
public boolean IsInitialized;
public String Id;
public String CustomerId;
public long Timestamp;
public int StoreId;
public int TerminalId;
public String EmployeeId;
public uk.co.elrator.proeposcloud.main._visitentry VisitEntry;
public void Initialize() {
IsInitialized = true;
Id = "";
CustomerId = "";
Timestamp = 0L;
StoreId = 0;
TerminalId = 0;
EmployeeId = "";
VisitEntry = new uk.co.elrator.proeposcloud.main._visitentry();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Points, Balance and CreditLimit are ints starting at 0; Address1 to Address4 are separate
 * strings.
 */
public static class _customer {
public boolean IsInitialized;
public String Id;
public String Firstname;
public String Surname;
public String Address1;
public String Address2;
public String Address3;
public String Address4;
public String Postcode;
public String Telephone;
public String Email;
public String OtherDetails;
public boolean MarketingConsent;
public String JoinedDate;
public int JoinedSid;
public int JoinedTid;
public String JoinedEmployeeId;
public String Barcode;
public int Points;
public int Balance;
public int CreditLimit;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
Firstname = "";
Surname = "";
Address1 = "";
Address2 = "";
Address3 = "";
Address4 = "";
Postcode = "";
Telephone = "";
Email = "";
OtherDetails = "";
MarketingConsent = false;
JoinedDate = "";
JoinedSid = 0;
JoinedTid = 0;
JoinedEmployeeId = "";
Barcode = "";
Points = 0;
Balance = 0;
CreditLimit = 0;
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _transferline {
public boolean IsInitialized;
public String ProductId;
public int PackSize;
public int Qty;
public void Initialize() {
IsInitialized = true;
ProductId = "";
PackSize = 0;
Qty = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Same shape as _purchaseorder, but with TransferLines and without SupplierRef.
 */
public static class _transfer {
public boolean IsInitialized;
public String Id;
public int Number;
public String SupplierId;
public String Timestamp;
public String Status;
public anywheresoftware.b4a.objects.collections.List TransferLines;
public void Initialize() {
IsInitialized = true;
Id = "";
Number = 0;
SupplierId = "";
Timestamp = "";
Status = "";
TransferLines = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * SIDs and CustomerTypeIds are Lists created empty; AllStores and AllCustomers start false.
 */
public static class _promoex {
public boolean IsInitialized;
public String PromoId;
public String Days;
public String StartTime;
public String EndTime;
public boolean AllStores;
public anywheresoftware.b4a.objects.collections.List SIDs;
public boolean AllCustomers;
public anywheresoftware.b4a.objects.collections.List CustomerTypeIds;
public String WigigType;
public int WigigQty;
public String TriggerProductId;
public void Initialize() {
IsInitialized = true;
PromoId = "";
Days = "";
StartTime = "";
EndTime = "";
AllStores = false;
SIDs = new anywheresoftware.b4a.objects.collections.List();
AllCustomers = false;
CustomerTypeIds = new anywheresoftware.b4a.objects.collections.List();
WigigType = "";
WigigQty = 0;
TriggerProductId = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * ProductIds is a Map here and in _promobuyxgetyfree, but a List in _promoanyxforsetprice.
 */
public static class _promolinkdeal {
public boolean IsInitialized;
public String Id;
public String Name;
public String StartDate;
public String EndDate;
public anywheresoftware.b4a.objects.collections.Map ProductIds;
public int Price;
public boolean Enabled;
public int WholesalerId;
public boolean ManuallyEdited;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
Name = "";
StartDate = "";
EndDate = "";
ProductIds = new anywheresoftware.b4a.objects.collections.Map();
Price = 0;
Enabled = false;
WholesalerId = 0;
ManuallyEdited = false;
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _promobuyxgetyfree {
public boolean IsInitialized;
public String Id;
public String Name;
public String StartDate;
public String EndDate;
public anywheresoftware.b4a.objects.collections.Map ProductIds;
public int Qty1;
public int Qty2;
public boolean Enabled;
public int WholesalerId;
public boolean ManuallyEdited;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
Name = "";
StartDate = "";
EndDate = "";
ProductIds = new anywheresoftware.b4a.objects.collections.Map();
Qty1 = 0;
Qty2 = 0;
Enabled = false;
WholesalerId = 0;
ManuallyEdited = false;
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Holds four quantity and price pairs, Qty1/Price1 to Qty4/Price4, all starting at 0.
 */
public static class _promoanyxforsetprice {
public boolean IsInitialized;
public String Id;
public String Name;
public String StartDate;
public String EndDate;
public anywheresoftware.b4a.objects.collections.List ProductIds;
public int Qty1;
public int Price1;
public int Qty2;
public int Price2;
public int Qty3;
public int Price3;
public int Qty4;
public int Price4;
public boolean Enabled;
public int WholesalerId;
public boolean ManuallyEdited;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
Name = "";
StartDate = "";
EndDate = "";
ProductIds = new anywheresoftware.b4a.objects.collections.List();
Qty1 = 0;
Price1 = 0;
Qty2 = 0;
Price2 = 0;
Qty3 = 0;
Price3 = 0;
Qty4 = 0;
Price4 = 0;
Enabled = false;
WholesalerId = 0;
ManuallyEdited = false;
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _orderline {
public boolean IsInitialized;
public String ProductId;
public String OrderCode;
public int PackSize;
public int PackCost;
public int Qty;
public void Initialize() {
IsInitialized = true;
ProductId = "";
OrderCode = "";
PackSize = 0;
PackCost = 0;
Qty = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _purchaseorder {
public boolean IsInitialized;
public String Id;
public int Number;
public String SupplierId;
public String SupplierRef;
public String Timestamp;
public String Status;
public anywheresoftware.b4a.objects.collections.List OrderLines;
public void Initialize() {
IsInitialized = true;
Id = "";
Number = 0;
SupplierId = "";
SupplierRef = "";
Timestamp = "";
Status = "";
OrderLines = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _pettycash {
public boolean IsInitialized;
public String Id;
public int SID;
public int TID;
public String Timestamp;
public String Payee;
public int Amount;
public void Initialize() {
IsInitialized = true;
Id = "";
SID = 0;
TID = 0;
Timestamp = "";
Payee = "";
Amount = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Tag starts as a plain new Object rather than null, and SentToPrinter starts false.
 */
public static class _visitentry {
public boolean IsInitialized;
public String Id;
public String Description;
public String ProductId;
public int Qty;
public int LinePrice;
public String Notes;
public int OpCode;
public String TaxRate;
public Object Tag;
public boolean SentToPrinter;
public void Initialize() {
IsInitialized = true;
Id = "";
Description = "";
ProductId = "";
Qty = 0;
LinePrice = 0;
Notes = "";
OpCode = 0;
TaxRate = "";
Tag = new Object();
SentToPrinter = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _posvisit {
public boolean IsInitialized;
public String Id;
public int ReceiptNumber;
public int SID;
public int TID;
public int EmployeeId;
public String Timestamp;
public anywheresoftware.b4a.objects.collections.List Entries;
public void Initialize() {
IsInitialized = true;
Id = "";
ReceiptNumber = 0;
SID = 0;
TID = 0;
EmployeeId = 0;
Timestamp = "";
Entries = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Bytes starts as an empty array, not null.
 */
public static class _image {
public boolean IsInitialized;
public String Filename;
public byte[] Bytes;
public void Initialize() {
IsInitialized = true;
Filename = "";
Bytes = new byte[0];
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * BackgroundColour and ForegroundColour are Strings here, while _skin holds colours as ints.
 */
public static class _posbutton {
public boolean IsInitialized;
public String Screen;
public int Number;
public String Text;
public int FontSize;
public String Input;
public String BackgroundColour;
public String ForegroundColour;
public boolean DoubleWidth;
public boolean DoubleHeight;
public void Initialize() {
IsInitialized = true;
Screen = "";
Number = 0;
Text = "";
FontSize = 0;
Input = "";
BackgroundColour = "";
ForegroundColour = "";
DoubleWidth = false;
DoubleHeight = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _employeeex {
public boolean IsInitialized;
public String EmployeeId;
public String Address1;
public String Address2;
public String Address3;
public String Address4;
public String Postcode;
public String Telephone;
public String Email;
public String EmergencyContact;
public String EmergencyPhone;
public String KeyCode;
public String DateOfBirth;
public int BaseSid;
public String PasswordExpiry;
public boolean Enabled;
public void Initialize() {
IsInitialized = true;
EmployeeId = "";
Address1 = "";
Address2 = "";
Address3 = "";
Address4 = "";
Postcode = "";
Telephone = "";
Email = "";
EmergencyContact = "";
EmergencyPhone = "";
KeyCode = "";
DateOfBirth = "";
BaseSid = 0;
PasswordExpiry = "";
Enabled = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Rights starts as an empty List, and Password starts as the empty string.
 */
public static class _employee {
public boolean IsInitialized;
public String Id;
public int LoginId;
public String Name;
public String Password;
public anywheresoftware.b4a.objects.collections.List Rights;
public void Initialize() {
IsInitialized = true;
Id = "";
LoginId = 0;
Name = "";
Password = "";
Rights = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _supplierex {
public boolean IsInitialized;
public String SupplierId;
public String Address1;
public String Address2;
public String Address3;
public String Address4;
public String Postcode;
public String ContactName;
public String Telephone;
public String Fax;
public String OtherDetails;
public int MinUnits;
public int MinCost;
public void Initialize() {
IsInitialized = true;
SupplierId = "";
Address1 = "";
Address2 = "";
Address3 = "";
Address4 = "";
Postcode = "";
ContactName = "";
Telephone = "";
Fax = "";
OtherDetails = "";
MinUnits = 0;
MinCost = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _supplier {
public boolean IsInitialized;
public String Id;
public String Name;
public String Email;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
Name = "";
Email = "";
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _subdepartment {
public boolean IsInitialized;
public String Id;
public String DepartmentId;
public String Name;
public void Initialize() {
IsInitialized = true;
Id = "";
DepartmentId = "";
Name = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _departmentex {
public boolean IsInitialized;
public String DepartmentId;
public int MinMargin;
public boolean Commissionable;
public String Notes;
public String AccountsCode;
public boolean IsLoyaltyAccruing;
public boolean IsLoyaltyRedeemable;
public int PointsAward;
public int PointsCost;
public void Initialize() {
IsInitialized = true;
DepartmentId = "";
MinMargin = 0;
Commissionable = false;
Notes = "";
AccountsCode = "";
IsLoyaltyAccruing = false;
IsLoyaltyRedeemable = false;
PointsAward = 0;
PointsCost = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _department {
public boolean IsInitialized;
public String Id;
public String Name;
public int MinAge;
public boolean SellOnline;
public boolean SellOnApp;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
Name = "";
MinAge = 0;
SellOnline = false;
SellOnApp = false;
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Stock is a single Map created empty.
 */
public static class _stocklevels {
public boolean IsInitialized;
public anywheresoftware.b4a.objects.collections.Map Stock;
public void Initialize() {
IsInitialized = true;
Stock = new anywheresoftware.b4a.objects.collections.Map();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _additionalsupplier {
public boolean IsInitialized;
public String SupplierId;
public String OrderCode;
public int PackSize;
public int PackCost;
public void Initialize() {
IsInitialized = true;
SupplierId = "";
OrderCode = "";
PackSize = 0;
PackCost = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Has the same pack fields as _additionalsupplier, without SupplierId.
 */
public static class _splitpack {
public boolean IsInitialized;
public String OrderCode;
public int PackSize;
public int PackCost;
public void Initialize() {
IsInitialized = true;
OrderCode = "";
PackSize = 0;
PackCost = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * NationalSales and CustomFields are Maps created empty.
 */
public static class _productex2 {
public boolean IsInitialized;
public String ProductId;
public int BPrice;
public String Notes;
public boolean IsPriceVerified;
public anywheresoftware.b4a.objects.collections.Map NationalSales;
public boolean IsPriceMarked;
public boolean IsCoreRange;
public String Status;
public boolean IsNonPhysical;
public anywheresoftware.b4a.objects.collections.Map CustomFields;
public String LinkCode;
public boolean IsFree;
public boolean IsTrackStock;
public void Initialize() {
IsInitialized = true;
ProductId = "";
BPrice = 0;
Notes = "";
IsPriceVerified = false;
NationalSales = new anywheresoftware.b4a.objects.collections.Map();
IsPriceMarked = false;
IsCoreRange = false;
Status = "";
IsNonPhysical = false;
CustomFields = new anywheresoftware.b4a.objects.collections.Map();
LinkCode = "";
IsFree = false;
IsTrackStock = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * SplitPacks and AdditionalSuppliers are Lists, both empty after Initialize.
 */
public static class _productex {
public boolean IsInitialized;
public String Id;
public String ProductId;
public int ReorderLevel;
public int IdealQty;
public anywheresoftware.b4a.objects.collections.List SplitPacks;
public anywheresoftware.b4a.objects.collections.List AdditionalSuppliers;
public void Initialize() {
IsInitialized = true;
Id = "";
ProductId = "";
ReorderLevel = 0;
IdealQty = 0;
SplitPacks = new anywheresoftware.b4a.objects.collections.List();
AdditionalSuppliers = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _ingredient {
public boolean IsInitialized;
public String OptionName;
public String ProductId;
public String Measure;
public void Initialize() {
IsInitialized = true;
OptionName = "";
ProductId = "";
Measure = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Every allergen flag starts false.
 */
public static class _productallergens {
public boolean IsInitialized;
public String ProductId;
public boolean Celery;
public boolean CerealsContainingGluten;
public boolean Crustaceans;
public boolean Eggs;
public boolean Fish;
public boolean Lupin;
public boolean Milk;
public boolean Molluscs;
public boolean Mustard;
public boolean Peanuts;
public boolean Sesame;
public boolean Soybeans;
public boolean SulphurDioxideAndSulphites;
public boolean TreeNuts;
public boolean Wheat;
public boolean Rye;
public boolean Barley;
public boolean Oats;
public boolean Almond;
public boolean Hazelnut;
public boolean Walnut;
public boolean Cashew;
public boolean PecanNut;
public boolean BrazilNut;
public boolean PistachioNut;
public boolean MacadamiaNut;
public void Initialize() {
IsInitialized = true;
ProductId = "";
Celery = false;
CerealsContainingGluten = false;
Crustaceans = false;
Eggs = false;
Fish = false;
Lupin = false;
Milk = false;
Molluscs = false;
Mustard = false;
Peanuts = false;
Sesame = false;
Soybeans = false;
SulphurDioxideAndSulphites = false;
TreeNuts = false;
Wheat = false;
Rye = false;
Barley = false;
Oats = false;
Almond = false;
Hazelnut = false;
Walnut = false;
Cashew = false;
PecanNut = false;
BrazilNut = false;
PistachioNut = false;
MacadamiaNut = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _productingredients {
public boolean IsInitialized;
public String ProductId;
public anywheresoftware.b4a.objects.collections.List Ingredients;
public void Initialize() {
IsInitialized = true;
ProductId = "";
Ingredients = new anywheresoftware.b4a.objects.collections.List();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _productmeasures {
public boolean IsInitialized;
public String ProductId;
public String Uom;
public String MeasurePerSku;
public anywheresoftware.b4a.objects.collections.Map MeasurePerSale;
public void Initialize() {
IsInitialized = true;
ProductId = "";
Uom = "";
MeasurePerSku = "";
MeasurePerSale = new anywheresoftware.b4a.objects.collections.Map();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _productoption {
public boolean IsInitialized;
public String Name;
public int Price;
public int GroupNumber;
public boolean BelongsToMandatoryGroup;
public void Initialize() {
IsInitialized = true;
Name = "";
Price = 0;
GroupNumber = 0;
BelongsToMandatoryGroup = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _product {
public boolean IsInitialized;
public String Id;
public String Name;
public String Barcode;
public String DepartmentId;
public String SubDepartmentId;
public int RetailPrice;
public int Msrp;
public String TaxRate;
public String SupplierId;
public String OrderCode;
public int PackSize;
public int PackCost;
public boolean IsKitchenPrint;
public boolean IsBarPrint;
public anywheresoftware.b4a.objects.collections.List Options;
public boolean Deleted;
public void Initialize() {
IsInitialized = true;
Id = "";
Name = "";
Barcode = "";
DepartmentId = "";
SubDepartmentId = "";
RetailPrice = 0;
Msrp = 0;
TaxRate = "";
SupplierId = "";
OrderCode = "";
PackSize = 0;
PackCost = 0;
IsKitchenPrint = false;
IsBarPrint = false;
Options = new anywheresoftware.b4a.objects.collections.List();
Deleted = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public static class _barcode {
public boolean IsInitialized;
public String Digits;
public String ProductId;
public void Initialize() {
IsInitialized = true;
Digits = "";
ProductId = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * TaskItem is created without a call to its Initialize, so its IsInitialized is false and its
 * strings are null.
 */
public static class _task {
public boolean IsInitialized;
public String TaskName;
public uk.co.elrator.proeposcloud.main._item TaskItem;
public void Initialize() {
IsInitialized = true;
TaskName = "";
TaskItem = new uk.co.elrator.proeposcloud.main._item();
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * ValueField starts as an empty byte array, IdField and TimeField start at 0, and the five Lookup
 * strings start empty.
 */
public static class _item {
public boolean IsInitialized;
public String UserField;
public String RecordType;
public String KeyField;
public byte[] ValueField;
public long IdField;
public long TimeField;
public String Lookup1;
public String Lookup2;
public String Lookup3;
public String Lookup4;
public String Lookup5;
public void Initialize() {
IsInitialized = true;
UserField = "";
RecordType = "";
KeyField = "";
ValueField = new byte[0];
IdField = 0L;
TimeField = 0L;
Lookup1 = "";
Lookup2 = "";
Lookup3 = "";
Lookup4 = "";
Lookup5 = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
