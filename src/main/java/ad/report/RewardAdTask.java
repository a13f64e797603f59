package ad.report;

public abstract class RewardAdTask extends CountDownLoader {}
