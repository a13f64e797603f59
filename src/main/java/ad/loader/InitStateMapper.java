/*
 * Builds a table from SdkInitState ordinals to case numbers (NONE 1, FAIL 2, SUCCESS 3) so callers
 * can switch on a state.
 */
package ad.loader;

import com.example.ad_lib.sdk.enums.SdkInitState;

public abstract class InitStateMapper {

    // Maps SdkInitState ordinals to switch case indices
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[SdkInitState.values().length];
        // If the loaded enum lacks a constant, NoSuchFieldError is swallowed and that slot stays
        // 0.
        try {
            mapping[SdkInitState.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[SdkInitState.FAIL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[SdkInitState.SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = mapping;
    }

}
