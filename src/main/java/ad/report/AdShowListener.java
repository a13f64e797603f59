package ad.report;

import com.example.ad_lib.sdk.enums.AdErrorCode;

public interface AdShowListener {

    // Callbacks for ad loading: completion, error and result
    void onComplete();

    void onError(AdErrorCode adErrorCode);

    void onResult(boolean success);

}
