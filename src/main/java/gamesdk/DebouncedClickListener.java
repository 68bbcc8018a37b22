/*
 * Ignores a click on a view id that comes within 600 ms of the previous click on that id and
 * forwards the others to onDebouncedClick. A static map shared by every implementer stores the
 * times.
 */
package gamesdk;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;

public interface DebouncedClickListener extends View.OnClickListener {

    // 各控件 id 对应的上次点击时间
    static HashMap lastClickTimes = new HashMap(4);

    @Override // android.view.View.OnClickListener
    default void onClick(View view) {
        int viewId = view.getId();
        HashMap map = lastClickTimes;
        // All entries are wiped once more than 256 ids are stored, which resets timing for every
        // view.
        if (map.size() > 256) {
            map.clear();
        }
        String key = viewId + "";
        Long lastTime = (Long) map.get(key);
        long now = SystemClock.elapsedRealtime();
        map.put(key, Long.valueOf(now));
        if (lastTime == null) {
            lastTime = 0L;
        }
        long interval = now - lastTime.longValue();
        // The time is stored even for ignored clicks, so taps every 500 ms stay ignored; a first
        // click compares against 0 and passes.
        boolean isClickTooFast = interval > 0 && interval < 600;
        if (!isClickTooFast) {
            onDebouncedClick(view);
        }
    }

    void onDebouncedClick(View view);
}
