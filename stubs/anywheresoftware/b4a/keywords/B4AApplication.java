// Stand-in for the B4A runtime's Application keyword: the package's name and version.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    public static int getVersionCode() throws Exception {
        return BA.applicationContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }

    public static String getPackageName() {
        return BA.applicationContext.getPackageName();
    }
}
