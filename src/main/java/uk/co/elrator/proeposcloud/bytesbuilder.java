/*
 * Joins byte arrays into one buffer. _initialize allocates 100 bytes and each _append copies its
 * data in at _mlength, growing the array when the data would not fit. _toarray returns only the
 * filled part. _append returns the builder itself, so calls can be chained.
 */
package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/** A growable byte buffer. */
public class bytesbuilder extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.bytesbuilder");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.bytesbuilder.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public byte[] _mbuffer = null;
public int _mlength = 0;
public String  _class_globals() throws Exception{
_mbuffer = new byte[0];
_mlength = 0;
return "";
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
_mbuffer = new byte[100];
_mlength = 0;
return "";
}
public uk.co.elrator.proeposcloud.bytesbuilder  _append(byte[] _data) throws Exception{
if (_mlength + _data.length > _mbuffer.length) { 
// Capacity at least doubles, so a run of appends copies in amortised linear time. For example, 90
// bytes held plus 30 new in a 100-byte buffer grows it to max(200, 120) = 200.
_mbuffer = java.util.Arrays.copyOf(_mbuffer,Math.max(_mbuffer.length * 2,_mlength + _data.length));};
System.arraycopy(_data,0,_mbuffer,_mlength,_data.length);
_mlength = _mlength + _data.length;
return this;
}
/**
 * The copy is trimmed to _mlength, so the unused capacity is never returned.
 */
public byte[]  _toarray() throws Exception{
return java.util.Arrays.copyOf(_mbuffer,_mlength);
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
