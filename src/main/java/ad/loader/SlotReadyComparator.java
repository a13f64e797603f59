/*
 * Raw Comparator over AdSlot objects, keyed on isLoaderReady.
 */
package ad.loader;

import java.util.Comparator;

import ad.report.AdSlot;
import kotlin.comparisons.ComparisonsKt;

public final class SlotReadyComparator implements Comparator {

    // Ready slots first
    @Override
    public final int compare(Object t, Object t1) {
        AdSlot slot1 = (AdSlot) t;
        AdSlot slot2 = (AdSlot) t1;
        // The arguments are swapped, so true, which ranks above false, sorts first.
        return ComparisonsKt.compareValues(slot2.isLoaderReady(), slot1.isLoaderReady());
    }

}
