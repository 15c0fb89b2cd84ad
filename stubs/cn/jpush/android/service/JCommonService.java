// Stand-in for JPush's common service (cn.jpush.android:jcore, served only by JPush's own
// repository): a service with nothing bound, as there is no JPush connection here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
