/*
 * Builds one row of a call's detail list from a CallLogEntry. The constructor inflates the row
 * layout into itself, then fills an icon, a type label, a formatted time and a duration from the
 * entry's type, date and duration. The two private helpers map the Android CallLog type constants
 * to a drawable and a string resource. The constructor checks the type again to hide the duration
 * and redden the time of missed calls.
 */
package com.elrolix.secret.dial.view;

import android.content.Context;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup.CallLogEntry;

public class CallLogItemView extends LinearLayout{

  private CallLogEntry entry;

  public CallLogItemView(Context context, CallLogEntry entry) {
    super(context);
    this.entry = entry;
    LayoutInflater inflate = LayoutInflater.from(context);
    // attachToRoot is true, so the layout's views become children of this LinearLayout and the
    // findViewById calls below can reach them.
    inflate.inflate(R.layout.call_log_detail_item_view, this, true);
    ImageView flagView = ((ImageView) findViewById(R.id.callFlagView));
    flagView.setImageResource(getFlagIcon(entry));

    TextView callTypeTV = ((TextView) findViewById(R.id.callTypeTV));
    callTypeTV.setText(getTypeLabel(entry));

    TextView callTimeTV = ((TextView) findViewById(R.id.callTimeTV));
    // The pattern comes from the call_log_date_format string resource; appending "" turns the
    // returned CharSequence into a String.
    callTimeTV.setText(DateFormat.format(getContext().getString(R.string.call_log_date_format), entry.date) + "");

    TextView durationTV = ((TextView) findViewById(R.id.durationTV));
    durationTV.setText(context.getResources()
                              .getString(R.string.call_duration, entry.duration));
    // GONE removes the duration from the layout for missed calls only; rejected calls keep it
    // visible and, below, keep the normal text colour.
    durationTV.setVisibility(entry.type != CallLog.Calls.MISSED_TYPE ? View.VISIBLE : View.GONE);

    if (entry.type == CallLog.Calls.MISSED_TYPE) {
      callTimeTV.setTextColor(context.getResources()
                                     .getColor(
                                             android.R.color.holo_red_dark));
    } else {
      callTimeTV
              .setTextColor(context.getResources().getColor(
                      R.color.colorPrimaryText));
    }
  }

  /**
   * Missed and rejected calls share the missed-call icon; any type outside the four cases keeps
   * the incoming icon set before the switch.
   */
  private int getFlagIcon(CallLogEntry entry) {
    int flagIconId = R.drawable.ic_flag_income;
    switch (entry.type) {
      case CallLog.Calls.INCOMING_TYPE:
        flagIconId = R.drawable.ic_flag_income;
        break;
      case CallLog.Calls.OUTGOING_TYPE:
        flagIconId = R.drawable.ic_flag_outgoing;
        break;
      case CallLog.Calls.MISSED_TYPE:
        flagIconId = R.drawable.dial_ic_missed_call;
        break;
      case CallLog.Calls.REJECTED_TYPE:
        flagIconId = R.drawable.dial_ic_missed_call;
        break;
    }
    return flagIconId;
  }

  /**
   * Unlike the icon, a rejected call gets its own label; unmatched types fall back to the incoming
   * label.
   */
  private int getTypeLabel(CallLogEntry entry) {
    int typeLabelId = R.string.call_type_income;
    switch (entry.type) {
      case CallLog.Calls.INCOMING_TYPE:
        typeLabelId = R.string.call_type_income;
        break;
      case CallLog.Calls.OUTGOING_TYPE:
        typeLabelId = R.string.call_type_outgoing;
        break;
      case CallLog.Calls.MISSED_TYPE:
        typeLabelId = R.string.call_type_miss;
        break;
      case CallLog.Calls.REJECTED_TYPE:
        typeLabelId = R.string.call_type_reject;
        break;
    }
    return typeLabelId;
  }
}
