/*
 * Turns a millisecond timestamp into a relative label: just now, minutes, hours, or yesterday, the
 * day before or N days ago within a week, and otherwise a month-day date.
 */
package com.elrolix.secret.dial.notify;

import android.content.Context;
import android.text.format.DateFormat;

import com.elrolix.secret.calculator.R;

/**
 * 时间格式化
 */

public class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatTime(Context mContext, long time2Second) {
        String formatRet = "";
        // The argument is in milliseconds. For example, 7,200,000 ms ago gives 7200 s and "2" plus
        // the hour string. A future time gives a negative difference and falls through to the date
        // format.
        long timeDifferential = (System.currentTimeMillis() - time2Second) / 1000; // s
        if (timeDifferential < 60 && timeDifferential >= 0) {
            formatRet = mContext.getString(R.string.just_now);
        } else if (timeDifferential >= 60 && timeDifferential < 3600) {
            formatRet = (timeDifferential / 60) + mContext.getString(R.string.minitus_befor);
        } else if (timeDifferential >= 3600 && timeDifferential < 86400) {
            formatRet = (timeDifferential / 3600) + mContext.getString(R.string.hour_befor);
        } else if (timeDifferential >= 86400 && timeDifferential < 86400 * 7) {
            formatRet = formatDaysAgo(mContext, timeDifferential / 3600 / 24);
        } else {
            formatRet = DateFormat.format("MMMdd", time2Second) + "";
        }
        return formatRet;
    }

    /**
     * 昨天---前天---xxx
     * @param timeDifferential 几个24h
     */
    private static String formatDaysAgo(Context mContext, long timeDifferential) {
        // Whole days only: 1 gives yesterday, 2 gives the day before yesterday, and 3 to 6 give
        // the count followed by the days-ago string.
        return timeDifferential == 1 ? mContext.getString(R.string.yesterday) : timeDifferential == 2 ?
                mContext.getString(R.string.before_yesterday) : timeDifferential + mContext.getString(R.string.before_day);
    }

}
