/*
 * Shows the orders for one display in a grid of up to eighteen text boxes, which are refreshed
 * from a shared key-value store and read aloud by text-to-speech. Each refresh tick rebuilds the
 * grid from per-terminal settings and loads every stored order. It drops orders for other displays
 * or past the auto-clear delay, sorts the rest oldest first, fills the boxes in row-major order
 * and then rearms the five-second timer. A long click puts a box's order on the options panel's
 * tag, which the clear actions use before writing the deleted order back to the store. The
 * settings flow asks for four numbers in turn and refreshes only after the last one is entered.
 */
package uk.co.elrator.proeposcloud;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The BA and the TTS object come from _initialize, and _b4xpage_created needs that BA, so the page
 * must be initialized before it is created.
 */
public class b4xkdspage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Answers a page close request. While the options panel is showing, the panel is hidden and
	 * the answer is false, so the page stays open; otherwise the answer is true.
	 */
	public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {

		public ResumableSub_B4XPage_CloseRequest(uk.co.elrator.proeposcloud.b4xkdspage parent) {

			this.parent = parent;
		}

		uk.co.elrator.proeposcloud.b4xkdspage parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {

				switch (state) {

				case -1:
					Common.ReturnFromResumableSub(this, null);
					return;

				case 0:
					state = 1;
					break;

				case 1:
					state = 4;
					// State 4 is the default route; only a visible panel diverts to state 3.
					if (parent._optionspanel.getVisible()) {

						state = 3;

					}

					break;

				case 3:
					// While the options panel is shown, closing only hides it
					state = 4;
					parent._optionspanel.setVisible(false);
					Common.ReturnFromResumableSub(this, false);
					return;
				case 4:
					state = -1;
					Common.ReturnFromResumableSub(this, true);
					return;
				}
			}

		}

	}

	/**
	 * Asks for confirmation, then shows a numeric keypad four times: rows, orders per row, font
	 * size and auto-clear seconds. Each value is saved as soon as its keypad completes with true.
	 * A false completion ends the chain, so later settings keep their old values and no refresh
	 * happens.
	 */
	public static class ResumableSub_SettingsButton_Click extends BA.ResumableSub {

		public ResumableSub_SettingsButton_Click(uk.co.elrator.proeposcloud.b4xkdspage parent) {

			this.parent = parent;
		}

		uk.co.elrator.proeposcloud.b4xkdspage parent;
		/**
		 * _result1 holds the dialog answer, and _result2 holds the completion flag of whichever
		 * keypad prompt ran last.
		 */
		int _result1 = 0;

		uk.co.elrator.proeposcloud.numerickeypad _n = null;
		boolean _result2 = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {

				switch (state) {

				case -1:
					return;

				case 0:
					state = 1;
					Common.Msgbox2Async(BA.ObjectToCharSequence("Change settings for this display?"),
							BA.ObjectToCharSequence("Confirm"), "Yes", "", "No",
							(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(),
									(Bitmap) Common.Null),
							ba, false);
					// WaitFor suspends the sub here; when msgbox_result fires, resume enters state
					// 23, which stores the answer and continues at state 1.
					Common.WaitFor("msgbox_result", ba, this, null);
					state = 23;
					return;
				case 1:
					state = 6;
					// Any answer other than the positive button goes to state 3, which ends the
					// sub without showing the keypad.
					if (_result1 != Common.DialogResponse.POSITIVE) {

						state = 3;

					}

					break;

				case 3:
					state = 6;
					return;
				case 6:
					state = 7;
					// The same keypad object is re-initialized for every later prompt, so
					// _n._input() always refers to the prompt just answered.
					_n = new uk.co.elrator.proeposcloud.numerickeypad();
					_n._initialize(ba, "Enter number of rows", parent._root, false, false);
					// The keypad's show call is handed to WaitFor, and its completion flag comes
					// back in result[0] at state 24.
					Common.WaitFor("complete", ba, this, _n._show());
					this.state = 24;
					return;
				case 7:
					// States 22, 21, 20 and 19 are the exits of the nested prompts, so a false
					// result skips straight to the matching exit and every deeper prompt is
					// skipped.
					state = 22;
					if (_result2) {

						state = 9;

					}

					break;

				case 9:
					state = 10;
					// Stored as text; createlayout later reads it back through ruf._stringtoint,
					// where 0 falls back to a default.
					ruf._setterminalspecificconfigurationoptionvalue(ba, "KdsNoRows",
							BA.NumberToString(_n._input()));
					_n._initialize(ba, "Enter no. orders per row", parent._root, false, false);
					Common.WaitFor("complete", ba, this, _n._show());
					this.state = 25;
					return;
				case 10:
					state = 21;
					if (_result2) {

						state = 12;

					}

					break;

				case 12:
					state = 13;
					ruf._setterminalspecificconfigurationoptionvalue(ba, "KdsNoOrdersPerRow",
							BA.NumberToString(_n._input()));
					_n._initialize(ba, "Enter font size", parent._root, false, false);
					Common.WaitFor("complete", ba, this, _n._show());
					this.state = 26;
					return;
				case 13:
					state = 20;
					if (_result2) {

						state = 15;

					}

					break;

				case 15:
					state = 16;
					ruf._setterminalspecificconfigurationoptionvalue(ba, "KdsFontSize",
							BA.NumberToString(_n._input()));
					_n._initialize(ba, "Auto-clear delay (in secs, 0=never)", parent._root, false, false);
					Common.WaitFor("complete", ba, this, _n._show());
					this.state = 27;
					return;
				case 16:
					state = 19;
					if (_result2) {

						state = 18;

					}

					break;

				case 18:
					state = 19;
					ruf._setterminalspecificconfigurationoptionvalue(ba, "KdsAutoClearDelay",
							BA.NumberToString(_n._input()));
					// Calling the tick directly applies all four new values at once instead of
					// waiting up to five seconds for the timer.
					parent._refreshtimer_tick();
					break;

				// These pass-through states unwind the nested ifs one level at a time until state
				// -1 ends the sub.
				case 19:
					state = 20;
					break;

				case 20:
					state = 21;
					break;

				case 21:
					state = 22;
					break;

				case 22:
					state = -1;
					break;

				// States 23 to 27 are the resume points after each wait; each one copies the
				// awaited result and re-enters the matching test state.
				case 23:
					state = 1;
					_result1 = (Integer) result[0];
					break;

				case 24:
					state = 7;
					_result2 = (Boolean) result[0];
					break;

				case 25:
					state = 10;
					_result2 = (Boolean) result[0];
					break;

				case 26:
					state = 13;
					_result2 = (Boolean) result[0];
					break;

				case 27:
					state = 16;
					_result2 = (Boolean) result[0];
					break;
				}
			}

		}

	}

	/**
	 * Shared by all instances; filled on the first initialization and passed to every later BA.
	 */
	private static HashMap<String, Method> htSubs;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;;
	public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;;
	public anywheresoftware.b4a.objects.Timer _refreshtimer = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext0 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext1 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext10 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext11 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext12 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext13 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext14 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext15 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext16 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext17 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext2 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext3 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext4 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext5 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext6 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext7 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext8 = null;;
	public anywheresoftware.b4a.objects.EditTextWrapper _edittext9 = null;;
	/**
	 * Number of boxes in use, rows times orders per row, capped at 18 by createlayout.
	 */
	public int _maxnoorders = 0;
	public String _displayname = "";
	public anywheresoftware.b4a.obejcts.TTS _tts = null;
	/**
	 * Set by _tts_ready; no speech is attempted until it is true.
	 */
	public boolean _ttsisready = false;
	/**
	 * Timestamp of the newest order spoken so far; orders at or before it are not spoken again.
	 */
	public long _lastspokentimestamp = 0L;
	/**
	 * Its tag carries the order chosen by the last long click, for the clear buttons.
	 */
	public anywheresoftware.b4a.objects.PanelWrapper _optionspanel = null;
	public b4a.example.dateutils _dateutils = null;
	public uk.co.elrator.proeposcloud.main _main = null;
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

	public b4xkdspage() {}

	/**
	 * Creates this instance's BA only once. The first instance to reach this point loads the sub
	 * table by reflection and caches it in htSubs for every later instance.
	 */
	private void innerInitialize(BA _ba) throws Exception {

		if (ba == null) {

			ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xkdspage");
			if (htSubs == null) {
				ba.loadHtSubs(this.getClass());
				htSubs = ba.htSubs;
			}
		}
		// In shell mode the globals are set up by a direct reflective call; otherwise they are set
		// up through the class_globals event.
		if (BA.isShellModeRuntimeCheck(ba)) {
			this.getClass().getMethod("_class_globals", b4xkdspage.class).invoke(this, new Object[] {null});
			return;
		}
		ba.raiseEvent2(null, true, "class_globals", false);
	}

	/**
	 * Only B4XPAGE_CREATED is dispatched here; every other name reports SubNotFound.
	 */
	@Override
	public Object callSub(String methodName, Object Instance, Object[] Args) throws Exception{
		BA.senderHolder.set(Instance);
		if (BA.fastSubCompare(methodName, "B4XPAGE_CREATED"))
			return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) Args[(int)(0)]);
		return BA.SubDelegator.SubNotFound;
	}

	/**
	 * An immediate tick fills the screen at once, and the tick is also what enables the timer.
	 */
	public String  _b4xpage_appear() throws Exception{

		_refreshtimer_tick();

		return "";
	}
	/**
	 * The first resume call runs to a return straight away, so the wrapper already holds the
	 * answer when it is returned.
	 */
	public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception{
		ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);

		rsub.resume(ba, null);

		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);	}
	public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
		b4xpages._settitle(ba,this,"Kitchen Display Screen");

		_root = _root1;
		_root.LoadLayout("KdsPage",ba);
		// Initialize only sets the five-second interval and the RefreshTimer event prefix; the
		// timer starts when _refreshtimer_tick enables it.
		_refreshtimer.Initialize(ba,"RefreshTimer",5000L);
		return "";
	}
	public String  _b4xpage_disappear() throws Exception{

		// Stops refreshes and speech while the page is hidden; the next appear restarts them
		// through the tick.
		_refreshtimer.setEnabled(false);

		return "";
	}
	/**
	 * Runs during innerInitialize and gives every field its default before _initialize initializes
	 * the TTS object.
	 */
	public String  _class_globals() throws Exception{

		_root = new B4XViewWrapper();
		_xui = new B4XViewWrapper.XUI();
		_refreshtimer = new anywheresoftware.b4a.objects.Timer();
		_edittext0 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext1 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext10 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext11 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext12 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext13 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext14 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext15 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext16 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext17 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext2 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext3 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext4 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext5 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext6 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext7 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext8 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_edittext9 = new anywheresoftware.b4a.objects.EditTextWrapper();
		_maxnoorders = 0;
		_displayname = "";
		_tts = new anywheresoftware.b4a.obejcts.TTS();
		_ttsisready = false;
		_lastspokentimestamp = 0;
		_optionspanel = new anywheresoftware.b4a.objects.PanelWrapper();
		return "";
	}
	/**
	 * Marks every order currently shown as deleted, hides its box and writes it back to the store,
	 * then closes the options panel.
	 */
	public String  _clearallbutton_click() throws Exception{
anywheresoftware.b4a.objects.EditTextWrapper _e = null;
main._kdsorder _o = null;
int _i = 0;

		{
final int step1 = 1;
final int limit1 = _maxnoorders;
for (_i = step1 ;_i <= limit1 ;_i = _i + 1 ){
			_e = new anywheresoftware.b4a.objects.EditTextWrapper();
			_e = _nthedittext(_i + (-1))	;
			// A box with no order in its tag gives null and is skipped.
			_o = (_e.getTag() instanceof main._kdsorder)?((main._kdsorder)_e.getTag()) : (main._kdsorder)(Common.Null);
			if (_o !=null) {
				_o.Deleted = true;
				_e.setVisible(false);
				// The store key is the terminal scope main._mid plus "_" plus main._sid, the table
				// name "KDS" and the item key SourceTid_Sequence, for example "12_345"; writing
				// under the same key replaces the stored order.
				starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"KDS",BA.NumberToString(_o.SourceTid)+"_"+BA.NumberToString(_o.Sequence),_o);
			};
		};
		}
		_optionspanel.setVisible(false);
		return "";
	}
	/**
	 * Clears the single order taken from the options panel. The box holding that order is hidden,
	 * and every later box slides back one slot over half a second.
	 */
	public String  _clearbutton_click() throws Exception{
anywheresoftware.b4a.objects.EditTextWrapper _e = null;
int _last_left = 0;
int _last_top = 0;
int _last_width = 0;
int _last_height = 0;
int _t = 0;
int _l = 0;
int _w = 0;
int _h = 0;
boolean _found = false;
int _i = 0;
main._kdsorder _o = null;

		// Requires that a long click has put an order on the panel's tag.
		_o = (main._kdsorder)(_optionspanel.getTag());
		_o.Deleted = true;
		_found = false;
		{
final int step2 = 1;
final int limit2 = _maxnoorders;
for (_i = step2 ;_i <= limit2 ;_i = _i + 1 ){
			_e = new anywheresoftware.b4a.objects.EditTextWrapper();
			_e = _nthedittext(_i + (-1))	;
			_l = _e.getLeft();
			_t = _e.getTop();
			_w = _e.getWidth();
			_h = _e.getHeight();
			// Every order after the cleared one slides into the slot before it
			if (_found) {
				_e.SetLayoutAnimated((int) (0.5*1000),_last_left,_last_top,_last_width,_last_height);
				}
			else if (_o.equals((main._kdsorder)_e.getTag())) {
				_e.setVisible(false);
				_found = true;
			};
			// Each box's bounds are read before that box is animated, so the next box always moves
			// to its predecessor's starting position. For example, clearing slot 2 of 4 moves slot
			// 3 into slot 2's bounds and slot 4 into slot 3's; the next tick's createlayout resets
			// all positions anyway.
			_last_left = _l;
			_last_top = _t;
			_last_width = _w;
			_last_height = _h;
		};
		}
		starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"KDS",BA.NumberToString(_o.SourceTid)+"_"+BA.NumberToString(_o.Sequence),_o);
		_optionspanel.setVisible(false);
		return "";
	}
	/**
	 * Works out the grid size from the terminal settings, hides unused boxes and positions the
	 * rest.
	 */
	public String  _createlayout() throws Exception{
int _r = 0;
int _c = 0;

		_c = ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"KdsNoOrdersPerRow"));
		_r = ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"KdsNoRows"));
		// A missing or zero setting falls back to 3 orders per row and 2 rows.
		if (_c==0) _c = 3;
		if (_r==0) _r = 2;
		if (_c>18) _c = 18;
		// Rows shrink by integer division to keep at most 18 boxes. For example, 5 per row by 4
		// rows is 20, so rows become 18/5 = 3, giving 15 boxes; 7 by 3 gives rows 2 and 14 boxes.
		if (_c*_r>18) _r = 18/_c;
		_maxnoorders = _c*_r;
		Common.LogImpl("453411850","MaxNoOrders="+BA.NumberToString(_maxnoorders)+", NoRows="+BA.NumberToString(_r)+", NoOrdersPerRow="+BA.NumberToString(_c),0);
		_hideorshowedittexts();
		_setpositionandsizeofedittexts(_r,_c);
		return "";
	}
	/**
	 * Renders one order into a box as formatted receipt text, tags the box with the order and then
	 * offers the order to speech.
	 */
	public String  _displayorder(anywheresoftware.b4a.objects.EditTextWrapper _e,main._kdsorder _ko) throws Exception{
BA.IterableList _l = null;
anywheresoftware.b4a.objects.CSBuilder _cs = null;
int _i = 0;
String _line = "";

		// Skip the redraw when this box already shows the same order
		if (_e.getTag() instanceof main._kdsorder) { 
 // Only Sequence is compared, so a box already tagged with an order of the same sequence keeps its
 // text and is not spoken again.
 if (_ko.Sequence == ((main._kdsorder)_e.getTag()).Sequence) { 
				return "";
			};};
		_e.setVisible(true);
		_e.setColor(Common.Colors.Black);
		_e.setTextColor(Common.Colors.White);
		_e.setText(BA.ObjectToCharSequence(""));
		_l = new anywheresoftware.b4a.objects.collections.List();
		// The flag passed to the receipt builder is true only when the order's display name is
		// KITCHEN, compared case-insensitively.
		_l = posfunctions._getorderreceipt(ba,"","KITCHEN".equalsIgnoreCase(_ko.DisplayName),_ko.OrderIdentifier,_ko.VisitEntries,_ko.Notes,_ko.EmployeeDescriptor,_ko.Timestamp);
		_cs = new anywheresoftware.b4a.objects.CSBuilder();
		_cs.Initialize();
		{
final int step16 = 0;
final int limit16 = _l.getSize()-1;
for (_i = step16 ;_i <= limit16 ;_i = _i + 1 ){
			_line = BA.ObjectToString(_l.Get(_i));
			// Each receipt line is added to the single builder in turn, with its control codes
			// turned into styling, so PopAll yields the whole order.
			posfunctions._replacecontrolcodesallowingcolors(ba,_line,_cs,false);
		};
		}
		_e.setText(BA.ObjectToCharSequence(_cs.PopAll().getObject()));
		// The tag must be set before speaking because later ticks and the clear actions rely on
		// it.
		_e.setTag(_ko);
		_speakorder(_ko);
		return "";
	}
	/**
	 * Sender is the EditText that was long-clicked; its order, or null if it is empty, becomes the
	 * panel's tag.
	 */
	public String  _edittext_longclick() throws Exception{
anywheresoftware.b4a.objects.EditTextWrapper _e = null;

		_e = new anywheresoftware.b4a.objects.EditTextWrapper();
		_e = (anywheresoftware.b4a.objects.EditTextWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.EditTextWrapper(), (android.widget.EditText)(anywheresoftware.b4a.keywords.Common.Sender(ba))));
		_optionspanel.setTag(_e.getTag());
		_optionspanel.setVisible(true);
		return "";
	}
	/**
	 * Applies the font size, 14 when the setting is 0, to the boxes in use and hides the others.
	 * It does not make boxes visible; _displayorder does that.
	 */
	public String  _hideorshowedittexts() throws Exception{
int _i = 0;
int _font = 0;

		_font = ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"KdsFontSize"));
		if (_font==0) _font = 14;
		{
final int step2 = 1;
final int limit2 = 18;
for (_i = step2 ;_i <= limit2 ;_i = _i + 1 ){
			// Boxes 1 to 18 map to indices 0 to 17; any box numbered above _maxnoorders is hidden.
			if (_i>_maxnoorders) { 
				_nthedittext(_i + (-1))	.setVisible(false);
				}
			else {
				_nthedittext(_i + (-1))	.setTextSize((float) (_font));
			};
		};
		}
		return "";
	}
	public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);

		// The "TTS" prefix routes the engine's ready event to _tts_ready.
		_tts.Initialize(ba,"TTS");
		return this;
	}
	/**
	 * Maps a zero-based slot to its box. Indices 0 to 16 map directly, and any other value,
	 * negatives included, falls through to _edittext17.
	 */
	public anywheresoftware.b4a.objects.EditTextWrapper  _nthedittext(int _i) throws Exception{

		if (_i==0) { 
			return _edittext0;
			}
		else if (_i==1) { 
			return _edittext1;
			}
		else if (_i==2) { 
			return _edittext2;
			}
		else if (_i==3) { 
			return _edittext3;
			}
		else if (_i==4) { 
			return _edittext4;
			}
		else if (_i==5) { 
			return _edittext5;
			}
		else if (_i==6) { 
			return _edittext6;
			}
		else if (_i==7) { 
			return _edittext7;
			}
		else if (_i==8) { 
			return _edittext8;
			}
		else if (_i==9) { 
			return _edittext9;
			}
		else if (_i==10) { 
			return _edittext10;
			}
		else if (_i==11) { 
			return _edittext11;
			}
		else if (_i==12) { 
			return _edittext12;
			}
		else if (_i==13) { 
			return _edittext13;
			}
		else if (_i==14) { 
			return _edittext14;
			}
		else if (_i==15) { 
			return _edittext15;
			}
		else if (_i==16) { 
			return _edittext16;
			}
		else {
			return _edittext17;
		}
	}
	public String  _optionspanel_click() throws Exception{

		_optionspanel.setVisible(false);
		return "";
	}
	/**
	 * Rebuilds the grid, collects this display's live orders oldest first and shows as many as
	 * there are boxes.
	 */
	public String  _refreshtimer_tick() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
