package com.syviria.oldapp.dreambook.util;

import android.app.Activity;
import android.widget.Toast;

/** The work done when the app comes back from the background. */
public class AppWork {

    /** Reminds the returning reader to rest the eyes. */
    public static void startRemind(Activity activity) {
        Toast.makeText(activity, "欢迎回来，读书时记得休息眼睛", Toast.LENGTH_SHORT).show();
    }
}
