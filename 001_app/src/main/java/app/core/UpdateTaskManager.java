/*
 * Runs at most one background save of the anti-phishing settings at a time, held in a process-wide
 * singleton. The listener is kept through a weak reference, so a screen can attach, be replaced or
 * detach while the task runs. The task calls onUpdateStarted before the save and onUpdateFinished
 * after it, on the main thread. On its background thread it saves the settings and then refreshes
 * the state monitor.
 */
package app.core;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class UpdateTaskManager{
	private static UpdateTaskManager instance;
	private UpdateTask task;

	/**
	 * Only the creation of the instance is synchronized.
	 */
	public static synchronized UpdateTaskManager getInstance(){
		if( instance == null ){
			instance = new UpdateTaskManager();
		}
		return instance;
	}

	public
	void startUpdate( UpdateListener updateListener ){
		// An unfinished task is reused rather than started twice; a finished one is replaced,
		// because an AsyncTask can execute only once.
		if( this.task != null && !this.isFinished() ){
			this.attach( updateListener );
		} else {
			this.task = new UpdateTask(updateListener);
			this.task.execute( new Void[0] );
		}
	}

	public
	void attach( UpdateListener updateListener ){
		if( this.task != null ){
			// A finished task calls back at once; with no task, nothing happens.
			if( this.isFinished() ){
				updateListener.onUpdateFinished();
			} else {
				// Replaces the previous listener, which gets no further callbacks.
				this.task.listenerRef = new WeakReference<UpdateListener>( updateListener );
			}
		}
	}

	public
	void detach(){
		if( this.task != null ){
			this.task.listenerRef = null;
		}
	}

	public boolean isFinished() {
		if ( this.task != null ) {
			AsyncTask.Status status = this.task.getStatus();
			if ( status == AsyncTask.Status.FINISHED ) {
				return true;
			}
		}
		return false;
	}

	public boolean isRunning() {
		if (this.task != null) {
			AsyncTask.Status status = this.task.getStatus();
			// True for both PENDING and RUNNING.
			if ( status != AsyncTask.Status.FINISHED ) {
				return true;
			}
		}
		return false;
	}

	static
	class UpdateTask
	extends AsyncTask{
		/**
		 * Set to null by detach; both callbacks check for that.
		 */
		private WeakReference< UpdateTaskManager.UpdateListener > listenerRef;

		private UpdateTask( UpdateListener listener ){
			this.listenerRef = new WeakReference< UpdateListener >( listener );
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ( this.listenerRef == null ) {
				return;
			}
			UpdateTaskManager.UpdateListener listener = this.listenerRef.get();
			if ( listener != null ) {
				listener.onUpdateStarted();
			}
		}

		protected Void runUpdate( Void ... params ){
			AntiPhishingSettings s = AppRoot.getAntiPhishingSettings();
			s.saveSettings();
			// The issues read the switch just saved (web protection off), as after a scan.
			AppRoot.getStateMonitor().refresh();
			return null;
		}

		protected void deliverResult( Void result ){
			super.onPostExecute( result );
			if ( this.listenerRef == null ) {
				return;
			}
			UpdateTaskManager.UpdateListener listener = this.listenerRef.get();
			if ( listener != null ) {
				listener.onUpdateFinished();
			}
		}

		@Override
		protected
		Object doInBackground(
			Object ... all
		){
			Object o;
			// The cast holds because execute receives a Void[] array as its varargs array.
			o = this.runUpdate( ( Void[] ) all );
			return o;
		}

		@Override
		protected
		void onPostExecute(
			Object result
		){
			// The result is always null, because runUpdate returns null.
			this.deliverResult( ( Void ) result );
		}
	}

	public interface UpdateListener{
		void onUpdateStarted();
		void onUpdateFinished();
	}

}
