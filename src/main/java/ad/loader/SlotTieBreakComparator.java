/*
 * Orders AdSlot objects by a primary comparator and, on a tie, by their loaders' revenue, highest
 * first.
 */
package ad.loader;

import java.util.Comparator;

import ad.report.AdSlot;
import ad.report.CountDownLoader;
import kotlin.comparisons.ComparisonsKt;

public final class SlotTieBreakComparator implements Comparator {

    public final SlotReadyComparator primaryComparator;

    public SlotTieBreakComparator(SlotReadyComparator primaryComparator) {
        this.primaryComparator = primaryComparator;
    }

    // Ready slots first; if tied, sort by loader revenue (descending)
    @Override
    public final int compare(Object t, Object t1) {
        AdSlot slot1 = (AdSlot) t;
        AdSlot slot2 = (AdSlot) t1;

        int scoreCompare = primaryComparator.compare(slot1, slot2);
        if (scoreCompare == 0) {
            // The operands are swapped (slot2 first) to make revenue descending: revenues 0.5 and
            // 0.8 give compareValues(0.8, 0.5) = 1, so the 0.8 slot sorts first.
            CountDownLoader loader1 = slot2.loader;
            Double revenue1 = loader1 != null ? loader1.revenue : null;
            CountDownLoader loader2 = slot1.loader;
            Double revenue2 = loader2 != null ? loader2.revenue : null;
            // compareValues ranks null lowest, so after the swap a slot with no loader or revenue
            // sorts last.
            return ComparisonsKt.compareValues(revenue1, revenue2);
        }
        return scoreCompare;
    }

}
