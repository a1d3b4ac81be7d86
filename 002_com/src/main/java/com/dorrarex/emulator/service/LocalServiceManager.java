/*
 * Replaces the process-wide Android service manager with an in-memory registry, so that name
 * lookups in this process resolve here. The constructor first fills the local table from the real
 * system manager, including a package-manager wrapper and optional services. It then reflectively
 * swaps itself into ServiceManager. After that, createLocalServices registers substitute binders
 * through the static ServiceManager API, which now lands in this object's addService. getService
 * consults the local table first, then sSystemSM, then a table of fallback stubs, and systemReady
 * adds a location service later in startup.
 */
package com.dorrarex.emulator.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IPermissionController;
import android.os.IServiceManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.telephony.IPhoneSubInfo;
import com.android.internal.telephony.ITelephony;
import com.android.server.LocationManagerService;
import com.android.server.display.DisplayManagerService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalServiceManager extends Binder implements IServiceManager {
	private static final String TAG = LocalServiceManager.class.getSimpleName();
	/**
	 * Consulted by getService between the local table and the fallback stubs; while it is null,
	 * lookups missing from mServices go straight to mMissedServices.
	 */
	private static IServiceManager sSystemSM;
    /**
     * Primary registry. A key may map to null because constructor lookups are stored unchecked,
     * and getService and addService test key presence rather than value.
     */
    private final Map<String, IBinder> mServices = new HashMap<String, IBinder>();
    /**
     * Last-resort stubs, reachable only through getService; checkService and listServices never
     * see them.
     */
    private final Map<String, IBinder> mMissedServices = new HashMap<String, IBinder>();
    private final Context mContext;
    
    public LocalServiceManager(Context context) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, IOException, RemoteException {
		mContext = context;
		
		// Fetched before the swap below, so this binder and the next ones come from the real
		// system service manager.
		final IBinder ipm = ServiceManager.getService("package");
		mServices.put("package", new LocalPackageManager(IPackageManager.Stub.asInterface(ipm)));
		mServices.put("lock_settings", ServiceManager.getService("lock_settings"));
		mServices.put("mount", ServiceManager.getService("mount"));
		mServices.put(Context.AUDIO_SERVICE, ServiceManager.getService(Context.AUDIO_SERVICE));
		mServices.put(Context.INPUT_METHOD_SERVICE, ServiceManager.getService(Context.INPUT_METHOD_SERVICE));
		mServices.put(Context.DISPLAY_SERVICE, ServiceManager.getService(Context.DISPLAY_SERVICE));
		final IBinder scontext = ServiceManager.getService("scontext");
		// Stored only when present, so a missing "scontext" falls through to the fallbacks instead
		// of being pinned to null as a missing "lock_settings" would be.
		if(scontext != null)
			mServices.put("scontext", scontext);
		
		// Install this instance as the process-wide service manager
		final Field sm = ServiceManager.class.getDeclaredField("sServiceManager");
		sm.setAccessible(true);
		// From here on, static ServiceManager calls resolve through this object, so this must run
		// before createLocalServices, whose addService calls are meant to reach this registry.
		sm.set(null, this);
		
		createLocalServices();
		createMissedServices();
	}

    private void createLocalServices() throws IOException, RemoteException {
    	ServiceManager.addService(Context.CONNECTIVITY_SERVICE, new LocalConnectivityManager());
    	
    	// This lookup runs after the swap, so it passes through this class's getService before the
    	// result is wrapped.
    	ServiceManager.addService(Context.TELEPHONY_SERVICE, new LocalTelephonyManager((ITelephony) ServiceManager.getService(Context.TELEPHONY_SERVICE)));
    	ServiceManager.addService("iphonesubinfo", new LocalPhoneSubInfo((IPhoneSubInfo) ServiceManager.getService("iphonesubinfo")));
    	ServiceManager.addService(Context.DEVICE_POLICY_SERVICE, new LocalDevicePolicyManager());
    	
    	ServiceManager.addService("batterypropreg", new LocalBatteryPropertiesRegistrar());
    }
    
    /**
     * Fills fallbacks that answer only when no other source has the name; the SMS stub is added on
     * API 18 for a single manufacturer and model, and the account stub always.
     */
    private void createMissedServices() throws RemoteException {
    	if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
    		if(Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("GT-I9300"))
    			mMissedServices.put("isms", new LocalSmsService());
    	}
    	mMissedServices.put(Context.ACCOUNT_SERVICE, new LocalAccountManager());
    }
    
    public static List<Intent> getLaunchIntentsForPackage(String packageName) {
    	final IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
    	final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES, 0);
		if (pi.activities != null) {
			for (ActivityInfo ai : pi.activities)  { 
			}
		}
		
    	// Find the activities that respond to the main launcher action
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        intentToResolve.setPackage(packageName);
        
        List<Intent> launchIntents = new ArrayList<Intent>(); 
        // A RemoteException from the query is logged and an empty list is returned, never null.
        try {
        	List<ResolveInfo> ris = pm.queryIntentActivities(intentToResolve, null, 0, 0);
        	for (ResolveInfo ri : ris) {
	            final Intent intent = new Intent(intentToResolve);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // Each intent is a copy of the query intent made explicit for one activity and
	            // flagged to start a new task; two matching activities give two intents.
	            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
	            launchIntents.add(intent);
        	}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return launchIntents;
	}
    
    public static ApplicationInfo getApplicationInfo(String packageName) throws RemoteException {
    	final IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
		return pm.getApplicationInfo(packageName, 0, 0);
    }
    
	/**
	 * Registers the location service and starts it. Any Throwable from startup is swallowed, and
	 * the service stays registered.
	 */
	public void systemReady() {
    	// Start-up location relate services
    	final LocationManagerService locationManager = new LocalLocationManagerService(mContext);
    	// A direct put replaces any earlier entry, unlike addService, which keeps the first one.
    	mServices.put(Context.LOCATION_SERVICE, locationManager);
        try {
            locationManager.systemReady();
        } catch (Throwable e) {
        }
	}
    
	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Returns this for any descriptor, so asInterface in this process gets the object itself.
	 */
	@Override
	public IInterface queryLocalInterface(String descriptor) {
		return this;
	}

	/**
	 * A key in mServices wins even when its value is null. For example, a missing "lock_settings"
	 * returns null here and never reaches sSystemSM or the fallback stubs.
	 */
	@Override
    public IBinder getService(String name) throws RemoteException {
		if(mServices.containsKey(name))
			return mServices.get(name);
		if(sSystemSM != null)
			return sSystemSM.getService(name);
		return mMissedServices.get(name);
    }

	/**
	 * Reads only the local table, so a fallback stub such as the account service gives null here
	 * but a binder from getService.
	 */
	@Override
    public IBinder checkService(String name) throws RemoteException {
		final IBinder serviceFromCache = mServices.get(name);
		return serviceFromCache;
    }

	@Override
    public void addService(String name, IBinder service) throws RemoteException {
		addService(name, service, false /*allowIsolated*/);
    }

	/**
	 * The first registration for a name wins. A second addService("connectivity", x) is ignored,
	 * and so is a name already stored with a null value.
	 */
	@Override
    public void addService(String name, IBinder service, boolean allowIsolated) throws RemoteException {
		if(!mServices.containsKey(name))
			mServices.put(name, service);
		// On API 18 only, a registered DisplayManagerService is made to wait for its default
		// display and then to load info for each display id. The results are discarded.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if(Context.DISPLAY_SERVICE.equals(name)) {
				if(service instanceof DisplayManagerService) {
					final DisplayManagerService displayService = (DisplayManagerService)service;
					if(!displayService.waitForDefaultDisplay()) {
					}
					final int[] ids = displayService.getDisplayIds(); 
					if(ids != null) {
						for(int id : ids) {
							displayService.getDisplayInfo(id);
						}
					}
				}
			}
			
		}
    }

	/**
	 * Lists only mServices keys, including names whose value is null.
	 */
	@Override
    public String[] listServices() throws RemoteException {
		return mServices.keySet().toArray(new String[0]);
    }

	@Override
	public void setPermissionController(IPermissionController controller) throws RemoteException {
	}

}
