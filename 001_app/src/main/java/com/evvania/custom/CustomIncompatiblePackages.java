package com.evvania.custom;

/**
 * A flavour's check for installed packages that conflict with this program.
 */
public interface CustomIncompatiblePackages {

    enum RequiredAction {
        UninstallThis,
        UninstallOther
    }

    class IncompatiblePackage {
        public String packageName;
        public RequiredAction requiredAction;
        public String title;
        public String message;
    }

    IncompatiblePackage findInstalledPackage();
}
