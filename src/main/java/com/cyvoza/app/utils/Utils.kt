/*
 * Holds stateless helpers for number and time formatting, MD5 hex digests, device and user
 * identifiers, and click throttling. The only shared state is lastClickTime. isFastDoubleClick
 * reads and writes it, and every single-click listener created here goes through that check.
 * Throttling is therefore shared across all views that use these listeners, not kept per view.
 * getBaseCpParams combines getUserId and getImei into a common request parameter map.
 */
package com.cyvoza.app.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.view.View
import java.math.BigDecimal
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object Utils {

    /**
     * Drops the fraction only for whole values: 3.0 gives "3", 3.5 gives "3.5" through
     * Double.toString.
     */
    fun doubleTrans(d: Double): String {
        if (Math.round(d) - d == 0.0) {
            return java.lang.Long.valueOf(d.toLong()).toString()
        }
        return d.toString()
    }


    /**
     * Hashes the UTF-8 bytes of text and returns lowercase hex, with each byte padded to two
     * digits. Returns an empty string if MD5 is unavailable.
     */
    fun md5_encode(text: String): String {
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5.digest(text.toByteArray())
            val sb = StringBuffer()
            for (i in digest) {
                var temp = Integer.toHexString(i.toInt() and 0xff)
                if (temp.length < 2) {
                    temp = "0$temp"
                }
                sb.append(temp)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Same digest as md5_encode, but the hex is uppercase through bytesToHex. Any exception yields
     * an empty string.
     */
    fun getMD5(message: String): String {
        var MD5 = ""
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            val md = MessageDigest.getInstance("MD5")
            // 计算后获得字节数组
            val bytes = md.digest(message.toByteArray(Charset.forName("UTF-8")))
            // 把数组每一字节换成16进制连成md5字符串
            MD5 = bytesToHex(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return MD5
    }

    /**
     * Each byte becomes two hex digits: -1 becomes 255 and "FF", and 10 becomes "0A". Uppercasing
     * uses the default locale.
     */
    fun bytesToHex(bytes: ByteArray): String {
        var temp: Int
        // new一个字符串缓冲区
        val buffer = StringBuffer()
        // 遍历bytes中的每个字节
        for (aByte in bytes) {
            // 把负数字节转换为无符号值
            temp = aByte.toInt()
            if (temp < 0) {
                temp += 256
            }
            if (temp < 16) {
                buffer.append("0")
            }
            buffer.append(Integer.toHexString(temp))
        }
        // 转为大写字符串并返回
        return buffer.toString().uppercase(Locale.getDefault())
    }


    fun setText(text: Any?): String {
        return text?.toString() ?: ""
    }

    /**
     * Formats milliseconds as zero-padded minutes:seconds, rounding seconds to the nearest whole.
     * For 125400, minute is 2 and 5400 ms rounds to 5, giving "02:05". Minutes are not wrapped
     * into hours.
     */
    fun timeParse(duration: Long): String {
        var time = ""
        val minute = duration / 60000
        val seconds = duration % 60000
        val second = Math.round(seconds.toFloat() / 1000).toLong()
        if (minute < 10) {
            time += "0"
        }
        time += minute.toString() + ":"
        if (second < 10) {
            time += "0"
        }
        time += second
        return time
    }

    /**
     * 去掉末尾多余的0，并避免科学计数法
     * @param d
     * @return
     */
    fun doubleFromat(d: Double): String {
        // Going through d.toString() keeps the decimal shown by Double, then the exponent is
        // removed: 1.50 gives "1.5" and 1e-7 gives "0.0000001".
        return BigDecimal(d.toString()).stripTrailingZeros().toPlainString()
    }

    /**
     * 去掉末尾多余的0，并避免科学计数法
     * @param amount
     * @return
     */
    fun doubleFromat(amount: String): String {
        // Throws NumberFormatException if amount is not a valid decimal.
        return BigDecimal(amount).stripTrailingZeros().toPlainString()
    }

    /**
     * 2.0 gives "2". Non-whole values keep the Double.toString form, which may use scientific
     * notation.
     */
    fun doubleFromat2(d: Double): String {
        return if (d % 1.0 == 0.0) {
            d.toLong().toString()
        } else d.toString()
    }

    /**
     * Seconds are dropped, and hours appear only when nonzero: 3723000 ms gives "1小时2分", and 59000
     * gives "0分".
     */
    fun stringForTime(timeMs: Long): String {
        val totalSeconds = timeMs / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        val stringBuilder = StringBuilder()
        stringBuilder.setLength(0)
        return if (hours > 0) {
            hours.toString() + "小时" + minutes + "分"
        } else {
            minutes.toString() + "分"
        }
    }

    /**
     * Returns an empty string when the permission is missing (SecurityException) or the manager
     * returns null. API 26 and above read imei; older versions use deviceId.
     */
    fun getImei(context: Context): String {
        var imei = ""
        try {
            val telephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                telephonyMgr.imei ?: ""
            } else {
                telephonyMgr.deviceId ?: ""
            }
        } catch (e: SecurityException) {
            imei = ""
        }

        return imei
    }


    fun getUserId(context: Context): Int {
        return  PreferenceUtils.getInt(context, "USER_ID")
    }

    /**
     * Built fresh on each call, so action_time is the current epoch milliseconds. device_id may be
     * empty.
     */
    fun getBaseCpParams(context: Context): HashMap<String, String> {
        var hashMap = HashMap<String, String>()
        hashMap.put("action_time", System.currentTimeMillis().toString())
        hashMap.put("client", "Android")
        hashMap.put("user_id", getUserId(context).toString())
        hashMap.put("device_id", getImei(context))
        return hashMap
    }


    /**
     * Time of the last accepted click, in epoch milliseconds. It starts at 0, so the first click
     * is accepted.
     */
    private var lastClickTime: Long = 0
    /**
     * A click 1 to 399 ms after the last accepted one counts as a repeat. A repeat does not move
     * lastClickTime, so the window is measured from the accepted click. For example, clicks at
     * 1000, 1300 and 1500 accept 1000 and 1500. A difference of 0 is accepted.
     */
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        if (1 <= timeD && timeD <= 399) {
            return true
        }
        lastClickTime = time
        return false
    }

    /**
     * A null click removes the listener. Otherwise, clicks rejected by isFastDoubleClick are
     * dropped, and the callback receives this view rather than v.
     */
    fun View.setOnSingleClickListener(click: ((view: View) -> Unit)?) {
        click?.let {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (!isFastDoubleClick()){
                        click(this@setOnSingleClickListener)
                    }
                }
            })
        } ?: setOnClickListener(null)
    }

    /**
     * View.setOnSingleClickListener called with the view as an argument, as in
     * Utils.setOnSingleClickListener(tv_submit) { ... }.
     */
    @JvmName("setOnSingleClickListenerOf")
    fun setOnSingleClickListener(view: View, click: (view: View) -> Unit) {
        view.setOnSingleClickListener(click)
    }

    /**
     * Wraps an existing listener the same way, and the wrapped listener receives the receiver
     * view.
     */
    fun View.setOnSingleClickListener(clickListener: View.OnClickListener) {
        setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isFastDoubleClick()){
                    clickListener.onClick(this@setOnSingleClickListener)
                }
            }
        })
    }

}