anywheresoftware.b4a.objects.collections.List _l = null;
BA.IterableList _values = null;
int _ii = 0;
int _secs = 0;
main._kdsorder _o = null;
int _i = 0;

		// The timer stays off while this runs, so a slow pass cannot overlap the next tick; it is
		// enabled again at the end.
		_refreshtimer.setEnabled(false);
		_createlayout();
		_m = new anywheresoftware.b4a.objects.collections.Map();
		// Reads every KDS entry under this terminal's main._mid and main._sid scope.
		_m = starter._ckvs._getall(main._mid+"_"+BA.NumberToString(main._sid),"KDS",false);
		_secs = ruf._stringtoint(ba,ruf._getterminalspecificconfigurationoptionvalue(ba,"KdsAutoClearDelay"));
		_l = new anywheresoftware.b4a.objects.collections.List();
		_l = ruf._emptylist(ba);
		_values = _m.Values();
		{
final int step7 = 0;
final int limit7 = _values.getSize()-1;
for (_ii = step7 ;_ii <= limit7 ;_ii = _ii + 1 ){
			_o = (main._kdsorder)(_values.Get(_ii));
			Common.LogImpl("453673997","KDS => "+BA.ObjectToString(_o),0);
			if (_o.DisplayName.equalsIgnoreCase(_displayname)) { 
				// Orders older than the auto-clear delay are marked deleted instead of shown
				if (_secs!=0) { 
					// For example, with a delay of 60 seconds an order stamped at T is marked
					// deleted and written back once the current time reaches T + 60000 ms; a delay
					// of 0 skips this check.
					if ((_o.Timestamp+_secs*1000)<=DateTime.getNow()) { 
						_o.Deleted = true;
						starter._ckvs._put(main._mid+"_"+BA.NumberToString(main._sid),"KDS",BA.NumberToString(_o.SourceTid)+"_"+BA.NumberToString(_o.Sequence),_o);
						continue;
					};
				};
				_l.Add((Object)(_o));
			};
		};
		}
		// Oldest first, so the oldest orders fill the top-left slots and orders are spoken in time
		// order.
		_l.SortType("Timestamp",true);
		{
final int step25 = 1;
final int limit25 = _maxnoorders;
for (_i = step25 ;_i <= limit25 ;_i = _i + 1 ){
			anywheresoftware.b4a.objects.EditTextWrapper _e = new anywheresoftware.b4a.objects.EditTextWrapper();
			_e = _nthedittext(_i + (-1))	;
			// Boxes left over after the last order are hidden. Orders beyond the box count are not
			// shown until earlier ones are cleared.
			if (_i>_l.getSize()) { 
				_e.setVisible(false);
				}
			else {
				_displayorder(_e,(main._kdsorder)(_l.Get(_i + (-1))));
			};
		};
		}
		_refreshtimer.setEnabled(true);
		return "";
	}
	/**
	 * Divides the root view into equal cells and places each box in its cell with a 10-pixel inset
	 * on every side. For example, a 1200-pixel-wide root with 3 columns gives 400-pixel cells, so
	 * column 2 starts at x = 410 and is 380 pixels wide.
	 */
	public String  _setpositionandsizeofedittexts(int _rr,int _cc) throws Exception{
int _w = 0;
int _h = 0;
int _rw = 0;
int _rh = 0;
int _y = 0;
int _r = 0;
int _c = 0;
int _x = 0;
anywheresoftware.b4a.objects.EditTextWrapper _e = null;

		_w = _root.getWidth();
		_h = _root.getHeight();
		_rw = (int) (_w/(double)_cc);
		_rh = (int) (_h/(double)_rr);
		{
final int step5 = 1;
final int limit5 = _rr;
for (_r = step5 ;_r <= limit5 ;_r = _r + 1 ){
			_y = (_r-1)*_rh+10;
			{
final int step7 = 1;
final int limit7 = _cc;
for (_c = step7 ;_c <= limit7 ;_c = _c + 1 ){
				_x = (_c-1)*_rw+10;
				_e = new anywheresoftware.b4a.objects.EditTextWrapper();
				// Row-major slot index: row 2, column 1 of a 3-column grid is slot 3.
				_e = _nthedittext((_r-1)*_cc+_c-1);
				_e.setLeft(_x);
				_e.setTop(_y);
				_e.setWidth(_rw-20);
				_e.setHeight(_rh-20);
				Common.LogImpl("453542937","E.Left="+BA.NumberToString(_e.getLeft())+", E.Top="+BA.NumberToString(_e.getTop())+", E.Width="+BA.NumberToString(_e.getWidth())+", E.Height="+BA.NumberToString(_e.getHeight()),0);
			};
		};
		}
		}
		return "";
	}
	public void  _settingsbutton_click() throws Exception{
ResumableSub_SettingsButton_Click rsub = new ResumableSub_SettingsButton_Click(this);
rsub.resume(ba, null);
}
/**
 * Speaks "Next order", then the order identifier, then each qualifying item and its notes, but
 * only for orders newer than the last one spoken.
 */
