package com.norsavia.shared;

import android.os.Build;

/**
 * The processor families the SDK's native parts and bases come for, and this device's.
 */
public final class Architecture {
    public enum ARCH_ABI {
        Arm("armeabi"),
        Armv7("armeabi-v7a"),
        X86("x86"),
        Mips("mips"),
        Power("ppc");

        private final String value;

        ARCH_ABI(String value) {
            this.value = value;
        }

        /** The ABI's name as Android gives it. */
        public String getStringValue() {
            return value;
        }

        /** The family as a number from 1 (0 is left for a family that is not known). */
        public int getInt() {
            return ordinal() + 1;
        }
    }

    private Architecture() {
    }

    /**
     * This device's family: x86 for x86 processors (32 or 64 bit), Mips for MIPS, Armv7 for ARMv7
     * and later ARM, else Arm.
     */
    public static ARCH_ABI getArchAbi() {
        return 難經本義();
    }

    public static ARCH_ABI 難經本義() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if (abi == null) {
            return ARCH_ABI.Arm;
        }
        if (abi.startsWith("x86")) {
            return ARCH_ABI.X86;
        }
        if (abi.startsWith("mips")) {
            return ARCH_ABI.Mips;
        }
        if (abi.startsWith("armeabi-v7") || abi.startsWith("arm64")) {
            return ARCH_ABI.Armv7;
        }
        return ARCH_ABI.Arm;
    }
}
