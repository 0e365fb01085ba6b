// Stand-in for the B4A RuntimePermissions: asks the activity for a dangerous permission; the answer comes back as activity_permissionresult.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    private static final int REQUEST_CODE = 3721;

    /**
     * Raises activity_permissionresult(permission, granted) on ba's process BA: at once (posted) when the permission
     * is held or there is no activity to ask through, else from main.onRequestPermissionsResult after the user answers.
     */
    public void CheckAndRequest(BA ba, String permission) {
        BA target = ba.processBA != null ? ba.processBA : ba;
        boolean granted = BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        Activity a = ba.activity != null ? ba.activity : ba.getActivityBA().activity;
        if (granted || a == null) {
            target.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, new Object[] {permission, granted});
            return;
        }
        a.requestPermissions(new String[] {permission}, REQUEST_CODE);
    }
}
