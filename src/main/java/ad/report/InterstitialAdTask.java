/*
 * An abstract CountDownLoader subtype that adds no members of its own.
 */
package ad.report;

public abstract class InterstitialAdTask extends CountDownLoader {}