public String  _speakorder(main._kdsorder _ko) throws Exception{
int _ii = 0;
main._visitentry _ve = null;
main._product _product = null;

		// Because ticks display orders oldest first, each newly seen order is spoken once, in time
		// order.
		if (anywheresoftware.b4a.keywords.Common.Not(_ttsisready) || _ko.Timestamp<=_lastspokentimestamp) return "";
try {
_tts.Speak("Next order",anywheresoftware.b4a.keywords.Common.False);
_tts.Speak(_ko.OrderIdentifier,anywheresoftware.b4a.keywords.Common.False);
{
final int step8 = 0;
final int limit8 = (int) (_ko.VisitEntries.getSize()-1);
for (_ii = step8 ;_ii <= limit8 ;_ii = _ii + 1 ) {
_ve = (main._visitentry)(_ko.VisitEntries.Get(_ii));
// Only entries with op code 1 or 9 that have not gone to a printer are spoken
if ((_ve.OpCode==1 || _ve.OpCode==9) && anywheresoftware.b4a.keywords.Common.Not(_ve.SentToPrinter)) { 
_product = ruf._getproduct(ba,_ve.ProductId);
// A product qualifies when it is a kitchen item on a display named KITCHEN or a bar item on a
// display named BAR; products that ruf._getproduct does not find are skipped.
if (_product!= null && !anywheresoftware.b4a.keywords.Common.Not(_product.IsKitchenPrint && _displayname.equalsIgnoreCase("KITCHEN") || _product.IsBarPrint && _displayname.equalsIgnoreCase("BAR"))) { 
// A quantity of 3 is spoken as "3 times" followed by the product name, while a quantity of 1 is
// spoken as the name alone.
if (_ve.Qty>1) { 
_tts.Speak(BA.NumberToString(_ve.Qty)+" times "+_product.Name,anywheresoftware.b4a.keywords.Common.False);
 }else {
_tts.Speak(_product.Name,anywheresoftware.b4a.keywords.Common.False);
 };
if ((_ve.Notes).equals("") == false) { 
_tts.Speak(_ve.Notes,anywheresoftware.b4a.keywords.Common.False);
 };
 };
 };
};
}
 } 
       catch (Exception e21) {
			// A speech failure is only logged, and the timestamp below still advances, so the same
			// order is not retried.
			ba.setLastException(e21);
anywheresoftware.b4a.keywords.Common.LogImpl("453805090",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
_lastspokentimestamp = _ko.Timestamp;
		return "";
	}
	/**
	 * Receives the engine's ready result; a false result keeps speech off for this instance.
	 */
	public String  _tts_ready(boolean _success) throws Exception{

		_ttsisready = _success;
		if (_success) { 
			Common.LogImpl("453936133","Text To Speech is now ready.",0);
			}
		else {
			Common.LogImpl("453936135","Unable to initialise Text To Speech.",0);
		};
		return "";
	}
/**
 * These names match the events that the WaitFor calls wait on; the awaited values reach the
 * resumable subs through their result arrays.
 */
public void  _complete(boolean _result2) throws Exception{}
public void  _msgbox_result(int _result1) throws Exception{}
}
