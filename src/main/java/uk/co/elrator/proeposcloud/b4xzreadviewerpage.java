/*
 * Shows the stored ZREAD records for the current till in a table, newest first, and puts the
 * receipt text of the selected row into a text box. Page creation sets up a two-column table that
 * keeps exactly one row selected. Each time the page appears the rows are reloaded. A data update
 * then selects the first visible row, which loads its receipt and sets the selected record. The
 * print button queues that record's receipt, and the Edit menu takes a new cash discrepancy,
 * reruns and stores the ZREAD reading, then reruns the earliest EOD taken after it.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xzreadviewerpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
	/**
	 * Sub lookup table shared by all instances; only the first instance to initialize fills it,
	 * and later ones reuse it when building their BA.
	 */
	private static HashMap<String, Method> htSubs;
	public Common __c = null;
	public B4XViewWrapper _root = null;
	public B4XViewWrapper.XUI _xui = null;
	public EditTextWrapper _receiptedittext = null;
	public b4xtable _resultstable = null;
	public b4xtableselections _xselections = null;
	public main._zread _selectedzread = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public ruf _ruf = null;
	public barcodescanner _barcodescanner = null;
	public barprinter _barprinter = null;
	public bestwaygatewaydeliveries _bestwaygatewaydeliveries = null;
	public bestwaygatewayproducts _bestwaygatewayproducts = null;
	public bestwaygatewaypromos _bestwaygatewaypromos = null;
	public bookergatewayproducts _bookergatewayproducts = null;
	public customerdisplay _customerdisplay = null;
	public customervfd _customervfd = null;
	public defaultentities _defaultentities = null;
	public deliverappy _deliverappy = null;
	public evotables _evotables = null;
	public hhtservice _hhtservice = null;
	public kitchenprinter _kitchenprinter = null;
	public labelprinter _labelprinter = null;
	public parfettsgatewayproducts _parfettsgatewayproducts = null;
	public paymentsensetables _paymentsensetables = null;
	public posfunctions _posfunctions = null;
	public receiptprinter _receiptprinter = null;
	public remotelylauncher _remotelylauncher = null;
	public shopguardian _shopguardian = null;
	public starter _starter = null;
	public wholesalercommon _wholesalercommon = null;
	public wholesalergatewaypromos _wholesalergatewaypromos = null;
	public b4xcollections _b4xcollections = null;
	public b4xpages _b4xpages = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;

	/**
	 * Builds this instance's BA only once, then sets up the class globals: by reflection in shell
	 * mode, otherwise by raising the class_globals event.
	 */
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "uk.co.elrator.proeposcloud.b4xzreadviewerpage");
			if (htSubs == null) {
				this.ba.loadHtSubs(this.getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			this.getClass().getMethod("_class_globals", b4xzreadviewerpage.class).invoke(this, new Object[]{null});
			return;
		}
		this.ba.raiseEvent2(null, true, "class_globals", false);
	}

	/**
	 * Turns the map of ZREAD records into table rows, with the newest first.
	 */
	public String _addtoresults(List _results, Map _zreads) throws Exception {
		List _l = new List();
		_l.Initialize();
		BA.IterableList values = _zreads.Values();
		int size = values.getSize();
		for (int _i = 0; _i < size; _i++) {
			_l.Add((main._zread) values.Get(_i));
		}
		// Sorts in descending order (false), so the latest Timestamp comes first.
		_l.SortType("Timestamp", false);
		int size1 = _l.getSize();
		for (int _i = 0; _i < size1; _i++) {
			main._zread _z = (main._zread) _l.Get(_i);
			// Each row is {SequenceNumber, Timestamp}, in the same order as the Sequence# and
			// Date/time columns added at page creation.
			_results.Add(new Object[]{_z.SequenceNumber, _z.Timestamp});
		}
		return "";
	}

	/**
	 * Runs on every appearance, so records added or edited elsewhere show up when the user returns
	 * to the page.
	 */
	public String _b4xpage_appear() throws Exception {
		_populatetable();
		return "";
	}

	/**
	 * Loads the layout, which binds the table and text box fields, and only then configures them.
	 */
	public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
		b4xpages._settitle(ba, this, "ZREAD viewer");
		_root = _root1;
		_root1.LoadLayout("ReceiptViewerPage", ba);
		_resultstable._searchvisible = false;
		_resultstable._addcolumn("Sequence#", _resultstable._column_type_text);
		_resultstable._addcolumn("Date/time", _resultstable._column_type_text);
		_resultstable._rowheight = 55;
		_xselections._initialize(ba, _resultstable);
		// Permanent single-line mode keeps one row selected, which the print and edit checks rely
		// on.
		_xselections._setmode(_xselections._mode_single_line_permanent);
		ColorDrawable _d = new ColorDrawable();
		// White background with 2dip corner radius and a 2dip black border.
		_d.Initialize2(Colors.White, Common.DipToCurrent(2), Common.DipToCurrent(2), Colors.Black);
		_receiptedittext.setBackground(_d.getObject());
		// Kept off the action bar; its "Edit" tag is what the menu-click handler matches.
		b4xpages._addmenuitem(ba, this, "Edit").AddToBar = false;
		return "";
	}

	/**
	 * Starts the resumable edit flow and returns at once; the flow continues across the dialog
	 * waits.
	 */
	public void _b4xpage_menuclick(String _tag) throws Exception {
		ResumableSub_B4XPage_MenuClick rsub = new ResumableSub_B4XPage_MenuClick(this, _tag);
		rsub.resume(ba, null);
	}

	/**
	 * Creates the wrapper objects before the layout binds to them; the selected record starts as
	 * an empty ZREAD.
	 */
	public String _class_globals() throws Exception {
		_root = new B4XViewWrapper();
		_xui = new B4XViewWrapper.XUI();
		_receiptedittext = new EditTextWrapper();
		_resultstable = new b4xtable();
		_xselections = new b4xtableselections();
		_selectedzread = new main._zread();
		return "";
	}

	/**
	 * Looks up a ZREAD by sequence number and renders its receipt lines into the text box.
	 */
	public String _displayreceipt(String _sequencenumber) throws Exception {
		// Cleared first, so the box stays empty if no record matches.
		_receiptedittext.setText(BA.ObjectToCharSequence(""));
		Map _zreads = new Map();
		_zreads = starter._ckvs._getallmatching(main._mid + "_" + BA.NumberToString(main._sid), "ZREAD",
				BA.NumberToString(main._tid), _sequencenumber, "", "", "", true);
		// With no match, the previously selected record is left as it was.
		if (_zreads.getSize() == 0) {
			return "";
		}
		// If several records match, only the first is used.
		_selectedzread = (main._zread) _zreads.GetValueAt(0);
		CSBuilder _sb = new CSBuilder();
		_sb.Initialize();
		BA.IterableList _r = _selectedzread.Receipt;
		int groupLen = _r.getSize();
		for (int index = 0; index < groupLen; index++) {
			String _i = BA.ObjectToString(_r.Get(index));
			// Each receipt line goes through the control-code handler, which appends to the shared
			// builder; PopAll then produces the combined styled text.
			posfunctions._replacecontrolcodes(ba, _i, _sb);
		}
		_receiptedittext.setText(BA.ObjectToCharSequence(_sb.PopAll().getObject()));
		return "";
	}

	public Object _initialize(BA ba) throws Exception {
		innerInitialize(ba);
		return this;
	}

	/**
	 * Loads the ZREAD records for this till and hands them to the table.
	 */
	public String _populatetable() throws Exception {
		Map _zreads = new Map();
		_zreads = starter._ckvs._getallmatching(main._mid + "_" + BA.NumberToString(main._sid), "ZREAD",
				BA.NumberToString(main._tid), "", "", "", "", true);
		List _ds = new List();
		_ds.Initialize();
		_addtoresults(_ds, _zreads);
		// Goes back to page 1 before the new data is set, so the view starts at the newest
		// records.
		_resultstable._setcurrentpage(1);
		_resultstable._setdata(_ds);
		// Aligns the from/to label with the header panel after the data is set.
		_resultstable._lblfromto.setTop(_resultstable._pnlheader.getTop());
		return "";
	}

	public String _printbutton_click() throws Exception {
		// Row id 0 means no row is selected.
		if (_xselections._firstselectedrowid() == 0L) {
			B4XViewWrapper.XUI.MsgboxAsync(ba,
					BA.ObjectToCharSequence("Please select the ZREAD you would like to print."),
					BA.ObjectToCharSequence("No selection"));
			return "";
		}
		// Queues the receipt of the record last loaded by a row click.
		receiptprinter._printqueue.Add(_selectedzread.Receipt.getObject());
		return "";
	}

	/**
	 * Starts the EOD rerun and returns a wrapper the caller can wait on for its true result.
	 */
	public Common.ResumableSubWrapper _redoeodaffectedbyzreadedit() throws Exception {
		ResumableSub_RedoEodAffectedByZreadEdit rsub = new ResumableSub_RedoEodAffectedByZreadEdit(this);
		rsub.resume(ba, null);
		return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
	}

	/**
	 * Updates the selection first, then shows the receipt of the newly selected row; the Sequence#
	 * cell is the lookup key.
	 */
	public String _resultstable_cellclicked(String _name, long _id) throws Exception {
		_xselections._cellclicked(_name, _id);
		long _selectedid = _xselections._firstselectedrowid();
		if (_selectedid == 0L) {
			return "";
		}
		_displayreceipt(BA.ObjectToString(_resultstable._getrow(_selectedid).Get("Sequence#")));
		return "";
	}

	/**
	 * After new data the old selection is cleared and the first visible row is clicked
	 * programmatically, so a receipt is always shown when rows exist.
	 */
	public String _resultstable_dataupdated() throws Exception {
		_xselections._clear();
		if (_resultstable._getsize() > 0) {
			_resultstable_cellclicked("Sequence#", BA.ObjectToLongNumber(_resultstable._visiblerowids.Get(0)));
		}
		return "";
	}

	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
		if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
			return _b4xpage_created((B4XViewWrapper) args[0]);
		}
		return BA.SubDelegator.SubNotFound;
	}

	public void _complete(boolean _result) throws Exception {
	}

	/**
	 * Edit flow: require a selection, ask for a discrepancy, rerun the ZREAD reading with it, save
	 * it, rerun the affected EOD, then redisplay.
	 */
	public static class ResumableSub_B4XPage_MenuClick extends BA.ResumableSub {
		numerickeypad _n = null;
		boolean _result = false;
		postillreading _reading = null;
		List _receipt = null;
		boolean _success = false;
		b4xzreadviewerpage parent;
		String _tag;

		public ResumableSub_B4XPage_MenuClick(b4xzreadviewerpage parent, String _tag) {
			this.parent = parent;
			this._tag = _tag;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						this.state = 1;
						break;
					// Any tag other than "Edit" goes straight to the end state.
					case 1:
						this.state = 12;
						if (_tag.equals("Edit")) {
							this.state = 3;
						}
						break;
					case 3:
						this.state = 4;
						break;
					case 4:
						this.state = 7;
						if (parent._xselections._firstselectedrowid() == 0L) {
							this.state = 6;
						}
						break;
					case 6:
						this.state = 7;
						// Shows the message and returns without waiting, so the flow ends here.
						B4XViewWrapper.XUI.MsgboxAsync(ba,
								BA.ObjectToCharSequence("Please select the ZREAD you would like to edit the cash discrepancy for."),
								BA.ObjectToCharSequence("No selection"));
						return;
					case 7:
						this.state = 8;
						_n = new numerickeypad();
						_n._initialize(ba, "Enter new discrepancy:", parent._root, true, true);
						// Waits for the keypad's complete event; state 13 picks up the confirmed
						// flag.
						Common.WaitFor("complete", ba, this, _n._show());
						this.state = 13;
						return;
					case 13:
						this.state = 8;
						_result = (Boolean) result[0];
						break;
					case 8:
						this.state = 11;
						// If the keypad was cancelled (false), the flow skips to the end and
						// nothing is changed.
						if (_result) {
							this.state = 10;
						}
						break;
					case 10:
						this.state = 11;
						_reading = new postillreading();
						_reading._initialize(ba);
						// Reruns the reading over the same period and sequence number as the
						// stored ZREAD, but with the entered discrepancy; state 14 receives the
						// new receipt lines.
						Common.WaitFor("complete", ba, this, _reading._dotillreading("ZREAD",
								parent._selectedzread.ClosingFloat, _n._input(), parent._selectedzread.LastTimestamp,
								parent._selectedzread.Timestamp, parent._selectedzread.SequenceNumber));
						this.state = 14;
						return;
					case 14:
						this.state = 11;
						_receipt = (List) result[0];
						parent._selectedzread.CashDiscrepancy = _n._input();
						parent._selectedzread.Receipt = _receipt;
						// The edited ZREAD is stored under its existing Id before the EOD rerun is
						// awaited.
						starter._ckvs._put(main._mid + "_" + BA.NumberToString(main._sid), "ZREAD",
								parent._selectedzread.Id, parent._selectedzread);
						Common.WaitFor("complete", ba, this, parent._redoeodaffectedbyzreadedit());
						this.state = 15;
						return;
					case 15:
						this.state = 11;
						_success = (Boolean) result[0];
						// Reloads the receipt from storage, so the text box shows the rebuilt
						// receipt.
						parent._displayreceipt(BA.NumberToString(parent._selectedzread.SequenceNumber));
						break;
					case 11:
						this.state = 12;
						break;
					case 12:
						this.state = -1;
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Finds the earliest EOD whose Timestamp is later than the edited ZREAD's, scanning each day
	 * from the ZREAD's date through today. It then recomputes that EOD's discrepancy total and
	 * receipt and stores it.
	 */
	public static class ResumableSub_RedoEodAffectedByZreadEdit extends BA.ResumableSub {
		BA.IterableList group9;
		int groupLen9;
		int index9;
		String _timestamp = "";
		String _currentdate = "";
		String _today = "";
		String _lasttimestamp = "";
		main._eod _eod = null;
		Map _eods = null;
		main._eod _e = null;
		postillreading _reading = null;
		int _cashdiscrepancies = 0;
		List _receipt = null;
		b4xzreadviewerpage parent;

		public ResumableSub_RedoEodAffectedByZreadEdit(b4xzreadviewerpage parent) {
			this.parent = parent;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this, null);
						return;
					case 0:
						this.state = 1;
						_timestamp = parent._selectedzread.Timestamp;
						// The first 10 characters are the date part; dates and timestamps are
						// compared as strings, which relies on their fixed-width layout.
						_currentdate = _timestamp.substring(0, 10);
						_today = ruf._todaysdate(ba);
						// Upper bound larger than any real timestamp, so the first qualifying EOD
						// is always accepted.
						_lasttimestamp = "2999-12-31 00:00:00";
						_eod = (main._eod) Common.Null;
						break;
					case 1:
						// walk day by day from the ZREAD's date up to today
						this.state = 12;
						if (_currentdate.compareTo(_today) <= 0) {
							this.state = 3;
						}
						break;
					case 3:
						this.state = 4;
						// Yields for 1 ms once per day scanned, so a long range of days does not
						// block the UI.
						Common.Sleep(ba, this, 1);
						this.state = 18;
						return;
					case 18:
						this.state = 4;
						_eods = new Map();
						_eods = starter._ckvs._getallmatching(main._mid + "_" + BA.NumberToString(main._sid), "EOD",
								BA.NumberToString(main._tid), "", _currentdate, "", "", true);
						break;
					case 4:
						this.state = 11;
						this.group9 = _eods.Values();
						this.index9 = 0;
						this.groupLen9 = group9.getSize();
						this.state = 19;
						break;
					case 19:
						this.state = 11;
						if (this.index9 < this.groupLen9) {
							this.state = 6;
							this._e = (main._eod) group9.Get(index9);
						}
						break;
					case 20:
						this.state = 19;
						this.index9++;
						break;
					case 6:
						this.state = 7;
						break;
					case 7:
						// keep the earliest EOD taken after the edited ZREAD
						this.state = 10;
						// Example: ZREAD at 14:00 on day D, EODs at 13:00 D, 23:00 D and 23:00
						// D+1. 13:00 is rejected as not after the ZREAD; 23:00 D is accepted and
						// becomes the bound; 23:00 D+1 is then rejected for exceeding it.
						if (_e.Timestamp.compareTo(_timestamp) > 0 && _e.Timestamp.compareTo(_lasttimestamp) <= 0) {
							this.state = 9;
						}
						break;
					case 9:
						this.state = 10;
						_lasttimestamp = _e.Timestamp;
						_eod = _e;
						break;
					case 10:
						this.state = 20;
						break;
					case 11:
						this.state = 1;
						// Moves to the next day and goes back to the date check.
						_currentdate = ruf._incrementdate(ba, _currentdate, 1);
						break;
					case 12:
						// No EOD found in the range: logs it and returns true, since nothing needs
						// redoing.
						if (_eod == null) {
							this.state = 14;
						} else {
							this.state = 16;
						}
						break;
					case 14:
						this.state = 17;
						Common.LogImpl("4134152223", "No EOD affected by ZREAD edit", 0);
						Common.ReturnFromResumableSub(this, true);
						return;
					case 16:
						this.state = 17;
						Common.LogImpl("4134152226", "Re-running EOD report for " + _eod.Timestamp, 0);
						break;
					case 17:
						this.state = -1;
						_reading = new postillreading();
						_reading._initialize(ba);
						Common.WaitFor("complete", ba, this,
								_reading._totaldiscrepanciesbetweentimestamps(_eod.LastTimestamp, _eod.Timestamp));
						this.state = 21;
						return;
					case 21:
						this.state = -1;
						_cashdiscrepancies = (Integer) result[0];
						// Rebuilds the EOD receipt with the new total, keeping its original
						// period, closing float and sequence number.
						Common.WaitFor("complete", ba, this, _reading._dotillreading("EOD", _eod.ClosingFloat,
								_cashdiscrepancies, _eod.LastTimestamp, _eod.Timestamp, _eod.SequenceNumber));
						this.state = 22;
						return;
					case 22:
						this.state = -1;
						_receipt = (List) result[0];
						_eod.CashDiscrepancy = _cashdiscrepancies;
						_eod.Receipt = _receipt;
						// Saves the EOD under its existing Id, replacing the old one, then
						// completes with true.
						starter._ckvs._put(main._mid + "_" + BA.NumberToString(main._sid), "EOD", _eod.Id, _eod);
						Common.ReturnFromResumableSub(this, true);
						return;
					default:
						break;
				}
			}
		}
	}
}
