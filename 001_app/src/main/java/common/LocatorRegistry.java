package common;

import com.evvania.locator.ExtraLocator;

import java.util.ArrayList;
import java.util.List;

/** The process-wide list of service locators, registered as the antivirus starts. */
public final class LocatorRegistry {
    private static final LocatorRegistry INSTANCE = new LocatorRegistry();
    private final List<ExtraLocator> locators = new ArrayList<ExtraLocator>();

    private LocatorRegistry() {
    }

    public static LocatorRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ExtraLocator locator) {
        locators.add(locator);
    }
}
