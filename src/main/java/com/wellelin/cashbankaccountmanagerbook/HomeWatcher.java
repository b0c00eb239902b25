/*
 * Watches for system dialogs being closed and forwards Home-key and recent-apps events to a
 * listener. setOnHomePressedListener must run before startWatch, because it creates the receiver
 * that startWatch registers with the context for ACTION_CLOSE_SYSTEM_DIALOGS. On each broadcast,
 * the static receiver reads the "reason" extra and calls the listener held in the static field.
 * stopWatch must follow a matching startWatch on the same context.
 */
package com.wellelin.cashbankaccountmanagerbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {

    /**
     * Static, so it is shared by every HomeWatcher and can be read by the static receiver; the
     * most recent setOnHomePressedListener call replaces it for all instances.
     */
    private static OnHomePressedListener mListener;
    private Context mContext;
    private IntentFilter mFilter;
    private InnerRecevier mRecevier;

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    // 设置监听
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // The receiver is created only here, so startWatch and stopWatch do nothing until a
        // listener has been set.
        mRecevier = new InnerRecevier();
    }

    // 开始监听，注册广播
    public void startWatch() {
        if (mRecevier != null) {
            mContext.registerReceiver(mRecevier, mFilter);
        }
    }

    // 停止监听，注销广播
    public void stopWatch() {
        if (mRecevier != null) {
            mContext.unregisterReceiver(mRecevier);
        }
    }

    // 回调接口
    public interface OnHomePressedListener {
        public void onHomePressed();

        public void onRecentPressed();
    }

    // 广播接收者
    public static class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "homekey" and "recentapps" reasons reach the listener; "globalactions" and any
            // other reason are ignored, as are broadcasts without a reason or with no listener
            // set.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (mListener != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            // 短按Home键
                            mListener.onHomePressed();
                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            // 长按Home键 或者 activity切换键
                            mListener.onRecentPressed();
                        }
                    }
                }
            }
        }
    }
}
