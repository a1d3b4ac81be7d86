/*
 * Handles the accept button of CalendarEventDialog's dialog: it asks the owner for its calendar
 * intent and starts it with the owner's context through startActivitySafely on
 * ComponentHolder.getMeridianTable().
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

class CalendarPositiveClickListener
  implements DialogInterface.OnClickListener
{
  final CalendarEventDialog owner;
  
  CalendarPositiveClickListener(CalendarEventDialog paramCalendarEventDialog)
  {
    this.owner = paramCalendarEventDialog;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Intent localIntent = this.owner.buildIntent();
    ComponentHolder.getMeridianTable().startActivitySafely(this.owner.context, localIntent);
  }
}
