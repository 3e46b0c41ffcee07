// Stand-in for the push SDK, which no registry here serves: it keeps the alias that pushes would be
// sent to and clears the app's notifications.
package cn.jpush.android.api

import android.app.NotificationManager
import android.content.Context

object JPushInterface {
    var alias: String? = null

    fun setAlias(context: Context, sequence: Int, alias: String) {
        this.alias = alias
    }

    fun deleteAlias(context: Context, sequence: Int) {
        alias = null
    }

    fun clearAllNotifications(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }
}
