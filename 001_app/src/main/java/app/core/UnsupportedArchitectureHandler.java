package app.core;

import android.content.Context;
import android.os.Build;

import com.norsavia.shared.Architecture;

public class UnsupportedArchitectureHandler extends ApplicationTerminator
{
    private final Context context;
    private final String message;
    private static final Architecture.ARCH_ABI unsupportedAbis[] = {
        Architecture.ARCH_ABI.Mips, Architecture.ARCH_ABI.Power
    };

    public UnsupportedArchitectureHandler(Context context)
    {
        this.context = context;
        // The message is formatted once, at construction, with Build.CPU_ABI as its argument.
        message = String.format(this.context.getResources()
                .getString(com.evvania.R.string.str_architecture_check_unsupported), new Object[] {
            Build.CPU_ABI
        });
    }

    /**
     * Returns true only when the current ABI is Mips or Power. It reports the result and triggers
     * no shutdown itself.
     */
    public boolean performShutdown(Context context)
    {
        Architecture.ARCH_ABI currentAbi = Architecture.getArchAbi();
        Architecture.ARCH_ABI abis[] = unsupportedAbis;
        for(Architecture.ARCH_ABI abi : abis)
            if(abi.equals(currentAbi))
                return true;

        return false;
    }

    @Override
    protected String getMessage()
    {
        return message;
    }
}
