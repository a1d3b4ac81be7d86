/*
 * Represents a critical issue saying that an app update is required, with its title and short
 * description taken from string resources. Acting on the issue asks the updater from
 * ComponentFactory to start the update, passing true.
 */
package com.evvania.issues;

import com.evvania.R;

import common.ComponentFactory;

public class AppUpdaterIssue extends AbstractIssue {
   public static final String CLASS_NAME = AppUpdaterIssue.class.getName();

   private AppUpdaterIssue(String ID) {
      super(CLASS_NAME, IssueType.Critical, R.string.kis_issues_appupdater_update_required_title, -1);
   }

   public static AppUpdaterIssue create(String ID) {
      return new AppUpdaterIssue(ID);
   }

   @Override
   public CharSequence getShortDescription() {
      return ComponentFactory.getContext().getText(R.string.kis_issues_appupdater_update_required_short_info);
   }

   @Override
   public void dismissOnAction() {
      ComponentFactory.getAppUpdater().startUpdate(true);
   }
}
