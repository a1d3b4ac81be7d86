/*
 * Drives the app process automatically as an Android Instrumentation. The Application is built on
 * an EmulatorContext wrapper, and each resumed activity gets a ViewWalker that is kept per
 * component. Activity starts are intercepted: starts that resolve to another package get an
 * immediate RESULT_OK instead of launching, while starts inside the package are recorded as a
 * pending transaction until an activity whose intent matches resumes. A broadcast from the main
 * UI, or a walker with nothing left after a web view finishes, unwraps the application's base
 * context again by writing ContextWrapper.mBase through reflection.
 */
package com.dorrarex.emulator;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class EmulatorInstrumentation extends Instrumentation {

  private static final String TAG = "Instrumentation";

  /**
   * ContextWrapper's private mBase field, made accessible once here so removeEmulatorContext can
   * swap the application's base context; the constructor throws RuntimeException if the field does
   * not exist.
   */
  private final Field mBaseContextField;

  /**
   * Support-library FragmentActivity and its reflected methods. All three stay null when the class
   * is not on the classpath, and isInTransaction checks the class before touching the methods.
   */
  private final Class<?> mFragmentActivityClass;
  private final Method mGetSupportFragmentManagerMethod;
  private final Method mExecutePendingTransactionsMethod;

  /**
   * One walker per activity component, so an activity that resumes again reuses its walker instead
   * of building a new one.
   */
  private final Map<ComponentName, ViewWalker> mWalkers = new HashMap<ComponentName, ViewWalker>();
  private final Handler mHandler = new Handler();

  /**
   * Held weakly so the instrumentation does not keep a destroyed activity alive; replaced on every
   * resume.
   */
  private WeakReference<Activity> mCurrentActivity;
  private ViewWalker mCurrentWalker;
  /**
   * Intent of an in-package start that has been handed to the framework but whose activity has not
   * resumed yet; null when nothing is pending.
   */
  private Intent mTransactionIntent;
  private Application mApplication;

  /**
   * Registered in onCreate and unregistered in onDestroy; it is delivered on mHandler, which
   * belongs to the thread that constructed this instrumentation.
   */
  private final BroadcastReceiver mUiFinishReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      removeEmulatorContext();
    }
  };

  public EmulatorInstrumentation() {
    try {
      mBaseContextField = ContextWrapper.class.getDeclaredField("mBase");
      mBaseContextField.setAccessible(true);
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    }
    mFragmentActivityClass = findFragmentActivityClass();
    if (mFragmentActivityClass != null) {
      mGetSupportFragmentManagerMethod = findGetSupportFragmentManagerMethod();
      mExecutePendingTransactionsMethod = findExecutePendingTransactionsMethod();
    } else {
      mGetSupportFragmentManagerMethod = null;
      mExecutePendingTransactionsMethod = null;
    }
  }

  /** Поиск класса FragmentActivity */
  private static Class<?> findFragmentActivityClass() {
    Class<?> fragmentActivityClass = null;
    try {
      fragmentActivityClass = Class
              .forName("android.support.v4.app.FragmentActivity");
    } catch (ClassNotFoundException e) {
      // its ok
    }
    return fragmentActivityClass;
  }

  /** Поиск метода getSupportFragmentManager */
  private Method findGetSupportFragmentManagerMethod() {
    Method supportFragmentManagerInterface = null;
    try {
      supportFragmentManagerInterface = mFragmentActivityClass.getDeclaredMethod("getSupportFragmentManager");
    } catch (Exception e) {
      // its ok
    }
    return supportFragmentManagerInterface;
  }

  /** Поиск метода executePendingTransactions */
  private Method findExecutePendingTransactionsMethod() {
    // The support FragmentManager's flush method is found by shape, not by name: it is the first
    // declared method on getSupportFragmentManager's return type that is public, non-static and
    // abstract, takes no arguments and returns boolean. Any reflection failure yields null.
    try {
      Method getSupportFragmentManagerMethod = mFragmentActivityClass
              .getDeclaredMethod("getSupportFragmentManager");

      Class<?> fragmentsInterface = getSupportFragmentManagerMethod.getReturnType();
      for (Method method : fragmentsInterface.getDeclaredMethods()) {
        int mod = method.getModifiers();
        if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && Modifier.isAbstract(mod))  {
          if (method.getReturnType() == boolean.class && method.getParameterTypes().length == 0) {
            return method;
          }
        }
      }
    } catch (Exception e) {
      // its ok
    }
    return null;
  }

  /**
   * Returns true while an in-package start is pending or the current activity is finishing.
   * Otherwise it flushes pending support and framework fragment transactions and returns false, so
   * callers see a settled view hierarchy. A cleared weak reference, or no resumed activity yet,
   * also yields false.
   */
  public boolean isInTransaction() {
    if (mTransactionIntent != null) {
      return true;
    }
    if (mCurrentActivity != null) {
      Activity activity = mCurrentActivity.get();
      if (activity != null) {
        if (activity.isFinishing()) {
          return true;
        } else {
          if (mFragmentActivityClass != null && mFragmentActivityClass.isInstance(activity)) {
            try {
              // Errors from the reflective support flush are swallowed, and the framework
              // FragmentManager below is flushed in either case.
              mExecutePendingTransactionsMethod.invoke(mGetSupportFragmentManagerMethod.invoke(activity));
            } catch (Exception e) {
              // its ok
            }
          }
          activity.getFragmentManager().executePendingTransactions();
        }
      }
    }
    return false;
  }

  @Override
  public void onCreate(Bundle arguments) {
    super.onCreate(arguments);

    // Only senders holding the permission named here can deliver the finish broadcast.
    getTargetContext().registerReceiver(
            mUiFinishReceiver,
            new IntentFilter("com.dorrarex.emulator.ipc.ACTION_MAIN_UI_FINISHED"),
            "com.dorrarex.emulator.ipc",
            mHandler);
  }

  @Override
  public void onDestroy() {
    getTargetContext().unregisterReceiver(mUiFinishReceiver);
    super.onDestroy();
  }

  @Override
  public void finish(int resultCode, Bundle results) {
    super.finish(resultCode, results);
  }

  @Override
  public boolean onException(Object obj, Throwable e) {
    // Every exception is logged. Those thrown by broadcast receivers are reported as handled so
    // the process keeps running; all others get the default handling.
    Log.wtf(TAG, e);
    if (obj instanceof BroadcastReceiver) return true;
    return super.onException(obj, e);
  }

  @Override
  public Application newApplication(final ClassLoader cl, final String className,
                                    final Context context)
          throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    if(!"android.app.Application".equals(className)) {
    }
    // The base context is wrapped in EmulatorContext before the application is attached;
    // removeEmulatorContext later puts the wrapped context back.
    mApplication = super.newApplication(cl, className,
            new EmulatorContext(context)
    );
    return mApplication;
  }

  @Override
  public Activity newActivity(ClassLoader cl, String className,
                              Intent intent)
          throws InstantiationException, IllegalAccessException,
          ClassNotFoundException {
    Activity activity = super.newActivity(cl, className, intent);
    return activity;
  }

  @Override
  public void callActivityOnCreate(Activity activity, Bundle icicle) {
    super.callActivityOnCreate(activity, icicle);
  }

  /**
   * После запуска Activity
   * @param activity Activity
   */
  @Override
  public void callActivityOnResume(Activity activity) {
    super.callActivityOnResume(activity);

    mCurrentActivity = new WeakReference<Activity>(activity);

    // While a start is pending, only an activity whose intent matches it under filterEquals
    // (action, data, type, component, categories; extras ignored) ends the transaction. Any other
    // resume only updates the current activity.
    if (mTransactionIntent != null && !mTransactionIntent.filterEquals(activity.getIntent())) {
      return; //транзакция не та (не есть полный фильтр)
    }
    mTransactionIntent = null;

    final ComponentName comp = activity.getComponentName();
    // A new walker gets the previous current walker as its predecessor. On a repeat resume, the
    // outgoing walker's last state is cleared and the stored walker becomes current again.
    ViewWalker walker = mWalkers.get(comp);

    if (walker == null) {
      walker = new ViewWalker((ViewGroup) activity.getWindow().getDecorView(), this, mCurrentWalker);
      mWalkers.put(comp, walker);
    } else {
      //activity уже запускался
      mCurrentWalker.clearLast();
    }

    mCurrentWalker = walker;
    if (!walker.run()) {

    }
  }

  public void onWebViewFinished() {
    // Resumes the current walker on the UI thread; once run returns false, the base context is
    // restored and the activity is sent back.
    mCurrentActivity.get().runOnUiThread(new Runnable() {
      public void run() {
        if (!mCurrentWalker.run()) {
          removeEmulatorContext();
          onBackPressed();
        }
      }
    });
  }

  public void onBackPressed() {
    // Clearing the pending intent first means the next resume, whatever its intent, is treated as
    // ending any transaction.
    mTransactionIntent = null;
    mCurrentActivity.get().onBackPressed();
  }

  @Override
  public void callActivityOnPause(Activity activity) {
    super.callActivityOnPause(activity);
  }

  @Override
  public void callActivityOnDestroy(Activity activity) {
    super.callActivityOnDestroy(activity);
  }

  @Override
  public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                          Activity target, Intent intent, int requestCode, Bundle options) {
    // A non-null result from getActivityResult replaces the launch, so the framework delivers that
    // result instead of starting anything.
    ActivityResult result = getActivityResult(who, intent);
    if(result == null) result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    return handleTransaction(intent, result);
  }

  @Override
  public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                          Activity target, Intent intent, int requestCode, Bundle options,
                                          UserHandle user) {
    ActivityResult result = getActivityResult(who, intent);
    if(result == null) result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    return handleTransaction(intent, result);
  }

  @Override
  public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                          Fragment target, Intent intent, int requestCode, Bundle options) {
    ActivityResult result = getActivityResult(who, intent);
    if(result == null) result =  super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    return handleTransaction(intent, result);
  }

  private ActivityResult handleTransaction(final Intent intent, final ActivityResult result) {
    // The framework returns null after a real launch that needs no immediate result. For example,
    // starting an activity in the own package gives null from getActivityResult, then null from
    // super, so the intent becomes the pending transaction.
    if (result == null) mTransactionIntent = intent;
    return result;
  }

  /**
   * Resolves the intent to a component and compares its package with the caller's. A foreign
   * package gets RESULT_OK with no data; the own package gets null so the real launch goes ahead.
   * A failed info lookup is rethrown as ActivityNotFoundException.
   */
  private ActivityResult getActivityResult(Context who, Intent intent) {
    try {
      PackageManager packageManager = who.getPackageManager();

      ComponentName comp = intent.resolveActivity(packageManager);

      ActivityInfo activityInfo = packageManager.getActivityInfo(comp, 0 );

      if (!who.getPackageName().equals(activityInfo.applicationInfo.packageName)) {
        return new ActivityResult(Activity.RESULT_OK, null);
      }

      return null;
    } catch (PackageManager.NameNotFoundException ex) {
      throw new ActivityNotFoundException();
    }
  }

  /**
   * Undoes newApplication's wrapping: while the application's base is still an EmulatorContext,
   * that wrapper's own base is written into mBase. A second call fails the instanceof check and
   * does nothing.
   */
  private void removeEmulatorContext() {
    if (mApplication != null && mApplication.getBaseContext() instanceof EmulatorContext) {
      try {
        Context context = ((ContextWrapper) mApplication.getBaseContext()).getBaseContext();
        mBaseContextField.set(mApplication, context);
      } catch (IllegalArgumentException e) {
        // its ok
      } catch (IllegalAccessException e) {
        // its ok
      }
    }
  }
}
