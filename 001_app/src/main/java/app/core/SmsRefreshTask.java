/*
 * Runnable posted to the UI thread that re-renders the SMS toggle subtitle, doing nothing when no
 * row of type 1 is present.
 */
package app.core;

class SmsRefreshTask
implements Runnable {
	final SmsProtectionSettings smsProtectionSettings;
	
	SmsRefreshTask(SmsProtectionSettings smsProtectionSettings){
		super();
		this.smsProtectionSettings = smsProtectionSettings;
	}

	@Override
	public void run(){
		int index = this.smsProtectionSettings.itemTypes.indexOf(1);
		if(index == -1){
			;
		} else{
			this.smsProtectionSettings.setItemText(index,this.smsProtectionSettings.formatText(1,null));
		}
	}

}
