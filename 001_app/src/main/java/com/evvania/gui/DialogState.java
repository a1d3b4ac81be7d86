package com.evvania.gui;

/** What the user did in a dialog of KMSMain's AP section: 2 asks KMSMain to check again on resume. */
public class DialogState {
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
