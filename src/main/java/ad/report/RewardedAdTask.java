/*
 * Abstract CountDownLoader subtype that declares nothing beyond what it inherits.
 */
package ad.report;

public abstract class RewardedAdTask extends CountDownLoader {}
