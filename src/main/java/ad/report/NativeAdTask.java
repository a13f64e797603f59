/*
 * Abstract CountDownLoader subtype that declares no members of its own.
 */
package ad.report;

public abstract class NativeAdTask extends CountDownLoader {}
