/*
 * Describes the emulator's progress as events, each written as an action line followed by
 * key=value extra lines. Subclasses fix the action for start, detect, result and trouble; Failed
 * and Timeout share the trouble action and differ only in the trouble value they write. The
 * package line is written only when the package name is non-empty, which the constructors without
 * a name rely on.
 */
package com.dorrarex.emulator;

import android.text.TextUtils;

import com.dorrarex.emulator.client.Emulator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class Event {
  private final String mAction;
  private final String mPackageName;

  public Event(String action, String packageName) {
    mAction = action;
    mPackageName = packageName;
  }

  /**
   * Each part goes on its own println line; for example, Started with package a.b writes the start
   * action line, then EXTRA_PACKAGE=a.b.
   */
  public void writeInto(PrintWriter writer) {
    writer.println(mAction);
    if (!TextUtils.isEmpty(mPackageName)) {
      writer.println("com.dorrarex.emulator.EXTRA_PACKAGE=" + mPackageName);
    }
  }

  @Override
  public String toString() {
    return mAction;
  }

  public static class Started extends Event {
    public Started(String packageName) {
      super("com.dorrarex.emulator.ACTION_START", packageName);
    }
  }

  public static class Detect extends Event {
    private final ThreatInfo mThreatInfo;

    public Detect(String packageName, ThreatInfo threatInfo) {
      super("com.dorrarex.emulator.ACTION_DETECT", packageName);
      mThreatInfo = threatInfo;
    }

    @Override
    public void writeInto(PrintWriter writer) {
      super.writeInto(writer);
      // Adds the threat's name, record id, silent flag and P2P flag, in that order, after the base
      // lines.
      writer.println("com.dorrarex.emulator.EXTRA_VERDICT=" + mThreatInfo.threatName);
      writer.println("com.dorrarex.emulator.EXTRA_RECORDID=" + mThreatInfo.recordId);
      writer.println("com.dorrarex.emulator.EXTRA_ISSILENT=" + mThreatInfo.isSilent);
      writer.println("com.dorrarex.emulator.EXTRA_SENDP2P=" + mThreatInfo.needSendP2p);
    }
  }

  public static class Finished extends Event {
    public Finished(String packageName) {
      super("com.dorrarex.emulator.ACTION_RESULT", packageName);
    }
  }

  public static class Failed extends Event {

    private final Throwable mThrowable;

    public Failed(String packageName, Throwable th) {
      super("com.dorrarex.emulator.ACTION_TROUBLE", packageName);
      mThrowable = th;
    }

    public Failed(Throwable th) {
      super("com.dorrarex.emulator.ACTION_TROUBLE", null);
      mThrowable = th;
    }

    @Override
    public void writeInto(PrintWriter writer) {
      super.writeInto(writer);
      writer.println("com.dorrarex.emulator.EXTRA_TROUBLE=" + Emulator.Trouble.Fail.toString());
      // The stack trace goes to a file in the ANDROID_DATA directory, and only the file's path is
      // written. If the file cannot be opened, no path line is written.
      File dumpFile = new File(System.getenv("ANDROID_DATA"), "emulator_trace.txt");
      try {
        mThrowable.printStackTrace(new PrintStream(dumpFile));
        writer.println("com.dorrarex.emulator.EXTRA_DUMPPATH=" + dumpFile.getAbsolutePath());
      } catch (FileNotFoundException ex) {
        // Its ok
      }
    }
  }

  public static class Timeout extends Event {
    public Timeout(String packageName) {
      super("com.dorrarex.emulator.ACTION_TROUBLE", packageName);
    }
    public Timeout() {
      super("com.dorrarex.emulator.ACTION_TROUBLE", null);
    }

    @Override
    public void writeInto(PrintWriter writer) {
      super.writeInto(writer);
      writer.println("com.dorrarex.emulator.EXTRA_TROUBLE=" + Emulator.Trouble.Timeout.toString());
    }
  }
}
