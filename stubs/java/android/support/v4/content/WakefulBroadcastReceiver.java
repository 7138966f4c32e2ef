// Stand-in for support-v4's WakefulBroadcastReceiver: a plain BroadcastReceiver base class.
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
