package app.core;

class TaskRunner3 implements PermissionHandler.Listener {
    final Target2 owner;
    TaskRunner3(Target2 target) {
        owner=target;
    }
@Override
public void onConfirm() {
		// indexOf gives -1 if type 7 is absent, and that -1 is passed on unchanged.
		owner.setItemText(
			owner.itemTypes.indexOf(
        	Integer.valueOf(7))
			, owner.antiPhishingProvider.getValue()
        	.getMessage());
		owner.updateActivityTitle();
	}
  }
