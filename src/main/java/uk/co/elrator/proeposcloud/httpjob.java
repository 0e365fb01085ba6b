package uk.co.elrator.proeposcloud;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One HTTP(S) request and its response. A verb (Download, PostString, ...) prepares the request
 * and queues it; httputils2service sends it on a background thread after the current code returns,
 * so headers and the timeout set after the verb still apply. When it is done, JobDone(job) is
 * raised on the main looper on the target given to Initialize, with the job as sender, so that
 * Wait For (job) JobDone(job) resumes.
 */
public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "uk.co.elrator.proeposcloud.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", uk.co.elrator.proeposcloud.httpjob.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public String _jobname = "";
public boolean _success = false;
public String _username = "";
public String _password = "";
public String _errormessage = "";
public Object _target = null;
public Object _tag = null;
public HttpRequest _req = null;
/** The response body (also of a failed request); null before completion, after a connection error and after Release. */
public byte[] _response = null;
public String  _class_globals() throws Exception{
_jobname = "";
_success = false;
_username = "";
_password = "";
_errormessage = "";
_target = null;
_tag = new Object();
_req = new HttpRequest();
_response = null;
return "";
}
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
innerInitialize(_ba);
_jobname = _name;
this._target = _target;
return "";
}
public String  _download(String _link) throws Exception{
_req.prepare("GET",_link,null,null);
_submit();
return "";
}
/** GET with the name/value pairs URL-encoded into the query string. */
public String  _download2(String _link,String[] _parameters) throws Exception{
StringBuilder _sb = new StringBuilder(_link);
for (int _i = 0; _i + 1 < _parameters.length; _i += 2) {
_sb.append(_i == 0 ? (_link.contains("?") ? "&" : "?") : "&");
_sb.append(java.net.URLEncoder.encode(_parameters[_i],"UTF-8")).append("=").append(java.net.URLEncoder.encode(_parameters[_i + 1],"UTF-8"));
}
_download(_sb.toString());
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_postbytes(_link,_text.getBytes("UTF8"));
return "";
}
public String  _postbytes(String _link,byte[] _data) throws Exception{
_req.prepare("POST",_link,_data,"application/x-www-form-urlencoded");
_submit();
return "";
}
public String  _putstring(String _link,String _text) throws Exception{
_req.prepare("PUT",_link,_text.getBytes("UTF8"),"application/x-www-form-urlencoded");
_submit();
return "";
}
public String  _delete(String _link) throws Exception{
_req.prepare("DELETE",_link,null,null);
_submit();
return "";
}
/** POST of the fields as multipart/form-data. No caller sends files, so _files must be empty. */
public String  _postmultipart(String _link,anywheresoftware.b4a.objects.collections.Map _namevalues,anywheresoftware.b4a.objects.collections.List _files) throws Exception{
if (_files.getObjectOrNull() != null && _files.getSize() > 0)
    throw new IllegalArgumentException("PostMultipart: file parts are not supported");
String _boundary = "---------------------------" + Long.toHexString(System.nanoTime());
StringBuilder _sb = new StringBuilder();
if (_namevalues.getObjectOrNull() != null)
    for (java.util.Map.Entry<Object, Object> _e : _namevalues.getObject().entrySet())
        _sb.append("--").append(_boundary).append("\r\nContent-Disposition: form-data; name=\"").append(_e.getKey())
                .append("\"\r\n\r\n").append(_e.getValue()).append("\r\n");
_sb.append("--").append(_boundary).append("--\r\n");
_req.prepare("POST",_link,_sb.toString().getBytes("UTF8"),"multipart/form-data; boundary=" + _boundary);
_submit();
return "";
}
/** Queued, not sent: the service picks the job up once the current code returns. */
private void _submit() {
_success = false;
_errormessage = "";
_response = null;
BA.handler.post(() -> {
    try {
        httputils2service._submitjob(this);
    } catch (Exception e) {
        _complete(false, e.toString(), null);
    }
});
}
public HttpRequest  _getrequest() throws Exception{
return _req;
}
/** Called by httputils2service on the main looper: records the outcome and raises JobDone. */
public void  _complete(boolean _ok,String _error,byte[] _body){
_success = _ok;
_errormessage = _error;
_response = _body;
BA _tba = null;
try {
    if (_target instanceof B4AClass)
        _tba = ((B4AClass) _target).getBA();
    else if (_target instanceof Class)
        _tba = (BA) ((Class<?>) _target).getField("processBA").get(null);
} catch (ReflectiveOperationException e) {
    _tba = null;
}
// With no target module (or one not created) a Wait For on this job still resumes through the job's own BA.
(_tba != null ? _tba : ba).raiseEvent2(this, true, "jobdone", false, this);
}
public String  _getstring() throws Exception{
return new String(_body(),"UTF8");
}
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _getinputstream() throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
byte[] _b = _body();
_in.InitializeFromBytesArray(_b,(int) (0),_b.length);
return _in;
}
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getbitmap() throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
_bmp.Initialize2(new java.io.ByteArrayInputStream(_body()));
return _bmp;
}
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper  _getbitmapresize(int _width,int _height,boolean _keepaspectratio) throws Exception{
return _getbitmap().Resize((float) _width,(float) _height,_keepaspectratio);
}
private byte[] _body() throws java.io.IOException {
if (_response == null)
    throw new java.io.IOException("Job " + _jobname + " has no response body (not done, no connection or released).");
return _response;
}
public String  _release() throws Exception{
_response = null;
return "";
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}

/** The request of a job: method, URL, body, headers, content type and timeout. */
public static class HttpRequest {
    private String method = "GET", url, contentType;
    private byte[] body;
    private int timeout = 30000;
    private final java.util.LinkedHashMap<String, String> headers = new java.util.LinkedHashMap<>();

    void prepare(String method, String url, byte[] body, String defaultContentType) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.contentType = defaultContentType;
    }

    public void SetHeader(String name, String value) {
        headers.put(name, value);
    }

    public void SetContentType(String type) {
        contentType = type;
    }

    public void setTimeout(int ms) {
        timeout = ms;
    }

    /** Opens the connection and sends the request (on the worker thread). */
    java.net.HttpURLConnection open(String username, String password) throws java.io.IOException {
        if (url == null)
            throw new java.io.IOException("No request was prepared.");
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setUseCaches(false);
        for (java.util.Map.Entry<String, String> h : headers.entrySet())
            c.setRequestProperty(h.getKey(), h.getValue());
        if (username != null && !username.isEmpty() && !headers.containsKey("Authorization"))
            c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(
                    (username + ":" + (password == null ? "" : password)).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        if (contentType != null)
            c.setRequestProperty("Content-Type", contentType);
        if (body != null) {
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(body.length);
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        return c;
    }
}
}
